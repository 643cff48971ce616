/*
 * Launches MainActivity under Robolectric, sends Dart-style method calls on the app's channels,
 * sends broadcasts to receivers, and reads back the notifications they post. Each call and
 * broadcast runs the main looper until it is idle afterwards, so a test can assert on the results
 * right away.
 */
package com.brirolor.starcurriculum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BinaryMessenger;

/** Test helper: the app, its channels as Dart calls them, broadcasts as the system sends them. */
final class AppDriver {
  static final String PREFIX = "com.brirolor.starcurriculum/";

  private AppDriver() {
  }

  static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  static ActivityController<MainActivity> launch(String route) {
    Intent intent = new Intent(app(), MainActivity.class);
    if (route != null) intent.putExtra("route", route);
    // setup() takes the activity through its start-up lifecycle, so the Flutter engine and its
    // messenger exist when messenger reads them.
    return Robolectric.buildActivity(MainActivity.class, intent).setup();
  }

  static BinaryMessenger messenger(ActivityController<MainActivity> c) {
    return c.get().delegate.flutterEngine.dartExecutor.binaryMessenger;
  }

  static BinaryMessenger start() {
    return messenger(launch(null));
  }

  /** A call from Dart: channel suffix, method, then argument keys and values. */
  static BinaryMessenger.Reply call(BinaryMessenger m, String channel, String method, Object... kv) {
    BinaryMessenger.Reply reply = m.send(PREFIX + channel, method, map(kv));
    // Running the main looper lets work that the handler posts finish before the reply is
    // inspected.
    idle();
    return reply;
  }

  static Map<String, Object> map(Object... kv) {
    Map<String, Object> args = new LinkedHashMap<>();
    // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, and
    // LinkedHashMap keeps them in the order given.
    for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
    return args;
  }

  static void broadcast(Class<?> receiver, String action, Object... kv) {
    Intent intent = new Intent(action).setClass(app(), receiver);
    for (int i = 0; i < kv.length; i += 2) {
      Object v = kv[i + 1];
      // Integer and Long keep their types. Any other value is cast to String, so other types throw
      // ClassCastException.
      if (v instanceof Integer) intent.putExtra((String) kv[i], (Integer) v);
      else if (v instanceof Long) intent.putExtra((String) kv[i], (Long) v);
      else intent.putExtra((String) kv[i], (String) v);
    }
    app().sendBroadcast(intent);
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static NotificationManager nm() {
    return app().getSystemService(NotificationManager.class);
  }

  /** The posted notification with this id, or null. */
  static Notification posted(int id) {
    // Only the id is matched, not the tag. The first active notification with that id is returned.
    for (android.service.notification.StatusBarNotification sbn : nm().getActiveNotifications()) {
      if (sbn.getId() == id) return sbn.getNotification();
    }
    return null;
  }

  static String text(Notification n, String key) {
    CharSequence cs = n.extras.getCharSequence(key);
    return cs == null ? null : cs.toString();
  }

  /** The route extra the notification's tap opens. */
  static String route(Notification n) {
    // Reads the Intent saved in the PendingIntent through its shadow, without firing it.
    return shadowOf(n.contentIntent).getSavedIntent().getStringExtra("route");
  }
}
