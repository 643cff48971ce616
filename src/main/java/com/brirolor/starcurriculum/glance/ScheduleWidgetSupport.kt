/*
 * Turns the JSON snapshot stored for the schedule home-screen widgets into typed items, works out
 * the clock, countdown and day labels those widgets show, and supplies shared Glance composables
 * to draw them. loadScheduleSnapshot is the entry point: it reads the stored string, and the parse
 * helpers build ScheduleItem and WeekDayTick lists, with empty defaults for absent keys. The time
 * formatters use the device's default Calendar and share itemEndExclusiveMs, so the past, live and
 * countdown checks all judge an all-day item's end the same way. The composables take a
 * ScheduleChrome built by scheduleChrome, whose fs scales every font size and whose opacities tint
 * cells. The filter helpers at the end choose and order the items that callers pass to those
 * composables.
 */
package com.brirolor.starcurriculum.glance

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.itemsIndexed
import androidx.glance.background
import androidx.glance.color.ColorProvider as DayNightColorProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import es.antonborri.home_widget.HomeWidgetGlanceState
import org.json.JSONObject
import java.util.Calendar

/**
 * Key passed to glanceWidgetJson to fetch the whole schedule JSON. The four theme keys below are
 * also the keys read inside themeConfigs and the keys of the map that parseScheduleThemes returns.
 */
internal const val SCHEDULE_WIDGET_DATA_KEY = "schedule_widgets_data"
internal const val SCHEDULE_THEME_NEXT = "next"
internal const val SCHEDULE_THEME_EXAM = "exam"
internal const val SCHEDULE_THEME_TODAY = "todayAgenda"
internal const val SCHEDULE_THEME_WEEK = "weekAgenda"

/**
 * Style values resolved once per render from an optional WidgetThemeConfig. fs multiplies every
 * font and glyph size below, ink and muted are both derived from hf, and cellBg, cellContent and
 * corner feed the list-card plate, the row ink alpha and the corner radius.
 */
internal data class ScheduleChrome(
    val fs: Float,
    val hf: Float,
    val ink: ColorProvider,
    val muted: ColorProvider,
    val cellBg: Float,
    val cellContent: Float,
    val corner: Float,
)

/**
 * Each field falls back when config or its property is null: fs 1.0, hf 1.0, cellBg 0.92,
 * cellContent 1.0 and corner 6.0, each converted from Double to Float. muted differs from ink only
 * by the extra true argument to widgetChromeInk.
 */
internal fun scheduleChrome(config: WidgetThemeConfig?): ScheduleChrome {
    val fs = (config?.fontScale ?: 1.0).toFloat()
    val hf = (config?.headerContentOpacity ?: 1.0).toFloat()
    return ScheduleChrome(
        fs = fs,
        hf = hf,
        ink = widgetChromeInk(hf),
        muted = widgetChromeInk(hf, true),
        cellBg = (config?.cellBgOpacity ?: 0.92).toFloat(),
        cellContent = (config?.cellContentOpacity ?: 1.0).toFloat(),
        corner = (config?.cornerRadius ?: 6.0).toFloat(),
    )
}

/**
 * Looks up one widget kind's theme under themeConfigs. When that object or key is missing, or
 * parseWidgetThemeConfig yields null for it, the single legacy themeConfig is used instead, and
 * that can itself be null.
 */
private fun parseScheduleThemesOne(obj: JSONObject?, legacy: WidgetThemeConfig?, key: String): WidgetThemeConfig? {
    return parseWidgetThemeConfig(obj?.optJSONObject(key)) ?: legacy
}

/**
 * Always builds exactly four entries, one per SCHEDULE_THEME_* key, so lookups by those keys find
 * an entry. The value is null when neither the per-kind config nor the legacy config parses.
 */
internal fun parseScheduleThemes(obj: JSONObject): Map<String, WidgetThemeConfig?> {
    val raw = obj.optJSONObject("themeConfigs")
    val legacy = parseWidgetThemeConfig(obj.optJSONObject("themeConfig"))
    return mapOf(
        SCHEDULE_THEME_NEXT to parseScheduleThemesOne(raw, legacy, SCHEDULE_THEME_NEXT),
        SCHEDULE_THEME_EXAM to parseScheduleThemesOne(raw, legacy, SCHEDULE_THEME_EXAM),
        SCHEDULE_THEME_TODAY to parseScheduleThemesOne(raw, legacy, SCHEDULE_THEME_TODAY),
        SCHEDULE_THEME_WEEK to parseScheduleThemesOne(raw, legacy, SCHEDULE_THEME_WEEK),
    )
}

/**
 * Uses the opt* getters, so missing keys become empty strings, 0 or false rather than exceptions.
 * A missing type therefore becomes the empty string, which gets the fallback colour.
 */
