/*
 * Immutable value holding one schedule entry's title, type, color, time range, location and
 * display texts; dayLabel and timeLabel are optional.
 */
package com.brirolor.starcurriculum.glance

data class ScheduleItem(
    val title: String,
    val type: String,
    val typeLabel: String,
    val color: String,
    val startMs: Long,
    val endMs: Long,
    val location: String,
    val isAllDay: Boolean,
    val sectionLabel: String,
    val timeText: String,
    val dayLabel: String = "",
    val timeLabel: String = ""
)
