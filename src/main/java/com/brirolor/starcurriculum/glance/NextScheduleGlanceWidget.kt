package com.brirolor.starcurriculum.glance

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import es.antonborri.home_widget.HomeWidgetGlanceState
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition

class NextScheduleGlanceWidget : GlanceAppWidget() {
    override val stateDefinition = HomeWidgetGlanceStateDefinition()
    /**
     * Exact composes for the size the host actually reports, so LocalSize holds real dimensions
     * rather than a predeclared bucket.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            RenderFreshOnEachUpdate {
                val state = currentState<HomeWidgetGlanceState>()
                val snapshot = loadScheduleSnapshot(context, state)

                GlanceTheme {
                    when {
                        // With no readable snapshot, a placeholder is shown instead of schedule
                        // content.
                        snapshot == null -> WidgetAwaitingContent(context)
                        else -> NextScheduleContent(snapshot)
                    }
                }
            }
        }
    }
}
