/*
 * Builds the course, event and exam countdowns through a mode-0 ReminderNotifier, marks each one
 * with the promoted-ongoing extra in post, and posts it through that helper's NotificationManager.
 * Every cancel, dismiss and showing check is handed to the same ReminderNotifier, so this class
 * adds only the promotion request and its own texts. isSupported probes the platform by
 * reflection, and getStatusMap reports the result.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * AOSP Live Updates (Android 16): the standard countdown notifications (same channel, ids, texts,
 * countdown and cancels as ReminderNotifier mode 0), each asking to be promoted, so the system
 * shows it as a status-bar chip and on the lock screen. Chosen by IslandNotifier only when
 * canPostPromotedNotifications() holds.
 */
public final class LiveUpdateNotifier implements IslandNotificationBackend {
    /** Notification.EXTRA_REQUEST_PROMOTED_ONGOING (SDK 36). */
    private static final String EXTRA_REQUEST_PROMOTED_ONGOING = "android.requestPromotedOngoing";

    public final Context context;
    /**
     * Builds every notification and handles every cancel, so the posts here and its own cancels
     * work on the same ids.
     */
    public final ReminderNotifier standard;

    public LiveUpdateNotifier(Context context) {
        this.context = context;
        // Mode 0 creates the countdown channel (importance default: promotable, unlike MIN).
        this.standard = new ReminderNotifier(context, 0);
    }

    @Override
    public boolean isSupported() {
        // Below SDK 36 the check stops before any reflection. A missing method, a failed invoke or
        // a null result (unboxing throws) all end in the catch and give false.
        try {
            // By reflection: the method exists only from SDK 36.
            return Build.VERSION.SDK_INT >= 36 && (Boolean) NotificationManager.class
                    .getMethod("canPostPromotedNotifications").invoke(standard.getNotificationManager());
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public void notifyCourse(int minutesLeft, long startTimestamp, String courseName, String location, String timeInfo, String sectionInfo, String note, boolean isAlreadyStarted) {
        // These checks throw NullPointerException on a null argument before anything is posted or
        // cancelled.
        Intrinsics.checkNotNull(courseName);
        Intrinsics.checkNotNull(location);
        Intrinsics.checkNotNull(timeInfo);
        Intrinsics.checkNotNull(sectionInfo);
        Intrinsics.checkNotNull(note);
        // A course that has already started gets no countdown, and any earlier countdown is
        // removed.
        if (isAlreadyStarted) {
            cancelCourseNotification();
            return;
        }
        // With no timestamp, the start is estimated from minutesLeft: 15 gives now + 900000 ms.
        // The 1000L makes the product long before it is added.
        long startTime = startTimestamp > 0 ? startTimestamp : System.currentTimeMillis() + minutesLeft * 60 * 1000L;
        // For example, sectionInfo "1-2节" gives "即将上课·1-2节". An empty sectionInfo gives just
        // "即将上课".
        String status = sectionInfo.length() > 0 ? "即将上课·".concat(sectionInfo) : "即将上课";
        String text = location.length() > 0 ? timeInfo + " \u00b7 " + location : timeInfo;
        post(320001, ReminderNotifier.buildCountdownNotification(standard, courseName, text, status, startTime, "course", IslandTextUtil.appendNote(text, note), 32));
        Log.d("LiveUpdate", "已发送课程实况通知: " + courseName + ", 剩余" + minutesLeft + "分钟");
    }

    @Override
    public void notifyEvent(int minutesLeft, long startTimestamp, String title, String eventType, String location, String timeInfo, String note, boolean isAlreadyStarted) {
        Intrinsics.checkNotNull(title);
        Intrinsics.checkNotNull(eventType);
        Intrinsics.checkNotNull(location);
        Intrinsics.checkNotNull(timeInfo);
        Intrinsics.checkNotNull(note);
        if (isAlreadyStarted) {
            cancelEvent();
            return;
        }
        long startTime = startTimestamp > 0 ? startTimestamp : System.currentTimeMillis() + minutesLeft * 60 * 1000L;
        // An empty location is shown as "未设置地点" instead of being left out, so the text always has
        // two parts.
        String text = timeInfo + " \u00b7 " + (location.length() == 0 ? "未设置地点" : location);
        post(320003, ReminderNotifier.buildCountdownNotification(standard, title, text, "即将开始·".concat(IslandTextUtil.kindLabel(eventType)), startTime, eventType, IslandTextUtil.appendNote(text, note), 32));
        Log.d("LiveUpdate", "已发送事件实况通知: " + title + ", 类型: " + eventType);
    }

    @Override
    public void notifyExam(int daysLeft, String examName, String location, String timeInfo) {
        // getClass() serves as a null check: a null argument throws before anything is posted.
        examName.getClass();
        location.getClass();
        timeInfo.getClass();
        // Only daysLeft 0 gives "今天考试". Every other value, negative ones included, gives "考试提醒".
        String title = daysLeft == 0 ? "今天考试" : "考试提醒";
        String text = location.length() > 0 ? examName + " \u00b7 " + location : examName;
        // daysLeft 3 gives "还有3天". Zero or fewer falls back to the caller's timeInfo.
        String count = daysLeft > 0 ? CountFormatter.format(daysLeft, "还有", "天") : timeInfo;
        post(320002, ReminderNotifier.buildCountdownNotification(standard, title, text, count, 0L, "exam", null, 64));
        Log.d("LiveUpdate", "已发送考试实况通知: " + examName + ", 剩余" + daysLeft + "天");
    }

    private void post(int notifyId, Notification notification) {
        // The request is put into the extras before notify, so the posted notification carries it.
        notification.extras.putBoolean(EXTRA_REQUEST_PROMOTED_ONGOING, true);
        standard.getNotificationManager().notify(notifyId, notification);
    }

    @Override
    public void cancelCourseNotification() {
        standard.cancelCourseNotification();
    }

    @Override
    public void cancelEvent() {
        standard.cancelEvent();
    }

    @Override
    public void cancelExam() {
        standard.cancelExam();
    }

    @Override
    public void cancelAll() {
        standard.cancelAll();
    }

    @Override
    public void dismissCourseProgress(String courseName, String location) {
        standard.dismissCourseProgress(courseName, location);
    }

    @Override
    public boolean isCourseNotificationShowing() {
        return standard.isCourseNotificationShowing();
    }

    @Override
    public Map getStatusMap() {
        // isSupported is called twice, so both entries repeat the reflective check.
        // hasFocusPermission reports only whether notifications are enabled for the app.
        return MapsKt.mapOf(new Pair[]{
                new Pair("vendor", "aosp"),
                new Pair("engine", "live_update"),
                new Pair("isSupported", isSupported()),
                new Pair("protocolVersion", Build.VERSION.SDK_INT),
                new Pair("hasFocusPermission", standard.getNotificationManager().areNotificationsEnabled()),
                new Pair("canShowIslandNotification", isSupported())
        });
    }
}
