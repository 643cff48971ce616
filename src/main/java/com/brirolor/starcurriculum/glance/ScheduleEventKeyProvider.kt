/*
 * Maps a schedule list index to the constant key Long.MIN_VALUE, after reading items[index], which
 * throws when the index is out of range.
 */
package com.brirolor.starcurriculum.glance

/** 日程列表项键：始终返回未指定的 id（Long.MIN_VALUE）。 */
internal class ScheduleEventKeyProvider(
    private val items: List<ScheduleItem>,
) : (Int) -> Long {
    override fun invoke(index: Int): Long {
        items[index]
        return Long.MIN_VALUE
    }
}
