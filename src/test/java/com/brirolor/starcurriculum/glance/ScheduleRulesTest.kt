/*
 * Tests four schedule rules — `pickLiveNext`, `remainingHero`, `examDayParts` and
 * `liveScheduleItems` — as plain functions, passing "now" explicitly instead of reading the clock.
 * Every time is built on 5 March 2025 in the default zone. One assertion switches the zone to
 * Europe/Berlin to cross a summer-time change and restores it in `finally`.
 */
package com.brirolor.starcurriculum.glance

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

/** The schedule widgets' rules, at a fixed local noon. */
class ScheduleRulesTest {
    /**
     * Sets the fields on a fixed date. The lenient `Calendar` rolls the day over, so `days = 24`
     * gives 29 March and `days = 26` gives 31 March.
     */
    private fun at(hour: Int, minute: Int = 0, days: Int = 0, second: Int = 0) = Calendar.getInstance().apply {
        set(2025, Calendar.MARCH, 5 + days, hour, minute, second)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private val now = at(12)

    /**
     * Only the title, the times and the all-day flag vary. The type is "course" and the other text
     * fields are empty.
     */
    private fun item(title: String, start: Long, end: Long, allDay: Boolean = false) =
        ScheduleItem(title, "course", "", "", start, end, "", allDay, "", "")

    /**
     * Only `next` and `upcoming` are filled. Every other snapshot field is empty or zero.
     */
    private fun snapshot(upcoming: List<ScheduleItem>, next: ScheduleItem? = null) = ScheduleWidgetSnapshot(
        emptyMap(), next, upcoming, "", "", emptyList(), "", 0, emptyList(), emptyList(), "", 0L, emptyList(), emptyList(),
    )

    private val allDay = item("全天", at(0), at(23, 59), allDay = true)
    private val ended = item("ended", at(8), at(9))
    /**
     * Runs from 11:30 to 12:30, so it spans now.
     */
    private val running = item("running", at(11, 30), at(12, 30))
    private val sooner = item("sooner", at(13), at(14))
    private val later = item("later", at(15), at(16))

    @Test
    fun pickLiveNextTakesARunningTimedItemElseTheEarliestTimedOneElseAllDay() {
        // The running item wins even though it is listed after both the later item and the all-day
        // one.
        assertEquals("running", pickLiveNext(snapshot(listOf(allDay, later, running, sooner)), now)?.title)
        // The ended item is skipped, and of the two timed items left, the earlier start wins.
        assertEquals("sooner", pickLiveNext(snapshot(listOf(allDay, later, ended, sooner)), now)?.title)
        assertEquals("全天", pickLiveNext(snapshot(listOf(ended, allDay)), now)?.title)
        // An empty `upcoming` list falls back to `next`.
        assertEquals("later", pickLiveNext(snapshot(emptyList(), next = later), now)?.title)
        // A non-empty upcoming list wins over next even when all of it has ended.
        assertNull(pickLiveNext(snapshot(listOf(ended), next = later), now))
    }

    @Test
    fun remainingHeroCountsMinutesHoursThenCalendarDays() {
        assertEquals("进行中" to "", remainingHero(running, now))
        assertEquals("全天" to "", remainingHero(allDay, now))
        assertEquals("" to "", remainingHero(ended, now))
        // An item 30 seconds ahead still reads "1" minute, not 0.
        assertEquals("1" to "分钟后", remainingHero(item("", now + 30_000, now + 60_000), now))
        // 59 minutes 59 seconds reads "59" minutes rather than being rounded up to an hour.
        assertEquals("59" to "分钟后", remainingHero(item("", at(12, 59, second = 59), at(14)), now))
        assertEquals("3" to "小时后", remainingHero(later, now))
        // 23 hours 59 minutes stays in hours, with the leftover minutes attached.
        assertEquals("23" to "小时59分", remainingHero(item("", at(11, 59, days = 1), at(13, days = 1)), now))
        // Tomorrow at 18:00 is 30 hours away and reads as one calendar day.
        assertEquals("1" to "天后", remainingHero(item("", at(18, days = 1), at(19, days = 1)), now))
    }

    @Test
    fun examDayPartsReadsStartedTodayOrDaysAhead() {
        assertEquals("" to "最近没有考试", examDayParts(null, now))
        assertEquals("" to "最近没有考试", examDayParts(ended, now))
        assertEquals("开考" to "", examDayParts(running, now))
        assertEquals("今天" to "", examDayParts(allDay, now))
        assertEquals("3" to "小时后", examDayParts(later, now))
        // Tomorrow morning is a calendar day away, not 21 hours.
        assertEquals("1" to "天后", examDayParts(item("", at(9, days = 1), at(11, days = 1)), now))
        // An all-day exam starting at midnight two days ahead reads "2".
        assertEquals("2" to "天后", examDayParts(item("", at(0, days = 2), at(0, days = 3), allDay = true), now))
        // Across the spring-forward change on 30 March, two midnights are 47 h apart.
        val zone = TimeZone.getDefault()
        // The zone is changed before `at` is called, so the times below are Berlin times: exam on
        // 31 March at 09:00, now on 29 March at noon.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            assertEquals("2" to "天后", examDayParts(item("", at(9, days = 26), at(11, days = 26)), at(12, days = 24)))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun liveScheduleItemsPutsAllDayFirstThenUnfinishedByStart() {
        val items = listOf(later, ended, allDay, sooner)
        // Without hiding, the ended item is kept but moved to the end. The others follow all-day
        // first, then start time.
        assertEquals(listOf("全天", "sooner", "later", "ended"), liveScheduleItems(items, false, now).map { it.title })
        assertEquals(listOf("全天", "sooner", "later"), liveScheduleItems(items, true, now).map { it.title })
        // `limit` cuts the list after ordering, so the two that remain are the all-day item and
        // the sooner item.
        assertEquals(listOf("全天", "sooner"), liveScheduleItems(items, true, now, limit = 2).map { it.title })
        // An all-day item ending 23:59 lasts to midnight.
        assertEquals(listOf("全天"), liveScheduleItems(listOf(allDay), true, at(23, 59, second = 30)).map { it.title })
    }
}