private fun parseScheduleItem(o: JSONObject) = ScheduleItem(
    title = o.optString("title"),
    type = o.optString("type"),
    typeLabel = o.optString("typeLabel"),
    color = o.optString("color"),
    startMs = o.optLong("startMs"),
    endMs = o.optLong("endMs"),
    location = o.optString("location"),
    isAllDay = o.optBoolean("isAllDay"),
    sectionLabel = o.optString("sectionLabel"),
    timeText = o.optString("timeText"),
    dayLabel = o.optString("dayLabel"),
    timeLabel = o.optString("timeLabel"),
)

/**
 * Returns an empty list when the key is absent or is not an array. Entries that are not objects
 * become null through return@List and are removed by filterNotNull, so the remaining entries keep
 * their order.
 */
private fun parseItemList(obj: JSONObject, key: String): List<ScheduleItem> {
    val arr = obj.optJSONArray(key) ?: return emptyList()
    return List(arr.length()) { i ->
        parseScheduleItem(arr.optJSONObject(i) ?: return@List null)
    }.filterNotNull()
}

/**
 * Skips non-object entries the same way parseItemList does. A missing ticks array gives an empty
 * ticks list, and each day's own items array is parsed with parseItemList.
 */
private fun parseWeekDays(obj: JSONObject): List<WeekDayTick> {
    val arr = obj.optJSONArray("weekDays") ?: return emptyList()
    return List(arr.length()) { i ->
        val o = arr.optJSONObject(i) ?: return@List null
        val ticksArr = o.optJSONArray("ticks")
        WeekDayTick(
            label = o.optString("label"),
            day = o.optInt("day"),
            isToday = o.optBoolean("isToday"),
            dateMs = o.optLong("dateMs", 0L),
            ticks = buildList {
                if (ticksArr != null) {
                    for (j in 0 until ticksArr.length()) {
                        add(ticksArr.optString(j))
                    }
                }
            },
            items = parseItemList(o, "items"),
        )
    }.filterNotNull()
}

// ── 解析 ──

internal fun loadScheduleSnapshot(
    context: Context,
    state: HomeWidgetGlanceState,
): ScheduleWidgetSnapshot? {
    // Returns null both when no JSON is stored and when the text is malformed, because the
    // JSONObject constructor throws for bad text and the catch below handles it. Inside a valid
    // object every key is optional; only nextEmptyTitle has a non-empty default.
    val json = glanceWidgetJson(context, state, SCHEDULE_WIDGET_DATA_KEY) ?: return null
    return try {
        val obj = JSONObject(json)
        // next stays null when the key is missing or is not an object. pickLiveNext uses it only
        // when upcoming is empty.
        val nextObj = obj.optJSONObject("next")
        ScheduleWidgetSnapshot(
            themeByKind = parseScheduleThemes(obj),
            next = nextObj?.let { parseScheduleItem(it) },
            upcoming = parseItemList(obj, "upcoming"),
            nextEmptyTitle = obj.optString("nextEmptyTitle", "今天没事了"),
            nextEmptyHint = obj.optString("nextEmptyHint", ""),
            exams = parseItemList(obj, "exams"),
            todayWeekday = obj.optString("todayWeekday", ""),
            todayCount = obj.optInt("todayCount", 0),
            todayAllDay = parseItemList(obj, "todayAllDay"),
            todayTimed = parseItemList(obj, "todayTimed"),
            weekRange = obj.optString("weekRange", ""),
            weekStartMs = obj.optLong("weekStartMs", 0L),
            weekDays = parseWeekDays(obj),
            weekItems = parseItemList(obj, "weekItems"),
        )
    } catch (_: Exception) {
        // Any exception, not only JSONException, discards the whole snapshot, so a caller never
        // receives a partly built one.
        null
    }
}

// ── 格式化 ──

internal fun scheduleRangeText(item: ScheduleItem, now: Long = 0L): String {
    // Joins start and end with an en dash, or returns only the start when no end came back, as for
    // all-day or zero-length items. With the default now of 0, no clamping to today happens.
    val (s, e) = scheduleClockParts(item, now)
    return if (e.isEmpty()) s else "$s–$e"
}

/**
 * Formats in the default time zone with zero padding, so 9:05 becomes 09:05. Every clock string in
 * this file goes through this function.
 */
internal fun hhmmFromMs(ms: Long): String = Calendar.getInstance().run {
    timeInMillis = ms
    "%02d:%02d".format(get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE))
}

