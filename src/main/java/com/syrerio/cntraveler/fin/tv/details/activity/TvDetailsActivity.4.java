package com.syrerio.cntraveler.fin.tv.details.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvManager;
import com.syrerio.cntraveler.fin.common.adv.OnSyrerioAdvListener;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.fin.tv.adv.VogueAdvManagerTv;
import com.syrerio.cntraveler.fin.tv.details.widget.PlayerAnimationView;
import com.syrerio.cntraveler.fin.tv.details.widget.PlayerEpisodeListView;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

public class TvDetailsActivity extends CntTvBaseActivity {
	/**
	 * Sizes are design pixels multiplied by Globals.gScreenScale and truncated, e.g. 131 * 1.5 =
	 * 196.5 gives 196. Being static final, they are computed once when the class is first loaded,
	 * so gScreenScale must be set before then.
	 */
	private static final int PLAYER_TITLE_BAR_HEIGHT = (int)(131 * Globals.gScreenScale);
	private static final int PLAYER_TITLE_HEIGHT = (int)(82 * Globals.gScreenScale);
	private static final int PLAYER_FAVORITY_WIDTH_HEIGHT = (int)(106 * Globals.gScreenScale);
	private static final int PLAYER_FAVORITY_RIGHT_MARGIN = (int)(183 * Globals.gScreenScale);
	private static final int PLAYER_FAVORITY_TOP_MARGIN = (int)(20 * Globals.gScreenScale);
	private static final int PLAYER_CONTROL_BAR_CONTAINER_HEIGHT = (int)(220 * Globals.gScreenScale);
	private static final int PLAYER_CONTROL_BAR_HEIGHT = (int)(195 * Globals.gScreenScale);
	private static final int PLAYER_TIME_LEFT_MARGIN = (int)(33 * Globals.gScreenScale);
	private static final int PLAYER_PLAY_BUTTON_WIDTH_HEIGHT = (int)(114 * Globals.gScreenScale);
	private static final int PLAYER_BUTTON_WIDTH_HEIGHT = (int)(93 * Globals.gScreenScale);
	private static final int PLAYER_BUTTON_HORIZONTAL_MARGIN = (int)(55 * Globals.gScreenScale);
	private static final int PLAYER_SEEKBAR_THUMB_WIDTH_HEIGHT = (int)(59 * Globals.gScreenScale);
	private static final int PLAYER_SEEKBAR_THUMB_OFFSET = (int)(6 * Globals.gScreenScale);
	private static final int PLAYER_SEEKBAR_HINTS_WIDTH = (int)(134 * Globals.gScreenScale);
	private static final int PLAYER_SEEKBAR_HINTS_HEIGHT = (int)(68 * Globals.gScreenScale);
	private static final int PLAYER_WIDTH = (int)(1036 * Globals.gScreenScale);
	private static final int PLAYER_HEIGHT = (int)(583 * Globals.gScreenScale);
	private static final int PLAYER_LEFT_MARGIN = (int)(35 * Globals.gScreenScale);
	private static final int PLAYER_TOP_MARGIN = (int)(23 * Globals.gScreenScale);
	private static final int PLAYER_EPISODE_LIST_WIDTH = (int)(1230 * Globals.gScreenScale);
	private static final int PLAYER_EPISODE_LIST_HEIGHT = (int)(860 * Globals.gScreenScale);
	private static final int PLAYER_EPISODE_LIST_TOP_MARGIN = (int)(90 * Globals.gScreenScale);
	
	// font size
	private static final float DETAILS_EPISODE_LABEL_SIZE = (34 * Globals.gScreenScale);
	private static final float DETAILS_LABEL_TEXT_SIZE = (36 * Globals.gScreenScale);
	private static final float PLAYER_HINTS_SIZE = (30 * Globals.gScreenScale);
	private static final float PLAYER_FULLSCREEN_TIME_SIZE = (55 * Globals.gScreenScale);
	
