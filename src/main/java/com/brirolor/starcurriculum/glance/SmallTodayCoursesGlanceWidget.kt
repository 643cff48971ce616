/*
 * Draws a home-screen widget that lists one day's courses. provideGlance reads the home_widget
 * state, and GlanceContent takes the JSON stored under "today_courses_data" and passes it through
 * parseData. The result then goes to recomputeCourses, which checks it against the current clock:
 * it relabels tomorrow's data as today's, rebuilds the day from "week_courses_data" in
 * SharedPreferences when the data is stale, marks finished courses and can switch to the next day.
 * SmallContent then draws one of three views: a placeholder when there is no data, an empty-day
 * message, or a header above a scrolling list of course cards. Tapping any of them opens
 * MainActivity.
 */
package com.brirolor.starcurriculum.glance

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.itemsIndexed
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.color.ColorProvider
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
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
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.brirolor.starcurriculum.MainActivity
import es.antonborri.home_widget.HomeWidgetGlanceState
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.CancellationException
import java.util.Locale

/**
 * 今日课程小格子 Glance Widget
 *
 * - 有课：课程列表（名称 + 时间 + 地点/教师）
 * - 无课：空状态提示
 * - 点击：打开 App
 */
class SmallTodayCoursesGlanceWidget : GlanceAppWidget() {

    /**
     * Exact mode composes the content for the widget's exact current size and composes it again
     * whenever that size changes.
     */
    override val sizeMode = SizeMode.Exact

