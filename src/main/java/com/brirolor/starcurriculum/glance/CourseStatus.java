/*
 * Five statuses, ordinal 0 for COMPLETED through 4 for UPCOMING; getEntries returns a list built
 * once from values().
 */
package com.brirolor.starcurriculum.glance;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CourseStatus {
   COMPLETED,
   ONGOING,
   JUST_STARTED,
   ABOUT_TO_START,
   UPCOMING;

   private static final EnumEntries<CourseStatus> entries = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<CourseStatus> getEntries() {
      return entries;
   }
}
