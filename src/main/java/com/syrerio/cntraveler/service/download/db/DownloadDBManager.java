/*
 * Maps DownloadInfo records to rows of one SQLite table keyed by a unique task key, and maps rows
 * back to records. The single enum constant builds its open helper lazily on the first database
 * access, and that access needs the application instance to exist. Every public method is
 * synchronized on that constant, so calls from task threads and from the main thread run one at a
 * time. toValues, fromCursor and the CREATE TABLE statement must name the same columns: an extra
 * column in toValues makes writes fail, and a missing one in the table makes fromCursor throw
 * through getColumnIndexOrThrow.
 */
package com.syrerio.cntraveler.service.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrerio.cntraveler.fin.app.CNTravelerApp;
import com.syrerio.cntraveler.service.download.downloadInfo.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores download records, one row per task key, in an SQLite table in the app's private
 * database. The DownloadTask of a record is not stored; a record read back has none.
 */
public enum DownloadDBManager {
	/**
	 * The only constant, so the synchronized methods below all lock on this one object and share
	 * one helper.
	 */
	INSTANCE;

	/**
	 * Changing the name makes SQLiteOpenHelper create a new, empty database file; the records in
	 * the old file are not read again.
	 */
	private static final String DB_NAME = "cnt_download.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade instead of onCreate on an existing file,
	 * so any schema change must be applied there.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "download";

	/**
	 * AUTOINCREMENT ids are never reused after a delete, so ordering by this column gives the
	 * order in which rows were first inserted.
	 */
	private static final String COLUMN_ID = "_id";
	/**
	 * The column is NOT NULL UNIQUE and is the only lookup key; the public methods turn away a
	 * null key before any SQL runs.
	 */
	private static final String COLUMN_TASK_KEY = "taskKey";
	private static final String COLUMN_FILE_NAME = "fileName";
	private static final String COLUMN_BACK_IMAGE = "backImage";
	private static final String COLUMN_ALBUM_IMG_URL = "albumImgUrl";
	private static final String COLUMN_ALBUM_NAME = "albumName";
	private static final String COLUMN_VIDEO_IMG_URL = "videoImgUrl";
	private static final String COLUMN_VIDEO_NAME = "videoName";
	private static final String COLUMN_DESC = "description";
	private static final String COLUMN_STATE = "state";
	private static final String COLUMN_VIDEO_ID = "videoId";
	private static final String COLUMN_ALBUM_ID = "albumId";
	private static final String COLUMN_PLAYED_FLAG = "playedFlag";
	/**
	 * Holds 0 or 1. For example, a record whose VR is 2 gives isVR() false, is stored as 0, and
	 * comes back from fromCursor as 0.
	 */
	private static final String COLUMN_VR = "vr";
	private static final String COLUMN_TARGET_PATH = "targetPath";
	private static final String COLUMN_NETWORK_SPEED = "networkSpeed";
	private static final String COLUMN_PROGRESS = "progress";
	private static final String COLUMN_TS_DOWNLOAD_COUNT = "tsDownloadCount";
	private static final String COLUMN_TS_TOTAL_COUNT = "tsTotalCount";
	private static final String COLUMN_DOWNLOAD_LENGTH = "downloadLength";
	private static final String COLUMN_TOTAL_LENGTH = "totalLength";
	private static final String COLUMN_ERROR = "error";
	private static final String COLUMN_HTTP_URL = "httpUrl";

	/**
	 * The key is bound as a selection argument in place of the ?, so its text is never spliced
	 * into the SQL.
	 */
	private static final String WHERE_TASK_KEY = COLUMN_TASK_KEY + " = ?";

	/**
	 * Null until the first getDatabase call, which is only reached from inside the synchronized
	 * methods.
	 */
	private DownloadOpenHelper mHelper;

	/**
	 * Every stored record in the order it was first stored. The list is synchronized, since the
	 * DownloadManager keeps it as its task list.
	 */
	public synchronized List<DownloadInfo> getAll() {
		// With no rows, an empty list is returned, not null.
		List<DownloadInfo> result = Collections.synchronizedList(new ArrayList<DownloadInfo>());
		// A null column array selects every column, and fromCursor reads them by name.
		Cursor cursor = getDatabase().query(TABLE, null, null, null, null, null, COLUMN_ID + " ASC");
		try {
			while (cursor.moveToNext()) {
				result.add(fromCursor(cursor));
			}
		} finally {
			// The cursor is closed even when fromCursor throws, for example on a missing column.
			cursor.close();
		}
		return result;
	}

