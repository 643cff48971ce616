/*
 * Drives the "island" method channel of a started app on the standard backend, and checks what
 * each method posts or removes. Every call goes through island(), which returns the reply's error
 * code when one is set and its value otherwise, so one assertEquals can compare either. Course,
 * exam and event notifications use ids 320001, 320002 and 320003. Tests read them back by id and
 * expect null after removal. An argument of the wrong type comes back as ISLAND_ERROR.
 */
package com.brirolor.starcurriculum;

import static com.brirolor.starcurriculum.AppDriver.call;
import static com.brirolor.starcurriculum.AppDriver.posted;
import static com.brirolor.starcurriculum.AppDriver.route;
import static com.brirolor.starcurriculum.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import unnamed.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class IslandChannelTest {
  /**
   * Read once per test instance; target times are built as offsets from it.
   */
  private final long now = System.currentTimeMillis();
  private BinaryMessenger m;

  @Before
  public void setUp() {
    m = AppDriver.start();
  }

  /**
   * kv alternates argument names and values. An error code takes priority over the reply value.
   */
  private Object island(String method, Object... kv) {
    BinaryMessenger.Reply reply = call(m, "island", method, kv);
    return reply.errorCode != null ? reply.errorCode : reply.value;
  }

  /**
   * Posts one notification of each kind, so the removal tests can check that removing one kind
   * leaves the others in place.
   */
  private void showAll() {
    island("showCourseNotification", "courseName", "高数", "remainingMinutes", 15);
    island("showEventNotification", "eventTitle", "讲座", "remainingMinutes", 30);
    island("showExamNotification", "examName", "大物", "daysRemaining", 3);
  }

  @Test
  public void showCourseNotificationPostsTheCountdownOrRemovesItOnceStarted() {
    // targetTimeMs is now plus 900000 ms = 15 × 60000, which matches remainingMinutes 15.
    assertEquals(true, island("showCourseNotification", "courseName", "高数", "location", "A101", "timeInfo", "08:00",
        "remainingMinutes", 15, "targetTimeMs", now + 900000L, "sectionInfo", "1-2节", "note", "带计算器"));
    Notification n = posted(320001);
    assertEquals("event_countdown_channel", n.getChannelId());
    assertEquals("高数", text(n, Notification.EXTRA_TITLE));
    // The text joins time and location with " · ". The big text appends the note in the same way,
    // and the sub text joins the label to the section with "·".
    assertEquals("08:00 · A101", text(n, Notification.EXTRA_TEXT));
    assertEquals("即将上课·1-2节", text(n, Notification.EXTRA_SUB_TEXT));
    assertEquals("08:00 · A101 · 带计算器", text(n, Notification.EXTRA_BIG_TEXT));
    assertEquals(now + 900000L, n.when);
    assertTrue(n.extras.getBoolean(Notification.EXTRA_CHRONOMETER_COUNT_DOWN));
    assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    assertEquals("/main?tab=1", route(n));

    // Missing arguments take their defaults; a start given only in minutes still counts down.
    assertEquals(true, island("showCourseNotification", "remainingMinutes", 5));
    // With no course name the title is empty, and without a section the sub text is the bare
    // label.
    assertEquals("", text(posted(320001), Notification.EXTRA_TITLE));
    assertEquals("即将上课", text(posted(320001), Notification.EXTRA_SUB_TEXT));
    assertTrue(posted(320001).when > now);
    // isOngoing true means the course has started, so the countdown is removed while the call
    // still returns true.
    assertEquals(true, island("showCourseNotification", "isOngoing", true));
    assertNull(posted(320001));
    // A String where a number is expected makes the call fail with ISLAND_ERROR.
    assertEquals("ISLAND_ERROR", island("showCourseNotification", "targetTimeMs", "soon"));
  }

  @Test
  public void showEventNotificationLabelsTheTypeAndRoutesByIt() {
    assertEquals(true, island("showEventNotification", "eventTitle", "讲座", "timeInfo", "19:00", "remainingMinutes", 30));
    Notification n = posted(320003);
    // With no location, the text puts a fixed placeholder where the location would go.
    assertEquals("19:00 · 未设置地点", text(n, Notification.EXTRA_TEXT));
    // Without eventType the sub text uses the generic event label; events route to tab 3.
    assertEquals("即将开始·事件", text(n, Notification.EXTRA_SUB_TEXT));
    assertEquals("/main?tab=3", route(n));
    // The assignment type gets its own label. The target is one minute ahead, now + 60000 ms.
    island("showEventNotification", "eventTitle", "作业", "eventType", "assignment", "location", "图书馆", "targetTimeMs", now + 60000L);
    assertEquals("即将开始·作业", text(posted(320003), Notification.EXTRA_SUB_TEXT));
    // A String where a boolean is expected is rejected as well.
    assertEquals("ISLAND_ERROR", island("showEventNotification", "isOngoing", "yes"));
  }

  @Test
  public void showExamNotificationCountsDaysWithoutCountdown() {
    assertEquals(true, island("showExamNotification", "examName", "大物", "location", "B201", "timeInfo", "09:00", "daysRemaining", 3));
    Notification n = posted(320002);
    // While days remain, the title is a fixed heading and the exam name moves into the text.
    assertEquals("考试提醒", text(n, Notification.EXTRA_TITLE));
    assertEquals("大物 · B201", text(n, Notification.EXTRA_TEXT));
    assertEquals("还有3天", text(n, Notification.EXTRA_SUB_TEXT));
    // Exams have no chronometer. Instead the notification times out after 3600000 ms, one hour.
    assertFalse(n.extras.getBoolean(Notification.EXTRA_CHRONOMETER_COUNT_DOWN));
    assertEquals(3600000L, n.getTimeoutAfter());
    assertEquals("/exam_list", route(n));
    // Without daysRemaining, the title switches to the "today" heading and the sub text shows only
    // the time.
    island("showExamNotification", "examName", "大物", "timeInfo", "09:00");
    assertEquals("今天考试", text(posted(320002), Notification.EXTRA_TITLE));
    assertEquals("09:00", text(posted(320002), Notification.EXTRA_SUB_TEXT));
    // daysRemaining given as a String is rejected.
    assertEquals("ISLAND_ERROR", island("showExamNotification", "daysRemaining", "3"));
  }

  @Test
  public void updateCourseProgressRemovesAShowingCourseNotification() {
    // With nothing showing, the call still returns true.
    assertEquals(true, island("updateCourseProgress", "courseName", "高数", "remainingMinutes", 5));
    showAll();
    // Even with totalMinutes given, the course notification is removed rather than updated, and
    // the exam one stays.
    assertEquals(true, island("updateCourseProgress", "courseName", "高数", "remainingMinutes", 5, "totalMinutes", 100));
    assertNull(posted(320001));
    assertNotNull(posted(320002));
    // A double where an integer is expected is rejected.
    assertEquals("ISLAND_ERROR", island("updateCourseProgress", "totalMinutes", 1.5));
  }

  @Test
  public void cancelsRemoveTheirOwnKind() {
    showAll();
    assertEquals(true, island("cancelEventNotification"));
    assertNull(posted(320003));
    assertEquals(true, island("cancelExamNotification"));
    assertNull(posted(320002));
    assertEquals(true, island("cancelCourseNotification"));
    assertNull(posted(320001));
    showAll();
    assertEquals(true, island("cancelAllNotifications"));
    assertEquals(0, AppDriver.nm().getActiveNotifications().length);
  }

  @Test
  public void getStatusReportsTheBackendAndDevice() {
    Map<?, ?> status = (Map<?, ?>) island("getStatus");
    assertEquals("standard", status.get("vendor"));
    assertEquals(true, status.get("isSupported"));
    // On the standard backend protocolVersion equals the SDK level, 35 here.
    assertEquals(35, status.get("protocolVersion"));
    assertEquals(35, status.get("androidSdk"));
    assertEquals(android.os.Build.BRAND, status.get("brand"));
  }
}
