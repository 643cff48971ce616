/*
 * Draws the today-agenda widget body from a schedule snapshot. It reads the "todayAgenda" theme
 * config and passes both item lists through liveScheduleItems. A clickable header shows the
 * weekday and item count. Below it is an empty-state message, or one scrollable list with all-day
 * items before timed ones.
 */
@file:JvmName("TodayAgendaGlanceWidgetKt")

package com.brirolor.starcurriculum.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height

@Composable
internal fun TodayAgendaContent(snapshot: ScheduleWidgetSnapshot) {
    val config = snapshot.theme("todayAgenda")
    val chrome = scheduleChrome(config)
    // Only an explicit true enables hiding, so a null config keeps finished courses.
    val hideFinished = config?.hideFinishedCourses == true
    val allDayItems = liveScheduleItems(
        snapshot.todayAllDay, hideFinished
    )
    val timedItems = liveScheduleItems(
        snapshot.todayTimed, hideFinished
    )
    val displayCount = allDayItems.size + timedItems.size
    val context = LocalContext.current
    val openAppAction = actionStartActivity(
        widgetOpenAppIntent(
            context
        )
    )

    // openApp is passed as false here, and the open-app click is attached only to the header box
    // below.
    ScheduleWidgetScaffold(config, openApp = false) {
        Column(
            modifier = GlanceModifier.fillMaxSize()
        ) {
            // The whole header row opens the app
            Box(
                modifier = GlanceModifier.fillMaxWidth().clickable(openAppAction)
            ) {
                ScheduleHeader(
                    left = snapshot.todayWeekday
                        .takeIf { it.isNotBlank() }
                        ?.let { "今日 · $it" }
                        ?: "今日",
                    right = "${if (hideFinished) displayCount else snapshot.todayCount} 项",
                    chrome = chrome
                )
            }
            Spacer(modifier = GlanceModifier.height(8.dp))
            if (allDayItems.isEmpty() && timedItems.isEmpty()) {
                ScheduleEmpty(
                    title = todayAgendaEmptyTitle(
                        hasCourses = snapshot.todayCount > 0 ||
                            snapshot.todayAllDay.isNotEmpty() ||
                            snapshot.todayTimed.isNotEmpty(),
                        hidePast = hideFinished
                    ),
                    chrome = chrome
                )
            } else {
                ScheduleScrollableList(
                    items = allDayItems + timedItems,
                    chrome = chrome
                )
            }
        }
    }
}
