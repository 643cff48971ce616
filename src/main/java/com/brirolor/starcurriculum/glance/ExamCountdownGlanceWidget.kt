/*
 * Draws an exam countdown home-screen widget from the state that the home_widget package shares
 * through Glance. On each update, provideGlance reads the current state and loads a schedule
 * snapshot from it. When no snapshot exists, it shows a waiting view. ExamCountdownContent takes
 * the live exams, counts down to the first one, and picks a layout by width. A wide widget shows a
 * countdown column beside a scrolling exam list, while a narrow one shows one column, with
 * ExamSmallBody describing the next exam. All text sizes scale with the chrome's fs factor.
 */
package com.brirolor.starcurriculum.glance

import android.content.Context
import es.antonborri.home_widget.HomeWidgetGlanceState
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition
import androidx.glance.GlanceTheme
import androidx.glance.currentState
import androidx.glance.appwidget.provideContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

class ExamCountdownGlanceWidget : GlanceAppWidget() {
    /**
     * With this state definition, currentState below returns a HomeWidgetGlanceState rather than
     * Glance's default preferences.
     */
    override val stateDefinition: HomeWidgetGlanceStateDefinition = HomeWidgetGlanceStateDefinition()

    /**
     * With SizeMode.Single, LocalSize reports the widget's minimum size, so the 220dp check below
     * tests that minimum.
     */
    override val sizeMode: SizeMode = SizeMode.Single

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            RenderFreshOnEachUpdate {
                val state = currentState<HomeWidgetGlanceState>()
                val snapshot = loadScheduleSnapshot(context, state)

                GlanceTheme {
                    // A missing snapshot shows the waiting view instead of the exam content.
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

@Composable
internal fun ExamCountdownContent(snapshot: ScheduleWidgetSnapshot) {
    val theme = snapshot.theme("exam")
    val chrome = scheduleChrome(theme)
    val upcomingExams = liveExams(snapshot.exams)
    // This is null when the list is empty, and examDayParts still receives it.
    val exam = upcomingExams.firstOrNull()
    val (countdownValue, countdownUnit) = examDayParts(exam)
    val accent = ColorProvider(scheduleTypeColor("exam"))
    // A widget 180dp wide takes the single-column branch even when exams exist.
    val isSmallSize = LocalSize.current.width < 220.dp
    val openAppAction = actionStartActivity(widgetOpenAppIntent(LocalContext.current))
    val countLabel = examCountMeta(upcomingExams.size)

    ScheduleWidgetScaffold(theme, isSmallSize) {
        // A wide widget with no exams also falls through to the column branch, so it shows the
        // empty message.
        if (!isSmallSize && upcomingExams.isNotEmpty()) {
            // Wide layout: countdown on the left, list of exams on the right.
            Row(modifier = GlanceModifier.fillMaxSize()) {
                // The countdown column has a fixed width of 92dp, and tapping it starts the app's
                // activity.
                Column(modifier = GlanceModifier.width(92.dp).clickable(openAppAction)) {
                    ScheduleHeader("考试", countLabel, chrome)
                    Spacer(modifier = GlanceModifier.height(6.dp))
                    ScheduleCountdownLine(countdownValue, countdownUnit, accent, chrome)
                }
                Spacer(modifier = GlanceModifier.width(10.dp))
                // The list takes the width left over after the 92dp column and the 10dp gap.
                Column(modifier = GlanceModifier.defaultWeight()) {
                    ScheduleEventLazyColumn(
                        upcomingExams,
                        chrome,
                        subtitle = { it.location },
                        clockParts = { examListClockParts(it) },
                    )
                }
            }
        } else {
            Column(modifier = GlanceModifier.fillMaxSize()) {
                ScheduleHeader("考试", countLabel, chrome)
                // With no exam, the empty message replaces the countdown body.
                if (exam == null) {
                    ScheduleEmpty("最近没有考试", chrome)
                } else {
                    ExamSmallBody(exam, countdownValue, countdownUnit, accent, chrome)
                }
            }
        }
    }
}

@Composable
private fun ExamSmallBody(
    nextExam: ScheduleItem,
    countdownValue: String,
    countdownUnit: String,
    accent: ColorProvider,
    chrome: ScheduleChrome,
) {
    // Trimming the location means a whitespace-only location skips the location line below.
    val location = nextExam.location.trim()
    Spacer(modifier = GlanceModifier.height(6.dp))
    ScheduleCountdownLine(countdownValue, countdownUnit, accent, chrome)
    Spacer(modifier = GlanceModifier.height(6.dp))
    Text(
        text = nextExam.title,
        style = TextStyle(
            color = chrome.ink,
            fontSize = (chrome.fs * 15f).sp,
            fontWeight = FontWeight.Medium,
        ),
        maxLines = 2,
    )
    Spacer(modifier = GlanceModifier.height(3.dp))
    Text(
        text = examWhenLine(nextExam),
        style = TextStyle(
            color = chrome.muted,
            fontSize = (chrome.fs * 12f).sp,
            fontWeight = FontWeight.Medium,
        ),
        maxLines = 1,
    )
    // The spacer and location line appear only together, which leaves no trailing gap when the
    // location is blank.
    if (location.isNotEmpty()) {
        Spacer(modifier = GlanceModifier.height(2.dp))
        Text(
            text = location,
            style = TextStyle(
                color = chrome.muted,
                fontSize = (chrome.fs * 11f).sp,
            ),
            maxLines = 1,
        )
    }
}
