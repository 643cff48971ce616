/*
 * Receiver for the today-agenda widget: it selects Target.TODAY_AGENDA and returns the one
 * TodayAgendaGlanceWidget created with the receiver on every call.
 */
package com.brirolor.starcurriculum.glance;

public final class TodayAgendaGlanceWidgetReceiver extends StarGlanceWidgetReceiver {

    public final static int $stable=8;
    private final TodayAgendaGlanceWidget glanceAppWidget = new TodayAgendaGlanceWidget();

    @Override
    public WidgetRefreshScheduler.Target getRefreshTarget() {
        return WidgetRefreshScheduler.Target.TODAY_AGENDA;
    }

    @Override
    public TodayAgendaGlanceWidget getGlanceAppWidget() {
        return glanceAppWidget;
    }
}
