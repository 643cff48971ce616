/*
 * Two marker kinds, NOTE then CONFLICT; getEntries returns the entries list built once from
 * values().
 */
package com.brirolor.starcurriculum.glance;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum CornerMarkKind {
   NOTE,
   CONFLICT;

   private static final EnumEntries<CornerMarkKind> entries = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<CornerMarkKind> getEntries() {
      return entries;
   }
}
