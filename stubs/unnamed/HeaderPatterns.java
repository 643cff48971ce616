// Renamed media3 RTSP message helper (library internals). NormalPlayTimeRange only reads this field
// and drops it; nothing here sets it.
package unnamed;

import java.util.regex.Pattern;

public final class HeaderPatterns {
  public static Pattern pattern;

  private HeaderPatterns() {
  }
}
