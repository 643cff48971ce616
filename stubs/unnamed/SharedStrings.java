// Renamed media3 string holder (library internals). NormalPlayTimeRange only reads this field and
// drops it; nothing here sets it.
package unnamed;

public final class SharedStrings {
  public static String text;

  private SharedStrings() {
  }
}
