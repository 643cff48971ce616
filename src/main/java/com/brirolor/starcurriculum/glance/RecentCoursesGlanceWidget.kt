/*
 * Shows a home-screen widget with two side-by-side lists: today's and tomorrow's courses.
 * provideGlance reads a JSON snapshot stored under DATA_KEY and parses it into RecentCoursesData.
 * recomputeRecentCourses then adjusts the snapshot to the current clock. When the date has moved
 * on, it shifts or rebuilds the lists from the cached week timetable at "week_courses_data" in
 * SharedPreferences. It also realigns start and end times to the latest section slots and greys
 * out courses that have ended. RecentCoursesContent, DayColumn and CompactCourseItem draw the
 * result. EmptyContent appears whenever no snapshot can be read or parsed.
 */
package com.brirolor.starcurriculum.glance

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.Action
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
import java.util.Locale
import java.util.concurrent.CancellationException

class RecentCoursesGlanceWidget : GlanceAppWidget() {
        /**
         * Exact size mode makes LocalSize report the widget's real size, which
         * RecentCoursesContent compares against 200dp to pick the compact item padding.
         */
        override val sizeMode = SizeMode.Exact

        /**
         * This state definition is what lets currentState<HomeWidgetGlanceState>() in
         * provideGlance return the data stored through the home_widget plugin.
         */
        override val stateDefinition = HomeWidgetGlanceStateDefinition()

        /**
         * Derives the teaching week for the given day from the cached "startDate". Example: a
         * start date 10 days before the calendar's time gives 10 / 7 = 1, plus 1, so week 2. A day
         * before the start date yields 1. When startDate is shorter than 10 characters it uses the
         * stored "week", and defaultWeek if that is absent too. A null context, a missing cache,
         * an unparsable date or any JSON error all return defaultWeek.
         */
        private fun computeWeekNumber(context: Context?, calendar: Calendar, defaultWeek: Int): Int {
            return try {
                if (context == null) return defaultWeek
                val prefs = context.getSharedPreferences(
                    "HomeWidgetPreferences",
                    android.content.Context.MODE_PRIVATE
                )
                val weekData = prefs.getString("week_courses_data", null) ?: return defaultWeek
                val json = JSONObject(weekData)
                val startDateStr = json.optString("startDate", "")
                // The length check keeps substring(0, 10) in range; a longer value that carries a
                // time part is cut down to its date part.
                if (startDateStr.length >= 10) {
                    val fmt = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val startDate = fmt.parse(startDateStr.substring(0, 10)) ?: return defaultWeek
                    // Integer division truncates, so a partial day is dropped: 13 days and 23
                    // hours after the start counts as 13 days, which is still week 2.
                    val daysDiff = (calendar.timeInMillis - startDate.time) / (1000L * 60 * 60 * 24)
                    if (daysDiff < 0) 1 else ((daysDiff / 7) + 1).toInt()
                } else {
                    json.optInt("week", defaultWeek)
                }
            } catch (e: Exception) {
                android.util.Log.e("RecentCoursesWidget", "计算周次失败: ${e.message}")
                defaultWeek
            }
        }

