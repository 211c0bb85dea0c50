package com.syrerio.cntraveler.fin.tv.details.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasVideoDetail;
import com.syrerio.cntraveler.fin.tv.adv.VogueAdvManagerTv;
import com.syrerio.cntraveler.fin.tv.details.adapter.CntGridListAdapter;
import com.syrerio.cntraveler.fin.tv.details.adapter.DetailsEpisodeListAdapter;
import com.syrerio.cntraveler.fin.tv.details.adapter.DetailsHotelListAdapter;
import com.syrerio.cntraveler.fin.tv.details.adapter.PlayerEpisodeListAdapter;
import com.syrerio.cntraveler.fin.tv.details.widget.CntFavoriteButton;
import com.syrerio.cntraveler.fin.tv.details.widget.DetailsEpisodeListView;
import com.syrerio.cntraveler.fin.tv.details.widget.PlayerAnimationView;
import com.syrerio.cntraveler.fin.tv.details.widget.PlayerEpisodeListView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.widget.CntBufferingDialog;
import com.syrerio.cntraveler.fin.tv.widget.CntGridView;
import com.syrerio.cntraveler.fin.tv.widget.CntToastImageView;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.widget.player.PlayerTimerManager;

/**
 * TV details page with an embedded player that can switch to full screen. It also shows episode,
 * relative, hotel, tip and business content, and routes remote-control focus between them.
 */
public class TvDetailsActivity extends CntTvBaseActivity {

	private static final String TAG = "TvDetailsActivity";

	private static final int HIDE_BARS_DELAY_TIME = 7000;
	private static final int PLAYER_TIME_PROGRESS_DELAY = 3000;
	private static final int HIDE_SEEKBAR_HINTS_DELAY = 2000;
	private static final int SEEK_THRESHOLD = 15000;

	/**
	 * These codes must stay distinct. mHandler ignores any code not listed in its switch.
	 */
	private static final int MESSAGE_HIDE_BARS_DELAY = 1;
	private static final int MESSAGE_HIDE_PLAYER_TIME_PROGRESS = 2;
	private static final int MESSAGE_HIDE_SEEKBAR_HINTS_DELAY = 3;
	private static final int MESSAGE_UPDATE_PLAYER_TIME = 4;
	private static final int MESSAGE_PAUSE_ADV_COMPLETED = 5;

	private static final int FAVOURITIES_VIDEO = 0;
	private static final int FAVOURITIES_ALBUM = 1;
	/**
	 * Type values and state values overlap, since 1 means both album and already favourited.
	 * Compare a field only against constants of its own kind.
	 */
	private static final int FAVOURITIES_ALREADY = 1;
	private static final int FAVOURITIES_NOT = 2;

	private HorizontalScrollView mScroller = null;
	private ScrollView mInfoScroller = null;

	private RelativeLayout mDetailsContainer = null;
	private RelativeLayout mPlayerContainer = null;
	private RelativeLayout mPlayerTitleBar = null;
	private RelativeLayout mPlayerControlBar = null;
	private RelativeLayout mPlayerEpisodeListContainer = null;

	private RelativeLayout mRightContainer = null;
	private RelativeLayout mHotelListContainer = null;
	private RelativeLayout mHotelIndicatorContainer = null;
	private RelativeLayout mRelativeContainer = null;
	private RelativeLayout mBusinessContainer = null;
	private LinearLayout mTabsLabelContainer = null;

	private CntFavoriteButton mFavoriteVideoButton = null;
	private CntFavoriteButton mFavoriteEpisodeButton = null;
	private CntGridView mRelativeGridLayout = null;
	private CntBufferingDialog mBufferingDialog = null;
	private CntToastImageView mToastImageView = null;
	private DetailsEpisodeListView mDetailsEpisodeListView = null;
	private PlayerEpisodeListView mPlayerEpisodeList = null;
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
	private TextView mPlayerTime = null;
	private TextView mSeekBarHints = null;
	private TextView mPlayerFullScreenTime = null;

	private ImageView mTabsUnderlineView = null;
	private ImageView mPlayerFavorityButton = null;
	private ImageView mPlayButton = null;
	private ImageView mNextButton = null;
	private ImageView mEpisodeButton = null;
	private ImageView mHotelIndicatorView = null;
	private ImageView mTabLeftDivider = null;
	private ImageView mTabRightDivider = null;

	private SeekBar mSeekBar = null;

	private ListView mHotelListView = null;
	private CntGridListAdapter mRelativesListAdapter = null;
	private PlayerEpisodeListAdapter mPlayerEpisodeListAdapter = null;
	private DetailsEpisodeListAdapter mDetailsEpisodeListAdpater = null;
	private DetailsHotelListAdapter mDetailsHotelListAdapter = null;
	private WebView mTipWebView = null;
	private WebView mBusinessWebView = null;
	private SyrerioPlayerView mVideoView = null;
	private PlayerAnimationView mNotifyView = null;

	private AdInfo mPromotionAdInfo = null;

	private boolean mIsFullScreenMode = false;
	private boolean mStartWithPlayerMode = false;
	private boolean mIsNetworkAvailable = false;
	private boolean mIsPreAdvShown = false;
	private boolean mIsPlayerSeek = true;
	private boolean mIsBuffering = false;
	private boolean mPlayerStartWithoutNetwork = false;
	private boolean mPlayerScrollOutOfScreen = false;
	private boolean mPlayerPausedAfterScrollOutOfScreen = false;
	private boolean mIsCurrentEpisodeList = false;
	private boolean mIsPlayerPausedAfterNetworkInavailable = false;
	private boolean mNetworkInavailableCausePlayerNotStart = false;
	private boolean mPreAdvHidePlayerEpisodeList = false;
	private boolean mActivityPausedByLogin = false;
	private boolean mPlayerPausedByUserLogin = false;
	private boolean mIsBusinessMode = false;
	private boolean mPlayerPausedByPromotionAction = false;