	/**
	 * Stores the record under its task key: the row with that key is overwritten, or a new row
	 * is added. An overwritten row keeps its place in getAll's order.
	 */
	public synchronized void replace(DownloadInfo info) {
		if (info == null || info.getTaskKey() == null) {
			return;
		}
		SQLiteDatabase db = getDatabase();
		ContentValues values = toValues(info);
		// Update comes first instead of SQLite's INSERT OR REPLACE, because that deletes the old
		// row and inserts a new one with a new _id, which would move the record to the end of
		// getAll.
		db.beginTransaction();
		try {
			int rows = db.update(TABLE, values, WHERE_TASK_KEY, new String[] { info.getTaskKey() });
			// No row has this key yet, so the insert takes the next _id.
			if (rows == 0) {
				// On failure this throws SQLException instead of returning -1. The finally block
				// then ends the transaction without success, so nothing is kept, and the exception
				// reaches the caller.
				db.insertOrThrow(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			// This commits only if setTransactionSuccessful was reached; otherwise it rolls back.
			db.endTransaction();
		}
	}

	/**
	 * Writes the record over the row with its task key. A record that was never stored (or was
	 * deleted) is not added.
	 *
	 * @return the number of rows changed, 0 or 1
	 */
	public synchronized int update(DownloadInfo info) {
		if (info == null || info.getTaskKey() == null) {
			return 0;
		}
		// An unknown key matches no row, so 0 is returned and nothing is inserted.
		return getDatabase().update(TABLE, toValues(info), WHERE_TASK_KEY, new String[] { info.getTaskKey() });
	}

	/**
	 * Deletes the row with this task key.
	 *
	 * @return the number of rows deleted, 0 or 1
	 */
	public synchronized int delete(String taskKey) {
		if (taskKey == null) {
			return 0;
		}
		return getDatabase().delete(TABLE, WHERE_TASK_KEY, new String[] { taskKey });
	}

	/**
	 * Opens the database on first use, on the application context.
	 *
	 * @throws IllegalStateException when the application has not been created yet
	 */
	private SQLiteDatabase getDatabase() {
		Context app = CNTravelerApp.getInstance();
		if (app == null) {
			throw new IllegalStateException("DownloadDBManager used before the application was created");
		}
		// Built once and reused. getWritableDatabase runs onCreate the first time the file is
		// opened, and on later calls it returns the same open database.
		if (mHelper == null) {
			mHelper = new DownloadOpenHelper(app.getApplicationContext());
		}
		return mHelper.getWritableDatabase();
	}

	/**
	 * Fills every column except _id, so an update never changes a row's place in the order. Null
	 * strings are stored as NULL.
	 */
	private static ContentValues toValues(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_TASK_KEY, info.getTaskKey());
		values.put(COLUMN_FILE_NAME, info.getFileName());
		values.put(COLUMN_BACK_IMAGE, info.getBackImage());
		values.put(COLUMN_ALBUM_IMG_URL, info.getAlbumImgUrl());
		values.put(COLUMN_ALBUM_NAME, info.getAlbumName());
		values.put(COLUMN_VIDEO_IMG_URL, info.getVideoImgUrl());
		values.put(COLUMN_VIDEO_NAME, info.getVideoName());
		values.put(COLUMN_DESC, info.getDesc());
		values.put(COLUMN_STATE, info.getState());
		values.put(COLUMN_VIDEO_ID, info.getVideoId());
		values.put(COLUMN_ALBUM_ID, info.getAlbumId());
		values.put(COLUMN_PLAYED_FLAG, info.getPlayedFlag());
		// Booleans are stored as 1 or 0, since SQLite has no boolean type.
		values.put(COLUMN_VR, info.isVR() ? 1 : 0);
		values.put(COLUMN_TARGET_PATH, info.getTargetPath());
		values.put(COLUMN_NETWORK_SPEED, info.getNetworkSpeed());
		values.put(COLUMN_PROGRESS, info.getProgress());
		values.put(COLUMN_TS_DOWNLOAD_COUNT, info.getTsDownloadCount());
		values.put(COLUMN_TS_TOTAL_COUNT, info.getTsTotalCount());
		values.put(COLUMN_DOWNLOAD_LENGTH, info.getDownloadLength());
		values.put(COLUMN_TOTAL_LENGTH, info.getTotalLength());
		values.put(COLUMN_ERROR, info.isError() ? 1 : 0);
		values.put(COLUMN_HTTP_URL, info.getHttpUrl());
		return values;
	}

	/**
	 * Builds a new record with no task. The VideoItem check mark is not a column, so it starts as
	 * false.
	 */
	private static DownloadInfo fromCursor(Cursor c) {
		DownloadInfo info = new DownloadInfo();
		info.setTaskKey(c.getString(c.getColumnIndexOrThrow(COLUMN_TASK_KEY)));
		info.setFileName(c.getString(c.getColumnIndexOrThrow(COLUMN_FILE_NAME)));
		info.setBackImage(c.getString(c.getColumnIndexOrThrow(COLUMN_BACK_IMAGE)));
		info.setAlbumImgUrl(c.getString(c.getColumnIndexOrThrow(COLUMN_ALBUM_IMG_URL)));
		info.setAlbumName(c.getString(c.getColumnIndexOrThrow(COLUMN_ALBUM_NAME)));
		info.setVideoImgUrl(c.getString(c.getColumnIndexOrThrow(COLUMN_VIDEO_IMG_URL)));
		info.setVideoName(c.getString(c.getColumnIndexOrThrow(COLUMN_VIDEO_NAME)));
		info.setDesc(c.getString(c.getColumnIndexOrThrow(COLUMN_DESC)));
		info.setState(c.getInt(c.getColumnIndexOrThrow(COLUMN_STATE)));
		// Types match the fields: videoId is an int and albumId is a long.
		info.setVideoId(c.getInt(c.getColumnIndexOrThrow(COLUMN_VIDEO_ID)));
		info.setAlbumId(c.getLong(c.getColumnIndexOrThrow(COLUMN_ALBUM_ID)));
		info.setPlayedFlag(c.getInt(c.getColumnIndexOrThrow(COLUMN_PLAYED_FLAG)));
		info.setVR(c.getInt(c.getColumnIndexOrThrow(COLUMN_VR)));
		info.setTargetPath(c.getString(c.getColumnIndexOrThrow(COLUMN_TARGET_PATH)));
		info.setNetworkSpeed(c.getLong(c.getColumnIndexOrThrow(COLUMN_NETWORK_SPEED)));
		info.setProgress(c.getInt(c.getColumnIndexOrThrow(COLUMN_PROGRESS)));
		info.setTsDownloadCount(c.getInt(c.getColumnIndexOrThrow(COLUMN_TS_DOWNLOAD_COUNT)));
		info.setTsTotalCount(c.getInt(c.getColumnIndexOrThrow(COLUMN_TS_TOTAL_COUNT)));
		info.setDownloadLength(c.getLong(c.getColumnIndexOrThrow(COLUMN_DOWNLOAD_LENGTH)));
		info.setTotalLength(c.getLong(c.getColumnIndexOrThrow(COLUMN_TOTAL_LENGTH)));
		// Any value other than 0 reads back as true.
		info.setError(c.getInt(c.getColumnIndexOrThrow(COLUMN_ERROR)) != 0);
		info.setHttpUrl(c.getString(c.getColumnIndexOrThrow(COLUMN_HTTP_URL)));
		return info;
	}

	private static class DownloadOpenHelper extends SQLiteOpenHelper {

		DownloadOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The integer columns are NOT NULL DEFAULT 0, and the text columns may hold NULL.
			// Because taskKey is UNIQUE, a plain insert of an existing key fails, which is why
			// replace tries update first.
			db.execSQL("CREATE TABLE " + TABLE + " ("
					+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_TASK_KEY + " TEXT NOT NULL UNIQUE, "
					+ COLUMN_FILE_NAME + " TEXT, "
					+ COLUMN_BACK_IMAGE + " TEXT, "
					+ COLUMN_ALBUM_IMG_URL + " TEXT, "
					+ COLUMN_ALBUM_NAME + " TEXT, "
					+ COLUMN_VIDEO_IMG_URL + " TEXT, "
					+ COLUMN_VIDEO_NAME + " TEXT, "
					+ COLUMN_DESC + " TEXT, "
					+ COLUMN_STATE + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_VIDEO_ID + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_ALBUM_ID + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_PLAYED_FLAG + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_VR + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_TARGET_PATH + " TEXT, "
					+ COLUMN_NETWORK_SPEED + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_PROGRESS + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_TS_DOWNLOAD_COUNT + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_TS_TOTAL_COUNT + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_DOWNLOAD_LENGTH + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_TOTAL_LENGTH + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_ERROR + " INTEGER NOT NULL DEFAULT 0, "
					+ COLUMN_HTTP_URL + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only version 1 exists so far.
		}
	}
}