        /**
         * Rebuilds the whole today and tomorrow snapshot from the cached week timetable;
         * recomputeRecentCourses uses it when the stored snapshot is more than one day old. It
         * returns null when the cache key or its "courses" array is missing, or when any step
         * throws. The result carries no themeConfig, and countdownDays is null, so the caller
         * copies the theme back in.
         */
        private fun loadRecentTodayCoursesFromWeekData(
            context: Context,
            calendar: Calendar,
        ): RecentCoursesData? {
            return try {
                val prefs = context.getSharedPreferences(
                    "HomeWidgetPreferences",
                    android.content.Context.MODE_PRIVATE
                )
                val weekData = prefs.getString("week_courses_data", null) ?: return null
                val json = JSONObject(weekData)
                val coursesArray = json.optJSONArray("courses") ?: return null
                val timeSlotsArray = json.optJSONArray("timeSlots")

                // These maps are keyed by section number; a later slot with the same section
                // overwrites an earlier one, and slots without a "section" land under key 0.
                val sectionStartTimes = mutableMapOf<Int, String>()
                val sectionEndTimes = mutableMapOf<Int, String>()
                if (timeSlotsArray != null) {
                    for (i in 0 until timeSlotsArray.length()) {
                        val slot = timeSlotsArray.getJSONObject(i)
                        val section = slot.optInt("section", 0)
                        sectionStartTimes[section] = slot.optString("startTime", "")
                        sectionEndTimes[section] = slot.optString("endTime", "")
                    }
                }

                val startDateStr = json.optString("startDate", "")
                val weekDays = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

                // Scans every cached course and keeps those whose weekday matches and whose
                // "weeks" list contains weekNumber; the result is sorted by startSection. sortBy
                // is stable, so courses starting in the same section keep their array order.
                fun filterCourses(weekday: Int, weekNumber: Int): List<RecentCourseInfo> {
                    val result = mutableListOf<RecentCourseInfo>()
                    for (i in 0 until coursesArray.length()) {
                        val course = coursesArray.getJSONObject(i)
                        val wd = course.optInt("weekday", 0)
                        val weeksArray = course.optJSONArray("weeks")
                        var weekMatch = true
                        // A course without a "weeks" array always matches, and a weekNumber of 0
                        // or less turns week filtering off. Before the term starts,
                        // calcWeekdayAndWeek returns 0, so every course on that weekday is shown.
                        if (weeksArray != null && weekNumber > 0) {
                            weekMatch = false
                            for (j in 0 until weeksArray.length()) {
                                if (weeksArray.optInt(j) == weekNumber) {
                                    weekMatch = true
                                    break
                                }
                            }
                        }
                        if (wd != weekday || !weekMatch) continue

                        // Missing sections default to 0 here, whereas parseCourseArray defaults
                        // them to 1.
                        val startSection = course.optInt("startSection", 0)
                        val endSection = course.optInt("endSection", 0)
                        // Times are looked up by section in the slot maps; a section with no slot
                        // gets an empty string, which parseTimeToMinutes later turns into -1.
                        result.add(
                            RecentCourseInfo(
                                id = course.optString("id", ""),
                                name = course.optString("name", ""),
                                teacher = course.optString("teacher", ""),
                                location = course.optString("location", ""),
                                startSection = startSection,
                                endSection = endSection,
                                startTime = sectionStartTimes[startSection] ?: "",
                                endTime = sectionEndTimes[endSection] ?: "",
                                backgroundColor = course.optString("backgroundColor", "#90CAF9"),
                                isPast = false,
                                noteLine = WidgetCourseNote.INSTANCE.resolvedLine(course, weekNumber),
                            )
                        )
                    }
                    result.sortBy { it.startSection }
                    return result
                }

                // Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7: a Monday (2)
                // becomes 1 and a Sunday becomes 7. The week starts as the stored "week" (0 if
                // absent) and is replaced by one derived from startDate. A day before the start
                // gives 0, unlike computeWeekNumber, which gives 1.
                fun calcWeekdayAndWeek(cal: Calendar): Pair<Int, Int> {
                    val weekday = if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 7
                    else cal.get(Calendar.DAY_OF_WEEK) - 1
                    var w = json.optInt("week", 0)
                    if (startDateStr.isNotEmpty()) {
                        try {
                            val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            // A non-empty startDate shorter than 10 characters makes substring
                            // throw; the empty catch then keeps the stored week.
                            val sd = fmt.parse(startDateStr.substring(0, 10))
                            if (sd != null) {
                                val daysDiff = (cal.timeInMillis - sd.time) / (1000L * 60 * 60 * 24)
                                w = if (daysDiff >= 0) ((daysDiff / 7) + 1).toInt() else 0
                            }
                        } catch (_: Exception) {
                        }
                    }
                    return weekday to w
                }

                val (todayWeekday, todayWeek) = calcWeekdayAndWeek(calendar)
                val todayCourses = filterCourses(todayWeekday, todayWeek)
                // weekDays is Monday-first, so the index is weekday - 1; getOrElse yields an empty
                // label for an out-of-range weekday instead of throwing.
                val todayText = "今天 " + weekDays.getOrElse(todayWeekday - 1) { "" }

                // The clone keeps the caller's calendar unchanged, and add(DATE, 1) rolls over
                // month and year ends.
                val tomorrowCal = calendar.clone() as Calendar
                tomorrowCal.add(Calendar.DATE, 1)
                val (tomorrowWeekday, tomorrowWeek) = calcWeekdayAndWeek(tomorrowCal)
                val tomorrowCourses = filterCourses(tomorrowWeekday, tomorrowWeek)
                val tomorrowText = "明天 " + weekDays.getOrElse(tomorrowWeekday - 1) { "" }

                // Calendar.MONTH is zero-based, hence the +1 for display and for dataDate.
                val month = calendar.get(Calendar.MONTH) + 1
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                // Written as zero-padded yyyy-MM-dd, the same format recomputeRecentCourses builds
                // for today, so the two can be compared as plain strings.
                val dataDate = String.format(
                    "%d-%02d-%02d",
                    calendar.get(Calendar.YEAR),
                    month,
                    day
                )

                RecentCoursesData(
                    curriculumName = json.optString("curriculumName", ""),
                    dateText = "${month}月${day}日",
                    todayText = todayText,
                    tomorrowText = tomorrowText,
                    todayCourses = todayCourses,
                    tomorrowCourses = tomorrowCourses,
                    weekNumber = todayWeek,
                    showTimeBarTime = json.optBoolean("showTimeBarTime", true),
                    countdownDays = null,
                    dataDate = dataDate,
                )
            } catch (e: Exception) {
                android.util.Log.e("RecentCoursesWidget", "从周课表缓存重算近日课程失败: ${e.message}")
                null
            }
        }

