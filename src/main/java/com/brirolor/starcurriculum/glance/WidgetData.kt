/*
 * Bundles one week's timetable snapshot with display flags, an optional theme, a countdown, a
 * start date and festival labels into one immutable value.
 */
package com.brirolor.starcurriculum.glance

/**
 * Only week, totalCourses, weekDateRange and courses have no default. Every other property can be
 * left out, and as a data class, equality and copy() cover all properties.
 */
data class WidgetData(
    val week: Int,
    val totalCourses: Int,
    val weekDateRange: String,
    val courses: List<CourseInfo>,
    val timeSlots: List<TimeSlotInfo> = emptyList(),
    val currentMonth: Int = 0,
    val weekDates: List<WeekDateInfo> = emptyList(),
    // 显示设置
    val showTimeBarTime: Boolean = true,
    val showCourseTime: Boolean = true,
    val showCourseTag: Boolean = false,
    val showWeekends: Boolean = true,
    val showNonCurrentWeek: Boolean = true,
    val showHeader: Boolean = true,
    val themeConfig: WidgetThemeConfig? = null,
    val countdownDays: Int? = null,
    val startDate: String? = null,
    val festivals: Map<String, String> = emptyMap()
)
