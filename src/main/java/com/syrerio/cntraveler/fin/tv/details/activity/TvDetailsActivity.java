/*
 * Runs the TV screen for one video, opened either as a details page with a small embedded player
 * or, for a player intent action, directly in full screen with an episode list passed in. onCreate
 * reads the intent, lays out the player for the chosen mode and calls startToPlayVideo, which
 * requests details, related programs, episodes, hotels and tips and sets up ads. A successful
 * details reply then starts the pre-roll query or the video-file query, and the returned URL goes
 * to startVideoPlay. D-pad routing, delayed hiding of bars and hints, and reactions to network
 * loss share one Handler and a set of pause-reason flags.
 */
package com.syrerio.cntraveler.fin.tv.details.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.adv.ADTools;
import com.syrerio.cntraveler.fin.common.adv.OnSyrerioAdvListener;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvManager;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfo;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.StatisticsHttpRequestRepository;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonBase;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetHotelList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetQueryVideoFile;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetRecommendList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetTips;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetVideoDetail;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetVideoEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonSetCollect;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasGetTips;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasHotelList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasQueryVideoFile;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasRecommendList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasVideoDetail;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonCollectResult;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDetailsKeyword;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.fin.tv.adv.VogueAdvManagerTv;
import com.syrerio.cntraveler.fin.tv.database.PlaybackRecordManager;
import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;
import com.syrerio.cntraveler.fin.tv.details.adapter.CntGridListAdapter;
import com.syrerio.cntraveler.fin.tv.details.adapter.DetailsEpisodeListAdapter;
import com.syrerio.cntraveler.fin.tv.details.adapter.DetailsHotelListAdapter;
import com.syrerio.cntraveler.fin.tv.details.adapter.PlayerEpisodeListAdapter;
import com.syrerio.cntraveler.fin.tv.details.widget.CntFavoriteButton;
import com.syrerio.cntraveler.fin.tv.details.widget.DetailsEpisodeListView;
import com.syrerio.cntraveler.fin.tv.details.widget.PlayerAnimationView;
import com.syrerio.cntraveler.fin.tv.details.widget.PlayerEpisodeListView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.utils.TvDialogUtils;
import com.syrerio.cntraveler.fin.tv.widget.CntBufferingDialog;
import com.syrerio.cntraveler.fin.tv.widget.CntGridView;
import com.syrerio.cntraveler.fin.tv.widget.CntToastImageView;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.DialogUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.LogUtil;
import com.syrerio.cntraveler.service.widget.player.PlayerTimerManager;
import java.util.ArrayList;
import java.util.List;

/**
 * TV details page with an embedded player that can switch to full screen. It also shows episode,
 * relative, hotel, tip and business content, and routes remote-control focus between them.
 *
 * Details and player screen for one video. Most key handlers here claim a press on ACTION_DOWN by
 * storing its down time, and act on ACTION_UP only when the same down time comes back.
 *
 * Details screen for one video: embedded player, episode lists, favorite buttons and D-pad
 * seeking. The current video is identified by the pair mVideoId and mVideoIdx.
 *
 * TV details screen. It holds the player, the episode list and the info, hotel and tip tabs, and
 * drives the flow from network check through URL query to playback.
 *
 * Details screen for one video on TV: player, info, hotel and tip tabs, a related-program grid and
 * a promotion web view. Network results come back through the on* handlers whose names are passed
 * as strings to loadData, so renaming a handler must be matched in every string that names it.
 */
public class TvDetailsActivity extends CntTvBaseActivity {


	private static final String TAG = "TvDetailsActivity";

	/**
	 * Delays in milliseconds used with mHandler: the player bars hide 7 s after being shown, the
	 * full-screen time overlay 3 s after it appears, and the seek-bar hint 2 s after the last
	 * seek.
	 */
	private static final int HIDE_BARS_DELAY_TIME = 7000;
	private static final int PLAYER_TIME_PROGRESS_DELAY = 3000;
	private static final int HIDE_SEEKBAR_HINTS_DELAY = 2000;
	private static final int SEEK_THRESHOLD = 15000;

	/**
	 * Message codes for mHandler. Before each of the three hide messages is sent, any pending copy
	 * is removed, so at most one of each is queued at a time.
	 */
	private static final int MESSAGE_HIDE_BARS_DELAY = 1;
	private static final int MESSAGE_HIDE_PLAYER_TIME_PROGRESS = 2;
	private static final int MESSAGE_HIDE_SEEKBAR_HINTS_DELAY = 3;
	private static final int MESSAGE_UPDATE_PLAYER_TIME = 4;
	private static final int MESSAGE_PAUSE_ADV_COMPLETED = 5;

	/**
	 * Two sets share this block: 0 and 1 choose which favorite is meant (video or album), while 1
	 * and 2 are favorite states, 1 favorited and 2 not. A state is toggled with 3 - state, so 1
	 * becomes 2 and 2 becomes 1.
	 */
	private static final int FAVOURITIES_VIDEO = 0;
	private static final int FAVOURITIES_ALBUM = 1;
	private static final int FAVOURITIES_ALREADY = 1;
	private static final int FAVOURITIES_NOT = 2;

	// Parts of the view components
	private HorizontalScrollView mScroller = null;
	/**
	 * Vertical scroller of the info tab. onDetailsInfoScroll pages it by its own visible height
	 * when up or down is pressed on the info label.
	 */
	private ScrollView mInfoScroller = null;

	// Layout container.
	private RelativeLayout mDetailsContainer = null;
	// Player, contains player video view.
	private RelativeLayout mPlayerContainer = null;
	/**
	 * The player's title and control bars. showPlayerBars shows or hides both together, and while
	 * both are hidden in full screen the video view takes focus and receives D-pad keys.
	 */
	private RelativeLayout mPlayerTitleBar = null;
	private RelativeLayout mPlayerControlBar = null;
	/**
	 * Full-screen episode overlay. Its visibility decides how the video view's key listener treats
	 * D-pad keys, and while it is VISIBLE the Back key only closes it.
	 */
	private RelativeLayout mPlayerEpisodeListContainer = null;

	/**
	 * Column holding the tabs and the related grid. It is visible only in the small-player layout,
	 * and its left offset is part of the scroll target used to bring the grid on screen.
	 */
	private RelativeLayout mRightContainer = null;
	private RelativeLayout mHotelListContainer = null;
	private RelativeLayout mHotelIndicatorContainer = null;
	private RelativeLayout mRelativeContainer = null;
	/**
	 * Promotion panel. It is shown only while mIsBusinessMode is set and the player is not full
	 * screen.
	 */
	private RelativeLayout mBusinessContainer = null;
	private LinearLayout mTabsLabelContainer = null;

	// Player buttons
	private CntFavoriteButton mFavoriteVideoButton = null;
	private CntFavoriteButton mFavoriteEpisodeButton = null;
	/**
	 * Related-program grid. It reports when focus sits at its left edge, which
	 * isRelativesEdgeLeftkeyEvent uses to send focus back to the tabs.
	 */
	private CntGridView mRelativeGridLayout = null;
	private CntBufferingDialog mBufferingDialog = null;
	private CntToastImageView mToastImageView = null;
	private DetailsEpisodeListView mDetailsEpisodeListView = null;
	private PlayerEpisodeListView mPlayerEpisodeList = null;
	// The selected tab.
	private TextView mSelectedTab = null;

	private TextView mDetailsTitle = null;
	private TextView mPlayerTitle = null;
	private TextView mDetailsInfoName = null;
	private TextView mDetailsInfoKeyword = null;
	private TextView mDetailsInfoDescription = null;
	private TextView mDetailsEpisodeLabel = null;

	private TextView mDetailsInfoTabLabel = null;
	private TextView mDetailsHotelTabLabel = null;
	private TextView mDetailsTipTabLabel = null;
	/**
	 * Small time label under the player, rewritten on each timer tick; mPlayerFullScreenTime is
	 * the larger overlay that appears in full screen while seeking with the D-pad.
	 */
	private TextView mPlayerTime = null;
	/**
	 * Time hint placed above the seek-bar thumb after a user seek; showSeekbarHints positions it
	 * and a delayed message hides it after 2 s.
	 */
	private TextView mSeekBarHints = null;
	private TextView mPlayerFullScreenTime = null;

	/**
	 * Underline under the focused tab label. moveUnderline slides it by translation, and it is
	 * hidden whenever focus moves to the small player or the related grid.
	 */
	private ImageView mTabsUnderlineView = null;
	/**
	 * Player favorite image whose level is the video favorite state, 1 favorited or 2 not.
	 */
	private ImageView mPlayerFavorityButton = null;
	/**
	 * Play/pause image whose level is 0 while playing and 1 while paused, as set by
	 * updatePlayPauseButton.
	 */
	private ImageView mPlayButton = null;
	private ImageView mNextButton = null;
	private ImageView mEpisodeButton = null;
	private ImageView mHotelIndicatorView = null;
	private ImageView mTabLeftDivider = null;
	private ImageView mTabRightDivider = null;

	private SeekBar mSeekBar = null;

	private ListView mHotelListView = null;
	// Adapters
	private CntGridListAdapter mRelativesListAdapter = null;
	private PlayerEpisodeListAdapter mPlayerEpisodeListAdapter = null;
	private DetailsEpisodeListAdapter mDetailsEpisodeListAdpater = null;
	private DetailsHotelListAdapter mDetailsHotelListAdapter = null;
	/**
	 * Tips page and promotion page. Both are released with destroy() in destroyView.
	 */
	private WebView mTipWebView = null;
	private WebView mBusinessWebView = null;
	// The video view to play.
	// Video player components
	private SyrerioPlayerView mVideoView = null;
	/**
	 * Notification overlay on the player. It is shown only while the small player has focus and is
	 * re-evaluated one second after a video or pre-roll ad starts.
	 */
	private PlayerAnimationView mNotifyView = null;

	/**
	 * First ad of the last promotion reply that carried a non-empty web-view URL. Its id is passed
	 * along when a link inside the promotion page is followed.
	 */
	private AdInfo mPromotionAdInfo = null;

	/**
	 * True while the player fills the screen. updatePlayerLayoutParams reads it to choose sizes,
	 * focus rules and the key listener, and dispatchKeyEvent skips all details-page key routing
	 * while it is set.
	 */
	private boolean mIsFullScreenMode = false;
	/**
	 * Set when opened through the player action. Then Back never leaves full screen, the
	 * details-page statistic is not sent, and the episode list comes from the intent instead of a
	 * request.
	 */
	private boolean mStartWithPlayerMode = false;
	/**
	 * Last known network state. changePlayerStateAfterNetworkStateChanged compares it with the
	 * live state so that only transitions pause or restart playback.
	 */
	private boolean mIsNetworkAvailable = false;
	/**
	 * True from onPreAdvShown until onPreAdvCompletion. While set, pause and resume requests go to
	 * the ad manager instead of the video view, and requests to show the player bars are ignored.
	 */
	private boolean mIsPreAdvShown = false;
	private boolean mIsPlayerSeek = true;
	/**
	 * Set and cleared by the player's buffering-start and buffering-end info events. It brings the
	 * buffering view back when the time overlay hides and when the player enters full screen.
	 */
	private boolean mIsBuffering = false;
	/**
	 * Set when onCreate runs offline. The next reconnection clears it and starts the current video
	 * from the beginning.
	 */
	private boolean mPlayerStartWithoutNetwork = false;
	/**
	 * True while the page is scrolled so that the related grid is on screen and the player is out
	 * of view; a pre-roll or a newly prepared video is then paused at once.
	 */
	private boolean mPlayerScrollOutOfScreen = false;
	/**
	 * Records that the player or pre-roll was paused because the page scrolled away, so scrolling
	 * back resumes only what was paused that way.
	 */
	private boolean mPlayerPausedAfterScrollOutOfScreen = false;
	/**
	 * True when the current video was chosen from the loaded episode list (next, list item).
	 * getVideoInfo then redraws that list instead of requesting it again; a related-program click
	 * clears it so the new video's list is fetched.
	 */
	private boolean mIsCurrentEpisodeList = false;
	/**
	 * Set when the network drop paused a playing video, so reconnection resumes it with
	 * onPlayPause.
	 */
	private boolean mIsPlayerPausedAfterNetworkInavailable = false;
	/**
	 * Set when playback could not start offline, either in startToPlayVideo or after a file URL
	 * arrived while offline; reconnection then starts playback.
	 */
	private boolean mNetworkInavailableCausePlayerNotStart = false;
	/**
	 * Remembers that a pre-roll ad closed the full-screen episode overlay, so it is reopened when
	 * the ad completes.
	 */
	private boolean mPreAdvHidePlayerEpisodeList = false;
	/**
	 * Set before leaving for the login page or the uuid check; setFavoriteIfBreak acts only while
	 * it is set and clears it.
	 */
	private boolean mActivityPausedByLogin = false;
	private boolean mPlayerPausedByUserLogin = false;
	/**
	 * True while a promotion page is loaded; the business panel follows it in small mode and is
	 * hidden in full screen.
	 */
	private boolean mIsBusinessMode = false;
	/**
	 * Records that a promotion action paused the player or pre-roll, so the matching resume call
	 * restarts it and onPrepared keeps a newly ready video paused.
	 */
	private boolean mPlayerPausedByPromotionAction = false;

	/**
	 * Index of the tab last passed to switchTabs, 0 info, 1 hotel, 2 tips. setLabelSelection
	 * clears the selected state of the label at this index before selecting the new one.
	 */
	private int mCurrentTabIndex = 0;
	/**
	 * The value -1 marks that no episode list position has been set yet.
	 * -1 means the current video has not been found in the episode list yet.
	 * -1 means no position in the episode list yet. startToPlayEpisodeNext then begins at entry 0.
	 * -1 means no episode is selected. getEpisodeList uses the list only when this is within
	 * 0..size-1.
	 */
	private int mEpisodeListPosition = -1;
	private int mVideoIdx = 0;
	// backup video index when network status change
	private int mBackedVideoIdx = 0;
	/**
	 * Id and index of the last video-file query. The reply handlers use these, not mVideoId and
	 * mVideoIdx, to retry over HTTPS and to report errors for the video actually queried.
	 */
	private int mQueryVideoIdx = 0;

	/**
	 * Playback position in milliseconds, set from the timer manager on each tick and reset to 0 by
	 * stopCurrentPlay.
	 */
	private int mCurrentTime = 0;
	/**
	 * Repeat count of the last left/right key-down in full screen. A non-zero value means the
	 * press was held, so the key-up adds no 15 s step.
	 */
	private int mKeyEventRepeatCount = 0;
	/**
	 * Target position in milliseconds for D-pad seeking. A fresh press starts it from
	 * mCurrentTime, then it moves in 15 s or 1 s steps and is kept within 0..mDuration.
	 */
	private int mPlayerSeekTime = 0;
	/**
	 * Length of the current video in milliseconds, from the player on prepare; it is also the seek
	 * bar's maximum.
	 */
	private int mDuration = 0;
	/**
	 * Favourite state starts as not favourited until it is set otherwise.
	 * Favorite states are 1 or 2 and start at 2. Only 1 is reported to statistics as true. The
	 * Pendding fields hold the requested state until the server answers with code 1.
	 */
	private int mVideoFavorities = FAVOURITIES_NOT;
	private int mEpisodeFavorities = FAVOURITIES_NOT;
	private int mVideoFavoritiesPendding = FAVOURITIES_NOT;
	private int mEpisodeFavoritiesPendding = FAVOURITIES_NOT;
	/**
	 * Which favorite (0 video, 1 album) was asked for before the login check. setFavoriteIfBreak
	 * sends that request once login is confirmed and then stores 2, which matches neither.
	 */
	private int mFavoriteTypeBeforeCheckLoginState = FAVOURITIES_NOT;

	private long mVideoId = 0;
	// backup video id when network status change
	private long mBackedVideoId = 0;
	private long mQueryVideoId = 0;

	/**
	 * Down time of the key press claimed by the related-grid left handler, the small-player down
	 * handler or the full-screen seek; a key-up acts only when its down time equals this value.
	 */
	private long mKeyDownTime = 0;
	/**
	 * Separate down times for the tab, episode-list, hotel and info handlers, so a press claimed
	 * by one handler is not completed by another.
	 */
	private long mTipsKeyDownTime = 0;
	private long mTipsVKeyDownTime = 0;
	private long mEpisodesKeyDownTime = 0;
	private long mHotelKeyDownTime = 0;
	private long mDetailsInfoKeyDownTime = 0;

	/**
	 * Playable URL from the last successful video-file query, cleared by stopCurrentPlay.
	 * onPlayPause treats an empty value as meaning no file has been fetched yet for this video.
	 */
	private String mVideoUrl = null;
	/**
	 * Request URL of the last video-file query, used only to look up the host address for error
	 * statistics.
	 */
	private String mQueryVideoFileUrl = null;
	
	// Adv manager class and episode list class
	private VogueAdvManagerTv mAdvManager = null;
	/**
	 * Shared timer that drives the per-second time updates and supplies played and buffered times
	 * for the stop statistic.
	 */
	private PlayerTimerManager mTimerManager = null;

	/**
	 * Last details reply; savePlaybackRecord takes the episode name from it and adds image and
	 * user only when it is present.
	 */
	private JsonDatasVideoDetail mVideoDetailsInfo = null;
	/**
	 * Episode list from the intent or from the network, null until one arrives. Both episode
	 * views, the next button and the playback-record image read it.
	 */
	private JsonDatasEpisodeList mEpisodeListData = null;

	/**
	 * An empty subclass, so the web views get the default WebChromeClient behaviour.
	 * Empty subclass; the WebView gets the default chrome behaviour.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {};

	// Web views stay on their page: every url load is only logged and consumed
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			Log.d(TAG, "shouldOverrideUrlLoading: url=" + url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "onPageStarted: url=" + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (view != null) {
				Log.d(TAG, "onPageFinished: view=" + view + ", url=" + url);
			}
		}
	};

	/**
	 * Back is consumed in two stages: first it closes the full-screen episode overlay, then it
	 * leaves full screen, which quitFullScreen refuses when the screen was opened in player mode.
	 * Only when neither applies does the activity handle Back normally.
	 */
	@Override
	public void onBackPressed() {
        if (hidePlayerEpisodeList()) {
        	return;
        }

		if (quitFullScreen()) {
			return;
		}

		super.onBackPressed();
	}

