package com.brirolor.starcurriculum.glance

/** Data snapshot for the schedule widgets. */
internal data class ScheduleWidgetSnapshot(
    private val themeByKind: Map<String, WidgetThemeConfig?>,

    /** "下个事项" — the upcoming event, or null. */
    val next: ScheduleItem?,
    /** 该事件之后的最近事项，可为空列表 */
    val upcoming: List<ScheduleItem>,
    /** Empty-state copy for the next-event card. */
    val nextEmptyTitle: String,
    val nextEmptyHint: String,
    /** 近期考试。 */
    val exams: List<ScheduleItem>,

    // Today column.
    val todayWeekday: String,
    val todayCount: Int,
    val todayAllDay: List<ScheduleItem>,
    val todayTimed: List<ScheduleItem>,

    // Week list.
    val weekRange: String,
    val weekStartMs: Long,
    val weekDays: List<WeekDayTick>,
    val weekItems: List<ScheduleItem>,
) {
    /** Theme for the given kind, or null if none is configured. */
    fun theme(kind: String): WidgetThemeConfig? = themeByKind[kind]
}
