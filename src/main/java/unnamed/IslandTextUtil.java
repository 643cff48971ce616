package unnamed;

import kotlin.text.StringsKt;

/**
 * Text helpers of the island notifiers.
 */
public final class IslandTextUtil {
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
}