	private HorizontalScrollView mScroller = null;
	private RelativeLayout mPlayerContainer = null;
	private RelativeLayout mPlayerTitleBar = null;
	private RelativeLayout mPlayerControlBar = null;
	private RelativeLayout mPlayerEpisodeListContainer = null;
	private PlayerEpisodeListView mPlayerEpisodeList = null;
	private TextView mPlayerTitle = null;
	private TextView mPlayerTime = null;
	private TextView mSeekBarHints = null;
	private TextView mPlayerFullScreenTime = null;
	private ImageView mTabsUnderlineView = null;
	private ImageView mPlayerFavorityButton = null;
	private ImageView mPlayButton = null;
	private ImageView mNextButton = null;
	private ImageView mEpisodeButton = null;
	private SeekBar mSeekBar = null;
	private SyrerioPlayerView mVideoView = null;
	private PlayerAnimationView mNotifyView = null;

	private boolean mIsFullScreenMode = false;		
	private boolean mIsNetworkAvailable = false;
	private boolean mIsPreAdvShown = false;
	private boolean mPlayerStartWithoutNetwork = false;
	private boolean mPlayerScrollOutOfScreen = false;
	private boolean mPlayerPausedAfterScrollOutOfScreen = false;
	private boolean mIsPlayerPausedAfterNetworkInavailable = false;
	private boolean mNetworkInavailableCausePlayerNotStart = false;
	private boolean mPreAdvHidePlayerEpisodeList = false;
	
	private int mVideoIdx = 0;
	private int mBackedVideoIdx = 0;    // backup video index when network status change
	private long mVideoId = 0;
	private long mBackedVideoId = 0;    // backup video id when network status change

	private VogueAdvManagerTv mAdvManager = null;