/** 附近时钟用：当时间戳落在今天之前，以今天起点；落在今天之外则显示 24:00 */
internal fun scheduleClockParts(item: ScheduleItem, now: Long = 0L): Pair<String, String> {
    // The empty end makes scheduleRangeText show only the all-day label.
    if (item.isAllDay) return "全天" to ""
    val s: String
    val e: String
    // A now of 0 or less turns clamping off. The defaults of scheduleRangeText and
    // ScheduleEventRow pass exactly that.
    if (now > 0L) {
        val day0 = startOfDayMs(now)
        val day24 = nextDayStartMs(now)
        // A start before today's midnight shows as 00:00, and an end at or past the next midnight
        // shows as 24:00. Example: 22:00 yesterday to 02:00 tomorrow shows 00:00–24:00.
        s = if (item.startMs < day0) "00:00" else hhmmFromMs(item.startMs)
        e = when {
            itemEndExclusiveMs(item) >= day24 -> "24:00"
            // An end at or before the start counts as having no end.
            item.endMs > item.startMs -> hhmmFromMs(item.endMs)
            else -> ""
        }
    } else {
        s = hhmmFromMs(item.startMs)
        e = if (item.endMs > item.startMs) hhmmFromMs(item.endMs) else ""
    }
    // Drops an end equal to the start. This hides 00:00–00:00 for an item that began before today
    // and ends exactly at today's midnight. It also hides 10:00–10:00 for an item shorter than a
    // minute.
    val end = if (e.isEmpty() || s == e) "" else e
    return s to end
}

/**
 * Shows the location when it is set. The section label is used only when the location is blank, so
 * the result holds at most one part.
 */
internal fun scheduleItemSubtitle(item: ScheduleItem): String =
    listOfNotNull(
        item.location.takeIf { it.isNotBlank() },
        item.sectionLabel.takeIf { it.isNotBlank() && item.location.isBlank() },
    ).joinToString(" · ")

/**
 * Returns a number and a unit for a countdown. An item that is live now gives the ongoing label,
 * or the all-day label, with an empty unit. An ended item gives two empty strings. Otherwise the
 * count runs from start minus now, in minutes, then hours, then calendar days. itemEndExclusiveMs
 * keeps an all-day item live through its last day.
 */
internal fun remainingHero(item: ScheduleItem, now: Long = System.currentTimeMillis()): Pair<String, String> {
    val endEx = itemEndExclusiveMs(item)
    if (item.startMs <= now && now < endEx) return (if (item.isAllDay) "全天" else "进行中") to ""
    if (now >= endEx) return "" to ""
    // Integer division floors the value, and coerceAtLeast(1) stops a start that is 30 s away from
    // showing 0 minutes.
    val totalMin = ((item.startMs - now) / 60000L).toInt().coerceAtLeast(1)
    if (totalMin < 60) return totalMin.toString() to "分钟后"
    val hr = totalMin / 60
    // From 60 up to 1439 minutes the hour count is shown, with remaining minutes only when
    // non-zero. For example, 120 min gives 2 with the plain hours unit, and 135 min gives 2 with a
    // unit that carries 15 minutes.
    if (hr < 24) {
        val rm = totalMin % 60
        return hr.toString() to if (rm == 0) "小时后" else "小时${rm}分"
    }
    // At 24 h or more the count switches to calendar days. The hour fallback applies only when
    // that count is 0 or less. A 25-hour daylight-saving day can produce this, for example now
    // 00:30 with a start exactly 24 h later at 23:30 on the same date.
    val days = calendarDaysUntil(item.startMs, now)
    return if (days <= 0) hr.toString() to "小时后" else days.toString() to "天后"
}

/**
 * Concatenates the pair, so "2" and "天后" give "2天后". When both parts are empty, as for an ended
 * item, a dash is returned.
 */
internal fun remainingHeadline(item: ScheduleItem, now: Long = System.currentTimeMillis()): String {
    val (n, unit) = remainingHero(item, now)
    return (n + unit).ifBlank { "—" }
}

