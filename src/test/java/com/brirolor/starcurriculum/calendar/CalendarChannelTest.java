/*
 * Exercises CalendarMethodChannel against CalendarProviderStandIn, which is registered under the
 * calendar authority. Each call goes through the engine's binary messenger, and results are
 * checked by reading provider rows back with ContentResolver queries. Before every test the
 * default zone is set to Asia/Shanghai, the channel is registered on a fresh engine and both
 * calendar permissions are granted. Device calendars and events are inserted directly through the
 * resolver, so the tests can check what the channel reads, keeps or deletes outside its own
 * calendar.
 */
package com.brirolor.starcurriculum.calendar;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import calendarprovider.CalendarProviderStandIn;
import unnamed.BinaryMessenger;
import unnamed.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class CalendarChannelTest {
  private static final String ZONE = "Asia/Shanghai";
  /**
   * Captured when the instance is built, before setUp changes the default, so tearDown can restore
   * the zone the other tests expect.
   */
  private final TimeZone savedZone = TimeZone.getDefault();
  private Application app;
  private FlutterEngine engine;

  @Before
  public void setUp() {
    // Matches the zone that at() uses, so local-day results from the channel line up with the
    // expected epoch values.
    TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
    app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
    engine = new FlutterEngine();
    CalendarMethodChannel.INSTANCE.register(app, engine);
    // Granted after registration; callWithoutPermissionAnswersPermission then revokes
    // WRITE_CALENDAR again for its own call.
    shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
  }

  @After
  public void tearDown() {
    TimeZone.setDefault(savedZone);
  }

  @Test
  public void replaceEventsWritesThenReplacesAndDeletesOne() {
    Map<String, Object> lesson = event("c1", "Maths", at(2, 8), at(2, 10));
    lesson.put("reminderMinutes", 15);
    // Two timed lessons on March 2 and one all-day event on March 3, and only the first of them
    // has a reminder.
    List<Object> three = Arrays.asList(lesson, event("c2", "Physics", at(2, 10), at(2, 12)), allDay("x1", "Sports day", 3));
    Map<?, ?> first = (Map<?, ?>) call("replaceEvents", "events", three).value;
    assertEquals(3, first.get("writtenCount"));
    assertEquals(3, first.get("verifiedCount"));
    assertEquals("星链课表", first.get("calendarName"));
    // On a device without the manufacturer override, events go to the app's own calendar, with no
    // fallback and no user hint.
    assertEquals(false, first.get("usedFallback"));
    assertNull(first.get("userHint"));
    Map<?, ?> ids = (Map<?, ?>) first.get("eventIds");
    assertEquals(Arrays.asList("Maths", "Physics", "Sports day"), column(Events.CONTENT_URI, Events.TITLE, "calendar_id=?",
        String.valueOf(first.get("calendarId"))));
    // The projection is an SQL expression joining event id and minutes, so this proves the one
    // reminder hangs off c1's device id; eventIds maps app ids to device event ids.
    assertEquals(Arrays.asList(ids.get("c1") + ":15"), column(Reminders.CONTENT_URI, "event_id||':'||minutes", null));

    // Rewrites the first two events and lists all three app ids for deletion, so the all-day event
    // disappears and no old copies survive in any calendar, since the later queries use no
    // selection.
    Map<?, ?> second = (Map<?, ?>) call("replaceEvents", "events", three.subList(0, 2),
        "deleteAppIds", Arrays.asList("c1", "c2", "x1")).value;
    assertEquals(2, second.get("writtenCount"));
    assertEquals(first.get("calendarId"), second.get("calendarId"));
    assertEquals(Arrays.asList("Maths", "Physics"), column(Events.CONTENT_URI, Events.TITLE, null));
    // The reminder now points at the new c1 id, so the old row's reminder went with it.
    assertEquals(Arrays.asList(((Map<?, ?>) second.get("eventIds")).get("c1") + ":15"),
        column(Reminders.CONTENT_URI, "event_id||':'||minutes", null));
  }

  @Test
  public void queryEventsReadsOtherCalendarsOrTheAppsOwn() {
    long phone = calendar("me", CalendarContract.ACCOUNT_TYPE_LOCAL, "Phone", 1, 0);
    long dentist = deviceEvent(phone, "Dentist", at(2, 9), at(2, 10));
    deviceEvent(phone, "Later", at(9, 9), at(9, 10));
    call("replaceEvents", "events", Arrays.asList(event("c1", "Maths", at(2, 8), at(2, 10))));

    // Without fromAllCalendars, only other calendars are read. The range from 0 to March 3 00:00
    // keeps Dentist, drops Later on March 9 and leaves out the app's own Maths event.
    List<?> others = (List<?>) call("queryEvents", "startMs", 0L, "endMs", at(3, 0)).value;
    assertEquals(1, others.size());
    Map<?, ?> row = (Map<?, ?>) others.get(0);
    // A device event id has the form eventId@startMs.
    assertEquals(dentist + "@" + at(2, 9), row.get("deviceEventId"));
    assertEquals("Dentist", row.get("title"));
    assertEquals("Phone", row.get("calendarName"));

    // With fromAllCalendars false, only the app's own calendar is read, and the timed event's end
    // comes back unchanged.
    List<?> own = (List<?>) call("queryEvents", "startMs", at(2, 0), "endMs", at(3, 0), "fromAllCalendars", false).value;
    assertEquals(1, own.size());
    assertEquals("Maths", ((Map<?, ?>) own.get(0)).get("title"));
    assertEquals(at(2, 10), ((Map<?, ?>) own.get(0)).get("endMs"));

    BinaryMessenger.Reply noEnd = call("queryEvents", "startMs", at(2, 0));
    // A missing endMs still completes the reply, with no error code and a null value.
    assertTrue(noEnd.done && noEnd.errorCode == null && noEnd.value == null);
  }

  @Test
  public void deleteEventByDeviceId() {
    Map<?, ?> written = (Map<?, ?>) call("replaceEvents", "events",
        Arrays.asList(event("c1", "Maths", at(2, 8), at(2, 10)), event("c2", "Physics", at(2, 10), at(2, 12)))).value;
    String id = (String) ((Map<?, ?>) written.get("eventIds")).get("c1");
    // Deleting by eventId@startMs answers true and removes only that event.
    assertEquals(true, call("deleteEvent", "deviceEventId", id + "@" + at(2, 8)).value);
    assertEquals(Arrays.asList("Physics"), column(Events.CONTENT_URI, Events.TITLE, null));
  }

  @Test
  public void clearEventsRemovesOwnedEventsAndCalendar() {
    // A visible, non-primary local calendar with one event, which clearEvents must leave
    // untouched.
    long phone = calendar("me", CalendarContract.ACCOUNT_TYPE_LOCAL, "Phone", 1, 0);
    deviceEvent(phone, "Dentist", at(2, 9), at(2, 10));
    call("replaceEvents", "events", Arrays.asList(event("c1", "Maths", at(2, 8), at(2, 10))));
    assertEquals(true, call("clearEvents").value);
    assertEquals(Arrays.asList("Dentist"), column(Events.CONTENT_URI, Events.TITLE, null));
    assertEquals(Arrays.asList("Phone"), column(Calendars.CONTENT_URI, Calendars.CALENDAR_DISPLAY_NAME, null));
  }

  @Test
  public void callWithoutPermissionAnswersPermission() {
    shadowOf(app).denyPermissions(WRITE_CALENDAR);
    BinaryMessenger.Reply reply = call("clearEvents");
    assertEquals("PERMISSION", reply.errorCode);
    // The permission check comes before any calendar is created, so the provider still holds no
    // calendars.
    assertEquals(new ArrayList<>(), column(Calendars.CONTENT_URI, Calendars._ID, null));
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    assertTrue(call("syncAll").notImplemented);
  }

  /** OEM devices write into the best visible writable calendar that is not the app's own, and keep it on clear. */
  @Test
  public void oemDeviceWritesToBestDeviceCalendar() {
    // Setting a manufacturer puts the channel on its OEM path. Of the four calendars below, only
    // the visible local one that is neither primary nor app-named gets chosen; the primary one
    // under another account type and the hidden one are passed over too.
    ShadowBuild.setManufacturer("Xiaomi");
    calendar("星链课表", CalendarContract.ACCOUNT_TYPE_LOCAL, "星链课表", 1, 1);
    calendar("a@gmail.com", "com.google", "a@gmail.com", 1, 1);
    calendar("phone", CalendarContract.ACCOUNT_TYPE_LOCAL, "Phone hidden", 0, 1);
    long local = calendar("phone", CalendarContract.ACCOUNT_TYPE_LOCAL, "本地日历", 1, 0);
    Map<?, ?> r = (Map<?, ?>) call("replaceEvents", "events", Arrays.asList(event("c1", "Maths", at(2, 8), at(2, 10)))).value;
    assertEquals(String.valueOf(local), r.get("calendarId"));
    assertEquals(true, r.get("usedFallback"));
    assertEquals("日程已写入本地日历。再次同步只会覆盖本次勾选的类型。", r.get("userHint"));
    assertEquals(1, r.get("verifiedCount"));

    assertEquals(true, call("clearEvents").value);
    assertEquals(new ArrayList<>(), column(Events.CONTENT_URI, Events.TITLE, null));
    // Clearing removes the written event but keeps all four calendars, the device's chosen
    // calendar included.
    assertEquals(4, column(Calendars.CONTENT_URI, Calendars._ID, null).size());
  }

  /** All-day events are stored as half-open UTC days, reminders shift with them, and read back as local days. */
  @Test
  public void allDayEventsStoredAsUtcDays() {
    Map<String, Object> oneDay = allDay("x1", "Sports day", 3);
    oneDay.put("reminderMinutes", 60);
    // Starts March 5 at 08:00 local and ends March 7 at 00:00, but the allDay flag makes it whole
    // days.
    Map<String, Object> twoDays = event("x2", "Trip", at(5, 8), at(7, 0));
    twoDays.put("allDay", true);
    call("replaceEvents", "events", Arrays.asList(oneDay, twoDays));
    // Stored days are UTC midnights with an exclusive end: March 3 to 4, and March 5 to 7, where
    // the 08:00 start falls back to its day.
    assertEquals(Arrays.asList(utc(3) + "-" + utc(4), utc(5) + "-" + utc(7)),
        column(Events.CONTENT_URI, "dtstart||'-'||dtend", "allDay=1 AND eventTimezone='UTC'"));
    // The reminder keeps its firing instant. A 60-minute reminder before local midnight of March 3
    // (UTC+8) fires at 15:00 UTC on March 2, which is 540 minutes before the stored 00:00 UTC
    // start.
    assertEquals(Arrays.asList("540"), column(Reminders.CONTENT_URI, Reminders.MINUTES, null));

    List<?> own = (List<?>) call("queryEvents", "startMs", at(3, 0), "endMs", at(4, 0), "fromAllCalendars", false).value;
    assertEquals(1, own.size());
    assertEquals(at(3, 0), ((Map<?, ?>) own.get(0)).get("startMs"));
    // Read back as a local day, from 00:00 to 23:59 of the same day rather than the exclusive next
    // midnight.
    assertEquals(at(3, 0) + (23 * 60 + 59) * 60_000L, ((Map<?, ?>) own.get(0)).get("endMs"));
  }

  /** Without an id or marker match, an owned event with the same title and start is deleted; other calendars' are not. */
  @Test
  public void deleteEventFallsBackToTitleAndStart() {
    long phone = calendar("me", CalendarContract.ACCOUNT_TYPE_LOCAL, "Phone", 1, 0);
    deviceEvent(phone, "Maths", at(2, 8), at(2, 10));
    call("replaceEvents", "events", Arrays.asList(event("c1", "Maths", at(2, 8), at(2, 10))));
    assertEquals(true, call("deleteEvent", "appEventId", "gone", "title", "Maths", "startMs", at(2, 8)).value);
    // Only the device event's row remains, so the title-and-start match removed the app's own copy
    // alone.
    assertEquals(Arrays.asList(String.valueOf(phone)), column(Events.CONTENT_URI, Events.CALENDAR_ID, null));
  }

  /**
   * Builds ordered arguments from alternating key and value pairs, so an odd count throws. It then
   * idles the main looper every 10 ms for up to 500 rounds (about five seconds) until the reply is
   * done, and returns the reply even if it never finishes.
   */
  private BinaryMessenger.Reply call(String method, Object... keyValues) {
    Map<String, Object> args = new LinkedHashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      args.put((String) keyValues[i], keyValues[i + 1]);
    }
    BinaryMessenger.Reply reply = engine.dartExecutor.binaryMessenger.send(CalendarMethodChannel.CHANNEL, method, args);
    for (int i = 0; i < 500 && !reply.done; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    return reply;
  }

  /** Epoch ms of March {day} 2026, {hour}:00 in the test zone. */
  private static long at(int day, int hour) {
    // For example, at(2, 8) is 2026-03-02 08:00 in Shanghai, which is 00:00 UTC.
    return ZonedDateTime.of(2026, 3, day, hour, 0, 0, 0, ZoneId.of(ZONE)).toInstant().toEpochMilli();
  }

  private static long utc(int day) {
    return ZonedDateTime.of(2026, 3, day, 0, 0, 0, 0, ZoneId.of("UTC")).toInstant().toEpochMilli();
  }

  private static Map<String, Object> event(String id, String title, long start, long end) {
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("id", id);
    m.put("title", title);
    m.put("startMs", start);
    m.put("endMs", end);
    return m;
  }

  private static Map<String, Object> allDay(String id, String title, int day) {
    // Spans local 00:00 to 23:00 of the given day; the allDay flag is what makes the channel store
    // it as a whole day.
    Map<String, Object> m = event(id, title, at(day, 0), at(day, 23));
    m.put("allDay", true);
    return m;
  }

  /** A calendar as a device's own calendar app would add it. */
  private long calendar(String account, String type, String name, int visible, int primary) {
    ContentValues v = new ContentValues();
    v.put(Calendars.ACCOUNT_NAME, account);
    v.put(Calendars.ACCOUNT_TYPE, type);
    v.put(Calendars.CALENDAR_DISPLAY_NAME, name);
    v.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
    v.put(Calendars.VISIBLE, visible);
    v.put(Calendars.IS_PRIMARY, primary);
    // Inserting a calendar through CalendarContract needs the sync-adapter flag along with the
    // account name and type as query parameters.
    Uri uri = Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(Calendars.ACCOUNT_NAME, account).appendQueryParameter(Calendars.ACCOUNT_TYPE, type).build();
    return ContentUris.parseId(app.getContentResolver().insert(uri, v));
  }

  private long deviceEvent(long calendarId, String title, long start, long end) {
    ContentValues v = new ContentValues();
    v.put(Events.CALENDAR_ID, calendarId);
    v.put(Events.TITLE, title);
    v.put(Events.DTSTART, start);
    v.put(Events.DTEND, end);
    // A plain insert with no sync-adapter flag; it returns the new event's row id.
    return ContentUris.parseId(app.getContentResolver().insert(Events.CONTENT_URI, v));
  }

  private List<String> column(Uri uri, String column, String selection, String... selectionArgs) {
    List<String> out = new ArrayList<>();
    // Sorting by _id keeps insertion order, and the column may be an SQL expression.
    try (Cursor c = app.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, "_id")) {
      while (c.moveToNext()) {
        out.add(c.getString(0));
      }
    }
    return out;
  }
}
