package com.syrerio.cntraveler.fin.tv.details.activity;

import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasVideoDetail;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDetailsKeyword;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.fin.tv.adv.VogueAdvManagerTv;
import com.syrerio.cntraveler.fin.tv.details.adapter.DetailsEpisodeListAdapter;
import com.syrerio.cntraveler.fin.tv.details.adapter.PlayerEpisodeListAdapter;
import com.syrerio.cntraveler.fin.tv.details.widget.CntFavoriteButton;
import com.syrerio.cntraveler.fin.tv.details.widget.DetailsEpisodeListView;
import com.syrerio.cntraveler.fin.tv.details.widget.PlayerEpisodeListView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.widget.CntBufferingDialog;
import com.syrerio.cntraveler.fin.tv.widget.CntGridView;
import com.syrerio.cntraveler.fin.tv.widget.CntToastImageView;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import java.util.List;

/**
 * Details screen for one video: embedded player, episode lists, favorite buttons and D-pad
 * seeking. The current video is identified by the pair mVideoId and mVideoIdx.
 */
public class TvDetailsActivity extends CntTvBaseActivity {

    private static final String TAG = "TvDetailsActivity";

    /**
     * Seek step for one short press in playerSeek, in the same units as mDuration and the seekTo
     * argument.
     */
    private static final int REWIND_TIME = 15000;
    /**
     * Seek step applied on every key repeat while a seek key is held, so a long press moves in
     * small increments rather than 15000 jumps.
     */
    private static final int REWIND_TIME_LONG_PRESSED = 1000;

    /**
     * These values double as image levels and as codes for a pending favorite action.
     * NOT_FAVORITES replays the video favorite and FAVORITED replays the album favorite in
     * setFavoriteIfBreak.
     */
    private static final int FAVORITE_BUTTON_STATE_NOT_FAVORITES = 0;
    private static final int FAVORITE_BUTTON_STATE_FAVORITED = 1;
    /**
     * Starting value, so the first real state read from the details differs from it and refreshes
     * the buttons.
     */
    private static final int FAVORITE_BUTTON_STATE_UNKNOWN = 2;

    private RelativeLayout mPlayerContainer = null;
    private RelativeLayout mRelativeContainer = null;
    private CntFavoriteButton mFavoriteVideoButton = null;
    private CntFavoriteButton mFavoriteEpisodeButton = null;
    private CntGridView mRelativeGridLayout = null;

    private CntBufferingDialog mBufferingDialog = null;
    private CntToastImageView mToastImageView = null;

    private DetailsEpisodeListView mDetailsEpisodeListView = null;
    private PlayerEpisodeListView mPlayerEpisodeList = null;

    private TextView mDetailsTitle = null;
    private TextView mPlayerTitle = null;
    private TextView mDetailsInfoName = null;
    private TextView mDetailsInfoKeyword = null;
    private TextView mDetailsInfoDescription = null;
    private TextView mDetailsEpisodeLabel = null;
    private TextView mPlayerTime = null;
    private TextView mPlayerFullScreenTime = null;

    private ImageView mPlayerFavorityButton = null;
    private ImageView mPlayButton = null;
    private ImageView mNextButton = null;

    private SeekBar mSeekBar = null;

    private PlayerEpisodeListAdapter mPlayerEpisodeListAdapter = null;
    private DetailsEpisodeListAdapter mDetailsEpisodeListAdpater = null;

    private SyrerioPlayerView mVideoView = null;

    private boolean mIsFullScreenMode = false;
    private boolean mIsPreAdvShown = false;

    private boolean mActivityPausedByLogin = false;
    private boolean mPlayerPausedByUserLogin = false;
    private boolean mPlayerPausedByPromotionAction = false;

    /**
     * -1 means the current video has not been found in the episode list yet.
     */
    private int mEpisodeListPosition = -1;
    private int mVideoIdx = 0;
    private int mCurrentTime = 0;
    private int mKeyEventRepeatCount = 0;
    /**
     * Target position while seeking with keys. It starts from mCurrentTime on the first key press
     * and is then moved independently of playback reports.
     */
    private int mPlayerSeekTime = 0;
    private int mDuration = 0;
    private int mVideoFavorities = FAVORITE_BUTTON_STATE_UNKNOWN;
    private int mEpisodeFavorities = FAVORITE_BUTTON_STATE_UNKNOWN;

