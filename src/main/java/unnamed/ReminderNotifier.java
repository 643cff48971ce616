/*
 * Posts, cancels and reports on course, event and exam reminders through one of two notification
 * paths, chosen by mode. Mode 0 builds standard countdown notifications with
 * buildCountdownNotification under ids 320001, 320002 and 320003. Other modes build notifications
 * that carry a superx extras payload through buildSuperxNotification, under ids 20001, 20002 and
 * 20003. Each public method switches on mode, composes its texts with joinNonEmpty and
 * IslandTextUtil, and posts or cancels through the single NotificationManager held in managerLazy.
 * The support and status queries combine a maker/brand check, a reflective scene-status call and
 * system properties read by reflection.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 统一提醒通知实现
 * <p>
 * 支持系统标准倒计时通知（NotificationManager）
 * 和vivo原子通知的统一封装。
 */
public final class ReminderNotifier implements IslandNotificationBackend {
    public final Context context;
    /**
     * Deferred manager value that both getNotificationManager and getSuperxManager read and cast
     * to NotificationManager. The constructor picks its supplier from mode.
     */
    public final Lazy managerLazy;
    /**
     * The methods compare mode against 0: mode 0 takes the standard branch and any other value
     * takes the superx branch. The constructor, by contrast, picks the superx supplier only for 1.
     */
    public final int mode;

