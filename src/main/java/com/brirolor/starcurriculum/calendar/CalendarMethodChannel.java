/*
 * Exposes device-calendar operations to Flutter over a single method channel. register builds a
 * SystemCalendarSync on the application context and installs a handler. The handler rejects
 * unknown method names and runs handle on one background thread. handle converts the Dart
 * arguments into Java types with defaults, calls the matching SystemCalendarSync method, and turns
 * its result into lists and maps the channel can send. Replies are posted back to the main thread:
 * a SecurityException is reported as PERMISSION and any other exception as CALENDAR.
 */
package com.brirolor.starcurriculum.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import unnamed.FlutterEngine;
import unnamed.MethodCall;
import unnamed.MethodChannel;
import unnamed.Validation;

/**
 * Flutter MethodChannel 薄胶水层；业务见 SystemCalendarSync。
 */
public final class CalendarMethodChannel {
  public static final String CHANNEL = "com.brirolor.starcurriculum/calendar";
  private static final String TAG = "CalendarMethodChannel";
  public static final CalendarMethodChannel INSTANCE = new CalendarMethodChannel();
  /**
   * Only these names are queued; any other name is answered with notImplemented straight away on
   * the calling thread.
   */
  private static final Set<String> METHODS = ArraysKt.toSet(new String[]{
      "replaceEvents",
      "clearEvents",
      "deleteEvent",
      "queryEvents"});

  /**
   * A single worker runs calendar calls one at a time in arrival order, so a replaceEvents and a
   * following queryEvents never overlap.
   */
  private static final ExecutorService io = Executors.newSingleThreadExecutor();
  /**
   * Channel results are sent through this main-looper handler, since Flutter expects replies on
   * the platform thread.
   */
  private static final Handler main = new Handler(Looper.getMainLooper());

  private CalendarMethodChannel() {
  }

