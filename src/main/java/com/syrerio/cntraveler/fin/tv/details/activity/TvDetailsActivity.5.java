package com.syrerio.cntraveler.fin.tv.details.activity;

import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.fin.tv.adv.VogueAdvManagerTv;
import com.syrerio.cntraveler.fin.tv.details.widget.CntFavoriteButton;
import com.syrerio.cntraveler.fin.tv.details.widget.PlayerEpisodeListView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.widget.CntBufferingDialog;
import com.syrerio.cntraveler.fin.tv.widget.CntGridView;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import java.util.List;

public class TvDetailsActivity extends CntTvBaseActivity {

	/**
	 * All sizes are design pixels scaled by the global screen scale.
	 */
	private static final int DETAILS_TAB_UNDERLINE_WIDTH		= (int) (118 * Globals.gScreenScale);
	private static final int PLAYER_CONTAINER_WIDTH = (int) (1100 * Globals.gScreenScale);
	private static final int PLAYER_CONTAINER_HEIGHT = (int) (628 * Globals.gScreenScale);
	private static final int PLAYER_CONTAINER_LEFT_MARGIN = (int) (155 * Globals.gScreenScale);
	private static final int PLAYER_CONTAINER_TOP_MARGIN = (int) (131 * Globals.gScreenScale);

	/**
	 * The video sits inside the container: 35 + 1036 = 1071 fits within 1100, and 23 + 583 = 606
	 * fits within 628. 1036 x 583 is about 16:9.
	 */
	private static final int PLAYER_WIDTH = (int) (1036 * Globals.gScreenScale);
	private static final int PLAYER_HEIGHT = (int) (583 * Globals.gScreenScale);
	private static final int PLAYER_LEFT_MARGIN = (int) (35 * Globals.gScreenScale);
	private static final int PLAYER_TOP_MARGIN = (int) (23 * Globals.gScreenScale);

	private HorizontalScrollView mScroller = null;
	private ScrollView mInfoScroller = null;
	
	// Layout container.
	private RelativeLayout mDetailsContainer = null;
	// Player, contains player video view.
	private RelativeLayout mPlayerContainer = null;
	private RelativeLayout mPlayerTitleBar = null;
	private RelativeLayout mPlayerControlBar = null;
	private RelativeLayout mPlayerEpisodeListContainer = null;
	private RelativeLayout mRightContainer = null;
	private RelativeLayout mHotelListContainer = null;
	private RelativeLayout mRelativeContainer = null;
	private RelativeLayout mBusinessContainer = null;
	private LinearLayout mTabsLabelContainer = null;

	// Player buttons
	private CntFavoriteButton mFavoriteVideoButton = null;
	private CntFavoriteButton mFavoriteEpisodeButton = null;
	private CntGridView mRelativeGridLayout = null;
	private CntBufferingDialog mBufferingDialog = null;
	private PlayerEpisodeListView mPlayerEpisodeList = null;

	// The selected tab.
	private TextView mSelectedTab = null;
	private TextView mDetailsInfoTabLabel = null;
	private TextView mDetailsHotelTabLabel = null;
	private TextView mDetailsTipTabLabel = null;
	private TextView mSeekBarHints = null;
	private TextView mPlayerFullScreenTime = null;

	private ImageView mTabsUnderlineView = null;
	private ImageView mPlayerFavorityButton = null;
	private ImageView mPlayButton = null;
	private ImageView mNextButton = null;
	private ImageView mEpisodeButton = null;

	private SeekBar mSeekBar = null;
	private WebView mTipWebView = null;
	// The video view to play.
	private SyrerioPlayerView mVideoView = null;

	private boolean mIsFullScreenMode = false;
	private boolean mStartWithPlayerMode = false;
	private boolean mIsPreAdvShown = false;
	private boolean mIsPlayerSeek = true;
	private boolean mIsBuffering = false;
	private boolean mPlayerScrollOutOfScreen = false;
	private boolean mPlayerPausedAfterScrollOutOfScreen = false;
	private boolean mIsBusinessMode = false;

	private int mCurrentTabIndex = 0;
	private int mEpisodeListPosition = -1;
	private int mVideoIdx = 0;

	private int mKeyEventRepeatCount = 0;
	private int mVideoFavorities = 2;
	private int mEpisodeFavorities = 2;

	private long mVideoId = 0;
	private long mKeyDownTime = 0;

