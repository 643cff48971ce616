/*
 * Immutable value for one course entry: its name, time and section range, place, teacher, colour,
 * past flag and an optional note that defaults to empty.
 */
package com.brirolor.starcurriculum.glance

data class SmallCourseInfo(
    val name: String,
    val startTime: String,
    val endTime: String,
    val startSection: Int,
    val endSection: Int,
    val location: String,
    val teacher: String,
    val backgroundColor: String,
    val isPast: Boolean,
    val noteLine: String = ""
)
