/*
 * Orders courses by isPast; since false sorts before true, courses that are not past come first.
 */
package com.brirolor.starcurriculum.glance

internal class PastStatusComparator : Comparator<RecentCourseInfo> {
    override fun compare(o1: RecentCourseInfo, o2: RecentCourseInfo): Int {
        return o1.isPast.compareTo(o2.isPast)
    }
}
