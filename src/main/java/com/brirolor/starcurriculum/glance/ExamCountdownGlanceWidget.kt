package com.brirolor.starcurriculum.glance

import android.content.Context
import es.antonborri.home_widget.HomeWidgetGlanceState
import unnamed.GlanceId
import unnamed.GlanceWidgetUpdater
import unnamed.WidgetSizeMode
import unnamed.WidgetStateDefinition
import unnamed.WidgetSurface
import unnamed.currentState
import unnamed.provideContent

class ExamCountdownGlanceWidget : GlanceWidgetUpdater() {
    override val stateDefinition: WidgetStateDefinition = WidgetStateDefinition()

    override val sizeMode: WidgetSizeMode = WidgetSizeMode.Single

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            RenderFreshOnEachUpdate {
                // State is read inside the content block, so each render uses the current widget
                // state.
                val state = currentState<HomeWidgetGlanceState>()
                val snapshot = loadScheduleSnapshot(context, state)

                WidgetSurface(null) {
                    // With no snapshot, the awaiting placeholder is shown instead of the exam
                    // countdown.
                    if (snapshot == null) {
                        WidgetAwaitingContent(context)
                    } else {
                        ExamCountdownContent(snapshot)
                    }
                }
            }
        }
    }
}
