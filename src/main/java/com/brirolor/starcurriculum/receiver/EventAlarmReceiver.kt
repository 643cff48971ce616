/*
 * Handles three alarm broadcasts per scheduled event (upcoming, started, ended): it shows or
 * cancels reminder notifications and quiets the phone while an event runs, then undoes the change.
 * onReceive keeps the broadcast alive with goAsync and a short partial wake lock while
 * handleIntent dispatches on the action. All quiet-mode state lives in one SharedPreferences file:
 * a set of event IDs currently holding quiet mode, plus flags and saved previous values recording
 * what the app itself changed. Starting an event adds a hold before changing the device. Ending
 * one releases its hold and only undoes the app's own changes once no hold remains, so overlapping
 * events stay quiet until the last one ends.
 */
package com.brirolor.starcurriculum.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.util.Log
import com.brirolor.starcurriculum.glance.WidgetRefreshScheduler
import java.util.Calendar
import unnamed.IslandNotifier

class EventAlarmReceiver : BroadcastReceiver() {

    /**
     * Companion members need no receiver instance, so the quiet-mode helpers can be called from
     * outside a broadcast.
     */
    companion object {
        private const val TAG = "EventAlarmReceiver"

        /**
         * This one preferences file also stores the ringer, silent-filter and hold keys below, not
         * only the DND flag.
         */
        const val DND_FLAG_PREFS = "event_alarm_registry"
        const val DND_FLAG_KEY = "dnd_enabled_by_app"

        /**
         * The flag marks that restoreRingerIfChangedByApp must write RINGER_PREV_KEY, the
         * AudioManager ringer mode saved before the app changed it, back to the device.
         */
        const val RINGER_FLAG_KEY = "ringer_changed_by_app"
        const val RINGER_PREV_KEY = "ringer_prev_mode"

        /**
         * The three keys are the flag, the interruption filter seen before muting, and whether
         * muting went through EventZenRule; the last decides whether restore also calls
         * setInterruptionFilter.
         */
        const val SILENT_FILTER_FLAG_KEY = "silent_filter_enabled_by_app"
        const val SILENT_FILTER_PREV_KEY = "silent_filter_prev"
        const val SILENT_FILTER_ZEN_KEY = "silent_filter_via_zen_rule"

        /**
         * A string set of event IDs whose start alarm applied SILENT or DND and whose end alarm
         * has not yet released it.
         */
        private const val QUIET_HOLD_IDS_KEY = "quiet_hold_event_ids"

        /**
         * These are the values of the "quietMode" intent extra; any other value behaves like OFF,
         * because it enters nothing and restores nothing.
         */
        const val QUIET_MODE_OFF = 0
        const val QUIET_MODE_SILENT = 1
        const val QUIET_MODE_DND = 2

        const val ACTION_EVENT_UPCOMING = "com.brirolor.starcurriculum.EVENT_UPCOMING"
        const val ACTION_EVENT_STARTED = "com.brirolor.starcurriculum.EVENT_STARTED"
        const val ACTION_EVENT_ENDED = "com.brirolor.starcurriculum.EVENT_ENDED"

        /**
         * Compared with Build.VERSION.SDK_INT; at or above it, ringer control counts as restricted
         * and muting uses the interruption filter.
         */
        private const val ANDROID_17 = 37

        /**
         * Returns the hold count after adding. An empty eventId registers nothing and returns the
         * current count. commit() writes synchronously, so the new set is stored before the device
         * state is changed.
         */
        private fun addQuietHold(context: Context, eventId: String): Int {
            if (eventId.isEmpty()) return quietHoldIds(context).size
            val prefs = context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
            val ids = quietHoldIds(context).apply { add(eventId) }
            prefs.edit().putStringSet(QUIET_HOLD_IDS_KEY, ids).commit()
            return ids.size
        }

        /**
         * The hold is added before the mode is entered, even if entering then fails or finds the
         * device already quiet. Example: A starts, giving holds {A}; B starts, giving {A, B}; A
         * ends and leaves 1, so nothing is restored; B ends and leaves 0, so everything is
         * restored.
         */
        fun applyQuietMode(context: Context, quietMode: Int, eventId: String = "") {
            if (quietMode == QUIET_MODE_SILENT || quietMode == QUIET_MODE_DND) {
                addQuietHold(context, eventId)
            }

            when (quietMode) {
                QUIET_MODE_SILENT -> enterSilentRinger(context)
                QUIET_MODE_DND -> enterDnd(context)
                else -> Unit
            }
        }

        /**
         * Returns true only when some change was recorded. If the device is already in silent
         * ringer mode, the legacy path returns false and the filter path is still tried; that path
         * sets ALARMS if the filter was ALL.
         */
        fun enterSilentRinger(context: Context): Boolean {
            if (isRingerControlRestricted()) {
                return enterSilentFilter(context)
            }

            if (enterSilentRingerLegacy(context)) return true

            Log.w(TAG, "setRingerMode 未改变铃声模式，回退勿扰过滤")
            return enterSilentFilter(context)
        }

        /**
         * The app takes over only from the ALL filter; if the user already has any DND level, no
         * flag is written and resetDndIfEnabledByApp will leave it alone.
         */
        private fun enterDnd(context: Context) {
            try {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!nm.isNotificationPolicyAccessGranted) {
                    Log.w(TAG, "无勿扰模式访问权限，跳过自动勿扰")
                    return
                }
                if (nm.currentInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_ALL) {
                    Log.d(TAG, "系统已处于勿扰状态，不接管")
                    return
                }
                setDndModeWithFlag(context, enabled = true)
            } catch (e: Exception) {
                Log.e(TAG, "进入自动勿扰失败: ${e.message}")
            }
        }

