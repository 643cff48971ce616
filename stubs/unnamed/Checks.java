// Renamed media3 Assertions (library internals), handed on to Guava.
package unnamed;

import com.google.common.base.Preconditions;

public final class Checks {
  private Checks() {
  }

  public static void checkState(boolean expression) {
    Preconditions.checkState(expression);
  }
}
