/*
 * Sorts calendar rows by id in descending order, so rows with larger ids come first; a null row
 * throws.
 */
package com.brirolor.starcurriculum.calendar

import java.util.Comparator

class WritableCalendarIdComparator : Comparator<SystemCalendarSync.CalendarRow> {
    override fun compare(o1: SystemCalendarSync.CalendarRow?, o2: SystemCalendarSync.CalendarRow?): Int =
        o2!!.id.compareTo(o1!!.id)
}
