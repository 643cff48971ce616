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
public final class ComposableSingletons$WidgetSkeletonSupportKt {
   public static final ComposableSingletons$WidgetSkeletonSupportKt INSTANCE = new ComposableSingletons$WidgetSkeletonSupportKt();
   private static Function2<Composer, Integer, Unit> widgetSkeletonSupportLambda = new ComposableLambdaImpl(1362442388, false, new LambdaBody(26));

   public static Unit invokeWidgetSkeletonSupportLambda(Composer composer, int changed) {
      return widgetSkeletonSupportContent(composer, changed);
   }

   /**
    * Example: changed 6 gives 6 & 3 = 2, so getSkipping() is checked. Changed 0 returns at once.
    */
   private static final Unit widgetSkeletonSupportContent(Composer composer, int changed) {
      // Empty content: only skips when the composer allows it.
      if ((changed & 3) == 2) {
         // This cast runs only on the bits-equal-2 path. A composer that is not a ComposerImpl throws
         // ClassCastException there.
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   public final Function2<Composer, Integer, Unit> getWidgetSkeletonSupportLambda() {
      return widgetSkeletonSupportLambda;
   }
}
