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
public final class ComposableSingletons$RecentCoursesGlanceWidgetKt {
   public static final ComposableSingletons$RecentCoursesGlanceWidgetKt INSTANCE = new ComposableSingletons$RecentCoursesGlanceWidgetKt();
   private static kb0 recentCoursesLambda = new lj(406803552, false, new LambdaBody(12));

   public static q92 invokeRecentCoursesLambda(sj composer, int changed) {
      return recentCoursesContent(composer, changed);
   }

   /**
    * Example: changed 6 gives 6 & 3 = 2, so y() is checked. Changed 3 gives 3, and the body
    * returns at once.
    */
   private static final q92 recentCoursesContent(sj composer, int changed) {
      // Empty content: only skips when the composer allows it.
      if ((changed & 3) == 2) {
         // This cast runs only when the low two bits of changed equal 2. A composer that is not an
         // xj then throws ClassCastException.
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   public final kb0 getRecentCoursesLambda() {
      return recentCoursesLambda;
   }
}
