/*
 * Keeps the home screen's category list and each category's content available from memory, a local
 * database and the network, in that order of preference. A single shared instance loads categories
 * from the database first and then always asks the server for a fresh list. Content for one
 * category is read through a soft-reference cache keyed by page id, falling back to database
 * tables keyed by position and page id. Server responses arrive through the public callback
 * methods, which write to the database and cache and then notify the registered listener. The page
 * id to update-time map carries the newest known update time across list refreshes.
 */
package com.syrerio.cntraveler.fin.tv.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseLongArray;

import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetChannelContent;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetChannelList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasChannelContent;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasChannelList;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelList;
import com.syrerio.cntraveler.service.utils.CntUtils;

import java.lang.ref.SoftReference;
import java.util.List;


public class HomePageDataManager {
    private static final String TAG = "HomePageDataManager";

    /**
     * Created lazily by getInstance and released by destroy, which runs recycle and clears this
     * reference, so the next getInstance builds a fresh manager.
     */
    private static HomePageDataManager mInstance;
    private Context mContext = null;

    JsonParseRepository mRepository = null;

    private OnDataSetChangedListener mOnDataSetChangedListener = null;

    private HompageDataBaseHelper mDatabaseHelper = null;
    /**
     * Entries are soft references, so the garbage collector may clear them under memory pressure;
     * getAlbumList then falls back to the database.
     */
    private SparseArray<SoftReference<JsonDatasChannelContent> > mCache = null;
    /**
     * Page id to the latest update time seen, kept apart from mAlbums so it survives when the
     * server list replaces mAlbums.
     */
    private SparseLongArray mUpdateTimes = null;
    private List<JsonChannelList> mAlbums = null;

    /**
     * Position and page id of the latest request; both content callbacks file the response under
     * these values, so a response is stored for whichever request call ran last.
     */
    private List<String> mRequestUrls = null;
    private int mPosition = 0;
    private int mPageId = 0;

    /**
     * onCategoryListReady fires after a server channel list replaces the categories;
     * onAlbumListChanged fires after one category's content has been stored.
     */
    public interface OnDataSetChangedListener {
        void onCategoryListReady(List<JsonChannelList> albums);
        void onAlbumListChanged();
    }

    private HomePageDataManager(Context cxt) {
        mContext = cxt;
        mRepository = new JsonParseRepository();
        mRepository.onCreate();
        mDatabaseHelper = new HompageDataBaseHelper(cxt);
        mCache = new SparseArray<>();
    }

    public static HomePageDataManager getInstance(Context cxt) {
        if (mInstance == null) {
            mInstance = new HomePageDataManager(cxt);
        }
        return mInstance;
    }

    public static void destroy() {
        if (mInstance != null) {
            mInstance.recycle();
            mInstance = null;
        }
    }

    public void setOnDataSetChangedListenert(OnDataSetChangedListener listener) {
        mOnDataSetChangedListener = listener;
    }

    /**
     * A cache hit skips the database; a database hit is put back into the cache. The result is
     * null when neither has the content, and the caller must then request it with
     * getAlbumInfoList.
     */
    public JsonDatasChannelContent getAlbumList(int position, int pageId) {
        JsonDatasChannelContent datas = getAlbumListFromCache(pageId);
        if (datas == null) {
            datas = getAlbumListFromDb(position, pageId);
        }
        return datas;
    }

    /**
     * Returns 0 when no categories are loaded or the entry is null; otherwise position must be a
     * valid index into mAlbums.
     */
    public int getAlbumStyle(int position) {
        int style = 0;

        if (mAlbums != null) {
            JsonChannelList album = mAlbums.get(position);
            if (album != null) {
                style = album.getStyle();
            }
        }

        return style;
    }

    /**
     * Reads the database only when the list is null or empty, then always starts a server refresh,
     * so the returned list may be stale or null and is replaced later through onCategoryListReady.
     */
    public List<JsonChannelList> getHomePageData() {
        if (mAlbums == null || (mAlbums != null && mAlbums.size() <= 0)) {
            mAlbums = mDatabaseHelper.quaryAlbums();
            // Seeds the update-time map from the stored rows so later server lists cannot lower
            // them.
            if (mAlbums != null) {
                getSavedUpdateTimes();
            }
            Log.d(TAG, "getHomePageData: mAlbums=" + mAlbums);
        }
        checkUpdate();
        return mAlbums;
    }

    /**
     * Records the position and page id before the request because the callback receives only the
     * response. An empty data URL or a URL found in mRequestUrls sends no request.
     */
    public void getAlbumInfoList(int position) {
        if (mAlbums != null) {
            Log.d(TAG, "getAlbumInfoList: position=" + position + ", mAlbums=" + mAlbums);
            JsonChannelList category = mAlbums.get(position);
            if (category != null) {
                String url = category.getDataUrl();
                mPosition = position;
                mPageId = category.getPageId();
                if (!TextUtils.isEmpty(url)
                        && !isRequestInProgress(url)) {
                    if (mRepository != null) {
                        Log.d(TAG, "getAlbumInfoList: position=" + position + ", url=" + url);
                        // The string passed here is the name of the public method onChannelContent
                        // in this class.
                        mRepository.loadData(url, "onChannelContent", this,
                                CntUtils.getTokenHeader(), JsonGetChannelContent.class);
                    }
                }
            }
        }
    }

