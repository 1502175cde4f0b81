/*
 * Stores saved accounts as rows of appid, pointid, account and notice in one SQLite table, and
 * offers insert, update, query, delete and count helpers over it. insert and update open a handle
 * and close it again. The query and count methods return open cursors that the caller must close.
 * The schema is at version 1, and an upgrade drops and recreates the table, which loses every
 * stored row.
 */
package LocalData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "info.db";
	private static final String TBL_NAME = "infoTbl";
	private static final int DB_VERSION = 1;
	private SQLiteDatabase db;

	/**
	 * The four data columns have text affinity, so an integer put into one is stored as text. That
	 * is why callers can match such columns with string arguments like String.valueOf(areaid).
	 */
	private static final String CREATE_TBL = " create table "
			+ " infoTbl(_id integer primary key autoincrement, "
			+ "appid text, pointid text, account text, notice text) ";

	public DBHelper(Context c) {
		super(c, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The handle is kept in the field, which del, deleteAll and close reuse.
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	// 4个常用功能 插 删 改 查
	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TBL_NAME, null, values);
		db.close();
	}

	/**
	 * Updates only the row whose _id equals id. The id is bound as a string argument.
	 */
	public void update(ContentValues values, int id) {
		SQLiteDatabase db = getWritableDatabase();
		String args[] = { String.valueOf(id) };
		db.update(TBL_NAME, values, "_id=?", args);
		db.close();
	}

	/**
	 * Returns the rows whose appid equals type, newest first because _id grows with each insert.
	 */
	public Cursor query(String type) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query(TBL_NAME, null, "appid=?", new String[] { type },
				null, null, "_id desc");
		return c;
	}

	public Cursor queryAll() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query(TBL_NAME, null, null, null, null, null, null);
		return c;
	}

	/**
	 * Reuses the cached handle, opening a writable one only when none is held yet, and leaves it
	 * open until close().
	 */
	public void del(int id) {
		if (db == null) {
			db = getWritableDatabase();
		}
		db.delete(TBL_NAME, "_id=?", new String[] { String.valueOf(id) });
	}
	
	public void deleteAll() {
		if (db == null) {
			db = getWritableDatabase();
		}
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Yields one row with one column holding the match count. Callers call moveToFirst and read
	 * getLong(0); an account saved once under the same type and area gives 1.
	 */
	public Cursor count(String type, String point, String account) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TBL_NAME, new String[] { "count(*)" },
				"appid=? AND pointid=? AND account=?", new String[] { type,
						point, account }, null, null, null);
		return c;
	}
	/**
	 * Counts the same way as count but ignores pointid, so matches from every area are included.
	 */
	public Cursor countPhone(String type, String account) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TBL_NAME, new String[] { "count(*)" },
				"appid=? AND account=?", new String[] { type, account },
				null, null, null);
		return c;
	}

	@Override
	public void close() {
		// Closes the helper first, then any handle cached by onCreate, del or deleteAll.
		super.close();
		if (db != null) {
			db.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
		onCreate(db);
	}

}
