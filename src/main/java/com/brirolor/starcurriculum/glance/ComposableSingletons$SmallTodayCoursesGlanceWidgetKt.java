package com.brirolor.starcurriculum.glance;

import unnamed.LambdaBody;
import unnamed.b3;
import unnamed.cj2;
import unnamed.fj2;
import unnamed.i3;
import unnamed.kb0;
import unnamed.lj;
import unnamed.lk;
import unnamed.mf1;
import unnamed.my;
import unnamed.n71;
import unnamed.q92;
import unnamed.sj;
import unnamed.td0;
import unnamed.ul0;
import unnamed.vd0;
import unnamed.x22;
import unnamed.xj;
import unnamed.y22;
import unnamed.zy1;

/**
 * Holds two lambdas. The button lambda passes the label lambda as its content, so label edits show
 * in both.
 */
public final class ComposableSingletons$SmallTodayCoursesGlanceWidgetKt {
   public static final ComposableSingletons$SmallTodayCoursesGlanceWidgetKt INSTANCE = new ComposableSingletons$SmallTodayCoursesGlanceWidgetKt();
   private static kb0 smallRefreshLabelLambda = new lj(123930154, false, new LambdaBody(14));
   private static kb0 smallRefreshButtonLambda = new lj(1238641992, false, new LambdaBody(15));

   public static q92 invokeSmallRefreshLabelLambda(sj composer, int changed) {
      return smallRefreshLabelContent(composer, changed);
   }

   public static q92 invokeSmallRefreshButtonLambda(sj composer, int changed) {
      return smallRefreshButtonContent(composer, changed);
   }

   private static final q92 smallRefreshButtonContent(sj composer, int changed) {
      xj composerImpl;
      // Short-circuit: the cast and y() run only when changed & 3 equals 2, for example changed 2
      // or 6 but not 1 or 3.
      if ((changed & 3) == 2 && (composerImpl = (xj) composer).y()) {
         composerImpl.N();
      } else {
         // Padded box around the refresh label, colored from the composition local
         vd0 modifier = mf1.u(td0.a);
         zy1 local = lk.e;
         // This cast happens outside the skip check, so any call that reaches the else branch
         // needs an xj composer.
         vd0 paddedModifier = i3.M(n71.e(modifier, ((my) ((xj) composer).j(local)).s), 8.0F);
         // The static field is read on every call, so the button always shows whatever
         // smallRefreshLabelLambda holds.
         kb0 content = smallRefreshLabelLambda;
         ul0.a(paddedModifier, b3.f, content, composer, 384, 0);
      }
      return q92.a;
   }

   private static final q92 smallRefreshLabelContent(sj composer, int changed) {
      xj composerImpl;
      if ((changed & 3) == 2 && (composerImpl = (xj) composer).y()) {
         composerImpl.N();
      } else {
         // This 12 is a literal, not a ScheduleUi constant, so changing HeaderSp or ExamUnitSp
         // leaves this label unchanged.
         long fontSize = fj2.J(12);
         y22 textSize = new y22(fontSize);
         cj2.a("\u70b9\u51fb\u5237\u65b0", null, new x22(null, textSize, null, null, 125), 0, composer, 390, 10);
      }
      return q92.a;
   }

   public final kb0 getSmallRefreshButtonLambda() {
      return smallRefreshButtonLambda;
   }

   public final kb0 getSmallRefreshLabelLambda() {
      return smallRefreshLabelLambda;
   }
}
