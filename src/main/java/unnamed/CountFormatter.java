package unnamed;

/**
 * Count texts of the island notifiers: format(3, "还有", "天") gives "还有3天".
 */
public final class CountFormatter {
    private CountFormatter() {
    }

    public static String format(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }
}
