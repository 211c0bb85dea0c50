/*
 * Stores how far each video entry, keyed by vid and idx, has been played, in its own SQLite file
 * with one table. Reads run synchronously on the caller's thread. Writes run on a new thread each
 * time. Both go through methods synchronized on the single shared instance, so a read and a write
 * never overlap. A missing entry reads as 0.
 */
package com.syrerio.cntraveler.fin.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VoguePlayerTimeRecordManger extends SQLiteOpenHelper {

    private static final String TAG = "VoguePlayerTimeRecordManger";

    private static final String DB_NAME              = "PlayerTimerRecord.db";
    private static final int    DB_VERSION           = 1;
    // table records
    private static final String TABLE_RECORDS        = "records";
    private static final String TABLE_RECORDS_VID    = "vid";
    private static final String TABLE_RECORDS_IDX    = "idx";
    private static final String TABLE_RECORDS_TIMEPLAYED = "timePlayed";

    private static VoguePlayerTimeRecordManger mInstance = null;

    public static final VoguePlayerTimeRecordManger getInstance(Context context) {
        if(mInstance == null){
            mInstance = new VoguePlayerTimeRecordManger(context);
        }
        return mInstance;
    }

    /**
     * The instance is kept, so a later `getInstance` returns the same helper.
     */
    public static void destroy(){
        if(mInstance != null){
            mInstance.onDestroy();
        }
    }

    VoguePlayerTimeRecordManger(Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer createSql = new StringBuffer();
        // `_id` is the only key, and nothing in the schema makes vid plus idx unique;
        // `setRecordToDb` keeps pairs single.
        createSql.append("CREATE TABLE [" + TABLE_RECORDS + "] (");
        createSql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        createSql.append("[" + TABLE_RECORDS_VID + "] INTEGER,");
        createSql.append("[" + TABLE_RECORDS_IDX + "] INTEGER,");
        createSql.append("[" + TABLE_RECORDS_TIMEPLAYED + "] INTEGER)");
        db.execSQL(createSql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Blocks on disk I/O. It may not yet see a value passed to `setTimeRecord` just before,
     * because that write runs on its own thread.
     */
    public int getTimeRecord(long vid, int idx){
        return queryTimeRecordFromDb(vid, idx);
    }

    /**
     * Returns before the write happens, and each call starts a new thread.
     */
    public void setTimeRecord(final long vid, final int idx, final int timePlayed){
        Thread setPlayRecord = new Thread(new Runnable() {
            @Override
            public void run() {
                setRecordToDb(vid, idx, timePlayed);
            }
        });
        setPlayRecord.start();
    }

    private synchronized int queryTimeRecordFromDb(long vid, int idx){
        int timePlayed = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        if(db != null){
            Cursor cursor = db.query(
                    TABLE_RECORDS,
                    null,
                    TABLE_RECORDS_VID + "=? AND " + TABLE_RECORDS_IDX + "=?",
                    new String[]{String.valueOf(vid), String.valueOf(idx)},
                    null,
                    null,
                    null);
            // Only the first matching row is read; with no row, the default 0 is returned.
            if (cursor != null && cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndex(TABLE_RECORDS_TIMEPLAYED);
                cursor.moveToFirst();
                timePlayed = cursor.getInt(columnIndex);
                cursor.close();
                db.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return timePlayed;
    }

    /**
     * Works as an update-or-insert. For example, setting (5, 2, 30) updates 0 rows, so a row is
     * inserted. Setting (5, 2, 45) then updates that row and inserts nothing, so `getTimeRecord(5,
     * 2)` returns 45.
     */
    private synchronized void setRecordToDb(long vid, int idx, int timePlayed){
        SQLiteDatabase db = getReadableDatabase();
        if(db != null){
            ContentValues values = getRecordContentValues(vid, idx, timePlayed);
            if(values != null) {
                int rows = db.update(TABLE_RECORDS, values,
                        TABLE_RECORDS_VID + "=? AND " + TABLE_RECORDS_IDX + "=?",
                        new String[]{String.valueOf(vid), String.valueOf(idx)});
                if (rows == 0) {
                    // The values carry no `_id`, so `replace` finds no conflict and adds a new
                    // row.
                    db.replace(TABLE_RECORDS, null, values);
                }
            }
            db.close();
        }
    }

    private ContentValues getRecordContentValues(long vid, int idx, int timePlayed){
        ContentValues values = new ContentValues();
        values.put(TABLE_RECORDS_VID, vid);
        values.put(TABLE_RECORDS_IDX, idx);
        values.put(TABLE_RECORDS_TIMEPLAYED, timePlayed);
        return values;
    }

    private void onDestroy() {}
}