	/**
	 * In full screen every key goes to the default dispatch, so the video view's key listener
	 * handles it. Otherwise the helpers below are tried in turn and the first that claims the
	 * event stops it; each helper also checks which view has focus.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mIsFullScreenMode) {
			return super.dispatchKeyEvent(event);
		}
		
		Log.d(TAG, "dispatchKeyEvent: event=" + event);

		if (isTipsLabelRightKeyEvent(event)) {
			return true;
		}
		
		if (isRelativesEdgeLeftkeyEvent(event)) {
			return true;
		}
		
		if (isDetailsPlayerContainerDownKeyEvent(event)) {
			return true;
		}
		
		if (isDetailsEpisodeListRightKeyEvent(event)) {
			return true;
		}
		
		if (isHotelListTabUpDownKeyEvent(event)) {
			return true;
		}

		if (isDetailsInfoTabUpDownKeyEvent(event)) {
			return true;
		}
		
		if (isTipsLabelUpDownKeyEvent(event)) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * getIntentInfo must run before updatePlayerLayoutParams, which lays out the player for the
	 * mode the intent chose. Offline, only the info requests are issued and a dialog is shown;
	 * mPlayerStartWithoutNetwork lets the next reconnection start playback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsNetworkAvailable = CntUtils.isNetworkConnected(this);
		mTimerManager = PlayerTimerManager.getInstance();

		setContentView(R.layout.activity_details_tv);

		getIntentInfo();

		if (!mStartWithPlayerMode) {
			CntStatistics.openDetailsPage(mVideoId, mVideoIdx);
		}

		updatePlayerLayoutParams();

		if (mIsNetworkAvailable) {
			startToPlayVideo(mVideoId, mVideoIdx);
		} else {
			mPlayerStartWithoutNetwork = true;
			getVideoInfo();
			Log.d(TAG, "onCreate: start without network, just try to load infos.");
			showNetworkErrorDialog();
		}
	}

	/**
	 * Returning from the login page lands here, so setFavoriteIfBreak first resumes the player and
	 * completes a favorite request that was waiting on login; a pre-roll ad is then resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume...");
		setFavoriteIfBreak();
		if (mIsPreAdvShown && mAdvManager != null) {
			mAdvManager.preAdvResume(false);
		}
	}

	/**
	 * Playback and ad layouts are stopped here only when the activity is finishing; an ordinary
	 * pause leaves the player as it is.
	 */
	@Override
	protected void onPause() {
		super.onPause();

        Log.d(TAG, "onPause...");

		if (isFinishing()) {
        	Log.d(TAG, "onPause: finishing...");
			stopCurrentPlay();
			stopAdvManager();
			finish();
		}
	}

	@Override
	protected void onTvDialogConfirmed() {
		super.onTvDialogConfirmed();
	}

	@Override
	protected void initView() {
		initDetailsView();
		initPlayerView();
	}

    /**
     * Runs the delayed UI work on the thread that created it. Messages arriving after finish() are
     * ignored. When the time overlay hides while buffering is still in progress, the buffering
     * view is brought back in its place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (!isFinishing()) {
				switch (msg.what) {
				case MESSAGE_UPDATE_PLAYER_TIME:
					if (mTimerManager != null) {
						int currentTime = mTimerManager.getCurrentTime();
						setCurrentTime(currentTime);
					}
					break;
				case MESSAGE_HIDE_PLAYER_TIME_PROGRESS:
					showPlayerTimeProgress(false);
					if (mIsBuffering) {
						showBufferingView(true);
					}
					break;
				case MESSAGE_HIDE_BARS_DELAY:
					showPlayerBarsDelay(false);
					break;
				case MESSAGE_HIDE_SEEKBAR_HINTS_DELAY:
					showSeekbarHints(false);
					break;
				case MESSAGE_PAUSE_ADV_COMPLETED:
					onPlayPause();
					break;
				default:
					break;
				}
        	}

            super.handleMessage(msg);
        }
    };

	/**
	 * These sizes are computed once, when the class is first loaded, from Globals.gScreenScale, so
	 * the scale must be set before this activity class is touched; later changes to it are not
	 * picked up. The cast truncates: at scale 1.5, 121 * 1.5 = 181.5 becomes 181, and at 0.667,
	 * 121 * 0.667 = 80.7 becomes 80.
	 * These sizes are computed once, when the class is initialized, by multiplying a design-pixel
	 * value by Globals.gScreenScale and truncating to int. So gScreenScale must already hold its
	 * final value by then, because later changes are not seen. With a scale of 1.5, 121 becomes
	 * 181 (181.5 truncated).
	 */
	private static final int DETAILS_FAVORITE_WIDTH = (int) (121 * Globals.gScreenScale);
	private static final int DETAILS_FAVORITE_HEIGHT = (int) (113 * Globals.gScreenScale);
	private static final int DETAILS_FAVORITE_LEFT_MARGIN = (int) (60 * Globals.gScreenScale);
	private static final int DETAILS_FAVORITE_TOP_MARGIN = (int) (156 * Globals.gScreenScale);
	private static final int DETAILS_FAVORITE_VERTICAL_MARGIN = (int) (20 * Globals.gScreenScale);

	private static final int DETAILS_TITLE_LEFT_MARGIN = (int) (190 * Globals.gScreenScale);
	private static final int DETAILS_TITLE_TOP_MARGIN = (int) (78 * Globals.gScreenScale);

	private static final int DETAILS_EPISODE_LIST_CONTAINER_HEIGHT = (int) (283 * Globals.gScreenScale);
	private static final int DETAILS_EPISODE_LIST_CONTAINER_LEFT_MARGIN = (int) (187 * Globals.gScreenScale);
	private static final int DETAILS_EPISODE_LIST_CONTAINER_TOP_MARGIN = (int) (735 * Globals.gScreenScale);
	private static final int DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN = (int) (16 * Globals.gScreenScale);
	private static final int DETAILS_EPISODE_LABEL_TOP_MARGIN = (int) (16 * Globals.gScreenScale);
	private static final int DETAILS_EPISODE_LIST_TOP_MARGIN = (int) (70 * Globals.gScreenScale);

	private static final int DETAILS_TABS_CONTAINER_WIDTH = (int) (433 * Globals.gScreenScale);
	private static final int DETAILS_INFO_TAB_LABEL_WIDTH = (int) (103 * Globals.gScreenScale);
	private static final int DETAILS_INFO_LABEL_LEFT_MARGIN = (int) (32 * Globals.gScreenScale);
	private static final int DETAILS_TAB_DIVIDER_WIDTH = (int) (5 * Globals.gScreenScale);
	private static final int DETAILS_TAB_DIVIDER_HEIGHT = (int) (32 * Globals.gScreenScale);
	private static final int DETAILS_HOTEL_TAB_LABEL_WIDTH = (int) (130 * Globals.gScreenScale);
	private static final int DETAILS_TIP_TAB_LABEL_LEFT_MARGIN = (int) (40 * Globals.gScreenScale);
	private static final int DETAILS_TAB_UNDERLINE_WIDTH = (int) (118 * Globals.gScreenScale);
	private static final int DETAILS_TAB_UNDERLINE_HEIGHT = (int) (16 * Globals.gScreenScale);

	private static final int DETAILS_TAB_CONTENT_CONTAINER_TOP_MARGIN = (int) (28 * Globals.gScreenScale);
	private static final int DETAILS_TAB_CONTENT_CONTAINER_HEIGHT = (int) (864 * Globals.gScreenScale);

	private static final int HOTEL_INDICATOR_CONTAINER_HEIGHT = (int) (61 * Globals.gScreenScale);
	private static final int HOTEL_INDICATOR_WIDTH = (int) (33 * Globals.gScreenScale);
	private static final int HOTEL_INDICATOR_HEIGHT = (int) (19 * Globals.gScreenScale);

	private static final int DETAILS_INFO_NAME_TOP_MARGIN = (int) (26 * Globals.gScreenScale);
	private static final int DETAILS_INFO_NAME_LEFT_MARGIN = (int) (17 * Globals.gScreenScale);
	private static final int DETAILS_INFO_KEYWORD_TOP_MARGIN = (int) (28 * Globals.gScreenScale);
	private static final int DETAILS_INFO_DESCRIPTION_TOP_MARGIN = (int) (20 * Globals.gScreenScale);
	private static final int DETAILS_INFO_DESCRIPTION_LEFT_MARGIN = (int) (22 * Globals.gScreenScale);

	private static final int DETAILS_BUFFERING_DIALOG_WIDTH = (int) (612 * Globals.gScreenScale);
	private static final int DETAILS_BUFFERING_DIALOG_HEIGHT = (int) (312 * Globals.gScreenScale);
	private static final int DETAILS_BUFFERING_DIALOG_TOP_MARGIN = (int) (300 * Globals.gScreenScale);

	private static final int DETAILS_TOAST_IMAGE_WIDTH = (int) (447 * Globals.gScreenScale);
	private static final int DETAILS_TOAST_IMAGE_HEIGHT = (int) (245 * Globals.gScreenScale);

	private static final int DETAILS_BUSINESS_CONTAINER_WIDTH = (int) (170 * Globals.gScreenScale);
	private static final int DETAILS_BUSINESS_CONTAINER_HEIGHT = (int) (450 * Globals.gScreenScale);
	private static final int DETAILS_BUSINESS_CONTAINER_LEFT_MARGIN = (int) (24 * Globals.gScreenScale);
	private static final int DETAILS_BUSINESS_CONTAINER_TOP_MARGIN = (int) (420 * Globals.gScreenScale);

	private static final int PLAYER_TITLE_BAR_HEIGHT = (int) (131 * Globals.gScreenScale);
	private static final int PLAYER_TITLE_HEIGHT = (int) (82 * Globals.gScreenScale);
	private static final int PLAYER_FAVORITY_WIDTH_HEIGHT = (int) (106 * Globals.gScreenScale);
	private static final int PLAYER_FAVORITY_RIGHT_MARGIN = (int) (183 * Globals.gScreenScale);
	private static final int PLAYER_FAVORITY_TOP_MARGIN = (int) (20 * Globals.gScreenScale);
	private static final int PLAYER_CONTROL_BAR_CONTAINER_HEIGHT = (int) (220 * Globals.gScreenScale);
	private static final int PLAYER_CONTROL_BAR_HEIGHT = (int) (195 * Globals.gScreenScale);
	private static final int PLAYER_TIME_LEFT_MARGIN = (int) (33 * Globals.gScreenScale);
	private static final int PLAYER_PLAY_BUTTON_WIDTH_HEIGHT = (int) (114 * Globals.gScreenScale);
	private static final int PLAYER_BUTTON_WIDTH_HEIGHT = (int) (93 * Globals.gScreenScale);
	private static final int PLAYER_BUTTON_HORIZONTAL_MARGIN = (int) (55 * Globals.gScreenScale);
	private static final int PLAYER_SEEKBAR_THUMB_WIDTH_HEIGHT = (int) (59 * Globals.gScreenScale);
	private static final int PLAYER_SEEKBAR_THUMB_OFFSET = (int) (6 * Globals.gScreenScale);
	private static final int PLAYER_SEEKBAR_HINTS_WIDTH = (int) (134 * Globals.gScreenScale);
	private static final int PLAYER_SEEKBAR_HINTS_HEIGHT = (int) (68 * Globals.gScreenScale);

	private static final int PLAYER_CONTAINER_WIDTH = (int) (1100 * Globals.gScreenScale);
	private static final int PLAYER_CONTAINER_HEIGHT = (int) (628 * Globals.gScreenScale);
	private static final int PLAYER_CONTAINER_LEFT_MARGIN = (int) (155 * Globals.gScreenScale);
	private static final int PLAYER_CONTAINER_TOP_MARGIN = (int) (131 * Globals.gScreenScale);
	private static final int PLAYER_WIDTH = (int) (1036 * Globals.gScreenScale);
	private static final int PLAYER_HEIGHT = (int) (583 * Globals.gScreenScale);
	private static final int PLAYER_LEFT_MARGIN = (int) (35 * Globals.gScreenScale);
	private static final int PLAYER_TOP_MARGIN = (int) (23 * Globals.gScreenScale);

	private static final int PLAYER_EPISODE_LIST_WIDTH = (int) (1230 * Globals.gScreenScale);
	private static final int PLAYER_EPISODE_LIST_HEIGHT = (int) (860 * Globals.gScreenScale);
	private static final int PLAYER_EPISODE_LIST_TOP_MARGIN = (int) (90 * Globals.gScreenScale);

	private static final float DETAILS_TITLE_SIZE = 42 * Globals.gScreenScale;
	// font size
	private static final float DETAILS_EPISODE_LABEL_SIZE = 34 * Globals.gScreenScale;
	private static final float DETAILS_LABEL_TEXT_SIZE = 36 * Globals.gScreenScale;
	private static final float DETAILS_INFO_KEYWORD_SIZE = 28 * Globals.gScreenScale;
	private static final float DETAILS_INFO_DESCRIPTION_SIZE = 26 * Globals.gScreenScale;
	private static final float PLAYER_HINTS_SIZE = 30 * Globals.gScreenScale;
	private static final float PLAYER_FULLSCREEN_TIME_SIZE = 55 * Globals.gScreenScale;


	/**
	 * Tears down in a fixed order: pending messages first, so no delayed hide runs against
	 * released views, then containers, custom widgets, adapters, web views, the player, the ad
	 * layout and the timer. Fields are set to null afterwards, and much of the code above checks
	 * these fields for null before use.
	 */
	@Override
	protected void destroyView() {
		super.destroyView();

		if (mHandler != null) {
			mHandler.removeMessages(MESSAGE_HIDE_BARS_DELAY);
			mHandler.removeMessages(MESSAGE_HIDE_PLAYER_TIME_PROGRESS);
			mHandler.removeMessages(MESSAGE_HIDE_SEEKBAR_HINTS_DELAY);
			mHandler.removeMessages(MESSAGE_HIDE_SEEKBAR_HINTS_DELAY);
			mHandler.removeMessages(MESSAGE_PAUSE_ADV_COMPLETED);
			mHandler = null;
		}

		if (mScroller != null) {
			mScroller.removeAllViews();
			mScroller = null;
		}

		if (mInfoScroller != null) {
			mInfoScroller.removeAllViews();
			mInfoScroller = null;
		}

		if (mDetailsContainer != null) {
			mDetailsContainer.removeAllViews();
			mDetailsContainer = null;
		}

		if (mPlayerContainer != null) {
			mPlayerContainer.removeAllViews();
			mPlayerContainer = null;
		}

		if (mPlayerTitleBar != null) {
			mPlayerTitleBar.removeAllViews();
			mPlayerTitleBar = null;
		}

		if (mPlayerControlBar != null) {
			mPlayerControlBar.removeAllViews();
			mPlayerControlBar = null;
		}

		if (mPlayerEpisodeListContainer != null) {
			mPlayerEpisodeListContainer.removeAllViews();
			mPlayerEpisodeListContainer = null;
		}

		if (mRightContainer != null) {
			mRightContainer.removeAllViews();
			mRightContainer = null;
		}

		if (mHotelListContainer != null) {
			mHotelListContainer.removeAllViews();
			mHotelListContainer = null;
		}

		if (mHotelIndicatorContainer != null) {
			mHotelIndicatorContainer.removeAllViews();
			mHotelIndicatorContainer = null;
		}

		if (mRelativeContainer != null) {
			mRelativeContainer.removeAllViews();
			mRelativeContainer = null;
		}

		if (mBusinessContainer != null) {
			mBusinessContainer.removeAllViews();
			mBusinessContainer = null;
		}

		if (mTabsLabelContainer != null) {
			mTabsLabelContainer.removeAllViews();
			mTabsLabelContainer = null;
		}

		if (mFavoriteVideoButton != null) {
			mFavoriteVideoButton.onDestroy();
			mFavoriteVideoButton = null;
		}

		if (mFavoriteEpisodeButton != null) {
			mFavoriteEpisodeButton.onDestroy();
			mFavoriteEpisodeButton = null;
		}

		if (mRelativeGridLayout != null) {
			mRelativeGridLayout.ondestroy();
			mRelativeGridLayout = null;
		}

		if (mBufferingDialog != null) {
			mBufferingDialog.onDestroy();
			mBufferingDialog = null;
		}

		if (mToastImageView != null) {
			mToastImageView.onDestroy();
			mToastImageView = null;
		}

		if (mDetailsEpisodeListView != null) {
			mDetailsEpisodeListView.onDestroy();
			mDetailsEpisodeListView = null;
		}

		if (mPlayerEpisodeList != null) {
			mPlayerEpisodeList.onDestroy();
			mPlayerEpisodeList = null;
		}

		mSelectedTab = null;

		mDetailsTitle = null;
		mPlayerTitle = null;
		mDetailsInfoName = null;
		mDetailsInfoKeyword = null;
		mDetailsInfoDescription = null;
		mDetailsEpisodeLabel = null;

		mDetailsInfoTabLabel = null;
		mDetailsHotelTabLabel = null;
		mDetailsTipTabLabel = null;

		mPlayerTime = null;
		mSeekBarHints = null;
		mPlayerFullScreenTime = null;

		if (mTabsUnderlineView != null) {
			mTabsUnderlineView.setBackgroundResource(0);
			mTabsUnderlineView = null;
		}

		if (mPlayerFavorityButton != null) {
			mPlayerFavorityButton.setImageResource(0);
			mPlayerFavorityButton = null;
		}

		if (mPlayButton != null) {
			mPlayButton.setImageResource(0);
			mPlayButton = null;
		}

		if (mNextButton != null) {
			mNextButton.setBackgroundResource(0);
			mNextButton = null;
		}

		if (mEpisodeButton != null) {
			mEpisodeButton.setBackgroundResource(0);
			mEpisodeButton = null;
		}

		if (mHotelIndicatorView != null) {
			mHotelIndicatorView.setBackgroundResource(0);
			mHotelIndicatorView = null;
		}

		mSeekBar = null;
		mHotelListView = null;

		if (mRelativesListAdapter != null) {
			mRelativesListAdapter.onDestroy();
			mRelativesListAdapter = null;
		}

		if (mPlayerEpisodeListAdapter != null) {
			mPlayerEpisodeListAdapter.onDestroy();
			mPlayerEpisodeListAdapter = null;
		}

		if (mDetailsEpisodeListAdpater != null) {
			mDetailsEpisodeListAdpater.onDestroy();
			mDetailsEpisodeListAdpater = null;
		}

		if (mDetailsHotelListAdapter != null) {
			mDetailsHotelListAdapter.onDestroy();
			mDetailsHotelListAdapter = null;
		}

		// destroy() releases each WebView; both fields are then set to null whether or not they
		// held a view.
		if (mTipWebView != null)
			mTipWebView.destroy();
		if (mBusinessWebView != null)
			mBusinessWebView.destroy();
		mTipWebView = null;
		mBusinessWebView = null;

		if (mVideoView != null) {
			mVideoView.onDestory();
			mVideoView = null;
		}

		if (mNotifyView != null) {
			mNotifyView.onDestroy();
			mNotifyView = null;
		}

		mPromotionAdInfo = null;
		mVideoUrl = null;
		mQueryVideoFileUrl = null;

		// Releases the shared ad layout bound to this activity's video view before dropping the
		// reference.
		if (mAdvManager != null) {
			mAdvManager.destroyAdvLayout();
			mAdvManager = null;
		}

		if (mTimerManager != null) {
			mTimerManager.stopTimer();
			mTimerManager = null;
		}

		mVideoDetailsInfo = null;
		mEpisodeListData = null;

		mWebChromeClient = null;
		mWebViewClient = null;
	}

	/**
	 * After the base handling, applies the player and ad reaction to the new network state.
	 */
	@Override
	protected void notifyNetworkStateChanged() {
		super.notifyNetworkStateChanged();
		changePlayerStateAfterNetworkStateChanged();
	}

	@Override
	protected void showWebView(int pageRsId, String pgGroup,
			boolean isADPageRsId) {
		super.showWebView(pageRsId, pgGroup, isADPageRsId);
	}

