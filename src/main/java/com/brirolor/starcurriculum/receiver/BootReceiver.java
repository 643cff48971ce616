/*
 * Re-registers persisted event alarms and widget refreshes after boot, after a package update, or
 * after either quick-boot broadcast. For these actions it calls goAsync and takes a 30-second
 * partial wake lock, then runs EventAlarmScheduler and WidgetRefreshScheduler in turn. The finally
 * block releases the lock and finishes the pending result whether or not the restore threw. The
 * Companion holds no members.
 */
package com.brirolor.starcurriculum.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.brirolor.starcurriculum.glance.WidgetRefreshScheduler;

public final class BootReceiver extends BroadcastReceiver {
    
    // 静态单例
    public static final Companion Companion = new Companion();
    
    // 常量
    private static final String TAG = "BootReceiver";
    /**
     * Wake lock timeout of 30 000 ms, or 30 s. The system drops the lock after that even if it is
     * never released.
     */
    private static final long WAKE_LOCK_MS = 30000;
    private static final String ACTION_QUICKBOOT = "android.intent.action.QUICKBOOT_POWERON";
    private static final String ACTION_HTC_QUICKBOOT = "com.htc.intent.action.QUICKBOOT_POWERON";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action is ignored.
        if (action == null) return;
        
        // 检查是否需要处理
        if (action.equals(Intent.ACTION_BOOT_COMPLETED) ||
            action.equals(Intent.ACTION_MY_PACKAGE_REPLACED) ||
            action.equals(ACTION_QUICKBOOT) ||
            action.equals(ACTION_HTC_QUICKBOOT)) {
            
            // The pending result must be finished exactly once; the finally block below guarantees
            // this even when rescheduling throws.
            BroadcastReceiver.PendingResult pendingResult = goAsync();
            PowerManager.WakeLock wakeLock = acquireRestoreWakeLock(context);
            try {
                // Alarms are restored before widget refreshes, inside one try. If the alarm step
                // throws, the widget step is skipped and the error is only logged.
                Log.d(TAG, "收到 " + action + "，开始按落盘记录重挂事件闹钟");
                
                // 重挂事件闹钟
                EventAlarmScheduler.Companion.reschedulePersistedAlarms(context);
                
                // 重新安排桌面组件刷新
                WidgetRefreshScheduler.INSTANCE.rescheduleInstalled(context, true);
            } catch (Exception e) {
                Log.e(TAG, "重挂事件闹钟失败: " + e.getMessage(), e);
            } finally {
                releaseRestoreWakeLock(wakeLock);
                pendingResult.finish();
            }
        }
    }
    
    // 获取开机恢复 WakeLock
    private PowerManager.WakeLock acquireRestoreWakeLock(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "starcurriculum:boot_restore"
            );
            // Without reference counting, a single release frees the lock however many times it
            // was acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(WAKE_LOCK_MS);
            return wakeLock;
        } catch (Exception e) {
            Log.w(TAG, "无法获取开机重挂 WakeLock: " + e.getMessage());
            // On failure the restore still runs, just without a wake lock; the release path
            // accepts null.
            return null;
        }
    }
    
    // 释放开机恢复 WakeLock
    private void releaseRestoreWakeLock(PowerManager.WakeLock wakeLock) {
        if (wakeLock == null) return;
        try {
            // The 30-second timeout may already have dropped the lock, so release runs only while
            // it is still held.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            Log.w(TAG, "释放开机重挂 WakeLock 失败: " + e.getMessage());
        }
    }
    
    // 伴生单例类
    public static final class Companion {
        private Companion() {}
    }
}
