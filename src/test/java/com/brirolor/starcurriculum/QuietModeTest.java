/*
 * Checks the quiet modes tied to running events: mode 1 silences the ringer and mode 2 turns on an
 * automatic zen rule that filters to priority. Events start through scheduleEventAlarms with a
 * window that is already open. They end when the event-ended broadcast is sent to
 * EventAlarmReceiver. Quiet is held per event and restored when the last hold ends. The tests also
 * cover the quiet-mode button receiver, the enable and disable methods, and the flag kept in the
 * event_alarm_registry preferences. setUp grants policy access, and tests that need it revoked do
 * so themselves.
 */
package com.brirolor.starcurriculum;

import static com.brirolor.starcurriculum.AppDriver.broadcast;
import static com.brirolor.starcurriculum.AppDriver.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AutomaticZenRule;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.service.notification.Condition;

import com.brirolor.starcurriculum.receiver.DndActionReceiver;
import com.brirolor.starcurriculum.receiver.EventAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import unnamed.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class QuietModeTest {
  private static final String ENDED = EventAlarmReceiver.ACTION_EVENT_ENDED;
  private static final String DND = DndActionReceiver.ACTION_ENABLE_DND;
  private final long now = System.currentTimeMillis();
  private BinaryMessenger m;
  private NotificationManager nm;
  private AudioManager audio;

  @Before
  public void setUp() {
    m = AppDriver.start();
    nm = AppDriver.nm();
    audio = AppDriver.app().getSystemService(AudioManager.class);
    shadowOf(nm).setNotificationPolicyAccessGranted(true);
  }

  /**
   * The event began a minute ago (now - 60000) and ends in an hour (now + 3600000), so scheduling
   * finds it running and its quiet mode applies at once.
   */
  private void running(String id, int quietMode) {
    call(m, "main", "scheduleEventAlarms", "eventId", id, "startTimeMs", now - 60000L,
        "endTimeMs", now + 3600000L, "quietMode", quietMode);
  }

  /** The app's zen rule: its filter, or 0 when it is absent or not on. */
  private int activeRuleFilter() {
    // Only a rule whose state is STATE_TRUE counts, and the first such rule's filter is returned.
    for (Map.Entry<String, AutomaticZenRule> e : nm.getAutomaticZenRules().entrySet()) {
      if (nm.getAutomaticZenRuleState(e.getKey()) == Condition.STATE_TRUE) return e.getValue().getInterruptionFilter();
    }
    return 0;
  }

  @Test
  public void silentModeIsHeldUntilTheLastRunningEventEnds() {
    running("a", 1);
    running("b", 1);
    // Two silent events share one silenced ringer.
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    broadcast(EventAlarmReceiver.class, ENDED, "eventId", "a", "quietMode", 1);
    // Ending event a keeps the silence, because event b still holds it.
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    broadcast(EventAlarmReceiver.class, ENDED, "eventId", "b", "quietMode", 1);
    // The last end restores the normal ringer.
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    // A silent event overlapping a DND one that ends last: both are restored then.
    running("c", 1);
    running("d", 2);
    broadcast(EventAlarmReceiver.class, ENDED, "eventId", "c", "quietMode", 1);
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    broadcast(EventAlarmReceiver.class, ENDED, "eventId", "d", "quietMode", 2);
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    // Once d ends, the app's zen rule is off as well.
    assertEquals(0, activeRuleFilter());
  }

  @Test
  public void dndModeTurnsOnOnlyFromAllAndIsResetOnlyWhenTheAppSetIt() {
    running("a", 2);
    // Starting from filter ALL, the app's rule turns on with priority filtering.
    assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, activeRuleFilter());
    broadcast(EventAlarmReceiver.class, ENDED, "eventId", "a", "quietMode", 2);
    assertEquals(0, activeRuleFilter());

    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY); // the user's own DND
    running("b", 2);
    // The filter is already priority, so no app rule is turned on.
    assertEquals(0, activeRuleFilter());
    broadcast(EventAlarmReceiver.class, ENDED, "eventId", "b", "quietMode", 2);
    // Ending the event leaves the user's filter as it was.
    assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, nm.getCurrentInterruptionFilter());

    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
    // Without policy access the mode-2 event cannot turn a rule on, and both the check and enable
    // calls report false.
    shadowOf(nm).setNotificationPolicyAccessGranted(false);
    running("c", 2);
    assertEquals(false, call(m, "main", "checkDndAccess").value);
    assertEquals(false, call(m, "main", "enableDnd").value);
    shadowOf(nm).setNotificationPolicyAccessGranted(true);
    // Granting access again afterwards does not turn a rule on by itself.
    assertEquals(0, activeRuleFilter());
  }

  @Test
  public void onColorOsSilenceIsAnAlarmsOnlyRuleAndRestoreStateEndsIt() {
    // This brand restricts ringer control, so mode 1 becomes an alarms-only zen rule and the
    // ringer stays normal.
    ShadowBuild.setBrand("OPPO");
    assertEquals(true, call(m, "main", "isRingerControlRestricted").value);
    running("a", 1);
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, activeRuleFilter());
    // A hold is still open, so reconciling keeps quiet; restoreQuietState clears holds and restores.
    assertEquals(true, call(m, "main", "reconcileQuietAfterReschedule").value);
    assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, activeRuleFilter());
    assertEquals(true, call(m, "main", "restoreQuietState").value);
    assertEquals(0, activeRuleFilter());
  }

  @Test
  public void enableAndDisableDnd() {
    assertEquals(true, call(m, "main", "checkDndAccess").value);
    assertEquals(true, call(m, "main", "enableDnd").value);
    assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, activeRuleFilter());
    // enableDnd records in event_alarm_registry that the app turned DND on, and disableDnd clears
    // that flag.
    assertTrue(AppDriver.app().getSharedPreferences("event_alarm_registry", 0).getBoolean("dnd_enabled_by_app", false));
    assertEquals(true, call(m, "main", "disableDnd").value);
    assertEquals(0, activeRuleFilter());
    assertFalse(AppDriver.app().getSharedPreferences("event_alarm_registry", 0).getBoolean("dnd_enabled_by_app", true));
  }

  @Test
  public void quietButtonTogglesSilentOrDnd() {
    // With quiet_mode 1 the button toggles silence: the first press silences and the second
    // restores.
    broadcast(DndActionReceiver.class, DND, "quiet_mode", 1);
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    assertEquals("已静音，事件结束后自动恢复", ShadowToast.getTextOfLatestToast());
    broadcast(DndActionReceiver.class, DND, "quiet_mode", 1);
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    assertEquals("已恢复铃声", ShadowToast.getTextOfLatestToast());

    // Without a quiet_mode extra, the button switches the current interruption filter between
    // priority and all.
    broadcast(DndActionReceiver.class, DND);
    assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, nm.getCurrentInterruptionFilter());
    broadcast(DndActionReceiver.class, DND);
    assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
    // quiet_mode 2 goes through the app's zen rule instead.
    broadcast(DndActionReceiver.class, DND, "quiet_mode", 2);
    assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, activeRuleFilter());
    assertEquals("已开启免打扰，事件结束后自动恢复", ShadowToast.getTextOfLatestToast());

    // Without policy access, the button shows a toast and opens the policy access settings.
    shadowOf(nm).setNotificationPolicyAccessGranted(false);
    broadcast(DndActionReceiver.class, DND, "quiet_mode", 2);
    assertEquals("请授予模式访问权限", ShadowToast.getTextOfLatestToast());
    assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
        shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
  }
}
