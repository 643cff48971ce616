/*
 * On Android 12 and later, handles the broadcast sent when the exact-alarm permission changes.
 * With the permission it rebuilds event alarms from persisted records; without it, it only logs.
 * In both cases it then reschedules widget refreshes.
 */
package com.brirolor.starcurriculum.receiver

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.brirolor.starcurriculum.glance.WidgetRefreshScheduler

/**
 * 监听精确闹钟权限状态变更。
 * 拥有权限时按已落盘记录重新挂载事件闹钟，并重排小组件刷新。
 */
class AlarmPermissionReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "AlarmPermissionReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The action and canScheduleExactAlarms only exist from API 31, so older devices return at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        if (intent.action != AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED) return

        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val hasPermission = am.canScheduleExactAlarms()
        Log.d(TAG, "闹钟权限状态变更: canScheduleExactAlarms=$hasPermission")

        // goAsync keeps the broadcast open until finish is called, and the finally block reaches
        // finish after success or any caught Exception.
        val pendingResult = goAsync()
        try {
            if (hasPermission) {
                EventAlarmScheduler.reschedulePersistedAlarms(context)
            } else {
                Log.w(TAG, "精确闹钟权限被撤销，系统已取消精确闹钟")
            }

            // 权限变化后重排小组件刷新
            WidgetRefreshScheduler.rescheduleInstalled(context)
        } catch (e: Exception) {
            Log.e(TAG, "授权后重挂失败: ${e.message}", e)
        } finally {
            pendingResult.finish()
        }
    }
}
