/*
 * Binds a receiver to refresh target NEXT and to its own NextScheduleGlanceWidget, created once
 * per receiver object; both overriding getters return these final fields.
 */
package com.brirolor.starcurriculum.glance;

import com.brirolor.starcurriculum.glance.WidgetRefreshScheduler.Target;

public final class NextScheduleGlanceWidgetReceiver extends StarGlanceWidgetReceiver {
   public static final int $stable = 8;
   private final NextScheduleGlanceWidget glanceAppWidget = new NextScheduleGlanceWidget();
   private final Target refreshTarget;

   public NextScheduleGlanceWidgetReceiver() {
      super();
      // Like the widget field, this is set only after super() returns.
      this.refreshTarget = Target.NEXT;
   }

   @Override
   public NextScheduleGlanceWidget getGlanceAppWidget() {
      return this.glanceAppWidget;
   }

   @Override
   public Target getRefreshTarget() {
      return this.refreshTarget;
   }
}
