/*
 * Toggles quiet mode when a button sends ACTION_ENABLE_DND. The quiet_mode extra chooses the path.
 * Level 1 toggles the silent ringer through EventAlarmReceiver. Any other level toggles Do Not
 * Disturb, either directly through NotificationManager or, for level 2, through
 * EventAlarmReceiver's flag-based call. Each path reads the current state first and flips it, so
 * repeated taps alternate, and a toast reports the outcome. Exceptions are logged and show no
 * toast.
 */
package com.brirolor.starcurriculum.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class DndActionReceiver extends BroadcastReceiver {
    
    // 静态单例
    public static final Companion Companion = new Companion();
    
    // 常量
    private static final String TAG = "DndActionReceiver";
    public static final String ACTION_ENABLE_DND = "com.brirolor.starcurriculum.ACTION_ENABLE_DND";
    public static final String EXTRA_QUIET_MODE = "quiet_mode";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // 非目标 action 忽略
        if (!Intrinsics.areEqual(intent.getAction(), ACTION_ENABLE_DND)) return;
        
        // A missing extra reads as 0, which takes the direct Do Not Disturb path.
        int mode = intent.getIntExtra(EXTRA_QUIET_MODE, 0);
        Log.d(TAG, "收到降噪按钮点击（挡位=" + mode + "）");
        
        if (mode == 1) {
            // 静音挡位：走系统静音实现
            toggleSilent(context);
        } else {
            // 其他挡位：走免打扰
            toggleDnd(context, mode);
        }
    }
    
    // 切换免打扰
    private void toggleDnd(Context context, int currentMode) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 无模式访问权限：提示并跳转设置
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                Log.w(TAG, "无模式访问权限，跳转设置页");
                showToast(context, "请授予模式访问权限");
                // Opening the settings page has its own try, so a failure there is logged and the
                // method still returns without touching the filter.
                try {
                    context.startActivity(
                            new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    );
                } catch (Exception ex) {
                    Log.e(TAG, "跳转设置页失败: " + ex.getMessage());
                }
                return;
            }

            // Any filter other than ALL counts as Do Not Disturb being on, including
            // priority-only, alarms-only and none.
            boolean inDnd = notificationManager.getCurrentInterruptionFilter() !=
                    NotificationManager.INTERRUPTION_FILTER_ALL;
            // Level 2 hands the change to EventAlarmReceiver's flag call. Other levels set the
            // interruption filter themselves.
            boolean useFlag = currentMode == 2;

            if (inDnd) {
                // 当前已开免打扰：关闭
                if (useFlag) {
                    // 通过标志关闭
                    EventAlarmReceiver.Companion.setDndModeWithFlag(context, false);
                } else {
                    // Turning it off always resets the filter to ALL, whatever filter was active.
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                }
                showToast(context, "已关闭免打扰");
            } else {
                // 当前未开：开启
                if (useFlag) {
                    // 通过标志开启
                    EventAlarmReceiver.Companion.setDndModeWithFlag(context, true);
                    showToast(context, "已开启免打扰，事件结束后自动恢复");
                } else {
                    // Turning it on directly uses the priority-only filter; here nothing arranges
                    // an automatic restore.
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
                    showToast(context, "已开启免打扰");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "设置免打扰失败: " + e.getMessage());
        }
    }
    
    // 切换静音/恢复
    private void toggleSilent(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // When ringer control is restricted, the ringer mode is not used as the state. The
            // app's own flag in the event_alarm_registry preferences, or an active silent filter,
            // decides instead.
            boolean restricted = EventAlarmReceiver.Companion.isRingerControlRestricted();
            boolean quietNow = restricted
                    ? context.getSharedPreferences("event_alarm_registry", 0)
                          .getBoolean("silent_filter_enabled_by_app", false)
                          || EventAlarmReceiver.Companion.isSilentFilterActive(context)
                    : audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;

            if (quietNow) {
                // The app's own saved ringer is restored first. The checks below force normal only
                // if the ringer is still quiet afterwards.
                EventAlarmReceiver.Companion.restoreRingerIfChangedByApp(context);
                if (restricted) {
                    if (EventAlarmReceiver.Companion.isSilentFilterActive(context)) {
                        EventAlarmReceiver.Companion.forceNormalRinger(context);
                    }
                } else if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    EventAlarmReceiver.Companion.forceNormalRinger(context);
                }
                showToast(context, "已恢复铃声");
            } else {
                // 进静音前检查勿扰权限
                if (restricted) {
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        showToast(
                            context,
                            "静音需要「模式访问权限」，请在 App 设置中授权"
                        );
                        return;
                    }
                }
                // A false result means silencing did not take effect, so the user is told to retry
                // and no success toast appears.
                boolean entered = EventAlarmReceiver.Companion.enterSilentRinger(context);
                if (!entered) {
                    showToast(context, "静音失败，请稍后重试");
                    return;
                }
                // The message follows the resulting mode. Restricted devices always report silent;
                // otherwise a ringer left on vibrate gets the vibrate message.
                if (restricted
                        || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    showToast(context, "已静音，事件结束后自动恢复");
                } else {
                    showToast(context, "已切震动，事件结束后自动恢复");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "切换静音失败: " + e.getMessage());
        }
    }

    // 显示 Toast
    private void showToast(Context context, String message) {
        // The toast is posted to the main looper, so it shows even if this code runs off the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> 
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        );
    }
    
    // 伴生单例类
    public static final class Companion {
        private Companion() {}
    }
}