        /**
         * provideContent keeps the widget session alive and recomposes when state changes. A
         * CancellationException is rethrown so that coroutine cancellation still reaches Glance.
         * Any other failure falls back to a second session that shows only EmptyContent. If that
         * also throws, the error is logged and the function returns normally.
         */
        override suspend fun provideGlance(context: Context, id: GlanceId) {
            android.util.Log.d("RecentCoursesWidget", "provideGlance 开始")

            try {
                provideContent {
                    RenderFreshOnEachUpdate {
                        // Reading currentState inside the composition means each recomposition
                        // renders the latest stored state.
                        val state = currentState<HomeWidgetGlanceState>()
                        GlanceContent(context, state)
                    }
                }
            } catch (e: CancellationException) {
                android.util.Log.d("RecentCoursesWidget", "provideGlance 被取消: ${e.message}")
                throw e
            } catch (e: Throwable) {
                android.util.Log.e("RecentCoursesWidget", "provideGlance 异常: ${e.message}", e)
                // 即使出错也尝试显示空内容
                try {
                    provideContent {
                        EmptyContent()
                    }
                } catch (e2: Throwable) {
                    android.util.Log.e("RecentCoursesWidget", "显示空内容也失败: ${e2.message}", e2)
                }
            }
        }

        /**
         * Pipeline: raw JSON → parseRecentCoursesData → recomputeRecentCourses →
         * RecentCoursesContent. Because recompute runs inside the composition, past-course marking
         * and date rollover are re-evaluated on every recomposition, not only when new data is
         * pushed.
         */
        @Composable
        private fun GlanceContent(context: Context, state: HomeWidgetGlanceState) {
            android.util.Log.d("RecentCoursesWidget", "========== GlanceContent 开始 ==========")

            var coursesData: RecentCoursesData? = null
            val data = try {
                // glanceWidgetJson fetches the JSON string stored under DATA_KEY; an exception
                // here is treated the same as having no data.
                glanceWidgetJson(context, state, DATA_KEY)
            } catch (e: Exception) {
                android.util.Log.e(TAG, "GlanceContent 获取数据异常: ${e.message}", e)
                null
            }
            android.util.Log.d(TAG, "数据是否为空: ${data.isNullOrEmpty()}")

            // Null or empty data, and parse failures (which leave coursesData null), all end in
            // EmptyContent.
            if (!data.isNullOrEmpty()) {
                try {
                    coursesData = parseRecentCoursesData(data)
                } catch (e: Exception) {
                    android.util.Log.e("RecentCoursesWidget", "解析数据异常: ${e.message}", e)
                }
            }

            if (coursesData != null) {
                // The context is passed so that recompute can reach the SharedPreferences week
                // cache and the time-slot maps.
                val fresh = recomputeRecentCourses(coursesData, context)
                android.util.Log.d("RecentCoursesWidget", "渲染近日课程数据: 今天${fresh.todayCourses.size}门, 明天${fresh.tomorrowCourses.size}门")
                RecentCoursesContent(fresh)
            } else {
                android.util.Log.w("RecentCoursesWidget", "显示空数据界面")
                EmptyContent()
            }
        }

        /**
         * Turns the pushed JSON snapshot into RecentCoursesData. Missing fields take their
         * defaults: empty names, the today/tomorrow labels, week 0 and time display on. The same
         * weekNumber is passed to both course arrays for note resolution, including tomorrow's.
         * Malformed JSON, or a non-object course element, makes the whole result null.
         */
        private fun parseRecentCoursesData(jsonString: String): RecentCoursesData? {
            return try {
                val json = JSONObject(jsonString)

                val course = RecentCoursesData(
                    curriculumName = json.optString("curriculumName", ""),
                    dateText = json.optString("dateText", ""),
                    todayText = json.optString("todayText", "今天"),
                    tomorrowText = json.optString("tomorrowText", "明天"),
                    todayCourses = parseCourseArray(json.optJSONArray("todayCourses") ?: JSONArray(),
                        json.optInt("weekNumber", 0)),
                    tomorrowCourses = parseCourseArray(json.optJSONArray("tomorrowCourses") ?: JSONArray(),
                        json.optInt("weekNumber", 0)),
                    weekNumber = json.optInt("weekNumber", 0),
                    showTimeBarTime = json.optBoolean("showTimeBarTime", true),
                    countdownDays = if (json.has("countdownDays") && !json.isNull("countdownDays"))
                        json.optInt("countdownDays", 0) else null,
                    dataDate = json.optString("dataDate", ""),
                    themeConfig = parseWidgetThemeConfig(json.optJSONObject("themeConfig"))
                )

                android.util.Log.d("RecentCoursesWidget", "解析成功: 今天${course.todayCourses.size}门, 明天${course.tomorrowCourses.size}门, 第${course.weekNumber}周, 倒计时:${course.countdownDays}, dataDate:${course.dataDate}")
                course
            } catch (e: Exception) {
                android.util.Log.e("RecentCoursesWidget", "解析JSON失败: ${e.message}", e)
                null
            }
        }

