/*
 * Draws a widget that shows the courses of one day in the current week, and lets the user switch
 * days by tapping a strip of weekdays. Each tap sends a broadcast. The day index is encoded three
 * ways in that broadcast, and parseWeekAgendaDayIndex reads it back. persistWeekAgendaDay stores
 * the index together with the snapshot's week start. requestWeekAgendaRefresh then redraws every
 * instance of the widget. On composition, resolveWeekAgendaDayIndex keeps the stored day only
 * while its stored week start still matches the snapshot. Refreshes share one mutex and one
 * pending flag, so a burst of requests collapses into a few updates.
 */
@file:JvmName("WeekAgendaGlanceWidgetKt")

package com.brirolor.starcurriculum.glance

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionSendBroadcast
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.updateAll
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/** SharedPreferences 键 */
internal const val WEEK_AGENDA_PREF_INDEX = "week_agenda_selected_index"
/**
 * Saving the week with the index lets a day chosen in an earlier week be discarded once the week
 * changes.
 */
internal const val WEEK_AGENDA_PREF_WEEK = "week_agenda_week_start_ms"

/** 点击日期切换时的广播 Action 前缀 */
internal const val WEEK_AGENDA_SELECT_ACTION =
    "com.brirolor.starcurriculum.ACTION_WEEK_AGENDA_SELECT_DAY"

/** 携带日索引的 Intent extra 键 */
internal const val WEEK_AGENDA_SELECT_EXTRA = "day_index"

/**
 * SupervisorJob keeps one failed refresh from cancelling the scope for later ones.
 */
private val weekAgendaUpdateScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
private val weekAgendaRefreshMutex = Mutex()
/**
 * Every request sets this flag and the worker clears it, so requests that arrive during an update
 * cause one extra pass rather than one pass each.
 */
private val weekAgendaNeedsRefresh = AtomicBoolean(false)

@Suppress("ktlint:standard:function-naming")
@Composable
internal fun WeekAgendaContent(
    data: ScheduleWidgetSnapshot,
    selectedDayIndex: Int,
) {
    val ctx = LocalContext.current
    val prefKey = "weekAgenda"
    val cfg = data.theme(prefKey)
    val chrome = scheduleChrome(cfg)
    // A null theme counts as not hiding finished courses.
    val hideFinished = cfg?.hideFinishedCourses == true

    // 渲染 selectedDayIndex 指向的那天，"今天"状态与空状态均据此判断。
    val shownTick = data.weekDays.getOrNull(selectedDayIndex)
    val shownIsToday = shownTick?.isToday == true
    val baseItems = shownTick?.items ?: emptyList()
    val items = liveWeekDayItems(
        dayItems = baseItems,
        hidePast = hideFinished,
        isToday = shownIsToday,
    )

    Log.d("WeekAgenda", "compose selectedIndex=$selectedDayIndex")
    val root = actionStartActivity(widgetOpenAppIntent(ctx))

    ScheduleWidgetScaffold(cfg, false) {
        Column(
            modifier = GlanceModifier.fillMaxSize(),
            verticalAlignment = Alignment.Top,
        ) {
            Box(modifier = GlanceModifier.fillMaxWidth().clickable(root)) {
                ScheduleHeader(
                    left = "本周",
                    right = data.weekRange,
                    chrome = chrome,
                )
            }
            Spacer(GlanceModifier.height(6.dp))
            ScheduleWeekStrip(data.weekDays, chrome, selectedDayIndex, true)
            Spacer(GlanceModifier.height(8.dp))
            if (items.isEmpty()) {
                ScheduleEmpty(
                    title = weekDayEmptyTitle(shownIsToday, baseItems.isNotEmpty(), hideFinished),
                    chrome = chrome,
                )
            } else {
                ScheduleScrollableList(
                    items = items,
                    chrome = chrome,
                    nowMs = shownTick?.dateMs ?: 0L,
                )
            }
        }
    }
}

/** 解析广播携带的日索引，支持显式 Action、`starcurriculum://week-agenda/day/{i}` 和 extra 三种来源。 */
internal fun parseWeekAgendaDayIndex(intent: Intent): Int? {
    // Example: action "…SELECT_DAY.3" gives "3" after the last dot. The bare prefix yields a
    // non-number here and falls through.
    intent.action
        ?.takeIf { it.startsWith(WEEK_AGENDA_SELECT_ACTION) }
        ?.substringAfterLast('.')
        ?.toIntOrNull()
        ?.takeIf { it in 0..6 }?.let { return it }

    intent.data?.takeIf { it.scheme == "starcurriculum" && it.host == "week-agenda" }
        ?.lastPathSegment
        ?.toIntOrNull()
        ?.takeIf { it in 0..6 }?.let { return it }

    // The default of -1 lies outside 0..6, so a missing extra returns null.
    val extra = intent.getIntExtra(WEEK_AGENDA_SELECT_EXTRA, -1)
    return extra.takeIf { it in 0..6 }
}

