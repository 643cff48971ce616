package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The lazy initializers of the island notifiers, one class for all kinds: 7 picks the backend of
 * an IslandNotifier; 8 (MiIslandNotifier) and 14 / 15 (ReminderNotifier) get the
 * NotificationManager of the target's context.
 */
public class IndexedLambda implements Function0<Object> {
    public final int kind;
    public final Object target;

    public IndexedLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 7:
                return IslandNotifier.createNotifier((IslandNotifier) target);
            case 8:
                return ((MiIslandNotifier) target).context.getSystemService("notification");
            default:
                return ((ReminderNotifier) target).context.getSystemService("notification");
        }
    }
}
