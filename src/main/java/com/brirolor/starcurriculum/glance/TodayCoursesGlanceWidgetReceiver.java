/*
 * Receiver for the today-courses widget, mapped to Target.TODAY with one TodayCoursesGlanceWidget
 * per receiver instance; it also overrides the options-change callback so that a failure in the
 * base handling is logged under its own tag.
 */
package com.brirolor.starcurriculum.glance;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

/** 当日课程 Glance 小组件 Receiver。 */
public final class TodayCoursesGlanceWidgetReceiver extends StarGlanceWidgetReceiver {

    private static final String TAG="TodayCoursesReceiver";
    public static final Companion Companion=new Companion();
    public static final int $stable=8;
    private final TodayCoursesGlanceWidget glanceAppWidget = new TodayCoursesGlanceWidget();

    @Override
    public WidgetRefreshScheduler.Target getRefreshTarget() {
        return WidgetRefreshScheduler.Target.TODAY;
    }

    @Override
    public void onAppWidgetOptionsChanged(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager,@NonNull int appWidgetId,@NonNull Bundle newOptions) {
        try {
            // Only the base handling runs here; newOptions is not read and the scheduler is not
            // called when the widget is resized.
            super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        } catch (Throwable t) {
            Log.e(TAG, "onAppWidgetOptionsChanged 异常: " + t.getMessage(), t);
        }
    }

    @Override
    public TodayCoursesGlanceWidget getGlanceAppWidget() {
        return glanceAppWidget;
    }

    public static final class Companion{
        private Companion(){}
    }
}
