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
public final class ComposableSingletons$RecentCoursesGlanceWidgetKt {
   public static final ComposableSingletons$RecentCoursesGlanceWidgetKt INSTANCE = new ComposableSingletons$RecentCoursesGlanceWidgetKt();
   private static Function2<Composer, Integer, Unit> recentCoursesLambda = new ComposableLambdaImpl(406803552, false, new LambdaBody(12));

   public static Unit invokeRecentCoursesLambda(Composer composer, int changed) {
      return recentCoursesContent(composer, changed);
   }

   /**
    * Example: changed 6 gives 6 & 3 = 2, so getSkipping() is checked. Changed 3 gives 3, and the body
    * returns at once.
    */
   private static final Unit recentCoursesContent(Composer composer, int changed) {
      // Empty content: only skips when the composer allows it.
      if ((changed & 3) == 2) {
         // This cast runs only when the low two bits of changed equal 2. A composer that is not an
         // instance of ComposerImpl then throws ClassCastException.
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   public final Function2<Composer, Integer, Unit> getRecentCoursesLambda() {
      return recentCoursesLambda;
   }
}