	/**
	 * Claims DPAD_RIGHT only on the rightmost visible tab label, checked in the order tips, hotel,
	 * info. On the matching key-up focus moves to the related grid and the page scrolls to it. For
	 * example, with the tips tab hidden and the hotel label focused, the down is stored here and
	 * its up calls changeFocusToRelativeGrid.
	 */
	private boolean isTipsLabelRightKeyEvent(KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (action == KeyEvent.ACTION_DOWN) {
				if (mDetailsTipTabLabel.getVisibility() == View.VISIBLE) {
					if (mDetailsTipTabLabel.hasFocus()) {
						ret = true;
						mTipsKeyDownTime = event.getDownTime();
					}
				} else if (mDetailsHotelTabLabel.getVisibility() == View.VISIBLE) {
					if (mDetailsHotelTabLabel.hasFocus()) {
						ret = true;
						mTipsKeyDownTime = event.getDownTime();
					}
				} else if (mDetailsInfoTabLabel.getVisibility() == View.VISIBLE) {
					if (mDetailsInfoTabLabel.hasFocus()) {
						ret = true;
						mTipsKeyDownTime = event.getDownTime();
					}
				}
			} else if (action == KeyEvent.ACTION_UP) {
				if (mTipsKeyDownTime == event.getDownTime()) {
					mTipsKeyDownTime = 0;
					changeFocusToRelativeGrid();
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * True only in full screen when the control bar, the title bar and the episode list are all
	 * GONE; in that case it also moves focus to the video view. Outside full screen it returns
	 * false without touching focus.
	 */
	private boolean shouldVideoViewHasFocus() {
		boolean ret = false;
		if (mIsFullScreenMode) {
			if (mPlayerControlBar != null
					&& mPlayerControlBar.getVisibility() == View.GONE) {
				if (mPlayerTitleBar != null
						&& mPlayerTitleBar.getVisibility() == View.GONE) {
					if (mPlayerEpisodeList != null
							&& mPlayerEpisodeList.getVisibility() == View.GONE) {
						ret = true;
					}
				}
			}

			Log.d("TvDetailsActivity", "shouldVideoViewHasFocus: focus=" + ret);

			if (ret && mVideoView != null) {
				mVideoView.requestFocus();
			}
		}

		return ret;
	}

	/**
	 * While the tips label has focus, up and down do not move focus. On the matching key-up a
	 * javascript: URL calls the page's scrollUp() or scrollDown() in the tips web view, which has
	 * an effect only if the loaded page defines those functions.
	 */
	private boolean isTipsLabelUpDownKeyEvent(KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		boolean isUp = (keyCode == KeyEvent.KEYCODE_DPAD_UP) ? true : false;
		boolean isDown = (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ? true : false;

		if (isUp || isDown) {
			if (action == KeyEvent.ACTION_DOWN) {
				if (mDetailsTipTabLabel.hasFocus()) {
					ret = true;
					mTipsVKeyDownTime = event.getDownTime();
				} else {
					ret = false;
				}
			} else if (action == KeyEvent.ACTION_UP) {
				if (mTipsVKeyDownTime == event.getDownTime()) {
					ret = true;
					String js = null;
					if (isUp) {
						js = "javascript:" + "scrollUp();";
					} else if (isDown) {
						js = "javascript:" + "scrollDown();";
					}

					Log.d("TvDetailsActivity", "isTipsLabelUpDownKeyEvent: " + js);

					if (mTipWebView != null)
						mTipWebView.loadUrl(js);

					mTipsVKeyDownTime = 0;
				}
			}
		}
		return ret;
	}

	/**
	 * When the grid reports focus at its left edge, left returns focus to the rightmost visible
	 * tab label and scrolls the page back to the start, which also resumes a player that was
	 * paused by scrolling away.
	 */
	private boolean isRelativesEdgeLeftkeyEvent(KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (action == KeyEvent.ACTION_DOWN) {
				if (mRelativeGridLayout != null
						&& mRelativeGridLayout.reatchLeftFocus()) {
					mKeyDownTime = event.getDownTime();
					ret = true;
				}
			} else if (action == KeyEvent.ACTION_UP) {
				if (mKeyDownTime == event.getDownTime()) {
					mKeyDownTime = 0;
					ret = true;

					if (mDetailsTipTabLabel != null
							&& mDetailsTipTabLabel.getVisibility() == View.VISIBLE) {
						mDetailsTipTabLabel.requestFocus();
					} else if (mDetailsHotelTabLabel != null
							&& mDetailsHotelTabLabel.getVisibility() == View.VISIBLE) {
						mDetailsHotelTabLabel.requestFocus();
					} else if (mDetailsInfoTabLabel != null
						&& mDetailsInfoTabLabel.getVisibility() == View.VISIBLE) {
						mDetailsInfoTabLabel.requestFocus();
					}
					scrollToRelativeContainer(false);
				}
			}
		}

		return ret;
	}

	/**
	 * Down from the small player is handled here so that focus lands on the episode item at
	 * mEpisodeListPosition, the video being played, rather than wherever the default focus search
	 * would go.
	 */
	private boolean isDetailsPlayerContainerDownKeyEvent(KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (!mIsFullScreenMode && mPlayerContainer != null
				&& mPlayerContainer.hasFocus()) {
			if (action == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					mKeyDownTime = event.getDownTime();
					ret = true;
				}
			} else if (action == KeyEvent.ACTION_UP) {
				if (mKeyDownTime == event.getDownTime()) {
					ret = true;
					mKeyDownTime = 0;

					if (mDetailsEpisodeListView != null) {
						mDetailsEpisodeListView
								.setCurrentFocused(mEpisodeListPosition);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Right at the right edge of the details episode list jumps to the info tab label.
	 */
	private boolean isDetailsEpisodeListRightKeyEvent(KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		long downTime = event.getDownTime();

		if (mDetailsEpisodeListView != null
				&& mDetailsEpisodeListView.hasFocus()
				&& mDetailsEpisodeListView.isFocusRightEdge()
				&& (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {

			if (action == KeyEvent.ACTION_DOWN) {
				ret = true;
				mEpisodesKeyDownTime = downTime;
			} else if (action == KeyEvent.ACTION_UP) {
				if (mEpisodesKeyDownTime == downTime) {
					ret = true;
					mEpisodesKeyDownTime = 0;

					if (mDetailsInfoTabLabel != null) {
						mDetailsInfoTabLabel.requestFocus();
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Unlike the tips handler, scrolling happens on key-down, so a held key scrolls once per
	 * repeated down event; the key-up only clears the stored down time. Focus never leaves the
	 * hotel label.
	 */
	private boolean isHotelListTabUpDownKeyEvent(KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		long downTime = event.getDownTime();
		boolean isUp = (keyCode == KeyEvent.KEYCODE_DPAD_UP) ? true : false;
		boolean isDown = (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ? true : false;

		if (mDetailsHotelTabLabel != null
				&& mDetailsHotelTabLabel.hasFocus()
				&& (isUp || isDown)) {
			if (action == KeyEvent.ACTION_DOWN) {
				ret = true;
				mHotelKeyDownTime = downTime;
				onHotelListScroll(isUp ? true : false);
			} else if (action == KeyEvent.ACTION_UP) {
				if (mHotelKeyDownTime == downTime) {
					ret = true;
					mHotelKeyDownTime = 0;
				}
			}
		}

		return ret;
	}

	/**
	 * Same pattern as the hotel handler for the info tab: every down, including repeats, pages the
	 * info scroller, and focus stays on the label.
	 */
	private boolean isDetailsInfoTabUpDownKeyEvent(KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		long downTime = event.getDownTime();
		boolean isUp = (keyCode == KeyEvent.KEYCODE_DPAD_UP) ? true : false;
		boolean isDown = (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ? true : false;

		if (mDetailsInfoTabLabel != null
				&& mDetailsInfoTabLabel.hasFocus()
				&& (isUp || isDown)) {
			if (action == KeyEvent.ACTION_DOWN) {
				ret = true;
				mDetailsInfoKeyDownTime = downTime;
				onDetailsInfoScroll(isUp ? true : false);
			} else if (action == KeyEvent.ACTION_UP) {
				if (mDetailsInfoKeyDownTime == downTime) {
					ret = true;
					mDetailsInfoKeyDownTime = 0;
				}
			}
		}

		return ret;
	}

	/**
	 * Reads vid and vidx with fixed defaults and picks the mode from the intent action by
	 * substring: a details action starts in the small player, a player action starts full screen
	 * with the position and episode list taken from the extras. The action must be non-null; an
	 * action matching neither keeps the field defaults.
	 */
	private void getIntentInfo() {
		Intent intent = getIntent();
		String action = intent.getAction();
		mVideoId = intent.getLongExtra("vid", 134995L);
		mVideoIdx = intent.getIntExtra("vidx", 1);

		if (action.contains("com.syrerio.cnt.fin.intent.action.details.")) {
			mIsFullScreenMode = false;
			mStartWithPlayerMode = false;
		} else if (action.contains("com.syrerio.cnt.fin.intent.action.player.")) {
			mIsFullScreenMode = true;
			mStartWithPlayerMode = true;

			// Must be set before getEpisodeList, which uses it to pick the video to play from the
			// passed list.
			mEpisodeListPosition = intent.getIntExtra("position", 0);

			ArrayList<Parcelable> videoDetailList = intent
					.getParcelableArrayListExtra("videoList");
			getEpisodeList(videoDetailList);
		}
	}


    /**
     * Finds and sizes the details views with the scaled constants, sets the D-pad neighbours among
     * favorite buttons, small player, episode list and tab labels, and configures both web views.
     * Focusing a tab label is what switches the tab content.
     */
    private void initDetailsView() {
        mScroller = (HorizontalScrollView) findViewById(R.id.details_scroll_id);
        mDetailsContainer = (RelativeLayout) findViewById(R.id.details_container_id);
        mFavoriteVideoButton = (CntFavoriteButton) findViewById(R.id.details_favorite_video_button_id);
        RelativeLayout.LayoutParams favoriteVideoParams = (RelativeLayout.LayoutParams) mFavoriteVideoButton.getLayoutParams();
        favoriteVideoParams.width = DETAILS_FAVORITE_WIDTH;
        favoriteVideoParams.height = DETAILS_FAVORITE_HEIGHT;
        favoriteVideoParams.leftMargin = DETAILS_FAVORITE_LEFT_MARGIN;
        favoriteVideoParams.topMargin = DETAILS_FAVORITE_TOP_MARGIN;
        mFavoriteVideoButton.setLayoutParams(favoriteVideoParams);
        mFavoriteVideoButton.setlabelResource(R.string.string_episode_favorite);
        mFavoriteVideoButton.setImageResource(R.drawable.level_details_favorite_video_button_tv);
        mFavoriteVideoButton.setNextFocusDownId(R.id.details_favorite_episode_button_id);
        // Left and up point back to the button itself, so those keys leave focus here; right goes
        // to the small player.
        mFavoriteVideoButton.setNextFocusLeftId(R.id.details_favorite_video_button_id);
        mFavoriteVideoButton.setNextFocusUpId(R.id.details_favorite_video_button_id);
        mFavoriteVideoButton.setNextFocusRightId(R.id.details_player_container_id);
        mFavoriteVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CntUtils.isNetworkConnected(TvDetailsActivity.this)) {
                    // The statistic records whether this click adds a favorite (state 2, not
                    // favorited); the request itself waits for a login check.
                    CntStatistics.clickDetailsVideoFavorite(
                            mVideoFavorities == FAVOURITIES_NOT, mVideoId, mVideoIdx);
                    checkLoginStateBeforFavorite(FAVOURITIES_VIDEO);
                } else {
                    TvDetailsActivity.this.showNetworkErrorDialog();
                }
            }
        });

        mFavoriteEpisodeButton = (CntFavoriteButton) findViewById(R.id.details_favorite_episode_button_id);
        RelativeLayout.LayoutParams favoriteEpisodeParams = (RelativeLayout.LayoutParams) mFavoriteEpisodeButton.getLayoutParams();
        favoriteEpisodeParams.width = DETAILS_FAVORITE_WIDTH;
        favoriteEpisodeParams.height = DETAILS_FAVORITE_HEIGHT;
        favoriteEpisodeParams.topMargin = DETAILS_FAVORITE_VERTICAL_MARGIN;
        mFavoriteEpisodeButton.setLayoutParams(favoriteEpisodeParams);
        mFavoriteEpisodeButton.setlabelResource(R.string.string_album_favorite);
        mFavoriteEpisodeButton.setImageResource(R.drawable.level_details_favorite_episode_button_tv);
        mFavoriteEpisodeButton.setNextFocusDownId(R.id.details_favorite_episode_button_id);
        mFavoriteEpisodeButton.setNextFocusLeftId(R.id.details_favorite_episode_button_id);
        mFavoriteEpisodeButton.setNextFocusUpId(R.id.details_favorite_video_button_id);
        mFavoriteEpisodeButton.setNextFocusRightId(R.id.details_player_container_id);
        mFavoriteEpisodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CntUtils.isNetworkConnected(TvDetailsActivity.this)) {
                    CntStatistics.clickDetailsAlbumFavorite(
                            mEpisodeFavorities == FAVOURITIES_NOT, mVideoId, mVideoIdx);
                    checkLoginStateBeforFavorite(FAVOURITIES_ALBUM);
                } else {
                    TvDetailsActivity.this.showNetworkErrorDialog();
                }
            }
        });


        // init title, episode list and tabs
        mDetailsTitle = (TextView) findViewById(R.id.details_title_id);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mDetailsTitle.getLayoutParams();
        titleParams.leftMargin = DETAILS_TITLE_LEFT_MARGIN;
        titleParams.topMargin = DETAILS_TITLE_TOP_MARGIN;
        mDetailsTitle.setLayoutParams(titleParams);
        mDetailsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_TITLE_SIZE);

        RelativeLayout episodeListContainer = (RelativeLayout) findViewById(R.id.details_episode_list_container_id);
        RelativeLayout.LayoutParams episodeListContainerParams = (RelativeLayout.LayoutParams) episodeListContainer.getLayoutParams();
        episodeListContainerParams.width = PLAYER_WIDTH;
        episodeListContainerParams.height = DETAILS_EPISODE_LIST_CONTAINER_HEIGHT;
        episodeListContainerParams.leftMargin = DETAILS_EPISODE_LIST_CONTAINER_LEFT_MARGIN;
        episodeListContainerParams.topMargin = DETAILS_EPISODE_LIST_CONTAINER_TOP_MARGIN;
        episodeListContainer.setLayoutParams(episodeListContainerParams);

        mDetailsEpisodeLabel = (TextView) findViewById(R.id.details_episode_list_label_id);
        RelativeLayout.LayoutParams episodeLabelParams = (RelativeLayout.LayoutParams) mDetailsEpisodeLabel.getLayoutParams();
        episodeLabelParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        episodeLabelParams.topMargin = DETAILS_EPISODE_LABEL_TOP_MARGIN;
        mDetailsEpisodeLabel.setLayoutParams(episodeLabelParams);
        mDetailsEpisodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_EPISODE_LABEL_SIZE);

        mDetailsEpisodeListView = (DetailsEpisodeListView) findViewById(R.id.details_episode_list_id);
        RelativeLayout.LayoutParams episodeListParams = (RelativeLayout.LayoutParams) mDetailsEpisodeListView.getLayoutParams();
        episodeListParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        episodeListParams.rightMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        episodeListParams.topMargin = DETAILS_EPISODE_LIST_TOP_MARGIN;
        mDetailsEpisodeListView.setLayoutParams(episodeListParams);
        mDetailsEpisodeListView.setNextFocusRightId(R.id.details_tab_info_id);

        mRightContainer = (RelativeLayout) findViewById(R.id.details_right_container_id);

        RelativeLayout tabsContainer = (RelativeLayout) findViewById(R.id.details_tabs_container_id);
        RelativeLayout.LayoutParams tabsContainerParams = (RelativeLayout.LayoutParams) tabsContainer.getLayoutParams();
        tabsContainerParams.width = DETAILS_TABS_CONTAINER_WIDTH;
        tabsContainerParams.topMargin = DETAILS_TITLE_TOP_MARGIN;
        tabsContainer.setLayoutParams(tabsContainerParams);

        mTabsLabelContainer = (LinearLayout) findViewById(R.id.details_tabs_id);
        mDetailsInfoTabLabel = (TextView) findViewById(R.id.details_tab_info_id);
        LinearLayout.LayoutParams infoTabParams = (LinearLayout.LayoutParams) mDetailsInfoTabLabel.getLayoutParams();
        infoTabParams.width = DETAILS_INFO_TAB_LABEL_WIDTH;
        infoTabParams.leftMargin = DETAILS_INFO_LABEL_LEFT_MARGIN;
        mDetailsInfoTabLabel.setLayoutParams(infoTabParams);
        mDetailsInfoTabLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_LABEL_TEXT_SIZE);
        // Up and down point to the label itself so focus stays; isDetailsInfoTabUpDownKeyEvent
        // turns those keys into scrolling instead.
        mDetailsInfoTabLabel.setNextFocusLeftId(R.id.details_player_container_id);
        mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_hotel_id);
        mDetailsInfoTabLabel.setNextFocusUpId(R.id.details_tab_info_id);
        mDetailsInfoTabLabel.setNextFocusDownId(R.id.details_tab_info_id);
        mDetailsInfoTabLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("TvDetailsActivity", "onFocusChange: hasFocus=" + hasFocus + ", containerFocus=" + mTabsLabelContainer.hasFocus());
                // Only gaining focus acts: the tab content is swapped and the underline slides
                // under this label.
                if (hasFocus) {
                    showInfoTab();
                    moveUnderline((TextView) v);
                }
            }
        });

        ImageView leftDivider = (ImageView) findViewById(R.id.details_tab_left_divider_id);
        LinearLayout.LayoutParams leftDividerParams = (LinearLayout.LayoutParams) leftDivider.getLayoutParams();
        leftDividerParams.width = DETAILS_TAB_DIVIDER_WIDTH;
        leftDividerParams.height = DETAILS_TAB_DIVIDER_HEIGHT;
        leftDivider.setLayoutParams(leftDividerParams);

        mDetailsHotelTabLabel = (TextView) findViewById(R.id.details_tab_hotel_id);
        LinearLayout.LayoutParams hotelTabParams = (LinearLayout.LayoutParams) mDetailsHotelTabLabel.getLayoutParams();
        hotelTabParams.width = DETAILS_HOTEL_TAB_LABEL_WIDTH;
        mDetailsHotelTabLabel.setLayoutParams(hotelTabParams);
        mDetailsHotelTabLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_LABEL_TEXT_SIZE);
        mDetailsHotelTabLabel.setNextFocusLeftId(R.id.details_tab_info_id);
        mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
        mDetailsHotelTabLabel.setNextFocusUpId(R.id.details_tab_hotel_id);
        mDetailsHotelTabLabel.setNextFocusDownId(R.id.details_tab_hotel_id);
        mDetailsHotelTabLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("TvDetailsActivity", "onFocusChange: hasFocus=" + hasFocus + ", containerFocus=" + mTabsLabelContainer.hasFocus());
                if (hasFocus) {
                    showHotelTab();
                    moveUnderline((TextView) v);
                }
            }
        });

        mTabRightDivider = (ImageView) findViewById(R.id.details_tab_right_divider_id);
        LinearLayout.LayoutParams rightDividerParams = (LinearLayout.LayoutParams) mTabRightDivider.getLayoutParams();
        rightDividerParams.width = DETAILS_TAB_DIVIDER_WIDTH;
        rightDividerParams.height = DETAILS_TAB_DIVIDER_HEIGHT;
        mTabRightDivider.setLayoutParams(rightDividerParams);

        mDetailsTipTabLabel = (TextView) findViewById(R.id.details_tab_tip_id);
        LinearLayout.LayoutParams tipTabParams = (LinearLayout.LayoutParams) mDetailsTipTabLabel.getLayoutParams();
        tipTabParams.leftMargin = DETAILS_TIP_TAB_LABEL_LEFT_MARGIN;
        mDetailsTipTabLabel.setLayoutParams(tipTabParams);
        mDetailsTipTabLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_LABEL_TEXT_SIZE);
        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_hotel_id);
        mDetailsTipTabLabel.setNextFocusUpId(R.id.details_tab_tip_id);
        mDetailsTipTabLabel.setNextFocusDownId(R.id.details_tab_tip_id);
        mDetailsTipTabLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("TvDetailsActivity", "onFocusChange: hasFocus=" + hasFocus + ", containerFocus=" + mTabsLabelContainer.hasFocus());
                if (hasFocus) {
                    showTipTab();
                    moveUnderline((TextView) v);
                }
            }
        });

        mTabsUnderlineView = (ImageView) findViewById(R.id.details_tab_underline_id);
        RelativeLayout.LayoutParams underlineParams = (RelativeLayout.LayoutParams) mTabsUnderlineView.getLayoutParams();
        underlineParams.width = DETAILS_TAB_UNDERLINE_WIDTH;
        underlineParams.height = DETAILS_TAB_UNDERLINE_HEIGHT;
        mTabsUnderlineView.setLayoutParams(underlineParams);

        // init tab content views
        RelativeLayout contentContainer = (RelativeLayout) findViewById(R.id.details_content_container_id);
        RelativeLayout.LayoutParams contentContainerParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        contentContainerParams.height = DETAILS_TAB_CONTENT_CONTAINER_HEIGHT;
        contentContainerParams.topMargin = DETAILS_TAB_CONTENT_CONTAINER_TOP_MARGIN;
        contentContainerParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        contentContainer.setLayoutParams(contentContainerParams);

        // init info tab content views
        mInfoScroller = (ScrollView) findViewById(R.id.details_info_scroller_id);
        mDetailsInfoName = (TextView) findViewById(R.id.details_video_tag_id);
        LinearLayout.LayoutParams infoNameParams = (LinearLayout.LayoutParams) mDetailsInfoName.getLayoutParams();
        infoNameParams.topMargin = DETAILS_INFO_NAME_TOP_MARGIN;
        infoNameParams.leftMargin = DETAILS_INFO_NAME_LEFT_MARGIN;
        infoNameParams.rightMargin = DETAILS_INFO_NAME_LEFT_MARGIN;
        mDetailsInfoName.setLayoutParams(infoNameParams);
        mDetailsInfoName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_EPISODE_LABEL_SIZE);

        mDetailsInfoKeyword = (TextView) findViewById(R.id.details_video_keywords_id);
        LinearLayout.LayoutParams infoKeywordParams = (LinearLayout.LayoutParams) mDetailsInfoKeyword.getLayoutParams();
        infoKeywordParams.topMargin = DETAILS_INFO_KEYWORD_TOP_MARGIN;
        infoKeywordParams.leftMargin = DETAILS_INFO_NAME_LEFT_MARGIN;
        infoKeywordParams.rightMargin = DETAILS_INFO_NAME_LEFT_MARGIN;
        mDetailsInfoKeyword.setLayoutParams(infoKeywordParams);
        mDetailsInfoKeyword.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_INFO_KEYWORD_SIZE);

        mDetailsInfoDescription = (TextView) findViewById(R.id.details_video_description_id);
        LinearLayout.LayoutParams infoDescriptionParams = (LinearLayout.LayoutParams) mDetailsInfoDescription.getLayoutParams();
        infoDescriptionParams.topMargin = DETAILS_INFO_DESCRIPTION_TOP_MARGIN;
        infoDescriptionParams.leftMargin = DETAILS_INFO_DESCRIPTION_LEFT_MARGIN;
        infoDescriptionParams.rightMargin = DETAILS_INFO_DESCRIPTION_LEFT_MARGIN;
        mDetailsInfoDescription.setLayoutParams(infoDescriptionParams);
        mDetailsInfoDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_INFO_DESCRIPTION_SIZE);
        mDetailsInfoDescription.setLineSpacing(0.0f, 1.25f);

        // init hotel tab content views
        mHotelListContainer = (RelativeLayout) findViewById(R.id.details_hotel_list_container_id);

        mHotelIndicatorContainer = (RelativeLayout) findViewById(R.id.details_hotel_list_indicator_id);
        RelativeLayout.LayoutParams hotelIndicatorContainerParams = (RelativeLayout.LayoutParams) mHotelIndicatorContainer.getLayoutParams();
        hotelIndicatorContainerParams.height = HOTEL_INDICATOR_CONTAINER_HEIGHT;
        mHotelIndicatorContainer.setLayoutParams(hotelIndicatorContainerParams);

        mHotelIndicatorView = (ImageView) findViewById(R.id.details_hotel_list_indicator_image_id);
        RelativeLayout.LayoutParams hotelIndicatorParams = (RelativeLayout.LayoutParams) mHotelIndicatorView.getLayoutParams();
        hotelIndicatorParams.width = HOTEL_INDICATOR_WIDTH;
        hotelIndicatorParams.height = HOTEL_INDICATOR_HEIGHT;
        mHotelIndicatorView.setLayoutParams(hotelIndicatorParams);

        mHotelListView = (ListView) findViewById(R.id.details_hotel_list_id);

        // init tip tab content views
        mTipWebView = (WebView) findViewById(R.id.details_tips_webview_id);
        WebSettings tipSettings = mTipWebView.getSettings();
        tipSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // JavaScript is needed for the scrollUp() and scrollDown() calls made from
        // isTipsLabelUpDownKeyEvent. Caching is off, so each load fetches the page again.
        tipSettings.setJavaScriptEnabled(true);
        tipSettings.setSupportZoom(false);
        tipSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        tipSettings.setUseWideViewPort(true);
        tipSettings.setLoadWithOverviewMode(true);
        mTipWebView.setWebViewClient(mWebViewClient);
        mTipWebView.setWebChromeClient(mWebChromeClient);
        mTipWebView.setVerticalScrollBarEnabled(false);
        mTipWebView.setHorizontalScrollBarEnabled(false);
        // transparent background
        mTipWebView.setBackgroundColor(0);

        // init relative video layout
        mRelativeContainer = (RelativeLayout) findViewById(R.id.details_relatives_container_id);
        TextView relativesLabel = (TextView) findViewById(R.id.details_relatives_label_id);
        RelativeLayout.LayoutParams relativesLabelParams = (RelativeLayout.LayoutParams) relativesLabel.getLayoutParams();
        relativesLabelParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        relativesLabelParams.topMargin = DETAILS_TITLE_TOP_MARGIN;
        relativesLabel.setLayoutParams(relativesLabelParams);
        relativesLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_LABEL_TEXT_SIZE);

        mRelativeGridLayout = (CntGridView) findViewById(R.id.details_relatives_grid_id);
        RelativeLayout.LayoutParams relativeGridParams = (RelativeLayout.LayoutParams) mRelativeGridLayout.getLayoutParams();
        relativeGridParams.height = DETAILS_TAB_CONTENT_CONTAINER_HEIGHT;
        relativeGridParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        relativeGridParams.topMargin = DETAILS_INFO_NAME_TOP_MARGIN;
        mRelativeGridLayout.setLayoutParams(relativeGridParams);


        // init buffering dialog
        mBufferingDialog = (CntBufferingDialog) findViewById(R.id.details_buffering_dialog_id);
        RelativeLayout.LayoutParams bufferingDialogParams = (RelativeLayout.LayoutParams) mBufferingDialog.getLayoutParams();
        bufferingDialogParams.width = DETAILS_BUFFERING_DIALOG_WIDTH;
        bufferingDialogParams.height = DETAILS_BUFFERING_DIALOG_HEIGHT;
        bufferingDialogParams.topMargin = DETAILS_BUFFERING_DIALOG_TOP_MARGIN;
        mBufferingDialog.setLayoutParams(bufferingDialogParams);

        mToastImageView = (CntToastImageView) findViewById(R.id.details_favority_notify_id);
        RelativeLayout.LayoutParams toastImageParams = (RelativeLayout.LayoutParams) mToastImageView.getLayoutParams();
        toastImageParams.width = DETAILS_TOAST_IMAGE_WIDTH;
        toastImageParams.height = DETAILS_TOAST_IMAGE_HEIGHT;
        mToastImageView.setLayoutParams(toastImageParams);

        // Selects the info tab before any label has focus, so the info content is what shows
        // first; this also sends the info-tab statistic at startup.
        showInfoTab();

        mBusinessContainer = (RelativeLayout) findViewById(R.id.details_business_container_id);
        RelativeLayout.LayoutParams businessContainerParams = (RelativeLayout.LayoutParams) mBusinessContainer.getLayoutParams();
        businessContainerParams.width = DETAILS_BUSINESS_CONTAINER_WIDTH;
        businessContainerParams.height = DETAILS_BUSINESS_CONTAINER_HEIGHT;
        businessContainerParams.leftMargin = DETAILS_BUSINESS_CONTAINER_LEFT_MARGIN;
        businessContainerParams.topMargin = DETAILS_BUSINESS_CONTAINER_TOP_MARGIN;
        mBusinessContainer.setLayoutParams(businessContainerParams);
        mBusinessWebView = (WebView) findViewById(R.id.details_business_webview_id);
        WebSettings businessSettings = mBusinessWebView.getSettings();
        businessSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        businessSettings.setJavaScriptEnabled(true);
        businessSettings.setSupportZoom(false);
        businessSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        businessSettings.setUseWideViewPort(true);
        businessSettings.setLoadWithOverviewMode(true);
        mBusinessWebView.setVerticalScrollBarEnabled(false);
        // Links inside the promotion page never navigate the view. When a promotion ad is known,
        // the URL is handed to ADTools.goToSyreRio together with that ad's id.
        mBusinessWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("TvDetailsActivity", "shouldOverrideUrlLoading: url="+url);
                if (mPromotionAdInfo != null) {
                    ADTools.goToSyreRio(
                            mPromotionAdInfo.getAdId(), url, TvDetailsActivity.this);
                }
                return true;
            }

        });
        // The panel shows a selected state while its web view has focus, but only while the panel
        // is visible.
        mBusinessWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ((mBusinessContainer != null && mBusinessContainer.getVisibility() == View.VISIBLE)) {
                    mBusinessContainer.setSelected(hasFocus);
                }
            }
        });
    }


	private void initPlayerView() {
		mPlayerContainer = (RelativeLayout)findViewById(R.id.details_player_container_id);
		mPlayerContainer.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Clicking the small player switches to full screen; the notification is disabled
				// first so it does not linger over the enlarged player.
				if(null != mNotifyView) mNotifyView.disableNotification();
				onFullScreen();
			}
        	
        });
        // Focus on the small player shows the notification, hides the tab underline and scrolls
        // the page back to the start. The scroll-out flags are cleared here, so a player that was
        // paused by scrolling away is not resumed by this path.
        mPlayerContainer.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(null != mNotifyView) mNotifyView.showNotification(! mIsFullScreenMode && hasFocus);

				if (!mIsFullScreenMode && null != mTabsUnderlineView) {
					mTabsUnderlineView.setVisibility(View.GONE);
				}
				
				if (hasFocus && ! mIsFullScreenMode && null != mScroller) {
					//reset scroll out of screen flags.
					mPlayerPausedAfterScrollOutOfScreen = false;
					mPlayerScrollOutOfScreen = false;

					// Posted to the scroller's queue, so the scroll runs after the current focus
					// change finishes.
					mScroller.post(new Runnable(){

						@Override
						public void run() {
							mScroller.smoothScrollTo(0, 0);
						}
						
					});					
				}
			}
        	
        });

		mVideoView = (SyrerioPlayerView)findViewById(R.id.player_video_view_id);
		
		mPlayerTitleBar = (RelativeLayout)findViewById(R.id.player_titlebar_id);
		RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams)mPlayerTitleBar.getLayoutParams();
		layoutParams.height = PLAYER_TITLE_BAR_HEIGHT;
		mPlayerTitleBar.setLayoutParams(layoutParams);
		
		mPlayerTitle = (TextView)findViewById(R.id.player_title_id);
		mPlayerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_EPISODE_LABEL_SIZE);
		layoutParams =
				(RelativeLayout.LayoutParams)mPlayerTitle.getLayoutParams();
		layoutParams.height = PLAYER_TITLE_HEIGHT;
		mPlayerTitle.setLayoutParams(layoutParams);
		
		mPlayerFavorityButton = (ImageView)findViewById(R.id.player_favority_button_id);
		layoutParams = 
			(RelativeLayout.LayoutParams)mPlayerFavorityButton.getLayoutParams();
		layoutParams.width = PLAYER_FAVORITY_WIDTH_HEIGHT;
		layoutParams.height = PLAYER_FAVORITY_WIDTH_HEIGHT;
		layoutParams.rightMargin = PLAYER_FAVORITY_RIGHT_MARGIN;
		layoutParams.topMargin = PLAYER_FAVORITY_TOP_MARGIN;
		mPlayerFavorityButton.setLayoutParams(layoutParams);
		// Same video favorite flow as the details button but without the click statistic; in full
		// screen the statistic is sent with the server reply in onVideoFavoriteResult instead.
		mPlayerFavorityButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (CntUtils.isNetworkConnected(TvDetailsActivity.this)) {
					checkLoginStateBeforFavorite(FAVOURITIES_VIDEO);
				} else {
					showNetworkErrorDialog();
				}
			}
			
		});
		
		mPlayerControlBar = (RelativeLayout) findViewById(R.id.player_controlbar_container_id);
		layoutParams =
			(RelativeLayout.LayoutParams)mPlayerControlBar.getLayoutParams();
		layoutParams.height = PLAYER_CONTROL_BAR_CONTAINER_HEIGHT;
		mPlayerControlBar.setLayoutParams(layoutParams);
		
		RelativeLayout playerControlBar = (RelativeLayout)findViewById(R.id.player_controlbar_id);
		layoutParams =
			(RelativeLayout.LayoutParams)playerControlBar.getLayoutParams();
		layoutParams.height = PLAYER_CONTROL_BAR_HEIGHT;
		playerControlBar.setLayoutParams(layoutParams);
		
		mPlayerTime = (TextView)findViewById(R.id.player_time_id);
		mPlayerTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_LABEL_TEXT_SIZE);
		layoutParams =
			(RelativeLayout.LayoutParams)mPlayerTime.getLayoutParams();
		layoutParams.leftMargin = PLAYER_TIME_LEFT_MARGIN;
		mPlayerTime.setLayoutParams(layoutParams);

		mPlayButton = (ImageView)findViewById(R.id.player_play_button_id);
		layoutParams =
			(RelativeLayout.LayoutParams)mPlayButton.getLayoutParams();
		layoutParams.width = PLAYER_PLAY_BUTTON_WIDTH_HEIGHT;
		layoutParams.height = PLAYER_PLAY_BUTTON_WIDTH_HEIGHT;
		mPlayButton.setLayoutParams(layoutParams);
        // The statistic is taken before toggling, so it reports a pause only when the video was
        // playing at the click.
        mPlayButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				sendPlayButtonStatistics();
				onPlayPause();				
			}
        	
        });
        
        mNextButton = (ImageView)findViewById(R.id.player_next_button_id);
        layoutParams =
        	(RelativeLayout.LayoutParams)mNextButton.getLayoutParams();
        layoutParams.width = PLAYER_BUTTON_WIDTH_HEIGHT;
		layoutParams.height = PLAYER_BUTTON_WIDTH_HEIGHT;
		layoutParams.leftMargin = PLAYER_BUTTON_HORIZONTAL_MARGIN;
		mNextButton.setLayoutParams(layoutParams);
        mNextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onPlayNext();
			}
        	
        });
        
        mEpisodeButton = (ImageView)findViewById(R.id.player_episode_button_id);
        layoutParams =
        	(RelativeLayout.LayoutParams)mEpisodeButton.getLayoutParams();
        layoutParams.width = PLAYER_BUTTON_WIDTH_HEIGHT;
		layoutParams.height = PLAYER_BUTTON_WIDTH_HEIGHT;
		layoutParams.rightMargin = PLAYER_BUTTON_HORIZONTAL_MARGIN;
		mEpisodeButton.setLayoutParams(layoutParams);
		mEpisodeButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onEpisode();
			}
			
		});
		
		mSeekBar = (SeekBar)findViewById(R.id.player_seekbar_id);
		setSeekbarThumb();
		layoutParams =
			(RelativeLayout.LayoutParams)mSeekBar.getLayoutParams();
		layoutParams.height = PLAYER_SEEKBAR_THUMB_WIDTH_HEIGHT;
		mSeekBar.setLayoutParams(layoutParams);
		// Only user changes seek the video. Progress set by updatePlayerTime arrives with fromUser
		// false and is ignored, so timer ticks never cause a seek.
		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.d("TvDetailsActivity", "onStopTrackingTouch...");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.d("TvDetailsActivity", "onStartTrackingTouch...");				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					showPlayerBarsDelay(true);	
					if (null != mVideoView) {
						mVideoView.seekTo(progress);
					}
					showSeekbarHints(true);
				}				
			}
			
		});
		
		mSeekBarHints = (TextView)findViewById(R.id.player_seek_hints_id);
		mSeekBarHints.setTextSize(TypedValue.COMPLEX_UNIT_PX, PLAYER_HINTS_SIZE);
		RelativeLayout.LayoutParams hintLayoutParams =
			(RelativeLayout.LayoutParams)mSeekBarHints.getLayoutParams();
		hintLayoutParams.width = PLAYER_SEEKBAR_HINTS_WIDTH;
		hintLayoutParams.height = PLAYER_SEEKBAR_HINTS_HEIGHT;
		mSeekBarHints.setLayoutParams(hintLayoutParams);
		
		mPlayerFullScreenTime = (TextView)findViewById(R.id.player_fullscreen_time_id);
		mPlayerFullScreenTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, PLAYER_FULLSCREEN_TIME_SIZE);

		mPlayerEpisodeListContainer = (RelativeLayout)findViewById(R.id.player_episode_list_container_id);
		mPlayerEpisodeList = (PlayerEpisodeListView)findViewById(R.id.player_episode_list_id);
		layoutParams =
			(RelativeLayout.LayoutParams)mPlayerEpisodeList.getLayoutParams();
		layoutParams.width = PLAYER_EPISODE_LIST_WIDTH;
		layoutParams.height = PLAYER_EPISODE_LIST_HEIGHT;
		layoutParams.topMargin = PLAYER_EPISODE_LIST_TOP_MARGIN;
		mPlayerEpisodeList.setLayoutParams(layoutParams);
		
		mNotifyView = (PlayerAnimationView) findViewById(R.id.player_fullscreen_notify_id);
		layoutParams =
			(RelativeLayout.LayoutParams)mNotifyView.getLayoutParams();
		layoutParams.width = PLAYER_WIDTH;
		layoutParams.height = PLAYER_HEIGHT;
		layoutParams.leftMargin = PLAYER_LEFT_MARGIN;
		layoutParams.topMargin = PLAYER_TOP_MARGIN;
		mNotifyView.setLayoutParams(layoutParams);
	}
	
	/**
	 * Does nothing unless Globals.gHasAdv is set. The ad manager is a shared instance fetched once
	 * and bound to mVideoView; both listeners and the layout mode are set again on every call,
	 * which happens on each startToPlayVideo while online.
	 */
	private void initAdv() {
		if (Globals.gHasAdv) {
			if (null == mAdvManager) {
				mAdvManager = VogueAdvManagerTv.getInstance();
				mAdvManager.initAdvLayout(mVideoView);
			}

			mAdvManager.setOnAdvListener(new OnSyrerioAdvListener(){

				// After the pre-roll ends, the video file is queried for the current ids, the
				// episode overlay that the ad closed is reopened, and in full screen the bars
				// return for 7 s.
				@Override
				public void onPreAdvCompletion() {
					mIsPreAdvShown = false;
					queryVideoFile(mVideoId, mVideoIdx);
					
					if (mPreAdvHidePlayerEpisodeList) {
						showPlayerEpisodeList();
						mPreAdvHidePlayerEpisodeList = false;
					}
					
					if (mIsFullScreenMode) {
						showPlayerBarsDelay(true);
					}
				}
				
				@Override
				public void onPreAdvShown() {
					if(null != mNotifyView) {						
						mNotifyView.showNotification(false);
						mNotifyView.postDelayed(new Runnable(){

							@Override
							public void run() {
								if(null != mPlayerContainer) mNotifyView.showNotification(mPlayerContainer.hasFocus() && ! mIsFullScreenMode);
							}							
						}, 1000);
					}
					mIsPreAdvShown = true;
					showPlayerBarsDelay(false);
					mPreAdvHidePlayerEpisodeList = hidePlayerEpisodeList();

					if (mPlayerScrollOutOfScreen) {
						mAdvManager.preAdvPause(false);
						mPlayerPausedAfterScrollOutOfScreen = true;
					}					
				}

				@Override
				public void onCornerAdvCompletion() {					
				}

				@Override
				public void onCornerAdvShown() {					
				}
				
				// Goes through mHandler, so onPlayPause runs on the handler's thread and is
				// skipped once the activity is finishing; it resumes the paused video.
				@Override
				public void onPauseAdvCompletion() {
					if (null != mHandler) {
						mHandler.sendEmptyMessage(MESSAGE_PAUSE_ADV_COMPLETED);
					}
				}
				
				@Override
				public void onPauseAdvShown() {					
				}

				@Override
				public void showPlayerBanner(int bannerType, String url) {					
				}

				@Override
				public void onCornerAdvAction(boolean isActionDown) {					
				}
				
			});

			mAdvManager.setOnPromotionAdvListener(new SyrerioAdvManager.OnPromotionAdvListener(){

				@Override
				public void onAdvInfo(AdInfoList advInfo) {
					onPromotionInfo(advInfo);					
				}
				
			});
		
			mAdvManager.updateLayout(mIsFullScreenMode);
		}
	}	

	/**
	 * Replaces the thumb with a copy scaled by Globals.gScreenScale, so a 40x40 image at scale 1.5
	 * becomes 60x60.
	 */
	private void setSeekbarThumb() {
		if (null != mSeekBar) {
			int thumbWidth = PLAYER_SEEKBAR_THUMB_WIDTH_HEIGHT;
	        int thumbOffset = PLAYER_SEEKBAR_THUMB_OFFSET;
	        
	        mSeekBar.setThumb(scaleResource(R.drawable.player_seekbar_thumb_tv));
	        mSeekBar.setThumbOffset(thumbOffset);
		}
	}
	
    /**
     * Decodes the resource, scales it by Globals.gScreenScale with filtering and wraps it in a
     * BitmapDrawable whose bounds equal the scaled size. Sizes are truncated, so 59 px at scale
     * 0.667 becomes 39. Returns null when decoding fails.
     */
    private Drawable scaleResource(int resId) {
    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
    	Drawable drawable = null;
    	
    	if (null != bitmap) {
    		Log.d("TvDetailsActivity", "scaleResource: width=" + bitmap.getWidth()
    				+ ", height=" + bitmap.getHeight());
    		Bitmap scaledBitmap = Bitmap.createScaledBitmap(
    				bitmap,
    				(int)(bitmap.getWidth() * Globals.gScreenScale), 
    				(int)(bitmap.getHeight() * Globals.gScreenScale), 
    				true);
    		
    		Log.d("TvDetailsActivity", "scaleResource: scaledWidth=" + scaledBitmap.getWidth()
    				+ ", scaledHeight=" + scaledBitmap.getHeight());
    		
    		drawable = new BitmapDrawable(getResources(), scaledBitmap);
    		drawable.setBounds(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());

    		Log.d("TvDetailsActivity", "scaleResource: drawableWidth=" + drawable.getIntrinsicWidth()
    				+ ", drawableHeight=" + drawable.getIntrinsicHeight());
    	}

		return drawable;
    }
	
	/**
	 * Acts only on a change of mIsNetworkAvailable. Going online: resume a video paused by the
	 * outage, start playback that could not start, resume a paused pre-roll and, if the screen
	 * opened offline, start the current video from the beginning. Going offline: pause a playing
	 * video, remembering that, and pause a running pre-roll. Each while loop runs at most once
	 * because it ends with break.
	 */
	private void changePlayerStateAfterNetworkStateChanged() {
		if (CntUtils.isNetworkConnected(this)) {
			if (! mIsNetworkAvailable) {
				mIsNetworkAvailable = true;

				while (mIsPlayerPausedAfterNetworkInavailable) {
					Log.d("TvDetailsActivity", "network connection resume, start player that paused by network inavailable.");
					
					onPlayPause();
					mIsPlayerPausedAfterNetworkInavailable = false;
					break;
				}
				
				while (mNetworkInavailableCausePlayerNotStart) {
					Log.d("TvDetailsActivity", "network connection resume, start player that has not started yet.");
					mNetworkInavailableCausePlayerNotStart = false;
					// Backed-up ids are stored only when startToPlayVideo was refused offline;
					// otherwise the file URL was already known, so only playback is restarted. A
					// backed-up index of 0 also takes the second branch.
					if (mBackedVideoId > 0 && mBackedVideoIdx > 0) {
						startToPlayVideo(mBackedVideoId, mBackedVideoIdx);
						mBackedVideoId = 0;
						mBackedVideoIdx = 0;
					} else {
						startVideoPlay();
					}
					break;
				}
				
				if (mIsPreAdvShown && null != mAdvManager) {
					Log.d("TvDetailsActivity", "network connection resume, continue pre adv.");
					mAdvManager.preAdvResume(false);
				}
		        
		        while (mPlayerStartWithoutNetwork) {
		        	mPlayerStartWithoutNetwork = false;
		        	Log.d("TvDetailsActivity", "network connection resume, start from beggining...");
		        	startToPlayVideo(mVideoId, mVideoIdx);
		        	break;
		        }
			}
		} else {
			if (mIsNetworkAvailable) {
				mIsNetworkAvailable = false;

				while (null != mVideoView && mVideoView.isPlaying()) {
					mIsPlayerPausedAfterNetworkInavailable = true;
					Log.d("TvDetailsActivity", "network connection down, pause player if playing.");
					onPlayPause();
					break;
				}

				while (mIsPreAdvShown && null != mAdvManager) {
					Log.d("TvDetailsActivity", "network connection down, pause pre adv.");
					mAdvManager.preAdvPause(false);
					break;
				}
			}
		}
	}


	/**
	 * The details information tab showed.
	 */
	private void showInfoTab() {
		switchTabs(0);
	}

	/**
	 * The details recommand hotel tab showed.
	 */
	private void showHotelTab() {
		switchTabs(1);
	}

	/**
	 * The details recommand tips tab showed.
	 */
	private void showTipTab() {
		switchTabs(2);
	}

	/**
	 * Switch tabs for given index.
	 * @param index The given tab index, 0 means the info tab, 1 means hotel tab, 2 means tips tab.
	 */
	private void switchTabs(int index) {
		// Content views are switched only when all three exist, while label selection and
		// mCurrentTabIndex update regardless. The info tab is scrolled to its top on every switch,
		// and each switch sends a tab statistic.
		if ((mInfoScroller != null) && (mHotelListContainer != null) && (mTipWebView != null)) {
			if (index == 0) {
				mInfoScroller.setVisibility(View.VISIBLE);
				mInfoScroller.smoothScrollTo(0, 0);
				mHotelListContainer.setVisibility(View.GONE);
				mTipWebView.setVisibility(View.GONE);
				setTabSelection(mDetailsInfoTabLabel);
				CntStatistics.clickDetailsInfo(mVideoId, mVideoIdx);
			} else if (index == 1) {
				mInfoScroller.setVisibility(View.GONE);
				mHotelListContainer.setVisibility(View.VISIBLE);
				mTipWebView.setVisibility(View.GONE);
				setTabSelection(mDetailsHotelTabLabel);
				CntStatistics.clickDetailsHotel(mVideoId, mVideoIdx);
			} else if (index == 2) {
				mInfoScroller.setVisibility(View.GONE);
				mHotelListContainer.setVisibility(View.GONE);
				mTipWebView.setVisibility(View.VISIBLE);
				setTabSelection(mDetailsTipTabLabel);
				CntStatistics.clickDetailsTips(mVideoId, mVideoIdx);
			}
		}

		// Must run before mCurrentTabIndex is overwritten, because setLabelSelection clears the
		// label at the previous index.
		setLabelSelection(index);

		// Reset the current tab index as given index.
		mCurrentTabIndex = index;
	}

	/**
	 * Set the selected label of a tab.
	 * @param index The given tab index, 0 means the info tab, 1 means hotel tab, 2 means tips tab.
	 */
	public void setLabelSelection(int index) {
		// Any index outside 0..2 selects the info label.
		TextView selectedTab = null;

		switch (index) {
			case 0: {
				selectedTab = mDetailsInfoTabLabel;
				break;
			}

			case 1: {
				selectedTab = mDetailsHotelTabLabel;
				break;
			}

			case 2: {
				selectedTab = mDetailsTipTabLabel;
				break;
			}

			default: {
				selectedTab = mDetailsInfoTabLabel;
				break;
			}
		}

		if (mCurrentTabIndex == 0) {
			mDetailsInfoTabLabel.setSelected(false);
		} else if (mCurrentTabIndex == 1) {
			mDetailsHotelTabLabel.setSelected(false);
		} else if (mCurrentTabIndex == 2) {
			mDetailsTipTabLabel.setSelected(false);
		}

		selectedTab.setSelected(true);
	}

	/**
	 * Move the tab underline.
	 * @param tab The tab which will be to set as the underline new position.
	 */
	private void moveUnderline(TextView tab) {
		// Centres the underline under the label's text, not the whole label. The text starts at an
		// offset inside the label (half the free space when centred, all of it for right gravity,
		// else 0), and the underline is shifted by half of its extra width. Example: label left
		// 200, width 130, text 90, centred: offset 20, movement (118 - 90) / 2 - 20 = -6,
		// translation 206.
		if ((mTabsUnderlineView != null) && (mTabsLabelContainer != null) && (tab != null) && tab.hasFocus()) {
			mTabsUnderlineView.setVisibility(View.VISIBLE);

			int left = tab.getLeft();
			int offset = 0;
			int gravity = tab.getGravity();
			int textWidth = (int) CntUtils.getTextWidth(tab, tab.getText().toString());
			int width = tab.getWidth();

			if ((gravity == Gravity.CENTER) || (gravity == Gravity.CENTER_HORIZONTAL)) {
				offset = (width - textWidth) / 2;
			} else if (gravity == Gravity.RIGHT) {
				offset = width - textWidth;
			}

			int movement = (DETAILS_TAB_UNDERLINE_WIDTH -textWidth) / 2 - offset;
			left -= movement;

			mTabsUnderlineView.setTranslationX(left);

			Log.d("TvDetailsActivity", "moveUnderline: width=" + width + ", underlineWidth=" + DETAILS_TAB_UNDERLINE_WIDTH + ", left=" + left);
		}
	}

	/**
	 * Set the tab selected.
	 * @param view The view of tab which will be in selected status.
	 */
	private void setTabSelection(TextView view) {
		if ((mSelectedTab != view) && (mSelectedTab != null)) {
			mSelectedTab.setSelected(false);
			view.setSelected(true);
			mSelectedTab = view;
		}
	}

	/**
	 * The next button is disabled on the last entry. With the position still -1 it stays enabled.
	 */
	private void updateNextButton() {
		if (mEpisodeListData != null) {
			List<JsonEpisodeList> listData = mEpisodeListData.getEpisodeList();

			if (listData != null) {
				if (mNextButton != null) {
					mNextButton.setEnabled(mEpisodeListPosition != (listData.size() - 1));
				}
			}
		}
	}

	/**
	 * Applies the current mode. Full screen: the container spans screen width and parent height,
	 * the video fills it, the right column hides and the video view takes focus. Small mode: fixed
	 * scaled sizes, the right column returns and the container becomes focusable and requests
	 * focus. It also refreshes favorite images, buffering view, promotion panel and the key
	 * listener, and is called after each change of mIsFullScreenMode.
	 */
	private void updatePlayerLayoutParams() {
		int playerContainerWidth = Globals.gScreenWidth;
		int playerContainerHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
		int playerContainerLeftMargin = 0;
		int playerContainerTopMargin = 0;
		boolean canUserActive = false;
		int detailsContainerWidth = Globals.gScreenWidth;
		int playerWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
		int playerHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
		int playerLeftMargin = 0;
		int playerTopMargin = 0;

		if (!mIsFullScreenMode) {
			playerContainerWidth = PLAYER_CONTAINER_WIDTH;
			playerContainerHeight = PLAYER_CONTAINER_HEIGHT;
			playerContainerLeftMargin = PLAYER_CONTAINER_LEFT_MARGIN;
			playerContainerTopMargin = PLAYER_CONTAINER_TOP_MARGIN;
			playerWidth = PLAYER_WIDTH;
			playerHeight = PLAYER_HEIGHT;
			playerLeftMargin = PLAYER_LEFT_MARGIN;
			playerTopMargin = PLAYER_TOP_MARGIN;
			canUserActive = true;
			detailsContainerWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}

		// Full screen shows the bars for 7 s; small mode hides them.
		showPlayerBarsDelay(mIsFullScreenMode);
		registerPlayerOnTouchListener();
		cancelFaovoritiesToast();

		if (mIsFullScreenMode) { // switch to full screen mode.
			if (mPlayerFavorityButton != null) {
				mPlayerFavorityButton.setImageLevel(mVideoFavorities);
			}
			showBufferingView(mIsBuffering);

			if ((mBusinessContainer != null) && (mIsBusinessMode)) {
				mBusinessContainer.setVisibility(View.GONE);
			}

			if (mPlayerContainer != null) {
				mPlayerContainer.setEnabled(false);
			}

		} else { // switch to small player mode.
			if ((mBusinessContainer != null) && (mIsBusinessMode)) {
				mBusinessContainer.setVisibility(View.VISIBLE);
			}

			showPlayerTimeProgress(false);

			if (mFavoriteVideoButton != null) {
				mFavoriteVideoButton.setFavorities(mVideoFavorities);
			}

			if (mFavoriteEpisodeButton != null) {
				mFavoriteEpisodeButton.setFavorities(mEpisodeFavorities);
			}

			hidePlayerEpisodeList();
			showBufferingView(false);
			
			if (mPlayerContainer != null) {
				mPlayerContainer.setEnabled(true);
			}
		}

		if (mDetailsContainer != null) {
			// In full screen the details container is set to one screen width; in small mode it
			// wraps its content, letting the horizontal scroller reach the tabs and grid.
			FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) mDetailsContainer.getLayoutParams();
			plp.width = detailsContainerWidth;
			mDetailsContainer.setLayoutParams(plp);
			Log.d("TvDetailsActivity", "onPlayPause, set details width!!! detailsWidth=" + detailsContainerWidth);
		}

		if (mPlayerContainer != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayerContainer.getLayoutParams();
			lp.width = playerContainerWidth;
			lp.height = playerContainerHeight;
			lp.leftMargin = playerContainerLeftMargin;
			lp.topMargin = playerContainerTopMargin;
			mPlayerContainer.setLayoutParams(lp);

			if (canUserActive) {
				mPlayerContainer.setFocusable(true);
				mPlayerContainer.setFocusableInTouchMode(true);
				mPlayerContainer.setClickable(true);
				mPlayerContainer.requestFocus();

				int favoriteId = (mIsFullScreenMode ? R.id.details_favorite_video_button_id : R.id.details_favorite_video_button_id);
				mPlayerContainer.setNextFocusLeftId(favoriteId);
				mPlayerContainer.setNextFocusRightId(R.id.details_tab_info_id);
				mPlayerContainer.setNextFocusUpId(R.id.details_player_container_id);

			} else {
				mPlayerContainer.setFocusable(false);
				mPlayerContainer.setFocusableInTouchMode(false);
				mPlayerContainer.setClickable(false);
			}

			Log.d("TvDetailsActivity", "updatePlayerLayoutParams: canUserActive=" + canUserActive);
		}

		if (mVideoView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
			lp.width = playerWidth;
			lp.height = playerHeight;
			lp.leftMargin = playerLeftMargin;
			lp.topMargin = playerTopMargin;
			mVideoView.setLayoutParams(lp);
		}

		if (mRightContainer != null) {
			mRightContainer.setVisibility(canUserActive ? View.VISIBLE : View.GONE);
		}

		if (mVideoView != null) {
			// The video view is focusable only in full screen; all four focus neighbours point to
			// itself, so D-pad keys stay on it and reach its key listener.
			mVideoView.setFocusable(!canUserActive);
			mVideoView.setFocusableInTouchMode(!canUserActive);

			mVideoView.setNextFocusDownId((mIsFullScreenMode) ? R.id.player_video_view_id: R.id.player_video_view_id);
			mVideoView.setNextFocusUpId(R.id.player_video_view_id);
			mVideoView.setNextFocusLeftId(R.id.player_video_view_id);
			mVideoView.setNextFocusRightId(R.id.player_video_view_id);

			if (!canUserActive) {
				mVideoView.requestFocus();
			}

		}
	}

	/**
	 * In full screen installs the key listener below on the video view; in small mode only the
	 * touch listener is cleared. Back is left to the activity; with the overlay GONE, center, up
	 * and down show the bars and left/right seek; other keys are consumed, except while the
	 * overlay is INVISIBLE.
	 */
	private void registerPlayerOnTouchListener() {
		if (mVideoView != null) {
			Log.d("TvDetailsActivity", "registerPlayerOnTouchListener: mIsFullScreenMode=" + mIsFullScreenMode);

			if (mIsFullScreenMode) {
				mVideoView.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						Log.d("TvDetailsActivity", "onKey: v=" + v + ", event=" + event);

						boolean gotIt = true;

						if (keyCode == KeyEvent.KEYCODE_BACK) {
							gotIt = false;
						} else {
							if (mPlayerEpisodeListContainer.getVisibility() == View.GONE) {
								int action = event.getAction();
								if (action == KeyEvent.ACTION_DOWN) {
									switch (keyCode) {
										case KeyEvent.KEYCODE_DPAD_CENTER:
										case KeyEvent.KEYCODE_DPAD_UP:
										case KeyEvent.KEYCODE_DPAD_DOWN:
											hidePlayerEpisodeList();
											showPlayerBarsDelay(true);
											break;

										case KeyEvent.KEYCODE_DPAD_LEFT:
										case KeyEvent.KEYCODE_DPAD_RIGHT:
											mIsPlayerSeek = true;
											onSeekKeyEvent(event);
											break;

										default:
											break;
									}
								} else if (action == KeyEvent.ACTION_UP) {
									switch (keyCode) {
										case KeyEvent.KEYCODE_DPAD_LEFT:
										case KeyEvent.KEYCODE_DPAD_RIGHT:
											mIsPlayerSeek = false;
											// A short press ends here: repeat count 0 and the same
											// down time add one 15 s step. Example: at 100 s, the
											// down sets the target to 100 s and the up moves it to
											// 115 s; a held press moves 1 s per repeat and its up
											// adds nothing.
											if ((mKeyDownTime == event.getDownTime()) && (mKeyEventRepeatCount == 0)) {
												playerSeek(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
												mKeyDownTime = 0;
											}
											break;
									}
								}
							} else if (mPlayerEpisodeListContainer.getVisibility() == View.VISIBLE) {
								Log.w("TvDetailsActivity", "I'm wondering know why focus changed to VideView!!!!!!");
							} else {
								gotIt = false;
							}
						}

						return gotIt;
					}
				});
			} else {
				mVideoView.setOnTouchListener(null);
			}
		}
	}

	/**
	 * Returns whether the overlay was open. Closing it shows the bars for 7 s and puts focus on
	 * the episode button, so the same button can reopen it.
	 */
	private boolean hidePlayerEpisodeList() {
		boolean hided = (mPlayerEpisodeListContainer != null) && (mPlayerEpisodeListContainer.getVisibility() == View.VISIBLE);

		if (hided ) {
			Log.d("TvDetailsActivity", "hidePlayerEpisodeList");
			mPlayerEpisodeListContainer.setVisibility(View.GONE);
			showPlayerBarsDelay(true);

			if (mEpisodeButton != null) {
				mEpisodeButton.requestFocus();
			}
		}

		return hided;
	}

	/**
	 * Returns false without change when the screen was opened in player mode or is not full
	 * screen; otherwise switches to the small layout, updates the ad layout and hides the seek
	 * hint.
	 */
	private boolean quitFullScreen() {
		boolean quit = false;

		if (!mStartWithPlayerMode && mIsFullScreenMode) {
			quit = true;
			mIsFullScreenMode = false;
			updatePlayerLayoutParams();

			if (mAdvManager != null) {
				mAdvManager.updateLayout(mIsFullScreenMode);
			}

			showSeekbarHints(false);
		}

		return quit;
	}

	private void changeFocusToRelativeGrid() {
		if (mRelativeGridLayout != null) {
			mRelativeGridLayout.requestFocus();
		}

		if (mTabsUnderlineView != null) {
			mTabsUnderlineView.setVisibility(View.GONE);
		}

		scrollToRelativeContainer(true);
	}

	/**
	 * With true, scrolls so the related container comes to the left of the screen and pauses
	 * whatever is playing, ad or video, noting it so the reverse scroll can restart it; when the
	 * computed left is 0 or less nothing is scrolled or paused. With false, scrolls back to 0 and
	 * resumes only what was paused this way.
	 */
	private void scrollToRelativeContainer(boolean layoutMyself) {
		if (layoutMyself) {
			int targetLeft = 0;

			if (mRightContainer != null) {
				// The scroll target is the sum of the right column's left offset and the related
				// container's left offset.
				targetLeft = mRightContainer.getLeft();
				if (mRelativeContainer != null) {
					targetLeft += mRelativeContainer.getLeft();
				}
			}

			if (targetLeft > 0) {
				final int scrollX = targetLeft;
				mScroller.post(new Runnable() {

					@Override
					public void run() {
						mScroller.smoothScrollTo(scrollX, 0);
					}
				});

				// mAdvManager is used without a check here because mIsPreAdvShown is set to true
				// only by the ad manager's own callback.
				if (mIsPreAdvShown) {
					mAdvManager.preAdvPause(false);
					mPlayerPausedAfterScrollOutOfScreen = true;
				} else {
					if ((mVideoView != null) && mVideoView.isPlaying()) {
						mVideoView.pause();
						mPlayerPausedAfterScrollOutOfScreen = true;
					}
				}

				mPlayerScrollOutOfScreen = true;
			}
		} else {
			mScroller.post(new Runnable() {

				@Override
				public void run() {
					mScroller.smoothScrollTo(0, 0);
				}
			});

			// A video that the user had already paused is not restarted, because the flag is set
			// only when the player was playing or became ready while out of view.
			if (mPlayerPausedAfterScrollOutOfScreen) {
				if (mIsPreAdvShown) {
					mAdvManager.preAdvResume(false);
				} else {
					if (mVideoView != null) {
						mVideoView.start();
					}
				}

				mPlayerPausedAfterScrollOutOfScreen = false;
			}

			mPlayerScrollOutOfScreen = false;
		}
	}

	/**
	 * Places the hint over the thumb: seek-bar width times progress over max, clamped so the
	 * hint's centre is at most half a hint width from the screen's right edge, then shifted left
	 * by half a hint width. Example: width 1000, progress 30000, max 120000 gives 250; with a
	 * 134-wide hint the translation is 183. Nothing is shown while max is 0.
	 */
	private void showSeekbarHints(boolean shown) {
		if ((mSeekBarHints != null) && (mSeekBar != null)) {
			if (shown) {
				int progress = mSeekBar.getProgress();
				int max = mSeekBar.getMax();
				int seekbarWidth = mSeekBar.getMeasuredWidth();
				int hintsWidth = mSeekBarHints.getMeasuredWidth();
				int leftPosition = 0;

				if (max > 0) {
					// Any pending hide-hints message is dropped so only one 2-second message is queued
					// after repeated seeks.
					mHandler.removeMessages(MESSAGE_HIDE_SEEKBAR_HINTS_DELAY);

					// The product is taken in long because width times a millisecond position can
					// pass the int range, for example 1800 times 2,000,000 ms.
					leftPosition = (int) ((long) seekbarWidth * progress / max);

					if (leftPosition > (Globals.gScreenWidth - hintsWidth / 2)) {
						leftPosition = Globals.gScreenWidth - hintsWidth / 2;
					}

					leftPosition -= hintsWidth / 2;
					Log.d("TvDetailsActivity", "showSeekbarHints: progress=" + progress + ", left=" + leftPosition);
					mSeekBarHints.setText(CntUtils.formatTimeString(progress));
					mSeekBarHints.setTranslationX(leftPosition);
					mSeekBarHints.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_SEEKBAR_HINTS_DELAY, HIDE_SEEKBAR_HINTS_DELAY);
				}
			} else {
				mSeekBarHints.setVisibility(View.GONE);
			}
		}
	}

	private void showPlayerEpisodeList() {
		if (mPlayerEpisodeListContainer != null) {
			Log.d("TvDetailsActivity", "showPlayerEpisodeList: mEpisodeListPosition=" + mEpisodeListPosition);
			mPlayerEpisodeListContainer.setVisibility(View.VISIBLE);

			if (mPlayerEpisodeList != null) {
				mPlayerEpisodeList.setCurrentFocused(mEpisodeListPosition);
			}
		}
	}

	/**
	 * At most one hide-bars message is pending. It is re-armed for 7 s each time the bars are shown.
	 */
	private void showPlayerBarsDelay(boolean shown) {
		if (mHandler != null) {
			mHandler.removeMessages(MESSAGE_HIDE_BARS_DELAY);
		}

		// While a pre-roll ad is on screen a request to show the bars does nothing, though any
		// pending hide is still cancelled.
		if (shown) {
			if (!mIsPreAdvShown) {
				showPlayerBars(true);

				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_BARS_DELAY, HIDE_BARS_DELAY_TIME);
				}
			}
		} else {
			showPlayerBars(false);
		}
	}

	/**
	 * Showing moves focus from the video view to the play button so D-pad keys reach the bars;
	 * hiding in full screen gives focus back to the video view, making it focusable first if
	 * needed. Any pending hide message is removed, so callers that want auto-hide use
	 * showPlayerBarsDelay.
	 */
	private void showPlayerBars(boolean shown) {
		if (mHandler != null) {
			mHandler.removeMessages(MESSAGE_HIDE_BARS_DELAY);
		}

		if (shown) {
			if (mPlayerTitleBar != null) {
				mPlayerTitleBar.setVisibility(View.VISIBLE);
			}

			if (mPlayerControlBar != null) {
				mPlayerControlBar.setVisibility(View.VISIBLE);
			}

			if ((mVideoView != null) && mVideoView.hasFocus()) {
				if (mPlayButton != null) {
					mPlayButton.requestFocus();
				}
			}
		} else {
			if (mPlayerTitleBar != null) {
				mPlayerTitleBar.setVisibility(View.GONE);
			}

			if (mPlayerControlBar != null) {
				mPlayerControlBar.setVisibility(View.GONE);
			}

			if (mIsFullScreenMode && (mVideoView != null)) {
				if (!mVideoView.isFocusable()) {
					Log.d("TvDetailsActivity", "focusable false, set enable");
					mVideoView.setFocusable(true);
					mVideoView.setFocusableInTouchMode(true);
				}

				mVideoView.requestFocus();
				Log.d("TvDetailsActivity", "hide control bars, set focus to video!");
			}
		}
	}

	/**
	 * True only when both bars exist and neither is VISIBLE.
	 */
	private boolean isPlayerBarsHide() {
		return (((mPlayerTitleBar != null) && (mPlayerTitleBar.getVisibility() != View.VISIBLE))
				&& ((mPlayerControlBar != null) && (mPlayerControlBar.getVisibility() != View.VISIBLE)));
	}

	/**
	 * The buffering view appears only in full screen; hiding works in either mode.
	 */
	private void showBufferingView(boolean buffer) {
		if (buffer) {
			if ((mBufferingDialog != null) && mIsFullScreenMode) {
				mBufferingDialog.setVisibility(View.VISIBLE);
			}
		} else {
			if (mBufferingDialog != null) {
				mBufferingDialog.setVisibility(View.GONE);
			}
		}
	}

	private void showPlayerTimeProgress(boolean shown) {
		mHandler.removeMessages(MESSAGE_HIDE_PLAYER_TIME_PROGRESS);

		Log.d("TvDetailsActivity", "showPlayerTimeProgress: shown=" + shown);

		if (mPlayerFullScreenTime != null) {
			if (shown) {
				// The time progress is shown only in full screen. Its hide message is set for 3 s after
				// any earlier one is removed.
				if (mIsFullScreenMode) {
					cancelFaovoritiesToast();
					showBufferingView(false);
					updatePlayerTimeProgress();
					mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_PLAYER_TIME_PROGRESS, PLAYER_TIME_PROGRESS_DELAY);
				}
			} else {
				mPlayerFullScreenTime.setVisibility(View.GONE);
			}
		}
	}


    /**
     * Seek steps in milliseconds: 15 s for a short left/right press and 1 s for each key repeat
     * while the key is held.
     */
    private static final int REWIND_TIME = 15000;
    private static final int REWIND_TIME_LONG_PRESSED = 1000;

    /**
     * These values double as image levels and as codes for a pending favorite action.
     */
    private static final int FAVORITE_BUTTON_STATE_NOT_FAVORITES = 0;
    private static final int FAVORITE_BUTTON_STATE_FAVORITED = 1;
    private static final int FAVORITE_BUTTON_STATE_UNKNOWN = 2;

    /**
     * Skipped while the buffering view is visible. The toast is centred on the player's visible
     * on-screen rectangle: each margin is the rectangle's centre minus half the toast size.
     * Example: rectangle 155..1255 by 131..759 gives centre (705, 445), so a 447x245 toast gets
     * margins 482 and 323.
     */
    private void showFavoritiesToast(int state, int favoriteType) {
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
            // Image index is state plus 2 for the album variants, so state 1 with favoriteType
            // FAVOURITIES_ALBUM shows image 3.
            if (favoriteType == FAVOURITIES_ALBUM) {
                // show view favorite successfully.
                imageState += 2;
            }
            mToastImageView.showImageToast(imageState);
        }
    }

    /**
     * The requested type is stored first. Logged in, the uuid check runs and its reply comes to
     * onLoginState; logged out, the player is paused, the login page opens, and onResume later
     * completes the favorite through setFavoriteIfBreak.
     */
    private void checkLoginStateBeforFavorite(int favoritesType) {
        mFavoriteTypeBeforeCheckLoginState = favoritesType;
        if (UserInfoManager.gIsUserLogin) {
            UserInfoManager.getInstance().checkUuid("onLoginState", this);
        } else {
            mActivityPausedByLogin = true;
            playerPauseByUserLogin(true);
            CntStatistics.openLoginPageFromDetails(mIsFullScreenMode, mVideoId, mVideoIdx);
            startAccountActivity();
        }
    }

    /**
     * Pause and resume pair for a promotion action. During a pre-roll the ad is paused or resumed
     * instead of the video. When pausing, the flag is set whenever a video view exists, playing or
     * not, and resuming starts the video and clears the flag only if it was set.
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
     * Same pattern as the promotion pair for a login detour. onPrepared also reads
     * mPlayerPausedByUserLogin, so a video that becomes ready while the login page is open stays
     * paused.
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
     * Shows the seek target, not the playing position, over the duration on the full-screen
     * overlay. The text is posted to the view while visibility changes at once.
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

    /**
     * The label gets the 1-based position and the count, so position 2 of 10 fills in 3 and 10; a
     * position of -1 fills in 0. A count of 0 hides the label.
     */
    private void updateEpisodeListLabel(int count) {
        if (mDetailsEpisodeLabel != null) {
            Log.d(TAG, "updateEpisodeListLabel: totalCount=" + count);
            if (count > 0) {
                String episodeLabel = getResources().getString(R.string.string_details_episode_list_label, mEpisodeListPosition + 1, count);
                mDetailsEpisodeLabel.setText(episodeLabel);
                mDetailsEpisodeLabel.setVisibility(View.VISIBLE);
            } else {
                mDetailsEpisodeLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A grid wider than the screen lets the container wrap its content so the page can scroll
     * across it; otherwise the container is exactly one screen wide.
     */
    private void updateRelativeContainer() {
        if (mRelativeContainer != null && mRelativeGridLayout != null) {
            boolean relativesWidthOutOfScreen = mRelativeGridLayout.isWidthOutOfScreen();
            int width = relativesWidthOutOfScreen ? ViewGroup.LayoutParams.WRAP_CONTENT : Globals.gScreenWidth;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRelativeContainer.getLayoutParams();
            lp.width = width;
            mRelativeContainer.setLayoutParams(lp);
        }
    }

    /**
     * Redraws the details episode list from the held data, sets the next button for the current
     * position and moves the full-screen list's play mark to it.
     */
    private void updateDetailsEpisodeList() {
        if (mEpisodeListData != null) {
            List<JsonEpisodeList> list = mEpisodeListData.getEpisodeList();
            if (list != null) {
                int count = list.size();
                Log.d(TAG, "setDetailsEpisodeList: count=" + count + ", mEpisodeListPosition=" + mEpisodeListPosition);
                setDetailsEpisodeList();
                if (mNextButton != null) {
                    mNextButton.setEnabled(mEpisodeListPosition == count - 1 ? false : true);
                }
            }
        }
        if (mPlayerEpisodeListAdapter != null) {
            mPlayerEpisodeListAdapter.setPlayIndex(mEpisodeListPosition);
        }
    }

    /**
     * The next button is shown only for lists of two or more entries, and the play button's right
     * neighbour points to it or to the play button itself, so focus does not move to a hidden
     * button. Example: count 5 at position 4 shows it disabled.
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

    /**
     * The full-screen list adapter is created on the first call and keeps that click listener;
     * later calls only swap in the list and position.
     */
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
            if (mPlayerEpisodeListAdapter == null) {
                mPlayerEpisodeListAdapter = new PlayerEpisodeListAdapter(list, mEpisodeListPosition);
                mPlayerEpisodeListAdapter.setOnAdapterItemClickListener(new PlayerEpisodeListAdapter.OnAdapterItemClickListener() {

                    @Override
                    public void onClick(long videoId, int idx, int position) {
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

    /**
     * Same create-once pattern for the details episode list, followed by the episode label update
     * with the entry count (0 when no list).
     */
    private void setDetailsEpisodeList() {
        List<JsonEpisodeList> list = null;
        int count = 0;
        if (mEpisodeListData != null) {
            list = mEpisodeListData.getEpisodeList();
            count = list != null ? list.size() : 0;
        }
        if (mDetailsEpisodeListAdpater == null) {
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
     * Acts only after a login detour set mActivityPausedByLogin: it resumes the player, then, if
     * the user is now logged in, sends the favorite toggle that was requested. If still logged out
     * the request is dropped and the stored type stays.
     */
    private void setFavoriteIfBreak() {
        if (mActivityPausedByLogin) {
            mActivityPausedByLogin = false;
            playerPauseByUserLogin(false);
            if (UserInfoManager.gIsUserLogin) {
                if (mFavoriteTypeBeforeCheckLoginState == FAVOURITIES_VIDEO) {
                    onVideoFavority();
                } else if (mFavoriteTypeBeforeCheckLoginState == FAVOURITIES_ALBUM) {
                    onFavoriteAlbumButton();
                }
                mFavoriteTypeBeforeCheckLoginState = FAVORITE_BUTTON_STATE_UNKNOWN;
            }
        }
    }

    /**
     * Does nothing when the state is unchanged; otherwise updates the details button and the
     * player button's image level together.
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

    /**
     * A null reply resets both favorites to 2, not favorited, and clears the texts. The
     * description is parsed as HTML before display.
     */
    private void updateVideoInfo(JsonDatasVideoDetail jdVideoDetail) {
        mVideoDetailsInfo = jdVideoDetail;
        String videoName = null;
        String videoDesc = null;
        String seriesName = null;
        List<JsonDetailsKeyword> list = null;
        int videoFavorities = FAVORITE_BUTTON_STATE_UNKNOWN;
        int albumFavorities = FAVORITE_BUTTON_STATE_UNKNOWN;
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
     * Builds the keyword label followed by each non-empty keyword, separated by four spaces; null
     * items and empty names are skipped. The first three characters get the lighter colour and any
     * rest the tab text colour. Example: keywords A and B append "    A    B". A null list clears
     * the view.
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
        final int level = !play ? 1 : 0;
        if (mPlayButton != null) {
            mPlayButton.setImageLevel(level);
        }
    }

    /**
     * Linear search for the entry matching both id and index. If none matches, the previous
     * position is kept, which may still be -1.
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

    /**
     * Writes "current/duration" to the small label and syncs the seek bar, changing its max only
     * when the duration changed. Progress set here arrives in the listener with fromUser false, so
     * it does not seek.
     */
    private void updatePlayerTime() {
        String currentTime = CntUtils.formatTimeString(mCurrentTime);
        String duration = CntUtils.formatTimeString(mDuration);
        String strTime = currentTime + "/" + duration;
        if (mPlayerTime != null) {
            mPlayerTime.setText(strTime);
        }
        if (mSeekBar != null) {
            if (mSeekBar.getMax() != mDuration) {
                mSeekBar.setMax(mDuration);
            }
            mSeekBar.setProgress(mCurrentTime);
        }
    }

    /**
     * The first down (repeat 0) records the press and starts the seek target from the current
     * position, showing the time overlay; each repeated down while the key is held moves 1 s and
     * seeks at once.
     */
    private void onSeekKeyEvent(KeyEvent event) {
        long keyDownTime = event.getDownTime();
        int repeatCount = event.getRepeatCount();
        if (repeatCount > 0) {
            Log.d(TAG, "onSeekKeyEvent...");
            mKeyEventRepeatCount = repeatCount;
            boolean direction = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
            playerSeekLongPressed(direction);
        } else {
            mKeyDownTime = keyDownTime;
            mKeyEventRepeatCount = 0;
            mPlayerSeekTime = mCurrentTime;
            showPlayerTimeProgress(true);
        }
    }

    /**
     * Keeps the target within 0..mDuration. Example: duration 60000 and target 59500 going forward
     * gives 60000, since 60000 - 1000 is not above 59500.
     */
    private void playerSeekLongPressed(boolean direction) {
        if (direction) {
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

    /**
     * Example: at 10 s going back gives 0 because 10000 is not above 15000; at 100 s of a 110 s
     * video going forward gives 110 s.
     */
    private void playerSeek(boolean direction) {
        if (direction) {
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
        showPlayerTimeProgress(true);
    }


    /**
     * If the cached state says offline, the live state is rechecked: online clears the offline
     * flags, offline stores the ids for a later retry and shows a dialog. Online, it closes the
     * overlay, requests all info, sets up ads, asks for a promotion, focuses the small player and
     * returns to the info tab. Playback starts later, when the details reply reports success.
     */
    private void startToPlayVideo(long videoId, int idx) {
        boolean isNetworkAvailable = CntUtils.isNetworkConnected(this);
        if (!mIsNetworkAvailable) {
            if (isNetworkAvailable) {
                mIsNetworkAvailable = true;
                mNetworkInavailableCausePlayerNotStart = false;
                mIsPlayerPausedAfterNetworkInavailable = false;
            } else {
                mNetworkInavailableCausePlayerNotStart = true;
                mBackedVideoId = videoId;
                mBackedVideoIdx = idx;
                TvDialogUtils.showTvInfoDialog(this, getResources()
                        .getString(R.string.string_details_network_not_available), null,
                        new DialogUtils.OnDialogListener() {
                            
                            @Override
                            public void onPositiveListener() {                                
                            }
                            
                            @Override
                            public void onNegativeListener() {                                
                            }
                        });
            }
        }
        if (mIsNetworkAvailable) {
            hidePlayerEpisodeList();
            getVideoInfo();
            initAdv();
            getPromotion();
            setFocus2PlayerContainer();
            if (mDetailsInfoTabLabel != null && !mDetailsInfoTabLabel.isSelected()) {
                showInfoTab();
            }
        }
    }

    /**
     * Installs the timer and player listeners on each call, then sets the URL. The timer callback
     * only posts a message, so time updates run through mHandler.
     */
    private void startVideoPlay() {
        if (mVideoView != null) {
            mVideoView.setPlayerTimer(new PlayerTimerManager.OnPlayerTimerListener() {
                
                @Override
                public void onTimer() {
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYER_TIME);
                }
            });
            mVideoView.setOnPlayerListener(new SyrerioPlayerView.OnPlayerListener() {

                @Override
                public void onPrepared() {
                    sendUserWatchVideo();
                    if (mNotifyView != null) {
                        mNotifyView.showNotification(false);
                        // delay display user message.
                        long delayTime = 1000;
                        mNotifyView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayerContainer != null) {
                                    mNotifyView
                                            .showNotification((mPlayerContainer.hasFocus() && !mIsFullScreenMode));

                                }
                            }
                        }, delayTime);
                    }
                    if (mVideoView != null) {
                        mVideoView.invalidate();
                    }
                    updatePlayPauseButton(true);
                    updateNextButton();
                    if (mVideoView != null) {
                        int duration = mVideoView.getDuration();
                        Log.i("TvDetailsActivity", "VogueVideoView duration=" + duration);
                        setDurationTime(duration);
                    }

                    // A video that becomes ready while the page is scrolled away, while the login
                    // page is open or after a promotion pause is paused at once, and the button
                    // shows paused.
                    if (mPlayerScrollOutOfScreen) {
                        if (mVideoView != null) {
                            mVideoView.pause();
                        }
                        mPlayerPausedAfterScrollOutOfScreen = true;
                    }
                    if (mPlayerPausedByUserLogin) {
                        if (mVideoView != null) {
                            mVideoView.pause();
                        }
                        updatePlayPauseButton(false);
                    }
                    if (mPlayerPausedByPromotionAction) {
                        if (mVideoView != null) {
                            mVideoView.pause();
                        }
                        updatePlayPauseButton(false);
                    }
                    sendPreparingTimeOut();
                }                

                @Override
                public void onInfo(int what, int extra) {
                    Log.d("TvDetailsActivity", "onInfo: what=" + what + ", extra=" + extra);
                    // 701: buffering start, 702: buffering end. While the time overlay is up it
                    // takes the place of the buffering view, which comes back when it hides.
                    if (what == 701) {
                        mIsBuffering = true;
                        if (mPlayerFullScreenTime != null && mPlayerFullScreenTime.getVisibility() != View.VISIBLE) {
                            cancelFaovoritiesToast();
                            showBufferingView(true);
                        }
                    } else if (what == 702) {
                        mIsBuffering = false;
                        showBufferingView(false);
                    }
                }

                @Override
                public boolean onError(int what, int extra) {
                    CntStatistics.sendPlayerErrorStatData(mVideoId, mVideoIdx, what, extra);
                    return false;
                }

                // The end of a video moves to the next episode; at the last entry
                // startToPlayEpisodeNext only stops playback.
                @Override
                public void onCompletion() {
                    startToPlayEpisodeNext();
                }

                @Override
                public void onScreenShot(Bitmap bitmap) {
                }

                @Override
                public void onPlayerStart() {

                }

                @Override
                public void onPlayerPaused() {
                }

                @Override
                public void onPreparingTimeOut() {
                    CntStatistics.sendPlayerStartTimeoutStatData(mVideoId,
                            mVideoIdx, mVideoUrl, CntUtils.getHostIpAdds(mVideoUrl));
                }                
            });
            Log.d("TvDetailsActivity", "startVideoPlay: url=" + mVideoUrl);
            mVideoView.setVideoPath(mVideoUrl);
        }
    }

    /**
     * Stops current play first in every case. Moves only when the list has two or more entries and
     * the position is not the last; mIsCurrentEpisodeList is set so getVideoInfo reuses this list.
     * Example: with 5 entries at position 4, nothing restarts.
     */
    private void startToPlayEpisodeNext() {
        stopCurrentPlay();
        if (mEpisodeListData != null) {
            List<JsonEpisodeList> episodeList = mEpisodeListData.getEpisodeList();
            if (episodeList != null) {
                int max = episodeList.size();
                if (max > 1) {
                    int nextPosition = mEpisodeListPosition;
                    if (mEpisodeListPosition < (max - 1)) {
                        ++nextPosition;
                    }
                    if (nextPosition != mEpisodeListPosition) {
                        mEpisodeListPosition = nextPosition;
                        JsonEpisodeList item =
                                episodeList.get(mEpisodeListPosition);
                        if (item != null) {
                            mVideoId = item.getVideoId();
                            mVideoIdx = item.getIdx();
                            mIsCurrentEpisodeList = true;
                            Log.d("TvDetailsActivity", "startToPlayEpisodeNext:mEpisodeListPosition="
                                    + mEpisodeListPosition + ", mVideoId=" + mVideoId
                                    + ", mVideoIdx=" + mVideoIdx + ", mIsCurrentEpisodeList="
                                    + mIsCurrentEpisodeList);
                            startToPlayVideo(mVideoId, mVideoIdx);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reached once the details reply succeeds: stops any playback, then with ads queries the
     * pre-roll, whose completion callback performs the file query; without ads the file is queried
     * at once.
     */
    private void startPlayer() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (Globals.gHasAdv) {
            if (mAdvManager != null) {
                mAdvManager.setPreVoguePlayerListener();
                mAdvManager.queryPreAdv(this, mVideoId, mVideoIdx);
            }
        } else {
            queryVideoFile(mVideoId, mVideoIdx);
        }
    }

    private void queryVideoFile(long videoId, int videoIdx) {
        queryVideoFile(videoId, videoIdx, false);
    }

    /**
     * The ids and request URL are stored before the request so the reply handler retries or
     * reports for the same video. HTTP is tried first; onHttpQueryVideoFile falls back to HTTPS
     * once and onHttpsQueryVideoFile only reports.
     */
    private void queryVideoFile(long videoId, int videoIdx, boolean https) {
        String url = CNTInterfaceInfo.getQueryVideoFileUrl(videoId, videoIdx, https);
        if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            Log.d("TvDetailsActivity", "queryVideoFile: url=" + url);
            mQueryVideoId = videoId;
            mQueryVideoIdx = videoIdx;
            mQueryVideoFileUrl = url;
            // name of the callback method invoked with the result
            String tag = "onHttpQueryVideoFile";
            if (https) {
                tag = "onHttpsQueryVideoFile";
            }
            mJsonParseRepository.loadData(url, tag, this,
                    CntUtils.getTokenHeader(), JsonGetQueryVideoFile.class);
        }
    }

    /**
     * A null reply, null data or empty URL counts as failure: it is reported and the same video is
     * queried again over HTTPS.
     */
    private void onHttpQueryVideoFile(JsonGetQueryVideoFile response) {
        boolean successful = false;
        if (response != null) {
            JsonDatasQueryVideoFile videoFile = response.getDatas();
            if (videoFile != null) {
                String videoUrl = videoFile.getVideoUrl();
                if (!TextUtils.isEmpty(videoUrl)) {
                    onQueryVideoFile(videoUrl);
                    successful = true;
                }
            }
        }
        if (!successful) {
            CntStatistics
                .sendPlayerUrlRequestErrorStatData(mQueryVideoId,
                        mQueryVideoIdx, 2,
                        "http",
                        CntUtils.getHostIpAdds(mQueryVideoFileUrl));
            queryVideoFile(mQueryVideoId, mQueryVideoIdx, true);
        }
    }

    /**
     * Final attempt: failure shows the video-unavailable dialog and reports, with no further
     * retry.
     */
    private void onHttpsQueryVideoFile(JsonGetQueryVideoFile response) {
        boolean successful = false;
        if (response != null) {
            JsonDatasQueryVideoFile videoFile = response.getDatas();
            if (videoFile != null) {
                String videoUrl = videoFile.getVideoUrl();
                if (!TextUtils.isEmpty(videoUrl)) {
                    successful = true;
                    onQueryVideoFile(videoUrl);
                }
            }
        }
        if (!successful) {
            Log.e("TvDetailsActivity", "onHttpsQueryVideoFile: vid=" + mQueryVideoId + ", idx=" + mQueryVideoIdx);
            TvDialogUtils.showTvInfoDialog(this, getResources().getString(R.string.string_video_is_not_available), null,
                    new DialogUtils.OnDialogListener() {
                        
                        @Override
                        public void onPositiveListener() {                            
                        }

                        @Override
                        public void onNegativeListener() {                          
                        }
                    });
            CntStatistics.sendPlayerUrlRequestErrorStatData(mQueryVideoId, mQueryVideoIdx,
                    2, "https",
                    CntUtils.getHostIpAdds(mQueryVideoFileUrl));
        }
    }

    /**
     * A URL that arrives while offline is kept and marked so reconnection starts it. The corner-ad
     * configuration is requested right after playback starts.
     */
    private void onQueryVideoFile(String videoUrl) {
        if (!mIsNetworkAvailable) {
            mNetworkInavailableCausePlayerNotStart = true;
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            mVideoUrl = videoUrl;
            startVideoPlay();
            if (mAdvManager != null) {
                mAdvManager.getCornerAdvConfig(this, mVideoId, mVideoIdx);
            }
        }
    }

    /**
     * Stops the ads, then stops the video after sending play and buffer statistics, and saves a
     * playback record unless a pre-roll was showing. Time, duration and URL are reset and the time
     * label redrawn, so the seek bar returns to 0. In full screen the overlay also closes and the
     * bars show.
     */
    private void stopCurrentPlay() {
        if (mAdvManager != null) {
            if (mIsPreAdvShown) {
                mAdvManager.resetPreAdv();
            }
            mAdvManager.stopPauseAdv();
            mAdvManager.stopCornerAdv();
        }
        if (mVideoView != null) {
            if (mIsFullScreenMode) {
                if (mPlayerEpisodeListContainer != null) {
                    mPlayerEpisodeListContainer.setVisibility(View.GONE);
                }
                showPlayerBars(true);
            }
            updatePlayPauseButton(false);
            Log.d("TvDetailsActivity", "stopCurrentPlay...");
            CntStatistics.sendPlayerStopStatData(mVideoId, mVideoIdx, mTimerManager.getTimePlayed(),
                            mTimerManager.getTimeBuffered(), mTimerManager.getBufferingCount());
            mVideoView.stopPlayback();
            if (!mIsPreAdvShown) {
                savePlaybackRecord();
            }
        }
        mIsPlayerPausedAfterNetworkInavailable = false;
        mCurrentTime = 0;
        mDuration = 0;
        mVideoUrl = null;
        updatePlayerTime();
    }

    private void stopAdvManager() {
        if (mAdvManager != null) {
            mAdvManager.destroyAdvLayout();
        }
    }
   
    /**
     * Records the current position and duration; image, episode name and user id are added only
     * when details are loaded.
     */
    private void savePlaybackRecord() {
        PlaybackRecord record =
                new PlaybackRecord(mVideoId, mVideoIdx, mCurrentTime, mDuration);
        if (record != null && mVideoDetailsInfo != null) {
            record.setImg(getImageFromEpisodeList());
            record.setEpisodeName(mVideoDetailsInfo.getVideoName());
            record.setUserId(UserInfoManager.gUserId);
        }
        PlaybackRecordManager.getInstance().setPlaybackRecord(record);
    }

    /**
     * Returns an image only when the entry at mEpisodeListPosition is the current video, so a
     * position left over from another list gives null.
     */
    private String getImageFromEpisodeList() {
        String image = null;
        if (mEpisodeListData != null) {
            List<JsonEpisodeList> episodeList =
                    mEpisodeListData.getEpisodeList();
            if (episodeList != null && mEpisodeListPosition >= 0
                    && (mEpisodeListPosition < episodeList.size())) {
                JsonEpisodeList item = episodeList.get(mEpisodeListPosition);
                if (item != null) {
                    Log.d("TvDetailsActivity", "getImageFromEpisodeList: mVideoId="
                            + mVideoId + ", mVideoIdx=" + mVideoIdx
                            + ", mEpisodeListPosition=" + mEpisodeListPosition + ", item=" + item);
                    if (item.getVideoId() == mVideoId && item.getIdx() == mVideoIdx) {
                        image = item.getImg();
                    }
                }
            }
        }
        return image;
    }

    /**
     * Sends up to five requests: details, related programs, episode list, hotels and tips. The
     * episode list is requested only for a details-page start showing a video not taken from the
     * held list; otherwise the held list is redrawn.
     */
    private void getVideoInfo() {
        String videoDetailsUrl = CNTInterfaceInfo.getVideoDetailsUrl(mVideoId, mVideoIdx);
        if (mJsonParseRepository != null && !TextUtils.isEmpty(videoDetailsUrl)) {
            Log.d("TvDetailsActivity", "getVideoInfo: details url=" + videoDetailsUrl);
            mJsonParseRepository.loadData(videoDetailsUrl,
                    "onGetVideoDetails", this,
                    CntUtils.getTokenHeader(), JsonGetVideoDetail.class);
        }

        String relativesUrl =
                CNTInterfaceInfo.getRecommendListUrl(mVideoId, mVideoIdx);
        if (mJsonParseRepository != null && !TextUtils.isEmpty(relativesUrl)) {
            Log.d("TvDetailsActivity", "getVideoInfo: relatives url=" + relativesUrl);
            mJsonParseRepository.loadData(relativesUrl,
                    "onGetRecommendList", this,
                    CntUtils.getTokenHeader(), JsonGetRecommendList.class);
        }

        if (!mStartWithPlayerMode && !mIsCurrentEpisodeList) {
            String episodeListUrl =
                    CNTInterfaceInfo.getVideoEpisodeListUrl(mVideoId);
            if (mJsonParseRepository != null && !TextUtils.isEmpty(episodeListUrl)) {
                Log.d("TvDetailsActivity", "getEpisodeList: url=" + episodeListUrl);
                mJsonParseRepository.loadData(episodeListUrl,
                        "onGetVideoEpisodeList", this,
                        CntUtils.getTokenHeader(), JsonGetVideoEpisodeList.class);
            }
        } else {
            updateDetailsEpisodeList();
        }

        String hotelListUrl = CNTInterfaceInfo.getTvHotelListUrl(mVideoId, mVideoIdx);
        if (mJsonParseRepository != null && !TextUtils.isEmpty(hotelListUrl)) {
            Log.d("TvDetailsActivity", "getTvHotelList: url=" + hotelListUrl);
            mJsonParseRepository.loadData(hotelListUrl, "onGetHotelList", this,
                    CntUtils.getTokenHeader(), JsonGetHotelList.class);
        }

        getTips();
    }

    /**
     * Promotion is queried only when the ad manager exists, which needs Globals.gHasAdv.
     */
    private void getPromotion() {
        if (mAdvManager != null) {
            mAdvManager.queryPromotionAdv(this, mVideoId, mVideoIdx);
        }
    }
    
    private void getTips() {
        String url = CNTInterfaceInfo.getTvVideoTipsUrl(mVideoId, mVideoIdx);
        if (!TextUtils.isEmpty(url) && mJsonParseRepository != null) {
            Log.d("TvDetailsActivity", "getTips: url=" + url);
            mJsonParseRepository.loadData(url, "onGetTips", this,
                    CntUtils.getTokenHeader(), JsonGetTips.class);
        }
    }

    /**
     * A non-empty value is passed to loadUrl and shows the tips label, linked to the visible tab
     * on its left. An empty value hides the label, makes the last visible tab its own right
     * neighbour and blanks the web view. The divider is visible exactly when the hotel tab is.
     */
    private void onGetTips(JsonGetTips response) {
        String data = null;
        if (response != null) {
            JsonDatasGetTips info = response.getDatas();
            if (info != null) {
                data = info.getHtml();
            }
        }
        if (mTipWebView != null) {
            if (!TextUtils.isEmpty(data)) {
                if (mDetailsTipTabLabel != null) {
                    mDetailsTipTabLabel.setVisibility(View.VISIBLE);
                    if (mDetailsHotelTabLabel != null
                            && mDetailsHotelTabLabel.getVisibility() == View.VISIBLE) {
                        mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
                        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_hotel_id);
                        mTabRightDivider.setVisibility(View.VISIBLE);
                    } else {
                        mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
                        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_info_id);
                        mTabRightDivider.setVisibility(View.GONE);
                    }
                }
                mTipWebView.loadUrl(data);                
            } else {
                mDetailsTipTabLabel.setVisibility(View.GONE);
                if (mDetailsHotelTabLabel != null
                        && mDetailsHotelTabLabel.getVisibility() == View.VISIBLE) {
                    mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_hotel_id);
                    mTabRightDivider.setVisibility(View.VISIBLE);
                } else {
                    mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_info_id);
                    mTabRightDivider.setVisibility(View.GONE);
                }
                mTipWebView.loadUrl("about:blank");                
            }
        }
    }

    
    @Override
    protected void setListener() {
    }
    
    @Override
    protected void onClickEvent(View v) {
    }

    /**
     * The hotel tab appears only for a non-empty list, and focus links are rebuilt around
     * whichever of info, hotel and tips are visible. The adapter is created on the first reply,
     * even with a null list, and later replies swap the list.
     */
    private void onGetHotelList(JsonGetHotelList jsonHotelList) {
        List<JsonDatasHotelList> hotelList = null;
        if (null != jsonHotelList) {
            hotelList = jsonHotelList.getDatas();
        }
        
        if (hotelList != null && hotelList.size() > 0) {
            if (null != mDetailsHotelTabLabel) {
                mDetailsHotelTabLabel.setVisibility(View.VISIBLE);
                mTabRightDivider.setVisibility(View.VISIBLE);

                if (null != mDetailsInfoTabLabel) {
                    mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_hotel_id);
                    mDetailsHotelTabLabel.setNextFocusLeftId(R.id.details_tab_info_id);
                }

                if (null != mDetailsTipTabLabel) {
                    if (View.VISIBLE == mDetailsTipTabLabel.getVisibility()) {
                        mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
                        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_hotel_id);
                    } else {
                        mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_hotel_id);
                    }
                }
            }
        } else {
            if (null != mDetailsHotelTabLabel) {
                mDetailsHotelTabLabel.setVisibility(View.GONE);
                mTabRightDivider.setVisibility(View.GONE);
                
                if (null != mDetailsInfoTabLabel && null != mDetailsTipTabLabel) {
                    if (View.VISIBLE == mDetailsTipTabLabel.getVisibility()) {
                        mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
                        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_info_id);
                    } else {
                        mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_info_id);
                    }
                }
            }
        }

        if (null == mDetailsHotelListAdapter) {
            mDetailsHotelListAdapter = new DetailsHotelListAdapter(hotelList);
            if (null != mHotelListView) {
                mHotelListView.setAdapter(mDetailsHotelListAdapter);
            }
        } else {
            mDetailsHotelListAdapter.setList(hotelList);
        }
    }

    /**
     * Replaces the held list, with null for a null reply, and redraws both episode views.
     */
    private void onGetVideoEpisodeList(JsonGetVideoEpisodeList episodeList) {
        mEpisodeListData = null;
        if (null != episodeList) {
            mEpisodeListData = episodeList.getDatas();
            Log.d("TvDetailsActivity", "onGetVideoEpisodeList: mEpisodeListData=" + mEpisodeListData);
        }

        onVideoEpisodeList();
    }
    
    /**
     * The grid adapter is created on the first reply and later replies swap the list; the
     * container width is then recomputed for the new grid width.
     */
    private void onGetRecommendList(JsonGetRecommendList jsonRecommendList) {
        List<JsonDatasRecommendList> recommendList = null;
        if (jsonRecommendList != null) {
            recommendList = jsonRecommendList.getDatas();
        }
        
        // Update the views of the relative programs.
        if (null == mRelativesListAdapter) {
            mRelativesListAdapter = new CntGridListAdapter(recommendList);
            mRelativesListAdapter.setOnItemClickListener(new CntGridListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    onRelativeItemClick(position, object);
                }
            });
            if (null != mRelativeGridLayout) {
                mRelativeGridLayout.setAdapter(mRelativesListAdapter);
            }
        } else {
            mRelativesListAdapter.setList(recommendList);
        }
        updateRelativeContainer();
    }
    
    /**
     * Status 1 starts playback through startPlayer and then fills the info views; status 10009
     * shows the video-unavailable dialog; other statuses and a null reply only log.
     */
    private void onGetVideoDetails(JsonGetVideoDetail jsonVideoDetails) {
        if (null != jsonVideoDetails) {
            int status = jsonVideoDetails.getStatus();
            if (1 == status) {
                startPlayer();
                updateVideoInfo(jsonVideoDetails.getDatas());
            } else {
                Log.e("TvDetailsActivity", "getVideoDetails: interface return status=" + status + ", msg="
                        + jsonVideoDetails.getMsg());
                if (10009 == status) {
                    TvDialogUtils.showTvInfoDialog(TvDetailsActivity.this, getResources()
                            .getString(R.string.string_video_is_not_available), null, new DialogUtils.OnDialogListener(){
                        
                        @Override
                        public void onPositiveListener() {
                        }

                        @Override
                        public void onNegativeListener() {
                        }
                    });
                }
            }
        } else {
            Log.e("TvDetailsActivity", "onGetVideoDetails error!!!");
        }
    }

    /**
     * Success is data code 1; only then does the pending state become the shown state and the
     * toast appear. In full screen the statistic is sent with the intended state and the code
     * whether or not it succeeded. Example: from state 1, pending 2, success shows the state-2
     * toast.
     */
    private void onVideoFavoriteResult(JsonSetCollect videoFavorite) {
        int errCode = 0;
        boolean isSuccess = false;
        if (null != videoFavorite) {
            JsonCollectResult data = videoFavorite.getDatas();
            if (null != data) {
                errCode = data.getCode();
                isSuccess = (1 == errCode)? true : false;
            }
        }

        if (mIsFullScreenMode) {
            CntStatistics.clickPlayerFavoriteButton(
                    (FAVOURITIES_ALREADY == mVideoFavoritiesPendding) ? true : false, mVideoId, mVideoIdx, errCode);
        }
        if (isSuccess) {
            // Just toggle the favority.
            updateVideoFavorities(mVideoFavoritiesPendding);
            showFavoritiesToast(mVideoFavoritiesPendding, FAVOURITIES_VIDEO);
        } else {
            Log.e("TvDetailsActivity", "onVideoFavoriteResult error: videoId=" + mVideoId + ", idx=" + mVideoIdx);
        }
    }
    
    /**
     * Same as the video result for the album favorite, without a statistic.
     */
    private void onAlbumFavoriteResult(JsonSetCollect albumFavorite) {
        boolean isSuccess = false;
        if (null != albumFavorite) {
            JsonCollectResult data = albumFavorite.getDatas();
            if (null != data) {
                int errCode = data.getCode();
                isSuccess = (1 == errCode)? true : false;
            }
        }
        
        if (isSuccess) {
            updateAlbumFavorities(mEpisodeFavoritiesPendding);
            // Just toggle the favority.
            showFavoritiesToast(mEpisodeFavoritiesPendding, FAVOURITIES_ALBUM);
        } else {
            Log.e("TvDetailsActivity", "onAlbumFavoriteResult error: videoId=" + mVideoId);
        }
    }

    /**
     * With a non-empty list whose first element is an episode entry, the video at
     * mEpisodeListPosition is taken from it and the list is held as is; an out-of-range position
     * only logs. A list of another element type is ignored. A null or empty list falls back to
     * requesting the list over the network.
     */
    private void getEpisodeList(ArrayList<?> mEpisodeList) {
        Log.d("TvDetailsActivity", "getEpisodeList");
        if (mEpisodeList != null && mEpisodeList.size() > 0) {
            Object object = mEpisodeList.get(0);
            if (null != object && object instanceof JsonEpisodeList) {
                if (mEpisodeListPosition > -1 && mEpisodeListPosition < mEpisodeList.size()) {
                    JsonEpisodeList episodeList = (JsonEpisodeList) mEpisodeList.get(mEpisodeListPosition);
                    mVideoId = episodeList.getVideoId();
                    mVideoIdx = episodeList.getIdx();
                    Log.w("TvDetailsActivity", "getEpisodeList: mListPosition=" + mEpisodeListPosition
                            + ", vid=" + mVideoId + ", vidx=" + mVideoIdx);

                    mEpisodeListData = new JsonDatasEpisodeList();
                    mEpisodeListData.setEpisodeList((ArrayList<JsonEpisodeList>) mEpisodeList);

                    onVideoEpisodeList();
                } else {
                    Log.e("TvDetailsActivity", "getEpisodeList with error: mListPosition=" + mEpisodeListPosition);
                }
            }
        } else {
            String episodeListUrl = CNTInterfaceInfo.getVideoEpisodeListUrl(mVideoId);
            if (null != mJsonParseRepository && !TextUtils.isEmpty(episodeListUrl)) {
                Log.d("TvDetailsActivity", "getEpisodeList: url=" + episodeListUrl);
                mJsonParseRepository.loadData(episodeListUrl,
                        "onGetVideoEpisodeList", this, CntUtils.getTokenHeader(),
                        JsonGetVideoEpisodeList.class);
            }
        }
    }

    /**
     * The position must be found before either list is drawn, because both adapters receive it.
     */
    private void onVideoEpisodeList() {
        updatePositionOfEpisodeList();
        setPlayerEpisodeList();
        setDetailsEpisodeList();
    }

    /**
     * Pages by the scroller's visible height; forward means up. Up moves one page but not above 0;
     * down moves one page but stops where the last page fills the view. Example: view 500, content
     * 1800, at 1000 going down: 1000 is not below 800, so the target is 1300.
     */
    private void onDetailsInfoScroll(boolean forward) {
        if (null != mInfoScroller) {
            int height = mInfoScroller.getMeasuredHeight();
            int scrollHeight = mInfoScroller.getChildAt(0).getMeasuredHeight();
            int scrollY = mInfoScroller.getScrollY();
            int dest = scrollY;
            // scroll forward
            if (forward && mInfoScroller.canScrollVertically(-1)) {
                if (scrollY > height) {
                    dest = scrollY - height;
                } else {
                    dest = 0;
                }
            } else if (!forward && mInfoScroller.canScrollVertically(1)){
                if (scrollY < (scrollHeight - 2 * height)) {
                    dest = scrollY + height;
                } else {
                    dest = scrollHeight - height;
                }
            }
            
            if (dest != scrollY) {
                final int scroll = dest;
                mInfoScroller.post(new Runnable() {
                    @Override
                    public void run() {
                        mInfoScroller.smoothScrollTo(0, scroll);
                    }
                });
            }
        }
    }
    
    /**
     * Up selects the item above the first visible one, or scrolls to the top at item 0. Down
     * advances by one while the last item is not visible; once it is, the list is scrolled so the
     * last child's bottom meets the list's bottom.
     */
    private void onHotelListScroll(boolean forward) {
        if (null !=  mHotelListView) {
            if (forward) {
                int firstItem = mHotelListView.getFirstVisiblePosition();
                if (firstItem > 0) {
                    mHotelListView.setSelection(firstItem - 1);
                } else {
                    mHotelListView.scrollTo(0, 0);
                }
            } else {
                int firstItem = mHotelListView.getFirstVisiblePosition();
                int lastItem = mHotelListView.getLastVisiblePosition();

                // Index of the last item, -1 without an adapter.
                int count = -1;
                if (null != mDetailsHotelListAdapter) {
                    count = mDetailsHotelListAdapter.getCount() - 1;
                }
                if (lastItem < count) {
                    mHotelListView.setSelection(firstItem + 1);
                } else {
                    int childCount = mHotelListView.getChildCount();
                    View view = mHotelListView.getChildAt(childCount - 1);
                    if (null != view) {
                        int listHeight = mHotelListView.getMeasuredHeight();
                        int viewHeight = view.getMeasuredHeight();
                        int viewTop = view.getTop();
                        int scrollY = mHotelListView.getScrollY();
                        int bottom = (viewTop + viewHeight) - scrollY;
                        if (bottom > listHeight) {
                            mHotelListView.scrollTo(0, (viewTop + viewHeight - listHeight));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Three cases by player state. Playing: pause, request a pause ad, disable the corner ad and
     * keep the bars up. Paused: resume, stop the pause ad and let the bars hide after 7 s.
     * Neither: start from the known URL, or with none query the pre-roll, or the file when ads are
     * off.
     */
    private void onPlayPause() {
        Log.d("TvDetailsActivity", "onPlayPause, scrollWidth=" + mScroller.getWidth() + ", containerWidth="
                + mDetailsContainer.getWidth() + ", screenWidth=" + Globals.gScreenWidth);
        if (null != mVideoView) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                updatePlayPauseButton(false);
                if (Globals.gHasAdv && (null != mAdvManager)) {
                    mAdvManager.queryPauseAdv(TvDetailsActivity.this, mVideoId, mVideoIdx);
                    mAdvManager.disableCornerAdv(true);
                }
                showPlayerBars(true);
            } else if (mVideoView.isPaused()) {
                mVideoView.start();
                updatePlayPauseButton(true);
                if (Globals.gHasAdv && (null != mAdvManager)) {
                    mAdvManager.stopPauseAdv();
                    mAdvManager.enableCornerAdv();
                }
                showPlayerBarsDelay(true);
            } else {
                // the first play with preroll advertise.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    startVideoPlay();
                    updatePlayPauseButton(true);
                    showPlayerBarsDelay(true);
                } else {
                    // Query pre-roll advertise when first start play if has.
                    if (Globals.gHasAdv && (null != mAdvManager)) {
                        mAdvManager.setPreVoguePlayerListener();
                        mAdvManager.queryPreAdv(TvDetailsActivity.this, mVideoId, mVideoIdx);
                    } else {
                        queryVideoFile(mVideoId, mVideoIdx);
                    }
                }
            }
        }
    }
    
    private void onPlayNext() {
        CntStatistics.clickPlayerNextButton(mVideoId, mVideoIdx);
        startToPlayEpisodeNext();
    }
    
    /**
     * Does nothing when already full screen; otherwise relays out the player, updates the ad
     * layout and sends the full-screen and player-page statistics.
     */
    private void onFullScreen() {
        if (!mIsFullScreenMode) {
            mIsFullScreenMode = true;
            CntStatistics.clickDetailsFullScreen(mVideoId, mVideoIdx);

            // Just change the layout params of the player.
            updatePlayerLayoutParams();

            if (null != mAdvManager) {
                mAdvManager.updateLayout(mIsFullScreenMode);
            }

            CntStatistics.openPlayerPage(mVideoId, mVideoIdx);
        }
    }

    /**
     * Status 1 means the session is valid and the favorite goes ahead at once;
     * mActivityPausedByLogin is set first because setFavoriteIfBreak acts only while it is set.
     * Any other status, or a null reply, pauses the player and opens the login page.
     */
    private void onLoginState(JsonBase jsonBase) {
        int isActiviated = 0;
        if (null != jsonBase) {
            isActiviated = jsonBase.getStatus();
        }
        mActivityPausedByLogin = true;
        if (1 == isActiviated) {
            setFavoriteIfBreak();
        } else {
            playerPauseByUserLogin(true);
            CntStatistics.openLoginPageFromDetails(mIsFullScreenMode, mVideoId, mVideoIdx);
            // Start the account activity.
            startAccountActivity();
        }
    }

    /**
     * Sends the target album state; the shown state changes only in onAlbumFavoriteResult.
     * Example: state 2 sends 1.
     */
    private void onFavoriteAlbumButton() {
        // Toggle the favority.
        mEpisodeFavoritiesPendding = 3 - mEpisodeFavorities;
        LogUtil.d("TvDetailsActivity", "onFavoriteAlbumButton: mEpisodeFavorities=" + mEpisodeFavorities);
        String albumFavoriteUrl = CNTInterfaceInfo.getAlbumCollectUrl(
                mVideoId, mEpisodeFavoritiesPendding);
        if (null != mJsonParseRepository && !TextUtils.isEmpty(albumFavoriteUrl)) {
            Log.d("TvDetailsActivity", "onFavoriteAlbumButton: url=" + albumFavoriteUrl);
            mJsonParseRepository.loadData(albumFavoriteUrl, "onAlbumFavoriteResult",
                    this, CntUtils.getTokenHeader(), JsonSetCollect.class);
        }
    }

    /**
     * Sends the target video state; the shown state changes only in onVideoFavoriteResult.
     * Example: state 1 sends 2.
     */
    private void onVideoFavority() {
        // Toggle the favority.
        mVideoFavoritiesPendding = 3 - mVideoFavorities;
        LogUtil.d("TvDetailsActivity", "onVideoFavority: onVideoFavority=" + mVideoFavoritiesPendding);
        String videoFavorityUrl = CNTInterfaceInfo.getCollectUrl(mVideoId, mVideoIdx, mVideoFavoritiesPendding);
        if (null != mJsonParseRepository && !TextUtils.isEmpty(videoFavorityUrl)) {
            Log.d("TvDetailsActivity", "onVideoFavority: url=" + videoFavorityUrl);
            mJsonParseRepository.loadData(videoFavorityUrl, "onVideoFavoriteResult",
                    this, CntUtils.getTokenHeader(), JsonSetCollect.class);
        }
    }

    /**
     * The bars are hidden first so the episode overlay shows alone, with focus on the item being
     * played.
     */
    private void onEpisode() {
        Log.d("TvDetailsActivity", "onEpisode...");
        CntStatistics.clickPlayerEpisodeButton(mVideoId, mVideoIdx);

        showPlayerBarsDelay(false);
        showPlayerEpisodeList();
    }

    /**
     * Stops before changing the ids, so the stop statistic and playback record belong to the old
     * video.
     */
    private void onEpisodeItem(long videoId, int videoIdx, int position) {
        stopCurrentPlay();
        
        mVideoId = videoId;
        mVideoIdx = videoIdx;
        mEpisodeListPosition = position;
        Log.d("TvDetailsActivity", "onEpisodeItem: vid=" + mVideoId+ ", vidx=" + mVideoIdx
                + ", position=" + position);
        mIsCurrentEpisodeList = true;
        startToPlayVideo(mVideoId, mVideoIdx);
    }
    
    /**
     * Statistics get tabIdx = position % 3 + 1 and itemIdx = position / 3 + 1, so position 7 gives
     * 2 and 3. mIsCurrentEpisodeList is cleared so the new video's episode list is requested.
     */
    private void onRelativeItemClick(int position, Object object) {
        JsonDatasRecommendList mCurrentRecommendData = (JsonDatasRecommendList) object;
        if (null != mCurrentRecommendData) {
            stopCurrentPlay();
            
            long currVideoId = mVideoId;
            mVideoId = mCurrentRecommendData.getVideoId();
            mVideoIdx = mCurrentRecommendData.getIdx();
            
            // Parse parameters for relative program statistics
            int tabIdx = (position % 3) + 1;
            int itemIdx = (position / 3) + 1;
            CntStatistics.clickDetailsRelatives(mVideoId, mVideoIdx, tabIdx, itemIdx);
            Log.d("TvDetailsActivity", "onRelativeItemClick: mEpisodeListPosition=" + mEpisodeListPosition
                    + ", mVideoId=" + mVideoId + ", mVideoId="
                    + mVideoId + ", mVideoIdx=" + mVideoIdx);
            mIsCurrentEpisodeList = false;
            startToPlayVideo(mVideoId, mVideoIdx);
        }
    }
    
    /**
     * Only the first ad is used. A non-empty web-view URL loads the promotion, keeps the ad for
     * link handling and shows the panel in small mode; otherwise business mode is cleared and the
     * panel hidden.
     */
    private void onPromotionInfo(AdInfoList adList) {
        String promotionWebViewUrl = null;
        AdInfo info = null;
        if (adList != null) {
            List<AdInfo> InfoList = adList.getAdList();
            if (InfoList != null && InfoList.size() > 0) {
                info = InfoList.get(0);
                if (info != null) {
                    promotionWebViewUrl = info.getPromotionWebViewUrl();
                }
            }
        }

        if (!TextUtils.isEmpty(promotionWebViewUrl)) {
            mPromotionAdInfo = info;
            if (null != mBusinessWebView) {
                mBusinessWebView.loadUrl(promotionWebViewUrl);
            }
            mIsBusinessMode = true;
            if (!mIsFullScreenMode && null != mBusinessContainer) {
                mBusinessContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mIsBusinessMode = false;
            if (null != mBusinessContainer) {
                mBusinessContainer.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Fire-and-forget report sent from onPrepared each time a video becomes ready.
     */
    private void sendUserWatchVideo() {
        String userWatchedVideoUrl = CNTInterfaceInfo.getUserWatchedVideoUrl(mVideoId, mVideoIdx);
        if (!TextUtils.isEmpty(userWatchedVideoUrl)) {
            Log.d("TvDetailsActivity", "sendUserWatchVideo: url=" + userWatchedVideoUrl);
            StatisticsHttpRequestRepository.onRequest(userWatchedVideoUrl,
                    CntUtils.getTokenHeader());
        }
    }
    
    /**
     * Reports the player's preparing time each time a video is prepared.
     */
    private void sendPreparingTimeOut() {
        long preparingTime = mVideoView.getPreparingTime();
        CntStatistics.sendPlayerPreparingStatData(mVideoId, mVideoIdx, preparingTime);
    }
    
    /**
     * Sends the pause statistic only when the click will pause a playing video.
     */
    private void sendPlayButtonStatistics() {
        if (null != mVideoView) {
            if (mVideoView.isPlaying()) {
                // If the video is playing, send the statistics data.
                CntStatistics.clickPlayerPauseButton(mVideoId, mVideoIdx);
            }
        }
    }
}
