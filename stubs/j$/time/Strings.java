// String concatenation helper of the desugared library (library internals).
package j$.time;

public final class Strings {
  private Strings() {
  }

  public static String concat(String text, Object value) {
    return text + value;
  }
}
