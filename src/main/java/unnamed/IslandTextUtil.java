package unnamed;

import androidx.glance.layout.Alignment;
import androidx.glance.layout.LayoutKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

/**
 * Text helpers of the island notifiers; also the renamed Glance Column (withScaffold, box) and
 * Spacer (divider, spacer), handing on to the Glance stand-in.
 */
public final class IslandTextUtil {
    private static final Alignment.Vertical[] VERTICAL = {
        Alignment.Companion.getTop(), Alignment.Companion.getCenterVertically(), Alignment.Companion.getBottom()};
    private static final Alignment.Horizontal[] HORIZONTAL = {
        Alignment.Companion.getStart(), Alignment.Companion.getCenterHorizontally(), Alignment.Companion.getEnd()};

    private IslandTextUtil() {
    }

    /**
     * Adds a non-blank note after the text, with the " · " separator the notifiers use elsewhere:
     * "A101", "带计算器" gives "A101 · 带计算器". A blank note leaves the text unchanged.
     */
    public static String appendNote(String text, String note) {
        if (StringsKt.isBlank(note)) return text;
        return text.length() == 0 ? note : text + " \u00b7 " + note;
    }

    public static String join(String text, String note) {
        return appendNote(text, note);
    }

    /** The label of an event type, as MiIslandNotifier.getTypeLabel. */
    public static String kindLabel(String eventType) {
        return MiIslandNotifier.getTypeLabel(eventType);
    }

    /** Alignments as their int values (0 top/start, 1 centre, 2 bottom/end); defaults 2 and 4 mark them unset. */
    public static void withScaffold(WidgetModifier modifier, int verticalAlignment, int horizontalAlignment,
            Function3<Object, Composer, Integer, Unit> content, Composer composer, int changed, int defaults) {
        LayoutKt.Column(modifier.glance, VERTICAL[(defaults & 2) != 0 ? 0 : verticalAlignment],
            HORIZONTAL[(defaults & 4) != 0 ? 0 : horizontalAlignment], scope -> {
                content.invoke(new WidgetScopeImpl(scope), composer, 0);
                return Unit.INSTANCE;
            });
    }

    public static void divider(WidgetModifier modifier, Composer composer, int changed) {
        LayoutKt.Spacer(modifier.glance);
    }

    public static void box(WidgetModifier modifier, int verticalAlignment, int horizontalAlignment,
            Function3<Object, Composer, Integer, Unit> content, Composer composer, int changed, int defaults) {
        withScaffold(modifier, verticalAlignment, horizontalAlignment, content, composer, changed, defaults);
    }

    public static void spacer(WidgetModifier modifier, Composer composer, int changed) {
        divider(modifier, composer, changed);
    }
}
