package com.brirolor.starcurriculum.glance

/** 节次 → 起止时间 */
internal data class WeekTimeSlotMaps(
    val startBySection: Map<Int, String>,
    val endBySection: Map<Int, String>,
)