internal fun startOfDayMs(ms: Long): Long =
    Calendar.getInstance().apply { timeInMillis = ms; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

/**
 * Adds one calendar day rather than 86,400,000 ms, so the result stays at local midnight across
 * 23- or 25-hour days.
 */
internal fun nextDayStartMs(ms: Long): Long =
    Calendar.getInstance().apply { timeInMillis = startOfDayMs(ms); add(Calendar.DAY_OF_YEAR, 1) }.timeInMillis

/**
 * Calendar months are zero-based, hence the +1. Nothing is padded, so 5 March gives 3/5.
 */
internal fun monthDayFromMs(ms: Long): String = Calendar.getInstance().run {
    timeInMillis = ms
    "${get(Calendar.MONTH) + 1}/${get(Calendar.DAY_OF_MONTH)}"
}

/**
 * Every day-based label in this file relies on this function to choose between today, tomorrow and
 * a month/day date.
 */
internal fun calendarDaysUntil(targetMs: Long, now: Long): Int {
    val t = Calendar.getInstance().apply { timeInMillis = targetMs; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
    val n = Calendar.getInstance().apply { timeInMillis = now; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
    // Both ends are truncated to local midnight first, so this counts day boundaries crossed.
    // Example: now 23:50, target 00:10 the next day gives 1. A target on an earlier day gives a
    // negative value. Rounded, as midnights are 23 or 25 h apart across a daylight-saving change.
    return Math.round((t.timeInMillis - n.timeInMillis) / 86_400_000.0).toInt()
}

/**
 * Gives the exam countdown pair. With no item, or an ended one, the no-exam message goes in the
 * unit slot. A started exam gives the today label if it is all-day, otherwise the exam-started
 * label. A future exam on a later date gives the day count.
 */
internal fun examDayParts(item: ScheduleItem?, now: Long = System.currentTimeMillis()): Pair<String, String> {
    if (item == null) return "" to "最近没有考试"
    if (now >= itemEndExclusiveMs(item)) return "" to "最近没有考试"
    if (now >= item.startMs) return if (item.isAllDay) "今天" to "" else "开考" to ""
    val days = calendarDaysUntil(item.startMs, now)
    return when {
        // The started and ended cases returned above, so days <= 0 here means the exam starts
        // later today. remainingHero then applies: 90 min ahead gives 1 with a 30-minute unit.
        days <= 0 -> remainingHero(item, now).let { (n, u) -> n to u.ifBlank { "今天" } }
        else -> days.toString() to "天后"
    }
}

/**
 * Returns an empty string for zero or one exam, so a count appears only from two exams upward.
 */
internal fun examCountMeta(examCount: Int): String =
    if (examCount > 1) "${examCount}场" else ""

/**
 * No now is passed to scheduleRangeText, so the clock part is not clamped. Only the prefix depends
 * on now: today or earlier shows the time alone, the next date adds the tomorrow prefix, and later
 * dates add a month/day such as 6/12.
 */
internal fun examWhenLine(item: ScheduleItem, now: Long = System.currentTimeMillis()): String {
    val timeLine = if (item.isAllDay) "全天" else scheduleRangeText(item)
    val days = calendarDaysUntil(item.startMs, now)
    return when {
        days <= 0 -> timeLine
        days == 1 -> "明天 $timeLine"
        else -> "${monthDayFromMs(item.startMs)} $timeLine"
    }
}

/**
 * Returns a day label and a start time for exam list rows. The exam-started label is checked first
 * and applies only to a timed exam that is running now. An all-day exam today therefore shows the
 * today label.
 */
internal fun examListClockParts(item: ScheduleItem, now: Long = System.currentTimeMillis()): Pair<String, String> {
    val days = calendarDaysUntil(item.startMs, now)
    val day = when {
        !item.isAllDay && now >= item.startMs && now < itemEndExclusiveMs(item) -> "开考"
        days <= 0 -> "今天"
        days == 1 -> "明天"
        else -> monthDayFromMs(item.startMs)
    }
    val time = if (item.isAllDay) "全天" else hhmmFromMs(item.startMs)
    return day to time
}

/**
 * Uses the same day-prefix rules as examWhenLine. All-day items come out of scheduleRangeText
 * already showing the all-day label.
 */
internal fun nextWhenLine(item: ScheduleItem, now: Long = System.currentTimeMillis()): String {
    val timeLine = scheduleRangeText(item)
    val days = calendarDaysUntil(item.startMs, now)
    return when {
        days <= 0 -> timeLine
        days == 1 -> "明天 $timeLine"
        else -> "${monthDayFromMs(item.startMs)} $timeLine"
    }
}

/**
 * Gives the instant an item stops being current. Timed items end at endMs as stored. For all-day
 * items the end rounds up to the next local midnight unless it already is a midnight after the
 * start. Start 3 May 00:00 with end 3 May 23:59 gives 4 May 00:00. An end of 4 May 00:00 stays as
 * it is. An end equal to the start also moves to the next midnight.
 */
internal fun itemEndExclusiveMs(item: ScheduleItem): Long {
    if (!item.isAllDay) return item.endMs
    val end = Calendar.getInstance().apply { timeInMillis = item.endMs }
    // The midnight check must run before the truncation below, because after truncating every end
    // would look like midnight.
    val midnight =
        end.get(Calendar.HOUR_OF_DAY) == 0 && end.get(Calendar.MINUTE) == 0 &&
            end.get(Calendar.SECOND) == 0 && end.get(Calendar.MILLISECOND) == 0
    end.set(Calendar.HOUR_OF_DAY, 0)
    end.set(Calendar.MINUTE, 0)
    end.set(Calendar.SECOND, 0)
    end.set(Calendar.MILLISECOND, 0)
    if (!midnight || item.endMs <= item.startMs) end.add(Calendar.DAY_OF_YEAR, 1)
    return end.timeInMillis
}

/**
 * Past means at or after the exclusive end, so an item that ends exactly at now already counts as
 * past.
 */
internal fun scheduleIsPast(item: ScheduleItem, now: Long = System.currentTimeMillis()): Boolean =
    now >= itemEndExclusiveMs(item)

/**
 * Any unlisted type, including the empty string from a missing JSON type, gets the else colour.
 */
internal fun scheduleTypeColor(type: String): Color = Color(
    when (type) {
        "activity" -> 0xFFD9773AL
        "course" -> 0xFF3D8BE4L
        "exam" -> 0xFFE5484DL
        "todo" -> 0xFF2F9E7AL
        "assignment" -> 0xFF6B7FD7L
        else -> 0xFF8A8F98L
    },
)

// ── 通用组件 ──

@Composable
internal fun ScheduleTypeDot(type: String, px: Float = 4f) {
    // A square whose corner radius is half its side draws as a circle. px is applied in dp, so the
    // default 4 gives a 4 dp dot.
    Box(
        modifier = GlanceModifier.width(px.dp).height(px.dp)
            .cornerRadius((px / 2).dp)
            .background(ColorProvider(scheduleTypeColor(type))),
        content = {},
    )
}

@Composable
internal fun ColumnScope.ScheduleEmpty(title: String, chrome: ScheduleChrome) {
    // defaultWeight makes the message fill the rest of the enclosing Column's height, which is why
    // this is a ColumnScope extension. maxLines 2 lets a long message wrap once.
    Box(
        modifier = GlanceModifier.defaultWeight().fillMaxWidth(),
        contentAlignment = Alignment.Center,
        content = {
            Text(
                text = title,
                style = TextStyle(color = chrome.muted, fontSize = (13f * chrome.fs).sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center),
                maxLines = 2,
            )
        },
    )
}

@Composable
internal fun ScheduleHeader(
    left: String,
    right: String,
    chrome: ScheduleChrome,
) {
    // The weighted Spacer pushes the right text to the far edge. An empty right string emits no
    // Text, leaving only the left title.
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Text(
                text = left,
                style = TextStyle(color = chrome.ink, fontSize = (12f * chrome.fs).sp, fontWeight = FontWeight.Medium),
                maxLines = 1,
            )
            Spacer(GlanceModifier.defaultWeight())
            if (right.isNotEmpty()) {
                Text(
                    text = right,
                    style = TextStyle(color = chrome.muted, fontSize = (11f * chrome.fs).sp),
                    maxLines = 1,
                )
            }
        },
    )
}

/** 大号数字 + 单位；单位为空时只显示数字 */
@Composable
internal fun ScheduleCountdownLine(
    value: String,
    unit: String,
    color: ColorProvider,
    chrome: ScheduleChrome,
) {
    // When both strings are empty, as remainingHero returns for an ended item, nothing is drawn.
    if (value.isEmpty() && unit.isEmpty()) return
    if (unit.isEmpty()) {
        Text(
            text = value,
            style = TextStyle(color = color, fontSize = (24f * chrome.fs).sp, fontWeight = FontWeight.Bold),
            maxLines = 1,
        )
        return
    }
    // Bottom alignment puts the smaller unit on the same bottom edge as the 24 sp number instead
    // of centring it.
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        verticalAlignment = Alignment.Bottom,
        content = {
            Text(
                text = value,
                style = TextStyle(color = color, fontSize = (24f * chrome.fs).sp, fontWeight = FontWeight.Bold),
                maxLines = 1,
            )
            Spacer(GlanceModifier.width(4.dp))
            Text(
                text = unit,
                style = TextStyle(color = chrome.muted, fontSize = (12f * chrome.fs).sp, fontWeight = FontWeight.Medium),
                maxLines = 1,
            )
        },
    )
}