	private VogueAdvManagerTv mAdvManager = null;

	private JsonDatasEpisodeList mEpisodeListData = null;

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

		// This runs even when the tab containers are missing, so label state and mCurrentTabIndex
		// still follow the requested index.
		setLabelSelection(index);

		// Reset the current tab index as given index.
		mCurrentTabIndex = index;
	}

	/**
	 * Set the selected label of a tab.
	 * @param index The given tab index, 0 means the info tab, 1 means hotel tab, 2 means tips tab.
	 */
	public void setLabelSelection(int index) {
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

			// Any unknown index falls back to the info label.
			default: {
				selectedTab = mDetailsInfoTabLabel;
				break;
			}
		}

		// This clears the label of the old tab, so it relies on mCurrentTabIndex still holding the
		// previous index. switchTabs updates it only after this call. All three labels must be
		// non-null here.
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
		// The tab must hold focus, so the underline only follows a tab the user has actually moved
		// onto.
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

			// The underline is centred on the text, not on the tab. Example: tab width 200, text
			// 100, centred gives offset 50; with a 118 underline, movement = 9 - 50 = -41, so it
			// starts at left + 41 and its centre, left + 100, matches the text centre.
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

	private void updateNextButton() {
		if (mEpisodeListData != null) {
			List<JsonEpisodeList> listData = mEpisodeListData.getEpisodeList();

			if (listData != null) {
				if (mNextButton != null) {
					// Next is disabled on the last episode. With an empty list and position -1,
					// size - 1 is also -1, so it stays disabled.
					mNextButton.setEnabled(mEpisodeListPosition != (listData.size() - 1));
				}
			}
		}
	}

	private void updatePlayerLayoutParams() {
		// These defaults are the full-screen values. Small player mode overrides them below.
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
			// WRAP_CONTENT lets the details extend past the screen so the horizontal scroller can
			// reach the right containers. In full screen the width is pinned to the screen.
			detailsContainerWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}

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
			// This assumes the details container's parent is a FrameLayout. Any other parent makes
			// this cast throw.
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

			// In small mode the container takes focus and D-pad moves. In full screen only the
			// video view is focusable, and all its neighbours point back to itself, so focus
			// cannot leave the player.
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

	private void registerPlayerOnTouchListener() {
		if (mVideoView != null) {
			Log.d("TvDetailsActivity", "registerPlayerOnTouchListener: mIsFullScreenMode=" + mIsFullScreenMode);

			if (mIsFullScreenMode) {
				mVideoView.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						Log.d("TvDetailsActivity", "onKey: v=" + v + ", event=" + event);

						boolean gotIt = true;

						// Back is not consumed here, so it reaches the activity's own key
						// handling.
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
											// A left/right tap without auto-repeat seeks once on
											// key up. Clearing mKeyDownTime stops the same press
											// from seeking a second time.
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

	private boolean hidePlayerEpisodeList() {
		// This returns true only if the list was actually visible and is now hidden.
		boolean hided = (mPlayerEpisodeListContainer != null) && (mPlayerEpisodeListContainer.getVisibility() == View.VISIBLE);

		if (hided ) {
			Log.d("TvDetailsActivity", "hidePlayerEpisodeList");
			mPlayerEpisodeListContainer.setVisibility(View.GONE);
			showPlayerBarsDelay(true);

			if (mEpisodeButton != null) {
				// Focus goes back to the episode button that opened the list.
				mEpisodeButton.requestFocus();
			}
		}

		return hided;
	}

	private boolean quitFullScreen() {
		boolean quit = false;

		// This never leaves full screen when the activity started in player mode. The return value
		// tells the caller whether anything changed.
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
		// Leaving the tabs hides the underline, and the page scrolls to the relative grid.
		if (mRelativeGridLayout != null) {
			mRelativeGridLayout.requestFocus();
		}

		if (mTabsUnderlineView != null) {
			mTabsUnderlineView.setVisibility(View.GONE);
		}

		scrollToRelativeContainer(true);
	}

	private void scrollToRelativeContainer(boolean layoutMyself) {
		if (layoutMyself) {
			int targetLeft = 0;

			if (mRightContainer != null) {
				targetLeft = mRightContainer.getLeft();
				if (mRelativeContainer != null) {
					targetLeft += mRelativeContainer.getLeft();
				}
			}

			// It only scrolls when the target offset is positive. The target is the right
			// container's left plus the relative container's left inside it.
			if (targetLeft > 0) {
				final int scrollX = targetLeft;
				// The scroll is posted so it runs after pending layout passes.
				mScroller.post(new Runnable() {

					@Override
					public void run() {
						mScroller.smoothScrollTo(scrollX, 0);
					}
				});

				// Only what this method paused, either the pre-roll ad or a playing video, is
				// recorded, so scrolling back resumes just that and does not start a video the
				// user had paused. mAdvManager must be set whenever mIsPreAdvShown is true.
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

			// The stored flag decides whether to resume, and it is cleared so a second scroll back
			// does nothing.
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

	private void showSeekbarHints(boolean shown) {
		if ((mSeekBarHints != null) && (mSeekBar != null)) {
			if (shown) {
				int progress = mSeekBar.getProgress();
				int max = mSeekBar.getMax();
				int seekbarWidth = mSeekBar.getMeasuredWidth();
				int hintsWidth = mSeekBarHints.getMeasuredWidth();
				int leftPosition = 0;

				// When max is zero or less, nothing is shown, which also avoids dividing by zero.
				if (max > 0) {
					// Any pending message 3 is dropped so only one 2-second message is queued
					// after repeated seeks.
					mHandler.removeMessages(3);

					// The hint is centred over the thumb. Example: width 1000, progress 30000, max
					// 60000 gives 500; with a 120-wide hint, the left edge is 440.
					leftPosition = seekbarWidth * progress / max;

					// This clamp keeps the hint's right edge on screen.
					if (leftPosition > (Globals.gScreenWidth - hintsWidth / 2)) {
						leftPosition = Globals.gScreenWidth - hintsWidth / 2;
					}

					leftPosition -= hintsWidth / 2;
					Log.d("TvDetailsActivity", "showSeekbarHints: progress=" + progress + ", left=" + leftPosition);
					mSeekBarHints.setText(CntUtils.formatTimeString(progress));
					mSeekBarHints.setTranslationX(leftPosition);
					mSeekBarHints.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(3, 2000);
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
	 * At most one message 1 is pending. It is re-armed for 7 s each time the bars are shown.
	 */
	private void showPlayerBarsDelay(boolean shown) {
		if (mHandler != null) {
			mHandler.removeMessages(1);
		}

		if (shown) {
			// While the pre-roll ad is showing, the bars stay hidden and no timer is set.
			if (!mIsPreAdvShown) {
				showPlayerBars(true);

				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(1, 7000L);
				}
			}
		} else {
			showPlayerBars(false);
		}
	}

	private void showPlayerBars(boolean shown) {
		if (mHandler != null) {
			mHandler.removeMessages(1);
		}

		if (shown) {
			if (mPlayerTitleBar != null) {
				mPlayerTitleBar.setVisibility(View.VISIBLE);
			}

			if (mPlayerControlBar != null) {
				mPlayerControlBar.setVisibility(View.VISIBLE);
			}

			// Focus moves from the video to the play button so the D-pad reaches the visible
			// controls.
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

			// In full screen the video view is made focusable again and focused, so its key
			// listener keeps receiving keys once the bars are gone.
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
	 * This is true only when both bars exist and neither is visible. A missing bar yields false.
	 */
	private boolean isPlayerBarsHide() {
		return (((mPlayerTitleBar != null) && (mPlayerTitleBar.getVisibility() != View.VISIBLE))
				&& ((mPlayerControlBar != null) && (mPlayerControlBar.getVisibility() != View.VISIBLE)));
	}

	private void showBufferingView(boolean buffer) {
		if (buffer) {
			// The buffering view is shown only in full screen, but hiding it always applies.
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
		mHandler.removeMessages(2);

		Log.d("TvDetailsActivity", "showPlayerTimeProgress: shown=" + shown);

		if (mPlayerFullScreenTime != null) {
			if (shown) {
				// The time progress is shown only in full screen. Message 2 is set for 3 s after
				// any earlier one is removed.
				if (mIsFullScreenMode) {
					cancelFaovoritiesToast();
					showBufferingView(false);
					updatePlayerTimeProgress();
					mHandler.sendEmptyMessageDelayed(2, 3000L);
				}
			} else {
				mPlayerFullScreenTime.setVisibility(View.GONE);
			}
		}
	}

}
