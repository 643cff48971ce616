/*
 * Holds only two private constants: a root padding of 12 and a log tag.
 */
package com.brirolor.starcurriculum.glance;

public final class SmallTodayCoursesGlanceWidgetKt {
   private static final int SMALL_ROOT_PADDING_DP = 12;
   private static final String TAG = "SmallTodayCourses";
}
