/*
 * Exposes a local SQLite database of three tables through a ContentProvider under the authority
 * com.android. URI_MATCHER maps each exact table path to a code. query, insert, update and delete
 * switch on that code and run the same operation on the matching table through the one mDb handle
 * that onCreate opens. DatabaseHelper creates the tables and rebuilds them whenever the version
 * changes. deleteFromDBIfExist is a caller-side helper that goes back through a ContentResolver to
 * find and remove one matching row.
 */
package com.android.shop.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.SyncStateContract;

public class Provider extends ContentProvider {

	private DatabaseHelper mOpenHelper;

	private ContentResolver mContentResolver;

	public static final String DATABASE_NAME = "shop.db";

	/**
	 * Any change to this number makes DatabaseHelper.onUpgrade drop and recreate all three tables,
	 * which discards their rows.
	 */
	public static final int DATABASE_VERSION = 25;

	/**
	 * Static, so every instance of the provider in the process shares the handle opened most
	 * recently in onCreate; the data methods below rely on onCreate having run first.
	 */
	private static SQLiteDatabase mDb;

	/**
	 * Gets _ID from BaseColumns through SyncStateContract.Columns, and the app table uses that _ID
	 * as its INTEGER PRIMARY KEY.
	 */
	public interface AppColumns extends SyncStateContract.Columns {
		String APP_ID = "app_id";

		String APP_NAME = "app_name";

		String APP_INDEX = "app_index";

		String APP_EXADDRESS = "app_ex_address";

		String APP_FLAG = "app_available";

		String APP_TYPE = "app_type";

		String APP_ICON_URL = "app_icon_url";

		String APP_ICON_LOCAL = "app_icon_local";

		String APP_PAGE = "app_page";

		String APP_PID = "app_pid";

		String APP_LOCAL = "app_local";

		String APP_TIMESTAMP = "app_timstamp";

		String APP_IS_PAID = "app_is_paid";

		String APP_ISREGISTRATION = "app_is_registration";
	}

	public interface XmlColumns extends SyncStateContract.Columns {

		/**
		 * Same text as BaseColumns._ID, so the xml table's key can be read through either name.
		 */
		String XML_ID = "_id";

		String APP_ID = "app_id";

		String XML_NAME = "xml_name";

		String XML_VALUE = "xml_value";

		String XML_MONTH = "xml_month";

		String XML_ORDER = "xml_order";
	}

	public interface ApkColumns extends SyncStateContract.Columns {
		String APK_ID = "apk_id";

		String APK_INTENT = "apk_intent";

		String APK_URL = "apk_url";

		String APK_LOCAL_PATH = "apk_local_path";

		String APK_DOWNLOAD_STATE = "apk_download_state";

		String APK_NEW_VERSION = "apk_new_version";

	}

	public static final String TABLE_APP = "app_info";

	public static final String TABLE_XML = "xml";

	public static final String TABLE_DOWNLOAD = "download";

	/**
	 * AUTHORITIES is a compile-time constant, so its value is already usable here and in the
	 * static block even though it is declared further down.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ Provider.AUTHORITIES);

	public static final Uri CONTENT_URI_APP = Uri.withAppendedPath(
			Provider.CONTENT_URI, Provider.TABLE_APP);

	/**
	 * The path icon is not added to URI_MATCHER, so query, insert, update and delete treat this
	 * URI as unmatched.
	 */
	public static final Uri CONTENT_URI_APP_ICON = Uri.withAppendedPath(
			Provider.CONTENT_URI, "icon");

	public static final Uri CONTENT_URI_DOWNLOAD = Uri.withAppendedPath(
			Provider.CONTENT_URI, Provider.TABLE_DOWNLOAD);

	public static final Uri CONTENT_URI_XML = Uri.withAppendedPath(
			Provider.CONTENT_URI, Provider.TABLE_XML);

	public static final int UT_APP = 1;

	public static final int UT_DOWNLOAD = 2;

	public static final int UT_XML = 3;

