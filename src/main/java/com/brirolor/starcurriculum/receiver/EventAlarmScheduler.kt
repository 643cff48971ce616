/*
 * Schedules up to three alarms per event (upcoming, started, ended), each broadcasting to
 * EventAlarmReceiver, and keeps two lists of events: a registry of scoped ids in its own
 * SharedPreferences file, and the records in EventAlarmStore. scheduleEventAlarms adds to both
 * lists, and the cancel methods remove from them. reschedulePersistedAlarms rebuilds the alarms
 * from the store after dropping ended records, with persist off so the store is not written twice.
 * Each alarm's PendingIntent uses a request code derived from the scoped id plus the action's
 * index, so cancelling can rebuild the same PendingIntent without knowing the event's details.
 */
package com.brirolor.starcurriculum.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import com.brirolor.starcurriculum.MainActivity

/**
 * 事件闹钟调度器
 *
 * 为事件注册提前提醒/开始/结束三个闹钟，并按 quietMode 执行降噪规则。
 */
class EventAlarmScheduler(private val context: Context) {

    companion object {
        private const val TAG = "EventAlarmScheduler"
        private const val REGISTRY_PREFS = "event_alarm_registry"
        private const val REGISTRY_KEY_IDS = "scheduled_event_ids"
        /**
         * Equals the size of OFFSET_ACTIONS, so each event owns the request codes base*3 through
         * base*3+2.
         */
        private const val RC_MULTIPLIER = 3

        /**
         * Index order matters: positions 0, 1 and 2 are the offsets added to base*3 in
         * scheduleEventAlarms for UPCOMING, STARTED and ENDED, and cancelAlarmsInternal relies on
         * the same pairing.
         */
        private val OFFSET_ACTIONS = arrayOf(
            "com.brirolor.starcurriculum.EVENT_UPCOMING",
            "com.brirolor.starcurriculum.EVENT_STARTED",
            "com.brirolor.starcurriculum.EVENT_ENDED",
        )

        /**
         * 重排收尾：按注册表收敛落盘记录，再重算降噪状态
         */
        fun finalizeReschedule(context: Context) {
            // Any stored record whose id is not in the registry at this point is dropped before
            // EventAlarmReceiver reconciles quiet state.
            EventAlarmScheduler(context).pruneStoreToRegistry()
            EventAlarmReceiver.reconcileQuietAfterReschedule(context)
        }

        /**
         * 从持久化记录恢复所有事件闹钟，已结束的记录被剔除
         */
        fun reschedulePersistedAlarms(context: Context) {
            // 总开关已关闭则不恢复任何事件闹钟，清理落盘/注册表
            val enabled = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getBoolean("flutter.enable_event_reminder", false)
            // The flag is read under its prefixed key from the Flutter shared_preferences plugin's
            // file. A missing key counts as disabled, so alarms are cancelled and stored records
            // cleared.
            if (!enabled) {
                Log.d(TAG, "事件提醒已关闭，清理落盘并复位降噪")
                EventAlarmScheduler(context).cancelAllEventAlarms(restoreQuiet = true)
                return
            }
            // 重挂前先复位由应用改动的降噪状态
            EventAlarmReceiver.restoreQuietIfChangedByApp(context)
            val records = EventAlarmStore.load(context)
            val now = System.currentTimeMillis()
            // Records ending exactly now are dropped too, because endTimeMs must be strictly later
            // than now. The filtered list is written back before scheduling, which is why each
            // call below passes persist = false.
            val surviving = records.filter { it.endTimeMs > now }
            EventAlarmStore.replaceAll(context, surviving)

            val scheduler = EventAlarmScheduler(context)
            // The registry is emptied here and refilled by registerEventId inside each
            // scheduleEventAlarms call, so afterwards it holds exactly the surviving ids.
            scheduler.clearRegistryOnly()
            for (r in surviving) {
                scheduler.scheduleEventAlarms(
                    r.eventId,
                    r.courseName,
                    r.location,
                    r.timeInfo,
                    r.upcomingTimeMs,
                    r.startTimeMs,
                    r.endTimeMs,
                    r.quietMode,
                    r.eventType,
                    r.sectionInfo,
                    r.note,
                    persist = false,
                )
            }

            // Reconciliation happens once, after every surviving record is scheduled and any
            // in-progress quiet mode has been applied.
            EventAlarmReceiver.reconcileQuietAfterReschedule(context)
            Log.d(TAG, "已从持久化记录恢复 ${surviving.size} 个事件闹钟（落盘原 ${records.size} 条）")
        }
    }

