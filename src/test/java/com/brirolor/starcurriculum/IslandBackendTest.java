/*
 * Checks how IslandNotifier picks a notification backend from the device brand, manufacturer and
 * system properties, and what each backend then posts. Each test changes Robolectric's shadow
 * build values and system property overrides before it builds a notifier or starts the app.
 * vendor() builds a fresh notifier for every query, so each assertion reflects the settings made
 * just before it. The brand-specific backends are checked through their notification ids, channel
 * ids and vendor extras. The live-update backend is checked through standard notification fields
 * instead.
 */
package com.brirolor.starcurriculum;

import static com.brirolor.starcurriculum.AppDriver.call;
import static com.brirolor.starcurriculum.AppDriver.posted;
import static com.brirolor.starcurriculum.AppDriver.route;
import static com.brirolor.starcurriculum.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Map;

import unnamed.BinaryMessenger;
import unnamed.IslandNotifier;
import unnamed.LiveUpdateNotifier;
import unnamed.ReminderNotifier;

@RunWith(RobolectricTestRunner.class)
public class IslandBackendTest {
  /**
   * Returns the "vendor" entry of the device info from a notifier built on the spot, so it picks
   * up the latest shadow values.
   */
  private static Object vendor() {
    return new IslandNotifier(AppDriver.app()).getDeviceInfo().get("vendor");
  }

  @Test
  public void backendIsChosenByBrandAndSystemProperties() {
    // Under Robolectric's default build values, no brand-specific backend is chosen.
    assertEquals("standard", vendor());
    ShadowBuild.setManufacturer("Xiaomi");
    assertEquals("standard", vendor()); // no MIUI / HyperOS version
    // The manufacturer is reset, so the next case is decided by the brand and the OS version
    // property alone.
    ShadowBuild.setManufacturer("robolectric");
    ShadowBuild.setBrand("Redmi");
    ShadowSystemProperties.override("ro.mi.os.version.name", "OS2.0.1");
    assertEquals("xiaomi", vendor());
    ShadowBuild.setBrand("vivo");
    ShadowSystemProperties.override("ro.vivo.product.overseas", "no");
    assertEquals("standard", vendor()); // the scene status query is absent here
  }

  @Test
  public void xiaomiFocusBackendPostsFocusNotificationsWithTheirOwnRoutes() {
    // Brand, version property, policy access and a stored quiet mode of 2 are all set before
    // start, so the backend and the quiet-mode button both see them.
    ShadowBuild.setBrand("Xiaomi");
    ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
    shadowOf(AppDriver.nm()).setNotificationPolicyAccessGranted(true);
    AppDriver.app().getSharedPreferences("FlutterSharedPreferences", 0).edit().putLong("flutter.event_quiet_mode", 2).commit();
    BinaryMessenger m = AppDriver.start();
    // This backend reports engine "focus" and protocol version 1, while the standard backend
    // reports the SDK level as its protocol version.
    Map<?, ?> status = (Map<?, ?>) call(m, "island", "getStatus").value;
    assertEquals("focus", status.get("engine"));
    assertEquals(1, status.get("protocolVersion"));

    call(m, "island", "showCourseNotification", "courseName", "高数", "location", "A101", "remainingMinutes", 3);
    call(m, "island", "showExamNotification", "examName", "大物", "daysRemaining", 2);
    call(m, "island", "showEventNotification", "eventTitle", "讲座", "eventType", "todo", "remainingMinutes", 9);
    // This backend uses ids 10001, 10002 and 10003 for course, exam and event, not the 320001 to
    // 320003 used by the standard backend.
    Notification course = posted(10001);
    assertEquals("mi_super_island_channel_v2", course.getChannelId());
    assertEquals("ic_notification", AppDriver.app().getResources().getResourceEntryName(course.icon));
    // The focus payload is a JSON string in the extras; only its business field is checked here.
    assertTrue(course.extras.getString("miui.focus.param").contains("\"business\":\"course_reminder\""));
    assertEquals("/main?tab=1", route(course));
    assertEquals("/exam_list", route(posted(10002)));
    assertEquals("/main?tab=3", route(posted(10003)));
    // The quiet-mode button is stored in a bundle in the extras under its own key. Its pending
    // intent carries the stored quiet mode, 2.
    Notification.Action button = (Notification.Action) course.extras.getBundle("miui.focus.actions").getParcelable("miui.focus.action_dnd");
    assertEquals("免打扰", button.title.toString());
    assertEquals(2, shadowOf(button.actionIntent).getSavedIntent().getIntExtra("quiet_mode", 0));

    // updateCourseProgress removes the course notification on this backend too.
    call(m, "island", "updateCourseProgress", "courseName", "高数");
    assertNull(posted(10001));
    call(m, "island", "cancelAllNotifications");
    assertEquals(0, AppDriver.nm().getActiveNotifications().length);
  }

  @Test
  public void vivoAtomBackendPostsSuperxNotifications() {
    // Built directly, so backend selection is bypassed and the default build is enough to post.
    ReminderNotifier vivo = new ReminderNotifier(AppDriver.app(), 1);
    vivo.notifyCourse(15, 0L, "高数", "A101", "08:00", "1-2节", "", false);
    Notification n = posted(20001);
    assertEquals("vivo_atom_notification_channel_v2", n.getChannelId());
    assertEquals("METTING", n.extras.getString("notification.superx.scene"));
    // The tap target is a PendingIntent held in the extras, and its saved intent carries the
    // route.
    assertEquals("/main?tab=1", shadowOf((PendingIntent) n.extras.getParcelable("notification.superx.clickResp"))
        .getSavedIntent().getStringExtra("route"));
    assertTrue(vivo.isCourseNotificationShowing());
    vivo.cancelCourseNotification();
    assertFalse(vivo.isCourseNotificationShowing());
    // Posting still worked here, even though the support check reports false.
    assertFalse(vivo.isSupported());
  }

  @Test
  public void liveUpdateBackendPostsTheStandardNotificationsAskingForPromotion() {
    LiveUpdateNotifier live = new LiveUpdateNotifier(AppDriver.app());
    // The start is ten minutes ahead: 600000 ms = 10 × 60000.
    long start = System.currentTimeMillis() + 600000L;
    live.notifyCourse(10, start, "高数", "A101", "08:00", "1-2节", "带计算器", false);
    Notification n = posted(320001);
    // The notification asks for promotion through the requestPromotedOngoing extra, and it is also
    // flagged ongoing.
    assertTrue(n.extras.getBoolean("android.requestPromotedOngoing"));
    assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    assertEquals("08:00 · A101", text(n, Notification.EXTRA_TEXT));
    assertEquals("即将上课·1-2节", text(n, Notification.EXTRA_SUB_TEXT));
    // when is the start time passed in, so the countdown runs to the class start.
    assertEquals(start, n.when);
    // Zero days remaining gives the same "today" title the channel gives an exam call that has no
    // daysRemaining.
    live.notifyExam(0, "大物", "B201", "09:00");
    assertEquals("今天考试", text(posted(320002), Notification.EXTRA_TITLE));
    live.notifyEvent(5, 0L, "讲座", "activity", "", "19:00", "", false);
    assertEquals("即将开始·活动", text(posted(320003), Notification.EXTRA_SUB_TEXT));
    // The final true argument removes the course notification instead of posting one.
    live.notifyCourse(10, start, "高数", "", "", "", "", true);
    assertFalse(live.isCourseNotificationShowing());
    live.cancelAll();
    assertEquals(0, AppDriver.nm().getActiveNotifications().length);
    assertFalse(live.isSupported()); // canPostPromotedNotifications exists from SDK 36
  }
}
