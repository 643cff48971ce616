/*
 * Drives EventAlarmReceiver through its upcoming, started and ended broadcasts. It checks the
 * heads-up reminder, the course, exam and event posts with their texts and tap routes, and the
 * ringer mode set by quiet mode. It also covers reminders switched off and exam day counts across
 * a daylight-saving change.
 */
package com.brirolor.starcurriculum;

import static com.brirolor.starcurriculum.AppDriver.broadcast;
import static com.brirolor.starcurriculum.AppDriver.posted;
import static com.brirolor.starcurriculum.AppDriver.route;
import static com.brirolor.starcurriculum.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.media.AudioManager;

import com.brirolor.starcurriculum.receiver.EventAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class EventAlarmReceiverTest {
  private static final String UPCOMING = EventAlarmReceiver.ACTION_EVENT_UPCOMING;
  private static final String STARTED = EventAlarmReceiver.ACTION_EVENT_STARTED;
  private static final String ENDED = EventAlarmReceiver.ACTION_EVENT_ENDED;

  private AudioManager audio;

  @Before
  public void setUp() {
    // The receiver reads this key from the Flutter preferences file, so reminders are switched on
    // before each test.
    AppDriver.app().getSharedPreferences("FlutterSharedPreferences", 0).edit()
        .putBoolean("flutter.enable_event_reminder", true).commit();
    audio = AppDriver.app().getSystemService(AudioManager.class);
  }

  private static int reminderId(String eventId) {
    // The reminder is expected under this id: the hash with its sign bit cleared, modulo 99000000,
    // plus 500000000. For "c1" the hash is 3118, so the id is 500003118.
    return (eventId.hashCode() & 0x7FFFFFFF) % 99000000 + 500000000;
  }

  @Test
  public void upcomingPostsTheHeadsUpReminderAndTheIslandPostOfItsKind() {
    long start = System.currentTimeMillis() + 15 * 60000L;
    broadcast(EventAlarmReceiver.class, UPCOMING, "eventId", "c1", "courseName", "高数", "location", "A101",
        "timeInfo", "08:00", "startTimeMs", start, "sectionInfo", "1-2节", "note", "带计算器");
    Notification reminder = posted(reminderId("c1"));
    assertEquals("event_alarm_reminder", reminder.getChannelId());
    assertEquals("ic_notification", AppDriver.app().getResources().getResourceEntryName(reminder.icon));
    // The reminder text carries the note, while the course post's text below does not.
    assertEquals("08:00 · A101 · 带计算器", text(reminder, Notification.EXTRA_TEXT));
    Notification course = posted(320001);
    assertEquals("高数", text(course, Notification.EXTRA_TITLE));
    assertEquals("ic_notification", AppDriver.app().getResources().getResourceEntryName(course.icon));
    assertEquals("08:00 · A101", text(course, Notification.EXTRA_TEXT));
    assertEquals("即将上课·1-2节", text(course, Notification.EXTRA_SUB_TEXT));
    // The start time is passed straight through as the post's when, and the chronometer counts
    // down toward it.
    assertEquals(start, course.when);
    assertTrue(course.extras.getBoolean(Notification.EXTRA_CHRONOMETER_COUNT_DOWN));
    assertEquals("/main?tab=1", route(course));

    broadcast(EventAlarmReceiver.class, UPCOMING, "eventId", "e1", "courseName", "大物", "location", "B201",
        "startTimeMs", System.currentTimeMillis() + 24 * 3600000L, "eventType", "exam");
    // Exactly 24 hours ahead counts as one day.
    assertEquals("还有1天", text(posted(320002), Notification.EXTRA_SUB_TEXT));
    assertEquals("/exam_list", route(posted(320002)));
    broadcast(EventAlarmReceiver.class, UPCOMING, "eventId", "t1", "courseName", "讲座", "timeInfo", "19:00",
        "startTimeMs", start, "eventType", "activity");
    assertEquals("即将开始·活动", text(posted(320003), Notification.EXTRA_SUB_TEXT));
    // The course tap still opens its own route after the exam and event posts.
    assertEquals("/main?tab=1", route(posted(320001)));
  }

  @Test
  public void startedQuietsAndRemovesTheReminderAndIslandPostEndedRestores() {
    broadcast(EventAlarmReceiver.class, UPCOMING, "eventId", "c1", "courseName", "高数",
        "startTimeMs", System.currentTimeMillis() + 60000L);
    // quietMode 1 makes the started broadcast both clear the posts and silence the ringer. The
    // ended broadcast then puts it back to normal.
    broadcast(EventAlarmReceiver.class, STARTED, "eventId", "c1", "quietMode", 1);
    assertNull(posted(reminderId("c1")));
    assertNull(posted(320001));
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    broadcast(EventAlarmReceiver.class, ENDED, "eventId", "c1", "quietMode", 1);
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
  }

  @Test
  public void withRemindersOffOnlyEndedIsHandledAndAnAlarmWithoutIdIsDropped() {
    // No eventId, so nothing is posted even though reminders are on.
    broadcast(EventAlarmReceiver.class, UPCOMING, "courseName", "无 id", "startTimeMs", System.currentTimeMillis() + 60000L);
    assertEquals(0, AppDriver.nm().getActiveNotifications().length);

    BinaryMessenger m = AppDriver.start();
    // The start is already past and the end is still ahead, so scheduling silences the ringer at
    // once. The rest of the test relies on that.
    AppDriver.call(m, "main", "scheduleEventAlarms", "eventId", "c1", "startTimeMs", System.currentTimeMillis() - 60000L,
        "endTimeMs", System.currentTimeMillis() + 3600000L, "quietMode", 1);
    AppDriver.app().getSharedPreferences("FlutterSharedPreferences", 0).edit()
        .putBoolean("flutter.enable_event_reminder", false).commit();
    broadcast(EventAlarmReceiver.class, UPCOMING, "eventId", "c2", "courseName", "高数", "startTimeMs", 1L);
    assertEquals(0, AppDriver.nm().getActiveNotifications().length);
    // With reminders off, the upcoming broadcast posts nothing and the ringer stays silent, yet
    // ended is still handled below.
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    broadcast(EventAlarmReceiver.class, ENDED, "eventId", "c1", "quietMode", 1);
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
  }

  @Test
  public void examCountsCalendarDaysAcrossADaylightSavingChange() {
    // A zone whose clocks go forward tomorrow at 01:00: tomorrow lasts 23 hours.
    Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
    Calendar end = (Calendar) tomorrow.clone();
    end.add(Calendar.DAY_OF_MONTH, 60);
    TimeZone saved = TimeZone.getDefault();
    // The zone has DST from 01:00 tomorrow to 60 days later. If now is 10:00, the 09:00 exam two
    // days on is 47 hours away minus the lost hour, so 46 hours. That is only one whole 24-hour
    // span but two calendar days.
    TimeZone.setDefault(new SimpleTimeZone(8 * 3600000, "Test/DST",
        tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), 0, 3600000,
        end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 3600000));
    try {
      Calendar exam = Calendar.getInstance();
      exam.add(Calendar.DAY_OF_MONTH, 2);
      exam.set(Calendar.HOUR_OF_DAY, 9);
      broadcast(EventAlarmReceiver.class, UPCOMING, "eventId", "e1", "courseName", "大物",
          "startTimeMs", exam.getTimeInMillis(), "eventType", "exam");
      assertEquals("还有2天", text(posted(320002), Notification.EXTRA_SUB_TEXT));
    } finally {
      // The default zone is process-wide, so it is restored even if an assertion fails.
      TimeZone.setDefault(saved);
    }
  }
}
