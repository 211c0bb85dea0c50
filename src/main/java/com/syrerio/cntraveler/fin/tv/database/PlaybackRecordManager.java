/*
 * Keeps playback records in one of two places depending on `UserInfoManager.gIsUserLogin`. When
 * logged out, records go to an in-memory list ordered most recent first, which is saved to and
 * restored from `PlaybackRecordDataBaseHelper`. When logged in, each record is sent to the server
 * and the list is fetched from the server on request. Server calls go through
 * `JsonParseRepository.loadData`, and each string passed to it matches the public handler method
 * of the same name below, such as `onSyncResult`. `restoreRecordsFromDb` must run first because it
 * creates the database helper; before that, local saves and clears reach only the list. Timestamps
 * are shifted by the offset learned in `requestServerTime`.
 */
package com.syrerio.cntraveler.fin.tv.database;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetObject;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetRecordList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetServerTime;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasRecordList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasServerTime;
import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;
import com.syrerio.cntraveler.service.utils.CntUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback Record Manager
 * 1. maintain playback record list
 * 2. write playback record list to database(database file)
 * 3. read playback record list from local database
 * 4. sync playback record list with server
 */
public class PlaybackRecordManager {

    private static final String TAG = "PlaybackRecordManager";

    private static final long DEBUG_TIME_INTERVAL = 3L * 24 * 60 * 60 * 1000; // 3 days

    private static PlaybackRecordManager mInstance = null;

    private PlaybackRecordDataBaseHelper mDataBaseHelper = null;
    private List<PlaybackRecord> mRecordList = null;
    private OnPlaybackRecordsListener mListener = null;

    private JsonParseRepository mRepository = null;

    /**
     * Server time minus local time in milliseconds, set by `onServerTimeResult`; it stays 0 until
     * a server-time reply arrives.
     */
    private long mTimeOffset = 0;

    public interface OnPlaybackRecordsListener {
        void onReady(List<PlaybackRecord> list);
    }

    /**
     * Starts the repository once per instance, before any `loadData` call made by this manager.
     */
    PlaybackRecordManager(){
        mRepository = new JsonParseRepository();
        mRepository.onCreate();
    }

    static public PlaybackRecordManager getInstance() {
        if(mInstance == null){
            mInstance = new PlaybackRecordManager();
        }
        return mInstance;
    }

    /**
     * Saves the local list to the database and releases the repository. It then drops the
     * singleton, so the next `getInstance` builds a fresh manager with an empty list and no
     * database helper.
     */
    static public void destroy(){
        if(mInstance != null){
            mInstance.onDestroy();
            mInstance = null;
        }
    }

    /**
     * When logged in, only the server copy is cleared and the local list and database are left as
     * they are. When logged out, both local copies are emptied.
     */
    public void clearAll(){
        if(UserInfoManager.gIsUserLogin) {
            String strUrl = CNTInterfaceInfo.getClearRecordsUrl();
            if(mRepository != null && !TextUtils.isEmpty(strUrl)) {
                Log.d(TAG, "clearAll: strUrl=" + strUrl);
                mRepository.loadData(strUrl, "onClearResult", this, CntUtils.getTokenHeader(), JsonGetObject.class);
            }
        } else {
            if(mRecordList != null){
                mRecordList.clear();
            }
            if(mDataBaseHelper != null){
                mDataBaseHelper.clearRecords();
            }
        }
    }

    public void requestServerTime(){
        String url = CNTInterfaceInfo.getServerTimeUrl();
        if(mRepository != null && !TextUtils.isEmpty(url)) {
            Log.d(TAG, "requestServerTime: url=" + url);
            mRepository.loadData(url, "onServerTimeResult", this, CntUtils.getTokenHeader(), JsonGetServerTime.class);
        }
    }

