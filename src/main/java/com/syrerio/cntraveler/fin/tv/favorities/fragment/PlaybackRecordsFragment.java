/*
 * Shows the stored playback history as a grid on a TV screen, with a clear-all button and an
 * empty-state image. initView inflates and sizes the views, then initData asks
 * PlaybackRecordManager for records. Its callback groups them by video into AlbumInfo entries,
 * split into this week, last week and older, and hands them to the adapter. Clicking an item
 * stores the chosen video and position and opens the base class's play-mode selector, whose choice
 * ends in startPlayer or startDetails, each launching an activity by intent action. The one shared
 * instance outlives its views, so onDestroyView releases them and a later initView builds them
 * again.
 */
package com.syrerio.cntraveler.fin.tv.favorities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.fin.tv.database.PlaybackRecordManager;
import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;
import com.syrerio.cntraveler.fin.tv.favorities.adapter.PlaybackRecordListAdapter;
import com.syrerio.cntraveler.fin.tv.favorities.struct.AlbumInfo;
import com.syrerio.cntraveler.fin.tv.favorities.widget.PlaybackRecordsListView;
import com.syrerio.cntraveler.fin.tv.utils.TvDialogUtils;
import com.syrerio.cntraveler.service.utils.DialogUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaybackRecordsFragment extends TvBaseFragment {

    private static final String TAG = "PlaybackRecordsFragment";

    /**
     * Sizes are design pixels times Globals.gScreenScale, worked out once when the class is
     * initialized, so a scale set after that is not picked up.
     */
    private static final int CLEARALL_WIDTH = (int) (207 * Globals.gScreenScale);
    private static final int CLEARALL_HEIGHT = (int) (45 * Globals.gScreenScale);
    private static final int CLEARALL_RIGHT_MARGIN = (int) (60 * Globals.gScreenScale);
    private static final int CLEARALL_TOP_MARGIN = (int) (37 * Globals.gScreenScale);

    private static final int GRID_HORIZONTAL_MARGIN = (int) (58 * Globals.gScreenScale);
    private static final int GRID_TOP_MARGIN = (int) (98 * Globals.gScreenScale);

    private static final int EMPTY_WIDTH = (int) (329 * Globals.gScreenScale);
    private static final int EMPTY_HEIGHT = (int) (243 * Globals.gScreenScale);
    private static final int EMPTY_LEFT_MARGIN = (int) (597 * Globals.gScreenScale);
    private static final int EMPTY_TOP_MARGIN = (int) (277 * Globals.gScreenScale);

    private PlaybackRecordsListView mRecordsListView = null;
    private PlaybackRecordListAdapter mRecordsListAdapter = null;
    private ImageView mClearAllButton = null;
    private ImageView mEmptyView = null;

    /**
     * Holds the single shared fragment that getInstance returns; it is kept across view
     * destruction.
     */
    private static PlaybackRecordsFragment mInstance = null;

    /**
     * Reference time for week grouping; 0 means compareWeekTime uses the current clock instead.
     */
    private long mCurrentTime = 0L;
    /**
     * Down time of a left-key press that began on the clear-all button, reset to 0 once its
     * release has been handled.
     */
    private long mKeyDownTime = 0L;

    /**
     * Video, episode index and list position of the item last clicked, read later by startPlayer
     * and startDetails.
     */
    private long mVideoId = 0;
    private int  mVideoIdx = 0;
    private int  mPosition = -1;

    /**
     * Raw records from the last load, in the manager's order and possibly holding nulls; the
     * player's episode list is built from these, not from the grouped albums.
     */
    private List<PlaybackRecord> mPlaybackRecordList = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * locking, so calls are expected from one thread.
     */
    public static PlaybackRecordsFragment getInstance() {
        if (mInstance == null) {
            mInstance = new PlaybackRecordsFragment();
        }
        return mInstance;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView");

        // The adapter and grid are released and every view field is nulled, because the fragment
        // object is kept and the next initView looks up fresh views.
        if (mRecordsListAdapter != null) {
            mRecordsListAdapter.onDestroy();
            mRecordsListAdapter = null;
        }
        if (mRecordsListView != null) {
            mRecordsListView.destroyView();
            mRecordsListView = null;
        }

        mClearAllButton = null;
        mEmptyView = null;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This value is what getFragmentStatTag reports for this fragment.
        mFragmentTag = 4;

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_playback_records_tv, null);
        initViewContainer(view);
        return view;
    }

    @Override
    protected void initData() {
        getPlaybackRecords();
    }

    private void initViewContainer(ViewGroup viewContainer) {
        if (viewContainer == null)
            return;

        mClearAllButton = (ImageView) viewContainer.findViewById(R.id.records_clear_all_id);
        // Each view keeps the rules from the layout file and only has its size and margins
        // replaced by scaled values.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mClearAllButton.getLayoutParams();
        lp.width = CLEARALL_WIDTH;
        lp.height = CLEARALL_HEIGHT;
        lp.rightMargin = CLEARALL_RIGHT_MARGIN;
        lp.topMargin = CLEARALL_TOP_MARGIN;
        mClearAllButton.setLayoutParams(lp);
        mClearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClearAllButton();
            }
        });
        mClearAllButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // A left press acts only when both its down and up events reach this button. The
                // down event stores its down time and is consumed, and an up with the same down
                // time moves focus to the first grid item. An up whose press began elsewhere, such
                // as the press that moved focus here, has a different down time and falls through
                // with false. Repeated down events of a held key share one down time, so they
                // still match.
                if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                    int action = event.getAction();
                    long downTime = event.getDownTime();
                    if (KeyEvent.ACTION_DOWN == action) {
                        mKeyDownTime = downTime;
                        return true;
                    } else if (KeyEvent.ACTION_UP == action) {
                        if (mKeyDownTime == downTime) {
                            mKeyDownTime = 0L;
                            if (mRecordsListView != null) {
                                mRecordsListView.setFirstItemFocus();
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        mRecordsListView = (PlaybackRecordsListView) viewContainer.findViewById(R.id.records_grid_id);
        lp = (RelativeLayout.LayoutParams) mRecordsListView.getLayoutParams();
        lp.leftMargin = GRID_HORIZONTAL_MARGIN;
        lp.rightMargin = GRID_HORIZONTAL_MARGIN;
        lp.topMargin = GRID_TOP_MARGIN;
        mRecordsListView.setLayoutParams(lp);
        // The grid reports which way focus is leaving it, and onListFocusLost picks the next
        // target from that direction.
        mRecordsListView.setOnFocusChangedListener(new PlaybackRecordsListView.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(int direction) {
                onListFocusLost(direction);
            }
        });

        mEmptyView = (ImageView) viewContainer.findViewById(R.id.records_empty_id);
        lp = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
        lp.width = EMPTY_WIDTH;
        lp.height = EMPTY_HEIGHT;
        lp.leftMargin = EMPTY_LEFT_MARGIN;
        lp.topMargin = EMPTY_TOP_MARGIN;
        mEmptyView.setLayoutParams(lp);
    }

    private void clearRecords() {
        setTagViewFocus();
        if (mRecordsListAdapter != null) {
            mRecordsListAdapter.setList(null);
        }
    }

    /**
     * The result arrives through the listener, which may run after the views are gone;
     * setRecordList and showEmptyView check the view fields for null.
     */
    private void getPlaybackRecords() {
        PlaybackRecordManager.getInstance().getPlaybackRecords(new PlaybackRecordManager.OnPlaybackRecordsListener() {
            @Override
            public void onReady(List<PlaybackRecord> records) {
                // The raw list is kept for getPlayerEpisodeList, while the grouped albums go to
                // the adapter.
                mPlaybackRecordList = records;
                Log.d(TAG, "getPlaybackRecords: mPlaybackRecordList=" + mPlaybackRecordList);

                List<AlbumInfo> list = getAlbumList(records);
                setRecordList(list);
            }
        });
    }

    @Override
    protected void showPlayModeSelector(int position, long vid, int vidx) {
        // The choice is stored before the base shows the selector, since the selector's callbacks
        // read these fields.
        mPosition = position;
        mVideoId = vid;
        mVideoIdx = vidx;
        Log.d(TAG, "showPlayModeSelector: mPosition=" + mPosition
                + ", mVideoId=" + mVideoId + ", mVideoIdx=" + mVideoIdx);
        super.showPlayModeSelector(position, vid, vidx);
    }

    private void showEmptyView(boolean ishow) {
        if (mRecordsListView != null && mEmptyView != null) {
            if (ishow) {
                mRecordsListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mRecordsListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first call builds the adapter, hooks item clicks to showPlayModeSelector and attaches it
     * to the grid. Later calls move focus to the tag view first and then swap the list in the
     * existing adapter. A null or empty list shows the empty image instead of the grid.
     */
    private void setRecordList(List<AlbumInfo> list) {
        if (mRecordsListAdapter == null) {
            mRecordsListAdapter = new PlaybackRecordListAdapter(list);
            mRecordsListAdapter.setOnItemClickListener(new PlaybackRecordListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, long vid, int vidx) {
                    Log.d(TAG, "onItemClick: position=" + position +
                            ", vid=" + vid + ", vidx=" + vidx);
                    showPlayModeSelector(position, vid, vidx);
                }
            });
            if (mRecordsListView != null) {
                mRecordsListView.setAdapter(mRecordsListAdapter);
            }
        } else {
            setTagViewFocus();
            mRecordsListAdapter.setList(list);
        }

        if (list != null && list.size() > 0) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
    }

    /**
     * Groups records by video id within each of three week bands and outputs the bands newest
     * first, each in the order its videos first appear. Example: records A (this week), B (last
     * week), A (this week), C (this week) give [A holding two records, C, B]. The same video in
     * two bands yields two albums. Null input returns null.
     */
    private List<AlbumInfo> getAlbumList(List<PlaybackRecord> records) {
        List<AlbumInfo> albumList = null;
        if (records != null) {
            // The newest record of this list, not of an earlier one, sets the current week.
            mCurrentTime = 0L;
            int len = records.size();
            albumList = new ArrayList<>();
            LongSparseArray<AlbumInfo> list0 = new LongSparseArray<>();
            LongSparseArray<AlbumInfo> list1 = new LongSparseArray<>();
            LongSparseArray<AlbumInfo> list2 = new LongSparseArray<>();

            // LongSparseArray keeps its keys sorted, so these lists hold the first-seen order of
            // video ids for output.
            List<Long> idxList0 = new ArrayList<>();
            List<Long> idxList1 = new ArrayList<>();
            List<Long> idxList2 = new ArrayList<>();

            PlaybackRecord record;
            int weekType;
            long videoId;
            boolean newRecord;
            for (int i = 0; i < len; i++) {
                record = records.get(i);
                if (record != null) {
                    // The week type is also written back onto the record itself.
                    weekType = compareWeekTime(record.getUpdateTime());
                    record.setWeekType(weekType);

                    videoId = record.getVideoId();
                    if (weekType == 0) {
                        newRecord = addRecordToSparseArray(list0, record);
                        if (newRecord) {
                            idxList0.add(videoId);
                        }
                    } else if (weekType == 1) {
                        newRecord = addRecordToSparseArray(list1, record);
                        if (newRecord) {
                            idxList1.add(videoId);
                        }
                    } else if (weekType == 2) {
                        newRecord = addRecordToSparseArray(list2, record);
                        if (newRecord) {
                            idxList2.add(videoId);
                        }
                    }
                }
            }
            addAlbumFromSparseArray(albumList, list0, idxList0);
            addAlbumFromSparseArray(albumList, list1, idxList1);
            addAlbumFromSparseArray(albumList, list2, idxList2);
            Log.d(TAG, "getAlbumList: albumList=" + albumList);
        }
        return albumList;
    }

    /**
     * Returns true only when the video id is new to this band, creating its AlbumInfo from the
     * record; otherwise the record is added to the existing album.
     */
    private boolean addRecordToSparseArray(LongSparseArray<AlbumInfo> list, PlaybackRecord record) {
        boolean newInfo = false;
        if (list != null && record != null) {
            long videoId = record.getVideoId();
            AlbumInfo info = list.get(videoId);
            if (info == null) {
                info = new AlbumInfo(record);
                list.append(videoId, info);
                newInfo = true;
            } else {
                info.addRecord(record);
            }

            Log.d(TAG, "addRecordToSparseArray: info=" + info + ", list=" + list);
        }
        return newInfo;
    }

    /**
     * Appends albums in indexList order; an id with no entry in sparseList is skipped.
     */
    private void addAlbumFromSparseArray(List<AlbumInfo> albumList, LongSparseArray<AlbumInfo> sparseList, List<Long> indexList) {
        if (sparseList != null && indexList != null) {
            if (albumList == null) {
                albumList = new ArrayList<>();
            }
            int len = indexList.size();
            long videoId;
            AlbumInfo info;
            for (int i = 0; i < len; i++) {
                videoId = indexList.get(i).longValue();
                info = sparseList.get(videoId);
                Log.d(TAG, "addAlbumFromSparseArray: index=" + i
                        + ", videoId=" + videoId + ", info=" + info);
                if (info != null) {
                    albumList.add(info);
                }
            }
        }
    }

    // 0: same week as the newest record, 1: the week before, 2: older
    private int compareWeekTime(long timeparam) {
        // The reference week comes from the clock until a record falls in a later week. That
        // record's time then becomes mCurrentTime and the reference for the records after it,
        // while records already handled keep their type. Example, weeks starting Sunday: on a
        // Wednesday, a record from the previous Friday has a week start seven days before this
        // week's, equal to lastweek, so it gets 1, and one from two Fridays back gets 2.
        Calendar calendar = Calendar.getInstance();
        if (mCurrentTime > 0) {
            calendar.setTime(new Date(mCurrentTime));
        }
        // Weeks are compared by their first day, so that they also compare across years.
        long currentweek = getWeekStart(calendar);
        // The calendar already sits at the week start, so stepping back one week gives the start
        // of the previous week.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        long lastweek = calendar.getTimeInMillis();
        calendar.setTime(new Date(timeparam));
        long weektime = getWeekStart(calendar);

        Log.d(TAG, "compareWeekTime: mCurrentTime=" + mCurrentTime
                + ", time=" + timeparam + ", currentWeek=" + currentweek
                + ", paramWeek=" + weektime);
        // Week starts are compared as exact millisecond values, all in the default time zone and
        // locale.
        if (weektime > currentweek) {
            mCurrentTime = timeparam;
            return 0;
        } else if (weektime == currentweek) {
            return 0;
        }
        if (weektime == lastweek) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Moves the calendar to the start (first day, 00:00) of its week and returns that time.
     */
    private static long getWeekStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Time of day is zeroed first, and DAY_OF_WEEK is set last so the date moves to the first
        // day of the same week, which depends on the locale.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar.getTimeInMillis();
    }

    /**
     * Builds one episode per non-null raw record, in stored order and not grouped by album, for
     * the player's list. As it goes it sets mPosition to the index of the last record matching
     * both mVideoId and mVideoIdx. With no match, mPosition keeps the adapter position from the
     * click. Returns null when nothing has been loaded.
     */
    private ArrayList<JsonEpisodeList> getPlayerEpisodeList() {
        ArrayList<JsonEpisodeList> records = null;
        if (mPlaybackRecordList != null) {
            int len = mPlaybackRecordList.size();
            records = new ArrayList<>();
            PlaybackRecord record;
            JsonEpisodeList episode;
            long videoId;
            int idx;
            for (int i = 0; i < len; i++) {
               record = mPlaybackRecordList.get(i);
               if (record != null) {
                   episode = new JsonEpisodeList();
                   videoId = record.getVideoId();
                   idx = record.getIdx();

                   episode.setDesc(record.getDesc());
                   episode.setImg(record.getImg());
                   episode.setIdx(idx);
                   episode.setVideoId(videoId);
                   if (videoId == mVideoId && idx == mVideoIdx) {
                       mPosition = i;
                   }
                   episode.setName(record.getEpisodeName());
                   records.add(episode);
               }
            }
        }
        return records;
    }

    @Override
    protected void startPlayer() {
        Log.d(TAG, "startPlayer: mVideoId=" + mVideoId + ", mVideoIdx=" + mVideoIdx
                + ", mPosition=" + mPosition);

        // Focus is handed back to the grid before the other screen opens.
        if (mRecordsListView != null) {
            mRecordsListView.resumeFocus();
        }

        // The action name ends in Globals.gDeviceType, so the target activity is chosen by device
        // type.
        String action = "com.syrerio.cnt.fin.intent.action.player." + Globals.gDeviceType;
        Intent intent = new Intent(action);
        intent.putExtra("vid", mVideoId);
        intent.putExtra("vidx", mVideoIdx);
        // getPlayerEpisodeList has to run before "position" is added, because it may change
        // mPosition.
        ArrayList<JsonEpisodeList> list = getPlayerEpisodeList();
        intent.putParcelableArrayListExtra("videoList", list);
        intent.putExtra("position", mPosition);
        getActivity().startActivity(intent);
    }

    @Override
    protected void startDetails() {
        if (mRecordsListView != null) {
            mRecordsListView.resumeFocus();
        }

        String action = "com.syrerio.cnt.fin.intent.action.details." + Globals.gDeviceType;
        Intent intent = new Intent(action);
        // The details screen gets only the video id and episode index, with no list or position.
        intent.putExtra("vid", mVideoId);
        intent.putExtra("vidx", mVideoIdx);
        getActivity().startActivity(intent);
    }

    @Override
    protected void onPlayModeCancel() {
        super.onPlayModeCancel();

        // mPosition is left as it is; the next click sets it again.
        mVideoId = 0;
        mVideoIdx = 0;

        if (mRecordsListView != null) {
            mRecordsListView.resumeFocus();
        }
    }

    private void onClearAllButton() {
        // Records are cleared only when the dialog's positive button is chosen; the negative
        // button does nothing.
        TvDialogUtils.showTvDeleteDialog(getActivity(), R.string.string_clear_playback_records, new DialogUtils.OnDialogListener() {
            @Override
            public void onPositiveListener() {
                clearAllDatas();
            }

            @Override
            public void onNegativeListener() {
            }
        });
    }

    private void clearAllDatas() {
        // The stored records are cleared through the manager, then the adapter is emptied and the
        // empty image replaces the grid.
        PlaybackRecordManager.getInstance().clearAll();
        if (mRecordsListAdapter != null) {
            mRecordsListAdapter.setList(null);
        }
        showEmptyView(true);
    }

    private void onListFocusLost(int direction) {
        // Direction 0 sends focus to the tag view set by setFocusTag, and 1 or 2 to the clear-all
        // button; other values are ignored.
        if (0 == direction) {
            setTagViewFocus();
        } else if (1 == direction || 2 == direction) {
            if (mClearAllButton != null) {
                mClearAllButton.requestFocus();
            }
        }
    }
}