        /**
         * Unlike the week-cache path, times here come from each course's stored startTime/endTime,
         * isPast comes from the stored flag, and sections default to 1. getJSONObject throws on a
         * non-object element, which propagates to the caller's catch.
         */
        private fun parseCourseArray(array: JSONArray, weekNumber: Int): List<RecentCourseInfo> {
            val result = mutableListOf<RecentCourseInfo>()
            for (i in 0 until array.length()) {
                val course = array.getJSONObject(i)
                result.add(
                    RecentCourseInfo(
                        id = course.optString("id", ""),
                        name = course.optString("name", ""),
                        teacher = course.optString("teacher", ""),
                        location = course.optString("location", ""),
                        startSection = course.optInt("startSection", 1),
                        endSection = course.optInt("endSection", 1),
                        startTime = course.optString("startTime", ""),
                        endTime = course.optString("endTime", ""),
                        backgroundColor = course.optString("backgroundColor", "#2196F3"),
                        isPast = course.optBoolean("isPast", false),
                        noteLine = WidgetCourseNote.INSTANCE.resolvedLine(course, weekNumber),
                    )
                )
            }
            return result
        }

        /**
         * Runs in stages. First, if the snapshot's dataDate differs from today, the lists are
         * shifted by one day or rebuilt. Next, times are realigned to the current section slots.
         * Today's courses are then marked past by the clock and sorted. Finished courses are
         * hidden if the theme asks for it. Finally, tomorrow is refreshed from the cache once
         * today is over. An empty dataDate skips the rollover stage.
         */
        private fun recomputeRecentCourses(data: RecentCoursesData, context: Context? = null): RecentCoursesData {
            val nowCal = Calendar.getInstance()
            val currentDate = String.format(
                "%d-%02d-%02d",
                nowCal.get(Calendar.YEAR),
                nowCal.get(Calendar.MONTH) + 1,
                nowCal.get(Calendar.DAY_OF_MONTH)
            )
            var result = data
            // A dataDate later than today gives daysDiff of 0 or less, which matches neither
            // branch below, so the snapshot passes through unchanged.
            if (data.dataDate.isNotEmpty() && data.dataDate != currentDate) {
                android.util.Log.d(TAG, "检测到跨日: dataDate=${data.dataDate}, today=$currentDate")
                try {
                    val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val dataDay = fmt.parse(data.dataDate)
                    val today = fmt.parse(currentDate)
                    if (dataDay != null && today != null) {
                        // Rounded, not truncated: across a daylight-saving change midnights are
                        // 23 or 25 h apart.
                        val daysDiff = Math.round((today.time - dataDay.time) / (1000.0 * 60 * 60 * 24)).toInt()
                        val empty = emptyList<RecentCourseInfo>()
                        // The snapshot is from yesterday, so its tomorrow list becomes today's.
                        // The new tomorrow list comes from the cache, or stays empty when there is
                        // no context or the cache load fails.
                        if (daysDiff == 1) {
                            // 隔一天：原明天课程变为今天课程，明天课程从周课表缓存读取
                            val weekDays = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
                            val dayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK)
                            // Zero-based Monday index: Monday (2) becomes 0, Saturday (7) becomes
                            // 5, and Sunday becomes 6.
                            val todayIndex = if (dayOfWeek == Calendar.SUNDAY) 6 else dayOfWeek - 2
                            val todayText = "今天 " + (if (todayIndex in 0..6) weekDays[todayIndex] else "")
                            val month = nowCal.get(Calendar.MONTH) + 1
                            val day = nowCal.get(Calendar.DAY_OF_MONTH)
                            var newTomorrow = empty
                            if (context != null) {
                                // Passing nowCal, already today, makes loadRecentTomorrowCourses
                                // compute the day after today.
                                val fromCache = loadRecentTomorrowCourses(context, nowCal)
                                if (fromCache != null) {
                                    newTomorrow = fromCache
                                }
                            }
                            val tomorrowCal = nowCal.clone() as Calendar
                            tomorrowCal.add(Calendar.DATE, 1)
                            val tomorrowDayOfWeek = tomorrowCal.get(Calendar.DAY_OF_WEEK)
                            val tomorrowIndex =
                                if (tomorrowDayOfWeek != Calendar.SUNDAY) tomorrowDayOfWeek - 2 else 6
                            val tomorrowText = "明天 " + (if (tomorrowIndex in 0..6) weekDays[tomorrowIndex] else "")
                            result = data.copy(
                                dateText = "${month}月${day}日",
                                todayText = todayText,
                                tomorrowText = tomorrowText,
                                todayCourses = data.tomorrowCourses,
                                tomorrowCourses = newTomorrow,
                                weekNumber = computeWeekNumber(context, nowCal, data.weekNumber),
                                dataDate = currentDate,
                            )
                            android.util.Log.d(TAG, "跨日切换: 明天课程 -> 今天课程, 新明天课程: ${newTomorrow.size}门")
                        } else if (daysDiff > 1) {
                            val fresh = if (context != null) loadRecentTodayCoursesFromWeekData(context, nowCal) else null
                            if (fresh != null) {
                                result = fresh.copy(themeConfig = data.themeConfig)
                                android.util.Log.d(TAG, "跨日${daysDiff}天重算: 今天${fresh.todayCourses.size}门, 明天${fresh.tomorrowCourses.size}门")
                            } else {
                                // No cache to rebuild from: both lists are cleared and generic
                                // labels shown. dataDate is left as the old value, so the next
                                // render detects the gap again and retries the cache. The early
                                // return skips time realignment, past marking and the tomorrow
                                // refresh.
                                val expired = data.copy(
                                    dateText = "${nowCal.get(Calendar.MONTH) + 1}月${nowCal.get(Calendar.DAY_OF_MONTH)}日",
                                    todayText = "今天",
                                    tomorrowText = "明天",
                                    todayCourses = empty,
                                    tomorrowCourses = empty,
                                    weekNumber = computeWeekNumber(context, nowCal, data.weekNumber),
                                )
                                android.util.Log.d(TAG, "数据已过期${daysDiff}天且无法从缓存重算，显示空状态")
                                return expired
                            }
                        }
                    }
                } catch (e: Exception) {
                    // result is only reassigned after all parsing succeeds, so a failure here
                    // leaves the snapshot unchanged.
                    android.util.Log.e(TAG, "跨日检测失败: ${e.message}", e)
                }
            }

