package com.brirolor.starcurriculum.glance;

import unnamed.IntLambdaBody;
import unnamed.LambdaBody;
import unnamed.kb0;
import unnamed.lj;
import unnamed.q92;
import unnamed.sj;
import unnamed.xj;

/**
 * Three lambdas. C is built with IntLambdaBody(1), while A and B use LambdaBody 27 and 28. All
 * three private bodies emit nothing.
 */
public final class ComposableSingletons$WidgetThemeSupportKt {
   public static final ComposableSingletons$WidgetThemeSupportKt INSTANCE = new ComposableSingletons$WidgetThemeSupportKt();
   private static kb0 themeSupportALambda = new lj(323276834, false, new LambdaBody(27));
   private static kb0 themeSupportBLambda = new lj(-132942195, false, new LambdaBody(28));
   private static kb0 themeSupportCLambda = new lj(-590256856, false, new IntLambdaBody(1));

   public static q92 invokeThemeSupportBLambda(sj composer, int changed) {
      return themeSupportBContent(composer, changed);
   }

   public static q92 invokeThemeSupportALambda(sj composer, int changed) {
      return themeSupportAContent(composer, changed);
   }

   public static q92 invokeThemeSupportCLambda(sj composer, int changed) {
      return themeSupportCContent(composer, changed);
   }

   private static final q92 themeSupportAContent(sj composer, int changed) {
      // Empty content: only skips when the composer allows it.
      if ((changed & 3) == 2) {
         // The cast is reached only when changed & 3 equals 2. Any other composer type then throws
         // ClassCastException.
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   private static final q92 themeSupportBContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   /**
    * Example: changed 2 with y() false skips N() and still returns q92.a. Changed 3 never reaches
    * the cast.
    */
   private static final q92 themeSupportCContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   public final kb0 getThemeSupportALambda() {
      return themeSupportALambda;
   }

   public final kb0 getThemeSupportBLambda() {
      return themeSupportBLambda;
   }

   public final kb0 getThemeSupportCLambda() {
      return themeSupportCLambda;
   }
}
