/*
 * Holds one weekday's date, today flag and optional festival label.
 */
package com.brirolor.starcurriculum.glance

data class WeekDateInfo(
    val weekday: Int,
    val day: Int,
    val month: Int,
    val isToday: Boolean,
    val festival: String = "",
)
