package com.brirolor.starcurriculum.glance

/** 单节课的轻量数据 */
data class RecentCourseInfo(
    val id: String,
    val name: String,
    val teacher: String,
    val location: String,
    val startSection: Int,
    val endSection: Int,
    val startTime: String,
    val endTime: String,
    val backgroundColor: String,
    val isPast: Boolean = false,
    val noteLine: String = "",
)
