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
public final class ComposableSingletons$ScheduleWidgetSupportKt {
   public static final ComposableSingletons$ScheduleWidgetSupportKt INSTANCE = new ComposableSingletons$ScheduleWidgetSupportKt();
   private static kb0 scheduleSupportLambda = new lj(-820874803, false, new LambdaBody(13));

   public static q92 invokeScheduleSupportLambda(sj composer, int changed) {
      return scheduleSupportContent(composer, changed);
   }

   /**
    * Example: changed 2 or 6 leads to the y() check. Changed 1 or 3 returns q92.a without touching
    * the composer.
    */
   private static final q92 scheduleSupportContent(sj composer, int changed) {
      // Empty content: only skips when the composer allows it.
      if ((changed & 3) == 2) {
         // This cast is reached only when changed & 3 equals 2. Any other composer type throws
         // ClassCastException here.
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   public final kb0 getScheduleSupportLambda() {
      return scheduleSupportLambda;
   }
}
