package com.brirolor.starcurriculum.glance

import unnamed.ColorSource

/**
 * Plain value holder: equality and copy come from the data class, and no range is checked.
 */
data class ScheduleChrome(
    val fs: Float,
    val alpha: Float,
    val ink: ColorSource,
    val muted: ColorSource,
    val cellBg: Float,
    val cellContent: Float,
    val corner: Float
)