    /**
     * With `true`, the whole local list is uploaded as URL-encoded JSON inside the sync URL, and
     * `onSyncResult` later wipes the local copies on success. Nothing is sent while the list is
     * null. With `false`, the list is only written to the database.
     */
    public void syncRecordsWithServer(boolean isJustBind) {

        if(isJustBind) {
            // sync records with server, local records are cleared once the server accepts them
            Log.i(TAG, "syncRecordsWithServer: band new, sync records and clear.");
            // step 1: sync with server
            if(mRecordList != null) {
                Gson gson = new Gson();
                String json = gson.toJson(mRecordList);
                if(!TextUtils.isEmpty(json)){
                    String encodedJson = Uri.encode(json);
                    if(!TextUtils.isEmpty(encodedJson)) {
                        String strUrl = CNTInterfaceInfo.getRecordsSyncUrl(encodedJson);
                        if(mRepository != null && !TextUtils.isEmpty(strUrl)){
                            mRepository.loadData(strUrl, "onSyncResult", this, CntUtils.getTokenHeader(), JsonGetObject.class);
                        }
                    }
                }
            }
        } else {
            Log.i(TAG, "syncRecordsWithServer: change user, save record list?");
            // write records to database for later user
            saveRecordsToDb();
        }
    }

    public void setPlaybackRecord(PlaybackRecord record){
        if(UserInfoManager.gIsUserLogin) {
            // write record to server
            sendRecordToServer(record);
        } else {
            // write record to list, and than save to db.
            saveToList(record);
        }
    }

    /**
     * When logged in, the result arrives later through `onRecordsRequestResult`, and only the most
     * recently passed listener is kept. When logged out, the listener is called at once with the
     * live list, which is null if nothing has been restored or added yet.
     */
    public void getPlaybackRecords(OnPlaybackRecordsListener listener){
        if(UserInfoManager.gIsUserLogin){
            mListener = listener;
            requestRecordsFromServer();
        } else {
            listener.onReady(mRecordList);
        }
    }