	private void initPlayerView() {
		mPlayerContainer = (RelativeLayout)findViewById(R.id.details_player_container_id);
		mPlayerContainer.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if(null != mNotifyView) mNotifyView.disableNotification();
				onFullScreen();
			}
        	
        });
        mPlayerContainer.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The notification is shown only while the player has focus in windowed mode.
				if(null != mNotifyView) mNotifyView.showNotification(! mIsFullScreenMode && hasFocus);

				if (!mIsFullScreenMode && null != mTabsUnderlineView) {
					mTabsUnderlineView.setVisibility(View.GONE);
				}
				
				// Regaining focus in windowed mode means the player is back on screen, so the
				// scroll-out flags are cleared and the scroller returns to the start.
				if (hasFocus && ! mIsFullScreenMode && null != mScroller) {
					//reset scroll out of screen flags.
					mPlayerPausedAfterScrollOutOfScreen = false;
					mPlayerScrollOutOfScreen = false;

					// The scroll is posted so it runs after the current focus change has been
					// handled.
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
		// Each view's params are cast to RelativeLayout.LayoutParams, so its parent in the layout
		// must be a RelativeLayout or the cast throws.
		RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams)mPlayerTitleBar.getLayoutParams();
		layoutParams.height = PLAYER_TITLE_BAR_HEIGHT;
		mPlayerTitleBar.setLayoutParams(layoutParams);
		
		mPlayerTitle = (TextView)findViewById(R.id.player_title_id);
		// Sizes are already scaled to pixels, so they are set as raw px to avoid a second scaling
		// by sp.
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
		mPlayerFavorityButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Favoriting needs a connection; without one only the error dialog is shown.
				if (CntUtils.isNetworkConnected(TvDetailsActivity.this)) {
					checkLoginStateBeforFavorite(0);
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
				// Only user drags seek the player, so progress updates made from code do not cause
				// a seek back. The progress value is passed straight to seekTo().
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
	
	private void initAdv() {
		if (Globals.gHasAdv) {
			// The manager and its layout are set up once. The listeners below are replaced on
			// every call.
			if (null == mAdvManager) {
				mAdvManager = VogueAdvManagerTv.getInstance();
				mAdvManager.initAdvLayout(mVideoView);
			}

			mAdvManager.setOnAdvListener(new OnSyrerioAdvListener(){

				@Override
				public void onPreAdvCompletion() {
					mIsPreAdvShown = false;
					// The video file is queried only after the pre-adv has finished.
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
								// Focus and full-screen state are read when the runnable runs, one
								// second later, not when it was posted.
								if(null != mPlayerContainer) mNotifyView.showNotification(mPlayerContainer.hasFocus() && ! mIsFullScreenMode);
							}							
						}, 1000);
					}
					mIsPreAdvShown = true;
					showPlayerBarsDelay(false);
					// Records whether the pre-adv closed the episode list, so that completion
					// reopens it only in that case.
					mPreAdvHidePlayerEpisodeList = hidePlayerEpisodeList();

					// If the player is already scrolled off screen when the pre-adv appears, the
					// pre-adv is paused at once and marked as paused by scrolling.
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
				
				@Override
				public void onPauseAdvCompletion() {
					if (null != mHandler) {
						mHandler.sendEmptyMessage(5);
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
		
			// Keeps the adv layout in step with the current full-screen state each time this runs.
			mAdvManager.updateLayout(mIsFullScreenMode);
		}
	}	

	private void setSeekbarThumb() {
		if (null != mSeekBar) {
			int thumbWidth = PLAYER_SEEKBAR_THUMB_WIDTH_HEIGHT;
	        int thumbOffset = PLAYER_SEEKBAR_THUMB_OFFSET;
	        
	        mSeekBar.setThumb(scaleResource(R.drawable.player_seekbar_thumb_tv));
	        mSeekBar.setThumbOffset(thumbOffset);
		}
	}
	
    /**
     * Decodes a drawable resource and scales it by Globals.gScreenScale, e.g. 40x40 at 1.5 gives
     * 60x60. Returns null if decoding fails. A side that truncates to 0 makes createScaledBitmap
     * throw.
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
    		// Bounds are set to the scaled size so the drawable matches the scaled bitmap.
    		drawable.setBounds(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());

    		Log.d("TvDetailsActivity", "scaleResource: drawableWidth=" + drawable.getIntrinsicWidth()
    				+ ", drawableHeight=" + drawable.getIntrinsicHeight());
    	}

		return drawable;
    }
	
	private void changePlayerStateAfterNetworkStateChanged() {
		if (CntUtils.isNetworkConnected(this)) {
			// Work happens only on a change from offline to online, so repeated connected checks
			// do nothing.
			if (! mIsNetworkAvailable) {
				mIsNetworkAvailable = true;

				// Each while loop here ends in break, so it runs at most once and acts as an if.
				while (mIsPlayerPausedAfterNetworkInavailable) {
					Log.d("TvDetailsActivity", "network connection resume, start player that paused by network inavailable.");
					
					// onPlayPause() toggles, so it is called exactly once and the flag is cleared
					// right after to keep a second reconnect from pausing again.
					onPlayPause();
					mIsPlayerPausedAfterNetworkInavailable = false;
					break;
				}
				
				while (mNetworkInavailableCausePlayerNotStart) {
					Log.d("TvDetailsActivity", "network connection resume, start player that has not started yet.");
					mNetworkInavailableCausePlayerNotStart = false;
					// Both backed values must be above zero to replay the backed video, so an
					// index of 0 falls through to startVideoPlay(). The backup is cleared after
					// use so a later reconnect cannot replay it.
					if (mBackedVideoId > 0 && mBackedVideoIdx > 0) {
						startToPlayVideo(mBackedVideoId, mBackedVideoIdx);
						mBackedVideoId = 0;
						mBackedVideoIdx = 0;
					} else {
						startVideoPlay();
					}
					break;
				}
				
				// Unlike the other steps this is not one-shot: the pre-adv is resumed on every
				// reconnect while it is still showing.
				if (mIsPreAdvShown && null != mAdvManager) {
					Log.d("TvDetailsActivity", "network connection resume, continue pre adv.");
					mAdvManager.preAdvResume(false);
				}
		        
		        while (mPlayerStartWithoutNetwork) {
		        	mPlayerStartWithoutNetwork = false;
		        	Log.d("TvDetailsActivity", "network connection resume, start from beggining...");
		        	// This restarts from the current mVideoId and mVideoIdx, not from the backed
		        	// values.
		        	startToPlayVideo(mVideoId, mVideoIdx);
		        	break;
		        }
			}
		} else {
			if (mIsNetworkAvailable) {
				mIsNetworkAvailable = false;

				// The flag is set before onPlayPause() toggles playback off, so that on reconnect
				// a single onPlayPause() toggles it back on.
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
}
