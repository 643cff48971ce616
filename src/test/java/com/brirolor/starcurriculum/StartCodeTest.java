/*
 * Checks the app's start-up wiring through AppDriver. One test starts the app and checks that the
 * five method channels are registered in a fixed order, and that each channel answers only its own
 * method names. The other test checks that a launch route passed as an intent extra reaches Dart
 * over the navigation channel, both on a cold start and on a later new intent.
 */
package com.brirolor.starcurriculum;

import static com.brirolor.starcurriculum.AppDriver.PREFIX;
import static com.brirolor.starcurriculum.AppDriver.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import unnamed.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class StartCodeTest {
  @Test
  public void registersEveryChannelAndACallOnEachReachesItsHandler() {
    BinaryMessenger m = AppDriver.start();
    // The registered names are compared as a list, so the handler map must keep registration
    // order: umeng, widget, island, main, calendar.
    assertEquals(Arrays.asList(PREFIX + "umeng", PREFIX + "widget", PREFIX + "island", PREFIX + "main",
        PREFIX + "calendar"),
        new ArrayList<>(m.handlers.keySet()));
    // After the channel and method names, call takes alternating argument keys and values, here
    // the single pair enable=true.
    assertEquals(true, call(m, "umeng", "enableAdvancedOps", "enable", true).value);
    assertEquals("other", call(m, "widget", "getOemFamily").value);
    assertEquals("standard", ((Map<?, ?>) call(m, "island", "getStatus").value).get("engine"));
    assertEquals(false, call(m, "main", "isRingerControlRestricted").value);
    // Each channel answers only its own methods.
    assertTrue(call(m, "umeng", "getStatus").notImplemented);
    assertTrue(call(m, "widget", "isRingerControlRestricted").notImplemented);
    assertTrue(call(m, "island", "getOemFamily").notImplemented);
    assertTrue(call(m, "main", "getOemFamily").notImplemented);
    assertTrue(call(m, "calendar", "getOemFamily").notImplemented);
  }

  @Test
  public void launchRouteReachesDartOnColdStartAndOnNewIntent() {
    ActivityController<MainActivity> c = AppDriver.launch("/exam_list");
    BinaryMessenger m = AppDriver.messenger(c);
    // A cold start sends exactly one message to Dart, and each toDart entry is an array of
    // channel, method and argument.
    assertEquals(1, m.toDart.size());
    assertEquals(Arrays.asList(PREFIX + "navigation", "launchRoute", "/exam_list"), Arrays.asList(m.toDart.get(0)));

    c.newIntent(new Intent(AppDriver.app(), MainActivity.class).putExtra("route", "/main?tab=3"));
    // At 400 ms of main-looper time the new route has not been sent yet, but it has arrived by 500
    // ms, so delivery after a new intent is delayed within that window.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    assertEquals(1, m.toDart.size());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals("/main?tab=3", m.toDart.get(1)[2]);
  }
}
