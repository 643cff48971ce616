package com.brirolor.starcurriculum.glance

/**
 * 今日课程数据
 */
data class TodayCourseData(
    val dateText: String,  // 日期文本
    val weekdayText: String = "",  // 星期文本
    val courses: List<TodayCourseInfo>,  // 课程列表
    val weekNumber: Int = 0,  // 当前周次
    val isTomorrow: Boolean = false,  // 是否是明日课程
    val showTimeBarTime: Boolean = true,  // 时间条是否显示时间文字
    val countdownDays: Int? = null,  // 倒数日天数（null表示未启用）
    val dataDate: String = "",  // 数据日期
    val targetDate: String = "",  // 目标日期（今日或明日）
    val themeConfig: WidgetThemeConfig? = null  // 小组件主题配置
)
