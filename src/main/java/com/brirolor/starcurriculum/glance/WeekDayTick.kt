/*
 * One weekday's label, day, today flag, tick labels, date and schedule items.
 */
package com.brirolor.starcurriculum.glance

internal data class WeekDayTick(
    val label: String,
    val day: Int,
    val isToday: Boolean,
    val ticks: List<String>,
    val dateMs: Long = 0L,
    val items: List<ScheduleItem> = emptyList(),
)
