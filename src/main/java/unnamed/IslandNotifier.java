/*
 * Picks one notification backend per instance and forwards course, event and exam reminders to it.
 * createNotifier tests the device manufacturer and brand against two brand sets, then the SDK
 * level, and returns the first backend that reports support. If none does, it ends with a
 * ReminderNotifier built with 0, so it never returns null. The choice is held in the lazy notifier
 * field, which the IndexedLambda initializer resolves on the first getNotifier call; every later
 * call reuses that backend. Each show method checks isSupported on that backend and drops the
 * request with a warning when it is false.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class IslandNotifier {

    public final Context context;

    /**
     * Lower-case names matched against both Build.MANUFACTURER and Build.BRAND; a hit on either
     * tries MiIslandNotifier.
     */
    public static final Set xiaomiBrands =
            SetsKt.setOf(new String[]{"xiaomi", "redmi", "poco", "blackshark"});

    /**
     * Second brand set; a match leads to the system-property check and then to a ReminderNotifier
     * built with 1.
     */
    public static final Set vivoBrands =
            SetsKt.setOf(new String[]{"vivo", "iqoo"});

    public final Lazy notifier;

    public IslandNotifier(Context context) {
        this.context = context;
        IndexedLambda initializer = new IndexedLambda(7, this);
        notifier = LazyKt.lazy(initializer);
    }

    /**
     * Static and takes the instance explicitly; it reads only manager.context from it.
     */
    public static IslandNotificationBackend createNotifier(IslandNotifier manager) {
        Context context = manager.context;
        String manufacturerRaw = Build.MANUFACTURER;
        manufacturerRaw.getClass();
        Locale locale = Locale.ROOT;
        String manufacturer = manufacturerRaw.toLowerCase(locale);
        manufacturer.getClass();

        String brandRaw = Build.BRAND;
        brandRaw.getClass();
        String brand = brandRaw.toLowerCase(locale);
        brand.getClass();
        Log.d("IslandNotificationManager", "设备厂商: " + manufacturer + ", 品牌: " + brand);
        Set brands = xiaomiBrands;
        // Matching on either value covers devices whose manufacturer and brand differ. An
        // unsupported backend falls through to the next check instead of being returned.
        if (brands.contains(manufacturer) || brands.contains(brand)) {
            MiIslandNotifier miNotifier = new MiIslandNotifier(context);
            if (miNotifier.isSupported()) {
                Log.d("IslandNotificationManager", "检测到小米设备，使用超级岛焦点通知");
                return miNotifier;
            }
        }

        brands = vivoBrands;
        if (brands.contains(manufacturer) || brands.contains(brand)) {
            // Any failure to read the property leaves overseas false, including a reflection error
            // or a null result that makes getClass throw.
            boolean overseas = false;

            try {
                Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
                        .invoke(null, "ro.vivo.product.overseas", "");
                value.getClass();
                // Only a case-insensitive "yes" counts as overseas. Overseas devices skip this
                // backend and go on to the SDK check.
                overseas = ((String) value).equalsIgnoreCase("yes");
            } catch (Exception e) {
                // An unreadable property counts as a domestic device.
            }

            if (!overseas) {
                ReminderNotifier vivoNotifier = new ReminderNotifier(context, 1);
                if (vivoNotifier.isSupported()) {
                    Log.d("IslandNotificationManager", "检测到 vivo 国行设备且 METTING 场景已开通，使用原子通知");
                    return vivoNotifier;
                }

                Log.d("IslandNotificationManager", "vivo 国行设备但原子通知 METTING 场景未开通，落入通用链");
            }
        }

        // Promoted live updates are tried only on SDK 36 and above. Any Throwable from the lookup
        // or the invocation, including a missing method, is logged and treated as unsupported.
        if (Build.VERSION.SDK_INT >= 36) {
            boolean canPostPromoted;
            try {
                Object service = context.getSystemService("notification");
                service.getClass();
                // Reached by reflection: the method exists only from SDK 36, above the SDK this
                // project compiles against.
                canPostPromoted = (Boolean) NotificationManager.class.getMethod("canPostPromotedNotifications").invoke(service);
            } catch (Throwable e) {
                Log.w("IslandNotificationManager", "检测实况通知支持失败: " + e.getMessage());
                canPostPromoted = false;
            }
            if (canPostPromoted) {
                Log.d("IslandNotificationManager", "使用 AOSP 实况通知 (Live Updates)");
                return new LiveUpdateNotifier(context);
            }
        }

        Log.d("IslandNotificationManager", "使用标准常驻倒计时通知（兜底）");
        // Reached by every device not claimed by an earlier branch.
        return new ReminderNotifier(context, 0);
    }

    public final IslandNotificationBackend getNotifier() {
        return (IslandNotificationBackend) notifier.getValue();
    }

    // 获取设备信息
    public final LinkedHashMap getDeviceInfo() {
        // The status map is copied first and the device entries are added after it, so brand,
        // manufacturer and androidSdk overwrite same-named keys from the backend while insertion
        // order is kept.
        Map statusMap = getNotifier().getStatusMap();
        Map deviceMap = MapsKt.mapOf(new Pair[]{new Pair("brand", Build.BRAND), new Pair("manufacturer", Build.MANUFACTURER), new Pair("androidSdk", Build.VERSION.SDK_INT)});
        LinkedHashMap result = new LinkedHashMap(statusMap);
        result.putAll(deviceMap);
        return result;
    }

    public final void showCourseNotification(int id, long startTime, String courseName, String teacher, String building, String room, String description, boolean action) {
        // Null arguments are rejected before the support check, so a null fails even on an
        // unsupported device.
        Intrinsics.checkNotNull(courseName);
        Intrinsics.checkNotNull(teacher);
        Intrinsics.checkNotNull(building);
        Intrinsics.checkNotNull(room);
        Intrinsics.checkNotNull(description);
        if (!getNotifier().isSupported()) {
            Log.w("IslandNotificationManager", "设备不支持岛通知");
            return;
        }

        getNotifier().notifyCourse(id, startTime, courseName, teacher, building, room, description, action);
    }

    public final void showEventNotification(int id, long startTime, String courseName, String teacher, String building, String room, String description, boolean action) {
        Intrinsics.checkNotNull(courseName);
        Intrinsics.checkNotNull(teacher);
        Intrinsics.checkNotNull(building);
        Intrinsics.checkNotNull(room);
        Intrinsics.checkNotNull(description);
        if (!getNotifier().isSupported()) {
            Log.w("IslandNotificationManager", "设备不支持岛通知");
            return;
        }

        getNotifier().notifyEvent(id, startTime, courseName, teacher, building, room, description, action);
    }

    public final void showExamNotification(int id, String startTime, String endTime, String sensorCode) {
        // getClass() serves as the null check for each argument.
        startTime.getClass();
        endTime.getClass();
        sensorCode.getClass();
        if (!getNotifier().isSupported()) {
            Log.w("IslandNotificationManager", "设备不支持岛通知");
            return;
        }

        getNotifier().notifyExam(id, startTime, endTime, sensorCode);
    }
}
