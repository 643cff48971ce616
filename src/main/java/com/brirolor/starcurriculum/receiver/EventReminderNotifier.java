/*
 * Posts and cancels high-importance reminders for upcoming events, one notification per event id.
 * Both cancel and showUpcoming derive the id through notificationId, so a second reminder for the
 * same event replaces the first and cancel removes it. showUpcoming creates the channel on first
 * use and joins up to three detail strings into the body. Its tap intent opens MainActivity and
 * the notification clears itself afterwards. Permission and other failures are logged, not thrown.
 */
package com.brirolor.starcurriculum.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.brirolor.starcurriculum.MainActivity;
import com.brirolor.starcurriculum.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import unnamed.BigTextNotificationStyle;
import unnamed.NotificationBuilder;
import unnamed.NotificationDispatcher;

public final class EventReminderNotifier {
    
    // 常量
    private static final String CHANNEL_ID = "event_alarm_reminder";
    private static final String CHANNEL_NAME = "事件提醒";
    private static final String TAG = "EventReminderNotifier";
    /**
     * Ids fall in the range 500000000 to 598999999, from ID_BASE plus ID_SPAN minus one.
     */
    private static final int ID_BASE = 500000000;
    private static final int ID_SPAN = 99000000;
    public static final EventReminderNotifier INSTANCE = new EventReminderNotifier();
    
    // 私有构造函数，单例
    private EventReminderNotifier() {}
    
    // 确保通知渠道存在
    private void ensureChannel(Context context) {
        // Notification channels exist only from Android O, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            // 通道不存在时创建
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel evtC = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                evtC.setDescription("课程和日程开始前的响铃提醒");
                evtC.enableVibration(true);
                evtC.setShowBadge(true);
                manager.createNotificationChannel(evtC);
            }
        }
    }
    
    // 获取通知ID
    private int notificationId(String eventId) {
        // Masking clears the sign bit so the modulo stays non-negative. A hash of -1 becomes
        // 2147483647; 2147483647 % 99000000 = 68483647, and adding the base gives 568483647.
        // Different event ids can land on the same value.
        return (eventId.hashCode() & 0x7FFFFFFF) % ID_SPAN + ID_BASE;
    }
    
    // 取消提醒
    public final void cancel(Context context, String eventId) {
        // An empty id is ignored, so nothing is cancelled.
        if (eventId.isEmpty()) return;
        
        try {
            new NotificationDispatcher(context).cancel(notificationId(eventId), null);
        } catch (Exception e) {
            Log.w(TAG, "取消事件提醒通知失败: " + e.getMessage());
        }
    }
    
    // 显示提醒
    public final void showUpcoming(Context context, String eventId, String eTitle,
                   String TClock, String t1, String t2) {
        // With an empty title nothing is posted, and the channel is not created either.
        if (eTitle.isEmpty()) return;
        
        ensureChannel(context);
        
        // 拼接非空的时间/地点等信息
        Iterable<?> parts = CollectionsKt.listOf(new String[]{TClock, t1, t2});
        ArrayList<String> nonEmpty = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                nonEmpty.add((String) part);
            }
        }
        // Non-empty parts are joined with " · ", with no limit on their count. For example,
        // "08:00", "" and "A101" give "08:00 · A101". If every part is empty, "即将开始" is used
        // instead.
        String window = CollectionsKt.joinToString(nonEmpty, " · ", "", "", -1, "...", null);
        if (window.length() == 0) {
            window = "即将开始";
        }
        
        int nId = notificationId(eventId);
        
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // Using the notification id as the request code gives each event its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes a pending intent that is already registered.
        PendingIntent launchPi = PendingIntent.getActivity(
            context,
            nId,
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        
        NotificationBuilder builder = new NotificationBuilder(context, CHANNEL_ID);
        Notification notification = builder.notification;
        notification.icon = R.mipmap.ic_notification;
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(eTitle);
        builder.contentText = NotificationBuilder.limitCharSequenceLength(window);
        BigTextNotificationStyle style = new BigTextNotificationStyle(0);
        style.bigText = NotificationBuilder.limitCharSequenceLength(window);
        builder.setStyle(style);
        // A priority of 1 and the alarm category rank the reminder as urgent. Before Android O
        // they stand in for the channel importance.
        builder.priority = 1;
        builder.category = "alarm";
        // 点击后自动取消
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        // DEFAULT_ALL asks for the default sound, vibration and lights.
        notification.defaults = Notification.DEFAULT_ALL;
        // OR keeps the flags already on the notification, such as auto-cancel, while adding the
        // lights flag.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | notification.flags;
        builder.contentIntent = launchPi;
        Notification nb = builder.build();
        
        try {
            // The id is computed the same way as nId, so it matches the id that cancel removes.
            new NotificationDispatcher(context).notify(null, notificationId(eventId), nb);
            Log.d(TAG, "已发出事件提醒通知: " + eTitle);
        } catch (SecurityException e) {
            // Missing notification permission only skips this reminder; the caller carries on.
            Log.w(TAG, "无通知权限，跳过响铃提醒: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "发出事件提醒失败: " + e.getMessage(), e);
        }
    }
}
