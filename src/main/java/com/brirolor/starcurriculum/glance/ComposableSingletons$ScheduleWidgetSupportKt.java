package com.brirolor.starcurriculum.glance;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import unnamed.ComposableLambdaImpl;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.LambdaBody;

/**
 * Holds one content lambda whose body emits nothing and always returns Unit.INSTANCE.
 */
public final class ComposableSingletons$ScheduleWidgetSupportKt {
   public static final ComposableSingletons$ScheduleWidgetSupportKt INSTANCE = new ComposableSingletons$ScheduleWidgetSupportKt();
   private static Function2<Composer, Integer, Unit> scheduleSupportLambda = new ComposableLambdaImpl(-820874803, false, new LambdaBody(13));

   public static Unit invokeScheduleSupportLambda(Composer composer, int changed) {
      return scheduleSupportContent(composer, changed);
   }

   /**
    * Example: changed 2 or 6 leads to the getSkipping() check. Changed 1 or 3 returns Unit without touching
    * the composer.
    */
   private static final Unit scheduleSupportContent(Composer composer, int changed) {
      // Empty content: only skips when the composer allows it.
      if ((changed & 3) == 2) {
         // This cast is reached only when changed & 3 equals 2. Any other composer type throws
         // ClassCastException here.
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   public final Function2<Composer, Integer, Unit> getScheduleSupportLambda() {
      return scheduleSupportLambda;
   }
}
