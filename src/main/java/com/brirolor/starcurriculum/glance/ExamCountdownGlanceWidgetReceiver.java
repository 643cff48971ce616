/*
 * Binds a receiver to refresh target EXAM and to its own ExamCountdownGlanceWidget; the two
 * overriding getters return these final fields.
 */
package com.brirolor.starcurriculum.glance;

import com.brirolor.starcurriculum.glance.WidgetRefreshScheduler.Target;

public final class ExamCountdownGlanceWidgetReceiver extends StarGlanceWidgetReceiver {
   public static final int $stable = 8;
   private final ExamCountdownGlanceWidget glanceAppWidget = new ExamCountdownGlanceWidget();
   private final Target refreshTarget;

   public ExamCountdownGlanceWidgetReceiver() {
      super();
      // Assigned after super() returns, so the superclass constructor would still read null here.
      this.refreshTarget = Target.EXAM;
   }

   @Override
   public ExamCountdownGlanceWidget getGlanceAppWidget() {
      return this.glanceAppWidget;
   }

   @Override
   public Target getRefreshTarget() {
      return this.refreshTarget;
   }
}
