/*
 * Checks the "main" channel methods that start system settings screens, choose a vendor startup
 * page, and change the activity's orientation or task. Settings launches are read back from
 * Robolectric's queue of started activities. Each call's intent is taken off that queue before the
 * next call adds another.
 */
package com.brirolor.starcurriculum;

import static com.brirolor.starcurriculum.AppDriver.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import unnamed.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class MainChannelTest {
  /**
   * Pops the next activity start recorded by the shadow application; the result is null when none
   * is left.
   */
  private static Intent nextStarted() {
    return shadowOf(AppDriver.app()).getNextStartedActivity();
  }

  @Test
  public void settingsPagesOpenInANewTask() {
    BinaryMessenger m = AppDriver.start();
    // Each pair holds a method name and the settings action it should start. Under the default
    // build, the OEM startup page falls back to app details.
    String[][] pages = {
        {"openAppDetailsSettings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS},
        {"openOemStartupSettings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS},
        {"openNotificationSettings", Settings.ACTION_APP_NOTIFICATION_SETTINGS},
        {"openExactAlarmSettings", Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM},
        {"requestDndAccess", Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS}};
    for (String[] page : pages) {
      assertEquals(true, call(m, "main", page[0]).value);
      Intent started = nextStarted();
      assertEquals(page[1], started.getAction());
      assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
  }

  @Test
  public void oemStartupSettingsTriesTheVendorPagesInOrderAndSettingsErrorsAreReported() {
    // The manufacturer is set before start, so the guide reports the vendor family and a startup
    // page.
    ShadowBuild.setManufacturer("Xiaomi");
    BinaryMessenger m = AppDriver.start();
    Map<?, ?> guide = (Map<?, ?>) call(m, "main", "getOemReminderGuide").value;
    assertEquals("xiaomi", guide.get("family"));
    assertEquals(true, guide.get("hasStartupPage"));

    // With checkActivities on, a start fails unless its target resolves, so only the registered
    // power settings component can open.
    shadowOf(AppDriver.app()).checkActivities(true);
    ComponentName power = new ComponentName("com.miui.securitycenter", "com.miui.powercenter.PowerSettings");
    shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(power);
    assertEquals(true, call(m, "main", "openOemStartupSettings").value);
    // The vendor page that resolves is the one started.
    assertEquals(power, nextStarted().getComponent());
    // No settings page resolves here: the notification settings and their fallback both fail.
    assertEquals("SETTINGS_ERROR", call(m, "main", "openNotificationSettings").errorCode);
    // App details fails to resolve too, but this method reports false rather than an error.
    assertEquals(false, call(m, "main", "openAppDetailsSettings").value);
  }

  @Test
  public void setOrientationAndMoveTaskToBack() {
    // The controller is kept so the requested orientation and the task state can be read off the
    // activity.
    ActivityController<MainActivity> c = AppDriver.launch(null);
    BinaryMessenger m = AppDriver.messenger(c);
    assertEquals(true, call(m, "main", "setOrientation", "mode", "landscape").value);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
    call(m, "main", "setOrientation", "mode", "fullSensor");
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, c.get().getRequestedOrientation());
    // With no mode given, the orientation resets to unspecified.
    call(m, "main", "setOrientation");
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, c.get().getRequestedOrientation());
    assertEquals(true, call(m, "main", "moveTaskToBack").value);
    assertTrue(shadowOf(c.get()).isTaskMovedToBack());
  }
}
