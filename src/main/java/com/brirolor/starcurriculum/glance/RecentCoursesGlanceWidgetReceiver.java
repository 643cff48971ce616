/*
 * Receiver for a RecentCoursesGlanceWidget with refresh target RECENT that shields option changes
 * from failures. onAppWidgetOptionsChanged checks its three object arguments for null, then runs
 * the superclass handler inside a catch of Throwable, so any error it raises is logged under the
 * receiver's tag and not rethrown.
 */
package com.brirolor.starcurriculum.glance;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brirolor.starcurriculum.glance.WidgetRefreshScheduler.Target;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RecentCoursesGlanceWidgetReceiver extends StarGlanceWidgetReceiver {
   public static final int $stable = 8;
   public static final RecentCoursesGlanceWidgetReceiver.Companion Companion = new RecentCoursesGlanceWidgetReceiver.Companion(null);
   private static final String TAG = "RecentCoursesReceiver";
   private final RecentCoursesGlanceWidget glanceAppWidget = new RecentCoursesGlanceWidget();
   private final Target refreshTarget;

   public RecentCoursesGlanceWidgetReceiver() {
      super();
      this.refreshTarget = Target.RECENT;
   }

   @Override
   public RecentCoursesGlanceWidget getGlanceAppWidget() {
      return this.glanceAppWidget;
   }

   @Override
   public Target getRefreshTarget() {
      return this.refreshTarget;
   }

   @Override
   public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
      // Calling getClass() on each argument throws NullPointerException on null before the
      // superclass runs; appWidgetId is a primitive and needs no check.
      context.getClass();
      appWidgetManager.getClass();
      newOptions.getClass();

      try {
         super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
      } catch (Throwable e) {
         Log.e("RecentCoursesReceiver", "onAppWidgetOptionsChanged 异常: " + e.getMessage(), e);
      }

   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
