package com.brirolor.starcurriculum.glance

/** 小部件展示的数据 */
data class RecentCoursesData(
    val curriculumName: String,
    val dateText: String,
    val todayText: String,
    val tomorrowText: String,
    val todayCourses: List<RecentCourseInfo>,
    val tomorrowCourses: List<RecentCourseInfo>,
    val weekNumber: Int = 0,
    val showTimeBarTime: Boolean = true,
    val countdownDays: Int? = null,
    val dataDate: String = "",
    val themeConfig: WidgetThemeConfig? = null,
    val todayAllFinished: Boolean = false, // 今日课表是否已全部上完
)
