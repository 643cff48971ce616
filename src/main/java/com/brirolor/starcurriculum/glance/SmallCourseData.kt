package com.brirolor.starcurriculum.glance

/**
 * 小尺寸小组件数据
 */
data class SmallCourseData(
    val dateText: String,
    val isTomorrow: Boolean,
    val courses: List<SmallCourseInfo>,
    val showTimeBarTime: Boolean = true,
    val weekNumber: Int = 0,
    val countdownDays: Int? = null,
    val dataDate: String = "",
    val targetDate: String = "",
    val themeConfig: WidgetThemeConfig? = null,
)