	private int mCurrentTabIndex = 0;
	/**
	 * The value -1 marks that no episode list position has been set yet.
	 */
	private int mEpisodeListPosition = -1;
	private int mVideoIdx = 0;
	private int mBackedVideoIdx = 0;
	private int mQueryVideoIdx = 0;

	private int mCurrentTime = 0;
	private int mKeyEventRepeatCount = 0;
	private int mPlayerSeekTime = 0;
	private int mDuration = 0;
	/**
	 * Favourite state starts as not favourited until it is set otherwise.
	 */
	private int mVideoFavorities = FAVOURITIES_NOT;
	private int mEpisodeFavorities = FAVOURITIES_NOT;
	private int mVideoFavoritiesPendding = FAVOURITIES_NOT;
	private int mEpisodeFavoritiesPendding = FAVOURITIES_NOT;
	private int mFavoriteTypeBeforeCheckLoginState = FAVOURITIES_NOT;

	private long mVideoId = 0;
	private long mBackedVideoId = 0;
	private long mQueryVideoId = 0;

	private long mKeyDownTime = 0;
	private long mTipsKeyDownTime = 0;
	private long mTipsVKeyDownTime = 0;
	private long mEpisodesKeyDownTime = 0;
	private long mHotelKeyDownTime = 0;
	private long mDetailsInfoKeyDownTime = 0;

	private String mVideoUrl = null;
	private String mQueryVideoFileUrl = null;
	
	private VogueAdvManagerTv mAdvManager = null;
	private PlayerTimerManager mTimerManager = null;

	private JsonDatasVideoDetail mVideoDetailsInfo = null;
	private JsonDatasEpisodeList mEpisodeListData = null;

	/**
	 * An empty subclass, so the web views get the default WebChromeClient behaviour.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {};

	// Web views stay on their page: every url load is only logged and consumed
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			Log.d(TAG, "shouldOverrideUrlLoading: url=" + url);
			// Returning true stops the WebView from loading the url.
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

	@Override
	public void onBackPressed() {
        // Back first closes the player episode list, then leaves full screen. Only when neither
        // applied does it fall through to the default handling, which finishes the activity.
        if (hidePlayerEpisodeList()) {
        	return;
        }

		if (quitFullScreen()) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// In full-screen mode none of the focus-routing checks below run, and the event is not
		// logged. Every key goes straight to default dispatch.
		if (mIsFullScreenMode) {
			return super.dispatchKeyEvent(event);
		}
		
		Log.d(TAG, "dispatchKeyEvent: event=" + event);

		// Order matters here. The first check that claims the event consumes it, so the checks
		// after it never see that key.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Network state is sampled once here and decides below whether playback is started at all.
		mIsNetworkAvailable = CntUtils.isNetworkConnected(this);
		mTimerManager = PlayerTimerManager.getInstance();

		setContentView(R.layout.activity_details_tv);

		// This must run before the lines below, since they read mStartWithPlayerMode, mVideoId and
		// mVideoIdx.
		getIntentInfo();

		// The details-page statistic is sent only when the activity opens on the details page, not
		// when it starts in player mode.
		if (!mStartWithPlayerMode) {
			CntStatistics.openDetailsPage(mVideoId, mVideoIdx);
		}

		updatePlayerLayoutParams();

		if (mIsNetworkAvailable) {
			startToPlayVideo(mVideoId, mVideoIdx);
		} else {
			// This records that playback never started. The info load is still tried so the page
			// has content behind the error dialog.
			mPlayerStartWithoutNetwork = true;
			getVideoInfo();
			Log.d(TAG, "onCreate: start without network, just try to load infos.");
			showNetworkErrorDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume...");
		setFavoriteIfBreak();
		// The pre-roll ad is resumed only if it was on screen and its manager exists.
		if (mIsPreAdvShown && mAdvManager != null) {
			mAdvManager.preAdvResume(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

        Log.d(TAG, "onPause...");

		// Playback and ads are stopped only when the activity is finishing. A plain pause, such as
		// going to the background, leaves them as they are.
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
     * The no-argument Handler binds to the looper of the thread building this activity, the main
     * thread, so these cases may touch views. Once finishing, every message is dropped, but the
     * superclass call still runs.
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
					// If buffering is still going when the time overlay is hidden, the buffering
					// view is brought back.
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

	/**
	 * Text sizes stay float, so unlike the pixel sizes above they are not truncated: 42 * 1.5
	 * gives exactly 63.0.
	 */
	private static final float DETAILS_TITLE_SIZE = 42 * Globals.gScreenScale;
	private static final float DETAILS_EPISODE_LABEL_SIZE = 34 * Globals.gScreenScale;
	private static final float DETAILS_LABEL_TEXT_SIZE = 36 * Globals.gScreenScale;
	private static final float DETAILS_INFO_KEYWORD_SIZE = 28 * Globals.gScreenScale;
	private static final float DETAILS_INFO_DESCRIPTION_SIZE = 26 * Globals.gScreenScale;
	private static final float PLAYER_HINTS_SIZE = 30 * Globals.gScreenScale;
	private static final float PLAYER_FULLSCREEN_TIME_SIZE = 55 * Globals.gScreenScale;
}