@Composable
internal fun ScheduleEventRow(
    timeStart: String,
    timeEnd: String = "",
    title: String,
    subtitle: String = "",
    type: String,
    chrome: ScheduleChrome,
    dimmed: Boolean = false,
) {
    // Plate and ink depend on dimmed and the cell opacities. When dimmed, the side bar uses a
    // fixed day/night pair at 70% of cellContent. Otherwise it uses the item's type colour at 88%
    // of cellContent.
    val surface = listCardPlate(dimmed, chrome.cellBg)
    val ink = listCardInk(dimmed, chrome.cellContent)
    val inkMuted = listCardInk(dimmed, chrome.cellContent, true)
    val dotRes = if (dimmed) {
        DayNightColorProvider(
            Color(0xFFC5C9CEL).copy(alpha = chrome.cellContent * 0.7f),
            Color(0xFF4A4E52L).copy(alpha = chrome.cellContent * 0.7f),
        )
    } else {
        ColorProvider(scheduleTypeColor(type).copy(alpha = chrome.cellContent * 0.88f))
    }
    Box(
        modifier = GlanceModifier
            .fillMaxWidth()
            .background(surface)
            .cornerRadius(chrome.corner.dp),
        content = {
            ListItemWidthFiller()
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    Spacer(GlanceModifier.width(3.dp).fillMaxHeight().background(dotRes))
                    if (timeStart.isNotEmpty()) {
                        // With an empty timeStart the time column is skipped, and the title column
                        // then starts 8 dp from the bar instead of 6.
                        Column(
                            modifier = GlanceModifier.padding(start = 8.dp, top = 5.dp, bottom = 5.dp),
                            content = {
                                WidgetTimeCell(timeStart, ink, chrome.fs)
                                if (timeEnd.isNotEmpty()) {
                                    WidgetTimeCell(timeEnd, inkMuted, chrome.fs)
                                }
                            },
                        )
                    }
                    val start = if (timeStart.isNotEmpty()) 6f else 8f
                    Column(
                        modifier = GlanceModifier.defaultWeight()
                            .padding(start = start.dp, top = 5.dp, end = 8.dp, bottom = 5.dp),
                        content = {
                            Text(
                                title,
                                style = TextStyle(
                                    color = ink,
                                    fontSize = (13f * chrome.fs).sp,
                                    fontWeight = if (dimmed) FontWeight.Normal else FontWeight.Medium,
                                ),
                                maxLines = 1,
                            )
                            if (subtitle.isNotEmpty()) {
                                // The 1 dp gap and the smaller muted subtitle appear only for a
                                // non-empty subtitle, so rows without one are shorter.
                                Spacer(GlanceModifier.height(1.dp))
                                Text(
                                    subtitle,
                                    style = TextStyle(color = inkMuted, fontSize = (11f * chrome.fs).sp),
                                    maxLines = 1,
                                )
                            }
                        },
                    )
                },
            )
        },
    )
}

