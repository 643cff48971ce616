/*
 * Receiver for the week-courses widget, mapped to Target.WEEK with one WeekCoursesGlanceWidget per
 * receiver. On a resize it runs the base handling, then logs the widget's new size bounds; an
 * exception from either is logged as an error rather than thrown.
 */
package com.brirolor.starcurriculum.glance;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

/** 本周课程 Glance 小组件 Receiver。 */
public final class WeekCoursesGlanceWidgetReceiver extends StarGlanceWidgetReceiver {

    public final static int $stable=8;
    private final WeekCoursesGlanceWidget glanceAppWidget = new WeekCoursesGlanceWidget();
    private static final String TAG="WeekCoursesReceiver";
    public static final Companion Companion=new Companion();

    @Override
    public WidgetRefreshScheduler.Target getRefreshTarget() {
        return WidgetRefreshScheduler.Target.WEEK;
    }

    @Override
    public void onAppWidgetOptionsChanged(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager,@NonNull int appWidgetId,@NonNull Bundle newOptions) {
        try {
            super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
            // Each bound defaults to 0 when its key is absent, so empty options log "size=[0-0 x
            // 0-0]"; the platform reports these sizes in dp. Because the log follows super in the
            // same try, it is skipped if the base handling throws.
            int minW = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,0);
            int maxW = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,0);
            int minH = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,0);
            int maxH = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,0);
            Log.d(TAG, "onAppWidgetOptionsChanged: id=" + appWidgetId + ", size=[" + minW + "-" + maxW + " x " + minH + "-" + maxH + "]");
        } catch (Throwable t) {
            Log.e(TAG, "onAppWidgetOptionsChanged 异常: " + t.getMessage(), t);
        }
    }

    @Override
    public WeekCoursesGlanceWidget getGlanceAppWidget() {
        return glanceAppWidget;
    }
    public static final class Companion{
        private Companion(){}
    }

}
