package com.brirolor.starcurriculum.glance;

import unnamed.LambdaBody;
import unnamed.kb0;
import unnamed.lj;
import unnamed.q92;
import unnamed.sj;
import unnamed.xj;

/**
 * Holds one content lambda whose body emits nothing and always returns q92.a.
 */
public final class ComposableSingletons$WidgetSkeletonSupportKt {
   public static final ComposableSingletons$WidgetSkeletonSupportKt INSTANCE = new ComposableSingletons$WidgetSkeletonSupportKt();
   private static kb0 widgetSkeletonSupportLambda = new lj(1362442388, false, new LambdaBody(26));

   public static q92 invokeWidgetSkeletonSupportLambda(sj composer, int changed) {
      return widgetSkeletonSupportContent(composer, changed);
   }

   /**
    * Example: changed 6 gives 6 & 3 = 2, so y() is checked. Changed 0 returns at once.
    */
   private static final q92 widgetSkeletonSupportContent(sj composer, int changed) {
      // Empty content: only skips when the composer allows it.
      if ((changed & 3) == 2) {
         // This cast runs only on the bits-equal-2 path. A composer that is not an xj throws
         // ClassCastException there.
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   public final kb0 getWidgetSkeletonSupportLambda() {
      return widgetSkeletonSupportLambda;
   }
}
