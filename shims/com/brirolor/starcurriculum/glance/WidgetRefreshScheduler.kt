// TEMPORARY shim until the widgets branch lands (dropped at merge): the members the core files call.
package com.brirolor.starcurriculum.glance

import android.content.Context

object WidgetRefreshScheduler {
    fun rescheduleInstalled(context: Context, refreshNow: Boolean = false) {}

    enum class Target { TODAY, WEEK_AGENDA, WEEK, RECENT, EXAM, NEXT, TODAY_AGENDA, SMALL }
}
