package com.brirolor.starcurriculum.glance

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * 小组件定时刷新：每类已安装的小组件在下一个本地零点（内容按天翻转的时刻）收到一次刷新广播，
 * 刷新后再挂下一次；没有实例的小组件不挂闹钟。课程边界的刷新由 EventAlarmReceiver 调用
 * rescheduleInstalled(context, true) 完成。
 */
object WidgetRefreshScheduler {
    const val ACTION_REFRESH = "com.brirolor.starcurriculum.ACTION_WIDGET_REFRESH"

    enum class Target(private val receiver: String) {
        TODAY("TodayCoursesGlanceWidgetReceiver"),
        WEEK_AGENDA("WeekAgendaGlanceWidgetReceiver"),
        WEEK("WeekCoursesGlanceWidgetReceiver"),
        RECENT("RecentCoursesGlanceWidgetReceiver"),
        EXAM("ExamCountdownGlanceWidgetReceiver"),
        NEXT("NextScheduleGlanceWidgetReceiver"),
        TODAY_AGENDA("TodayAgendaGlanceWidgetReceiver"),
        SMALL("SmallTodayCoursesGlanceWidgetReceiver");

        fun component(context: Context) =
            ComponentName(context.packageName, "${Target::class.java.`package`!!.name}.$receiver")
    }

    fun onEnabled(context: Context, target: Target) = arm(context, target)

    fun onUpdate(context: Context, target: Target) = arm(context, target)

    /** The refresh alarm updates the target's instances, whose onUpdate arms the next one. */
    fun handleAction(context: Context, target: Target, action: String?) {
        if (action != ACTION_REFRESH) return
        val ids = installedIds(context, target)
        if (ids.isEmpty()) cancel(context, target) else requestUpdate(context, target, ids)
    }

    fun onDisabled(context: Context, target: Target) = cancel(context, target)

    fun rescheduleInstalled(context: Context, refreshNow: Boolean = false) {
        for (target in Target.entries) {
            val ids = installedIds(context, target)
            if (ids.isEmpty()) {
                cancel(context, target)
                continue
            }
            arm(context, target)
            if (refreshNow) requestUpdate(context, target, ids)
        }
    }

    private fun installedIds(context: Context, target: Target): IntArray =
        AppWidgetManager.getInstance(context).getAppWidgetIds(target.component(context))

    private fun requestUpdate(context: Context, target: Target, ids: IntArray) {
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(target.component(context))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids),
        )
    }

    private fun refreshIntent(context: Context, target: Target, flags: Int): PendingIntent? =
        PendingIntent.getBroadcast(
            context,
            target.ordinal,
            Intent(ACTION_REFRESH).setComponent(target.component(context)),
            flags or PendingIntent.FLAG_IMMUTABLE,
        )

    private fun arm(context: Context, target: Target) {
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        val operation = refreshIntent(context, target, PendingIntent.FLAG_UPDATE_CURRENT)!!
        val at = nextDayStartMs(System.currentTimeMillis())
        // 无精确闹钟权限时退回非精确闹钟，零点后稍晚刷新
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, at, operation)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC, at, operation)
        }
    }

    private fun cancel(context: Context, target: Target) {
        val operation = refreshIntent(context, target, PendingIntent.FLAG_NO_CREATE) ?: return
        context.getSystemService(AlarmManager::class.java).cancel(operation)
        operation.cancel()
    }
}
