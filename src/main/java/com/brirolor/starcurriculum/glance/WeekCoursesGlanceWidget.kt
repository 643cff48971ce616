package com.brirolor.starcurriculum.glance

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.color.ColorProvider
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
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
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition
import org.json.JSONArray
import org.json.JSONObject

/**
 * 本周课程 Glance Widget
 *
 * - 表头：周次、日期范围、开学倒计时或课程数
 * - 星期栏 + 节次栏 + 课程格子：本周课程占格，非本周课程只填空位；冲突与备注以角标标出
 * - 点击：打开 App
 */
class WeekCoursesGlanceWidget : GlanceAppWidget() {

    /** Exact mode gives LocalSize the real height, which the section rows are fitted to. */
    override val sizeMode = SizeMode.Exact

    override val stateDefinition = HomeWidgetGlanceStateDefinition()

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            RenderFreshOnEachUpdate {
                val state = currentState<HomeWidgetGlanceState>()
                val data = glanceWidgetJson(context, state, "week_courses_data")?.let { parseWidgetData(it) }
                GlanceTheme {
                    if (data == null) {
                        WidgetAwaitingContent(context)
                    } else {
                        WeekCoursesContent(data)
                    }
                }
            }
        }
    }
}

private val WEEKDAY_LABELS = listOf("一", "二", "三", "四", "五", "六", "日")

private fun intList(arr: JSONArray?): List<Int> = if (arr == null) emptyList() else (0 until arr.length()).map { arr.optInt(it) }

internal fun parseWidgetData(json: String): WidgetData? = try {
    val root = JSONObject(json)
    val courses = root.optJSONArray("courses") ?: JSONArray()
    val slots = root.optJSONArray("timeSlots") ?: JSONArray()
    val dates = root.optJSONArray("weekDates") ?: JSONArray()
    WidgetData(
        week = root.optInt("week", 0),
        totalCourses = root.optInt("totalCourses", courses.length()),
        weekDateRange = root.optString("weekDateRange", ""),
        courses = (0 until courses.length()).map { i ->
            val c = courses.getJSONObject(i)
            CourseInfo(
                id = c.optString("id", ""),
                name = c.optString("name", ""),
                teacher = c.optString("teacher", ""),
                location = c.optString("location", ""),
                weekday = c.optInt("weekday", 0),
                startSection = c.optInt("startSection", 1),
                endSection = c.optInt("endSection", 1),
                backgroundColor = c.optString("backgroundColor", "#90CAF9"),
                tag = c.optString("tag", ""),
                weeks = intList(c.optJSONArray("weeks")),
                note = WidgetCourseNote.INSTANCE.parseNote(c),
                weekNotes = WidgetCourseNote.INSTANCE.parseWeekNotes(c),
            )
        },
        timeSlots = (0 until slots.length()).map { i ->
            val s = slots.getJSONObject(i)
            TimeSlotInfo(s.optInt("section", 0), s.optString("startTime", ""), s.optString("endTime", ""))
        },
        currentMonth = root.optInt("currentMonth", 0),
        weekDates = (0 until dates.length()).map { i ->
            val d = dates.getJSONObject(i)
            WeekDateInfo(d.optInt("weekday", 0), d.optInt("day", 0), d.optInt("month", 0), d.optBoolean("isToday", false), d.optString("festival", ""))
        },
        showTimeBarTime = root.optBoolean("showTimeBarTime", true),
        showCourseTime = root.optBoolean("showCourseTime", true),
        showCourseTag = root.optBoolean("showCourseTag", false),
        showWeekends = root.optBoolean("showWeekends", true),
        showNonCurrentWeek = root.optBoolean("showNonCurrentWeek", true),
        showHeader = root.optBoolean("showHeader", true),
        themeConfig = parseWidgetThemeConfig(root.optJSONObject("themeConfig")),
        countdownDays = if (root.has("countdownDays") && !root.isNull("countdownDays")) root.optInt("countdownDays", 0) else null,
    )
} catch (e: Exception) {
    Log.e("WeekCourses", "解析失败: ${e.message}", e)
    null
}

/** The weekdays shown: Monday to Sunday, or Monday to Friday with weekends hidden. */
internal fun shownWeekdays(data: WidgetData): IntRange = if (data.showWeekends) 1..7 else 1..5

/**
 * 格子：本周课程（无 weeks、或周次未知时都算本周）为主课程；非本周课程在 showNonCurrentWeek 时
 * 只填主课程空出的节次。隐藏的星期上的课程不参与。
 */