    /**
     * Favorite action to replay once login completes. It is reset to UNKNOWN only after it has
     * been replayed while logged in.
     */
    private int mFavoriteTypeBeforeCheckLoginState = FAVORITE_BUTTON_STATE_UNKNOWN;

    private long mVideoId = 0;
    private long mKeyDownTime = 0;

    private VogueAdvManagerTv mAdvManager = null;

    private JsonDatasVideoDetail mVideoDetailsInfo = null;
    private JsonDatasEpisodeList mEpisodeListData = null;

    /**
     * Not shown while the buffering dialog is visible. The toast is centred over the player
     * container, which needs explicit lp.width and lp.height. Example: container left 100, width
     * 800 gives x 500, and a toast 200 wide gets leftMargin 400. With no container it is centred
     * on (0,0).
     */
    private void showFavoritiesToast(int state, int des) {
        if (mBufferingDialog != null && mBufferingDialog.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mToastImageView != null) {
            int xShowPos = 0;
            int yShowPos = 0;
            if (mPlayerContainer != null) {
                Rect r = new Rect();
                mPlayerContainer.getGlobalVisibleRect(r);
                xShowPos = r.left + r.width() / 2;
                yShowPos = r.top + r.height() / 2;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mToastImageView.getLayoutParams();
            lp.leftMargin = xShowPos - lp.width / 2;
            lp.topMargin = yShowPos - lp.height / 2;
            mToastImageView.setLayoutParams(lp);
            int imageState = state;
            // Image index is state plus 2 for the favorited variants, so state 1 with des
            // FAVORITED shows image 3.
            if (des == FAVORITE_BUTTON_STATE_FAVORITED) {
                // show view favorite successfully.
                imageState += 2;
            }
            mToastImageView.showImageToast(imageState);
        }
    }

    /**
     * The pending type is stored before anything else so it can be replayed after the account
     * screen returns.
     */
    private void checkLoginStateBeforFavorite(int favoritesType) {
        mFavoriteTypeBeforeCheckLoginState = favoritesType;
        if (UserInfoManager.gIsUserLogin) {
            UserInfoManager.getInstance().checkUuid("onLoginState", this);
        } else {
            // Set before the account activity starts, so setFavoriteIfBreak knows the return came
            // from login.
            mActivityPausedByLogin = true;
            playerPauseByUserLogin(true);
            CntStatistics.openLoginPageFromDetails(mIsFullScreenMode, mVideoId, mVideoIdx);
            startAccountActivity();
        }
    }

    /**
     * While the pre-roll ad is showing, the ad is paused instead of the video. Resuming only acts
     * when this promotion flag was set. It is kept apart from the login flag so the two pauses do
     * not clear each other.
     */
    private void playerPauseByPromotionAction(boolean pause) {
        if (pause) {
            if (mIsPreAdvShown) {
                if (mAdvManager != null) {
                    mAdvManager.preAdvPause(false);
                    mPlayerPausedByPromotionAction = pause;
                }
            } else {
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mPlayerPausedByPromotionAction = pause;
                        updatePlayPauseButton(false);
                    }
                    mPlayerPausedByPromotionAction = pause;
                }
            }
        } else {
            if (mIsPreAdvShown) {
                if (mAdvManager != null && mPlayerPausedByPromotionAction) {
                    mAdvManager.preAdvResume(false);
                    mPlayerPausedByPromotionAction = pause;
                }
            } else {
                if (mVideoView != null) {
                    if (mPlayerPausedByPromotionAction) {
                        mVideoView.start();
                        updatePlayPauseButton(true);
                        mPlayerPausedByPromotionAction = pause;
                    }
                    mPlayerPausedByPromotionAction = pause;
                }
            }
        }
    }

    /**
     * Same scheme as playerPauseByPromotionAction, but tracked with its own flag for the login
     * detour.
     */
    private void playerPauseByUserLogin(boolean pause) {
        if (pause) {
            if (mIsPreAdvShown) {
                if (mAdvManager != null) {
                    mAdvManager.preAdvPause(false);
                    mPlayerPausedByUserLogin = pause;
                }
            } else {
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mPlayerPausedByUserLogin = pause;
                        updatePlayPauseButton(false);
                    }
                    mPlayerPausedByUserLogin = pause;
                }
            }
        } else {
            if (mIsPreAdvShown) {
                if (mAdvManager != null && mPlayerPausedByUserLogin) {
                    mAdvManager.preAdvResume(false);
                    mPlayerPausedByUserLogin = pause;
                }
            } else {
                if (mVideoView != null) {
                    if (mPlayerPausedByUserLogin) {
                        mVideoView.start();
                        updatePlayPauseButton(true);
                        mPlayerPausedByUserLogin = pause;
                    }
                    mPlayerPausedByUserLogin = pause;
                }
            }
        }
    }

    private void cancelFaovoritiesToast() {
        if (mToastImageView != null) {
            mToastImageView.cancel();
        }
    }

    /**
     * Shows the seek target mPlayerSeekTime rather than the playing position. The text is posted
     * to the view's queue, while visibility changes immediately.
     */
    private void updatePlayerTimeProgress() {
        if (mVideoView != null) {
            // just using mPlayerFullScreenTime.
            if (mPlayerFullScreenTime != null) {
                final String strTime = CntUtils.formatTimeString(
                        mPlayerSeekTime) + "/" + CntUtils.formatTimeString(mDuration);
                Log.d(TAG, "updatePlayerTimeProgress: strTime=" + strTime);
                mPlayerFullScreenTime.post(new Runnable() {

                    @Override
                    public void run() {
                        mPlayerFullScreenTime.setText(strTime);
                    }

                });
                mPlayerFullScreenTime.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateEpisodeListLabel(int count) {
        if (mDetailsEpisodeLabel != null) {
            Log.d(TAG, "updateEpisodeListLabel: totalCount=" + count);
            if (count > 0) {
                // The label shows a one-based position. Position 2 of 10 episodes gives 3 and 10.
                // An unlocated video (-1) shows 0.
                String episodeLabel = getResources().getString(R.string.string_details_episode_list_label, mEpisodeListPosition + 1, count);
                mDetailsEpisodeLabel.setText(episodeLabel);
                mDetailsEpisodeLabel.setVisibility(View.VISIBLE);
            } else {
                mDetailsEpisodeLabel.setVisibility(View.GONE);
            }
        }
    }

    private void updateRelativeContainer() {
        if (mRelativeContainer != null && mRelativeGridLayout != null) {
            boolean relativesWidthOutOfScreen = mRelativeGridLayout.isWidthOutOfScreen();
            // The relatives row wraps its content when the grid is wider than the screen, and is
            // pinned to the screen width otherwise.
            int width = relativesWidthOutOfScreen ? ViewGroup.LayoutParams.WRAP_CONTENT : Globals.gScreenWidth;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRelativeContainer.getLayoutParams();
            lp.width = width;
            mRelativeContainer.setLayoutParams(lp);
        }
    }

    private void updateDetailsEpisodeList() {
        if (mEpisodeListData != null) {
            List<JsonEpisodeList> list = mEpisodeListData.getEpisodeList();
            if (list != null) {
                int count = list.size();
                Log.d(TAG, "setDetailsEpisodeList: count=" + count + ", mEpisodeListPosition=" + mEpisodeListPosition);
                setDetailsEpisodeList();
                if (mNextButton != null) {
                    // Next is disabled only on the last episode. An unlocated position (-1) leaves
                    // it enabled.
                    mNextButton.setEnabled(mEpisodeListPosition == count - 1 ? false : true);
                }
            }
        }
        if (mPlayerEpisodeListAdapter != null) {
            mPlayerEpisodeListAdapter.setPlayIndex(mEpisodeListPosition);
        }
    }

    /**
     * Requires mNextButton and mPlayButton to be non-null. With one episode or fewer, Next is
     * hidden and D-pad right from Play stays on Play.
     */
    private void updateNextButtonState(int count) {
        if (count > 1) {
            mNextButton.setVisibility(View.VISIBLE);
            mNextButton.setEnabled(mEpisodeListPosition == count - 1 ? false : true);
            mPlayButton.setNextFocusRightId(mNextButton.getId());
        } else {
            mNextButton.setVisibility(View.GONE);
            mPlayButton.setNextFocusRightId(mPlayButton.getId());
        }
    }

    private void setPlayerEpisodeList() {
        List<JsonEpisodeList> list = null;
        if (mEpisodeListData != null) {
            list = mEpisodeListData.getEpisodeList();
            int count = list != null ? list.size() : 0;
            updateNextButtonState(count);
        } else {
            mNextButton.setVisibility(View.GONE);
            mPlayButton.setNextFocusRightId(mPlayButton.getId());
        }
        if (mPlayerEpisodeList != null) {
            Log.d(TAG, "setPlayerEpisodeList: list=" + list + ", mEpisodeListPosition=" + mEpisodeListPosition
                    + ", mPlayerEpisodeListAdapter=" + mPlayerEpisodeListAdapter);
            // The adapter is created and wired once. Later calls only hand it the new list and
            // play index.
            if (mPlayerEpisodeListAdapter == null) {
                mPlayerEpisodeListAdapter = new PlayerEpisodeListAdapter(list, mEpisodeListPosition);
                mPlayerEpisodeListAdapter.setOnAdapterItemClickListener(new PlayerEpisodeListAdapter.OnAdapterItemClickListener() {

                    @Override
                    public void onClick(long videoId, int idx, int position) {
                        // Statistics record the video being left, not the clicked one.
                        CntStatistics.clickPlayerEpisodeItem(mVideoId, mVideoIdx);
                        onEpisodeItem(videoId, idx, position);
                    }

                });
                mPlayerEpisodeList.setAdapter(mPlayerEpisodeListAdapter);
            } else {
                mPlayerEpisodeListAdapter.setList(list, mEpisodeListPosition);
            }
        }
    }

    private void setDetailsEpisodeList() {
        List<JsonEpisodeList> list = null;
        int count = 0;
        if (mEpisodeListData != null) {
            list = mEpisodeListData.getEpisodeList();
            count = list != null ? list.size() : 0;
        }
        if (mDetailsEpisodeListAdpater == null) {
            // A null list is passed through when there is no episode data, and the label is then
            // hidden via a count of 0.
            mDetailsEpisodeListAdpater = new DetailsEpisodeListAdapter(list, mEpisodeListPosition);
            mDetailsEpisodeListAdpater.setOnEpisodeItemClickListener(new DetailsEpisodeListAdapter.OnEpisodeItemClickListener() {

                @Override
                public void onClick(int position, long videoId, int idx) {
                    CntStatistics.clickDetailsEpisode(mVideoId, mVideoIdx);
                    onEpisodeItem(videoId, idx, position);
                }

            });
            if (mDetailsEpisodeListView != null) {
                mDetailsEpisodeListView.setAdapter(mDetailsEpisodeListAdpater);
            }
        } else {
            mDetailsEpisodeListAdpater.setList(list, mEpisodeListPosition);
        }
        updateEpisodeListLabel(count);
    }

    /**
     * Runs only after a login-triggered pause. The player is always resumed, but the pending
     * favorite is replayed only if the user is now logged in.
     */
    private void setFavoriteIfBreak() {
        if (mActivityPausedByLogin) {
            mActivityPausedByLogin = false;
            playerPauseByUserLogin(false);
            if (UserInfoManager.gIsUserLogin) {
                if (mFavoriteTypeBeforeCheckLoginState == FAVORITE_BUTTON_STATE_NOT_FAVORITES) {
                    onVideoFavority();
                } else if (mFavoriteTypeBeforeCheckLoginState == FAVORITE_BUTTON_STATE_FAVORITED) {
                    onFavoriteAlbumButton();
                }
                mFavoriteTypeBeforeCheckLoginState = FAVORITE_BUTTON_STATE_UNKNOWN;
            }
        }
    }

    /**
     * Only a changed state is pushed to the views. The player's favorite icon uses the state
     * directly as its image level.
     */
    private void updateVideoFavorities(int favorities) {
        if (favorities != mVideoFavorities) {
            Log.d(TAG, "updateFavorities: favorities=" + favorities + ", mVideoFavorities=" + mVideoFavorities);
            if (mFavoriteVideoButton != null) {
                mFavoriteVideoButton.setFavorities(favorities);
            }
            if (mPlayerFavorityButton != null) {
                mPlayerFavorityButton.setImageLevel(favorities);
            }
            mVideoFavorities = favorities;
        }
    }

    private void updateAlbumFavorities(int favorities) {
        if (favorities != mEpisodeFavorities) {
            Log.d(TAG, "updateAlbumFavorities: favorities=" + favorities + ", mEpisodeFavorities=" + mEpisodeFavorities);
            if (mFavoriteEpisodeButton != null) {
                mFavoriteEpisodeButton.setFavorities(favorities);
            }
            mEpisodeFavorities = favorities;
        }
    }

    private void updateVideoInfo(JsonDatasVideoDetail jdVideoDetail) {
        mVideoDetailsInfo = jdVideoDetail;
        String videoName = null;
        String videoDesc = null;
        String seriesName = null;
        List<JsonDetailsKeyword> list = null;
        int videoFavorities = FAVORITE_BUTTON_STATE_UNKNOWN;
        int albumFavorities = FAVORITE_BUTTON_STATE_UNKNOWN;
        // With null details, all text is cleared and both favorite states become UNKNOWN.
        if (mVideoDetailsInfo != null) {
            videoName = mVideoDetailsInfo.getVideoName();
            videoDesc = mVideoDetailsInfo.getDesc();
            seriesName = mVideoDetailsInfo.getSeriesName();
            list = mVideoDetailsInfo.getHotTags();
            videoFavorities = mVideoDetailsInfo.getCollected();
            albumFavorities = mVideoDetailsInfo.getAlbumCollected();
        }
        updateVideoFavorities(videoFavorities);
        updateAlbumFavorities(albumFavorities);
        // set the title
        if (TextUtils.isEmpty(videoName)) {
            if (mDetailsTitle != null) {
                mDetailsTitle.setText("");
            }
            if (mPlayerTitle != null) {
                mPlayerTitle.setText("");
            }
        } else {
            if (mDetailsTitle != null) {
                mDetailsTitle.setText(videoName);
            }
            if (mPlayerTitle != null) {
                mPlayerTitle.setText(videoName);
            }
        }
        // set the series name
        if (TextUtils.isEmpty(seriesName)) {
            if (mDetailsInfoName != null) {
                mDetailsInfoName.setText("");
            }
        } else {
            if (mDetailsInfoName != null) {
                mDetailsInfoName.setText(seriesName);
            }
        }
        //set the description.
        if (mDetailsInfoDescription != null) {
            if (!TextUtils.isEmpty(videoDesc)) {
                // The description is rendered as HTML markup.
                Spanned sp = Html.fromHtml(videoDesc);
                mDetailsInfoDescription.setText(sp);
            } else {
                mDetailsInfoDescription.setText("");
            }
        }
        // set the keyword.
        updateDetailsKeywords(list);
    }

    /**
     * Builds the label followed by each non-empty keyword prefixed with four spaces. The label
     * resource must have at least 3 characters, because the first span always covers 0 to 3.
     * Example: a 3-character label plus one keyword "ab" gives length 9, with the second span
     * covering 3 to 9.
     */
    private void updateDetailsKeywords(List<JsonDetailsKeyword> list) {
        if (list != null) {
            int count = list.size();
            String allKeywords = getResources().getString(R.string.string_keyword_label);
            for (int i = 0; i < count; i++) {
                JsonDetailsKeyword item = list.get(i);
                if (item == null) {
                    continue;
                }
                String keyword = item.getName();
                if (!TextUtils.isEmpty(keyword)) {
                    allKeywords += ("    " + keyword);
                }
            }
            int spanLength = allKeywords.length();
            SpannableString sp = new SpannableString(allKeywords);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_lighter_white)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spanLength > 3) {
                sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_tab_text)), 3, spanLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (mDetailsInfoKeyword != null) {
                mDetailsInfoKeyword.setText(sp);
            }
        } else {
            if (mDetailsInfoKeyword != null) {
                mDetailsInfoKeyword.setText("");
            }
        }
    }

    private void updatePlayPauseButton(boolean play) {
        // Level 1 is the paused image and level 0 is the playing image.
        final int level = !play ? 1 : 0;
        if (mPlayButton != null) {
            mPlayButton.setImageLevel(level);
        }
    }

    /**
     * A match needs both videoId and idx. With no match, mEpisodeListPosition keeps its previous
     * value.
     */
    private void updatePositionOfEpisodeList() {
        int count = 0;
        if (mEpisodeListData != null) {
            List<JsonEpisodeList> list = mEpisodeListData.getEpisodeList();
            if (list != null) {
                count = list.size();
                for (int i = 0; i < count; i++) {
                    JsonEpisodeList item = list.get(i);
                    Log.d(TAG, "updatePositionOfEpisodeList: item=" + item);
                    if (item != null) {
                        long videoId = item.getVideoId();
                        int idx = item.getIdx();
                        if (videoId == mVideoId && idx == mVideoIdx) {
                            mEpisodeListPosition = i;
                            break;
                        }
                    }
                }
            }
        }
        Log.d(TAG, "updatePositionOfEpisodeList: count=" + count + ", mEpisodeListPosition=" + mEpisodeListPosition);
    }

    private void setFocus2PlayerContainer() {
        if (!mIsFullScreenMode && mPlayerContainer != null) {
            mPlayerContainer.requestFocus();
        }
    }

    private void setDurationTime(final int duration) {
        mDuration = duration;
        updatePlayerTime();
    }

    private void setCurrentTime(int currentTime) {
        mCurrentTime = currentTime;
        updatePlayerTime();
    }

    private void updatePlayerTime() {
        String currentTime = CntUtils.formatTimeString(mCurrentTime);
        String duration = CntUtils.formatTimeString(mDuration);
        String strTime = currentTime + "/" + duration;
        if (mPlayerTime != null) {
            mPlayerTime.setText(strTime);
        }
        if (mSeekBar != null) {
            // The max is set only when the duration changes, and the progress is then set in the
            // same units.
            if (mSeekBar.getMax() != mDuration) {
                mSeekBar.setMax(mDuration);
            }
            mSeekBar.setProgress(mCurrentTime);
        }
    }

    /**
     * The first press (repeat 0) only snapshots the current time as the seek base and shows the
     * time overlay, without seeking. Each repeat then seeks immediately by the long-press step.
     */
    private void onSeekKeyEvent(KeyEvent event) {
        long keyDownTime = event.getDownTime();
        int repeatCount = event.getRepeatCount();
        if (repeatCount > 0) {
            Log.d(TAG, "onSeekKeyEvent...");
            mKeyEventRepeatCount = repeatCount;
            // true means forward (D-pad right). Any other seek key goes backward.
            boolean direction = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
            playerSeekLongPressed(direction);
        } else {
            mKeyDownTime = keyDownTime;
            mKeyEventRepeatCount = 0;
            mPlayerSeekTime = mCurrentTime;
            showPlayerTimeProgress(true);
        }
    }

    private void playerSeekLongPressed(boolean direction) {
        if (direction) {
            // Clamped at both ends. With duration 60000, seeking forward from 59500 lands on
            // 60000, and seeking backward from 800 lands on 0.
            if (mDuration - REWIND_TIME_LONG_PRESSED > mPlayerSeekTime) {
                mPlayerSeekTime += REWIND_TIME_LONG_PRESSED;
            } else {
                mPlayerSeekTime = mDuration;
            }
        } else {
            if (mPlayerSeekTime > REWIND_TIME_LONG_PRESSED) {
                mPlayerSeekTime -= REWIND_TIME_LONG_PRESSED;
            } else {
                mPlayerSeekTime = 0;
            }
        }
        if (mVideoView != null) {
            mVideoView.seekTo(mPlayerSeekTime);
        }
        showPlayerTimeProgress(true);
    }

    private void playerSeek(boolean direction) {
        if (direction) {
            // Same clamping as the long-press seek, using the 15000 step.
            if (mDuration - REWIND_TIME > mPlayerSeekTime) {
                mPlayerSeekTime += REWIND_TIME;
            } else {
                mPlayerSeekTime = mDuration;
            }
        } else {
            if (mPlayerSeekTime > REWIND_TIME) {
                mPlayerSeekTime -= REWIND_TIME;
            } else {
                mPlayerSeekTime = 0;
            }
        }
        if (mVideoView != null) {
            mVideoView.seekTo(mPlayerSeekTime);
        }
        showPlayerTimeProgress(direction);
    }
}
