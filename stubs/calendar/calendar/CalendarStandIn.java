/*
 * Stand-in for the device's calendar (the calendar provider, authority com.android.calendar),
 * which Robolectric does not have. It keeps the calendars, events and reminders tables in an
 * in-memory SQLite database, holds one local calendar so that events can be added, and answers the
 * query, insert and delete calls the app makes (see MyScheduleAdapter). Tests and AppStart
 * register it: Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar").
 */
package calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarStandIn extends ContentProvider {

	public static final String AUTHORITY = "com.android.calendar";

	private static final String[] TABLES = { "calendars", "events", "reminders" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			MATCHER.addURI(AUTHORITY, TABLES[i], 2 * i);
			MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", 2 * i + 1);
		}
	}

	private SQLiteOpenHelper helper;

	/** The in-memory database (no file name), with the tables and one local calendar. */
	static class Db extends SQLiteOpenHelper {
		Db(Context context) {
			// The null name keeps the database in memory, so the local calendar and its events
			// last only as long as this provider, unlike the device's stored calendar.
			super(context, null, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
					+ " calendar_displayName TEXT, account_name TEXT, account_type TEXT,"
					+ " ownerAccount TEXT, calendar_access_level INTEGER, visible INTEGER, sync_events INTEGER,"
					+ " calendar_timezone TEXT, calendar_color INTEGER)");
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
					+ " title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER,"
					+ " duration TEXT, allDay INTEGER, eventStatus INTEGER, hasAlarm INTEGER,"
					+ " eventTimezone TEXT, eventEndTimezone TEXT, rrule TEXT, availability INTEGER,"
					+ " deleted INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
					+ " minutes INTEGER, method INTEGER)");
			ContentValues calendar = new ContentValues();
			calendar.put(CalendarContract.Calendars.NAME, "local");
			calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Local calendar");
			calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "local");
			calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
			calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "local");
			calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
			calendar.put(CalendarContract.Calendars.VISIBLE, 1);
			calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
			db.insert("calendars", null, calendar);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		helper = new Db(getContext());
		return true;
	}

	private static String table(Uri uri) {
		int match = MATCHER.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unknown calendar URI " + uri);
		}
		return TABLES[match / 2];
	}

	/** For ".../table/#", the selection narrowed to that row; the id travels as an argument. */
	private static String selection(Uri uri, String selection) {
		if (MATCHER.match(uri) % 2 == 0) {
			return selection;
		}
		return selection == null || selection.isEmpty() ? "_id=?" : "(" + selection + ") AND _id=?";
	}

	private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
		if (MATCHER.match(uri) % 2 == 0) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 0, n);
		}
		args[n] = uri.getLastPathSegment();
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection(uri, selection),
				selectionArgs(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows go in with no check of required columns, unlike the platform calendar provider,
		// which rejects an event lacking a start time or time zone.
		long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table(uri)), id);
	}

	/** The app updates no calendar rows. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Every update throws here, whereas the platform provider updates calendar, event and
		// reminder rows.
		throw new UnsupportedOperationException("update " + uri);
	}

	/** Deleting events also deletes their reminders. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = table(uri);
		String where = selection(uri, selection);
		String[] args = selectionArgs(uri, selectionArgs);
		if (table.equals("events")) {
			db.delete("reminders", "event_id IN (SELECT _id FROM events" + (where == null ? "" : " WHERE " + where) + ")", args);
		}
		int rows = db.delete(table, where, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		return (MATCHER.match(uri) % 2 == 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table(uri);
	}
}
