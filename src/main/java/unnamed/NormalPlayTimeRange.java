/*
 * Parses a normal-play-time range string into start and end milliseconds. parse matches
 * NPT_PATTERN and reads the start as "now" or a decimal seconds value, plus an optional end. Each
 * value is scaled by 1000 and truncated to long. ZERO and an omitted end both use the same
 * sentinel end value.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NormalPlayTimeRange {

    public static final NormalPlayTimeRange ZERO = new NormalPlayTimeRange(0, -9223372036854775807L);

    public final long startTimeMs;
    public final long endTimeMs;

    public NormalPlayTimeRange(long startTimeMs, long endTimeMs) {
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }

    public static NormalPlayTimeRange parse(String nptStr) throws ContentParseException {
        Matcher matcher = NPT_PATTERN.matcher(nptStr);
        boolean matches = matcher.matches();
        if (!matches) {
            throw ContentParseException.forMalformedInput(nptStr, null);
        }
        String startString = matcher.group(1);
        if (startString == null) {
            throw ContentParseException.forMalformedInput(nptStr, null);
        }
        long startTimeMs;
        if (startString.equals("now")) {
            startTimeMs = 0;
        } else {
            // For "npt=1.5-3.25" the start is 1500 and the end 3250; "now" maps to 0.
            startTimeMs = (long) (Float.parseFloat(startString) * 1000f);
        }
        long endTimeMs;
        String endString = matcher.group(2);
        if (endString != null) {
            try {
                endTimeMs = (long) (Float.parseFloat(endString) * 1000f);
            } catch (NumberFormatException e) {
                throw ContentParseException.forMalformedInput(endString, e);
            }
            // An end before the start is rejected; an end equal to the start is allowed.
            if (endTimeMs < startTimeMs) {
                throw ContentParseException.forMalformedInput(nptStr, null);
            }
        } else {
            endTimeMs = -9223372036854775807L;
        }
        return new NormalPlayTimeRange(startTimeMs, endTimeMs);
    }

    public static final Pattern NPT_PATTERN =
            Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?([.\\d]+)?");
}
