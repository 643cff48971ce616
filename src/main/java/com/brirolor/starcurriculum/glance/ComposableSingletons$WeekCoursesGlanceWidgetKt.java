/*
 * Ten composable lambdas that render nothing, each kept in its own static field as a
 * ComposableLambdaImpl with a distinct key and a LambdaBody index from 16 to 25. The public static
 * invoke methods each forward composer and changed to one private content method and return its
 * Unit. The content methods share one rule: they read only the low two bits of changed and, when
 * those equal 2, ask the composer whether it may skip. No state is shared beyond the static
 * fields, which the getters return.
 */
package com.brirolor.starcurriculum.glance;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import unnamed.ComposableLambdaImpl;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.LambdaBody;

/**
 * Holds ten lambdas whose private bodies are identical and empty. Each returns Unit.INSTANCE whatever
 * changed holds.
 */
public final class ComposableSingletons$WeekCoursesGlanceWidgetKt {
   public static final ComposableSingletons$WeekCoursesGlanceWidgetKt INSTANCE = new ComposableSingletons$WeekCoursesGlanceWidgetKt();
   /**
    * Field order differs from the order of the names: the sixth and seventh lambdas are created
    * before the fifth, with LambdaBody indices 20, 21 and 22.
    */
   private static Function2<Composer, Integer, Unit> weekCourseFirstLambda = new ComposableLambdaImpl(1373619008, false, new LambdaBody(16));
   private static Function2<Composer, Integer, Unit> weekCourseSecondLambda = new ComposableLambdaImpl(901019625, false, new LambdaBody(17));
   private static Function2<Composer, Integer, Unit> weekCourseThirdLambda = new ComposableLambdaImpl(-1429790548, false, new LambdaBody(18));
   private static Function2<Composer, Integer, Unit> weekCourseFourthLambda = new ComposableLambdaImpl(-828883886, false, new LambdaBody(19));
   private static Function2<Composer, Integer, Unit> weekCourseSixthLambda = new ComposableLambdaImpl(-807751671, false, new LambdaBody(20));
   private static Function2<Composer, Integer, Unit> weekCourseSeventhLambda = new ComposableLambdaImpl(-1494061858, false, new LambdaBody(21));
   private static Function2<Composer, Integer, Unit> weekCourseFifthLambda = new ComposableLambdaImpl(856981624, false, new LambdaBody(22));
   private static Function2<Composer, Integer, Unit> weekCourseEighthLambda = new ComposableLambdaImpl(-1127226949, false, new LambdaBody(23));
   private static Function2<Composer, Integer, Unit> weekCourseNinthLambda = new ComposableLambdaImpl(-175025788, false, new LambdaBody(24));
   private static Function2<Composer, Integer, Unit> weekCourseLastLambda = new ComposableLambdaImpl(1786045995, false, new LambdaBody(25));

   /**
    * Forwards to weekCourseLastContent; the invoke methods are listed in a different order from
    * the fields, so match them by name, not position.
    */
   public static Unit invokeWeekCourseLastLambda(Composer composer, int changed) {
      return weekCourseLastContent(composer, changed);
   }

   public static Unit invokeWeekCourseEighthLambda(Composer composer, int changed) {
      return weekCourseEighthContent(composer, changed);
   }

   public static Unit invokeWeekCourseFirstLambda(Composer composer, int changed) {
      return weekCourseFirstContent(composer, changed);
   }

   public static Unit invokeWeekCourseSecondLambda(Composer composer, int changed) {
      return weekCourseSecondContent(composer, changed);
   }

   public static Unit invokeWeekCourseSixthLambda(Composer composer, int changed) {
      return weekCourseSixthContent(composer, changed);
   }

   public static Unit invokeWeekCourseFifthLambda(Composer composer, int changed) {
      return weekCourseFifthContent(composer, changed);
   }

   public static Unit invokeWeekCourseFourthLambda(Composer composer, int changed) {
      return weekCourseFourthContent(composer, changed);
   }

