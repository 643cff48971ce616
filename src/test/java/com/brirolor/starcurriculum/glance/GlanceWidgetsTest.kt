/*
 * Runs each home-screen widget end to end under Robolectric: JSON is written into the
 * "HomeWidgetPreferences" shared preferences, an APPWIDGET_UPDATE is handed to one receiver, and
 * the assertions search the text dump of the last Glance tree composed for that instance. Data
 * must be written before `render` or `install`, because each render is expected to show what is
 * stored at that moment. The preferences file and the default time zone are the shared state.
 * `noon` moves the zone so that local time reads 12:xx, and `restore` puts back the zone captured
 * when the instance was built. The helpers `at`, `date` and `weekdayOf` work from that shifted
 * "now", so the fixtures land before or after it by design.
 */
package com.brirolor.starcurriculum.glance

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.glance.GlanceNode
import androidx.glance.action.Action
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.SendBroadcastIntentAction
import androidx.glance.appwidget.action.StartActivityIntentAction
import com.brirolor.starcurriculum.MainActivity
import com.brirolor.starcurriculum.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Each widget drawn from data written as Dart writes it, through its receiver's update broadcast. */
@RunWith(RobolectricTestRunner::class)
class GlanceWidgetsTest {
    /**
     * The Robolectric application serves as the context for preferences, the widget manager and
     * activity starts.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is captured as the instance is constructed, which happens before `noon` runs, so it is
     * the zone the test began with and not the shifted one.
     */
    private val zone = TimeZone.getDefault()

    /** Local time 12:xx, so a day's courses fall before and after now. */
    @Before
    fun noon() {
        // Reads the current hour on the UTC clock. The offset below is worked out from it, so the
        // minutes stay the same and only the hour becomes 12.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // This sets the offset to 12 minus the UTC hour. `%+03d` writes a sign and two digits. At
        // 05:xx UTC the zone becomes "GMT+07:00", and at 20:xx UTC it becomes "GMT-08:00", so in
        // both cases local time reads 12:xx.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(12 - utcHour)))
    }

    @After
    fun restore() = TimeZone.setDefault(zone)

