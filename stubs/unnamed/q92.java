// Renamed kotlin.Unit (the shorter renamed form).
package unnamed;

public final class q92 {
  public static final q92 a = new q92();

  private q92() {
  }

  @Override
  public String toString() {
    return "kotlin.Unit";
  }
}