/**
 * Takes clock strings from clockParts when it is given, otherwise from scheduleClockParts clamped
 * by nowMs. When showTime is false both strings are blanked. Default arguments are evaluated per
 * call, so past reflects the current time unless a value is passed in.
 */
@Composable
internal fun ScheduleEventRow(
    item: ScheduleItem,
    chrome: ScheduleChrome,
    subtitle: String = scheduleItemSubtitle(item),
    past: Boolean = scheduleIsPast(item),
    nowMs: Long = 0L,
    showTime: Boolean = true,
    clockParts: ((ScheduleItem) -> Pair<String, String>)? = null,
) {
    val (st, et) = clockParts?.invoke(item) ?: scheduleClockParts(item, nowMs)
    ScheduleEventRow(
        timeStart = if (showTime) st else "",
        timeEnd = if (showTime) et else "",
        title = item.title,
        subtitle = subtitle,
        type = item.type,
        chrome = chrome,
        dimmed = past,
    )
}

@Composable
internal fun ScheduleEventLazyColumn(
    items: List<ScheduleItem>,
    chrome: ScheduleChrome,
    isPast: (ScheduleItem) -> Boolean = { scheduleIsPast(it) },
    subtitle: ((ScheduleItem) -> String)? = null,
    itemAction: ((ScheduleItem) -> Action)? = null,
    nowMs: Long = 0L,
    clockParts: ((ScheduleItem) -> Pair<String, String>)? = null,
) {
    // Each row's click runs itemAction's result when one is provided, otherwise this shared
    // open-app action. isPast, subtitle, nowMs and clockParts are applied per item.
    val openApp = actionStartActivity(widgetOpenAppIntent(LocalContext.current))
    LazyColumn(
        modifier = GlanceModifier.fillMaxSize(),
        content = {
            itemsIndexed(items) { _, item ->
                Box(
                    modifier = GlanceModifier.fillMaxWidth().clickable(itemAction?.invoke(item) ?: openApp),
                    content = {
                        ScheduleEventRow(
                            item = item,
                            nowMs = nowMs,
                            subtitle = subtitle?.invoke(item) ?: scheduleItemSubtitle(item),
                            chrome = chrome,
                            past = isPast(item),
                            clockParts = clockParts,
                        )
                    },
                )
            }
        },
    )
}

