/*
 * Orders courses by ascending startSection, using its natural compareTo ordering.
 */
package com.brirolor.starcurriculum.glance

internal class StartSectionComparator : Comparator<RecentCourseInfo> {
    override fun compare(o1: RecentCourseInfo, o2: RecentCourseInfo): Int {
        return o1.startSection.compareTo(o2.startSection)
    }
}
