package com.syrerio.cntraveler.fin.tv.details.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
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
import com.syrerio.cntraveler.fin.tv.widget.CntBufferingDialog;
import com.syrerio.cntraveler.fin.tv.widget.CntGridView;
import com.syrerio.cntraveler.fin.tv.widget.CntToastImageView;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.widget.player.PlayerTimerManager;

import java.util.ArrayList;

/**
 * Details and player screen for one video. Most key handlers here claim a press on ACTION_DOWN by
 * storing its down time, and act on ACTION_UP only when the same down time comes back.
 */
public class TvDetailsActivity extends CntTvBaseActivity {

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

	private int mEpisodeListPosition = -1;
	private int mVideoIdx = 0;
	private long mVideoId = 0L;
	/**
	 * Shared by the relatives-grid left handler and the player-container down handler. Each only
	 * acts on an UP whose down time it stored itself.
	 */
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
	 * Releases everything the screen holds. Each field is null-checked and then nulled, so a
	 * second call, or a layout that was never fully built, skips parts already released.
	 */
	@Override
	protected void destroyView() {
		super.destroyView();

		// Pending handler messages are dropped before views are released, so a delayed message
		// cannot run against nulled fields.
		if (mHandler != null) {
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			mHandler.removeMessages(3);
			mHandler.removeMessages(5);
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

		// Resource id 0 clears the drawable so the view stops holding its bitmap.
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

		mTipWebView = null;
		mBusinessWebView = null;

		// The player view is torn down before the timer and ad manager below.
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
	 * The base class handles the change first, then the player adjusts to the new network state.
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
	 * Empty subclass; the WebView gets the default chrome behaviour.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
	};

	/**
	 * Right key from a tab label moves focus into the relatives grid. Returns true for both halves
	 * of the press, so the framework does not move focus as well.
	 */
	private boolean isTipsLabelRightKeyEvent(KeyEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (action == KeyEvent.ACTION_DOWN) {
				// Only the first visible label in the order tip, hotel, info is tested. If the tip
				// label is visible but the hotel label has focus, the press is not claimed.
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
				// An UP whose DOWN was not claimed here carries a different down time and is
				// ignored. Resetting to 0 stops a stray second UP from acting again.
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
	 * Besides answering, this pulls focus onto the video view. That happens only in full screen,
	 * and only when the control bar, title bar and episode list are all GONE. If any of them is
	 * null the answer is false.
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
	 * Up and down keys on the tip tab scroll the tip web page instead of moving focus. The scroll
	 * runs on release, once per press.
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
					// A DOWN while the tip label lacks focus is not claimed. Its matching UP then
					// fails the down-time test below.
					ret = false;
				}
			} else if (action == KeyEvent.ACTION_UP) {
				if (mTipsVKeyDownTime == event.getDownTime()) {
					ret = true;
					String js = null;
					if (isUp) {
						// This calls scrollUp() or scrollDown(), defined by the page loaded into
						// the tip WebView. If the page lacks them, nothing scrolls, but the key is
						// still consumed.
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
	 * Left key at the grid's left edge sends focus back to a tab label. The order tip, hotel, info
	 * follows the right-key handler, so left returns to the label that right left from.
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
	 * Down key from the windowed player moves focus to the details episode list, at the episode
	 * taken from the intent. Full screen is excluded so the player keeps its own keys.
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
	 * Right key at the right edge of the details episode list jumps to the info tab label. Only
	 * edge presses are claimed; others still move within the list.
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
	 * Up and down on the hotel tab scroll the hotel list. The scroll runs on each DOWN, so
	 * auto-repeat while the key is held keeps scrolling, since repeats share one down time. The UP
	 * is only consumed.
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
	 * Same pattern as the hotel tab, but scrolling the info text.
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
	 * Reads which video to show and whether to start in the details or the player layout. The
	 * action is matched by substring. An action matching neither prefix leaves both mode flags at
	 * their field values.
	 */
	private void getIntentInfo() {
		Intent intent = getIntent();
		String action = intent.getAction();
		// Defaults apply when the extras are absent; "vidx" falls back to 1.
		mVideoId = intent.getLongExtra("vid", 134995L);
		mVideoIdx = intent.getIntExtra("vidx", 1);

		if (action.contains("com.syrerio.cnt.fin.intent.action.details.")) {
			mIsFullScreenMode = false;
			mStartWithPlayerMode = false;
		} else if (action.contains("com.syrerio.cnt.fin.intent.action.player.")) {
			mIsFullScreenMode = true;
			mStartWithPlayerMode = true;

			// Only the player action supplies a start position and an episode list. In details
			// mode the position stays -1.
			mEpisodeListPosition = intent.getIntExtra("position", 0);

			ArrayList<Parcelable> videoDetailList = intent
					.getParcelableArrayListExtra("videoList");
			getEpisodeList(videoDetailList);
		}
	}
}
