package com.brirolor.starcurriculum.glance;

import unnamed.a00;
import unnamed.n71;

/**
 * Package-private. entries is built once from values(), so its order follows the declaration
 * order.
 */
enum CornerMarkKind {
   NOTE,
   CONFLICT;

   private static final a00 entries = n71.y(values());

   public static a00 getEntries() {
      return entries;
   }
}
