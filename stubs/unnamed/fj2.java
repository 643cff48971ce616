// Renamed kotlin-stdlib listOf(element), handing on to kotlin.collections.CollectionsKt; renamed
// Compose Int.sp (J), the packed TextUnit.
package unnamed;

import java.util.List;

import androidx.compose.ui.unit.TextUnitKt;

import kotlin.collections.CollectionsKt;

public final class fj2 {
  private fj2() {
  }

  public static <T> List<T> N(T element) {
    return CollectionsKt.listOf(element);
  }

  public static long J(int value) {
    return TextUnitKt.getSp(value);
  }
}
