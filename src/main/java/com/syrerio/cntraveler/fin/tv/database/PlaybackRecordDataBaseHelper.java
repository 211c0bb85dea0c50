/*
 * Keeps playback history in its own SQLite database, in one Records table with one row per watched
 * video per user. setRecordData replaces every stored row with the given list, using
 * getRecordValues to turn each record into column values. quaryRecordData reads one user's rows
 * newest first and returns only those updated within 30 days of the later of the current time and
 * the newest row's update time.
 */
package com.syrerio.cntraveler.fin.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;

import java.util.ArrayList;
import java.util.List;

public class PlaybackRecordDataBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "PlaybackRecordDataBaseHelper";
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "VogueRecords.db";
    private static final String TABLE_RECORDS = "Records";

    private static final String TABLE_RECORDS_VIDEOID = "videoId";
    private static final String TABLE_RECORDS_VIDEOIDX = "videoIdx";
    private static final String TABLE_RECORDS_USERID = "userId";
    private static final String TABLE_RECORDS_TIMELEN = "timeLen";
    private static final String TABLE_RECORDS_STOPTIME = "stopTime";
    private static final String TABLE_RECORDS_UPDATETIME = "updateTime";
    private static final String TABLE_RECORDS_TITLE = "title";
    private static final String TABLE_RECORDS_DESC = "desc";
    private static final String TABLE_RECORDS_EPISODE_TITLE = "episodeTitle";
    private static final String TABLE_RECORDS_IMG = "img";
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The L suffix keeps
     * the product in long, because that value is above the int maximum of 2,147,483,647.
     */
    private static final long MONTH_MILISECOND = 30L * 24 * 60 * 60 * 1000;

    /**
     * This constructor and the next let the caller choose the file name, version and factory;
     * onCreate and the empty onUpgrade apply to that file as well.
     */
    public PlaybackRecordDataBaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public PlaybackRecordDataBaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Uses the fixed VogueRecords.db file at version 1.
     */
    public PlaybackRecordDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate.");
        StringBuffer cmd = new StringBuffer();
        cmd.append("CREATE TABLE [" + TABLE_RECORDS + "] (");
        cmd.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        cmd.append("[" + TABLE_RECORDS_VIDEOID + "] INTEGER,");
        cmd.append("[" + TABLE_RECORDS_VIDEOIDX + "] INTEGER,");
        cmd.append("[" + TABLE_RECORDS_USERID + "] INTEGER,");
        cmd.append("[" + TABLE_RECORDS_STOPTIME + "] INTEGER,");
        cmd.append("[" + TABLE_RECORDS_TIMELEN + "] INTEGER,");
        cmd.append("[" + TABLE_RECORDS_UPDATETIME + "] NUMERIC,");
        cmd.append("[" + TABLE_RECORDS_IMG + "] TEXT,");
        cmd.append("[" + TABLE_RECORDS_DESC + "] TEXT,");
        cmd.append("[" + TABLE_RECORDS_EPISODE_TITLE + "] TEXT,");
        cmd.append("[" + TABLE_RECORDS_TITLE + "] TEXT)");

        db.execSQL(cmd.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes the rows of every user, not just one.
     */
    public void clearRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            db.execSQL("delete from " + TABLE_RECORDS);
            db.close();
        }
    }

    /**
     * Returns null when the user has no rows; userId is bound as a string argument, and rows come
     * back sorted by updateTime, newest first.
     */
    public List<PlaybackRecord> quaryRecordData(long userId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_RECORDS,null,
                TABLE_RECORDS_USERID + "=?", new String[] { String.valueOf(userId) }, null, null, TABLE_RECORDS_UPDATETIME + " DESC");
        List<PlaybackRecord> list = null;
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                Log.d(TAG, "quaryRecordData: count=" + count);
                list = new ArrayList<PlaybackRecord>();
                cursor.moveToFirst();
                long now = System.currentTimeMillis();
                int nUpdateTime = cursor.getColumnIndex(TABLE_RECORDS_UPDATETIME);
                int nVideoId = cursor.getColumnIndex(TABLE_RECORDS_VIDEOID);
                int nVideoIdx = cursor.getColumnIndex(TABLE_RECORDS_VIDEOIDX);
                int nUserId = cursor.getColumnIndex(TABLE_RECORDS_USERID);
                int nStopTime = cursor.getColumnIndex(TABLE_RECORDS_STOPTIME);
                int nTimeLen = cursor.getColumnIndex(TABLE_RECORDS_TIMELEN);
                int nTitle = cursor.getColumnIndex(TABLE_RECORDS_TITLE);
                int nImg = cursor.getColumnIndex(TABLE_RECORDS_IMG);
                int nDesc = cursor.getColumnIndex(TABLE_RECORDS_DESC);
                int nEpisodeTitle = cursor.getColumnIndex(TABLE_RECORDS_EPISODE_TITLE);

                // Cutoff is one month before the later of now and the newest record's update time
                long aMonthTime = cursor.getLong(nUpdateTime);
                if (now > aMonthTime) {
                    aMonthTime = now;
                }
                // With now 4,000,000,000 and a newest updateTime of 5,000,000,000, the cutoff is
                // 5,000,000,000 − 2,592,000,000 = 2,408,000,000, so a row at 2,400,000,000 is left
                // out.
                aMonthTime -= MONTH_MILISECOND;

                Log.d(TAG, "quaryRecordData: updateTime=" + cursor.getLong(nUpdateTime) + ", aMonthTime=" + aMonthTime);
                for (int i = 0; i < count; i++) {
                    // Older rows are skipped but the cursor still advances. Because of the
                    // descending order, every skipped row comes after all kept rows.
                    if (cursor.getLong(nUpdateTime) >= aMonthTime) {

                        PlaybackRecord record = new PlaybackRecord();
                        record.setEpisodeName(cursor.getString(nEpisodeTitle));
                        record.setName(cursor.getString(nTitle));
                        record.setDesc(cursor.getString(nDesc));
                        record.setImg(cursor.getString(nImg));
                        record.setStopTime(cursor.getInt(nStopTime));
                        record.setTimeLen(cursor.getInt(nTimeLen));
                        record.setUpdateTime(cursor.getLong(nUpdateTime));
                        record.setUserId(cursor.getLong(nUserId));
                        record.setVideoId(cursor.getLong(nVideoId));
                        record.setIdx(cursor.getInt(nVideoIdx));
                        Log.d(TAG, "quaryRecordData: record=" + record);
                        list.add(record);
                    }
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return list;
    }

    /**
     * A null list changes nothing. Otherwise all rows of all users are deleted, then the list is
     * inserted. The delete runs before beginTransaction, outside the transaction that holds the
     * inserts.
     */
    public void setRecordData(List<PlaybackRecord> list) {
        Log.d(TAG, "setRecordData: list=" + list);
        if (list != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_RECORDS, null, null);
            if (db != null) {
                db.beginTransaction();
                int n = list.size();
                for (int i = 0; i < n; i++) {
                    ContentValues cv = getRecordValues(list.get(i));
                    if (cv != null) {
                        Log.d(TAG, "setRecordData: insert, i=" + i);
                        db.insert(TABLE_RECORDS, null, cv);
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * Maps a PlaybackRecord onto Records columns; name goes to title and episodeName to
     * episodeTitle. A null record yields null, which setRecordData skips.
     */
    private ContentValues getRecordValues(PlaybackRecord value) {
        ContentValues cv = null;
        if (value != null) {
            Log.d(TAG, "getRecordValues: record=" + value);
            cv = new ContentValues();
            cv.put(TABLE_RECORDS_VIDEOID, value.getVideoId());
            cv.put(TABLE_RECORDS_VIDEOIDX, value.getIdx());
            cv.put(TABLE_RECORDS_STOPTIME, value.getStopTime());
            cv.put(TABLE_RECORDS_TIMELEN, value.getTimeLen());
            cv.put(TABLE_RECORDS_UPDATETIME, value.getUpdateTime());
            cv.put(TABLE_RECORDS_USERID, value.getUserId());
            cv.put(TABLE_RECORDS_TITLE, value.getName());
            cv.put(TABLE_RECORDS_DESC, value.getDesc());
            cv.put(TABLE_RECORDS_EPISODE_TITLE, value.getEpisodeName());
            cv.put(TABLE_RECORDS_IMG, value.getImg());
        }

        return cv;
    }
}
