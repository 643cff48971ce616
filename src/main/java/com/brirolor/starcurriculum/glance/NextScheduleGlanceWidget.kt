/*
 * Renders a home-screen widget that shows one upcoming schedule item, or a waiting view when no
 * snapshot can be loaded. On each composition, provideGlance reads the widget's stored home_widget
 * state, builds a snapshot from it and picks between WidgetAwaitingContent and
 * NextScheduleContent. NextScheduleContent takes its colors and font scale from the snapshot's
 * "next" theme and picks an item with pickLiveNext. It then shows either the snapshot's
 * empty-state texts or NextScheduleBody, which stacks a countdown, the title, a time line and an
 * optional subtitle.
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

class NextScheduleGlanceWidget : GlanceAppWidget() {
    /**
     * The home_widget state definition is what lets currentState below be read as
     * HomeWidgetGlanceState, so the two must stay matched.
     */
    override val stateDefinition = HomeWidgetGlanceStateDefinition()
    /**
     * Exact mode asks Glance to compose for each exact size the launcher reports, not for a fixed
     * set of size buckets.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            RenderFreshOnEachUpdate {
                val state = currentState<HomeWidgetGlanceState>()
                // A null snapshot selects the waiting view instead of the schedule content.
                val snapshot = loadScheduleSnapshot(context, state)

                GlanceTheme {
                    when {
                        snapshot == null -> WidgetAwaitingContent(context)
                        else -> NextScheduleContent(snapshot)
                    }
                }
            }
        }
    }
}

/** Shared body: remaining duration hero + countdown + title + when + subtitle. */
@Composable
private fun NextScheduleBody(item: ScheduleItem, chrome: ScheduleChrome) {
    // The returned pair is destructured into the large number and its unit text for the countdown
    // line.
    val (big, unit) = remainingHero(item)
    val accent = scheduleTypeColor(item.type)
    val loc = scheduleItemSubtitle(item)

    Spacer(modifier = GlanceModifier.height(6.dp))
    ScheduleCountdownLine(
        value = big,
        unit = unit,
        color = ColorProvider(accent),
        chrome = chrome,
    )
    Spacer(modifier = GlanceModifier.height(6.dp))
    // Font sizes are base sizes multiplied by chrome.fs, so with fs 1.2 this 15sp title renders at
    // 18sp.
    Text(
        text = item.title,
        maxLines = 2,
        style = TextStyle(
            color = chrome.ink,
            fontSize = (15f * chrome.fs).sp,
            fontWeight = FontWeight.Medium,
        ),
    )
    Spacer(modifier = GlanceModifier.height(3.dp))
    Text(
        text = nextWhenLine(item),
        maxLines = 1,
        style = TextStyle(
            color = chrome.muted,
            fontSize = (12f * chrome.fs).sp,
            fontWeight = FontWeight.Medium,
        ),
    )
    // When the subtitle is empty, both the text and its spacer are left out, so no blank gap
    // remains.
    if (loc.isNotEmpty()) {
        Spacer(modifier = GlanceModifier.height(2.dp))
        Text(
            text = loc,
            maxLines = 1,
            style = TextStyle(color = chrome.muted, fontSize = (11f * chrome.fs).sp),
        )
    }
}

@Composable
internal fun NextScheduleContent(snapshot: ScheduleWidgetSnapshot) {
    // The same "next" theme drives both the text colors in chrome and the scaffold around the
    // content.
    val theme = snapshot.theme("next")
    val chrome = scheduleChrome(theme)
    val item = pickLiveNext(snapshot)
    ScheduleWidgetScaffold(config = theme) {
        Column(
            modifier = GlanceModifier.fillMaxSize(),
        ) {
            // With no item picked, the header's type label is an empty string.
            ScheduleHeader("下一件", item?.typeLabel ?: "", chrome)
            if (item == null) {
                // Together with the weighted spacer after the texts, this splits the leftover
                // height evenly and centers the empty-state text vertically.
                Spacer(modifier = GlanceModifier.defaultWeight())
                Text(
                    text = snapshot.nextEmptyTitle,
                    maxLines = 2,
                    style = TextStyle(
                        color = chrome.ink,
                        fontSize = (13f * chrome.fs).sp,
                        fontWeight = FontWeight.Medium,
                    ),
                )
                // The hint is optional, and its spacer appears only when there is hint text to
                // show.
                if (snapshot.nextEmptyHint.isNotEmpty()) {
                    Spacer(modifier = GlanceModifier.height(3.dp))
                    Text(
                        text = snapshot.nextEmptyHint,
                        maxLines = 2,
                        style = TextStyle(color = chrome.muted, fontSize = (11f * chrome.fs).sp),
                    )
                }
                Spacer(modifier = GlanceModifier.defaultWeight())
            } else {
                NextScheduleBody(item, chrome)
            }
        }
    }
}