/** 将日索引写入 SharedPreferences，使 Glance 根据持久化状态重绘。 */
internal fun persistWeekAgendaDay(context: Context, index: Int) {
    context
        .getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
        .edit()
        .putInt(WEEK_AGENDA_PREF_INDEX, index.coerceIn(0, 6))
        .putLong(WEEK_AGENDA_PREF_WEEK, weekStartMsFromPrefs(context))
        .commit()
}

/**
 * 排队刷新周视图组件：在互斥锁内持有短时唤醒锁，合并处理期间到达的刷新请求。
 */
internal fun requestWeekAgendaRefresh(context: Context) {
    val app = context.applicationContext
    weekAgendaNeedsRefresh.set(true)
    weekAgendaUpdateScope.launch {
        weekAgendaRefreshMutex.withLock {
            // This short pause lets requests that arrive at nearly the same moment set the flag
            // and be served by the same pass.
            delay(16)

            val powerManager = app.getSystemService(Context.POWER_SERVICE) as? PowerManager
            val wakeLock = powerManager?.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "starcurriculum:weekAgendaRefresh",
            )?.apply {
                // When not reference-counted, a single release frees the lock no matter how often
                // it was acquired.
                setReferenceCounted(false)
                // The 10-second timeout frees the lock on its own if updateAll stalls.
                acquire(10_000)
            }

            try {
                // The loop repeats whenever a request set the flag during the previous update.
                // Example: two taps during one update lead to exactly one more pass.
                while (weekAgendaNeedsRefresh.compareAndSet(true, false)) {
                    // A failed update is only logged, and the loop still checks for pending
                    // requests.
                    runCatching {
                        WeekAgendaGlanceWidget().updateAll(app)
                    }.onFailure { e -> Log.e("WeekAgenda", "刷新失败", e) }
                }
            } finally {
                // The timeout may already have released the lock, so it is released only if still
                // held.
                if (wakeLock?.isHeld == true) {
                    wakeLock.release()
                }
            }
        }
    }
}

/** 解析要显示的周日索引——优先持久化值，若周已变化则回退到今日所在列。 */
internal fun resolveWeekAgendaDayIndex(context: Context, data: ScheduleWidgetSnapshot): Int {
    val prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
    val weekMs = prefs.getLong(WEEK_AGENDA_PREF_WEEK, 0L)
    val saved = prefs.getInt(WEEK_AGENDA_PREF_INDEX, -1)
    // The weekStartMs > 0 check stops an unknown week (0) from matching a stored default of 0.
    // Example: stored index 4 with a matching week gives 4. Once a new week's snapshot arrives, it
    // gives today's column.
    if (data.weekStartMs > 0L && weekMs == data.weekStartMs && saved in data.weekDays.indices) {
        return saved
    }
    // indexOfFirst returns -1 when no day is flagged as today.
    val todayIdx = data.weekDays.indexOfFirst { it.isToday }
    return if (todayIdx >= 0) {
        todayIdx
    } else {
        // No day in the strip is marked today, so the first column is shown.
        0
    }
}

internal fun weekAgendaSelectDayAction(context: Context, index: Int): Action {
    val i = index.coerceIn(0, 6)
    val intent = Intent(context, WeekAgendaGlanceWidgetReceiver::class.java).apply {
        // Putting the index in both action and data makes the seven intents differ under Intent
        // equality, which ignores extras.
        action = "$WEEK_AGENDA_SELECT_ACTION.$i"
        data = "starcurriculum://week-agenda/day/$i".toUri()
        putExtra(WEEK_AGENDA_SELECT_EXTRA, i)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return actionSendBroadcast(intent)
}

/**
 * Returns 0 when the snapshot string is missing, is not valid JSON, or lacks weekStartMs.
 */
private fun weekStartMsFromPrefs(context: Context): Long {
    val raw = context
        .getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
        .getString("schedule_widgets_data", null)
        ?: return 0L
    return runCatching { JSONObject(raw).optLong("weekStartMs", 0L) }.getOrDefault(0L)
}
