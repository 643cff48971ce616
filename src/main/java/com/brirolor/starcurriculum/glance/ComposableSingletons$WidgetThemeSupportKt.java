/*
 * Three composable lambdas with empty bodies, stored as ComposableLambdaImpl objects with distinct
 * keys. A and B wrap LambdaBody indices 27 and 28, while C wraps an IntLambdaBody with argument 1.
 * Static invoke methods forward composer and changed to matching private content methods, and
 * instance getters reached through INSTANCE return the stored lambdas.
 */
package com.brirolor.starcurriculum.glance;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import unnamed.ComposableLambdaImpl;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.IntLambdaBody;
import unnamed.LambdaBody;

public final class ComposableSingletons$WidgetThemeSupportKt {
   public static final ComposableSingletons$WidgetThemeSupportKt INSTANCE = new ComposableSingletons$WidgetThemeSupportKt();
   private static Function2<Composer, Integer, Unit> themeSupportALambda = new ComposableLambdaImpl(323276834, false, new LambdaBody(27));
   private static Function2<Composer, Integer, Unit> themeSupportBLambda = new ComposableLambdaImpl(-132942195, false, new LambdaBody(28));
   /**
    * Unlike the other two fields, this one wraps IntLambdaBody rather than LambdaBody; the content
    * method it pairs with by name behaves the same as those of A and B.
    */
   private static Function2<Composer, Integer, Unit> themeSupportCLambda = new ComposableLambdaImpl(-590256856, false, new IntLambdaBody(1));

   public static Unit invokeThemeSupportBLambda(Composer composer, int changed) {
      return themeSupportBContent(composer, changed);
   }

   public static Unit invokeThemeSupportALambda(Composer composer, int changed) {
      return themeSupportAContent(composer, changed);
   }

   public static Unit invokeThemeSupportCLambda(Composer composer, int changed) {
      return themeSupportCContent(composer, changed);
   }

   /**
    * Touches the composer only when changed & 3 equals 2; for example changed 6 casts and queries
    * skipping, while changed 5 gives 1 and returns Unit directly.
    */
   private static final Unit themeSupportAContent(Composer composer, int changed) {
      // Empty content: only skips when the composer allows it.
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * Identical to A: a ComposerImpl whose getSkipping() is true gets skipToGroupEnd(), and any
    * other outcome just returns Unit.
    */
   private static final Unit themeSupportBContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * Example: changed 2 with getSkipping() false skips skipToGroupEnd() and returns Unit. Changed 3 never reaches
    * the cast.
    */
   private static final Unit themeSupportCContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   public final Function2<Composer, Integer, Unit> getThemeSupportALambda() {
      return themeSupportALambda;
   }

   public final Function2<Composer, Integer, Unit> getThemeSupportBLambda() {
      return themeSupportBLambda;
   }

   public final Function2<Composer, Integer, Unit> getThemeSupportCLambda() {
      return themeSupportCLambda;
   }
}