    /**
     * Resolved on first use, so a scheduler built only to prune or clear the registry never looks
     * up AlarmManager.
     */
    private val alarmManager: AlarmManager by lazy {
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * A separate preferences file from EventAlarmStore, holding only the set of scoped ids
     * registered by this class.
     */
    private val registry: SharedPreferences by lazy {
        context.getSharedPreferences(REGISTRY_PREFS, Context.MODE_PRIVATE)
    }

    private fun registerEventId(scopedId: String) {
        // The set from getStringSet is copied before editing because the returned instance must
        // not be modified. commit writes synchronously and is skipped when the id was already
        // present.
        val ids = registry.getStringSet(REGISTRY_KEY_IDS, null)?.toMutableSet() ?: mutableSetOf()
        if (ids.add(scopedId)) {
            registry.edit().putStringSet(REGISTRY_KEY_IDS, ids).commit()
        }
    }

    private fun unregisterEventId(scopedId: String) {
        // When no set is stored there is nothing to remove, so it returns without writing.
        val ids = registry.getStringSet(REGISTRY_KEY_IDS, null)?.toMutableSet() ?: return
        if (ids.remove(scopedId)) {
            registry.edit().putStringSet(REGISTRY_KEY_IDS, ids).commit()
        }
    }

    /** 取消单个事件的所有闹钟，并从持久化记录中移除 */
    fun cancelEventAlarms(scopedId: String) {
        // Alarms are cancelled first, then the registry entry and finally the stored record, so
        // the event is gone from all three places.
        cancelAlarmsInternal(scopedId)
        unregisterEventId(scopedId)
        EventAlarmStore.remove(context, scopedId)
        Log.d(TAG, "已取消事件闹钟: $scopedId")
    }

    /** 取消全部已注册事件闹钟；restoreQuiet 时清空持久化记录并复位降噪，否则仅重置降噪保持状态 */
    fun cancelAllEventAlarms(restoreQuiet: Boolean = true) {
        // The registry is copied into a new set before looping. Only registered ids are cancelled,
        // and stored records are kept when restoreQuiet is false.
        val persistedIds = registry.getStringSet(REGISTRY_KEY_IDS, null)?.toSet() ?: emptySet()
        for (eventId in persistedIds) {
            cancelAlarmsInternal(eventId)
        }
        registry.edit().remove(REGISTRY_KEY_IDS).commit()
        if (restoreQuiet) {
            EventAlarmStore.clear(context)
            EventAlarmReceiver.restoreQuietIfChangedByApp(context)
        } else {
            EventAlarmReceiver.resetQuietHold(context)
        }
        Log.d(TAG, "已取消所有事件闹钟: ${persistedIds.size} 个 restoreQuiet=$restoreQuiet")
    }

    /** 仅清空闹钟注册表，不动持久化记录 */
    private fun clearRegistryOnly() {
        registry.edit().remove(REGISTRY_KEY_IDS).commit()
    }

    /**
     * 按注册表收敛落盘记录：仅保留注册表中仍存在的事件。
     */
    private fun pruneStoreToRegistry() {
        // An absent registry counts as empty, which makes the filter remove every stored record.
        val ids = registry.getStringSet(REGISTRY_KEY_IDS, null)?.toSet() ?: emptySet()
        val kept = EventAlarmStore.load(context).filter { it.eventId in ids }
        EventAlarmStore.replaceAll(context, kept)
        Log.d(TAG, "重排收尾：落盘保留 ${kept.size} 条（注册表 ${ids.size}）")
    }

    /**
     * Masks off the sign bit, then keeps the remainder below 700,000,000 so base*3+2 stays at most
     * 2,099,999,999, under Int.MAX_VALUE. For a hash of -7 the mask gives 2,147,483,641, the
     * remainder is 47,483,641, and the codes are 142,450,923 to 142,450,925.
     */
    private fun baseRequestCode(scopedId: String): Int =
        (scopedId.hashCode() and 0x7FFFFFFF) % 700_000_000

    private fun cancelAlarmsInternal(scopedId: String) {
        val base = baseRequestCode(scopedId)
        // Each Intent is rebuilt with only component and action. PendingIntent matching ignores
        // extras, so with the same request code it finds the alarm set in scheduleEventAlarms.
        for ((i, action) in OFFSET_ACTIONS.withIndex()) {
            val intent = Intent(context, EventAlarmReceiver::class.java).apply {
                this.action = action
            }
            val rc = base * RC_MULTIPLIER + i
            val pi = PendingIntent.getBroadcast(
                context, rc, intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            )
            // FLAG_NO_CREATE gives null when no such PendingIntent exists, for example for a slot
            // skipped because its time had passed. Both the alarm and the PendingIntent are
            // cancelled, so a later lookup also returns null.
            if (pi != null) {
                alarmManager.cancel(pi)
                pi.cancel()
            }
        }
    }

    /**
     * 为事件注册 upcoming/started/ended 三个闹钟
     */
    fun scheduleEventAlarms(
        scopedId: String,
        courseName: String,
        location: String,
        timeInfo: String,
        upcomingTimeMs: Long,
        startTimeMs: Long,
        endTimeMs: Long,
        quietMode: Int,
        eventType: String = "course",
        sectionInfo: String = "",
        note: String = "",
        /**
         * 是否将本次注册写入持久化记录。
         * 重排路径（reschedulePersistedAlarms）已先重建落盘，传 false。
         */
        persist: Boolean = true,
    ) {
        // One timestamp is read up front so that all the time checks below compare against the
        // same now.
        val nowMs = System.currentTimeMillis()
        val rc = baseRequestCode(scopedId)
        // The id is registered even when every time below is already past and no alarm gets set.
        registerEventId(scopedId)
        if (persist) {
            EventAlarmStore.upsert(
                context,
                EventAlarmStore.Record(
                    eventId = scopedId,
                    courseName = courseName,
                    location = location,
                    timeInfo = timeInfo,
                    upcomingTimeMs = upcomingTimeMs,
                    startTimeMs = startTimeMs,
                    endTimeMs = endTimeMs,
                    quietMode = quietMode,
                    eventType = eventType,
                    sectionInfo = sectionInfo,
                    note = note,
                ),
            )
        }

        // 已在进行中则立即应用降噪：其 STARTED 时刻已过，不会再注册 STARTED 闹钟
        if (startTimeMs <= nowMs && endTimeMs > nowMs && quietMode != 0) {
            // Example: start 10:00, end 10:45, now 10:20, quietMode 1. Quiet is applied here,
            // STARTED is skipped, ENDED is registered, and UPCOMING only if its own time is still
            // ahead. quietMode 0 never reaches this line.
            EventAlarmReceiver.applyQuietMode(context, quietMode, scopedId)
            Log.d(TAG, "进行中事件立即降噪: $courseName mode=$quietMode")
        }

        // ------ UPCOMING ------
        if (upcomingTimeMs > nowMs) {
            // All three alarms carry the same extras and differ only in action and request code.
            val intent = Intent(context, EventAlarmReceiver::class.java).apply {
                action = "com.brirolor.starcurriculum.EVENT_UPCOMING"
                putExtra("eventId", scopedId)
                putExtra("courseName", courseName)
                putExtra("location", location)
                putExtra("timeInfo", timeInfo)
                putExtra("startTimeMs", startTimeMs)
                putExtra("endTimeMs", endTimeMs)
                putExtra("quietMode", quietMode)
                putExtra("eventType", eventType)
                putExtra("sectionInfo", sectionInfo)
                putExtra("note", note)
            }
            // rc*3 is slot 0, matching EVENT_UPCOMING's index in OFFSET_ACTIONS.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing match, so rescheduling the
            // same id updates its details.
            val pi = PendingIntent.getBroadcast(
                context, rc * RC_MULTIPLIER, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Unlike STARTED and ENDED, the upcoming alarm always goes through setAlarmClock.
            scheduleAlarmClock(upcomingTimeMs, pi)
            Log.d(TAG, "已注册 UPCOMING 闹钟(AlarmClock): $courseName @ $upcomingTimeMs)")
        }

        // ------ STARTED ------
        // 需要时开始/结束闹钟也改走 setAlarmClock
        if (startTimeMs > nowMs) {
            val intent = Intent(context, EventAlarmReceiver::class.java).apply {
                action = "com.brirolor.starcurriculum.EVENT_STARTED"
                putExtra("eventId", scopedId)
                putExtra("courseName", courseName)
                putExtra("location", location)
                putExtra("timeInfo", timeInfo)
                putExtra("startTimeMs", startTimeMs)
                putExtra("endTimeMs", endTimeMs)
                putExtra("quietMode", quietMode)
                putExtra("eventType", eventType)
                putExtra("sectionInfo", sectionInfo)
                putExtra("note", note)
            }
            // rc*3+1 is the STARTED slot, index 1 in OFFSET_ACTIONS.
            val pi = PendingIntent.getBroadcast(
                context, rc * RC_MULTIPLIER + 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            if (EventAlarmReceiver.needsAlarmClockForControlAlarms()) {
                scheduleAlarmClock(startTimeMs, pi)
                Log.d(TAG, "已注册 STARTED 闹钟(AlarmClock): $courseName @ $startTimeMs")
            } else {
                scheduleExact(startTimeMs, pi)
                Log.d(TAG, "已注册 STARTED 闹钟: $courseName @ $startTimeMs")
            }
        }

        // ------ ENDED ------
        if (endTimeMs > nowMs) {
            val intent = Intent(context, EventAlarmReceiver::class.java).apply {
                action = "com.brirolor.starcurriculum.EVENT_ENDED"
                putExtra("eventId", scopedId)
                putExtra("courseName", courseName)
                putExtra("location", location)
                putExtra("timeInfo", timeInfo)
                putExtra("startTimeMs", startTimeMs)
                putExtra("endTimeMs", endTimeMs)
                putExtra("quietMode", quietMode)
                putExtra("eventType", eventType)
                putExtra("sectionInfo", sectionInfo)
                putExtra("note", note)
            }
            // rc*3+2 is the ENDED slot, index 2 in OFFSET_ACTIONS.
            val pi = PendingIntent.getBroadcast(
                context, rc * RC_MULTIPLIER + 2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            if (EventAlarmReceiver.needsAlarmClockForControlAlarms()) {
                scheduleAlarmClock(endTimeMs, pi)
                Log.d(TAG, "已注册 ENDED 闹钟(AlarmClock): $courseName @ $endTimeMs")
            } else {
                scheduleExact(endTimeMs, pi)
                Log.d(TAG, "已注册 ENDED 闹钟: $courseName @ $endTimeMs")
            }
        }
    }

    private fun scheduleExact(triggerAtMs: Long, pi: PendingIntent) {
        // Every path uses RTC_WAKEUP, which takes wall-clock time like the
        // System.currentTimeMillis values callers pass. From Android 12 the permission is checked
        // first, and without it an inexact alarm is set that may fire after triggerAtMs. A
        // SecurityException from the exact calls also falls back to the inexact one.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, triggerAtMs, pi
                    )
                } else {
                    alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, triggerAtMs, pi
                    )
                    Log.w(TAG, "无精确闹钟权限，使用不精确闹钟")
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, triggerAtMs, pi
                )
            }
        } catch (e: SecurityException) {
            Log.w(TAG, "精确闹钟权限被拒绝，降级为不精确闹钟: ${e.message}")
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP, triggerAtMs, pi
            )
        }
    }

    /** 以 setAlarmClock 注册闹钟，失败时降级为 scheduleExact */
    private fun scheduleAlarmClock(triggerAtMs: Long, pi: PendingIntent) {
        // The show intent opens MainActivity from the system's next-alarm display. Its request
        // code is always 0 with FLAG_UPDATE_CURRENT, so every alarm-clock alarm shares one such
        // PendingIntent. A SecurityException falls back to scheduleExact, which may itself go
        // inexact.
        try {
            val showIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            val showPi = PendingIntent.getActivity(
                context, 0, showIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val info = AlarmManager.AlarmClockInfo(triggerAtMs, showPi)
            alarmManager.setAlarmClock(info, pi)
        } catch (e: SecurityException) {
            Log.w(TAG, "setAlarmClock 失败，降级为 setExactAndAllowWhileIdle: ${e.message}")
            scheduleExact(triggerAtMs, pi)
        }
    }
}