    /**
     * `commit` writes synchronously, so the data is stored before the widget is updated. In
     * Android, a null value passed to `putString` removes the key.
     */
    private fun prefs(key: String, json: String?) =
        app.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).edit().putString(key, json).commit()

    /**
     * Returns epoch milliseconds for hour:minute on the day `days` away, in the current default
     * zone, with seconds and milliseconds cleared. The day is shifted before the fields are set,
     * so `at(0, days = 1)` is the coming midnight.
     */
    private fun at(hour: Int, minute: Int = 0, days: Int = 0): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, days)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Formats the day `days` away as year-month-day with zero padding. `Calendar.MONTH` counts
     * from 0, so March is written as "03".
     */
    private fun date(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }
        .let { "%d-%02d-%02d".format(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DAY_OF_MONTH)) }

    /**
     * Builds one schedule entry as JSON text. Values are pasted in raw, so titles must not contain
     * quotes. `typeLabel` is the type plus a fixed suffix, which lets assertions look for text
     * such as "course标签". `sectionLabel` is always "第3-4节".
     */
    private fun item(title: String, type: String, start: Long, end: Long, allDay: Boolean = false, location: String = "") =
        """{"title":"$title","type":"$type","typeLabel":"${type}标签","startMs":$start,"endMs":$end,"isAllDay":$allDay,"location":"$location","sectionLabel":"第3-4节"}"""

    /**
     * Builds one course as JSON. "5-6" is split into `startSection` 5 and `endSection` 6. Location
     * and teacher are the name with a prefix. `extra` is pasted inside the object, so it must
     * begin with a comma.
     */
    private fun course(name: String, start: String, end: String, sections: String, extra: String = "") =
        """{"name":"$name","startTime":"$start","endTime":"$end","startSection":${sections.substringBefore('-')},"endSection":${sections.substringAfter('-')},"location":"教$name","teacher":"师$name","backgroundColor":"#FF5722"$extra}"""

    /**
     * The week cache has a single time slot, section 5 at 14:00–15:35, and one course per weekday
     * from 1 to 7, each named after its weekday. Whichever day a rebuild picks, that day's course
     * shows with those times and the sections "5-5".
     */
    private val weekCache = """{"week":1,"curriculumName":"缓存课表","timeSlots":[{"section":5,"startTime":"14:00","endTime":"15:35"}],"courses":[""" +
        (1..7).joinToString(",") { """{"name":"周${it}课","weekday":$it,"startSection":5,"endSection":5}""" } + "]}"

    /**
     * `Calendar.DAY_OF_WEEK` runs from Sunday = 1 to Saturday = 7. This maps it to Monday = 1
     * through Sunday = 7, so Sunday (1) becomes 7 and Monday (2) becomes 1.
     */
    private fun weekdayOf(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }
        .get(Calendar.DAY_OF_WEEK).let { if (it == 1) 7 else it - 1 }

    /**
     * Runs every task queued on the main looper, including broadcasts that have been sent but not
     * yet delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Adds an instance at width x 180dp, updates it through its receiver and returns its id. The
     * update goes to that receiver alone: Robolectric would hand an explicit APPWIDGET_UPDATE to
     * every receiver whose filter has the action.
     */
    private fun install(receiver: Class<out AppWidgetProvider>, width: Int = 180): Int {
        val manager = AppWidgetManager.getInstance(app)
        // The layout resource only satisfies the shadow's `createWidget`. Glance supplies the
        // content that the assertions look at.
        val id = shadowOf(manager).createWidget(receiver, R.layout.widget_time_cell)
        // The height is fixed at 180dp. The width picks the layout, and the tests compare 180
        // (narrow) with 260 (wide).
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180)
        })
        // The ids extra holds only the new instance, so the update redraws that instance alone.
        shadowOf(manager).getAppWidgetProviderFor(id).onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(app, receiver)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return id
    }

    /**
     * `lastTree` must be non-null here. If no composition happened, `!!` fails the test before any
     * text assertion runs.
     */
    private fun render(receiver: Class<out AppWidgetProvider>, width: Int = 180) =
        GlanceAppWidget.lastTree(install(receiver, width))!!.dump(app)

    /**
     * Collects every `Action` in modifier order, depth-first, with a node's own actions before its
     * children's. The list therefore follows the order of the tree.
     */
    private fun GlanceNode.actions(): List<Action> =
        modifier.elements.mapNotNull { it.value as? Action } + children.flatMap { it.actions() }

    /**
     * The fold carries the index where the previous part was found, and each next part is searched
     * from that index. Parts must therefore appear in the given order, though a part may match at
     * the same index as the one before it. On failure, the message shows the missing part and the
     * whole dump.
     */
    private fun assertInOrder(dump: String, vararg parts: String) =
        parts.fold(0) { from, part -> dump.indexOf(part, from).also { assertTrue("$part in\n$dump", it >= 0) } }

    @Test
    fun nextScheduleShowsTheNextTimedItemWithItsCountdown() {
        // The start is 90 minutes 30 seconds ahead. The extra 30 seconds keeps the countdown at "1
        // hour 30 minutes" even after a few seconds pass while the test runs.
        val start = System.currentTimeMillis() + 90 * 60_000L + 30_000L
        // The all-day item comes first in `upcoming`, but the widget is expected to show the timed
        // course, with the hero number "1" and "小时30分".
        prefs(SCHEDULE_WIDGET_DATA_KEY, """{"upcoming":[${item("整天", "todo", at(0), at(0, days = 1), allDay = true)},
            ${item("高数", "course", start, start + 3_600_000L)}],"nextEmptyHint":"去休息吧"}""")
        val dump = render(NextScheduleGlanceWidgetReceiver::class.java)
        assertInOrder(dump, "\"下一件\"", "\"course标签\"", "\"1\" color=#FF3D8BE4 24sp Bold", "\"小时30分\"", "\"高数\"",
            "\"${hhmmFromMs(start)}–${hhmmFromMs(start + 3_600_000L)}\"", "\"第3-4节\"")

        // The only item ended at 08:00, before noon, so the widget is expected to show its
        // empty-day text followed by `nextEmptyHint`.
        prefs(SCHEDULE_WIDGET_DATA_KEY, """{"upcoming":[${item("早读", "course", at(7), at(8))}],"nextEmptyHint":"去休息吧"}""")
        assertInOrder(render(NextScheduleGlanceWidgetReceiver::class.java), "\"今天没事了\"", "\"去休息吧\"")
    }

    @Test
    fun examCountdownStacksWhenNarrowAndListsWhenWide() {
        // Two exams: a timed one three days ahead with a room, and an all-day one five days ahead.
        val exams = listOf(item("线代", "exam", at(9, days = 3), at(11, days = 3), location = "主楼204"),
            item("英语", "exam", at(0, days = 5), at(0, days = 6), allDay = true))
        prefs(SCHEDULE_WIDGET_DATA_KEY, """{"exams":[${exams.joinToString(",")}]}""")
        val day = monthDayFromMs(at(9, days = 3))
        // At 180dp, the expected layout is stacked: the count "2场", then "3" days, then only the
        // nearest exam's title, date, time and room.
        assertInOrder(render(ExamCountdownGlanceWidgetReceiver::class.java, 180),
            "\"考试\"", "\"2场\"", "\"3\" color=#FFE5484D", "\"天后\"", "\"线代\"", "\"$day 09:00–11:00\"", "\"主楼204\"")

        // At 260dp, a 92dp clickable column holding the day count comes first, then a `LazyColumn`
        // that lists each exam under its date. The all-day exam reads "全天" instead of a time.
        val wide = render(ExamCountdownGlanceWidgetReceiver::class.java, 260)
        assertInOrder(wide, "Column width=92dp clickable=open(MainActivity)", "\"3\"", "LazyColumn",
            "RemoteViews \"$day\"", "\"09:00\"", "\"线代\"", "\"主楼204\"", "RemoteViews \"${monthDayFromMs(at(0, days = 5))}\"", "\"全天\"", "\"英语\"")

        // An exam from 08:00 to 09:00 today is over by noon, so the wide layout is expected to
        // show the "no exams" text.
        prefs(SCHEDULE_WIDGET_DATA_KEY, """{"exams":[${item("旧考", "exam", at(8), at(9))}]}""")
        assertTrue(render(ExamCountdownGlanceWidgetReceiver::class.java, 260).contains("\"最近没有考试\""))
    }

    @Test
    fun todayAgendaListsAllDayThenTimedAndHidesFinished() {
        // The timed items are listed out of order, evening first. The 07:00–08:00 item has
        // finished by noon.
        val timed = listOf(item("晚课", "course", at(19), at(20)), item("早读", "course", at(7), at(8)))
        // `todayCount` says 3, but the header is expected to read "2 项": the all-day item plus the
        // evening course that remains once finished courses are hidden.
        prefs(SCHEDULE_WIDGET_DATA_KEY, """{"themeConfigs":{"todayAgenda":{"hideFinishedCourses":true}},"todayWeekday":"周三",
            "todayCount":3,"todayAllDay":[${item("作业", "assignment", at(0), at(0, days = 1), allDay = true)}],
            "todayTimed":[${timed.joinToString(",")}]}""")
        val dump = render(TodayAgendaGlanceWidgetReceiver::class.java)
        assertInOrder(dump, "\"今日 · 周三\"", "\"2 项\"", "background=#E06B7FD7", "RemoteViews \"全天\"", "\"作业\"",
            "RemoteViews \"19:00\"", "\"20:00\"", "\"晚课\"")
        assertFalse(dump.contains("早读"))

        // The top-level `themeConfig` key is also honoured. When only a finished course is left,
        // the widget shows its "day is over" text.
        prefs(SCHEDULE_WIDGET_DATA_KEY, """{"themeConfig":{"hideFinishedCourses":true},"todayTimed":[${timed[1]}]}""")
        assertTrue(render(TodayAgendaGlanceWidgetReceiver::class.java).contains("\"今日日程已结束\""))
    }

    @Test
    fun weekAgendaDaySelectPersistsTheDayAndRedrawsIt() {
        // Seven days are built. Index 2 is today (its `dateMs` is today's midnight), and the day
        // numbers run from 10 to 16. Only index 4, two days after today, has an item at 15:00 and
        // an "activity" tick.
        val days = (0 until 7).joinToString(",") { i ->
            val items = if (i == 4) item("周五讲座", "activity", at(15, days = 2), at(16, days = 2)) else ""
            """{"label":"$i","day":${10 + i},"isToday":${i == 2},"ticks":[${if (i == 4) "\"activity\"" else ""}],"dateMs":${at(0, days = i - 2)},"items":[$items]}"""
        }
        // `weekStartMs` is the midnight two days ago, which is the day at index 0.
        prefs(SCHEDULE_WIDGET_DATA_KEY, """{"weekRange":"3/10-3/16","weekStartMs":${at(0, days = -2)},"weekDays":[$days]}""")
        val id = install(WeekAgendaGlanceWidgetReceiver::class.java)
        val before = GlanceAppWidget.lastTree(id)!!
        // Each of the seven day cells is expected to carry one broadcast tap.
        val taps = before.actions().filterIsInstance<SendBroadcastIntentAction>()
        assertEquals(7, taps.size)
        // Today (day 12) starts selected and drawn white. Today has no items.
        assertInOrder(before.dump(app), "\"本周\"", "\"3/10-3/16\"", "\"今\"", "\"12\" color=#FFFFFFFF", "\"今天没有日程\"")

        // Sending index 4's broadcast runs the receiver once the looper idles. The loop below
        // polls every 20 ms, for at most 10 s, until a new tree replaces `before`, because the
        // redraw may land after `idle` returns.
        app.sendBroadcast(taps[4].intent)
        idle()
        val deadline = System.currentTimeMillis() + 10_000
        while (GlanceAppWidget.lastTree(id) === before && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val prefs = app.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
        // The selected index is expected to be saved in the same preferences file, and day 14 is
        // then drawn white with its lecture.
        assertEquals(4, prefs.getInt(WEEK_AGENDA_PREF_INDEX, -1))
        assertInOrder(GlanceAppWidget.lastTree(id)!!.dump(app), "\"14\" color=#FFFFFFFF", "\"15:00\"", "\"周五讲座\"")
    }

    @Test
    fun smallTodayPutsUnfinishedCoursesFirstWithTheirLines() {
        // Three courses: physics at 08:00 is finished by noon, programming is at 19:00, and
        // chemistry at 14:00 carries a note. The header count "3门" still counts all three.
        prefs("today_courses_data", """{"dateText":"今天","weekNumber":3,"courses":[${course("物理", "08:00", "09:35", "1-2")},
            ${course("编程", "19:00", "20:35", "9-10")},${course("化学", "14:00", "15:35", "5-6", ""","note":"带 实验报告"""")}]}""")
        val dump = render(SmallTodayCoursesGlanceWidgetReceiver::class.java)
        // The unfinished courses come first in start order, chemistry then programming, with the
        // course colour at alpha E0. The finished physics course comes last, on a two-colour grey
        // background.
        assertInOrder(dump, "\"今天\"", "\"3门\"", "background=#E0FF5722", "\"化学\"", "\"14:00-15:35 · 5-6\"", "\"教化学 · 师化学\"",
            "\"带 实验报告\"", "\"编程\"", "background=#B3C5C9CE/#B34A4E52", "\"物理\"")
    }

    @Test
    fun smallTodayRollsYesterdaysTomorrowOverAndRebuildsOlderDataFromTheWeekCache() {
        val today = Calendar.getInstance()
        // The data was written yesterday for tomorrow (`targetDate` is today). The header is
        // expected to show today's month and day instead of the stored "明天".
        prefs("today_courses_data", """{"dateText":"明天","isTomorrow":true,"dataDate":"${date(-1)}","targetDate":"${date(0)}",
            "courses":[${course("化学", "14:00", "15:35", "5-6")}]}""")
        assertInOrder(render(SmallTodayCoursesGlanceWidgetReceiver::class.java),
            "\"${today.get(Calendar.MONTH) + 1}月${today.get(Calendar.DAY_OF_MONTH)}日\"", "\"1门\"", "\"化学\"")

        // Data three days old is ignored: the day is rebuilt from the week cache. Today's weekday
        // course appears with sections "5-5", and the stale chemistry course is gone.
        prefs("week_courses_data", weekCache)
        prefs("today_courses_data", """{"dataDate":"${date(-3)}","courses":[${course("化学", "14:00", "15:35", "5-6")}]}""")
        val rebuilt = render(SmallTodayCoursesGlanceWidgetReceiver::class.java)
        assertInOrder(rebuilt, "\"周${weekdayOf(0)}课\"", "\"14:00-15:35 · 5-5\"")
        assertFalse(rebuilt.contains("化学"))
    }

    @Test
    fun recentCoursesShowTodayAndTomorrowAndRollOverADay() {
        // At noon, physics (08:00) has ended and is drawn grey, while chemistry (14:00) keeps its
        // colour. Tomorrow lists English.
        prefs("recent_courses_data", """{"curriculumName":"大二下","dateText":"3月5日","weekNumber":5,
            "todayCourses":[${course("物理", "08:00", "09:35", "1-2")},${course("化学", "14:00", "15:35", "5-6")}],
            "tomorrowCourses":[${course("英语", "08:00", "09:35", "1-2")}]}""")
        val narrow = render(RecentCoursesGlanceWidgetReceiver::class.java, 180)
        assertInOrder(narrow, "\"大二下\"", "\"3月5日\"", "\"第5周\"", "\"今天\"", "\"2门\"", "background=#B3C5C9CE/#B34A4E52",
            "\"物理\"", "background=#E0FF5722", "\"化学\"", "\"明天\"", "\"1门\"", "\"英语\"", "\"08:00-09:35 · 1-2\"")
        // The narrow layout pads rows 8,4,8,4 and the wide layout pads them 8,6,8,6.
        assertTrue(narrow.contains("padding=8,4,8,4"))
        assertTrue(render(RecentCoursesGlanceWidgetReceiver::class.java, 260).contains("padding=8,6,8,6"))

        prefs("week_courses_data", weekCache)
        // In yesterday's data, the courses listed for tomorrow are expected to show as today. The
        // new tomorrow is taken from the week cache for tomorrow's weekday.
        prefs("recent_courses_data", """{"dataDate":"${date(-1)}","todayCourses":[],"tomorrowCourses":[${course("英语", "19:00", "20:35", "9-10")}]}""")
        assertInOrder(render(RecentCoursesGlanceWidgetReceiver::class.java), "\"今天 ", "\"英语\"", "\"明天 ", "\"周${weekdayOf(1)}课\"")

        // The same data where clocks sprang forward yesterday, so its midnight is 23 h before today's.
        val y = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        // The raw offset is one hour lower, and summer time starts yesterday at 00:00 and ends six
        // months later. Today's offset is therefore unchanged, so local time is still noon while
        // yesterday's midnight lies in standard time.
        TimeZone.setDefault(SimpleTimeZone(TimeZone.getDefault().rawOffset - 3_600_000, "DST", y.get(Calendar.MONTH),
            y.get(Calendar.DAY_OF_MONTH), 0, 7_200_000, (y.get(Calendar.MONTH) + 6) % 12, 1, 0, 7_200_000))
        // Yesterday's midnight is only 23 hours back, so counting days as elapsed time divided by
        // 24 hours would come out short. The data is still expected to roll over to today.
        assertInOrder(render(RecentCoursesGlanceWidgetReceiver::class.java), "\"今天 ", "\"英语\"")
    }

    @Test
    fun withoutDataEveryWidgetShowsThePlaceholderAndTappingOpensTheApp() {
        // All six widget receivers are covered.
        val receivers = listOf(NextScheduleGlanceWidgetReceiver::class.java, ExamCountdownGlanceWidgetReceiver::class.java,
            TodayAgendaGlanceWidgetReceiver::class.java, WeekAgendaGlanceWidgetReceiver::class.java,
            SmallTodayCoursesGlanceWidgetReceiver::class.java, RecentCoursesGlanceWidgetReceiver::class.java)
        for (receiver in receivers) {
            // Nothing is written to the preferences in this test, so every receiver composes with
            // no data.
            val tree = GlanceAppWidget.lastTree(install(receiver))!!
            // The placeholder text is drawn with a light/dark pair of greys. The dump is used as
            // the failure message.
            assertTrue(tree.dump(app), tree.dump(app).contains("Text \"数据未同步\" color=#FF616161/#FFBDBDBD 13sp Normal"))
            // `single()` requires exactly one action in the whole tree, and the cast requires that
            // action to start an activity.
            val tap = tree.actions().single() as StartActivityIntentAction
            app.startActivity(tap.intent)
            // The shadow records the started intent, so the target and flags can be read back.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component!!.className)
            // The flags must be exactly these three, with no others set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, started.flags)
        }
    }
}
