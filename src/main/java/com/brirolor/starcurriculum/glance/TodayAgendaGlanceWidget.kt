/*
 * Glance app widget for today's agenda. On each update it reads the stored HomeWidgetGlanceState
 * and builds a schedule snapshot from it. Inside GlanceTheme it then shows a waiting placeholder
 * or the agenda content.
 */
package com.brirolor.starcurriculum.glance

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import es.antonborri.home_widget.HomeWidgetGlanceState
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition
import androidx.glance.GlanceTheme

/**
 * Glance 今日日程小组件。
 */
class TodayAgendaGlanceWidget : GlanceAppWidget() {
    /**
     * Lets currentState<HomeWidgetGlanceState>() inside provideContent resolve to the plugin's
     * stored widget data.
     */
    override val stateDefinition = HomeWidgetGlanceStateDefinition()

    override val sizeMode = SizeMode.Single

    override suspend fun provideGlance(
        context: Context,
        id: GlanceId
    ) {
        provideContent {
            RenderFreshOnEachUpdate {
                val state = currentState<HomeWidgetGlanceState>()
                val snapshot = loadScheduleSnapshot(context, state)
                GlanceTheme {
                    // A null snapshot falls back to the waiting placeholder rather than an empty
                    // agenda.
                    if (snapshot == null) {
                        WidgetAwaitingContent(
                            context = context
                        )
                    } else {
                        TodayAgendaContent(snapshot)
                    }
                }
            }
        }
    }
}
