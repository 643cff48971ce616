/*
 * Describes a single course placement: its weekday, start and end section, and display color, plus
 * an optional tag, week list, note and notes keyed by an Int, all empty by default.
 */
package com.brirolor.starcurriculum.glance

data class CourseInfo(
    val id: String,
    val name: String,
    val teacher: String,
    val location: String,
    val weekday: Int,
    val startSection: Int,
    val endSection: Int,
    val backgroundColor: String,
    val tag: String = "",
    val weeks: List<Int> = emptyList(),
    val note: String = "",
    val weekNotes: Map<Int, String> = emptyMap(),
)