    /**
     * currentState<HomeWidgetGlanceState>() inside provideGlance only works because this
     * definition supplies that state type.
     */
    override val stateDefinition = HomeWidgetGlanceStateDefinition()

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // If building the normal content throws, a second provideContent shows the awaiting
        // placeholder. A failure there is only logged. Cancellation, which ends every session, is
        // rethrown.
        try {
            provideContent {
                RenderFreshOnEachUpdate {
                    val state = currentState<HomeWidgetGlanceState>()
                    GlanceContent(context, state)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.e("SmallTodayCourses", "provideGlance 异常: ${e.message}", e)
            // 正常渲染失败时退回到等待占位
            try {
                provideContent {
                    WidgetAwaitingContent(LocalContext.current)
                }
            } catch (e2: Throwable) {
                Log.e("SmallTodayCourses", "provideGlance fallback 也失败: ${e2.message}", e2)
            }
        }
    }

    @Composable
    private fun GlanceContent(context: Context, currentState: HomeWidgetGlanceState) {
        // A failure while reading the stored JSON is logged and turned into null, so composition
        // still goes on and reaches the placeholder instead of throwing.
        val json: String? = try {
            glanceWidgetJson(context, currentState, "today_courses_data")
        } catch (e: Exception) {
            Log.e("SmallTodayCourses", "GlanceContent 获取数据异常: ${e.message}", e)
            null
        }
        // Only the first 100 characters are logged, which keeps large payloads out of logcat.
        Log.d("SmallTodayCourses", "小格子数据: ${json?.take(100) ?: "null"}")
        // A missing string and a string that fails to parse both give null here, and SmallContent
        // shows the awaiting view for null.
        val courseData = json?.let { parseData(it) }

        // recomputeCourses runs on every composition, so the past flags and the day rollover
        // follow the clock at render time, not the time the JSON was written.
        SmallContent(courseData?.let { recomputeCourses(it, context) })
    }

    @Composable
    private fun SmallContent(data: SmallCourseData?) {
        val ctx = LocalContext.current
        // null comes from missing or unparseable data; recomputeCourses itself always returns a
        // value, so it never produces null here.
        if (data == null) {
            WidgetAwaitingContent(ctx)
            return
        }
        val config = data.themeConfig
        // Theme values are stored as Double and converted to Float for the text and ink helpers; a
        // missing config means full opacity and unscaled fonts.
        val headerOpacity = (config?.headerContentOpacity ?: 1.0).toFloat()
        val fontScale = (config?.fontScale ?: 1.0).toFloat()
        val headerInk = widgetChromeInk(headerOpacity)
        val accentInk = widgetChromeInk(headerOpacity, true)
        widgetAccent()

        // The same action is attached to the empty state, the header row and every card. NEW_TASK
        // is required to start an activity from outside an activity context, and CLEAR_TOP with
        // SINGLE_TOP brings an existing MainActivity to the front instead of stacking a new copy.
        val openAppAction = actionStartActivity(
            Intent(ctx, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        )

        GlanceTheme {
            // Box draws its children in order, so the themed background lies underneath and the
            // padded content sits on top, all clipped to 16dp corners.
            Box(modifier = GlanceModifier.fillMaxSize().cornerRadius(16.dp)) {
                ThemedListWidgetBackground(config)
                Box(modifier = GlanceModifier.fillMaxSize().padding(12.dp)) {
                    when {
                        data.courses.isEmpty() -> {
                            Column(
                                modifier = GlanceModifier.fillMaxSize()
                                    .clickable(openAppAction),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // isTomorrow chooses both the emoji and the label, so an empty
                                // next day and an empty current day look different.
                                val emptyEmoji =
                                    if (data.isTomorrow) "😴" else "🎉"
                                Text(
                                    text = emptyEmoji,
                                    style = TextStyle(fontSize = 28.sp),
                                )
                                Spacer(GlanceModifier.height(4.dp))
                                val emptyText =
                                    if (data.isTomorrow) "明天无课" else "今天无课"
                                Text(
                                    text = emptyText,
                                    style = TextStyle(
                                        fontSize = 13.sp,
                                        color = headerInk,
                                        fontWeight = FontWeight.Medium,
                                    ),
                                )
                            }
                        }

                        else -> {
                            Column(modifier = GlanceModifier.fillMaxSize()) {
                                // 标题行：日期 + 开学倒计时或课程数
                                Row(
                                    modifier = GlanceModifier.fillMaxWidth()
                                        .clickable(openAppAction),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        text = data.dateText,
                                        style = TextStyle(
                                            fontSize = (12 * fontScale).sp,
                                            color = headerInk,
                                            fontWeight = FontWeight.Medium,
                                        ),
                                    )
                                    // The weighted spacer takes up the free width, which pushes
                                    // the countdown or count text to the right edge.
                                    Spacer(GlanceModifier.defaultWeight())
                                    val countdownDays = data.countdownDays
                                    // The countdown is shown only when it is positive. Null, zero
                                    // or a negative value falls back to the course count:
                                    // countdownDays=3 shows "距开学3天", and without it two courses
                                    // show "2门".
                                    if (countdownDays != null && countdownDays > 0) {
                                        Text(
                                            text = "距开学${countdownDays}天",
                                            style = TextStyle(
                                                fontSize = (12 * fontScale).sp,
                                                color = widgetAccent(),
                                                fontWeight = FontWeight.Medium,
                                            ),
                                        )
                                    } else {
                                        Text(
                                            text = "${data.courses.size}门",
                                            style = TextStyle(
                                                fontSize = (12 * fontScale).sp,
                                                color = accentInk,
                                            ),
                                        )
                                    }
                                }
                                Spacer(GlanceModifier.height(6.dp))
                                // A lazy list lets the cards scroll when there are more than fit
                                // in the widget's height.
                                LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
                                    itemsIndexed(data.courses) { idx, course ->
                                        Column(
                                            modifier = GlanceModifier.clickable(openAppAction),
                                        ) {
                                            // The 4dp gap goes only between cards, never above the
                                            // first one.
                                            if (idx > 0) {
                                                Spacer(GlanceModifier.height(4.dp))
                                            }
                                            SmallCourseItem(
                                                course = course,
                                                isTomorrow = data.isTomorrow,
                                                showTimeBarTime = data.showTimeBarTime,
                                                themeConfig = config,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun SmallCourseItem(
        course: SmallCourseInfo,
        isTomorrow: Boolean,
        showTimeBarTime: Boolean,
        themeConfig: WidgetThemeConfig? = null,
    ) {
        // Tomorrow's courses are never drawn as past, whatever their stored flag says.
        val isPast = if (isTomorrow) false else course.isPast
        // cellOp only affects the card plate, while contentOp scales the side bar's alpha and,
        // through listCardInk, the text colours.
        val cellOp = (themeConfig?.cellBgOpacity ?: 1.0).toFloat()
        val contentOp = (themeConfig?.cellContentOpacity ?: 1.0).toFloat()
        val cornerRadius = (themeConfig?.cornerRadius ?: 6.0).toFloat()
        val fontScale = (themeConfig?.fontScale ?: 1.0).toFloat()

        // Past cards get a fixed grey bar with day and night variants. Its alpha is 0.7 times
        // contentOp, so contentOp 0.5 gives 0.35.
        val cardBg = if (isPast) {
            ColorProvider(
                day = Color(0xFFC5C9CE).copy(alpha = 0.7f * contentOp),
                night = Color(0xFF4A4E52).copy(alpha = 0.7f * contentOp),
            )
        } else {
            // Current and upcoming cards use the course's own colour at 0.88 times contentOp;
            // parseColor supplies a fixed blue when the string can't be parsed.
            val base = parseColor(course.backgroundColor)
            ColorProvider(base.copy(alpha = 0.88f * contentOp))
        }
        val plate = listCardPlate(isPast, cellOp)
        val titleInk = listCardInk(isPast, contentOp)
        val metaInk = listCardInk(isPast, contentOp, true)

        Box(
            modifier = GlanceModifier.fillMaxWidth().background(plate)
                .cornerRadius(cornerRadius.dp),
        ) {
            // This is drawn before the Row inside the Box, so it sits underneath the card content.
            ListItemWidthFiller()
            // The Row holds a 3dp coloured strip that fills the card height, followed by the
            // weighted text column.
            Row(modifier = GlanceModifier.fillMaxWidth()) {
                // 左侧边条
                Spacer(
                    modifier = GlanceModifier.width(3.dp).fillMaxHeight().background(cardBg),
                )

                // 内容
                Column(
                    modifier = GlanceModifier.defaultWeight()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                ) {
                    Text(
                        text = course.name,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = (13 * fontScale).sp,
                            color = titleInk,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                    // With showTimeBarTime true the line reads, for example, "08:00-09:35 · 1-2",
                    // and with it false it reads "第1-2节". Empty times still leave the "-" and "·"
                    // separators.
                    Text(
                        text = if (showTimeBarTime) {
                            "${course.startTime}-${course.endTime} · ${course.startSection}-${course.endSection}"
                        } else {
                            "第${course.startSection}-${course.endSection}节"
                        },
                        style = TextStyle(
                            fontSize = (12 * fontScale).sp,
                            color = metaInk,
                        ),
                    )
                    // 地点 · 教师
                    val detailParts = listOfNotNull(
                        course.location.ifEmpty { null },
                        course.teacher.ifEmpty { null }
                    ).joinToString(" · ")
                    // The line is skipped when both location and teacher are empty. Location
                    // "A101" with no teacher gives just "A101", with no separator.
                    if (detailParts.isNotEmpty()) {
                        Text(
                            text = detailParts,
                            style = TextStyle(
                                fontSize = (12 * fontScale).sp,
                                color = metaInk,
                            ),
                            maxLines = 2,
                        )
                    }
                    // 调课/补课专用行
                    if (course.noteLine.isNotEmpty()) {
                        // noteLine comes from WidgetCourseNote, and an empty string leaves this
                        // row out entirely.
                        Text(
                            text = course.noteLine,
                            maxLines = 1,
                            style = TextStyle(
                                fontSize = (11 * fontScale).sp,
                                color = metaInk,
                            ),
                        )
                    }
                }
            }
        }
    }

    // ==================== 解析 ====================

    /** 从周课表缓存推算当天课程 */
    private fun loadSmallTodayCoursesFromWeekData(context: Context, calendar: Calendar): SmallCourseData? {
        // Any failure while reading or parsing the JSON lands in the catch below and yields null,
        // which makes recomputeCourses show the refresh prompt.
        return try {
            // Null is returned when the stored key or its "courses" array is absent, so a missing
            // cache is treated like a failed one.
            val prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
            val raw = prefs.getString("week_courses_data", null) ?: return null
            val root = JSONObject(raw)
            val coursesArr = root.optJSONArray("courses") ?: return null
            val timeSlots = root.optJSONArray("timeSlots")

            // Maps from section number to time. A slot without "section" is stored under 0, and a
            // later slot with the same section overwrites an earlier one.
            val startTimeBySection = mutableMapOf<Int, String>()
            val endTimeBySection = mutableMapOf<Int, String>()
            if (timeSlots != null) {
                for (i in 0 until timeSlots.length()) {
                    val slot = timeSlots.getJSONObject(i)
                    val section = slot.optInt("section", 0)
                    startTimeBySection[section] = slot.optString("startTime", "")
                    endTimeBySection[section] = slot.optString("endTime", "")
                }
            }

            val cal = calendar
            // Converts Calendar's Sunday=1…Saturday=7 to Monday=1…Sunday=7, the numbering the
            // "weekday" fields are compared against: Sunday 1 becomes 7, Monday 2 becomes 1.
            val todayWeekday = cal.get(Calendar.DAY_OF_WEEK).let { if (it == 1) 7 else it - 1 }
            val startDate = root.optString("startDate", "")
            // The stored "week" stays in use when startDate is missing or can't be parsed.
            var currentWeek = root.optInt("week", 0)
            if (startDate.isNotEmpty()) {
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    // substring(0, 10) keeps only the date part of a longer timestamp; a shorter
                    // string throws, the catch swallows it, and the stored week remains.
                    val d = sdf.parse(startDate.substring(0, 10))
                    if (d != null) {
                        // The elapsed time is divided by one day's milliseconds, and integer
                        // division drops any partial day. Days 0–6 give week 1, and day 15 gives
                        // 15/7+1 = week 3. Any day before the start date also gives week 1.
                        val days = (cal.timeInMillis - d.time) / (24 * 60 * 60 * 1000L)
                        currentWeek = if (days < 0) 1 else ((days / 7) + 1).toInt()
                    }
                } catch (_: Exception) {}
            }

            val todayCourses = mutableListOf<SmallCourseInfo>()
            for (i in 0 until coursesArr.length()) {
                val c = coursesArr.getJSONObject(i)
                val weekday = c.optInt("weekday", 0)
                val weeks = c.optJSONArray("weeks")
                // A course without a "weeks" array, or a non-positive current week, counts as
                // running in every week.
                val inWeek = if (weeks == null || currentWeek <= 0) true else {
                    var found = false
                    for (j in 0 until weeks.length()) {
                        if (weeks.optInt(j) == currentWeek) { found = true; break }
                    }
                    found
                }
                if (weekday != todayWeekday || !inWeek) continue

                val startSection = c.optInt("startSection", 0)
                val endSection = c.optInt("endSection", 0)
                // The start time is looked up by startSection and the end time by endSection, so a
                // two-section course spans from the first slot's start to the last slot's end; an
                // unknown section gives "".
                todayCourses.add(SmallCourseInfo(
                    name = c.optString("name", ""),
                    startTime = startTimeBySection[startSection] ?: "",
                    endTime = endTimeBySection[endSection] ?: "",
                    startSection = startSection,
                    endSection = endSection,
                    location = c.optString("location", ""),
                    teacher = c.optString("teacher", ""),
                    backgroundColor = c.optString("backgroundColor", "#90CAF9"),
                    isPast = false,
                    noteLine = WidgetCourseNote.INSTANCE.resolvedLine(c, currentWeek),
                ))
            }
            // The order is by start section only; recomputeCourses later re-sorts so that
            // unfinished courses come first.
            todayCourses.sortBy { it.startSection }

            val todayMonth = cal.get(Calendar.MONTH) + 1
            val todayDay = cal.get(Calendar.DAY_OF_MONTH)
            // Uses the same yyyy-MM-dd pattern as todayDateStr in recomputeCourses, and both
            // dataDate and targetDate get this date, so the rebuilt data is never seen as stale on
            // the same day.
            val todayDate = String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), todayMonth, todayDay)
            // No themeConfig or countdownDays is set here; the caller copies the theme over from
            // the original data.
            SmallCourseData(
                dateText = "${todayMonth}月${todayDay}日",
                isTomorrow = false,
                courses = todayCourses,
                showTimeBarTime = root.optBoolean("showTimeBarTime", true),
                weekNumber = currentWeek,
                dataDate = todayDate,
                targetDate = todayDate,
            )
        } catch (e: Exception) {
            Log.e("SmallTodayCourses", "小格子从周课表缓存加载当天课程失败: ${e.message}")
            null
        }
    }

    /**
     * Works like the current-day loader, but for the next calendar day, and marks the result with
     * isTomorrow so the list is drawn without past styling.
     */
    private fun loadSmallTomorrowCourses(context: Context, calendar: Calendar): SmallCourseData? {
        return try {
            val prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
            val raw = prefs.getString("week_courses_data", null) ?: return null
            val root = JSONObject(raw)
            val coursesArr = root.optJSONArray("courses") ?: return null
            val timeSlots = root.optJSONArray("timeSlots")

            val startTimeBySection = mutableMapOf<Int, String>()
            val endTimeBySection = mutableMapOf<Int, String>()
            if (timeSlots != null) {
                for (i in 0 until timeSlots.length()) {
                    val slot = timeSlots.getJSONObject(i)
                    val section = slot.optInt("section", 0)
                    startTimeBySection[section] = slot.optString("startTime", "")
                    endTimeBySection[section] = slot.optString("endTime", "")
                }
            }

            // Cloning keeps the caller's calendar unchanged, and add() rolls over month and year
            // ends.
            val tomorrowCal = calendar.clone() as Calendar
            tomorrowCal.add(Calendar.DAY_OF_MONTH, 1)
            val todayWeekday = tomorrowCal.get(Calendar.DAY_OF_WEEK).let { if (it == 1) 7 else it - 1 }

            val startWeek = root.optInt("week", 0)
            val startDateStr = root.optString("startDate", "")
            var currentWeek = startWeek
            if (startDateStr.isNotEmpty()) {
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val d = sdf.parse(startDateStr.substring(0, 10))
                    if (d != null) {
                        // The week is computed from tomorrow's date, so a Sunday-to-Monday step
                        // can move into the next teaching week and change which courses match.
                        val days = (tomorrowCal.timeInMillis - d.time) / (24 * 60 * 60 * 1000L)
                        currentWeek = if (days < 0) 1 else ((days / 7) + 1).toInt()
                    }
                } catch (_: Exception) {}
            }

            val tomorrowCourses = mutableListOf<SmallCourseInfo>()
            for (i in 0 until coursesArr.length()) {
                val c = coursesArr.getJSONObject(i)
                val weekday = c.optInt("weekday", 0)
                val weeks = c.optJSONArray("weeks")
                val inWeek = if (weeks == null || currentWeek <= 0) true else {
                    var found = false
                    for (j in 0 until weeks.length()) {
                        if (weeks.optInt(j) == currentWeek) { found = true; break }
                    }
                    found
                }
                if (weekday != todayWeekday || !inWeek) continue

                val startSection = c.optInt("startSection", 0)
                val endSection = c.optInt("endSection", 0)
                tomorrowCourses.add(SmallCourseInfo(
                    name = c.optString("name", ""),
                    startTime = startTimeBySection[startSection] ?: "",
                    endTime = endTimeBySection[endSection] ?: "",
                    startSection = startSection,
                    endSection = endSection,
                    location = c.optString("location", ""),
                    teacher = c.optString("teacher", ""),
                    backgroundColor = c.optString("backgroundColor", "#90CAF9"),
                    isPast = false,
                    noteLine = WidgetCourseNote.INSTANCE.resolvedLine(c, currentWeek),
                ))
            }
            tomorrowCourses.sortBy { it.startSection }

            // dataDate holds today's date and targetDate tomorrow's, which is the pair that
            // recomputeCourses' rollover check matches once the next day arrives.
            SmallCourseData(
                dateText = "明天 ${tomorrowCal.get(Calendar.MONTH) + 1}月${tomorrowCal.get(Calendar.DAY_OF_MONTH)}日",
                isTomorrow = true,
                courses = tomorrowCourses,
                showTimeBarTime = root.optBoolean("showTimeBarTime", true),
                weekNumber = startWeek,
                dataDate = String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)),
                targetDate = String.format("%d-%02d-%02d", tomorrowCal.get(Calendar.YEAR), tomorrowCal.get(Calendar.MONTH) + 1, tomorrowCal.get(Calendar.DAY_OF_MONTH)),
            )
        } catch (e: Exception) {
            Log.e("SmallTodayCourses", "小格子加载明天课程失败: ${e.message}")
            null
        }
    }

    /**
     * A "#" is added when it is missing, so "90CAF9" parses as "#90CAF9"; any string Android's
     * parser rejects falls back to a fixed blue.
     */
    private fun parseColor(colorStr: String): Color {
        return try {
            Color(android.graphics.Color.parseColor(
                if (colorStr.startsWith("#")) colorStr else "#$colorStr"
            ))
        } catch (_: Exception) {
            Color(0xFF3D8BE4)
        }
    }

    // ==================== 数据解析 ====================

    private fun parseData(json: String): SmallCourseData? {
        // Unlike the week-cache loaders, missing sections default to 1 here and the default colour
        // is different. A missing courses array gives an empty list and therefore the empty-day
        // view, while a non-object entry fails the whole parse.
        return try {
            val root = JSONObject(json)
            val dateText = root.optString("dateText", "今天")
            val isTomorrow = root.optBoolean("isTomorrow", false)
            val coursesArr = root.optJSONArray("courses") ?: JSONArray()

            val courses = mutableListOf<SmallCourseInfo>()
            for (i in 0 until coursesArr.length()) {
                val c = coursesArr.getJSONObject(i)
                courses.add(SmallCourseInfo(
                    name = c.optString("name", ""),
                    startTime = c.optString("startTime", ""),
                    endTime = c.optString("endTime", ""),
                    startSection = c.optInt("startSection", 1),
                    endSection = c.optInt("endSection", 1),
                    location = c.optString("location", ""),
                    teacher = c.optString("teacher", ""),
                    backgroundColor = c.optString("backgroundColor", "#2196F3"),
                    isPast = c.optBoolean("isPast", false),
                    noteLine = WidgetCourseNote.INSTANCE.resolvedLine(c, root.optInt("weekNumber", 0)),
                ))
            }

            val showTimeBarTime = root.optBoolean("showTimeBarTime", true)
            val week = root.optInt("weekNumber", 0)
            // has() plus isNull() tells an absent or JSON-null countdown, which becomes null,
            // apart from a real 0.
            val countdownDays = if (root.has("countdownDays") && !root.isNull("countdownDays")) root.optInt("countdownDays", 0) else null
            val dataDate = root.optString("dataDate", "")
            val targetDate = root.optString("targetDate", "")
            // The small-widget theme takes priority, and the shared themeConfig is used only when
            // it is missing or parses to null.
            val smallConfig = parseWidgetThemeConfig(root.optJSONObject("smallThemeConfig"))
            val themeConfig = smallConfig ?: parseWidgetThemeConfig(root.optJSONObject("themeConfig"))
            SmallCourseData(
                dateText = dateText, isTomorrow = isTomorrow, courses = courses,
                showTimeBarTime = showTimeBarTime, weekNumber = week,
                countdownDays = countdownDays, dataDate = dataDate, targetDate = targetDate,
                themeConfig = themeConfig,
            )
        } catch (e: Exception) {
            // Any parse failure is logged with its stack trace and returned as null, which leads
            // to the awaiting placeholder.
            Log.e("SmallTodayCourses", "解析失败: ${e.message}", e)
            null
        }
    }

    /**
     * 重算课程状态
     * - 跨日检测：明天数据切换为今天，或从 week_courses_data 重新推算当天课程
     * - 时间段映射修正、过去判定与排序
     * - 今日课程全部结束时切换到明天课程
     */
    private fun recomputeCourses(data: SmallCourseData, context: Context? = null): SmallCourseData {
        // The current time is read once, so the date string, the past checks and the tomorrow load
        // all use the same instant.
        val today = Calendar.getInstance()
        val todayDateStr = String.format("%d-%02d-%02d",
            today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))

        var effective = data

        // ① 跨日检测：明天 → 今天，或从 week_courses_data 重新生成
        if (data.dataDate.isNotEmpty() && data.dataDate != todayDateStr) {
            Log.d("SmallTodayCourses", "小格子跨日检测: dataDate=${data.dataDate}, today=$todayDateStr, targetDate=${data.targetDate}")
            // For data written on one day with isTomorrow set and targetDate equal to the next
            // day, rendering on that next day relabels it as today. Its courses are kept, and
            // their past flags are recomputed below.
            if (data.isTomorrow && data.targetDate == todayDateStr) {
                effective = effective.copy(
                    dateText = "${today.get(Calendar.MONTH) + 1}月${today.get(Calendar.DAY_OF_MONTH)}日",
                    isTomorrow = false,
                    dataDate = todayDateStr,
                )
                Log.d("SmallTodayCourses", "小格子跨日切换: 明天课程 -> 今天课程")
            } else if (data.isTomorrow && data.targetDate == todayDateStr) {
                effective = data
            } else {
                // Otherwise the current day is rebuilt from the week cache, keeping the theme from
                // the original JSON because the loader does not set one.
                if (context != null) {
                    val todayData = loadSmallTodayCoursesFromWeekData(context, today)
                    if (todayData != null) {
                        Log.d("SmallTodayCourses", "小格子跨日重算: 从 week_courses_data 加载当天课程 ${todayData.courses.size}门")
                        effective = todayData.copy(themeConfig = data.themeConfig)
                    } else {
                        // The early return skips the remaining steps. dataDate stays old, so every
                        // later render takes this same path until new data is written.
                        effective = data.copy(dateText = "请打开应用刷新", isTomorrow = false, courses = emptyList())
                        Log.d("SmallTodayCourses", "小格子数据已过期且无法从缓存重算，显示空状态")
                        return effective
                    }
                } else {
                    effective = data.copy(dateText = "请打开应用刷新", isTomorrow = false, courses = emptyList())
                    Log.d("SmallTodayCourses", "小格子数据已过期(无context)，显示空状态")
                    return effective
                }
            }
        }

        // ② 时间段映射修正
        val tm = if (context != null) loadWeekTimeSlotMaps(context) else null
        if (tm != null) {
            effective = effective.copy(
                courses = effective.courses.map { course ->
                    course.copy(
                        startTime = tm.startBySection[course.startSection] ?: course.startTime,
                        endTime = tm.endBySection[course.endSection] ?: course.endTime,
                    )
                },
            )
        }

        // Next-day data skips the past marking, the switch to the next day and the hide filter.
        if (effective.isTomorrow) return effective

        // ③ 过去判定 → ④ 排序（未结束在前，再按节次）
        val nowMinutes = today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE)
        var sortedCourses = effective.courses.map { course ->
            val endMins = parseTimeToMinutes(course.endTime)
            // A course is past once the current minute reaches its end. An end of "09:35" is 575,
            // so the course is past from 09:35 on; an unparseable end keeps the stored flag.
            val isPast = if (endMins >= 0) nowMinutes >= endMins else course.isPast
            course.copy(isPast = isPast)
        }.sortedWith(compareBy({ it.isPast }, { it.startSection }))

        // 所有课程已结束 → 切换到明天课程
        val allPast = sortedCourses.isNotEmpty() && sortedCourses.all { it.isPast }
        // When the next day can't be loaded, or there is no context, the code falls through and
        // keeps showing today's finished list.
        if (allPast && context != null) {
            val tmrData = loadSmallTomorrowCourses(context, today)
            if (tmrData != null) {
                Log.d("SmallTodayCourses", "小格子：今日课程全部结束，切换到明天: ${tmrData.courses.size}门")
                // The next day's data is returned as loaded, with only the theme carried over; the
                // hide filter below does not apply to it.
                return tmrData.copy(themeConfig = effective.themeConfig)
            }
        }

        // ⑤ hideFinishedCourses：隐藏已上完的课程
        if (effective.themeConfig?.hideFinishedCourses == true) {
            // This runs after the all-past check, so if every course is done and the next day
            // could not be loaded, the list becomes empty and the empty-day view appears.
            sortedCourses = sortedCourses.filter { !it.isPast }
        }

        // The courses are replaced with the flagged, sorted and possibly filtered list, and all
        // other fields are kept as they are.
        return effective.copy(courses = sortedCourses)
    }

    /** 时间字符串（HH:mm）转换为午夜起点的分钟数，解析失败返回 -1 */
    private fun parseTimeToMinutes(time: String): Int {
        // Splits on ":" and uses the first two parts, so "8:05" gives 485 and "08:00:30" gives
        // 480. A string with no colon or with non-numeric parts gives -1, and values are not
        // range-checked, so "25:00" gives 1500.
        return try {
            val parts = time.split(":")
            if (parts.size >= 2) {
                parts[0].trim().toInt() * 60 + parts[1].trim().toInt()
            } else -1
        } catch (_: Exception) { -1 }
    }

}