@Composable
internal fun ColumnScope.ScheduleScrollableList(
    items: List<ScheduleItem>,
    chrome: ScheduleChrome,
    isPast: (ScheduleItem) -> Boolean = { scheduleIsPast(it) },
    subtitle: ((ScheduleItem) -> String)? = null,
    nowMs: Long = 0L,
) {
    // The weighted Box gives the lazy list the Column's remaining height. No itemAction is passed,
    // so every row here opens the app, and clockParts stays null.
    Box(
        modifier = GlanceModifier.defaultWeight().fillMaxWidth(),
        content = {
            ScheduleEventLazyColumn(items, chrome, isPast, subtitle, nowMs = nowMs)
        },
    )
}

/**
 * Draws up to seven equal-weight day cells, each with a label, a day-number circle and up to three
 * tick dots. The selected cell gets a solid accent circle with white digits. Today, when not
 * selected, gets a faint fill with accent digits. Other cells are transparent. With interactive
 * true, clicking a cell sends weekAgendaSelectDayAction with that cell's index.
 */
@Composable
internal fun ScheduleWeekStrip(
    days: List<WeekDayTick>,
    chrome: ScheduleChrome,
    selectedIndex: Int = -1,
    interactive: Boolean = false,
) {
    val context = LocalContext.current
    val accent = DayNightColorProvider(Color(0xFF3D8BE4L), Color(0xFF64B5F6L))
    val accentFill = DayNightColorProvider(
        Color(0xFF3D8BE4L).copy(alpha = 0.16f),
        Color(0xFF64B5F6L).copy(alpha = 0.22f),
    )
    val accentInk = DayNightColorProvider(
        Color(0xFF3D8BE4L).copy(alpha = 0.88f),
        Color(0xFF64B5F6L).copy(alpha = 0.82f),
    )
    val onAccent = ColorProvider(Color.White)
    // 选中下标无效时回落到今天，没有今天则取 1
    val activeIdx = if (selectedIndex >= 0 && selectedIndex < days.size) {
        selectedIndex
    } else {
        // With no day flagged as today, index 1 picks the second cell. If the list has fewer than
        // two entries, no cell matches and nothing is highlighted.
        days.indexOfFirst { it.isToday }.let { if (it >= 0) it else 1 }
    }
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        content = {
            days.take(7).forEachIndexed { i, day ->
                val sel = i == activeIdx
                val isToday = day.isToday
                // Circle and dot sizes scale with fs, so fs 1.25 gives a 30 dp circle and 5 dp
                // dots.
                val circle = chrome.fs * 24f
                val dotSize = chrome.fs * 4f
                var cellModifier = GlanceModifier.defaultWeight().padding(top = 2.dp, bottom = 2.dp)
                if (interactive) {
                    // i is the position within take(7), which keeps the first seven days in order,
                    // so it matches the index in days.
                    cellModifier = cellModifier.clickable(weekAgendaSelectDayAction(context, i))
                }
                Box(
                    modifier = cellModifier,
                    contentAlignment = Alignment.Center,
                    content = {
                        Column(
                            modifier = GlanceModifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            content = {
                                Text(
                                    text = if (isToday) "今" else day.label,
                                    style = TextStyle(
                                        color = if (isToday) accent else chrome.muted,
                                        fontSize = (11f * chrome.fs).sp,
                                        fontWeight = if (isToday) FontWeight.Bold else FontWeight.Medium,
                                        textAlign = TextAlign.Center,
                                    ),
                                    maxLines = 1,
                                )
                                Spacer(GlanceModifier.height(2.dp))
                                Box(
                                    modifier = GlanceModifier
                                        .width(circle.dp)
                                        .height(circle.dp)
                                        .cornerRadius((circle / 2f).dp)
                                        .background(
                                            when {
                                                // Selection takes precedence over today, so a
                                                // selected today cell gets the solid accent rather
                                                // than the faint fill.
                                                sel -> accentInk
                                                isToday -> accentFill
                                                else -> ColorProvider(Color.Transparent)
                                            },
                                        ),
                                    contentAlignment = Alignment.Center,
                                    content = {
                                        val dayInk = when {
                                            sel -> onAccent
                                            isToday -> accent
                                            else -> chrome.ink
                                        }
                                        Text(
                                            text = day.day.toString(),
                                            style = TextStyle(
                                                color = dayInk,
                                                fontSize = (13f * chrome.fs).sp,
                                                fontWeight = if (!sel && !isToday) FontWeight.Normal else FontWeight.Bold,
                                                textAlign = TextAlign.Center,
                                            ),
                                            maxLines = 1,
                                        )
                                    },
                                )
                                Spacer(GlanceModifier.height(2.dp))
                                Box(
                                    modifier = GlanceModifier.height(dotSize.dp),
                                    contentAlignment = Alignment.Center,
                                    content = {
                                        Row(
                                            content = {
                                                day.ticks.take(3).forEachIndexed { j, t ->
                                                    if (j > 0) Spacer(GlanceModifier.width(2.dp))
                                                    // At most three ticks are drawn, 2 dp apart, each in
                                                    // its type colour at dotSize.
                                                    ScheduleTypeDot(t, dotSize)
                                                }
                                            },
                                        )
                                    },
                                )
                            },
                        )
                    },
                )
            }
        },
    )
}

