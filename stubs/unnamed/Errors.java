// Renamed library throw helper (library internals): fails with the joined message.
package unnamed;

public final class Errors {
  private Errors() {
  }

  public static void fail(String a, String b, String c, String d, String e) {
    throw new IllegalArgumentException(a + b + c + d + e);
  }
}