    /**
     * Reads on a background thread for the user id current when the thread runs. It then appends
     * the stored records after any records added before it finished.
     */
    public void restoreRecordsFromDb(Context context) {
        // The helper is created once and reused, so a later call's context is ignored.
        if (mDataBaseHelper == null) {
            mDataBaseHelper = new PlaybackRecordDataBaseHelper(context);
        }
        Thread getPlayRecordList = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "restoreRecordsFromDb, run...");
                List<PlaybackRecord> restored = mDataBaseHelper.quaryRecordData(UserInfoManager.gUserId);
                synchronized (PlaybackRecordManager.this) {
                    // With no list yet, the restored list, even if null, is adopted directly.
                    // Otherwise duplicates by video id and idx are skipped so in-memory entries
                    // win.
                    if (mRecordList == null) {
                        mRecordList = restored;
                    } else if (restored != null) {
                        for (PlaybackRecord r : restored) {
                            if (indexOfList(r) < 0) {
                                mRecordList.add(r);
                            }
                        }
                    }
                }
            }
        });
        getPlayRecordList.start();
    }

    /**
     * The record is wrapped in a one-element list so the upload uses the same JSON array format as
     * the bulk sync.
     */
    private void sendRecordToServer(PlaybackRecord record) {
        if(record != null) {
            List<PlaybackRecord> list = new ArrayList<>();
            // This mutates the caller's record, stamping it with server-adjusted time.
            record.setUpdateTime(getTimeStamp());
            list.add(record);
            Gson gson = new Gson();
            String json = gson.toJson(list);
            if(!TextUtils.isEmpty(json)){
                String strUrl = CNTInterfaceInfo.getRecordsSyncUrl(Uri.encode(json));
                if(mRepository != null && !TextUtils.isEmpty(strUrl)){
                    mRepository.loadData(strUrl, "onRecordsSync", this, CntUtils.getTokenHeader(), JsonGetObject.class);
                }
            }
        }
    }

    private void requestRecordsFromServer() {
        String strUrl = CNTInterfaceInfo.getRecordsUrl();
        if(mRepository != null && !TextUtils.isEmpty(strUrl)) {
            Log.d(TAG, "requestRecordsFromServer: url=" + strUrl);
            mRepository.loadData(strUrl, "onRecordsRequestResult", this, CntUtils.getTokenHeader(), JsonGetRecordList.class);
        }
    }

    /**
     * This does nothing until `restoreRecordsFromDb` has created the helper.
     */
    private void saveRecordsToDb() {
        if(mDataBaseHelper != null){
            mDataBaseHelper.setRecordData(mRecordList);
        }
    }

    private void saveToList(PlaybackRecord record){
        if(record != null){
            record.setUpdateTime(getTimeStamp());
            addRecordToList(record);
        }
    }

    /**
     * For example, with an offset of 500 and a local clock of 2,000,000, the stamp is 2,000,500.
     */
    private long getTimeStamp(){
        return ((System.currentTimeMillis() + mTimeOffset));
    }

    public void onSyncResult(JsonGetObject value) {
        if(value != null){
            // Only status 1 clears the local data; any other status keeps the records so they can
            // be synced again.
            if(value.getStatus() == 1){
                if(mDataBaseHelper != null){
                    mDataBaseHelper.clearRecords();
                }
                if(mRecordList != null){
                    mRecordList.clear();
                    // Setting the field to null makes the next `addRecordToList` start a new list
                    // and lets `restoreRecordsFromDb` adopt its result wholesale.
                    mRecordList = null;
                }
            }
        } else {
            Log.d(TAG, "onSyncResult: error=" + value);
        }
    }

    public void onRecordsSync(JsonGetObject value) {
    }

    public void onRecordsRequestResult(JsonGetRecordList value){
        if(value != null){
            JsonDatasRecordList datas = value.getDatas();
            // Replies without data, or that arrive before any listener is set, are dropped.
            if(datas != null && mListener != null){
                mListener.onReady(datas.getUserPlayRecords());
            }
        }
    }

    /**
     * Keeps at most one entry per video id and idx, with the newest at index 0. For example,
     * adding A' (same key as A) to [A, B] removes A and gives [A', B]; adding new C then gives [C,
     * A', B]. This method is synchronized on the manager, matching the lock the restore thread
     * takes.
     */
    private synchronized void addRecordToList(PlaybackRecord record){
        if(mRecordList == null){
            mRecordList = new ArrayList<>();
        }
        if(mRecordList.size() == 0){
            mRecordList.add(record);
        } else {
            int index = indexOfList(record);
            if(index < 0){
                mRecordList.add(0, record);
            } else {
                mRecordList.remove(index);
                mRecordList.add(0, record);
            }
        }

        Log.d(TAG, "addRecordToList: record=" + record + ", mRecordList=" + mRecordList);
    }

    /**
     * Matches only on video id and idx, ignoring other fields. It returns -1 for a null list or no
     * match. Both callers hold the manager's lock.
     */
    private int indexOfList(PlaybackRecord record){
        if(mRecordList != null){
            final int size = mRecordList.size();
            long videoId = record.getVideoId();
            int idx = record.getIdx();
            for(int i = 0; i < size; i++) {
                PlaybackRecord elem = mRecordList.get(i);
                if(elem.getVideoId() == videoId && elem.getIdx() == idx){
                    return i;
                }
            }
        }
        return -1;
    }

    public void onServerTimeResult(JsonGetServerTime value){
        if(value != null){
            JsonDatasServerTime jTime = value.getDatas();
            if(jTime != null){
                // For example, a server time of 1,000,500 against a local time of 1,000,000 gives
                // an offset of 500.
                mTimeOffset = jTime.getTime() - System.currentTimeMillis();
                Log.d(TAG, "onServerTimeResult: mTimeOffset=" + mTimeOffset);
            }
        }
    }

    public void onClearResult(Object value) {
        Log.i(TAG, "onClearResult: value=" + value);
    }

    private void onDestroy() {
        Log.d(TAG, "onDestroy...");
        if(mRepository != null){
            mRepository.onDestroy();
            mRepository = null;
        }

        // The save runs after the repository is released, so it relies only on the database
        // helper.
        saveRecordsToDb();
    }
}
