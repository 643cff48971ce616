// Stand-in for the device's calendar provider (the system calendar storage behind
// CalendarContract.AUTHORITY), which Robolectric lacks. It keeps Calendars, Events and Reminders in
// SQLite and serves only the URIs, columns and operations the app's SystemCalendarSync uses:
// calendars (created only by a sync adapter, i.e. caller_is_syncadapter=true with account_name and
// account_type, whose reads and writes then keep to that account's rows), events (insert, bulk
// insert, query, update, delete; by table or by row id), reminders, and instances over a time range
// (instances/when/<begin>/<end>: events of visible calendars overlapping it; events here never
// repeat, so each event is one instance). Deleting a calendar deletes its events, and deleting an
// event deletes its reminders.
package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarProviderStandIn extends ContentProvider {
  private static final int CALENDARS = 1;
  private static final int CALENDAR_ID = 2;
  private static final int EVENTS = 3;
  private static final int EVENT_ID = 4;
  private static final int REMINDERS = 5;
  private static final int INSTANCES = 6;
  private static final String[] TABLES = {null, "Calendars", "Calendars", "Events", "Events", "Reminders", "Instances"};
  private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    URIS.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
    URIS.addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR_ID);
    URIS.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
    URIS.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
    URIS.addURI(CalendarContract.AUTHORITY, "reminders", REMINDERS);
    URIS.addURI(CalendarContract.AUTHORITY, "instances/when/*/*", INSTANCES);
  }

  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    // The database lives only in memory, so every row is lost with the provider, whereas the
    // system calendar provider keeps its data on disk.
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
        + " account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
        + " calendar_access_level INTEGER, ownerAccount TEXT, visible INTEGER NOT NULL DEFAULT 1,"
        + " sync_events INTEGER NOT NULL DEFAULT 0, calendar_timezone TEXT, canOrganizerRespond INTEGER,"
        + " canModifyTimeZone INTEGER, allowedReminders TEXT, allowedAvailability TEXT,"
        + " allowedAttendeeTypes TEXT, isPrimary INTEGER, deleted INTEGER NOT NULL DEFAULT 0)");
    db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
        + " title TEXT, description TEXT, eventLocation TEXT, eventStatus INTEGER, availability INTEGER,"
        + " hasAlarm INTEGER, guestsCanModify INTEGER, customAppPackage TEXT, customAppUri TEXT,"
        + " uid2445 TEXT, dtstart INTEGER NOT NULL, dtend INTEGER, allDay INTEGER NOT NULL DEFAULT 0,"
        + " eventTimezone TEXT, eventEndTimezone TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
    db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + " event_id INTEGER NOT NULL, minutes INTEGER, method INTEGER)");
    db.execSQL("CREATE VIEW Instances AS SELECT Events._id AS event_id, dtstart AS begin, dtend AS end,"
        + " Events.*, visible FROM Events JOIN Calendars ON Calendars._id=calendar_id");
    db.execSQL("CREATE TRIGGER calendar_cleanup DELETE ON Calendars"
        + " BEGIN DELETE FROM Events WHERE calendar_id=old._id; END");
    db.execSQL("CREATE TRIGGER events_cleanup DELETE ON Events"
        + " BEGIN DELETE FROM Reminders WHERE event_id=old._id; END");
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    int match = match(uri);
    List<String> args = new ArrayList<>();
    String where = where(uri, match, selection, selectionArgs, args);
    return db.query(TABLES[match], projection, where, args.toArray(new String[0]), null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    int match = match(uri);
    if (match != CALENDARS && match != EVENTS && match != REMINDERS) {
      throw new IllegalArgumentException("cannot insert into " + uri);
    }
    if (match == CALENDARS && !isSyncAdapter(uri)) {
      throw new IllegalArgumentException("only a sync adapter creates calendars: " + uri);
    }
    // Values are checked only against the table's columns, so an event given duration or rrule
    // fails here with an SQLite error, while the system provider accepts both and instead rejects
    // a new event that has no eventTimezone.
    long id = db.insertOrThrow(TABLES[match], null, values);
    return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    int match = writableMatch(uri);
    List<String> args = new ArrayList<>();
    String where = where(uri, match, selection, selectionArgs, args);
    return db.update(TABLES[match], values, where, args.toArray(new String[0]));
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int match = writableMatch(uri);
    List<String> args = new ArrayList<>();
    String where = where(uri, match, selection, selectionArgs, args);
    return db.delete(TABLES[match], where, args.toArray(new String[0]));
  }

  /**
   * Gives null for every URI, unlike the system provider, which returns a MIME type for each table
   * and row.
   */
  @Override
  public String getType(Uri uri) {
    return null;
  }

  private static int match(Uri uri) {
    int match = URIS.match(uri);
    if (match == UriMatcher.NO_MATCH) {
      throw new IllegalArgumentException("unknown URI " + uri);
    }
    return match;
  }

  private static int writableMatch(Uri uri) {
    int match = match(uri);
    if (match == INSTANCES) {
      throw new IllegalArgumentException("instances are read-only: " + uri);
    }
    return match;
  }

  private static boolean isSyncAdapter(Uri uri) {
    return "true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))
        && uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME) != null
        && uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE) != null;
  }

  /**
   * The caller's selection, narrowed to the row id or time range in the URI and, for a sync
   * adapter, to its account's calendars; the added arguments follow the caller's.
   */
  private static String where(Uri uri, int match, String selection, String[] selectionArgs,
      List<String> args) {
    StringBuilder where = new StringBuilder(
        selection == null || selection.isEmpty() ? "1=1" : "(" + selection + ")");
    if (selectionArgs != null) {
      args.addAll(Arrays.asList(selectionArgs));
    }
    if (match == CALENDAR_ID || match == EVENT_ID) {
      where.append(" AND _id=?");
      args.add(uri.getLastPathSegment());
    }
    if (match == INSTANCES) {
      where.append(" AND begin<=? AND end>=? AND visible=1");
      args.add(uri.getPathSegments().get(3));
      args.add(uri.getPathSegments().get(2));
    }
    if (match != REMINDERS && match != INSTANCES && isSyncAdapter(uri)) {
      where.append(match <= CALENDAR_ID
          ? " AND account_name=? AND account_type=?"
          : " AND calendar_id IN (SELECT _id FROM Calendars WHERE account_name=? AND account_type=?)");
      args.add(uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME));
      args.add(uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE));
    }
    return where.toString();
  }
}