	/**
	 * Only the three bare table paths are registered. A URI with a row id appended, such as the
	 * one insert returns, yields NO_MATCH.
	 */
	public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		Provider.URI_MATCHER.addURI(Provider.AUTHORITIES, Provider.TABLE_APP, UT_APP);
		Provider.URI_MATCHER.addURI(Provider.AUTHORITIES, Provider.TABLE_DOWNLOAD,
				UT_DOWNLOAD);
		Provider.URI_MATCHER.addURI(Provider.AUTHORITIES, Provider.TABLE_XML, UT_XML);
	}

	private static final String AUTHORITIES = "com.android";

	@Override
	public boolean onCreate() {
		final Context context = getContext();
		mOpenHelper = new DatabaseHelper(context);
		mDb = mOpenHelper.getWritableDatabase();
		mContentResolver = context.getContentResolver();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Stays null when the URI matches no table, so callers must check for null before reading.
		Cursor cursor = null;
		switch (Provider.URI_MATCHER.match(uri)) {
		case Provider.UT_APP:
			cursor = mDb.query(Provider.TABLE_APP, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case Provider.UT_DOWNLOAD:
			cursor = mDb.query(Provider.TABLE_DOWNLOAD, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case Provider.UT_XML:
			cursor = mDb.query(Provider.TABLE_XML, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = -1;
		switch (Provider.URI_MATCHER.match(uri)) {
		case Provider.UT_APP:
			id = mDb.insert(Provider.TABLE_APP, null, values);
			break;
		case Provider.UT_DOWNLOAD:
			id = mDb.insert(Provider.TABLE_DOWNLOAD, null, values);
			break;
		case Provider.UT_XML:
			id = mDb.insert(Provider.TABLE_XML, null, values);
			break;
		}
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int inserted = 0;
		// Rows go through insert one at a time, so earlier rows stay stored even if a later one
		// fails. Null entries and failed rows are not counted: with three values where one is null
		// and the other two succeed, the result is 2.
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && insert(uri, values[i]) != null)
				inserted++;
		}
		return inserted;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Returns 0 for an unmatched URI, the same value as when no row meets the selection;
		// update below follows the same rule.
		int result = 0;
		switch (Provider.URI_MATCHER.match(uri)) {
		case Provider.UT_APP:
			result = mDb.delete(Provider.TABLE_APP, selection, selectionArgs);
			break;
		case Provider.UT_DOWNLOAD:
			result = mDb.delete(Provider.TABLE_DOWNLOAD, selection, selectionArgs);

			break;
		case Provider.UT_XML:
			result = mDb.delete(Provider.TABLE_XML, selection, selectionArgs);

			break;
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		switch (Provider.URI_MATCHER.match(uri)) {
		case Provider.UT_APP:
			result = mDb.update(Provider.TABLE_APP, values, selection, selectionArgs);
			break;
		case Provider.UT_DOWNLOAD:
			result = mDb.update(Provider.TABLE_DOWNLOAD, values, selection, selectionArgs);
			break;
		case Provider.UT_XML:
			result = mDb.update(Provider.TABLE_XML, values, selection, selectionArgs);
			break;
		}
		return result;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, Provider.DATABASE_NAME, null,
					Provider.DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + Provider.TABLE_APP);
			db.execSQL("DROP TABLE IF EXISTS " + Provider.TABLE_DOWNLOAD);
			db.execSQL("DROP TABLE IF EXISTS " + Provider.TABLE_XML);
			onCreate(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS lets onUpgrade call this method again after its drops. The key is the
			// first column of each table, and deleteFromDBIfExist relies on that when it reads
			// column 0.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + Provider.TABLE_APP
					+ " (" + BaseColumns._ID + " INTEGER PRIMARY KEY, "
					+ AppColumns.APP_ID + " integer, " + AppColumns.APP_NAME
					+ " int, " + AppColumns.APP_FLAG + " String, "
					+ AppColumns.APP_ICON_URL + " String, "
					+ AppColumns.APP_ICON_LOCAL + " String, "
					+ AppColumns.APP_EXADDRESS + " String, "
					+ AppColumns.APP_TYPE + " int, " + AppColumns.APP_IS_PAID
					+ " int, " + AppColumns.APP_PAGE + " int, "
					+ AppColumns.APP_INDEX + " int, "
					+ AppColumns.APP_ISREGISTRATION + " int, "
					+ AppColumns.APP_PID + " int, " + AppColumns.APP_LOCAL
					+ " int, " + AppColumns.APP_TIMESTAMP + " long)");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + Provider.TABLE_DOWNLOAD
					+ " (" + BaseColumns._ID + " INTEGER PRIMARY KEY, "
					+ ApkColumns.APK_ID + " integer, " + ApkColumns.APK_INTENT
					+ " String, " + ApkColumns.APK_URL + " String, "
					+ ApkColumns.APK_LOCAL_PATH + " String, "
					+ ApkColumns.APK_DOWNLOAD_STATE + " integer, "
					+ ApkColumns.APK_NEW_VERSION + " integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + Provider.TABLE_XML + " ("
					+ XmlColumns.XML_ID + " INTEGER PRIMARY KEY, "
					+ XmlColumns.APP_ID + " integer, " + XmlColumns.XML_ORDER
					+ " INTEGER, " + XmlColumns.XML_NAME + " String, "
					+ XmlColumns.XML_MONTH
					+ " long, " + XmlColumns.XML_VALUE + " String )");
		}

	}

	/**
	 * Removes at most one row. It queries uri with where and no projection, then deletes the first
	 * returned row by the value in column 0, which is _id in these tables. If where matches three
	 * rows, only the first in cursor order is deleted. An empty result or a null cursor deletes
	 * nothing.
	 */
	public static void deleteFromDBIfExist(ContentResolver content, Uri uri,
			String where) {
		Cursor c = content.query(uri, null, where, null, null);
		if (c != null) {
			if (c.getCount() != 0) {
				c.moveToFirst();
				content.delete(uri, "_id = " + c.getLong(0), null);
			}
			c.close();
		}
	}
}
