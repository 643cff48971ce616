// Renamed Compose helpers (library internals), one holder for the members the files call:
// J is Int.sp, the packed TextUnit.
package unnamed;

import androidx.compose.ui.unit.TextUnitKt;

public final class fj2 {
  private fj2() {
  }

  public static long J(int value) {
    return TextUnitKt.getSp(value);
  }
}
