/*
 * Calls scheduleEventAlarms, cancelEventAlarms, cancelAllEventAlarms,
 * reconcileQuietAfterReschedule and checkExactAlarmPermission on the main channel. It then
 * inspects the AlarmManager shadow, the registry and payload preferences, and the ringer mode. The
 * boot and exact-alarm-permission receivers are driven by broadcast to check that persisted
 * payloads are scheduled again.
 */
package com.brirolor.starcurriculum;

import static com.brirolor.starcurriculum.AppDriver.broadcast;
import static com.brirolor.starcurriculum.AppDriver.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.brirolor.starcurriculum.receiver.AlarmPermissionReceiver;
import com.brirolor.starcurriculum.receiver.BootReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import unnamed.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class EventAlarmsTest {
  private static final long MIN = 60000L;
  /**
   * Captured once per test instance, so all times in a test are offsets from one instant.
   */
  private final long now = System.currentTimeMillis();
  private BinaryMessenger m;
  private ShadowAlarmManager alarms;

  @Before
  public void setUp() {
    m = AppDriver.start();
    alarms = shadowOf(AppDriver.app().getSystemService(AlarmManager.class));
    // Exact alarms are allowed unless a test turns them off.
    ShadowAlarmManager.setCanScheduleExactAlarms(true);
  }

  private Object schedule(String id, long upcoming, long start, long end, int quietMode) {
    // Returns the channel reply value, which is true when scheduling is accepted.
    return call(m, "main", "scheduleEventAlarms", "eventId", id, "courseName", "高数", "location", "A101",
        "upcomingTimeMs", upcoming, "startTimeMs", start, "endTimeMs", end, "quietMode", quietMode).value;
  }

  /** Scheduled alarms, earliest first. */
  private List<ScheduledAlarm> scheduled() {
    List<ScheduledAlarm> list = alarms.getScheduledAlarms();
    // Sorting puts the alarms in trigger order: index 0 is upcoming, 1 started, 2 ended.
    Collections.sort(list);
    return list;
  }

  private static Intent intent(ScheduledAlarm a) {
    return shadowOf(a.operation).getSavedIntent();
  }

  private static SharedPreferences prefs(String name) {
    return AppDriver.app().getSharedPreferences(name, 0);
  }

  private HashSet<String> registry() {
    // Copied into a new set, and empty when the key is absent.
    return new HashSet<>(prefs("event_alarm_registry").getStringSet("scheduled_event_ids", new HashSet<>()));
  }

  @Test
  public void scheduleEventAlarmsRegistersPersistsAndSetsUpcomingStartedEndedAlarms() {
    assertEquals(true, schedule("course:math", now + 10 * MIN, now + 25 * MIN, now + 120 * MIN, 1));
    List<ScheduledAlarm> list = scheduled();
    assertEquals(3, list.size());
    assertEquals(now + 10 * MIN, list.get(0).getTriggerAtMs());
    // The upcoming alarm is an alarm-clock alarm, while the two control alarms below are exact and
    // have no clock info.
    assertNotNull(list.get(0).getAlarmClockInfo());
    assertEquals("com.brirolor.starcurriculum.EVENT_UPCOMING", intent(list.get(0)).getAction());
    assertEquals("course:math", intent(list.get(0)).getStringExtra("eventId"));
    assertEquals(1, intent(list.get(0)).getIntExtra("quietMode", 0));
    assertEquals("course", intent(list.get(0)).getStringExtra("eventType"));
    for (ScheduledAlarm a : list.subList(1, 3)) {
      assertNull(a.getAlarmClockInfo());
      assertEquals(0, a.getWindowLengthMs()); // exact
    }
    assertEquals("com.brirolor.starcurriculum.EVENT_ENDED", intent(list.get(2)).getAction());
    assertEquals(new HashSet<>(Arrays.asList("course:math")), registry());
    assertTrue(prefs("event_alarm_payloads").getString("payloads_json", "").contains("\"eventId\":\"course:math\""));
    // Times already passed set no alarm; the id is still registered.
    assertEquals(true, schedule("", 0, 0, 0, 0));
    assertEquals(3, scheduled().size());
    assertTrue(registry().contains(""));
  }

  @Test
  public void controlAlarmsAreAlarmClocksOnStrictRomsAndInexactWithoutExactPermission() {
    ShadowAlarmManager.setCanScheduleExactAlarms(false);
    schedule("a", now + MIN, now + 2 * MIN, now + 3 * MIN, 0);
    // Without the exact permission, the started alarm falls back to a windowed alarm.
    assertTrue(scheduled().get(1).getWindowLengthMs() != 0); // setAndAllowWhileIdle
    assertNull(scheduled().get(1).getAlarmClockInfo());

    // With this manufacturer override, and below with the ROM property set, every alarm becomes an
    // alarm clock even without the exact permission.
    ShadowBuild.setManufacturer("Xiaomi");
    schedule("a", now + MIN, now + 2 * MIN, now + 3 * MIN, 0);
    for (ScheduledAlarm a : scheduled()) assertNotNull(a.getAlarmClockInfo());

    ShadowBuild.setManufacturer("Google");
    ShadowSystemProperties.override("ro.build.version.oplusrom", "V15");
    schedule("a", now + MIN, now + 2 * MIN, now + 3 * MIN, 0);
    for (ScheduledAlarm a : scheduled()) assertNotNull(a.getAlarmClockInfo());
  }

  @Test
  public void cancelEventAlarmsAndCancelAllEventAlarms() {
    AudioManager audio = AppDriver.app().getSystemService(AudioManager.class);
    schedule("a", now + MIN, now + 2 * MIN, now + 3 * MIN, 0);
    // b's upcoming and start times are already past, so only its end alarm is set, and quietMode 1
    // silences the ringer at once.
    schedule("b", now - MIN, now - MIN, now + 3 * MIN, 1);
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    assertEquals(true, call(m, "main", "cancelEventAlarms", "eventId", "a").value);
    // The one alarm left is b's end alarm.
    assertEquals(1, scheduled().size());
    assertEquals(new HashSet<>(Arrays.asList("b")), registry());
    assertTrue(!prefs("event_alarm_payloads").getString("payloads_json", "").contains("\"a\""));

    // By default the payloads go and quiet mode is restored.
    assertEquals(true, call(m, "main", "cancelAllEventAlarms").value);
    assertEquals(0, scheduled().size());
    assertTrue(registry().isEmpty());
    // A full cancel removes the payload key entirely rather than writing an empty list.
    assertNull(prefs("event_alarm_payloads").getString("payloads_json", null));
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

    // restoreQuiet false keeps the payloads and quiet mode, but drops the holds: reconciling then
    // prunes the payloads to the (empty) registry and restores.
    schedule("b", now - MIN, now - MIN, now + 3 * MIN, 1);
    assertEquals(true, call(m, "main", "cancelAllEventAlarms", "restoreQuiet", false).value);
    assertTrue(prefs("event_alarm_payloads").getString("payloads_json", "").contains("\"b\""));
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    assertEquals(true, call(m, "main", "reconcileQuietAfterReschedule").value);
    assertEquals("[]", prefs("event_alarm_payloads").getString("payloads_json", null));
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
  }

  @Test
  public void bootReschedulesPersistedAlarmsDroppingEndedOnesUnlessRemindersAreOff() {
    prefs("FlutterSharedPreferences").edit().putBoolean("flutter.enable_event_reminder", true).commit();
    schedule("live", now + MIN, now + 2 * MIN, now + 3 * MIN, 0);
    schedule("over", now - 3 * MIN, now - 2 * MIN, now - MIN, 0);
    // Cancels the alarms and registry but keeps the payloads, so boot has something to schedule
    // again.
    call(m, "main", "cancelAllEventAlarms", "restoreQuiet", false);
    for (String action : Arrays.asList(Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON")) {
      broadcast(BootReceiver.class, action);
      // Only "live" comes back with its three alarms, and "over", whose end has passed, is
      // dropped. The second boot action still leaves three alarms, so scheduling again replaces
      // them rather than adding.
      assertEquals(3, scheduled().size());
      assertEquals(new HashSet<>(Arrays.asList("live")), registry());
    }
    assertTrue(!prefs("event_alarm_payloads").getString("payloads_json", "").contains("over"));

    prefs("FlutterSharedPreferences").edit().putBoolean("flutter.enable_event_reminder", false).commit();
    // With reminders off, a package update schedules nothing and removes the persisted payloads.
    broadcast(BootReceiver.class, Intent.ACTION_MY_PACKAGE_REPLACED);
    assertEquals(0, scheduled().size());
    assertNull(prefs("event_alarm_payloads").getString("payloads_json", null));
  }

  @Test
  public void exactAlarmPermissionGrantedReschedulesAsExactAlarms() {
    prefs("FlutterSharedPreferences").edit().putBoolean("flutter.enable_event_reminder", true).commit();
    schedule("live", now + MIN, now + 2 * MIN, now + 3 * MIN, 0);
    call(m, "main", "cancelAllEventAlarms", "restoreQuiet", false);
    ShadowAlarmManager.setCanScheduleExactAlarms(false);
    broadcast(AlarmPermissionReceiver.class, AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED);
    // Losing the permission schedules nothing.
    assertEquals(0, scheduled().size());
    assertEquals(false, call(m, "main", "checkExactAlarmPermission").value);

    ShadowAlarmManager.setCanScheduleExactAlarms(true);
    broadcast(AlarmPermissionReceiver.class, AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED);
    assertEquals(3, scheduled().size());
    // Once granted, the started alarm is exact again, with a zero window.
    assertEquals(0, scheduled().get(1).getWindowLengthMs());
    assertEquals(true, call(m, "main", "checkExactAlarmPermission").value);
  }
}
