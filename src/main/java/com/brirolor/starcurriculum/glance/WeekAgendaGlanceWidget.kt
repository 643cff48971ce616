/*
 * Renders the week agenda home-screen widget: each composition reads the home_widget state, loads
 * the schedule snapshot from it, picks a day index, and shows either that day's agenda or a
 * waiting view inside GlanceTheme.
 */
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

/**
 * 周日程桌面组件：每次更新时读取最新的课表快照，渲染对应日的课程；
 * 尚无快照时显示等待内容。
 */
class WeekAgendaGlanceWidget : GlanceAppWidget() {

    /**
     * Supplies the HomeWidgetGlanceState that currentState reads below, so the two types must
     * match.
     */
    override val stateDefinition = HomeWidgetGlanceStateDefinition()

    override val sizeMode: SizeMode = SizeMode.Single

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            RenderFreshOnEachUpdate {
                val state = currentState<HomeWidgetGlanceState>()
                val data = loadScheduleSnapshot(context, state)
                // The -1 only fills the null case and is never passed on, because a null snapshot
                // takes the waiting branch.
                val dayIndex = if (data != null) resolveWeekAgendaDayIndex(context, data) else -1
                GlanceTheme {
                    if (data == null) {
                        WidgetAwaitingContent(context)
                    } else {
                        WeekAgendaContent(data, dayIndex)
                    }
                }
            }
        }
    }
}