            // 按节次对齐最新的作息时间
            val slotMaps = if (context != null) loadWeekTimeSlotMaps(context) else null
            if (slotMaps != null) {
                result = result.copy(
                    todayCourses = result.todayCourses.map { c ->
                        c.copy(
                            startTime = slotMaps.startBySection[c.startSection] ?: c.startTime,
                            endTime = slotMaps.endBySection[c.endSection] ?: c.endTime,
                        )
                    },
                    tomorrowCourses = result.tomorrowCourses.map { c ->
                        c.copy(
                            startTime = slotMaps.startBySection[c.startSection] ?: c.startTime,
                            endTime = slotMaps.endBySection[c.endSection] ?: c.endTime,
                        )
                    },
                )
            }

            // Minutes since midnight, e.g. 14:35 → 14*60 + 35 = 875.
            val currentMinutes = nowCal.get(Calendar.HOUR_OF_DAY) * 60 + nowCal.get(Calendar.MINUTE)
            val mappedCourses = result.todayCourses.map { c ->
                val endMinutes = parseTimeToMinutes(c.endTime)
                // A course is past once the current minute reaches its end: an end of "10:05" is
                // 605, so at 10:05 it is past. An unparsable end time (-1) keeps the previous
                // isPast value.
                c.copy(isPast = if (endMinutes >= 0) currentMinutes >= endMinutes else c.isPast)
            }
            // Sorting by end section as well gives a fixed order when two courses start in the
            // same section.
            val sorted = mappedCourses.sortedWith(
                compareBy<RecentCourseInfo> { it.startSection }.thenBy { it.endSection }
            )
            // An empty day never counts as finished, so "no classes today" is shown instead of
            // "all finished".
            val allFinished = sorted.isNotEmpty() && sorted.all { it.isPast }
            val hideFinished = result.themeConfig?.hideFinishedCourses == true
            val displayCourses = if (hideFinished) sorted.filter { !it.isPast } else sorted
            // The all-finished flag is only set when finished courses are hidden. In that case
            // today's list is empty, and DayColumn shows the "today's classes are over" text.
            // Without hiding, the greyed courses stay listed and the flag is false.
            val isFinishedFlag = hideFinished && allFinished

            // Once today is over, tomorrow's list is reloaded from the cache so it reflects the
            // latest timetable; if the load fails, the existing tomorrow list is kept.
            if (allFinished && context != null) {
                val fromCache = loadRecentTomorrowCourses(context, nowCal)
                if (fromCache != null) {
                    android.util.Log.d("RecentCoursesWidget", "今日课程全部结束，从缓存更新明天课程: ${fromCache.size}门")
                    return result.copy(
                        todayCourses = displayCourses,
                        tomorrowCourses = fromCache,
                        todayAllFinished = isFinishedFlag,
                    )
                }
            }

