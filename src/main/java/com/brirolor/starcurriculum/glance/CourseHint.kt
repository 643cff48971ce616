/*
 * Holds the main and detail text of a hint together with the color for its status.
 */
package com.brirolor.starcurriculum.glance

import androidx.glance.unit.ColorProvider

data class CourseHint(
    val text: String,
    val detailText: String,
    val statusColor: ColorProvider,
)
