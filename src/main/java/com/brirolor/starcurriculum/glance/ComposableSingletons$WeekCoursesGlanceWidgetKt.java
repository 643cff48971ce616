package com.brirolor.starcurriculum.glance;

import unnamed.LambdaBody;
import unnamed.kb0;
import unnamed.lj;
import unnamed.q92;
import unnamed.sj;
import unnamed.xj;

/**
 * Holds ten lambdas whose private bodies are identical and empty. Each returns q92.a whatever
 * changed holds.
 */
public final class ComposableSingletons$WeekCoursesGlanceWidgetKt {
   public static final ComposableSingletons$WeekCoursesGlanceWidgetKt INSTANCE = new ComposableSingletons$WeekCoursesGlanceWidgetKt();
   private static kb0 weekCourseFirstLambda = new lj(1373619008, false, new LambdaBody(16));
   private static kb0 weekCourseSecondLambda = new lj(901019625, false, new LambdaBody(17));
   private static kb0 weekCourseThirdLambda = new lj(-1429790548, false, new LambdaBody(18));
   private static kb0 weekCourseFourthLambda = new lj(-828883886, false, new LambdaBody(19));
   /**
    * Fields are not in ordinal order, and the LambdaBody indexes do not follow the names: Sixth
    * takes 20, Seventh 21 and Fifth 22.
    */
   private static kb0 weekCourseSixthLambda = new lj(-807751671, false, new LambdaBody(20));
   private static kb0 weekCourseSeventhLambda = new lj(-1494061858, false, new LambdaBody(21));
   private static kb0 weekCourseFifthLambda = new lj(856981624, false, new LambdaBody(22));
   private static kb0 weekCourseEighthLambda = new lj(-1127226949, false, new LambdaBody(23));
   private static kb0 weekCourseNinthLambda = new lj(-175025788, false, new LambdaBody(24));
   /**
    * Indexes 16 to 25 follow on from 15 in the small widget singleton, and no index is used twice
    * across the singletons shown.
    */
   private static kb0 weekCourseLastLambda = new lj(1786045995, false, new LambdaBody(25));

   /**
    * The invoke methods only forward to the private body of the same name. They are in no fixed
    * order, so match them by name, not position.
    */
   public static q92 invokeWeekCourseLastLambda(sj composer, int changed) {
      return weekCourseLastContent(composer, changed);
   }

   public static q92 invokeWeekCourseEighthLambda(sj composer, int changed) {
      return weekCourseEighthContent(composer, changed);
   }

   public static q92 invokeWeekCourseFirstLambda(sj composer, int changed) {
      return weekCourseFirstContent(composer, changed);
   }

   public static q92 invokeWeekCourseSecondLambda(sj composer, int changed) {
      return weekCourseSecondContent(composer, changed);
   }

   public static q92 invokeWeekCourseSixthLambda(sj composer, int changed) {
      return weekCourseSixthContent(composer, changed);
   }

   public static q92 invokeWeekCourseFifthLambda(sj composer, int changed) {
      return weekCourseFifthContent(composer, changed);
   }

   public static q92 invokeWeekCourseFourthLambda(sj composer, int changed) {
      return weekCourseFourthContent(composer, changed);
   }

   public static q92 invokeWeekCourseSeventhLambda(sj composer, int changed) {
      return weekCourseSeventhContent(composer, changed);
   }

   public static q92 invokeWeekCourseNinthLambda(sj composer, int changed) {
      return weekCourseNinthContent(composer, changed);
   }

   public static q92 invokeWeekCourseThirdLambda(sj composer, int changed) {
      return weekCourseThirdContent(composer, changed);
   }

   private static final q92 weekCourseFirstContent(sj composer, int changed) {
      // Empty content: only skips when the composer allows it.
      if ((changed & 3) == 2) {
         // The cast is reached only when the low two bits of changed equal 2. A composer of any
         // other type then throws ClassCastException.
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   /**
    * Same body as weekCourseFirstContent. When the bits are not 2, for example changed 1, it
    * returns without touching the composer.
    */
   private static final q92 weekCourseLastContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   /**
    * Example: changed 6 with y() false skips N() and still returns q92.a.
    */
   private static final q92 weekCourseFifthContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   private static final q92 weekCourseSecondContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   private static final q92 weekCourseEighthContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   private static final q92 weekCourseThirdContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   private static final q92 weekCourseSeventhContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   private static final q92 weekCourseNinthContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   private static final q92 weekCourseSixthContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   private static final q92 weekCourseFourthContent(sj composer, int changed) {
      if ((changed & 3) == 2) {
         xj composerImpl = (xj) composer;
         if (composerImpl.y()) {
            composerImpl.N();
         }
      }
      return q92.a;
   }

   /**
    * Getters return the static field. Nothing in this class assigns these fields after class
    * initialization.
    */
   public final kb0 getWeekCourseEighthLambda() {
      return weekCourseEighthLambda;
   }

   public final kb0 getWeekCourseFifthLambda() {
      return weekCourseFifthLambda;
   }

   public final kb0 getWeekCourseFirstLambda() {
      return weekCourseFirstLambda;
   }

   public final kb0 getWeekCourseFourthLambda() {
      return weekCourseFourthLambda;
   }

   public final kb0 getWeekCourseLastLambda() {
      return weekCourseLastLambda;
   }

   public final kb0 getWeekCourseNinthLambda() {
      return weekCourseNinthLambda;
   }

   public final kb0 getWeekCourseSecondLambda() {
      return weekCourseSecondLambda;
   }

   public final kb0 getWeekCourseSeventhLambda() {
      return weekCourseSeventhLambda;
   }

   public final kb0 getWeekCourseSixthLambda() {
      return weekCourseSixthLambda;
   }

   public final kb0 getWeekCourseThirdLambda() {
      return weekCourseThirdLambda;
   }
}
