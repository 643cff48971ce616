package com.brirolor.starcurriculum.glance

/**
 * 今日课程信息
 */
data class TodayCourseInfo(
    val id: String,
    val name: String,       // 课程名称
    val teacher: String,    // 教师
    val location: String,   // 教室
    val startSection: Int,  // 开始节次
    val endSection: Int,    // 结束节次
    val startTime: String,  // 开始时间
    val endTime: String,    // 结束时间
    val backgroundColor: String,  // 背景颜色
    val isPast: Boolean = false,  // 是否已上完
    val noteLine: String = "",  // 卡片底栏文本
)