    /**
     * mode 为 1 时使用 vivo 原子通知，否则使用标准倒计时通知并创建其通知渠道。
     */
    public ReminderNotifier(Context context, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.context = context;
                this.managerLazy = LazyKt.lazy(new ManagerSupplier(15, this));
                return;
            default:
                this.context = context;
                this.managerLazy = LazyKt.lazy(new ManagerSupplier(14, this));
                // Notification channels exist only from API 26, so older releases post without
                // one. Creating the channel here also forces managerLazy. The channel has no
                // sound, no vibration and no badge.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channel = new NotificationChannel(
                            "event_countdown_channel",
                            "倒计时提醒",
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    channel.setDescription("课程和事件的常驻倒计时通知");
                    channel.setSound(null, null);
                    channel.enableVibration(false);
                    channel.setShowBadge(false);
                    getNotificationManager().createNotificationChannel(channel);
                }
                return;
        }
    }

    /**
     * 取消考试提醒。
     */
    @Override
    public void cancelExam() {
        // The cancel methods use the id of the path that posted the reminder. Standard ids are
        // cancelled directly, while superx ids go through cancelNotification, which also clears a
        // tagged copy.
        switch (mode) {
            case 0:
                getNotificationManager().cancel(320002);
                break;
            default:
                cancelNotification(20002);
                break;
        }
    }

    /**
     * 取消事件提醒。
     */
    @Override
    public void cancelEvent() {
        switch (mode) {
            case 0:
                getNotificationManager().cancel(320003);
                break;
            default:
                cancelNotification(20003);
                break;
        }
    }

    /**
     * 取消全部提醒。
     */
    @Override
    public void cancelAll() {
        // Both branches make the same three calls, and each of those dispatches on mode itself, so
        // the course, exam and event reminders are all cleared on either path.
        switch (mode) {
            case 0:
                cancelCourseNotification();
                cancelExam();
                cancelEvent();
                break;
            default:
                cancelCourseNotification();
                cancelExam();
                cancelEvent();
                break;
        }
    }

    /**
     * 取消当前课程提醒。
     */
    @Override
    public void cancelCourseNotification() {
        switch (mode) {
            case 0:
                getNotificationManager().cancel(320001);
                break;
            default:
                cancelNotification(20001);
                break;
        }
    }

    /**
     * 课程提醒是否仍在显示。
     */
    @Override
    public boolean isCourseNotificationShowing() {
        // Only the id is compared, not the tag. getActiveNotifications lists this app's
        // notifications that are still showing.
        int notifyId = mode == 0 ? 320001 : 20001;
        for (StatusBarNotification sbn : getNotificationManager().getActiveNotifications()) {
            if (sbn.getId() == notifyId) return true;
        }
        return false;
    }

    /**
     * 取消课程提醒。
     */
    @Override
    public void dismissCourseProgress(String title, String chrono) {
        // title and chrono are not used; on both paths the course reminder is simply cancelled.
        switch (mode) {
            case 0:
                cancelCourseNotification();
                break;
            default:
                cancelCourseNotification();
                break;
        }
    }

    /**
     * 展示课程提醒。
     */
    @Override
    public void notifyCourse(int minutesLeft, long startTimestamp, String subject, String content, String location, String status, String note, boolean isAlreadyStarted) {
        switch (mode) {
            case 0:
                // Intrinsics.checkNotNull throws on null, so every text argument must be non-null,
                // even when isAlreadyStarted leads only to a cancel.
                Intrinsics.checkNotNull(subject);
                Intrinsics.checkNotNull(content);
                Intrinsics.checkNotNull(location);
                Intrinsics.checkNotNull(status);
                Intrinsics.checkNotNull(note);
                // A course that has already started removes its countdown instead of posting one.
                if (isAlreadyStarted) {
                    cancelCourseNotification();
                    return;
                }
                // Without a start time, the start is estimated from minutesLeft. For example, 15
                // minutes gives now + 900000 ms.
                long startTime = startTimestamp > 0 ? startTimestamp : System.currentTimeMillis() + minutesLeft * 60 * 1000L;
                String status2 = status.length() > 0 ? "即将上课·".concat(status) : "即将上课";
                // For status "A", location "R1" and content "Lab", the subText becomes "即将上课·A"
                // and the content text becomes "R1 · Lab". An empty content leaves only the
                // location.
                String title = content.length() > 0 ? location + " \u00b7 " + content : location;
                String nl = IslandTextUtil.appendNote(title, note);
                // Flag 32 gives no fallback timeout. The notification therefore times out at the
                // start time when that is in the future, and otherwise stays until it is cancelled
                // or replaced. nl becomes big text only when it differs from title.
                Notification notification = buildCountdownNotification(this, subject, title, status2, startTime, "course", nl, 32);
                getNotificationManager().notify(320001, notification);
                Log.d("StandardOngoing", "\u5df2\u53d1\u9001\u8bfe\u7a0b\u5012\u8ba1\u65f6\u901a\u77e5: " + subject + ", \u5269\u4f59" + minutesLeft + "\u5206\u949f");
                return;
            default:
                Intrinsics.checkNotNull(subject);
                Intrinsics.checkNotNull(content);
                Intrinsics.checkNotNull(location);
                Intrinsics.checkNotNull(status);
                Intrinsics.checkNotNull(note);
                if (isAlreadyStarted) {
                    cancelCourseNotification();
                    Log.d("VivoAtomProvider", "\u8bfe\u7a0b\u5df2\u5f00\u59cb\uff0c\u7ed3\u675f\u539f\u5b50\u901a\u77e5: ".concat(subject));
                    return;
                }
                // This is the same estimate as on the standard path. The given or estimated time
                // is then formatted as HH:mm in the default locale and time zone.
                if (startTimestamp <= 0) {
                    startTimestamp = System.currentTimeMillis() + minutesLeft * 60 * 1000L;
                }
                String startTimeStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(startTimestamp));
                String ct = IslandTextUtil.appendNote(joinNonEmpty(location, content), note);
                String ir = joinNonEmpty(status, content);
                // The describe field falls back to a fixed label when both status and content are
                // blank.
                if (ir.length() == 0) ir = "上课时间";
                String tt = startTimeStr + " 上课";
                String dd = joinNonEmpty(tt, content);
                // The timeout is the time left until the start, but never less than 60000 ms. A
                // start 30 s away, or one already past, still gets 60000.
                long duration = startTimestamp - System.currentTimeMillis();
                // Argument order: title is subject, content is ct, coreInfo and leftContent are
                // the start time, describe is ir, the capsule text is tt, rightContent and
                // coreInfoShort are subject, and describeShort is dd. The action "course" routes a
                // tap to tab 1.
                Notification notification2 = buildSuperxNotification(20001, subject, ct, "即将上课", startTimeStr, ir, tt, startTimeStr, subject, dd, subject, "course", duration < 60000L ? 60000L : duration);
                getSuperxManager().notify(20001, notification2);
                Log.d("VivoAtomProvider", "\u5df2\u53d1\u9001\u8bfe\u7a0b\u539f\u5b50\u901a\u77e5: " + subject + ", \u5f00\u59cb " + startTimeStr + ", \u5269\u4f59" + minutesLeft + "\u5206\u949f");
                return;
        }
    }

    /**
     * 展示事件提醒。
     */
    @Override
    public void notifyEvent(int minutesLeft, long startTimestamp, String title, String kind, String detail, String description, String body, boolean isAlreadyStarted) {
        switch (mode) {
            case 0:
                // typeLabel is just another name for detail; it becomes the location text when
                // detail is non-empty.
                String typeLabel = detail;
                Intrinsics.checkNotNull(title);
                Intrinsics.checkNotNull(kind);
                Intrinsics.checkNotNull(detail);
                Intrinsics.checkNotNull(description);
                Intrinsics.checkNotNull(body);
                if (isAlreadyStarted) {
                    cancelEvent();
                    return;
                }
                long alarmTime = startTimestamp > 0 ? startTimestamp : System.currentTimeMillis() + minutesLeft * 60 * 1000L;
                String typeLabel2 = IslandTextUtil.kindLabel(kind);
                // detail2 reads "description · location", with a placeholder when detail is empty.
                // For example, description "Meeting" with an empty detail gives "Meeting · 未设置地点".
                String detail2 = description + " \u00b7 " + (detail.length() == 0 ? "未设置地点" : typeLabel);
                String bigText = IslandTextUtil.appendNote(detail2, body);
                // The same timeout rule as for courses applies through flag 32. bigText is shown as big
                // text only when it differs from detail2.
                Notification notification = buildCountdownNotification(this, title, detail2, "即将开始·".concat(typeLabel2), alarmTime, kind, bigText, 32);
                getNotificationManager().notify(320003, notification);
                Log.d("StandardOngoing", "\u5df2\u53d1\u9001\u4e8b\u4ef6\u5012\u8ba1\u65f6\u901a\u77e5: " + title + ", \u7c7b\u578b: " + kind);
                return;
            default:
                Intrinsics.checkNotNull(title);
                Intrinsics.checkNotNull(kind);
                Intrinsics.checkNotNull(detail);
                Intrinsics.checkNotNull(description);
                Intrinsics.checkNotNull(body);
                if (isAlreadyStarted) {
                    cancelEvent();
                    Log.d("VivoAtomProvider", "\u4e8b\u4ef6\u5df2\u5f00\u59cb\uff0c\u7ed3\u675f\u539f\u5b50\u901a\u77e5: ".concat(title));
                    return;
                }
                if (startTimestamp <= 0) {
                    startTimestamp = System.currentTimeMillis() + minutesLeft * 60 * 1000L;
                }
                String startTimeStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(startTimestamp));
                String label = IslandTextUtil.kindLabel(kind);
                // ct uses the same "description · location" layout as the standard path, with body
                // appended through IslandTextUtil.appendNote.
                String ct = IslandTextUtil.appendNote(description + " \u00b7 " + (detail.length() == 0 ? "未设置地点" : detail), body);
                // Unlike the course path, ir has no fallback here, so it is empty when both the
                // label and detail are blank.
                String ir = joinNonEmpty(label, detail);
                String tt = startTimeStr + " 开始";
                String dd = joinNonEmpty(tt, label);
                long duration = startTimestamp - System.currentTimeMillis();
                // kind is passed as the action, so the kinds "course" and "exam" route like those
                // reminders and any other kind opens tab 3. The timeout uses the same 60000 ms
                // floor.
                Notification notification2 = buildSuperxNotification(20003, title, ct, "即将开始·".concat(label), startTimeStr, ir, tt, startTimeStr, title, dd, title, kind, duration < 60000L ? 60000L : duration);
                getSuperxManager().notify(20003, notification2);
                Log.d("VivoAtomProvider", "\u5df2\u53d1\u9001\u4e8b\u4ef6\u539f\u5b50\u901a\u77e5: " + title + ", \u7c7b\u578b: " + kind + ", \u5f00\u59cb " + startTimeStr);
                return;
        }
    }

    /**
     * 展示考试提醒。
     */
    @Override
    public void notifyExam(int daysLeft, String title, String time, String location) {
        switch (mode) {
            case 0: {
                // Calling getClass() on each argument throws NullPointerException for null, so it
                // acts as a null check before any text is built.
                title.getClass();
                time.getClass();
                location.getClass();
                String subject = daysLeft == 0 ? "今天考试" : "考试提醒";
                String title2 = time.length() > 0 ? title + " \u00b7 " + time : title;
                // With daysLeft 0 the title says the exam is today and the subText shows location.
                // A positive daysLeft shows CountFormatter's count text instead. A negative
                // daysLeft also falls back to location, under the general title.
                String ct = daysLeft > 0 ? CountFormatter.format(daysLeft, "还有", "天") : location;
                // Timestamp 0 is never in the future and flag 32 is unset, so the exam gets the
                // 3600000 ms fallback timeout. Flag 64 discards bigText, which is why null is
                // allowed here.
                Notification notification = buildCountdownNotification(this, subject, title2, ct, 0L, "exam", null, 64);
                getNotificationManager().notify(320002, notification);
                Log.d("StandardOngoing", "\u5df2\u53d1\u9001\u8003\u8bd5\u63d0\u9192\u901a\u77e5: " + title + ", \u5269\u4f59" + daysLeft + "\u5929");
                return;
            }
            default: {
                title.getClass();
                time.getClass();
                location.getClass();
                // For daysLeft 3, dayLabel is "3天后" and ey is "3天后考试". For 0 they are "今天" and
                // "今天考试".
                String dayLabel = daysLeft == 0 ? "今天" : daysLeft + "天后";
                String ey = dayLabel + "考试";
                String subtitle = joinNonEmpty(location, time);
                if (subtitle.length() == 0) subtitle = "考试提醒";
                String rt = daysLeft == 0 ? "今天考试" : CountFormatter.format(daysLeft, "还有", "天");
                String ct = joinNonEmpty(location, time);
                // When location and time are both blank, the content falls back to a fixed label
                // and describe falls back to the exam title.
                if (ct.length() == 0) ct = title;
                String sc = ey;
                String dd = joinNonEmpty(ey, time);
                String title2 = title;
                // The superx exam notification always times out after 3600000 ms, whatever
                // daysLeft is.
                Notification notification2 = buildSuperxNotification(20002, title2, subtitle, rt, sc, ct, ey, dayLabel, title2, dd, title2, "exam", 3600000L);
                getSuperxManager().notify(20002, notification2);
                Log.d("VivoAtomProvider", "\u5df2\u53d1\u9001\u8003\u8bd5\u539f\u5b50\u901a\u77e5: " + title + ", \u5269\u4f59\u5929\u6570: " + daysLeft);
                return;
            }
        }
    }

    /**
     * 获取状态摘要。
     */
    @Override
    public Map getStatusMap() {
        switch (mode) {
            case 0:
                Pair[] pairs = new Pair[6];
                // The standard path reports fixed support. Only hasFocusPermission varies,
                // following whether this app's notifications are enabled, and protocolVersion is
                // the API level.
                pairs[0] = new Pair("vendor", "standard");
                pairs[1] = new Pair("engine", "standard");
                pairs[2] = new Pair("isSupported", Boolean.TRUE);
                pairs[3] = new Pair("protocolVersion", Build.VERSION.SDK_INT);
                pairs[4] = new Pair("hasFocusPermission", getNotificationManager().areNotificationsEnabled());
                pairs[5] = new Pair("canShowIslandNotification", Boolean.TRUE);
                return MapsKt.mapOf(pairs);
            default:
                // scene is null when the reflective query failed or returned a non-Boolean. Both
                // isSupported and hasFocusPermission below require it to be exactly TRUE.
                Boolean scene = querySceneStatus(this);
                boolean isVivo = isVivoDevice();
                boolean available = isVivo && Intrinsics.areEqual(scene, Boolean.TRUE);
                String version = "vivo";
                int protocolVersion = 0;
                try {
                    // SystemProperties is a hidden platform class reached by reflection. Its
                    // get(key, default) returns the default "" when the property is absent.
                    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                    Method get = systemProperties.getMethod("get", String.class, String.class);
                    Object param1 = get.invoke(null, "ro.vivo.os.build.display.id", "");
                    String displayId = (String) param1;
                    // Markers are tested from the highest number down, because the bare marker in
                    // the last test would match any numbered one. For example, an id containing
                    // the 5 marker yields 5. Matching ignores case.
                    if (StringsKt.contains(displayId, "OriginOS 6", true)) {
                        protocolVersion = 6;
                    } else if (StringsKt.contains(displayId, "OriginOS 5", true)) {
                        protocolVersion = 5;
                    } else if (StringsKt.contains(displayId, "OriginOS 4", true)) {
                        protocolVersion = 4;
                    } else if (StringsKt.contains(displayId, "OriginOS 3", true)) {
                        protocolVersion = 3;
                    } else if (StringsKt.contains(displayId, "OriginOS", true)) {
                        protocolVersion = 2;
                    } else {
                        // When the display id has no marker, a non-empty version property yields 1
                        // and an empty one yields 0.
                        Object param = get.invoke(null, "ro.vivo.os.version", "");
                        String v = (String) param;
                        protocolVersion = v.length() > 0 ? 1 : 0;
                    }
                } catch (Exception e) {
                    // Any exception during the reflective reads is only logged and reported as
                    // protocol version 0.
                    Log.w("VivoAtomProvider", "\u83b7\u53d6\u534f\u8bae\u7248\u672c\u5931\u8d25: " + e.getMessage());
                    protocolVersion = 0;
                }
                Pair[] out = new Pair[9];
                out[0] = new Pair("vendor", version);
                out[1] = new Pair("engine", "superx");
                out[2] = new Pair("scene", "METTING");
                // sceneStatusAvailable tells a failed query (null) apart from a real false, while
                // sceneStatus reports false in both cases.
                out[3] = new Pair("sceneStatusAvailable", scene != null);
                out[4] = new Pair("sceneStatus", scene != null ? scene.booleanValue() : false);
                out[5] = new Pair("isSupported", available);
                Integer protocolObj = protocolVersion;
                out[6] = new Pair("protocolVersion", protocolObj);
                out[7] = new Pair("hasFocusPermission", Intrinsics.areEqual(scene, Boolean.TRUE));
                out[8] = new Pair("canShowIslandNotification", available);
                return MapsKt.mapOf(out);
        }
    }

    @Override
    public boolean isSupported() {
        switch (mode) {
            case 0:
                return true;
            default:
                // Standard mode always reports support. Otherwise the maker or brand must match
                // and the scene query must return TRUE, so a null from a failed query counts as
                // unsupported.
                return isVivoDevice() && Intrinsics.areEqual(querySceneStatus(this), Boolean.TRUE);
        }
    }

    public Notification buildSuperxNotification(int notifyId, String title, String content, String subText,
                                                String coreInfo, String describe, String capsuleContent, String leftContent,
                                                String rightContent, String describeShort, String coreInfoShort, String action, long delayMillis) {
        String channelId = "vivo_atom_notification_channel_v2";
        int smallIconRes = R.mipmap.ic_notification;
        if (Build.VERSION.SDK_INT >= 26) {
            // The superseded channel id is deleted on every build. The v2 channel is created only
            // when it is absent, with high importance, lights and a badge, but no sound or
            // vibration.
            getSuperxManager().deleteNotificationChannel("vivo_atom_notification_channel");
            if (getSuperxManager().getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "事件提醒",
                        NotificationManager.IMPORTANCE_HIGH
                );
                channel.setDescription("课程和事件提醒通知");
                channel.enableLights(true);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setShowBadge(true);
                getSuperxManager().createNotificationChannel(channel);
                Log.d("VivoAtomProvider", "通知渠道已创建: ".concat(channelId));
            }
        }
        Intent intentConfig = new Intent(context, MainActivity.class);
        intentConfig.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String route;
        // Tap routing: action "course" opens "/main?tab=1", "exam" opens "/exam_list", and
        // anything else opens "/main?tab=3".
        if (action.equals("course")) {
            route = "/main?tab=1";
        } else {
            route = action.equals("exam") ? "/exam_list" : "/main?tab=3";
        }
        intentConfig.putExtra("route", route);
        // notifyId is the request code, so each reminder keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT refreshes only that one's route extra. FLAG_IMMUTABLE stops the
        // receiver from filling in the intent.
        PendingIntent intent = PendingIntent.getActivity(context, notifyId, intentConfig, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Icon iconDrawable = Icon.createWithResource(context, smallIconRes);
        iconDrawable.getClass();
        // The extras Bundle carries the superx payload: top-level switches plus nested bundles for
        // base infos, full infos, short infos, capsule and island, each under its own key prefix.
        // The same icon and click PendingIntent are reused in every part.
        Bundle data = new Bundle();
        data.putInt("notification.superx.operation", 0);
        data.putBoolean("notification.superx.showNotify", true);
        data.putInt("notification.superx.template", 1);
        data.putString("notification.superx.scene", "METTING");
        data.putParcelable("notification.superx.clickResp", intent);
        data.putBoolean("notification.superx.sound", false);
        data.putBoolean("notification.superx.dismissWhenKill", false);
        Bundle nested = new Bundle();
        nested.putCharSequence("notification.superx.baseInfos.title", title);
        nested.putCharSequence("notification.superx.baseInfos.content", content);
        data.putBundle("notification.superx.baseInfos", nested);
        Bundle nested2 = new Bundle();
        nested2.putString("notification.superx.infos.describe", describe);
        nested2.putString("notification.superx.infos.coreInfo", coreInfo);
        nested2.putParcelable("notification.superx.infos.image", iconDrawable);
        nested2.putParcelable("notification.superx.infos.imageClickResp", intent);
        data.putBundle("notification.superx.infos", nested2);
        Bundle nested3 = new Bundle();
        nested3.putParcelable("notification.superx.shortInfos.image", iconDrawable);
        nested3.putParcelable("notification.superx.shortInfos.imageClickResp", intent);
        nested3.putString("notification.superx.shortInfos.describeShort", describeShort);
        nested3.putString("notification.superx.shortInfos.coreInfoShort", coreInfoShort);
        data.putBundle("notification.superx.shortInfos", nested3);
        Bundle nested4 = new Bundle();
        nested4.putInt("notification.superx.capsule.state", 1);
        nested4.putParcelable("notification.superx.capsule.icon", iconDrawable);
        nested4.putString("notification.superx.capsule.content", capsuleContent);
        data.putBundle("notification.superx.capsule", nested4);
        // The island bundle holds a left part (icon plus leftContent) and a right part
        // (rightContent), each in its own nested bundle.
        Bundle nested5 = new Bundle();
        nested5.putInt("island.superx.leftTemplate", 1);
        Bundle nested6 = new Bundle();
        nested6.putParcelable("island.superx.leftInfo.icon", iconDrawable);
        nested6.putCharSequence("island.superx.leftInfo.content", leftContent);
        nested5.putBundle("island.superx.leftInfo", nested6);
        nested5.putInt("island.superx.rightTemplate", 4);
        Bundle nested7 = new Bundle();
        nested7.putCharSequence("island.superx.rightInfo.content", rightContent);
        nested5.putBundle("island.superx.rightInfo", nested7);
        nested5.putInt("island.superx.islandClick", 0);
        nested5.putInt("island.superx.template", 1);
        data.putBundle("notification.superx.island", nested5);
        NotificationBuilder builder = new NotificationBuilder(context, channelId);
        builder.notification.icon = smallIconRes;
        builder.contentTitle = NotificationBuilder.toText(title);
        builder.contentText = NotificationBuilder.toText(content);
        builder.subText = NotificationBuilder.toText(subText);
        builder.contentIntent = intent;
        // The values 16 and 8 equal Notification.FLAG_AUTO_CANCEL and FLAG_ONLY_ALERT_ONCE; the
        // first is cleared and the second set. Visibility 1 equals VISIBILITY_PUBLIC.
        builder.setFlag(16, false);
        builder.setFlag(8, true);
        builder.category = "reminder";
        builder.visibility = 1;
        builder.extras = data;
        // A zero or negative delay sets no timeout at all.
        if (delayMillis > 0L) {
            builder.timeoutMillis = delayMillis;
        }
        Notification notification = builder.build();
        notification.getClass();
        return notification;
    }

    /**
     * Builds the standard countdown notification. Bit 32 of flags removes the fallback timeout and
     * bit 64 discards bigText.
     */
    public static Notification buildCountdownNotification(ReminderNotifier reminderNotifier, String title, String contentText, String subText, long timestamp, String kind, String bigText, int flags) {
        // delayMillis is the fallback timeout, used only when the start is not in the future: one
        // hour without bit 32, none with it.
        long delayMillis = (flags & 32) != 0 ? 0 : 3600000;
        // With bit 64 set, bigText may be null. Without it, bigText must be non-null for the length
        // check below.
        String shownBigText = (flags & 64) != 0 ? "" : bigText;
        Context context = reminderNotifier.context;
        int smallIconRes = R.mipmap.ic_notification;
        NotificationBuilder builder = new NotificationBuilder(context, "event_countdown_channel");
        Notification notification = builder.notification;
        notification.icon = smallIconRes;
        builder.contentTitle = NotificationBuilder.toText(title);
        builder.contentText = NotificationBuilder.toText(contentText);
        builder.subText = NotificationBuilder.toText(subText);
        kind.getClass();
        Intent intentConfig = new Intent(context, MainActivity.class);
        // 0x14000000 is FLAG_ACTIVITY_NEW_TASK (0x10000000) plus FLAG_ACTIVITY_CLEAR_TOP
        // (0x04000000), the same flags that buildSuperxNotification sets by name.
        intentConfig.setFlags(0x14000000);
        String route;
        if (kind.equals("course")) {
            route = "/main?tab=1";
        } else {
            route = kind.equals("exam") ? "/exam_list" : "/main?tab=3";
        }
        intentConfig.putExtra("route", route);
        // As in buildSuperxNotification, a notification id (of the kind whose route it opens) is the
        // request code, so one kind's FLAG_UPDATE_CURRENT does not replace another's route.
        int requestCode = kind.equals("course") ? 320001 : kind.equals("exam") ? 320002 : 320003;
        PendingIntent intent = PendingIntent.getActivity(context, requestCode, intentConfig, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        intent.getClass();
        builder.contentIntent = intent;
        // The values 2 and 8 equal Notification.FLAG_ONGOING_EVENT and FLAG_ONLY_ALERT_ONCE.
        // Priority 0 is PRIORITY_DEFAULT and visibility 1 is VISIBILITY_PUBLIC.
        builder.setFlag(2, true);
        builder.setFlag(8, true);
        builder.silent = true;
        builder.priority = 0;
        builder.category = "reminder";
        builder.visibility = 1;
        // Big text is added only when it is non-empty and differs from the collapsed text, so a
        // reminder without a note keeps the plain layout.
        if (shownBigText.length() > 0 && !shownBigText.equals(contentText)) {
            BigTextNotificationStyle bigTextStyle = new BigTextNotificationStyle(0);
            bigTextStyle.bigText = NotificationBuilder.toText(shownBigText);
            builder.setStyle(bigTextStyle);
        }
        long currentTime = System.currentTimeMillis();
        long startTime = timestamp;
        // A future start shows a chronometer counting down to it, and the timeout equals the time
        // left. For example, a start 10 minutes away gives 600000 ms, so the notification goes
        // away at the start.
        if (startTime > currentTime) {
            builder.showWhen = true;
            notification.when = startTime;
            builder.useChronometer = true;
            // extras is created on demand so that the count-down flag has somewhere to be stored.
            if (builder.extras == null) {
                builder.extras = new Bundle();
            }
            builder.extras.putBoolean("android.chronometerCountDown", true);
            builder.timeoutMillis = startTime - currentTime;
        } else if (delayMillis > 0) {
            builder.timeoutMillis = delayMillis;
        }
        Notification notification2 = builder.build();
        notification2.getClass();
        return notification2;
    }

    /**
     * getSceneStatus is not in the public NotificationManager API, so it is looked up by
     * reflection and invoked on the managed instance with this package name and a scene name. Any
     * Throwable, including a missing method, yields null, and so does a non-Boolean result.
     */
    public static Boolean querySceneStatus(ReminderNotifier reminderNotifier) {
        try {
            Class<?> manager = Class.forName("android.app.NotificationManager");
            // Use reflection to call getSceneStatus
            Method method = manager.getDeclaredMethod("getSceneStatus", String.class, String.class);
            method.setAccessible(true);
            Object param1 = method.invoke(reminderNotifier.getSuperxManager(), reminderNotifier.context.getPackageName(), "METTING");
            Object result = param1;
            return (result instanceof Boolean) ? (Boolean) result : null;
        } catch (Throwable t) {
            Log.d("VivoAtomProvider", "getSceneStatus 不可用: ".concat(t.getClass().getSimpleName()));
            return null;
        }
    }

    public static boolean isVivoDevice() {
        String manufacturer = Build.MANUFACTURER;
        manufacturer.getClass();
        // Locale.ROOT keeps lower-casing independent of the device language. The device matches
        // when either the manufacturer or the brand equals one of the two names.
        Locale locale = Locale.ROOT;
        String m = manufacturer.toLowerCase(locale);
        m.getClass();
        String brand = Build.BRAND;
        brand.getClass();
        String b = brand.toLowerCase(locale);
        b.getClass();
        return m.equals("vivo") || b.equals("vivo") || m.equals("iqoo") || b.equals("iqoo");
    }

    /**
     * Joins the parts that StringsKt.isBlank rejects, separated by " · ". For example, "Room 1"
     * and "Math" give "Room 1 · Math".
     */
    public static String joinNonEmpty(String... parts) {
        // Blank parts, including whitespace-only ones, are skipped, so input that is all blank
        // gives "", which callers replace with their own fallback. The limit -1 means the result
        // is never truncated.
        ArrayList list = new ArrayList();
        for (String part : parts) {
            if (!StringsKt.isBlank(part)) {
                list.add(part);
            }
        }
        return CollectionsKt.joinToString(list, " \u00b7 ", "", "", -1, "...", null);
    }

    public void cancelNotification(int notifyId) {
        try {
            // Superx reminders are posted without a tag, so the untagged cancel below removes
            // them. This tagged cancel first clears any copy posted under the tag, and its failure
            // is only logged, so the untagged cancel still runs.
            getSuperxManager().cancel("VIVO_SUPERX_TAG", notifyId);
        } catch (Exception e) {
            Log.w("VivoAtomProvider", "结束原子通知失败: " + e.getMessage());
        }
        getSuperxManager().cancel(notifyId);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) managerLazy.getValue();
    }

    /**
     * Both accessors read the same managerLazy value, so the standard and superx paths share one
     * manager instance per notifier.
     */
    public NotificationManager getSuperxManager() {
        return (NotificationManager) managerLazy.getValue();
    }
}