// ── 小号 Scaffold ──

@Composable
internal fun ScheduleWidgetScaffold(
    config: WidgetThemeConfig?,
    openApp: Boolean = true,
    content: @Composable () -> Unit,
) {
    // When openApp is true, tapping anywhere on the 16 dp-rounded surface opens the app. Content
    // is inset 12 dp and drawn over ThemedListWidgetBackground inside the same Box.
    val context = LocalContext.current
    val base = GlanceModifier.fillMaxSize().cornerRadius(16.dp)
    Box(
        modifier = if (openApp) base.clickable(actionStartActivity(widgetOpenAppIntent(context))) else base,
        content = {
            ThemedListWidgetBackground(config)
            Box(modifier = GlanceModifier.fillMaxSize().padding(12.dp), content = { content() })
        },
    )
}

// ── 排序/过滤工具 ──

internal fun todayAgendaEmptyTitle(hasCourses: Boolean, hidePast: Boolean): String {
    // Tells apart a day whose items were all hidden as past from a day that had none. When
    // hidePast is false, the no-schedule title is used even when courses exist.
    if (hidePast && hasCourses) return "今日日程已结束"
    return "今天没有日程"
}

/**
 * Only today's empty title depends on hasCourses and hidePast. Any other day gets a fixed title.
 */
internal fun weekDayEmptyTitle(isToday: Boolean, hasCourses: Boolean, hidePast: Boolean): String =
    if (isToday) todayAgendaEmptyTitle(hasCourses, hidePast) else "这天没有日程"

/**
 * Optionally drops ended items, then sorts all-day items first, unfinished before finished, then
 * by start, and cuts to limit. At 10:00 with hidePast false, a live all-day item, an 08:00–09:00
 * class and an 11:00 class sort as all-day, 11:00, 08:00.
 */
internal fun liveScheduleItems(items: List<ScheduleItem>, hidePast: Boolean, now: Long = System.currentTimeMillis(), limit: Int? = null): List<ScheduleItem> {
    val filtered = items.filter { !hidePast || now < itemEndExclusiveMs(it) }
    val sorted = filtered.sortedWith(
        compareBy<ScheduleItem> { item -> if (item.isAllDay) 0 else 1 }
            .then(compareBy<ScheduleItem> { item -> if (now >= itemEndExclusiveMs(item)) 1 else 0 })
            .thenBy { it.startMs },
    )
    return if (limit != null) sorted.take(limit) else sorted
}

/**
 * Keeps exams whose exclusive end is still ahead, in input order, with no sorting and no limit.
 */
internal fun liveExams(items: List<ScheduleItem>, now: Long = System.currentTimeMillis()): List<ScheduleItem> =
    items.filter { now < itemEndExclusiveMs(it) }

/**
 * Applies the same end-time filter, then keeps at most the first four items in input order.
 */
internal fun liveWeekItems(items: List<ScheduleItem>, now: Long = System.currentTimeMillis()): List<ScheduleItem> =
    items.filter { now < itemEndExclusiveMs(it) }.take(4)

/**
 * Past items are hidden only for today when hidePast is set. Other days keep everything, sorted
 * like liveScheduleItems and capped at 16.
 */
internal fun liveWeekDayItems(dayItems: List<ScheduleItem>, isToday: Boolean, hidePast: Boolean, now: Long = System.currentTimeMillis()): List<ScheduleItem> =
    liveScheduleItems(dayItems, isToday && hidePast, now, limit = 16)

/** 优先取进行中的非全天日程，否则取未结束日程中最早的一件，全天日程排在后面 */
internal fun pickLiveNext(snapshot: ScheduleWidgetSnapshot, now: Long = System.currentTimeMillis()): ScheduleItem? {
    // upcoming takes precedence over next. next is used only when upcoming is empty.
    val pool = when {
        snapshot.upcoming.isNotEmpty() -> snapshot.upcoming
        snapshot.next != null -> listOf(snapshot.next)
        else -> emptyList()
    }
    // Returns the first running timed item in pool order as found, without comparing start times.
    val ongoing = pool.firstOrNull { now >= it.startMs && now < itemEndExclusiveMs(it) && !it.isAllDay }
    if (ongoing != null) return ongoing
    val upcoming = pool.filter { now < itemEndExclusiveMs(it) }
    // false sorts before true, so timed items come before all-day ones and ties break on start.
    // The result is null when every item has ended.
    return upcoming.minWithOrNull(compareBy<ScheduleItem> { it.isAllDay }.thenBy { it.startMs })
}
