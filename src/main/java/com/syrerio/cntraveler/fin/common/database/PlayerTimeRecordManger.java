/*
 * Stores and reads the playback position of each video episode in one SQLite table, keyed by video
 * id and episode index. A lazily created shared instance, built on the application context, is
 * obtained through getInstance. Reads run on the caller's thread, while each write starts a new
 * background thread. Both database paths are synchronized on the instance and close the database
 * after each use, so a query and a write never run at the same time.
 */
package com.syrerio.cntraveler.fin.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @brief 播放器记录管理
 */
public class PlayerTimeRecordManger extends SQLiteOpenHelper {

	private static final String TAG = "PlayerTimeRecordManger";

	private static final String DB_NAME = "PlayerTimerRecord.db";
	private static final int DB_VERSION = 1;

	/**
	 * Single shared instance; getInstance creates it on first call, and destroy only forwards to
	 * onDestroy without resetting it.
	 */
	private static PlayerTimeRecordManger mInstance;

	// 数据库表
	private static final String TABLE_RECORDS = "records";
	// 数据类型
	private static final String TABLE_RECORDS_VID = "vid"; // 视频ID
	private static final String TABLE_RECORDS_IDX = "idx"; // 视频的第几集
	private static final String TABLE_RECORDS_TIMEPLAYED = "timePlayed"; // 播放位置

	/**
	 * Uses the application context so the cached instance does not keep a reference to the
	 * Activity or other context that was passed in.
	 */
	public static final PlayerTimeRecordManger getInstance(Context pContext) {
		if (mInstance == null) {
			mInstance = new PlayerTimeRecordManger(pContext.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * 销毁
	 */
	public static void destroy() {
		if (mInstance != null) {
			mInstance.onDestroy();
		}
	}

	PlayerTimeRecordManger(Context pContext) {
		super(pContext, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase pDb) {

		// Builds the table with an auto-increment _id plus vid, idx and timePlayed INTEGER
		// columns; vid and idx carry no uniqueness constraint, which is why setRecordToDb deletes
		// old rows before writing.
		String createTable = new StringBuffer()

				.append("CREATE TABLE [").append(TABLE_RECORDS).append("] (")

				.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")

				.append("[").append(TABLE_RECORDS_VID).append("]").append(" INTEGER,")

				.append("[").append(TABLE_RECORDS_IDX).append("]").append(" INTEGER,")

				.append("[").append(TABLE_RECORDS_TIMEPLAYED).append("]").append(" INTEGER)")

				.toString();

		pDb.execSQL(createTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase pDb, int pOldVersion, int pNewVersion) {

	}

	private void onDestroy() {

	}

	public int getTimeRecord(long pVid, int pIdx) {
		return queryTimeRecordFromDb(pVid, pIdx);
	}

	/**
	 * Returns at once and the write happens on a fresh thread, so a getTimeRecord made right after
	 * may still see the previous position.
	 */
	public void setTimeRecord(final long pVid, final int pIdx, final int pTimePlayed) {
		Thread thr = new Thread(new Runnable() {

			@Override
			public void run() {
				setRecordToDb(pVid, pIdx, pTimePlayed);
			}
		});
		thr.start();
	}

	/**
	 * Returns 0 when no row matches, so an unseen episode starts from the beginning; if several
	 * rows match, only the first row's position is used.
	 */
	private synchronized int queryTimeRecordFromDb(long pVid, int pIdx) {
		int pos = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		db = getReadableDatabase();
		if (db != null) {
			cursor = db.query(TABLE_RECORDS, null, "vid=? AND idx=?",
					new String[] { String.valueOf(pVid), String.valueOf(pIdx) }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				int columnIdx = cursor.getColumnIndex(TABLE_RECORDS_TIMEPLAYED);
				cursor.moveToFirst();
				pos = cursor.getInt(columnIdx);
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return pos;
	}

	private synchronized void setRecordToDb(long pVid, int pIdx, int pTimePlayed) {
		SQLiteDatabase db = null;
		db = getReadableDatabase();
		if (db != null) {
			ContentValues values = getRecordContentValues(pVid, pIdx, pTimePlayed);
			if (values != null) {
				// Deleting existing rows for this vid and idx first keeps at most one row per
				// pair, because replace alone only conflicts on the _id key, which the values
				// never set.
				db.delete(TABLE_RECORDS, "vid=? AND idx=?",
						new String[] { String.valueOf(pVid), String.valueOf(pIdx) });
				db.replace(TABLE_RECORDS, null, values);
			}
			db.close();
		}
	}

	private ContentValues getRecordContentValues(long pVid, int pIdx, int pTimePlayed) {
		ContentValues values = new ContentValues();

		values.put(TABLE_RECORDS_VID, pVid);
		values.put(TABLE_RECORDS_IDX, pIdx);
		values.put(TABLE_RECORDS_TIMEPLAYED, pTimePlayed);
		return values;
	}

}
