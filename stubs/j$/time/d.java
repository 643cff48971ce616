// Renamed string concatenation helper of the desugared library (library internals).
package j$.time;

public final class d {
  private d() {
  }

  public static String a(String text, Object value) {
    return text + value;
  }
}