    public void onChannelContent(JsonGetChannelContent response) {
        if (response != null) {
            onHomeCategoryPageInfo(mPosition, mPageId, response);
        } else {
            Log.e(TAG, "onChannelContent error!!!");
        }
    }

    /**
     * Asks the server for changes to one page since its known update time, which is 0 when no
     * categories are loaded.
     */
    public void getAlbumUpdate(int position, int pageId) {
        long updateTime = getAlbumUpdateTime(position);
        mPosition = position;
        mPageId = pageId;
        String url = CNTInterfaceInfo.getHomeUpdata(String.valueOf(pageId)
                , String.valueOf(updateTime));
        if (!TextUtils.isEmpty(url)) {
            if (mRepository != null) {
                Log.i(TAG, "getAlbumUpdate: url=" + url);
                mRepository.loadData(url, "onChannelContentUpdate", this,
                        CntUtils.getTokenHeader(), JsonGetChannelContent.class);
            }
        }
    }

    /**
     * A null response here is logged as no update rather than as an error.
     */
    public void onChannelContentUpdate(JsonGetChannelContent response) {
        if (response != null) {
            onHomeCategoryPageInfo(mPosition, mPageId, response);
        } else {
            Log.i(TAG, "onChannelContentUpdate: pageId=" + mPageId + ", position=" + mPosition + ", no update.");
        }
    }

    public void onChannelListUpdate(JsonGetChannelList response) {
        if (response != null) {
            onCategoryRequestResult(response);
        } else {
            Log.e(TAG, "onChannelListUpdate error!!!");
        }
    }

    /**
     * Rebuilds the map from the current list. For duplicate page ids the later entry wins, because
     * append replaces an existing key.
     */
    private void getSavedUpdateTimes() {
        if (mUpdateTimes != null) {
            mUpdateTimes.clear();
        } else {
            mUpdateTimes = new SparseLongArray();
        }
        if (mAlbums != null) {
            JsonChannelList channel = null;
            int size = mAlbums.size();
            for (int i = 0; i < size; i++) {
                channel = mAlbums.get(i);
                if (channel != null) {
                    mUpdateTimes.append(channel.getPageId(), channel.getUpdateTime());
                }
            }
        }
    }

    private void saveUpdateTime(int pageId, long updateTime) {
        if (mUpdateTimes == null) {
            mUpdateTimes = new SparseLongArray();
        }
        mUpdateTimes.append(pageId, updateTime);
    }

    /**
     * Only ever raises a channel's time. A page missing from the map reads as 0, which leaves the
     * server value. Example: saved 1500 and server 1200 gives 1500; saved 1000 and server 1200
     * stays 1200.
     */
    private void applySavedUpdateTimes() {
        if (mAlbums != null && mUpdateTimes != null) {
            JsonChannelList channel = null;
            int size = mAlbums.size();
            long tmpTime = 0;
            for (int i = 0; i < size; i++) {
                channel = mAlbums.get(i);
                if (channel != null) {
                    tmpTime = mUpdateTimes.get(channel.getPageId());
                    if (tmpTime > channel.getUpdateTime()) {
                        channel.setUpdateTime(tmpTime);
                    }
                    Log.d(TAG, "applySavedUpdateTimes: position=" + i
                            + ", pageId=" + channel.getPageId()
                            + ", updateTime=" + channel.getUpdateTime()
                            + ", savedUpdateTime=" + tmpTime);
                }
            }
        }
    }

    /**
     * Order matters: the database and cache are written and the update time stored before the
     * listener runs, so a listener that calls getAlbumList gets the new content from the cache. A
     * response with no data changes nothing and sends no notice.
     */
    private void onHomeCategoryPageInfo(int position, int pageId, JsonGetChannelContent response) {
        Log.d(TAG, "onHomeCategoryPageInfo: info=" + response);
        if (response != null) {
            JsonDatasChannelContent datas = response.getDatas();
            if (datas != null) {
                // An existing table is dropped through dropSublist; otherwise one is created. The
                // new rows are then inserted in both cases.
                if (mDatabaseHelper.isSublistExist(position, pageId)) {
                    mDatabaseHelper.dropSublist(position, pageId);
                } else {
                    mDatabaseHelper.createSublist(position, pageId);
                }
                mDatabaseHelper.insertSublistList(position, pageId, datas);
                addAlbumList2Cache(pageId, datas);
                setAlbumUpdateTime(position, pageId, response.getUpdateTime());
                Log.d(TAG, "onHomeCategoryPageInfo: datas=" + datas);
                if (mOnDataSetChangedListener != null) {
                    mOnDataSetChangedListener.onAlbumListChanged();
                }
            }
        }
    }