  public final void register(Context context, FlutterEngine engine) {
    // Each register call creates its own SystemCalendarSync and channel, while the executor and
    // handler are shared by all of them.
    Context app = context.getApplicationContext();
    SystemCalendarSync sync = new SystemCalendarSync(Objects.requireNonNull(app));
    MethodChannel ch = new MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL);
    ch.setMethodCallHandler((call, result) -> {
      if (!METHODS.contains(call.method)) {
        result.notImplemented();
        return;
      }
      // 日历读写在后台线程执行，结果回到主线程回复
      io.execute(() -> {
        try {
          Object reply = handle(sync, call);
          main.post(() -> replySuccess(result, reply));
        } catch (SecurityException e) {
          Log.e(TAG, "calendar permission denied", e);
          main.post(() -> replyPermissionDenied(result, e));
        } catch (Exception e) {
          Log.e(TAG, "calendar " + call.method + " failed", e);
          main.post(() -> replyError(result, e));
        }
      });
    });
  }

  private static void replySuccess(MethodChannel.Result result, Object reply) {
    result.success(reply);
  }

  private static void replyPermissionDenied(MethodChannel.Result result, SecurityException e) {
    result.error("PERMISSION", e.getMessage(), null);
  }

  private static void replyError(MethodChannel.Result result, Exception e) {
    result.error("CALENDAR", e.getMessage(), null);
  }

  private static Object handle(SystemCalendarSync sync, MethodCall call) throws IOException {
    switch (call.method) {
      case "replaceEvents": {
        // Non-map rows are dropped, and a missing list becomes empty.
        List<Map<String, Object>> events = parseEventMaps(call.argument("events"));
        List<?> delIds = call.argument("deleteAppIds");
        List<String> deleteAppIds;
        if (delIds != null) {
          deleteAppIds = new ArrayList<>();
          // Null entries are skipped and every other entry is kept as its toString, so a Dart int
          // 7 becomes "7".
          for (Object o : delIds) {
            String s = o != null ? o.toString() : null;
            if (s != null) {
              deleteAppIds.add(s);
            }
          }
        } else {
          deleteAppIds = CollectionsKt.emptyList();
        }
        Boolean delCm = call.argument("deleteCourseMarkers");
        Boolean clearFirst = call.argument("clearOwnedFirst");
        List<Map<String, Object>> delFp = parseEventMaps(call.argument("deleteFingerprints"));
        // When the flags are absent, deleteCourseMarkers defaults to false and clearOwnedFirst
        // defaults to true.
        SystemCalendarSync.ReplaceResult r = sync.replaceEvents(
            events,
            deleteAppIds,
            delCm != null ? delCm : false,
            clearFirst != null ? clearFirst : true,
            delFp);
        // The reply keys mirror the ReplaceResult getters for the Dart side.
        return MapsKt.mapOf(
            new Pair("writtenCount", r.getWrittenCount()),
            new Pair("verifiedCount", r.getVerifiedCount()),
            new Pair("calendarId", r.getCalendarId()),
            new Pair("calendarName", r.getCalendarName()),
            new Pair("usedFallback", r.getUsedFallback()),
            new Pair("userHint", r.getUserHint()),
            new Pair("eventIds", r.getEventIds()));
      }
      case "clearEvents":
        return sync.clearEvents();
      case "deleteEvent": {
        String appEventId = call.argument("appEventId");
        String deviceEventId = call.argument("deviceEventId");
        String title = call.argument("title");
        Number startMs = call.argument("startMs");
        Number endMs = call.argument("endMs");
        Boolean allDay = call.argument("allDay");
        // Times arrive as Number because Dart ints may decode as Integer or Long, and longValue
        // accepts either. A missing time stays null, while allDay defaults to false.
        return sync.deleteEvent(
            appEventId,
            deviceEventId,
            title,
            startMs != null ? startMs.longValue() : null,
            endMs != null ? endMs.longValue() : null,
            allDay != null ? allDay : false);
      }
      case "queryEvents": {
        Number startMs = call.argument("startMs");
        Number endMs = call.argument("endMs");
        // Without both bounds the query is not run: Validation.report is called and the reply is a
        // null success.
        if (startMs == null) {
          Validation.report("startMs required");
          return null;
        }
        if (endMs == null) {
          Validation.report("endMs required");
          return null;
        }
        Boolean fromAll = call.argument("fromAllCalendars");
        // fromAllCalendars defaults to true when absent.
        List<SystemCalendarSync.DeviceEvent> events = sync.queryEvents(
            startMs.longValue(),
            endMs.longValue(),
            fromAll != null ? fromAll : true);
        List<Map<String, Object>> out = new ArrayList<>(events.size());
        for (SystemCalendarSync.DeviceEvent e : events) {
          // Each DeviceEvent becomes a map with these fixed keys, in this order.
          out.add(MapsKt.mapOf(
              new Pair("deviceEventId", e.getDeviceEventId()),
              new Pair("title", e.getTitle()),
              new Pair("description", e.getDescription()),
              new Pair("startMs", e.getStartMs()),
              new Pair("endMs", e.getEndMs()),
              new Pair("location", e.getLocation()),
              new Pair("allDay", e.getAllDay()),
              new Pair("calendarName", e.getCalendarName())));
        }
        return out;
      }
      // This case is only reached for names outside METHODS, which register already rejects.
      default:
        return null;
    }
  }

  /**
   * Copies each Map row into a LinkedHashMap with String keys and drops every non-Map row; a null
   * input gives an empty list.
   */
  private static List<Map<String, Object>> parseEventMaps(List<?> raw) {
    if (raw == null) {
      return CollectionsKt.emptyList();
    }
    List<Map<String, Object>> out = new ArrayList<>();
    for (Object row : raw) {
      Map<String, Object> m = null;
      if (row instanceof Map) {
        // 键统一转为字符串，保持原有顺序
        Set<? extends Map.Entry<?, ?>> entries = ((Map<?, ?>) row).entrySet();
        // The map is presized from the entry count but never below 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
        if (capacity < 16) {
          capacity = 16;
        }
        m = new LinkedHashMap<>(capacity);
        for (Map.Entry<?, ?> entry : entries) {
          // Keys go through String.valueOf, so a null key becomes "null", and the keys 1 and "1"
          // collide, with the later value kept.
          m.put(String.valueOf(entry.getKey()), entry.getValue());
        }
      }
      if (m != null) {
        out.add(m);
      }
    }
    return out;
  }
}
