/*
 * Launches MainActivity under Robolectric, reads a script file and plays each line against the
 * running app. A line can be a method-channel call, a broadcast, a preference edit, a permission
 * or alarm switch, a widget render, a WebView request or a state dump. Time tokens such as
 * {now+10m} are expanded first. The line is then dispatched on its first word in play(), which
 * finishes by idling the main looper so posted work runs before the next line. Relaunch replaces
 * the controller and messenger fields, so later lines reach the new activity's engine. A failing
 * line is printed and the script carries on.
 */
package com.brirolor.starcurriculum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.service.notification.Condition;

import androidx.glance.appwidget.GlanceAppWidget;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import calendarprovider.CalendarProviderStandIn;
import unnamed.BinaryMessenger;
import unnamed.InterceptingWebViewClient;
import unnamed.RequestDispatcher;
import unnamed.FlutterActivity;

/**
 * The start command (not part of the test suite): launches the app under Robolectric and plays a
 * script of lines that stand in for the Dart side and the system. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  private Application app;
  /**
   * Replaced by each launch; the intent and relaunch lines act on the current controller.
   */
  private ActivityController<? extends Activity> controller;
  /**
   * The current activity's Flutter messenger. Calls, handlers and the toDart log are read from it.
   */
  private BinaryMessenger messenger;

  @Test
  public void start() throws Exception {
    String script = System.getProperty("start.script", "examples/start.txt");
    app = RuntimeEnvironment.getApplication();
    // The provider is registered under CalendarContract.AUTHORITY before launch, so the app's
    // calendar queries reach that class.
    Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
    launch(null);
    for (String raw : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
      // Tokens are expanded on the trimmed line before the blank-line and "#" comment checks.
      String line = expandTimes(raw.trim());
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      // Each line's exception is caught and printed, so the remaining lines still run.
      try {
        play(line);
      } catch (Exception e) {
        System.out.println("  failed: " + e);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private void launch(String route) throws Exception {
    // The class is looked up by name and must be a FlutterActivity, because its engine's messenger
    // is read below.
    Class<? extends Activity> main =
        (Class<? extends Activity>) Class.forName("com.brirolor.starcurriculum.MainActivity");
    Intent intent = new Intent(app, main);
    // The route travels as an Intent extra, the same way the intent command sends it.
    if (route != null) intent.putExtra("route", route);
    // setup() takes the activity through to resumed and visible before any script line runs.
    controller = Robolectric.buildActivity(main, intent).setup();
    messenger = ((FlutterActivity) controller.get()).delegate.flutterEngine.dartExecutor.binaryMessenger;
    // Prints the registered channel names, which confirms the engine came up.
    System.out.println("started " + main.getSimpleName() + "; channels " + messenger.handlers.keySet());
  }

  private void play(String line) throws Exception {
    // The first word picks the command. The rest of the line stays whole, so each command can
    // split it its own way.
    String[] w = line.split("\\s+", 2);
    String rest = w.length > 1 ? w[1] : "";
    switch (w[0]) {
      case "call": {
        // Format: call CHANNEL METHOD [JSON]. The split is capped at three pieces, so the JSON may
        // contain spaces; with no JSON the arguments are null.
        String[] p = rest.split("\\s+", 3);
        Object args = p.length > 2 ? fromJson(new JSONTokener(p[2]).nextValue()) : null;
        BinaryMessenger.Reply reply = messenger.send(p[0], p[1], args);
        // Waits for an async reply by idling the looper up to 500 times with 10 ms sleeps, about 5
        // seconds in all. The reply is printed whether it finished or not.
        for (int i = 0; i < 500 && !reply.done; i++) {
          idle();
          Thread.sleep(10);
        }
        System.out.println("  " + reply);
        break;
      }
      case "broadcast": {
        // Format: broadcast [SUFFIX/]ACTION [JSON]. With a slash, the part before it is appended
        // to the package name to make the receiver class, so ".receiver.X/A" targets package +
        // ".receiver.X" with action A.
        String[] p = rest.split("\\s+", 2);
        String[] c = p[0].split("/", 2);
        Intent intent = new Intent(c[c.length - 1]);
        if (c.length > 1) intent.setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + c[0]));
        if (p.length > 1) putExtras(intent, new JSONObject(p[1]));
        broadcast(intent);
        break;
      }
      case "prefs": {
        // Format: prefs FILE KEY JSON. Integers are stored as longs and other numbers as floats;
        // JSON null removes the key and anything else is stored as its string. For example, "prefs
        // F k 2" stores long 2.
        String[] p = rest.split("\\s+", 3);
        SharedPreferences.Editor e = app.getSharedPreferences(p[0], Context.MODE_PRIVATE).edit();
        Object v = new JSONTokener(p[2]).nextValue();
        if (v instanceof Boolean) e.putBoolean(p[1], (Boolean) v);
        else if (v instanceof Integer || v instanceof Long) e.putLong(p[1], ((Number) v).longValue());
        else if (v instanceof Number) e.putFloat(p[1], ((Number) v).floatValue());
        else if (v == JSONObject.NULL) e.remove(p[1]);
        else e.putString(p[1], v.toString());
        // commit writes synchronously, so the value is in place before the next line runs.
        e.commit();
        break;
      }
      case "showprefs":
        // A TreeMap sorts the keys, so the output order is stable.
        System.out.println("  " + new java.util.TreeMap<>(
            app.getSharedPreferences(rest, Context.MODE_PRIVATE).getAll()));
        break;
      case "intent": {
        // Delivers a new intent carrying the route to the running activity. It then advances 600
        // ms of looper time, so delayed handling also runs.
        Intent intent = new Intent(app, controller.get().getClass()).putExtra("route", rest);
        controller.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        break;
      }
      case "relaunch":
        // The old activity is torn down before launch replaces the controller and messenger. An
        // empty rest means no route.
        controller.pause().stop().destroy();
        launch(rest.isEmpty() ? null : rest);
        break;
      case "grant":
        // Takes permission names separated by spaces.
        shadowOf(app).grantPermissions(rest.split("\\s+"));
        break;
      case "policy-access":
        shadowOf(app.getSystemService(NotificationManager.class))
            .setNotificationPolicyAccessGranted(Boolean.parseBoolean(rest));
        break;
      case "exact-alarms":
        // Robolectric's global switch for the exact-alarm permission check.
        ShadowAlarmManager.setCanScheduleExactAlarms(Boolean.parseBoolean(rest));
        break;
      case "dump":
        dump();
        break;
      case "widget":
        widget(rest.split("\\s+"));
        break;
      case "webview": {
        // Builds the app's intercepting client on the current messenger and asks it for the URL as
        // a main-frame GET. A null response means the client left the load to the WebView.
        InterceptingWebViewClient client = new InterceptingWebViewClient(new RequestDispatcher(app, messenger));
        WebResourceResponse r = client.shouldInterceptRequest(new WebView(app), pageRequest(rest));
        if (r == null) {
          System.out.println("  left to the WebView");
        } else {
          // Only the first 120 bytes are shown, with whitespace runs folded to one space. The
          // response's encoding is used when set, and UTF-8 otherwise.
          byte[] head = r.getData().readNBytes(120);
          System.out.println("  " + r.getStatusCode() + " " + r.getMimeType() + ": "
              + new String(head, r.getEncoding() != null ? r.getEncoding() : "UTF-8").replaceAll("\\s+", " "));
        }
        break;
      }
      default:
        System.out.println("  unknown line");
    }
    // Every command ends by running the queued main-looper work.
    idle();
  }

  /** To the receivers that declare the action; else to those that take only explicit intents. */
  private void broadcast(Intent intent) throws Exception {
    // The package is set so the sends stay inside the app.
    intent.setPackage(app.getPackageName());
    PackageManager pm = app.getPackageManager();
    // When no receiver matches the action, each receiver with exported false gets its own copy
    // that names it explicitly; exported receivers are skipped in that branch.
    if (!pm.queryBroadcastReceivers(intent, 0).isEmpty()) {
      app.sendBroadcast(intent);
    } else {
      for (ActivityInfo r : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
        if (!r.exported) app.sendBroadcast(new Intent(intent).setComponent(new ComponentName(app, r.name)));
      }
    }
    idle();
  }

  /** Adds an instance of the receiver's widget (at widthDp x heightDp), updates it, prints its tree. */
  @SuppressWarnings("unchecked")
  private void widget(String[] p) throws Exception {
    // Format: widget NAME [W H], where NAME is a class in the glance package. The shadow creates
    // the instance with the widget_time_cell layout.
    Class<? extends AppWidgetProvider> receiver =
        (Class<? extends AppWidgetProvider>) Class.forName("com.brirolor.starcurriculum.glance." + p[0]);
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    int id = shadowOf(manager).createWidget(receiver, R.layout.widget_time_cell);
    // The size options are set only when both width and height are given; a single number is
    // ignored.
    if (p.length > 2) {
      Bundle size = new Bundle();
      size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, Integer.parseInt(p[1]));
      size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, Integer.parseInt(p[2]));
      manager.updateAppWidgetOptions(id, size);
    }
    // Straight to that receiver: Robolectric would hand an explicit APPWIDGET_UPDATE to every widget receiver.
    shadowOf(manager).getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .setComponent(new ComponentName(app, receiver)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    idle();
    // The dumped tree is indented by two spaces per line, using the multiline ^ anchor.
    System.out.print(GlanceAppWidget.lastTree(id).dump(app).replaceAll("(?m)^", "  "));
  }

  private void dump() {
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    System.out.println("  notifications:");
    for (android.service.notification.StatusBarNotification sbn : nm.getActiveNotifications()) {
      Notification n = sbn.getNotification();
      Bundle x = n.extras;
      String icon;
      // An icon id that is not among the app's resources is printed as the raw number with a
      // marker, so the dump does not fail.
      try {
        icon = app.getResources().getResourceEntryName(n.icon);
      } catch (android.content.res.Resources.NotFoundException e) {
        icon = n.icon + " (unresolved)";
      }
      // One line per notification: id, tag if any, channel, icon, title and text. Big text,
      // ongoing, the countdown target and the tap intent are added only when present.
      System.out.println("    #" + sbn.getId() + (sbn.getTag() != null ? " tag " + sbn.getTag() : "")
          + " [" + n.getChannelId() + "] icon " + icon + " " + x.getCharSequence(Notification.EXTRA_TITLE)
          + " | " + x.getCharSequence(Notification.EXTRA_TEXT)
          + (x.getCharSequence(Notification.EXTRA_BIG_TEXT) != null ? " | big: " + x.getCharSequence(Notification.EXTRA_BIG_TEXT) : "")
          + ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " ongoing" : "")
          + (x.getBoolean(Notification.EXTRA_CHRONOMETER_COUNT_DOWN) ? " countdown to " + n.when : "")
          + (n.contentIntent != null ? " tap " + describe(shadowOf(n.contentIntent).getSavedIntent()) : ""));
    }
    System.out.println("  alarms:");
    for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
      // Each alarm is labelled alarm-clock when it has AlarmClockInfo, exact when its window is
      // zero, and inexact otherwise.
      System.out.println("    at " + a.getTriggerAtMs() + " type " + a.getType()
          + (a.getAlarmClockInfo() != null ? " alarm-clock" : a.getWindowLengthMs() == 0 ? " exact" : " inexact")
          + (a.isAllowWhileIdle() ? " while-idle" : "")
          + (a.operation != null ? " -> " + describe(shadowOf(a.operation).getSavedIntent()) : ""));
    }
    AudioManager am = app.getSystemService(AudioManager.class);
    // Zen rules are listed only when policy access is granted, each with its filter and "on" or
    // "off" from the STATE_TRUE check.
    System.out.println("  ringer mode " + am.getRingerMode() + ", interruption filter "
        + nm.getCurrentInterruptionFilter() + (nm.isNotificationPolicyAccessGranted()
        ? ", zen rules " + nm.getAutomaticZenRules().entrySet().stream()
            .map(r -> r.getValue().getName() + " filter " + r.getValue().getInterruptionFilter()
                + (nm.getAutomaticZenRuleState(r.getKey()) == Condition.STATE_TRUE ? " on" : " off"))
            .collect(Collectors.toList()) : ""));
    if (ShadowToast.getLatestToast() != null) System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
    // Drains every started activity, so the next dump shows only new ones.
    for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
      System.out.println("  started activity: " + describe(i) + (i.getData() != null ? " " + i.getData() : ""));
    }
    System.out.println("  to Dart:");
    // Lists the messages the app sent to Dart, printing the three recorded parts of each.
    for (Object[] m : messenger.toDart) {
      System.out.println("    " + m[0] + " " + m[1] + " " + m[2]);
    }
  }

  /** A main-frame GET, as the WebView asks its client for a page. */
  private static WebResourceRequest pageRequest(String url) {
    // A fixed main-frame GET with no headers, no redirect and no gesture; only the URL varies.
    return new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return false; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return new LinkedHashMap<>(); }
    };
  }

  /**
   * Builds the action, the component's short class name, then the extras sorted by key. Trimming
   * removes the leading space left when there is no action.
   */
  private static String describe(Intent i) {
    StringBuilder b = new StringBuilder();
    if (i.getAction() != null) b.append(i.getAction());
    if (i.getComponent() != null) b.append(" ").append(i.getComponent().getShortClassName());
    Bundle x = i.getExtras();
    if (x != null) {
      Map<String, Object> m = new java.util.TreeMap<>();
      for (String k : x.keySet()) m.put(k, x.get(k));
      b.append(" ").append(m);
    }
    return b.toString().trim();
  }

  private static void idle() {
    // Runs only the main-looper tasks that are due now; delayed tasks wait, which is why the
    // intent command idles for a set duration.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * JSON booleans, ints and longs keep their types; other numbers become doubles. Anything else,
   * nested objects and JSON null included, goes in as its string form.
   */
  private static void putExtras(Intent intent, JSONObject extras) throws Exception {
    for (Iterator<String> it = extras.keys(); it.hasNext(); ) {
      String k = it.next();
      Object v = extras.get(k);
      if (v instanceof Boolean) intent.putExtra(k, (Boolean) v);
      else if (v instanceof Integer) intent.putExtra(k, (Integer) v);
      else if (v instanceof Long) intent.putExtra(k, (Long) v);
      else if (v instanceof Number) intent.putExtra(k, ((Number) v).doubleValue());
      else intent.putExtra(k, v.toString());
    }
  }

  /** JSON to the Map / List / String / Number / Boolean values Flutter's codec hands over. */
  static Object fromJson(Object v) throws Exception {
    // Objects become insertion-ordered LinkedHashMaps and arrays become ArrayLists, both converted
    // recursively. JSON null becomes Java null, and other values pass through unchanged.
    if (v instanceof JSONObject) {
      JSONObject o = (JSONObject) v;
      Map<String, Object> m = new LinkedHashMap<>();
      for (Iterator<String> it = o.keys(); it.hasNext(); ) {
        String k = it.next();
        m.put(k, fromJson(o.get(k)));
      }
      return m;
    }
    if (v instanceof JSONArray) {
      JSONArray a = (JSONArray) v;
      List<Object> l = new ArrayList<>();
      for (int i = 0; i < a.length(); i++) l.add(fromJson(a.get(i)));
      return l;
    }
    return v == JSONObject.NULL ? null : v;
  }

  /**
   * Group 1 is the signed offset, group 2 the optional unit, and group 3 the optional date pattern
   * after "|".
   */
  private static final Pattern TIME = Pattern.compile("\\{now(?:([+-]\\d+)([smhd]?))?(?:\\|([^}]+))?\\}");

  /**
   * {now}, {now+10m}, {now-2h}, {now+1d}: epoch milliseconds on the app's clock; {now-2h|HH:mm}
   * gives that time in the date pattern instead.
   */
  private static String expandTimes(String line) {
    Matcher m = TIME.matcher(line);
    StringBuffer out = new StringBuffer();
    while (m.find()) {
      // Each token reads the clock again, so two tokens on one line can differ by a few
      // milliseconds.
      long t = System.currentTimeMillis();
      if (m.group(1) != null) {
        // No unit means milliseconds. For example, {now+10m} adds 10 × 60000 = 600000 ms and
        // {now+1d} adds 86400000.
        long unit = "s".equals(m.group(2)) ? 1000L : "m".equals(m.group(2)) ? 60_000L
            : "h".equals(m.group(2)) ? 3_600_000L : "d".equals(m.group(2)) ? 86_400_000L : 1L;
        t += Long.parseLong(m.group(1)) * unit;
      }
      // With a pattern, the time is formatted with Locale.ROOT in the default time zone; without
      // one, the epoch milliseconds replace the token.
      m.appendReplacement(out, m.group(3) != null
          ? new java.text.SimpleDateFormat(m.group(3), java.util.Locale.ROOT).format(t) : Long.toString(t));
    }
    m.appendTail(out);
    return out.toString();
  }
}
