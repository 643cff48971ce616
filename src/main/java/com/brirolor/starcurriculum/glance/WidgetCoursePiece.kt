/*
 * A course clipped to a section range, with its length, conflict count and a display copy carrying
 * that range.
 */
package com.brirolor.starcurriculum.glance

data class WidgetCoursePiece(
    val course: CourseInfo,
    val startSection: Int,
    val endSection: Int,
    val isCurrentWeek: Boolean,
    val slotCourses: List<CourseInfo>,
) {
    val sections: Int
        get() = endSection - startSection + 1
    /**
     * A lone course counts 0, not 1; two overlapping courses give 2.
     */
    val conflictCount: Int
        get() = if (slotCourses.size > 1) slotCourses.size else 0
    val displayCourse: CourseInfo
        get() =
            if (startSection == course.startSection && endSection == course.endSection) course
            else course.copy(startSection = startSection, endSection = endSection)
}
