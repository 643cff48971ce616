/*
 * Serves a SmallTodayCoursesGlanceWidget with refresh target SMALL. Its options handler rejects
 * null arguments with NullPointerException up front, then delegates to StarGlanceWidgetReceiver,
 * logging and dropping anything the superclass throws so the method returns normally.
 */
package com.brirolor.starcurriculum.glance;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brirolor.starcurriculum.glance.WidgetRefreshScheduler.Target;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 今日课程小部件接收器
 */
public final class SmallTodayCoursesGlanceWidgetReceiver extends StarGlanceWidgetReceiver {
   public static final int $stable = 8;
   public static final SmallTodayCoursesGlanceWidgetReceiver.Companion Companion = new SmallTodayCoursesGlanceWidgetReceiver.Companion(null);
   private static final String TAG = "SmallTodayReceiver";
   /**
    * One widget object per receiver instance; getGlanceAppWidget returns this same object each
    * time, never a new one.
    */
   private final SmallTodayCoursesGlanceWidget glanceAppWidget = new SmallTodayCoursesGlanceWidget();
   private final Target refreshTarget;

   public SmallTodayCoursesGlanceWidgetReceiver() {
      super();
      this.refreshTarget = Target.SMALL;
   }

   @Override
   public SmallTodayCoursesGlanceWidget getGlanceAppWidget() {
      return this.glanceAppWidget;
   }

   @Override
   public Target getRefreshTarget() {
      return this.refreshTarget;
   }

   @Override
   public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
      context.getClass();
      appWidgetManager.getClass();
      newOptions.getClass();

      try {
         super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
      } catch (Throwable e) {
         Log.e("SmallTodayReceiver", "onAppWidgetOptionsChanged 异常: " + e.getMessage(), e);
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
