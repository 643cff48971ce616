/*
 * Receiver for the week-agenda widget, mapped to Target.WEEK_AGENDA, that handles its own
 * day-switch broadcasts before the shared handling.
 */
package com.brirolor.starcurriculum.glance;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

public final class WeekAgendaGlanceWidgetReceiver extends StarGlanceWidgetReceiver {

    public final static int $stable=8;
    private final WeekAgendaGlanceWidget glanceAppWidget = new WeekAgendaGlanceWidget();

    @Override
    public WidgetRefreshScheduler.Target getRefreshTarget() {
        return WidgetRefreshScheduler.Target.WEEK_AGENDA;
    }

    @Override
    public WeekAgendaGlanceWidget getGlanceAppWidget() {
        return glanceAppWidget;
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        try {
            // A non-null index means a day switch: it is stored and a refresh requested, and the
            // early return keeps the intent from super.onReceive, so the scheduler's handleAction
            // never sees it.
            Integer dayIndex = WeekAgendaGlanceWidgetKt.parseWeekAgendaDayIndex(intent);
            if (dayIndex != null) {
                android.util.Log.d("WeekAgenda", "切换日期 index=" + dayIndex);
                WeekAgendaGlanceWidgetKt.persistWeekAgendaDay(context, dayIndex);
                WeekAgendaGlanceWidgetKt.requestWeekAgendaRefresh(context);
                return;
            }
            super.onReceive(context, intent);
        } catch (Throwable t) {
            // Logged under a literal tag rather than TAG.
            android.util.Log.e("WeekAgenda", "onReceive 异常", t);
        }
    }
}