internal fun weekCoursePieces(data: WidgetData): List<WidgetCoursePiece> {
    val shown = data.courses.filter { it.weekday in shownWeekdays(data) }
    val (current, other) = shown.partition { data.week <= 0 || it.weeks.isEmpty() || data.week in it.weeks }
    return WidgetCourseGridLayout.INSTANCE.layout(current, if (data.showNonCurrentWeek) other else emptyList())
}

private fun barFill(opacity: Double): ColorProvider =
    ColorProvider(day = WIDGET_FILL_DAY.copy(alpha = opacity.toFloat()), night = WIDGET_FILL_NIGHT.copy(alpha = opacity.toFloat()))

@Composable
private fun WeekCoursesContent(data: WidgetData) {
    val context = LocalContext.current
    val config = data.themeConfig
    val fontScale = (config?.fontScale ?: 1.0).toFloat()
    val days = shownWeekdays(data)
    val pieces = weekCoursePieces(data)
    val slotBySection = data.timeSlots.associateBy { it.section }
    val sections = maxOf(data.timeSlots.maxOfOrNull { it.section } ?: 0, pieces.maxOfOrNull { it.endSection } ?: 0, 1)
    val headerHeight = if (data.showHeader) 22f else 0f
    // The section rows share the height left under the header and the week bar.
    val cellHeight = ((LocalSize.current.height.value - 16f - headerHeight - 30f) / sections).coerceAtLeast(12f)
    val timeWidth = WIDGET_TIME_COLUMN_WIDTH_DP * fontScale

    Box(modifier = GlanceModifier.fillMaxSize().cornerRadius(16.dp).clickable(actionStartActivity(widgetOpenAppIntent(context)))) {
        ThemedListWidgetBackground(config)
        Column(modifier = GlanceModifier.fillMaxSize().padding(8.dp)) {
            if (data.showHeader) WeekHeader(data, fontScale)
            // 星期栏：月份 + 每天的星期与日期（今天高亮，节日替代日期）
            val barInk = widgetChromeInk((config?.weekBarContentOpacity ?: 1.0).toFloat())
            Row(
                modifier = GlanceModifier.fillMaxWidth().height(30.dp).background(barFill(config?.weekBarBgOpacity ?: 0.2)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = GlanceModifier.width(timeWidth.dp), contentAlignment = Alignment.Center) {
                    Text(text = if (data.currentMonth > 0) "${data.currentMonth}月" else "", style = TextStyle(color = barInk, fontSize = (10 * fontScale).sp))
                }
                for (day in days) {
                    val date = data.weekDates.firstOrNull { it.weekday == day }
                    val ink = if (date?.isToday == true) widgetAccent((config?.weekBarContentOpacity ?: 1.0).toFloat()) else barInk
                    Column(modifier = GlanceModifier.defaultWeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = "周${WEEKDAY_LABELS[day - 1]}", style = TextStyle(color = ink, fontSize = (10 * fontScale).sp, fontWeight = FontWeight.Medium))
                        if (date != null) {
                            Text(text = date.festival.ifEmpty { "${date.month}/${date.day}" }, style = TextStyle(color = ink, fontSize = (9 * fontScale).sp), maxLines = 1)
                        }
                    }
                }
            }
            Row(modifier = GlanceModifier.fillMaxWidth()) {
                // 节次栏
                val timeInk = widgetChromeInk((config?.timeBarContentOpacity ?: 1.0).toFloat())
                Column(modifier = GlanceModifier.width(timeWidth.dp).background(barFill(config?.timeBarBgOpacity ?: 0.2))) {
                    for (section in 1..sections) {
                        Column(modifier = GlanceModifier.height(cellHeight.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            WidgetTimeCell("$section", timeInk, fontScale)
                            val slot = slotBySection[section]
                            if (data.showTimeBarTime && slot != null) {
                                Text(text = slot.startTime, style = TextStyle(color = timeInk, fontSize = (8 * fontScale).sp))
                                Text(text = slot.endTime, style = TextStyle(color = timeInk, fontSize = (8 * fontScale).sp))
                            }
                        }
                    }
                }
                for (day in days) {
                    val dayPieces = pieces.filter { it.course.weekday == day }
                    Column(modifier = GlanceModifier.defaultWeight()) {
                        var section = 1
                        while (section <= sections) {
                            val piece = dayPieces.firstOrNull { it.startSection == section }
                            if (piece == null) {
                                Spacer(GlanceModifier.height(cellHeight.dp))
                                section++
                            } else {
                                CourseCell(piece, cellHeight * piece.sections, data, slotBySection)
                                section = piece.endSection + 1
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun WeekHeader(data: WidgetData, fontScale: Float) {
    val opacity = (data.themeConfig?.headerContentOpacity ?: 1.0).toFloat()
    Row(modifier = GlanceModifier.fillMaxWidth().height(22.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = if (data.week > 0) "第${data.week}周" else "本周",
            style = TextStyle(color = widgetChromeInk(opacity), fontSize = (13 * fontScale).sp, fontWeight = FontWeight.Bold),
        )
        Spacer(GlanceModifier.width(6.dp))
        Text(text = data.weekDateRange, style = TextStyle(color = widgetChromeInk(opacity, true), fontSize = (11 * fontScale).sp), maxLines = 1)
        Spacer(GlanceModifier.defaultWeight())
        // The week hint: the term countdown while it runs (soon), otherwise the course count (idle).
        val countdownDays = data.countdownDays
        if (countdownDays != null && countdownDays > 0) {
            Text(text = "距开学${countdownDays}天", style = TextStyle(color = weekHintSoon(opacity), fontSize = (11 * fontScale).sp, fontWeight = FontWeight.Medium))
        } else {
            Text(text = "共${data.totalCourses}门", style = TextStyle(color = weekHintIdle(opacity), fontSize = (11 * fontScale).sp))
        }
    }
}

@Composable
private fun CourseCell(piece: WidgetCoursePiece, heightDp: Float, data: WidgetData, slotBySection: Map<Int, TimeSlotInfo>) {
    val config = data.themeConfig
    val course = piece.displayCourse
    val bgOp = (config?.cellBgOpacity ?: 0.9).toFloat()
    val contentOp = (config?.cellContentOpacity ?: 1.0).toFloat()
    val fontScale = (config?.fontScale ?: 1.0).toFloat()
    val color = parseThemeColor(course.backgroundColor)
    // Current-week cells take the course colour; other weeks' courses sit greyed in the gaps.
    val bg = if (piece.isCurrentWeek) {
        ColorProvider(color.copy(alpha = bgOp))
    } else {
        ColorProvider(day = Color(0xFFC5C9CE).copy(alpha = 0.5f * bgOp), night = Color(0xFF4A4E52).copy(alpha = 0.5f * bgOp))
    }
    // With auto contrast on, a light course colour gets dark text instead of white.
    val ink = when {
        !piece.isCurrentWeek -> listCardInk(true, contentOp, true)
        config?.enableTextAutoContrast != false && color.luminance() > 0.6f -> ColorProvider(Color(0xFF1A1D21).copy(alpha = contentOp))
        else -> ColorProvider(Color.White.copy(alpha = contentOp))
    }
    val small = TextStyle(color = ink, fontSize = (9 * fontScale).sp, textAlign = TextAlign.Center)

    Box(modifier = GlanceModifier.fillMaxWidth().height(heightDp.dp).padding(1.dp)) {
        Box(modifier = GlanceModifier.fillMaxSize().background(bg).cornerRadius((config?.cornerRadius ?: 4.0).toFloat().dp)) {
            Column(modifier = GlanceModifier.fillMaxSize().padding(2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = if (piece.isCurrentWeek) course.name else "[非本周]${course.name}",
                    style = TextStyle(color = ink, fontSize = (10 * fontScale).sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
                    maxLines = 3,
                )
                if (course.location.isNotEmpty()) Text(text = "@${course.location}", style = small, maxLines = 2)
                val start = slotBySection[course.startSection]?.startTime.orEmpty()
                val end = slotBySection[course.endSection]?.endTime.orEmpty()
                if (data.showCourseTime && start.isNotEmpty() && end.isNotEmpty()) Text(text = "$start-$end", style = small, maxLines = 1)
                if (data.showCourseTag && course.tag.isNotEmpty()) Text(text = course.tag, style = small, maxLines = 1)
            }
            CourseCornerMarks(
                showNote = WidgetCourseNote.INSTANCE.hasNote(course.note, course.weekNotes, data.week),
                showConflict = piece.conflictCount > 0,
                strong = piece.isCurrentWeek,
                scale = contentOp,
            )
        }
    }
}
