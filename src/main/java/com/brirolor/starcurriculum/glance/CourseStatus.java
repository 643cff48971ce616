package com.brirolor.starcurriculum.glance;

import unnamed.a00;
import unnamed.n71;

/**
 * Declaration order sets ordinal() and the entries order, so reordering the constants changes
 * both.
 */
public enum CourseStatus {
   COMPLETED,
   ONGOING,
   JUST_STARTED,
   ABOUT_TO_START,
   UPCOMING;

   private static final a00 entries = n71.y(values());

   public static a00 getEntries() {
      return entries;
   }
}
