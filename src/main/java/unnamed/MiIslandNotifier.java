/*
 * Posts course, exam and event reminders as ordinary Android notifications. On devices where the
 * vendor's focus-notification protocol is detected, it also attaches a JSON layout and supporting
 * bundles that show each reminder as a countdown island. Each notify method builds a param_v2 JSON
 * tree, passes it with short texts to buildNotification, and posts under a fixed id per kind, so a
 * new post replaces the previous one of that kind and the matching cancel method removes it.
 * Support is decided by isMiui plus getProtocolVersion, which probes vendor settings and system
 * properties by reflection and caches the answer in protocolVersion. The NotificationManager comes
 * lazily from managerHolder, and the constructor registers the channel the builder uses.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.brirolor.starcurriculum.MainActivity;
import com.brirolor.starcurriculum.R;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class MiIslandNotifier implements IslandNotificationBackend {

    // 通知常量
    private static final  int NOTIFICATION_ID_COURSE = 10001;
    /**
     * Together with the course id above, these fixed ids let each kind show at most one
     * notification at a time. buildNotification reuses the same numbers as PendingIntent request
     * codes, so each kind keeps its own tap target.
     */
    private static final  int NOTIFICATION_ID_EXAM = 10002;
    private static final  int NOTIFICATION_ID_EVENT = 10003;

    /**
     * Every notification built here is tied to this channel id, which the constructor registers on
     * API 26 and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "mi_super_island_channel_v2";

    private static final String NOTIFICATION_CHANNEL_NAME = "课程提醒";

    // Resource id of the notification icon
    private static final int NOTIFICATION_ICON = R.mipmap.ic_notification;

    /**
     * Cache for getProtocolVersion: null until the first probe, then holds the result, including 0
     * when detection fails, so the reflective lookups run once per instance rather than on every
     * isSupported call.
     */
    public Integer protocolVersion;

    public final Context context;

    /**
     * Supplies the NotificationManager on first use through ManagerSupplier;
     * getNotificationManager casts its value on each read.
     */
    public final Lazy managerHolder;

    /**
     * Registers the notification channel only on API 26 and later, where Android needs a channel
     * for a notification to appear; on earlier releases only the lazy manager holder is set up.
     */
    public MiIslandNotifier(Context context) {
        this.context = context;
        this.managerHolder = LazyKt.lazy(new ManagerSupplier(8, this));
        if (Build.VERSION.SDK_INT >= 26) {
            // Deletes any channel registered under the id without the _v2 suffix before
            // registering this one; this runs on every construction.
            getNotificationManager().deleteNotificationChannel("mi_super_island_channel");
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, 4);
            channel.setDescription("课程和考试提醒通知");
            channel.enableLights(true);
            // A null sound with vibration off makes these reminders silent; Android keeps a
            // channel's behaviour once it has been created, so changing these settings needs a
            // different channel id.
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setShowBadge(true);
            getNotificationManager().createNotificationChannel(channel);
            Log.d("MiSuperIslandProvider", "通知渠道已创建: " + NOTIFICATION_CHANNEL_ID);
        }
    }

    @Override
    public final boolean isSupported() {
        // True only when the vendor system properties are present and a protocol version above 0
        // is found; the version probe is cached, but the property check reruns on every call.
        return MiIslandNotifier.isMiui() && getProtocolVersion() > 0;
    }

    @Override
    public final void notifyCourse(int minutesUntil, long startMillis, String courseName, String teacherName, String location, String timeText, String buildingText, boolean hasStarted) {
        try {
            // Null arguments throw here, before any JSON is built; the catch below rethrows the
            // same exception unchanged.
            Intrinsics.checkNotNull(courseName);
            Intrinsics.checkNotNull(teacherName);
            Intrinsics.checkNotNull(location);
            Intrinsics.checkNotNull(timeText);
            Intrinsics.checkNotNull(buildingText);
            if (hasStarted) {
                cancelCourseNotification();
                Log.d("MiSuperIslandProvider", "课程已开始，移除岛通知: " + courseName);
                return;
            }
            // Big-island second line: location and teacher joined by a space, or just the location
            // when the teacher is empty, e.g. location "A101" with an empty teacher stays "A101".
            String subText = teacherName.length() > 0 ? location + " " + teacherName : location;
            String content = IslandTextUtil.join(teacherName, buildingText);
            JSONObject root = new JSONObject();
            JSONObject paramV2 = new JSONObject();
            paramV2.put("protocol", 1);
            paramV2.put("business", "course_reminder");
            paramV2.put("enableFloat", true);
            paramV2.put("updatable", true);
            paramV2.put("reopen", "reopen");
            // Countdown target: startMillis when positive, otherwise now plus minutesUntil
            // minutes, e.g. 15 minutes gives now + 900,000 ms.
            long endTime = startMillis <= 0L ? minutesUntil * 60 * 1000L + System.currentTimeMillis() : startMillis;
            // Minutes left, rounded up: 90,000 ms left gives (90,000 + 59,999) / 60,000 = 2. A
            // target already past gives 0 or less, which is raised to 1.
            int timeoutMinutes = (int) ((endTime - System.currentTimeMillis() + 59999L) / 60000L);
            if (timeoutMinutes < 1) {
                timeoutMinutes = 1;
            }
            paramV2.put("timeout", timeoutMinutes);
            paramV2.put("ticker", "即将上课");
            paramV2.put("aodTitle", courseName);
            JSONObject paramIsland = new JSONObject();
            paramIsland.put("islandProperty", 1);
            paramIsland.put("dismissIsland", false);
            // Seconds left, rounded down, with a floor of 60: 45,000 ms left gives 45, raised to
            // 60, while 300,000 ms gives 300.
            long remainingMillis = endTime - System.currentTimeMillis();
            int islandTimeoutSeconds = (int) (remainingMillis / 1000L);
            if (islandTimeoutSeconds < 60) {
                islandTimeoutSeconds = 60;
            }
            paramIsland.put("islandTimeout", islandTimeoutSeconds);
            JSONObject bigIsland = new JSONObject();
            JSONObject imageTextInfoLeft = new JSONObject();
            imageTextInfoLeft.put("type", 1);
            JSONObject textInfo = new JSONObject();
            textInfo.put("title", courseName);
            textInfo.put("content", subText);
            textInfo.put("useHighLight", false);
            imageTextInfoLeft.put("textInfo", textInfo);
            bigIsland.put("imageTextInfoLeft", imageTextInfoLeft);
            // One clock read feeds the whole timer, so timerTotal always equals timerWhen minus
            // timerCurrent.
            long nowMillis = System.currentTimeMillis();
            JSONObject sameWidthDigitInfo = new JSONObject();
            JSONObject timerInfoObj = new JSONObject();
            timerInfoObj.put("timerType", -1);
            timerInfoObj.put("timerWhen", endTime);
            timerInfoObj.put("timerTotal", endTime - nowMillis);
            timerInfoObj.put("timerCurrent", nowMillis);
            timerInfoObj.put("timerSystemCurrent", nowMillis);
            sameWidthDigitInfo.put("timerInfo", timerInfoObj);
            sameWidthDigitInfo.put("content", "上课");
            sameWidthDigitInfo.put("showHighlightColor", false);
            bigIsland.put("sameWidthDigitInfo", sameWidthDigitInfo);
            paramIsland.put("bigIslandArea", bigIsland);
            JSONObject smallIslandArea = new JSONObject();
            JSONObject combinePicInfo = new JSONObject();
            JSONObject smallPicInfo = new JSONObject();
            smallPicInfo.put("type", 1);
            // This pic value names the Icon that buildNotification stores under the same key in
            // the miui.focus.pics bundle; the two strings must stay equal.
            smallPicInfo.put("pic", "miui.focus.pic_logo");
            combinePicInfo.put("picInfo", smallPicInfo);
            JSONObject progressInfo = new JSONObject();
            // Ten progress points per minute, clamped to 1..100: 10 minutes or more gives 100, 5
            // gives 50, and 0 or a negative count gives 1.
            int clippedProgress = RangesKt.coerceIn(minutesUntil * 10, 1, 100);
            progressInfo.put("progress", clippedProgress);
            progressInfo.put("colorReach", "#4CAF50");
            progressInfo.put("colorUnReach", "#E0E0E0");
            combinePicInfo.put("progressInfo", progressInfo);
            smallIslandArea.put("combinePicInfo", combinePicInfo);
            paramIsland.put("smallIslandArea", smallIslandArea);
            paramV2.put("param_island", paramIsland);
            JSONObject baseInfo = new JSONObject();
            baseInfo.put("title", courseName);
            baseInfo.put("content", content);
            baseInfo.put("type", 2);
            paramV2.put("baseInfo", baseInfo);
            JSONObject hintInfo = new JSONObject();
            hintInfo.put("type", 2);
            // The trimmed location becomes the hint title, falling back to "即将开始" when blank; the
            // trimmed time text is added as a second pair only when non-blank.
            String locationText = StringsKt.trim(location).toString();
            String chapterText = StringsKt.trim(timeText).toString();
            hintInfo.put("content", "时间");
            if (locationText.length() == 0) {
                locationText = "即将开始";
            }
            hintInfo.put("title", locationText);
            if (chapterText.length() > 0) {
                hintInfo.put("subContent", "节次");
                hintInfo.put("subTitle", chapterText);
            }
            JSONObject dndAction = new JSONObject();
            // The action name matches the key under which buildNotification stores the button in
            // the miui.focus.actions bundle.
            dndAction.put("action", "miui.focus.action_dnd");
            hintInfo.put("actionInfo", dndAction);
            paramV2.put("hintInfo", hintInfo);
            root.put("param_v2", paramV2);
            // buildNotification attaches this string under miui.focus.param, but only when
            // isSupported() holds at build time.
            String paramJson = root.toString();
            paramJson.getClass();
            // Collapsed text keeps both parts and the separator even when the teacher is empty,
            // e.g. "A101 · ".
            String shortText = location + " · " + teacherName;
            Notification notification = buildNotification(courseName, shortText, "即将上课", paramJson, "course");
            // Same id as NOTIFICATION_ID_COURSE, so cancelCourseNotification() removes this notification.
            getNotificationManager().notify(10001, notification);
            Log.d("MiSuperIslandProvider", "已发送课程倒计时通知: " + courseName + ", 剩余" + minutesUntil + "分钟");
        } catch (Throwable t) {
            // Any failure, including a JSONException from put, leaves through sneakyThrow as the
            // original exception, so callers can receive checked exceptions this signature does
            // not declare.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void dismissCourseProgress(String courseName, String location) {
        cancelCourseNotification();
        Log.d("MiSuperIslandProvider", "课程进度更新，移除岛通知: ".concat(courseName));
    }

    @Override
    public final void cancelCourseNotification() {
        // Same id the course post uses, so this removes whichever course reminder is showing;
        // cancelling when none is shown has no effect.
        getNotificationManager().cancel(NOTIFICATION_ID_COURSE);
        Log.d("MiSuperIslandProvider", "已取消课程通知");
    }

    @Override
    public final boolean isCourseNotificationShowing() {
        // getActiveNotifications lists this app's own posted notifications, and only the id is
        // compared, not any tag.
        for (StatusBarNotification sbn : getNotificationManager().getActiveNotifications()) {
            if (sbn.getId() == NOTIFICATION_ID_COURSE) return true;
        }
        return false;
    }

    @Override
    public final void notifyEvent(int minutesUntil, long startDateTimeMillis, String title, String eventType, String location, String startDateText, String startTimeText, boolean hasStarted) {
        try {
            Intrinsics.checkNotNull(title);
            Intrinsics.checkNotNull(eventType);
            Intrinsics.checkNotNull(location);
            Intrinsics.checkNotNull(startDateText);
            Intrinsics.checkNotNull(startTimeText);
            if (hasStarted) {
                cancelEvent();
                Log.d("MiSuperIslandProvider", "事件已开始，移除岛通知: ".concat(title));
                return;
            }
            // Labels come from getTypeLabel; unknown types, including ones that differ only in
            // letter case, fall back to "事件".
            String typeText = MiIslandNotifier.getTypeLabel(eventType);
            String kIslandBaseText = MiIslandNotifier.getTypeLabel(eventType);
            // Date comes first: date text D and location L give "D L"; an empty location leaves
            // just the date text.
            String subText = location.length() > 0 ? startDateText + " " + location : startDateText;
            String content = IslandTextUtil.join(subText, startTimeText);
            long endTime = startDateTimeMillis <= 0L ? minutesUntil * 60 * 1000L + System.currentTimeMillis() : startDateTimeMillis;
            JSONObject root = new JSONObject();
            JSONObject paramV2 = new JSONObject();
            paramV2.put("protocol", 1);
            paramV2.put("business", "event_reminder");
            paramV2.put("enableFloat", true);
            paramV2.put("updatable", true);
            paramV2.put("reopen", "reopen");
            int timeoutMinutes = (int) ((endTime - System.currentTimeMillis() + 59999L) / 60000L);
            if (timeoutMinutes < 1) {
                timeoutMinutes = 1;
            }
            paramV2.put("timeout", timeoutMinutes);
            // The ticker is "即将开始·" followed by the type label, e.g. "即将开始·作业" for eventType
            // "assignment".
            paramV2.put("ticker", "即将开始·".concat(kIslandBaseText));
            paramV2.put("aodTitle", title);
            JSONObject paramIsland = new JSONObject();
            paramIsland.put("islandProperty", 1);
            paramIsland.put("dismissIsland", false);
            long remainingMillis = endTime - System.currentTimeMillis();
            int islandTimeoutSeconds = (int) (remainingMillis / 1000L);
            if (islandTimeoutSeconds < 60) {
                islandTimeoutSeconds = 60;
            }
            paramIsland.put("islandTimeout", islandTimeoutSeconds);
            JSONObject bigIsland = new JSONObject();
            JSONObject imageTextInfoLeft = new JSONObject();
            imageTextInfoLeft.put("type", 1);
            JSONObject textInfo = new JSONObject();
            textInfo.put("title", title);
            textInfo.put("content", subText);
            textInfo.put("useHighLight", false);
            imageTextInfoLeft.put("textInfo", textInfo);
            bigIsland.put("imageTextInfoLeft", imageTextInfoLeft);
            long nowMillis = System.currentTimeMillis();
            JSONObject sameWidthDigitInfo = new JSONObject();
            JSONObject timerInfoObj = new JSONObject();
            timerInfoObj.put("timerType", -1);
            timerInfoObj.put("timerWhen", endTime);
            timerInfoObj.put("timerTotal", endTime - nowMillis);
            timerInfoObj.put("timerCurrent", nowMillis);
            timerInfoObj.put("timerSystemCurrent", nowMillis);
            sameWidthDigitInfo.put("timerInfo", timerInfoObj);
            sameWidthDigitInfo.put("content", "开始");
            sameWidthDigitInfo.put("showHighlightColor", false);
            bigIsland.put("sameWidthDigitInfo", sameWidthDigitInfo);
            paramIsland.put("bigIslandArea", bigIsland);
            JSONObject smallIslandArea = new JSONObject();
            JSONObject combinePicInfo = new JSONObject();
            JSONObject smallPicInfo = new JSONObject();
            smallPicInfo.put("type", 1);
            smallPicInfo.put("pic", "miui.focus.pic_logo");
            combinePicInfo.put("picInfo", smallPicInfo);
            JSONObject progressInfo = new JSONObject();
            int clippedProgress = RangesKt.coerceIn(minutesUntil * 10, 1, 100);
            progressInfo.put("progress", clippedProgress);
            progressInfo.put("colorReach", "#4CAF50");
            progressInfo.put("colorUnReach", "#E0E0E0");
            combinePicInfo.put("progressInfo", progressInfo);
            smallIslandArea.put("combinePicInfo", combinePicInfo);
            paramIsland.put("smallIslandArea", smallIslandArea);
            paramV2.put("param_island", paramIsland);
            JSONObject baseInfo = new JSONObject();
            baseInfo.put("title", title);
            baseInfo.put("content", content);
            baseInfo.put("type", 2);
            paramV2.put("baseInfo", baseInfo);
            JSONObject hintInfo = new JSONObject();
            hintInfo.put("type", 2);
            hintInfo.put("content", "距离开始");
            // Remaining time is measured again here. If the target has already passed, the hint
            // shows the static "即将开始" title instead of a timer, so no timer is built with a zero
            // or negative span.
            long nowForTimer = System.currentTimeMillis();
            long remainingMs = endTime - nowForTimer;
            if (remainingMs > 0) {
                JSONObject hintTimerInfo = new JSONObject();
                hintTimerInfo.put("timerType", -1);
                hintTimerInfo.put("timerWhen", endTime);
                hintTimerInfo.put("timerTotal", remainingMs);
                hintTimerInfo.put("timerCurrent", nowForTimer);
                hintTimerInfo.put("timerSystemCurrent", nowForTimer);
                hintInfo.put("timerInfo", hintTimerInfo);
            } else {
                hintInfo.put("title", "即将开始");
            }
            JSONObject dndAction = new JSONObject();
            dndAction.put("action", "miui.focus.action_dnd");
            hintInfo.put("actionInfo", dndAction);
            paramV2.put("hintInfo", hintInfo);
            root.put("param_v2", paramV2);
            String paramJson = root.toString();
            paramJson.getClass();
            // Collapsed text uses "未设置地点" in place of an empty location.
            String shortText = startDateText + " · " + String.valueOf(location.length() == 0 ? "未设置地点" : location);
            // eventType doubles as buildNotification's type: "course" and "exam" events get the
            // course or exam route and request code, and every other type gets the event route.
            Notification notification = buildNotification(title, shortText, "即将开始·".concat(typeText), paramJson, eventType);
            getNotificationManager().notify(10003, notification);
            Log.d("MiSuperIslandProvider", "已发送事件倒计时通知: " + title + ", 类型: " + eventType + ", 剩余" + minutesUntil + "分钟");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void cancelEvent() {
        getNotificationManager().cancel(10003);
        Log.d("MiSuperIslandProvider", "已取消事件通知");
    }

    @Override
    public final void notifyExam(int daysUntil, String examName, String courseName, String examTimeText) {
        try {
            // getClass() on each argument throws NullPointerException for null; it happens inside
            // the try, so the same exception is rethrown.
            examName.getClass();
            courseName.getClass();
            examTimeText.getClass();
            JSONObject root = new JSONObject();
            JSONObject paramV2 = new JSONObject();
            paramV2.put("protocol", 1);
            paramV2.put("business", "exam_reminder");
            paramV2.put("enableFloat", true);
            paramV2.put("updatable", true);
            paramV2.put("reopen", "reopen");
            // Unlike course and event, the timeout is a fixed 60 rather than derived from a target
            // time, and no islandTimeout is set.
            paramV2.put("timeout", 60);
            // Day 0 gives "今天考试"; any other count, negative included, is formatted by
            // CountFormatter with the given prefix and suffix.
            paramV2.put("ticker", daysUntil == 0 ? "今天考试" : CountFormatter.format(daysUntil, "还有", "天考试"));
            paramV2.put("aodTitle", examName);
            // Time and course are joined by a space and then trimmed, so an empty time text leaves
            // just the course name, and both empty yield an empty string.
            String locationText = StringsKt.trim(examTimeText + " " + courseName).toString();
            JSONObject paramIsland = new JSONObject();
            paramIsland.put("islandProperty", 1);
            paramIsland.put("dismissIsland", false);
            JSONObject bigIslandArea = new JSONObject();
            JSONObject imageTextInfoLeft = new JSONObject();
            imageTextInfoLeft.put("type", 1);
            JSONObject textInfo = new JSONObject();
            textInfo.put("title", examName);
            textInfo.put("content", locationText);
            textInfo.put("useHighLight", false);
            imageTextInfoLeft.put("textInfo", textInfo);
            bigIslandArea.put("imageTextInfoLeft", imageTextInfoLeft);
            JSONObject picInfoObj = new JSONObject();
            picInfoObj.put("type", 1);
            picInfoObj.put("pic", "miui.focus.pic_logo");
            bigIslandArea.put("picInfo", picInfoObj);
            paramIsland.put("bigIslandArea", bigIslandArea);
            JSONObject smallIslandArea = new JSONObject();
            JSONObject smallTextInfo = new JSONObject();
            // The small island shows "今天" on day 0 and otherwise the raw count plus "天", e.g.
            // "3天"; a negative count prints as-is, e.g. "-1天".
            smallTextInfo.put("content", daysUntil == 0 ? "今天" : daysUntil + "天");
            smallIslandArea.put("textInfo", smallTextInfo);
            paramIsland.put("smallIslandArea", smallIslandArea);
            paramV2.put("param_island", paramIsland);
            JSONObject baseInfo = new JSONObject();
            baseInfo.put("title", examName);
            baseInfo.put("content", locationText);
            baseInfo.put("type", 2);
            paramV2.put("baseInfo", baseInfo);
            JSONObject hintInfo = new JSONObject();
            hintInfo.put("type", 2);
            hintInfo.put("content", daysUntil == 0 ? "今天考试" : "考试提醒");
            // Positive counts show the formatted countdown; day 0 and negative counts show
            // examTimeText instead. The same choice is repeated for the notification's subtext
            // below.
            hintInfo.put("title", daysUntil > 0 ? CountFormatter.format(daysUntil, "还有", "天") : examTimeText);
            JSONObject dndAction = new JSONObject();
            dndAction.put("action", "miui.focus.action_dnd");
            hintInfo.put("actionInfo", dndAction);
            paramV2.put("hintInfo", hintInfo);
            root.put("param_v2", paramV2);
            String paramJson = root.toString();
            paramJson.getClass();
            String shortText = examName + " · " + courseName;
            // The title is the day-0 or general label rather than the exam name, which moves into
            // the collapsed text alongside the course.
            Notification notification = buildNotification(daysUntil == 0 ? "今天考试" : "考试提醒", shortText, daysUntil > 0 ? CountFormatter.format(daysUntil, "还有", "天") : examTimeText, paramJson, "exam");
            getNotificationManager().notify(10002, notification);
            Log.d("MiSuperIslandProvider", "已发送考试通知: " + examName + ", 剩余天数: " + daysUntil);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void cancelExam() {
        getNotificationManager().cancel(10002);
        Log.d("MiSuperIslandProvider", "已取消考试通知");
    }

    @Override
    public final void cancelAll() {
        cancelCourseNotification();
        cancelExam();
        cancelEvent();
        Log.d("MiSuperIslandProvider", "已取消所有通知");
    }

    @Override
    public final Map getStatusMap() {
        int version = getProtocolVersion();
        return MapsKt.mapOf(new Pair[] {
                new Pair("vendor", "xiaomi"),
                new Pair("engine", "focus"),
                new Pair("isSupported", isSupported()),
                new Pair("isMiuiDevice", isMiui()),
                new Pair("protocolVersion", version),
                new Pair("hasFocusPermission", this.isFocusNotificationEnabled()),
                new Pair("isOS3Supported", version >= 3),
                new Pair("canShowIslandNotification", isSupported() && isFocusNotificationEnabled())
        });
    }

    /**
     * Goes through the Kotlin Lazy holder, so the first call creates the manager and later calls
     * reuse it.
     */
    public final NotificationManager getNotificationManager() {
        return (NotificationManager) this.managerHolder.getValue();
    }

    /**
     * Returns the cached version when present. Otherwise it reads the vendor setting
     * focus_notification_protocol_version by reflection, and if that throws, it estimates a
     * version from system properties. The result is cached either way, so a failed probe is not
     * retried.
     */
    public final int getProtocolVersion() {
        Integer cachedVersion = this.protocolVersion;
        if (cachedVersion != null) {
            return cachedVersion;
        }
        int fallbackVersion = 0;
        int version;
        try {
            // Calls MiuiSettings.System.getInt(resolver, key, 0) reflectively. Where the class or
            // method is absent this throws and the fallback runs; a successful read of 0 is kept
            // and does not trigger the fallback.
            Object result = Class.forName("android.provider.MiuiSettings$System")
                    .getMethod("getInt", ContentResolver.class, String.class, int.class)
                    .invoke(null, this.context.getContentResolver(), "focus_notification_protocol_version", 0);
            version = (Integer) result;
            Log.d("MiSuperIslandProvider", "小米超级岛协议版本: " + version);
        } catch (Exception e) {
            Log.w("MiSuperIslandProvider", "获取协议版本失败，尝试备用方法: " + e.getMessage());
            // Derive the version from the HyperOS / MIUI system properties instead
            try {
                Method getMethod = Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class, String.class);
                String os = (String) getMethod.invoke(null, "ro.mi.os.version.name", "");
                Log.d("MiSuperIslandProvider", "HyperOS 版本: ".concat(os));
                // Keeps only the leading digits after the "OS" prefix: "OS2.0.1" gives "2" and
                // version 2, while "OS" alone leaves an empty string that does not parse, giving
                // version 1.
                if (os.startsWith("OS")) {
                    String digits = StringsKt.removePrefix(os, "OS");
                    int strLen = digits.length();
                    for (int idx = 0; idx < strLen; idx++) {
                        if (!Character.isDigit(digits.charAt(idx))) {
                            digits = digits.substring(0, idx);
                            break;
                        }
                    }
                    Integer parsed = StringsKt.toIntOrNull(digits);
                    if (parsed != null) {
                        fallbackVersion = parsed;
                        // A parsed 0 is raised to 1, so any OS-prefixed value counts as supported.
                        if (fallbackVersion < 1) {
                            fallbackVersion = 1;
                        }
                    } else {
                        fallbackVersion = 1;
                    }
                } else if (os.length() <= 0) {
                    String miuiUiVersion = (String) getMethod.invoke(null, "ro.miui.ui.version.name", "");
                    if (miuiUiVersion.length() > 0) {
                        fallbackVersion = 1;
                    }
                } else {
                    fallbackVersion = 1;
                }
            } catch (Exception e1) {
                Log.e("MiSuperIslandProvider", "备用方法获取协议版本失败: " + e1.getMessage());
            }
            version = fallbackVersion;
        }
        // Stored before returning, so later calls, including every isSupported check, skip the
        // probes.
        this.protocolVersion = version;
        return version;
    }

    /**
     * Reads the vendor setting focus_notification_enabled reflectively; only a value of exactly 1
     * counts as enabled.
     */
    public final boolean isFocusNotificationEnabled() {
        try {
            Object[] args = new Object[3];
            args[0] = context.getContentResolver();
            args[1] = "focus_notification_enabled";
            args[2] = 0;
            int result = (int) Class.forName("android.provider.MiuiSettings$System")
                    .getMethod("getInt", ContentResolver.class, String.class, int.class)
                    .invoke(null, args);
            boolean enabled;
            enabled = ((Integer) result) == 1 ? true : false;
            return enabled;
        } catch (Exception e) {
            Log.w("MiSuperIslandProvider", "检查焦点通知权限失败: " + e.getMessage());
            // When the setting cannot be read it is reported as enabled, so getStatusMap's
            // canShowIslandNotification then depends on isSupported alone.
            return true;
        }
    }

    /**
     * Builds, but does not post, a notification on this class's channel. type selects the tap
     * route and request code. When isSupported() holds, it also attaches the focus extras: the
     * paramJson string, a button action and the logo icon, under the keys the JSON refers to.
     */
    public final Notification buildNotification(String title, String text, String subText, String paramJson, String type) {
        type.getClass();
        Intent intent = new Intent(this.context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("route", type.equals("course") ? "/main?tab=1" : type.equals("exam") ? "/exam_list" : "/main?tab=3");
        // Intent matching ignores extras, so the request code follows the route (the id of the kind
        // it opens); one shared code let the last post's route replace the others'.
        int requestCode = type.equals("course") ? NOTIFICATION_ID_COURSE : type.equals("exam") ? NOTIFICATION_ID_EXAM : NOTIFICATION_ID_EVENT;
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new extras, and
        // newer Android releases require an explicit mutability flag such as FLAG_IMMUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        contentIntent.getClass();
        NotificationBuilder notifyBuilder = new NotificationBuilder(this.context, NOTIFICATION_CHANNEL_ID);
        notifyBuilder.notification.icon = NOTIFICATION_ICON;
        notifyBuilder.contentTitle = NotificationBuilder.limitLength(title);
        notifyBuilder.contentText = NotificationBuilder.limitLength(text);
        notifyBuilder.subText = NotificationBuilder.limitLength(subText);
        notifyBuilder.contentIntent = contentIntent;
        notifyBuilder.setFlag(16, false);
        notifyBuilder.setFlag(2, true);
        notifyBuilder.priority = 1;
        notifyBuilder.category = "reminder";
        notifyBuilder.visibility = 1;
        // The island extras are attached only when isSupported() holds, checked on each build;
        // otherwise the result is a plain notification with the same texts and tap target.
        if (isSupported()) {
            Object notificationService = this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationService.getClass();
            // Whether the app has Do Not Disturb policy access decides what the island's button
            // does.
            boolean canDnd = ((NotificationManager) notificationService).isNotificationPolicyAccessGranted();
            // The Flutter shared_preferences plugin stores ints as longs under a "flutter." prefix
            // in this file, so the value is read with getLong and narrowed; a missing key gives 0.
            int quietMode = (int) this.context.getSharedPreferences("FlutterSharedPreferences", 0)
                    .getLong("flutter.event_quiet_mode", 0L);
            PendingIntent piBtn;
            String btnTitle;
            // With policy access the button broadcasts the ENABLE_DND action explicitly to this
            // package with quiet_mode attached, labelled "静音" when quiet_mode is 1 and "免打扰"
            // otherwise.
            if (canDnd) {
                Intent btnIntent = new Intent("com.brirolor.starcurriculum.ACTION_ENABLE_DND");
                btnIntent.setPackage(this.context.getPackageName());
                btnIntent.addFlags(268435456);
                btnIntent.putExtra("quiet_mode", quietMode);
                piBtn = PendingIntent.getBroadcast(this.context, 0, btnIntent, 201326592);
                piBtn.getClass();
                btnTitle = quietMode == 1 ? "静音" : "免打扰";
            } else {
                // Without policy access the button opens the same route as tapping the
                // notification, using the kind's request code.
                Intent intent2 = new Intent(this.context, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("route", type.equals("course") ? "/main?tab=1" : type.equals("exam") ? "/exam_list" : "/main?tab=3");
                piBtn = PendingIntent.getActivity(this.context, requestCode, intent2, 201326592);
                piBtn.getClass();
                btnTitle = "查看详情";
            }
            // The action has no icon and is not added through the builder; it exists only in the
            // focus bundle under miui.focus.action_dnd, the name the JSON's actionInfo uses.
            Notification.Action action = new Notification.Action.Builder(null, btnTitle, piBtn).build();
            action.getClass();
            Bundle actionBundle = new Bundle();
            actionBundle.putParcelable("miui.focus.action_dnd", action);
            Bundle picBundle = new Bundle();
            // The logo stored under miui.focus.pic_logo is the same resource as the small icon and
            // is what the JSON's pic fields name.
            picBundle.putParcelable("miui.focus.pic_logo", Icon.createWithResource(this.context, NOTIFICATION_ICON));
            Bundle focusExtras = new Bundle();
            focusExtras.putBundle("miui.focus.actions", actionBundle);
            focusExtras.putBundle("miui.focus.pics", picBundle);
            focusExtras.putString("miui.focus.param", paramJson);
            Bundle baseExtras = notifyBuilder.extras;
            // Builder extras may be null, in which case a copy of the focus bundle is used;
            // otherwise the focus keys are merged in, overwriting existing entries with the same
            // keys.
            if (baseExtras == null) {
                notifyBuilder.extras = new Bundle(focusExtras);
            } else {
                baseExtras.putAll(focusExtras);
            }
            Log.d("MiSuperIslandProvider", "已附加岛参数 (addExtras, len=" + paramJson.length() + ")");
        }
        Notification notification = notifyBuilder.build();
        notification.getClass();
        return notification;
    }

    /**
     * The cast to T is unchecked under erasure, so the original Throwable is thrown as is, checked
     * or not. The method never returns; the RuntimeException return type only lets callers write
     * throw sneakyThrow(t) so the compiler treats the call as ending the method.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Maps event type codes to display labels. Matching is exact and case-sensitive, unknown codes
     * give "事件", and null throws NullPointerException from getClass().
     */
    public static String getTypeLabel(String eventType) {
        String label;
        eventType.getClass();
        switch (eventType) {
            case "todo":
                label = "待办";
                break;
            case "assignment":
                label = "作业";
                break;
            case "course":
                label = "课程";
                break;
            case "activity":
                label = "活动";
                break;
            case "exam":
                label = "考试";
                break;
            default:
                label = "事件";
                break;
        }
        return label;
    }

    /**
     * Reads two system properties through reflection on android.os.SystemProperties; true when
     * either is non-empty, and false when both are empty or the reflection throws.
     */
    public static boolean isMiui() {
        boolean result;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties
                    .getMethod("get", String.class, String.class);
            String miuiVersion = (String) get
                    .invoke(null, "ro.miui.ui.version.name", "");
            String hyperOsVersion = (String) get
                    .invoke(null, "ro.mi.os.version.name", "");
            result = miuiVersion.length() > 0 || hyperOsVersion.length() > 0;
        } catch (Exception ignored) {
            result = false;
        }
        return result;
    }
}
