/*
 * Compares courses with the given primary comparator and only on a tie falls back to ascending
 * startSection. For example, wrapping PastStatusComparator puts courses that are not past first,
 * each group ordered by section.
 */
package com.brirolor.starcurriculum.glance

internal class ThenByStartSectionComparator(
    private val primary: Comparator<RecentCourseInfo>
) : Comparator<RecentCourseInfo> {
    override fun compare(o1: RecentCourseInfo, o2: RecentCourseInfo): Int {
        val primaryResult = primary.compare(o1, o2)
        if (primaryResult != 0) {
            return primaryResult
        }
        return o1.startSection.compareTo(o2.startSection)
    }
}
