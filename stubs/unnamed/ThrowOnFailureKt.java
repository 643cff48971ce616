// Renamed kotlin-stdlib helpers: Intrinsics.areEqual and Result.throwOnFailure.
package unnamed;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class ThrowOnFailureKt {
  private ThrowOnFailureKt() {
  }

  public static boolean areEqual(Object a, Object b) {
    return Intrinsics.areEqual(a, b);
  }

  public static void throwOnFailure(Object result) {
    ResultKt.throwOnFailure(result);
  }
}