            return result.copy(
                todayCourses = displayCourses,
                todayAllFinished = isFinishedFlag,
            )
        }

        /**
         * 从周课表缓存加载明天的课程。
         */
        private fun loadRecentTomorrowCourses(context: Context, nowCal: Calendar): List<RecentCourseInfo>? {
            // Returns null when the cache or its "courses" array is missing, or on any exception.
            // The week here is 1 for days before the start date, unlike calcWeekdayAndWeek's 0;
            // the stored "week" is used only when startDate is empty or fails to parse.
            return try {
                val prefs = context.getSharedPreferences("HomeWidgetPreferences", android.content.Context.MODE_PRIVATE)
                val weekData = prefs.getString("week_courses_data", null) ?: return null
                val json = JSONObject(weekData)
                val coursesArray = json.optJSONArray("courses") ?: return null
                val timeSlotsArray = json.optJSONArray("timeSlots")

                val sectionStartTimes = mutableMapOf<Int, String>()
                val sectionEndTimes = mutableMapOf<Int, String>()
                if (timeSlotsArray != null) {
                    for (i in 0 until timeSlotsArray.length()) {
                        val slot = timeSlotsArray.getJSONObject(i)
                        val sec = slot.optInt("section", 0)
                        sectionStartTimes[sec] = slot.optString("startTime", "")
                        sectionEndTimes[sec] = slot.optString("endTime", "")
                    }
                }

                // 取日历推进第2天，并按周课表起始日算周次
                val tomorrowCal = nowCal.clone() as Calendar
                tomorrowCal.add(Calendar.DATE, 1)
                // Converts Calendar's weekday into the timetable's Monday=1..Sunday=7 numbering; a
                // Sunday tomorrow becomes 7.
                val tomorrowWeekday = if (tomorrowCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 7
                                      else tomorrowCal.get(Calendar.DAY_OF_WEEK) - 1
                var tomorrowWeek = json.optInt("week", 0)
                val sd = json.optString("startDate", "")
                if (sd.isNotEmpty()) {
                    try {
                        val fmt = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val startDate = fmt.parse(sd.substring(0, 10))
                        if (startDate != null) {
                            // Truncating integer day count: 7 full days after the start gives 7 /
                            // 7 + 1 = week 2.
                            val diff = (tomorrowCal.timeInMillis - startDate.time) / (1000L * 60 * 60 * 24)
                            tomorrowWeek = if (diff < 0) 1 else ((diff / 7) + 1).toInt()
                        }
                    } catch (_: Exception) {}
                }

                val tomorrowCoursesList = mutableListOf<RecentCourseInfo>()
                for (i in 0 until coursesArray.length()) {
                    val course = coursesArray.getJSONObject(i)
                    if (course.optInt("weekday", 0) != tomorrowWeekday) continue
                    val weeksArray = course.optJSONArray("weeks")
                    var weekMatch = true
                    // As in filterCourses, a course with no "weeks" array, or a week of 0 or less,
                    // matches every week.
                    if (weeksArray != null && tomorrowWeek > 0) {
                        weekMatch = false
                        for (j in 0 until weeksArray.length()) {
                            if (weeksArray.optInt(j) == tomorrowWeek) { weekMatch = true; break }
                        }
                    }
                    if (!weekMatch) continue

                    val startSection = course.optInt("startSection", 0)
                    val endSection = course.optInt("endSection", 0)
                    tomorrowCoursesList.add(
                        RecentCourseInfo(
                            id = course.optString("id", ""),
                            name = course.optString("name", ""),
                            teacher = course.optString("teacher", ""),
                            location = course.optString("location", ""),
                            startSection = startSection,
                            endSection = endSection,
                            startTime = sectionStartTimes[startSection] ?: "",
                            endTime = sectionEndTimes[endSection] ?: "",
                            backgroundColor = course.optString("backgroundColor", "#90CAF9"),
                            isPast = false,
                            noteLine = WidgetCourseNote.INSTANCE.resolvedLine(course, tomorrowWeek),
                        )
                    )
                }
                // sortBy is stable, so courses with equal start sections keep their cached order.
                tomorrowCoursesList.sortBy { it.startSection }
                tomorrowCoursesList
            } catch (e: Exception) {
                android.util.Log.e("RecentCoursesWidget", "加载明天课程失败: ${e.message}")
                null
            }
        }

        /**
         * Parses "H:MM"-style text into minutes: "08:30" → 8*60 + 30 = 510. Only the first two
         * colon parts are read, so "08:30:00" also works. Text with fewer than two parts
         * (including the empty string) or non-numeric parts returns -1. No range check is applied,
         * so "25:99" gives 1599.
         */
        private fun parseTimeToMinutes(time: String): Int {
            return try {
                val parts = time.split(":")
                if (parts.size >= 2) parts[0].trim().toInt() * 60 + parts[1].trim().toInt() else -1
            } catch (_: Exception) { -1 }
        }

        @Composable
        private fun RecentCoursesContent(data: RecentCoursesData) {
            val context = LocalContext.current
            // Width is measured in the exact size mode; below 200dp, course items use tighter
            // vertical padding.
            val compact = LocalSize.current.width < 200.dp
            // Theme values default to 1.0 when there is no theme config or the field is absent.
            val headerOpacity = (data.themeConfig?.headerContentOpacity ?: 1.0).toFloat()
            val fontScale = (data.themeConfig?.fontScale ?: 1.0).toFloat()
            val titleInk = widgetChromeInk(headerOpacity)
            val subInk = widgetChromeInk(headerOpacity, true)
            val dividerColor = ColorProvider(day = Color(0xFFE0E0E0), night = Color(0xFF424242))
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context;
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new
            // one.
            val mainIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            // One action is shared by the header, both column titles, every course item and the
            // empty placeholders, so any tap opens the app.
            val openApp = actionStartActivity(mainIntent)

            GlanceTheme {
                Box(modifier = GlanceModifier.fillMaxSize().cornerRadius(16.dp)) {
                    // The themed background is drawn first inside the rounded box, and the padded
                    // content is layered on top of it.
                    ThemedListWidgetBackground(data.themeConfig)
                    Box(modifier = GlanceModifier.fillMaxSize().padding(ROOT_PADDING_DP.dp)) {
                        Column(modifier = GlanceModifier.fillMaxSize()) {
                            // 顶部：课表名称、日期、倒计时或周次
                            Row(
                                modifier = GlanceModifier.fillMaxWidth().clickable(openApp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                if (data.curriculumName.isNotEmpty()) {
                                    Text(
                                        text = data.curriculumName,
                                        style = TextStyle(
                                            color = titleInk,
                                            fontSize = (12f * fontScale).sp,
                                            fontWeight = FontWeight.Medium,
                                        ),
                                        maxLines = 1,
                                    )
                                }
                                // The weighted spacer takes the free width, pushing the date and
                                // the week or countdown to the right edge.
                                Spacer(modifier = GlanceModifier.defaultWeight())
                                Text(
                                    text = data.dateText,
                                    style = TextStyle(color = subInk, fontSize = (12f * fontScale).sp),
                                )
                                val countdownDays = data.countdownDays
                                // A positive countdown takes priority over the week label; the
                                // week is shown only when it is above 0, so a 0 or negative
                                // countdown with week 0 shows neither.
                                if (countdownDays != null && countdownDays > 0) {
                                    Spacer(modifier = GlanceModifier.width(8.dp))
                                    Text(
                                        text = "距开学${countdownDays}天",
                                        style = TextStyle(
                                            color = widgetAccent(),
                                            fontSize = (12f * fontScale).sp,
                                            fontWeight = FontWeight.Medium,
                                        ),
                                    )
                                } else if (data.weekNumber > 0) {
                                    Spacer(modifier = GlanceModifier.width(8.dp))
                                    Text(
                                        text = "第${data.weekNumber}周",
                                        style = TextStyle(color = subInk, fontSize = (12f * fontScale).sp),
                                    )
                                }
                            }

                            Spacer(modifier = GlanceModifier.height(8.dp))

                            // 今天 | 分隔线 | 明天
                            Row(modifier = GlanceModifier.fillMaxSize()) {
                                // The two day columns have equal weight, with a 1dp divider and
                                // 8dp gaps on each side between them.
                                Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight()) {
                                    DayColumn(
                                        data.todayText,
                                        data.todayCourses,
                                        if (data.todayAllFinished) "今日课程已结束" else "今天无课",
                                        compact,
                                        titleInk,
                                        subInk,
                                        openApp,
                                        true,
                                        data.showTimeBarTime,
                                        data.themeConfig,
                                    )
                                }
                                Spacer(modifier = GlanceModifier.width(8.dp))
                                Box(
                                    modifier = GlanceModifier.width(1.dp).fillMaxHeight().background(dividerColor)
                                ) {}
                                Spacer(modifier = GlanceModifier.width(8.dp))
                                Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight()) {
                                    DayColumn(
                                        data.tomorrowText,
                                        data.tomorrowCourses,
                                        "明天无课",
                                        compact,
                                        titleInk,
                                        subInk,
                                        openApp,
                                        false,
                                        data.showTimeBarTime,
                                        data.themeConfig,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        @Composable
        private fun DayColumn(
            title: String,
            courses: List<RecentCourseInfo>,
            emptyText: String,
            compact: Boolean,
            titleInk: ColorProvider,
            subInk: ColorProvider,
            action: Action,
            isToday: Boolean,
            showTime: Boolean,
            themeConfig: WidgetThemeConfig? = null,
        ) {
            // Only the title row and course items scale with fontScale; the empty-state texts use
            // fixed sizes.
            val fontScale = (themeConfig?.fontScale ?: 1.0).toFloat()
            Column(modifier = GlanceModifier.fillMaxSize()) {
                Row(
                    modifier = GlanceModifier.clickable(action),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = title,
                        style = TextStyle(
                            color = titleInk,
                            fontSize = (11f * fontScale).sp,
                            fontWeight = FontWeight.Medium,
                        ),
                    )
                    Spacer(modifier = GlanceModifier.width(4.dp))
                    // The count is the size of the list as given, so when finished courses are
                    // hidden it counts only the remaining ones.
                    Text(
                        text = "${courses.size}门",
                        style = TextStyle(color = subInk, fontSize = (11f * fontScale).sp),
                    )
                }

                Spacer(modifier = GlanceModifier.height(6.dp))

                // An empty list shows a centred emoji and message across the whole area, which
                // stays tappable.
                if (courses.isEmpty()) {
                    Box(
                        modifier = GlanceModifier.fillMaxSize().clickable(action),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(text = "🎉", style = TextStyle(fontSize = 24.sp))
                            Spacer(modifier = GlanceModifier.height(4.dp))
                            Text(text = emptyText, style = TextStyle(color = subInk, fontSize = 12.sp))
                        }
                    }
                } else {
                    // A lazy list lets a long day scroll inside the fixed widget height, and each
                    // item is wrapped in a tappable box.
                    LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
                        itemsIndexed(courses) { _, course ->
                            Box(modifier = GlanceModifier.fillMaxWidth().clickable(action)) {
                                CompactCourseItem(course, compact, isToday, showTime, themeConfig)
                            }
                        }
                    }
                }
            }
        }

        @Composable
        fun CompactCourseItem(
            info: RecentCourseInfo,
            compact: Boolean,
            isToday: Boolean,
            showTime: Boolean,
            themeConfig: WidgetThemeConfig? = null,
        ) {
            // 只有今天已结束的课程置灰
            val greyed = isToday && info.isPast
            // Cell opacity, corner radius and font scale fall back to 1.0, 6 and 1.0 when no theme
            // is given.
            val bgOpacity = (themeConfig?.cellBgOpacity ?: 1.0).toFloat()
            val contentOpacity = (themeConfig?.cellContentOpacity ?: 1.0).toFloat()
            val radius = (themeConfig?.cornerRadius ?: 6.0).toFloat()
            val fontScale = (themeConfig?.fontScale ?: 1.0).toFloat()
            // Greyed strips use a fixed day/night pair at alpha 0.7 × contentOpacity; other strips
            // use the course colour at 0.88 × contentOpacity, e.g. a contentOpacity of 0.5 gives
            // an alpha of 0.44.
            val stripColor: ColorProvider = if (greyed) {
                val alpha = 0.7f * contentOpacity
                ColorProvider(
                    day = Color(0xFFC5C9CE).copy(alpha = alpha),
                    night = Color(0xFF4A4E52).copy(alpha = alpha),
                )
            } else {
                ColorProvider(parseColor(info.backgroundColor).copy(alpha = 0.88f * contentOpacity))
            }
            // Plate and ink are chosen from the greyed state and the theme opacities, so past
            // courses fade as a whole card.
            val plate = listCardPlate(greyed, bgOpacity)
            val ink = listCardInk(greyed, contentOpacity)
            val subInk = listCardInk(greyed, contentOpacity, true)

            // The background is applied before the corner radius, and the 3dp strip sits inside
            // the same rounded box.
            Box(modifier = GlanceModifier.fillMaxWidth().background(plate).cornerRadius(radius.dp)) {
                ListItemWidthFiller()
                Row(modifier = GlanceModifier.fillMaxWidth()) {
                    // 左侧色条
                    Spacer(modifier = GlanceModifier.width(3.dp).fillMaxHeight().background(stripColor))
                    Column(
                        modifier = GlanceModifier
                            .defaultWeight()
                            .padding(horizontal = 8.dp, vertical = if (compact) 4.dp else 6.dp)
                    ) {
                        Text(
                            text = info.name,
                            style = TextStyle(
                                color = ink,
                                fontSize = (13f * fontScale).sp,
                                fontWeight = FontWeight.Bold,
                            ),
                            maxLines = 1,
                        )
                        // With times on, a course shows e.g. "08:00-09:40 · 1-2"; if its times are
                        // empty, only "-" and the section range remain. With times off, it shows a
                        // section-range label.
                        val timeText = if (showTime) {
                            "${info.startTime}-${info.endTime} · ${info.startSection}-${info.endSection}"
                        } else {
                            "第${info.startSection}-${info.endSection}节"
                        }
                        Text(
                            text = timeText,
                            style = TextStyle(color = subInk, fontSize = (12f * fontScale).sp),
                            maxLines = 1,
                        )
                        // Location and teacher are joined with " · ", and an empty one is dropped;
                        // when both are empty, the line is not drawn at all.
                        val detailText = listOfNotNull(
                            info.location.takeIf { it.isNotEmpty() },
                            info.teacher.takeIf { it.isNotEmpty() },
                        ).joinToString(" · ")
                        if (detailText.isNotEmpty()) {
                            Text(
                                text = detailText,
                                style = TextStyle(color = subInk, fontSize = (12f * fontScale).sp),
                                maxLines = 2,
                            )
                        }
                        // The note line comes from WidgetCourseNote resolution when the course is
                        // built, and is drawn only when it is non-empty.
                        if (info.noteLine.isNotEmpty()) {
                            Text(
                                text = info.noteLine,
                                style = TextStyle(color = subInk, fontSize = (11f * fontScale).sp),
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
        }

        @Composable
        private fun EmptyContent() {
            WidgetAwaitingContent(LocalContext.current)
        }

        /**
         * Accepts colours with or without a leading '#', e.g. "90CAF9" is parsed as "#90CAF9". Any
         * format that android.graphics.Color.parseColor rejects falls back to a fixed colour
         * instead of breaking the row.
         */
        private fun parseColor(str: String): Color {
            return try {
                Color(if (str.startsWith("#")) android.graphics.Color.parseColor(str)
                else android.graphics.Color.parseColor("#$str"))
            } catch (_: Exception) {
                Color(0xFF3D8BE4)
            }
        }

        companion object {
            /**
             * Key of the JSON snapshot read by glanceWidgetJson in GlanceContent; it is separate
             * from the "week_courses_data" cache key used for recomputation.
             */
            private const val DATA_KEY = "recent_courses_data"
            private const val ROOT_PADDING_DP = 12
            private const val TAG = "RecentCoursesWidget"
        }
}
