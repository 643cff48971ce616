/*
 * Immutable value pairing a section number with its start and end time strings.
 */
package com.brirolor.starcurriculum.glance

data class TimeSlotInfo(
    val section: Int,
    val startTime: String,
    val endTime: String
)