   public static Unit invokeWeekCourseSeventhLambda(Composer composer, int changed) {
      return weekCourseSeventhContent(composer, changed);
   }

   public static Unit invokeWeekCourseNinthLambda(Composer composer, int changed) {
      return weekCourseNinthContent(composer, changed);
   }

   public static Unit invokeWeekCourseThirdLambda(Composer composer, int changed) {
      return weekCourseThirdContent(composer, changed);
   }

   /**
    * Reads nothing from composer unless the low two bits are 2; changed 0, 1 or 3 return Unit at
    * once, even with a null composer.
    */
   private static final Unit weekCourseFirstContent(Composer composer, int changed) {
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
    * Same body as the other nine; changed 10 gives 10 & 3 = 2, so a ComposerImpl is required and
    * may be told to skip.
    */
   private static final Unit weekCourseLastContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * Example: changed 6 with getSkipping() false skips skipToGroupEnd() and still returns
    * Unit.INSTANCE.
    */
   private static final Unit weekCourseFifthContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * Higher bits are ignored: changed 14 gives 14 & 3 = 2 and takes the cast path, while 13 gives
    * 1 and returns directly.
    */
   private static final Unit weekCourseSecondContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * When getSkipping() reports true, skipToGroupEnd() is the only call made; nothing is emitted
    * either way, so the return value does not depend on the branch.
    */
   private static final Unit weekCourseEighthContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * Changed 2 with skipping true calls skipToGroupEnd(); with skipping false it falls through,
    * and both paths end at Unit.INSTANCE.
    */
   private static final Unit weekCourseThirdContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * A negative changed behaves the same: -2 & 3 = 2, so -2 reaches the skip check just as 2 does.
    */
   private static final Unit weekCourseSeventhContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * Calls getSkipping() at most once per call, and only after the cast succeeds.
    */
   private static final Unit weekCourseNinthContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * Changed 7 gives 7 & 3 = 3, so the composer is never cast or queried.
    */
   private static final Unit weekCourseSixthContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * Changing the skip rule here affects only the fourth lambda; each of the ten content methods
    * holds its own copy of the check.
    */
   private static final Unit weekCourseFourthContent(Composer composer, int changed) {
      if ((changed & 3) == 2) {
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
         }
      }
      return Unit.INSTANCE;
   }

   /**
    * Getters hand back the object built during class initialization; no method here reassigns the
    * private field, so repeated calls return the same instance.
    */
   public final Function2<Composer, Integer, Unit> getWeekCourseEighthLambda() {
      return weekCourseEighthLambda;
   }

   public final Function2<Composer, Integer, Unit> getWeekCourseFifthLambda() {
      return weekCourseFifthLambda;
   }

   public final Function2<Composer, Integer, Unit> getWeekCourseFirstLambda() {
      return weekCourseFirstLambda;
   }

   public final Function2<Composer, Integer, Unit> getWeekCourseFourthLambda() {
      return weekCourseFourthLambda;
   }

   /**
    * Returns weekCourseLastLambda, the field created with LambdaBody index 25.
    */
   public final Function2<Composer, Integer, Unit> getWeekCourseLastLambda() {
      return weekCourseLastLambda;
   }

   public final Function2<Composer, Integer, Unit> getWeekCourseNinthLambda() {
      return weekCourseNinthLambda;
   }

   public final Function2<Composer, Integer, Unit> getWeekCourseSecondLambda() {
      return weekCourseSecondLambda;
   }

   public final Function2<Composer, Integer, Unit> getWeekCourseSeventhLambda() {
      return weekCourseSeventhLambda;
   }

   public final Function2<Composer, Integer, Unit> getWeekCourseSixthLambda() {
      return weekCourseSixthLambda;
   }

   /**
    * Like every getter here, an instance method reached through INSTANCE, while the invoke methods
    * are static.
    */
   public final Function2<Composer, Integer, Unit> getWeekCourseThirdLambda() {
      return weekCourseThirdLambda;
   }
}
