package com.brirolor.starcurriculum.glance

import unnamed.SingleArgFunction

internal class DayColumnItemId(
    private val items: List<Any?>
) : SingleArgFunction<Int, Long> {
    override fun invoke(index: Int): Long {
        // The lookup still throws for an index outside items.
        items[index]
        // No explicit key: every item gets the default id
        return Long.MIN_VALUE
    }
}