    /**
     * Returns true only for a non-empty URL already present in mRequestUrls; a null list means no
     * request is in progress.
     */
    private boolean isRequestInProgress(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            if (mRequestUrls != null) {
                if (mRequestUrls.indexOf(url) >= 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Deprecated
    private List<JsonChannelList> getAlbumsFromDb() {
        List<JsonChannelList> albums = null;
        if (mDatabaseHelper != null) {
            albums = mDatabaseHelper.quaryAlbums();
        }
        return albums;
    }

    private JsonDatasChannelContent getAlbumListFromDb(int position, int pageId) {
        JsonDatasChannelContent datas = null;
        if (mDatabaseHelper != null) {
            if (mDatabaseHelper.isSublistExist(position, pageId)) {
                datas = mDatabaseHelper.getSublistList(position, pageId);
            }
            if (datas != null) {
                addAlbumList2Cache(pageId, datas);
            }
        }
        Log.d(TAG, "getAlbumListFromDb: position=" + position + ", pageId=" + pageId + ", datas=" + datas);
        return datas;
    }

    /**
     * Returns null when the cache is cleared, no entry exists, or the soft reference has been
     * collected.
     */
    private JsonDatasChannelContent getAlbumListFromCache(int pageId) {
        if (mCache != null) {
            SoftReference<JsonDatasChannelContent> reference = mCache.get(pageId);
            if (reference != null) {
                return reference.get();
            }
        }
        return null;
    }

    /**
     * Recreates the map lazily because clearCache sets it to null.
     */
    private void addAlbumList2Cache(int pageId, JsonDatasChannelContent datas) {
        if (datas != null) {
            if (mCache == null) {
                mCache = new SparseArray<>();
            }
            mCache.put(pageId, new SoftReference<>(datas));
        }
    }

    private void clearCache() {
        if (mCache != null) {
            mCache.clear();
            mCache = null;
        }
    }

    /**
     * Writes the in-memory list back to the database before dropping it, so the next
     * getHomePageData can reload it, including any raised update times.
     */
    private void clearAlbums() {
        if (mAlbums != null) {
            if (mDatabaseHelper != null) {
                mDatabaseHelper.clearAlbums();
                mDatabaseHelper.insertAlbums(mAlbums);
            }
            mAlbums.clear();
            mAlbums = null;
        }
    }

    private void checkUpdate() {
        String url = CNTInterfaceInfo.getHomeDataUrl();
        if (!TextUtils.isEmpty(url)) {
            if (mRepository != null) {
                Log.d(TAG, "checkUpdate: strUrl=" + url);
                mRepository.loadData(url, "onChannelListUpdate", this,
                        CntUtils.getTokenHeader(), JsonGetChannelList.class);
            }
        }
    }

    /**
     * Returns 0 when no categories are loaded or the entry is null.
     */
    private long getAlbumUpdateTime(int position) {
        long updateTime = 0;
        if (mAlbums != null) {
            JsonChannelList album = mAlbums.get(position);
            if (album != null) {
                updateTime = album.getUpdateTime();
            }
        }
        return updateTime;
    }

    /**
     * A null or non-numeric string makes parseLong throw; the catch then leaves both the album and
     * the saved map unchanged. Example: "1700" sets both to 1700.
     */
    private void setAlbumUpdateTime(int position, int pageId, String updateTime) {
        long updateTimeLong = 0;
        try {
            updateTimeLong = Long.parseLong(updateTime);
            if (mAlbums != null) {
                JsonChannelList album = mAlbums.get(position);
                if (album != null) {
                    Log.d(TAG, "setAlbumUpdateTime: position=" + position + ", updateTime=" + updateTimeLong);
                    album.setUpdateTime(updateTimeLong);
                }
            }
            saveUpdateTime(pageId, updateTimeLong);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Numbers each entry by its index, replaces mAlbums with the server list, carries over newer
     * saved times, then rewrites the database album table before notifying the listener. A
     * response without data or a list changes nothing.
     */
    private void onCategoryRequestResult(JsonGetChannelList response) {
        if (response != null) {
            JsonDatasChannelList datas = response.getDatas();
            if (datas != null) {
                List<JsonChannelList> channelList = datas.getList();
                if (channelList != null) {
                    JsonChannelList info = null;
                    int columns = channelList.size();
                    // Each entry must be non-null, because setPosition is called on it without a
                    // check.
                    for (int i = 0; i < columns; i++) {
                        info = channelList.get(i);
                        info.setPosition(i);
                    }

                    Log.d(TAG, "onCategoryRequestResult: last mAlbums=" + mAlbums);
                    mAlbums = channelList;
                    applySavedUpdateTimes();

                    mDatabaseHelper.clearAlbums();
                    mDatabaseHelper.insertAlbums(mAlbums);
                    Log.d(TAG, "onCategoryRequestResult: mAlbums=" + mAlbums);
                    if (mOnDataSetChangedListener != null) {
                        mOnDataSetChangedListener.onCategoryListReady(mAlbums);
                    }
                }
            }
        }
    }

    /**
     * clearAlbums must run before the database helper is closed, since it writes the list back
     * through that helper.
     */
    private void recycle() {
        clearAlbums();
        clearCache();
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }
        mContext = null;
        if (mRepository != null) {
            mRepository.onDestroy();
            mRepository = null;
        }
    }
}