        // Android 17+ / ColorOS：使用勿扰过滤 INTERRUPTION_FILTER_ALARMS 实现静音
        private fun enterSilentFilter(context: Context): Boolean {
            try {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!nm.isNotificationPolicyAccessGranted) {
                    Log.w(
                        TAG,
                        "自动静音需要勿扰访问权限，跳过（restricted=${isRingerControlRestricted()} coloros=${isColorOsFamily()} sdk=${Build.VERSION.SDK_INT}）",
                    )
                    return false
                }

                // Saved so restore returns to the user's own level. For example, PRIORITY is
                // stored, ALARMS is set, and restore sets PRIORITY back.
                val prevFilter = nm.currentInterruptionFilter
                // ALARMS and NONE are already at least this quiet, so nothing is recorded and the
                // caller gets false.
                if (prevFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS ||
                    prevFilter == NotificationManager.INTERRUPTION_FILTER_NONE
                ) {
                    Log.d(TAG, "已处于静音模式（过滤档=$prevFilter），不接管")
                    return false
                }

                // When the rule path works, SILENT_FILTER_ZEN_KEY is stored as true; restore then
                // only deactivates the rule and never touches the global filter.
                if (EventZenRule.INSTANCE.shouldUse() && EventZenRule.INSTANCE.activate(
                        context,
                        NotificationManager.INTERRUPTION_FILTER_ALARMS,
                    )
                ) {
                    context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean(SILENT_FILTER_FLAG_KEY, true)
                        .putInt(SILENT_FILTER_PREV_KEY, prevFilter)
                        .putBoolean(SILENT_FILTER_ZEN_KEY, true)
                        .apply()
                    Log.d(TAG, "自动静音生效（AutomaticZenRule 仅闹钟，原过滤档=$prevFilter）")
                    return true
                }

                // Fallback that sets the global filter directly. The read-back only logs a
                // mismatch; the flags are still written, so a later restore resets the filter
                // anyway.
                nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
                val actualFilter = nm.currentInterruptionFilter
                if (actualFilter != NotificationManager.INTERRUPTION_FILTER_ALARMS &&
                    actualFilter != NotificationManager.INTERRUPTION_FILTER_NONE
                ) {
                    Log.w(TAG, "setInterruptionFilter 已调用但读回为 $actualFilter")
                }

                context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(SILENT_FILTER_FLAG_KEY, true)
                    .putInt(SILENT_FILTER_PREV_KEY, prevFilter)
                    .putBoolean(SILENT_FILTER_ZEN_KEY, false)
                    .apply()

                Log.d(TAG, "自动静音生效（勿扰过滤：仅闹钟，原过滤档=$prevFilter）")
                return true
            } catch (e: Exception) {
                Log.e(TAG, "进入自动静音失败: ${e.message}")
                return false
            }
        }

        /**
         * Returns true only when the mode really moved away from both NORMAL and its previous
         * value. Example: prev is NORMAL and SILENT throws SecurityException, so VIBRATE is set;
         * VIBRATE is then recorded with prev NORMAL. If the VIBRATE call also throws, the outer
         * catch returns false and nothing is recorded.
         */
        private fun enterSilentRingerLegacy(context: Context): Boolean {
            return try {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val prevMode = audioManager.ringerMode
                if (prevMode == AudioManager.RINGER_MODE_SILENT) {
                    Log.d(TAG, "已处于静音模式，不接管")
                    return false
                }
                try {
                    audioManager.ringerMode = AudioManager.RINGER_MODE_SILENT
                } catch (_: SecurityException) {
                    audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                }
                val actualMode = audioManager.ringerMode
                if (actualMode == AudioManager.RINGER_MODE_NORMAL || actualMode == prevMode) {
                    Log.w(TAG, "setRingerMode 被忽略（原模式=$prevMode，现模式=$actualMode）")
                    return false
                }
                context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(RINGER_FLAG_KEY, true)
                    .putInt(RINGER_PREV_KEY, prevMode)
                    .apply()
                Log.d(TAG, "自动静音生效（原模式=$prevMode，现模式=$actualMode）")
                true
            } catch (e: Exception) {
                Log.e(TAG, "进入自动静音失败: ${e.message}")
                false
            }
        }

        /**
         * Unconditional reset that ignores and keeps the saved flags. On restricted devices it
         * sets the filter to ALL; elsewhere it sets the ringer to NORMAL. EventZenRule is
         * deactivated first in both cases.
         */
        fun forceNormalRinger(context: Context) {
            try {
                EventZenRule.INSTANCE.deactivate(context)
                if (isRingerControlRestricted()) {
                    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (nm.isNotificationPolicyAccessGranted) {
                        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
                    } else {
                        Log.w(TAG, "无勿扰访问权限，无法从后台恢复铃声")
                    }
                    return
                }
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                try {
                    audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
                } catch (e: SecurityException) {
                    Log.w(TAG, "恢复铃声被拒绝: ${e.message}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "恢复铃声异常: ${e.message}")
            }
        }

        /**
         * All holds are dropped first, so this undoes the app's changes even while events are
         * still marked as running.
         */
        fun restoreQuietIfChangedByApp(context: Context) {
            resetQuietHold(context)
            resetDndIfEnabledByApp(context)
            restoreRingerIfChangedByApp(context)
        }

        fun restoreQuietMode(context: Context, quietMode: Int, eventId: String = "") {
            // OFF events never added a hold, so they have none to release and nothing to restore.
            if (quietMode != QUIET_MODE_SILENT && quietMode != QUIET_MODE_DND) return

            // removeQuietHold returns the holds left after this event's ID is removed.
            if (removeQuietHold(context, eventId) > 0) {
                Log.d(TAG, "仍有进行中事件占用降噪，跳过恢复")
                return
            }

            // The last hold is gone, so both are restored: an overlapping event may have used the
            // other mode.
            resetDndIfEnabledByApp(context)
            restoreRingerIfChangedByApp(context)
        }

        /**
         * commit() makes the removal synchronous.
         */
        fun resetQuietHold(context: Context) {
            context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
                .edit()
                .remove(QUIET_HOLD_IDS_KEY)
                .commit()
        }

        /**
         * Leaves the device quiet while any hold remains; with none left, any app-set flags still
         * stored are undone.
         */
        fun reconcileQuietAfterReschedule(context: Context) {
            if (quietHoldIds(context).isNotEmpty()) return
            restoreQuietIfChangedByApp(context)
        }

        /**
         * Removing an empty or unknown ID changes nothing, and the set is still rewritten; the
         * result is the remaining count.
         */
        private fun removeQuietHold(context: Context, eventId: String): Int {
            val prefs = context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
            val ids = quietHoldIds(context)
            if (eventId.isNotEmpty()) {
                ids.remove(eventId)
            }
            prefs.edit().putStringSet(QUIET_HOLD_IDS_KEY, ids).commit()
            return ids.size
        }

        /**
         * Returns a copy, because the set from getStringSet must not be modified in place; a
         * missing key gives an empty set.
         */
        private fun quietHoldIds(context: Context): MutableSet<String> {
            val prefs = context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
            return prefs.getStringSet(QUIET_HOLD_IDS_KEY, null)?.toMutableSet() ?: mutableSetOf()
        }

        /**
         * Only acts if the app set the flag. setDndModeWithFlag writes false only on success, so
         * after a permission denial or exception the flag stays true and a later call tries again.
         */
        fun resetDndIfEnabledByApp(context: Context) {
            val prefs = context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
            if (!prefs.getBoolean(DND_FLAG_KEY, false)) return
            setDndModeWithFlag(context, enabled = false)
            Log.d(TAG, "已复位由 App 开启的免打扰")
        }

        /**
         * 依据 SharedPreferences 标志，恢复由 App 修改的勿扰过滤与铃声模式。
         */
        fun restoreRingerIfChangedByApp(context: Context) {
            // Runs before any flag check, so a rule left active is ended even when no
            // silent-filter flag is stored.
            EventZenRule.INSTANCE.deactivate(context)

            val prefs = context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
            if (prefs.getBoolean(SILENT_FILTER_FLAG_KEY, false)) {
                try {
                    if (prefs.getBoolean(SILENT_FILTER_ZEN_KEY, false)) {
                        Log.d(TAG, "已恢复自动静音（关闭 AutomaticZenRule）")
                    } else {
                        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        if (nm.isNotificationPolicyAccessGranted) {
                            val prevFilter = prefs.getInt(SILENT_FILTER_PREV_KEY, NotificationManager.INTERRUPTION_FILTER_ALL)
                            // A stored 0 (INTERRUPTION_FILTER_UNKNOWN) is not a settable level, so
                            // ALL is used in its place.
                            val filter = if (prevFilter != 0) prevFilter else NotificationManager.INTERRUPTION_FILTER_ALL
                            nm.setInterruptionFilter(filter)
                            Log.d(TAG, "已恢复 Android 17+ 自动静音（勿扰过滤复位为 $filter）")
                        } else {
                            Log.w(TAG, "勿扰访问权限已被撤销，无法复位自动静音")
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "恢复自动静音异常: ${e.message}")
                } finally {
                    // The keys are cleared even after an exception or a revoked permission, so a
                    // failed filter restore is not tried again.
                    prefs.edit()
                        .remove(SILENT_FILTER_FLAG_KEY)
                        .remove(SILENT_FILTER_PREV_KEY)
                        .remove(SILENT_FILTER_ZEN_KEY)
                        .apply()
                }
            }

            try {
                if (prefs.getBoolean(RINGER_FLAG_KEY, false)) {
                    // A missing saved mode restores NORMAL.
                    val prevMode = prefs.getInt(RINGER_PREV_KEY, AudioManager.RINGER_MODE_NORMAL)
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
                    try {
                        audioManager.ringerMode = prevMode
                    } catch (e: SecurityException) {
                        Log.w(TAG, "恢复铃声模式被拒绝: ${e.message}")
                    }
                    // The keys are cleared even when the system denied the mode change.
                    prefs.edit().remove(RINGER_FLAG_KEY).remove(RINGER_PREV_KEY).apply()
                    Log.d(TAG, "已恢复铃声模式为 $prevMode")
                }
            } catch (e: Exception) {
                Log.e(TAG, "恢复铃声模式异常: ${e.message}")
            }
        }

        /**
         * 设置免打扰，并记录是否由 App 开启的标志位。
         */
        fun setDndModeWithFlag(context: Context, enabled: Boolean): Boolean {
            try {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!nm.isNotificationPolicyAccessGranted) {
                    Log.w(TAG, "无勿扰模式访问权限，跳过免打扰设置")
                    return false
                }
                if (EventZenRule.INSTANCE.shouldUse()) {
                    val ruleOk = if (enabled) {
                        EventZenRule.INSTANCE.activate(context, NotificationManager.INTERRUPTION_FILTER_PRIORITY)
                    } else {
                        EventZenRule.INSTANCE.deactivate(context)
                    }
                    if (ruleOk) {
                        context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean(DND_FLAG_KEY, enabled)
                            .apply()
                        Log.d(TAG, "${if (enabled) "开启" else "关闭"}免打扰成功（AutomaticZenRule）")
                        return true
                    }
                    Log.w(TAG, "AutomaticZenRule 未生效，回退 setInterruptionFilter")
                }
                val filter = if (enabled) {
                    NotificationManager.INTERRUPTION_FILTER_PRIORITY
                } else {
                    NotificationManager.INTERRUPTION_FILTER_ALL
                }
                nm.setInterruptionFilter(filter)
                context.getSharedPreferences(DND_FLAG_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(DND_FLAG_KEY, enabled)
                    .apply()
                Log.d(TAG, "${if (enabled) "开启" else "关闭"}免打扰成功")
                return true
            } catch (e: Exception) {
                Log.e(TAG, "设置免打扰失败: ${e.message}")
                return false
            }
        }

        /** 按品牌或 ColorOS 系统属性判断是否属于 ColorOS 系 */
        fun isColorOsFamily(): Boolean {
            if (matchesBrand(COLOR_OS_MARKERS)) return true
            return sysProp("ro.build.version.opporom").isNotEmpty() ||
                sysProp("ro.build.version.oplusrom").isNotEmpty() ||
                sysProp("ro.oplus.image.system.version").isNotEmpty()
        }

        fun isRingerControlRestricted(): Boolean =
            Build.VERSION.SDK_INT >= ANDROID_17 || isColorOsFamily()

        private val COLOR_OS_MARKERS = setOf("oppo", "oneplus", "realme", "oplus")
        private val AGGRESSIVE_ALARM_MARKERS = setOf(
            "xiaomi", "redmi", "poco", "blackshark",
            "vivo", "iqoo",
            "huawei", "honor",
            "meizu", "nubia", "zte", "lenovo",
        )

        /**
         * Matching is substring containment on the lowercased manufacturer and brand. For example,
         * with marker "abc", the brand "ABC-Pro" becomes "abc-pro" and matches.
         */
        private fun matchesBrand(markers: Set<String>): Boolean {
            val fields = arrayOf(
                Build.MANUFACTURER.lowercase(),
                Build.BRAND.lowercase(),
            )
            return fields.any { field -> markers.any { it in field } }
        }

        fun needsAlarmClockForControlAlarms(): Boolean =
            isColorOsFamily() || matchesBrand(AGGRESSIVE_ALARM_MARKERS)

        /**
         * Reports the device state, not the app's flags, so silence the user set also counts; any
         * exception reading the filter gives false.
         */
        fun isSilentFilterActive(context: Context): Boolean {
            if (EventZenRule.INSTANCE.isActive(context)) return true
            return try {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val filter = nm.currentInterruptionFilter
                filter == NotificationManager.INTERRUPTION_FILTER_ALARMS ||
                    filter == NotificationManager.INTERRUPTION_FILTER_NONE
            } catch (_: Exception) {
                false
            }
        }

        /**
         * Reads the property through reflection on the platform class; any failure or non-string
         * result gives an empty string, which callers treat as unset.
         */
        private fun sysProp(key: String): String {
            return try {
                val clazz = Class.forName("android.os.SystemProperties")
                val get = clazz.getMethod("get", String::class.java)
                (get.invoke(null, key) as? String).orEmpty()
            } catch (_: Exception) {
                ""
            }
        }
    }

    /**
     * handleIntent runs synchronously here. The finally block releases the wake lock and calls
     * finish() even if handling throws past its own catch.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val pendingResult = goAsync()
        val wakeLock = acquireAlarmWakeLock(context)
        try {
            handleIntent(context, intent)
        } finally {
            releaseAlarmWakeLock(wakeLock)
            pendingResult.finish()
        }
    }

    /**
     * The lock is not reference-counted and has a 10 s timeout, so it releases itself if release
     * is never reached; null is returned when it cannot be created.
     */
    private fun acquireAlarmWakeLock(context: Context): PowerManager.WakeLock? {
        return try {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "starcurriculum:event_alarm",
            ).apply {
                setReferenceCounted(false)
                acquire(10_000L)
            }
        } catch (e: Exception) {
            Log.w(TAG, "无法获取 WakeLock: ${e.message}")
            null
        }
    }

    /**
     * Checks isHeld because the 10 s timeout may already have released the lock.
     */
    private fun releaseAlarmWakeLock(wakeLock: PowerManager.WakeLock?) {
        try {
            if (wakeLock?.isHeld == true) {
                wakeLock.release()
            }
        } catch (e: Exception) {
            Log.w(TAG, "释放 WakeLock 失败: ${e.message}")
        }
    }

    /**
     * Returns silently when the action or eventId is missing; an unknown action matches no branch
     * and only logs.
     */
    private fun handleIntent(context: Context, intent: Intent) {
        try {
            val enabled = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getBoolean("flutter.enable_event_reminder", false)

            val action = intent.action ?: return
            // ENDED is handled even with reminders disabled, so quiet mode applied by an earlier
            // start alarm is still undone.
            if (!enabled && action != ACTION_EVENT_ENDED) {
                Log.d(TAG, "事件提醒已禁用，跳过闹钟处理")
                return
            }

            val eventId = intent.getStringExtra("eventId") ?: return
            val courseName = intent.getStringExtra("courseName") ?: ""
            val location = intent.getStringExtra("location") ?: ""
            val timeInfo = intent.getStringExtra("timeInfo") ?: ""
            // A missing start time is 0: calendarDaysUntil maps that to 0 days, and the minute
            // count goes negative and is clamped to 0.
            val startTimeMs = intent.getLongExtra("startTimeMs", 0L)
            intent.getLongExtra("endTimeMs", 0L)
            val quietMode = intent.getIntExtra("quietMode", QUIET_MODE_OFF)
            val eventType = intent.getStringExtra("eventType") ?: "course"
            val sectionInfo = intent.getStringExtra("sectionInfo") ?: ""
            val note = intent.getStringExtra("note") ?: ""

            Log.d(
                TAG,
                "收到闹钟: action=$action, event=$courseName, quietMode=$quietMode",
            )

            val nm = IslandNotifier(context)

            when (action) {
                ACTION_EVENT_UPCOMING -> handleUpcoming(
                    context,
                    nm,
                    eventId,
                    eventType,
                    courseName,
                    location,
                    timeInfo,
                    startTimeMs,
                    sectionInfo,
                    note,
                )
                ACTION_EVENT_STARTED -> {
                    handleStarted(context, nm, eventType, quietMode, eventId)
                    // Widgets are rescheduled only at start and end boundaries, not for the
                    // upcoming alarm.
                    refreshWidgetsAfterClassBoundary(context)
                }
                ACTION_EVENT_ENDED -> {
                    handleEnded(context, quietMode, eventId)
                    refreshWidgetsAfterClassBoundary(context)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "闹钟处理异常: ${e.message}", e)
        }
    }

    /** 下课等课程边界后刷新小组件 */
    private fun refreshWidgetsAfterClassBoundary(context: Context) {
        try {
            WidgetRefreshScheduler.rescheduleInstalled(
                context,
                true,
            )
        } catch (e: Exception) {
            Log.w(TAG, "课后刷新小组件失败: ${e.message}")
        }
    }

    /**
     * Both times are truncated to local midnight before subtracting, then negative results are
     * clamped. Example: now is 23:50 on day D and the target is 00:10 on D+1, so the result is 1
     * day although only 20 minutes remain.
     */
    private fun calendarDaysUntil(targetMs: Long): Int {
        if (targetMs <= 0) return 0
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val target = Calendar.getInstance().apply {
            timeInMillis = targetMs
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val diffMs = target.timeInMillis - today.timeInMillis
        // Rounded, not truncated: across a daylight-saving change midnights are 23 or 25 h apart.
        val days = Math.round(diffMs / (24.0 * 60 * 60 * 1000)).toInt()
        return if (days < 0) 0 else days
    }

    private fun handleUpcoming(
        context: Context,
        nm: IslandNotifier,
        eventId: String,
        eventType: String,
        courseName: String,
        location: String,
        timeInfo: String,
        startTimeMs: Long,
        sectionInfo: String = "",
        note: String = "",
    ) {
        // Integer division truncates: a start 90 s away gives 1 minute, and a start already passed
        // is clamped to 0.
        val diffMinutes = ((startTimeMs - System.currentTimeMillis()) / 60000).toInt()
        val safeMinutes = if (diffMinutes < 0) 0 else diffMinutes
        Log.d(TAG, "事件即将开始: $courseName, 剩余 $safeMinutes 分钟")

        // Shown for every event type, in addition to the type-specific notification below.
        EventReminderNotifier.INSTANCE.showUpcoming(
            context,
            eventId,
            courseName,
            timeInfo,
            location,
            note,
        )
        // Exams get whole calendar days until the start; courses and other types get minutes. Any
        // other eventType string is passed on unchanged to showEventNotification.
        when (eventType) {
            "course" -> nm.showCourseNotification(
                safeMinutes,
                startTimeMs,
                courseName,
                location,
                timeInfo,
                sectionInfo,
                note,
                false,
            )
            "exam" -> nm.showExamNotification(
                calendarDaysUntil(startTimeMs),
                courseName,
                location,
                timeInfo,
            )
            else -> nm.showEventNotification(
                safeMinutes,
                startTimeMs,
                courseName,
                eventType,
                location,
                timeInfo,
                note,
                false,
            )
        }
    }

    /**
     * Quiet mode is applied before the notifications are cancelled, and the hold is registered
     * under eventId for the matching end alarm.
     */
    private fun handleStarted(
        context: Context,
        nm: IslandNotifier,
        eventType: String,
        quietMode: Int,
        eventId: String,
    ) {
        Log.d(TAG, "事件已开始，先降噪再取消岛通知")
        applyQuietMode(context, quietMode, eventId)
        EventReminderNotifier.INSTANCE.cancel(context, eventId)
        when (eventType) {
            "course" -> nm.getNotifier().cancelCourseNotification()
            "exam" -> nm.getNotifier().cancelExam()
            else -> nm.getNotifier().cancelEvent()
        }
    }

    /**
     * The reminder is cancelled first; restoreQuietMode then releases this event's hold and
     * restores only if no other hold remains.
     */
    private fun handleEnded(context: Context, quietMode: Int, eventId: String) {
        Log.d(TAG, "事件已结束")
        EventReminderNotifier.INSTANCE.cancel(context, eventId)
        restoreQuietMode(context, quietMode, eventId)
    }
}
