/*
 * Builds a TV settings screen with three parts: a title bar showing the user name, avatar and
 * clock; a clear-cache tile showing the total size of five storage locations; and six feedback
 * tiles, plus a tdc container and a version line. Each view's size and margins are design pixel
 * values scaled by gScreenScale and applied in initTitleBar and initContent. onResume and
 * onSystemTimeTick refresh the clock and user info. Each feedback tile shows the toast image and
 * sends a numbered request through sendFeedback. getCacheSize and deleteFiles walk the same
 * locations inside a Runnable posted to the cache-size view, and destroyView nulls the view fields
 * that the update methods check.
 */
package com.syrerio.cntraveler.fin.tv.settings.activity;

import static com.syrerio.cntraveler.service.utils.Globals.gScreenScale;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.StatisticsHttpRequestRepository;
import com.syrerio.cntraveler.fin.tv.home.widget.CntCircledImageView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.widget.CntToastImageView;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.glide.GlideUtils.OnGlideLoadCallback;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TvSettingsActivity extends CntTvBaseActivity {

	private static final String TAG = "TvSettingsActivity";

	/**
	 * Each layout constant is a design pixel value times gScreenScale, truncated to int; with a
	 * scale of 0.5, 57 becomes 28 (from 28.5). Being static final, they are computed once when the
	 * class loads, so gScreenScale must already hold its final value by then, and later changes
	 * are not picked up.
	 */
	private static final int LOGO_CONTAINER_LEFT_MARGIN = (int) (62 * gScreenScale);
	private static final int LOGO_CONTAINER_TOP_MARGIN = (int) (57 * gScreenScale);
	private static final int LOGO_IMAGE_WIDTH = (int) (12 * gScreenScale);
	private static final int LOGO_IMAGE_HEIGHT = (int) (52 * gScreenScale);
	private static final int LOGO_TEXT_LEFT_MARGIN = (int) (20 * gScreenScale);
	private static final int RIGHTSIDE_RIGHT_MARGIN = (int) (62 * gScreenScale);
	private static final int RIGHTSIDE_TOP_MARGIN = (int) (54 * gScreenScale);
	private static final int USERIMAGE_WIDTH_HEIGHT = (int) (35 * gScreenScale);
	private static final int USERIMAGE_LEFT_MARGIN = (int) (10 * gScreenScale);
	private static final int SETTINGS_LEFT_MARGIN = (int) (44 * gScreenScale);
	/**
	 * Tiles sit in a grid at left 53, 768, 1127 and 1490 and at top 187 and 547. Tiles are 366
	 * square and the clear-cache tile is 733 wide, so neighbours overlap: 53+733=786 passes 768 by
	 * 18, 768+366=1134 passes 1127 by 7, and 187+366=553 passes 547 by 6.
	 */
	private static final int GRID_LEFT_MARGIN = (int) (53 * gScreenScale);
	private static final int GRID_TOP_MARGIN = (int) (187 * gScreenScale);
	private static final int CLEAR_CACHE_IMAGE_WIDTH = (int) (733 * gScreenScale);
	private static final int CACHE_TEXT_LEFT_MARGIN = (int) (495 * gScreenScale);
	private static final int CACHE_TEXT_TOP_MARGIN = (int) (215 * gScreenScale);
	/**
	 * Focused position and size of the cache text: it moves 22 right and 13 up and grows from 28
	 * to 30, applied by updateCacheText.
	 */
	private static final int CACHE_TEXT_LEFT_MARGIN_FOCUS = (int) (517 * gScreenScale);
	private static final int CACHE_TEXT_TOP_MARGIN_FOCUS = (int) (202 * gScreenScale);
	private static final int GRID_IMAGE_WIDTH_HEIGHT = (int) (366 * gScreenScale);
	private static final int TDC_CONTAINER_WIDTH = (int) (680 * gScreenScale);
	private static final int TDC_CONTAINER_HEIGHT = (int) (340 * gScreenScale);
	private static final int TDC_CONTAINER_TOP_MARGIN = (int) (560 * gScreenScale);
	private static final int TDC_CONTAINER_LEFT_MARGIN = (int) (80 * gScreenScale);
	private static final int TDC_IMAGE_WIDTH_HEIGHT = (int) (322 * gScreenScale);
	private static final int TDC_IMAGE_MARGIN = (int) (9 * gScreenScale);
	private static final int CANNOT_PLAY_IMAGE_LEFT_MARGIN = (int) (768 * gScreenScale);
	private static final int LOWER_IMAGE_TOP_MARGIN = (int) (547 * gScreenScale);
	private static final int PLAYBACK_SYNC_LEFT_MARGIN = (int) (1127 * gScreenScale);
	private static final int PLAYBACK_BREAK_IMAGE_LEFT_MARGIN =(int)(7*gScreenScale);
	private static final int PLAYBACK_BREAK_IMAGE_TOP_MARGIN =(int)(-6*gScreenScale);
	private static final int CRASH_LEFT_MARGIN =(int)(1490*gScreenScale);
	private static final int GRID_IMAGE_MARGIN = (int) (-6 * gScreenScale);
	private static final int TOAST_WIDTH = (int) (888 * gScreenScale);
	private static final int TOAST_HEIGHT = (int) (155 * gScreenScale);
	private static final int VERSION_TEXT_TOP_MARGIN = (int) (40 * gScreenScale);

	/**
	 * Text sizes are already scaled pixels and are always set with COMPLEX_UNIT_PX, so no extra
	 * density scaling is applied on top.
	 */
	private static final float USERNAME_TEXT_SIZE = 32 * gScreenScale;
	private static final float LOGO_TEXT_SIZE = 49 * gScreenScale;
	private static final float CACHE_TEXT_SIZE = 28 * gScreenScale;
	private static final float CACHE_TEXT_SIZE_FOCUSED = 30 * gScreenScale;
	private static final float VERSION_TEXT_SIZE = 30 * gScreenScale;

	/**
	 * View fields are filled in initTitleBar and initContent and nulled in destroyView; the update
	 * methods check for null before using them.
	 */
	private RelativeLayout mClearCacheContainer = null;
	private TextView mUserNameView = null;
	private TextView mSystemTimeView = null;
	private TextView mCacheSizeView = null;
	private CntCircledImageView mUserHeaderView = null;
	private CntToastImageView mToastImage = null;

	/**
	 * The quit statistic is recorded after the superclass handles back, pairing with
	 * openSettingsPage in onCreate.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CntStatistics.quitSettingsPage();
	}
	/**
	 * The layout must be inflated here before any findViewById in initTitleBar or initContent can
	 * return the views they cast.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_tv);
		CntStatistics.openSettingsPage();
	}

	/**
	 * Refreshing on every resume picks up a login, logout or clock change that happened while
	 * another screen was in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateSystemTime();
		updateUserInfoViews();
	}

	@Override
	protected void initView() {
		initTitleBar();
		initContent();
	}

	@Override
	protected void setListener() {

	}

	/**
	 * Clears children, bitmaps and the toast, then drops the references so later calls to
	 * updateSystemTime or updateUserInfoViews do nothing.
	 */
	@Override
	protected void destroyView() {
		super.destroyView();
		if (mClearCacheContainer != null) {
			mClearCacheContainer.removeAllViews();
			mClearCacheContainer = null;
		}
		mUserNameView = null;
		mSystemTimeView = null;
		mCacheSizeView = null;

		if (mUserHeaderView != null) {
			// Setting a null bitmap releases the avatar image held by the view.
			mUserHeaderView.setImageBitmap(null);
			mUserHeaderView = null;
		}

		if (mToastImage != null) {
			mToastImage.onDestroy();
			mToastImage = null;
		}
	}

	@Override
	protected void onSystemTimeTick() {
		super.onSystemTimeTick();
		updateSystemTime();
	}

	/**
	 * Each cast assumes the parent layout type in activity_settings_tv; if a view's parent changes
	 * type, getLayoutParams returns another class and the cast throws ClassCastException.
	 */
	private void initTitleBar() {
		LinearLayout logoContainer = (LinearLayout) findViewById(R.id.settings_logo_container_id);
		RelativeLayout.LayoutParams logoContainerParams = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
		logoContainerParams.leftMargin = LOGO_CONTAINER_LEFT_MARGIN;
		logoContainerParams.topMargin = LOGO_CONTAINER_TOP_MARGIN;
		logoContainer.setLayoutParams(logoContainerParams);

		ImageView titleImage = (ImageView) findViewById(R.id.settings_title_image_id);
		LinearLayout.LayoutParams titleImageParams = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
		titleImageParams.width = LOGO_IMAGE_WIDTH;
		titleImageParams.height = LOGO_IMAGE_HEIGHT;
		titleImage.setLayoutParams(titleImageParams);

		TextView labelView = (TextView) findViewById(R.id.settings_label_id);
		LinearLayout.LayoutParams labelView_LinearLayout = (LinearLayout.LayoutParams) labelView.getLayoutParams();
		labelView_LinearLayout.leftMargin = LOGO_TEXT_LEFT_MARGIN;
		labelView.setLayoutParams(labelView_LinearLayout);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LOGO_TEXT_SIZE);

		LinearLayout rightBar = (LinearLayout) findViewById(R.id.settings_right_bar_id);
		RelativeLayout.LayoutParams rightBarParams = (RelativeLayout.LayoutParams) rightBar.getLayoutParams();
		rightBarParams.rightMargin = RIGHTSIDE_RIGHT_MARGIN;
		rightBarParams.topMargin = RIGHTSIDE_TOP_MARGIN;
		rightBar.setLayoutParams(rightBarParams);

		mUserNameView = (TextView) findViewById(R.id.settings_user_name_id);
		mUserNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, USERNAME_TEXT_SIZE);

		mUserHeaderView = (CntCircledImageView) findViewById(R.id.settings_user_head_id);
		LinearLayout.LayoutParams userHeadParams = (LinearLayout.LayoutParams) mUserHeaderView.getLayoutParams();
		userHeadParams.width = USERIMAGE_WIDTH_HEIGHT;
		userHeadParams.height = USERIMAGE_WIDTH_HEIGHT;
		userHeadParams.leftMargin = USERIMAGE_LEFT_MARGIN;
		mUserHeaderView.setLayoutParams(userHeadParams);

		mSystemTimeView = (TextView) findViewById(R.id.settings_time_id);
		// The clock uses the same text size as the user name so both match in the right bar.
		mSystemTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, USERNAME_TEXT_SIZE);
		LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) mSystemTimeView.getLayoutParams();
		timeParams.leftMargin = SETTINGS_LEFT_MARGIN;
		mSystemTimeView.setLayoutParams(timeParams);
	}

	/**
	 * Sizes and places every tile, wires click and focus listeners, and fills the version text.
	 * The cache size is requested here, once the cache-size view has its layout.
	 */
	private void initContent() {
		mClearCacheContainer = (RelativeLayout) findViewById(R.id.clear_cache_container_id);
		RelativeLayout.LayoutParams clearCacheParams = (RelativeLayout.LayoutParams) mClearCacheContainer
				.getLayoutParams();
		clearCacheParams.width = CLEAR_CACHE_IMAGE_WIDTH;
		clearCacheParams.height = GRID_IMAGE_WIDTH_HEIGHT;
		clearCacheParams.leftMargin = GRID_LEFT_MARGIN;
		clearCacheParams.topMargin = GRID_TOP_MARGIN;
		mClearCacheContainer.setLayoutParams(clearCacheParams);

		ImageView clearCacheButton = (ImageView) findViewById(R.id.clear_cache_button_id);
		clearCacheButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onClearCache();
			}
		});

		// Focus raises the whole container above overlapping tiles. It also moves and enlarges the
		// cache text so it stays placed over the focused artwork.
		clearCacheButton.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mClearCacheContainer.bringToFront();
				}
				updateCacheText(hasFocus);
			}
		});

		mCacheSizeView = (TextView) findViewById(R.id.cache_size_text_id);
		mCacheSizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CACHE_TEXT_SIZE);
		RelativeLayout.LayoutParams cacheSizeParams = (RelativeLayout.LayoutParams) mCacheSizeView.getLayoutParams();
		cacheSizeParams.leftMargin = CACHE_TEXT_LEFT_MARGIN;
		cacheSizeParams.topMargin = CACHE_TEXT_TOP_MARGIN;
		mCacheSizeView.setLayoutParams(cacheSizeParams);
		// Runs after mCacheSizeView is assigned, because getCacheSize does nothing while that
		// field is null.
		getCacheSize();

		RelativeLayout tdcContainer = (RelativeLayout) findViewById(R.id.tdc_container_id);
		RelativeLayout.LayoutParams tdcContainerParams = (RelativeLayout.LayoutParams) tdcContainer.getLayoutParams();
		tdcContainerParams.width = TDC_CONTAINER_WIDTH;
		tdcContainerParams.height = TDC_CONTAINER_HEIGHT;
		tdcContainerParams.leftMargin = TDC_CONTAINER_LEFT_MARGIN;
		tdcContainerParams.topMargin = TDC_CONTAINER_TOP_MARGIN;
		tdcContainer.setLayoutParams(tdcContainerParams);

		ImageView tdcImage = (ImageView) findViewById(R.id.tdc_image_id);
		RelativeLayout.LayoutParams tdcImageParams = (RelativeLayout.LayoutParams) tdcImage.getLayoutParams();
		tdcImageParams.width = TDC_IMAGE_WIDTH_HEIGHT;
		tdcImageParams.height = TDC_IMAGE_WIDTH_HEIGHT;
		tdcImageParams.leftMargin = TDC_IMAGE_MARGIN;
		tdcImageParams.topMargin = TDC_IMAGE_MARGIN;
		tdcImage.setLayoutParams(tdcImageParams);

		ImageView cannotPlayButton = (ImageView) findViewById(R.id.cannot_play_button_id);
		RelativeLayout.LayoutParams cannotPlayParams = (RelativeLayout.LayoutParams) cannotPlayButton.getLayoutParams();
		cannotPlayParams.width = GRID_IMAGE_WIDTH_HEIGHT;
		cannotPlayParams.height = GRID_IMAGE_WIDTH_HEIGHT;
		cannotPlayParams.leftMargin = CANNOT_PLAY_IMAGE_LEFT_MARGIN;
		cannotPlayParams.topMargin = GRID_TOP_MARGIN;
		cannotPlayButton.setLayoutParams(cannotPlayParams);
		// Only this tile and the clear-cache container are raised on focus; the other tiles keep
		// their drawing order.
		cannotPlayButton.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.bringToFront();
				}
			}
		});
		cannotPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onCannotPlay();
			}
		});

		ImageView playbackBreakButton = (ImageView) findViewById(R.id.playback_break_button_id);
		RelativeLayout.LayoutParams playbackBreakParams = (RelativeLayout.LayoutParams) playbackBreakButton
				.getLayoutParams();
		playbackBreakParams.width = GRID_IMAGE_WIDTH_HEIGHT;
		playbackBreakParams.height = GRID_IMAGE_WIDTH_HEIGHT;
		playbackBreakParams.leftMargin = CANNOT_PLAY_IMAGE_LEFT_MARGIN;
		playbackBreakParams.topMargin = LOWER_IMAGE_TOP_MARGIN;
		playbackBreakButton.setLayoutParams(playbackBreakParams);
		playbackBreakButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onPlaybackBreak();
			}
		});

		ImageView playbackSyncButton = (ImageView) findViewById(R.id.playback_sync_button_id);
		RelativeLayout.LayoutParams playbackSyncParams = (RelativeLayout.LayoutParams) playbackSyncButton
				.getLayoutParams();
		playbackSyncParams.width = GRID_IMAGE_WIDTH_HEIGHT;
		playbackSyncParams.height = GRID_IMAGE_WIDTH_HEIGHT;
		playbackSyncParams.leftMargin = PLAYBACK_SYNC_LEFT_MARGIN;
		playbackSyncParams.topMargin = GRID_TOP_MARGIN;
		playbackSyncButton.setLayoutParams(playbackSyncParams);
		playbackSyncButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onPlaybackSync();
			}
		});

		ImageView playbackSmoothButton = (ImageView) findViewById(R.id.playback_smooth_button_id);
		RelativeLayout.LayoutParams playbackSmoothParams = (RelativeLayout.LayoutParams) playbackSmoothButton
				.getLayoutParams();
		playbackSmoothParams.width = GRID_IMAGE_WIDTH_HEIGHT;
		playbackSmoothParams.height = GRID_IMAGE_WIDTH_HEIGHT;
		playbackSmoothParams.leftMargin = PLAYBACK_SYNC_LEFT_MARGIN;
		playbackSmoothParams.topMargin = LOWER_IMAGE_TOP_MARGIN;
		playbackSmoothButton.setLayoutParams(playbackSmoothParams);
		playbackSmoothButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onPlaybackSmooth();
			}
		});

		ImageView crashButton = (ImageView) findViewById(R.id.crash_button_id);
		RelativeLayout.LayoutParams crashParams = (RelativeLayout.LayoutParams) crashButton.getLayoutParams();
		crashParams.width = GRID_IMAGE_WIDTH_HEIGHT;
		crashParams.height = GRID_IMAGE_WIDTH_HEIGHT;
		crashParams.leftMargin = CRASH_LEFT_MARGIN;
		crashParams.topMargin = GRID_TOP_MARGIN;
		crashButton.setLayoutParams(crashParams);
		crashButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onCrash();
			}
		});

		ImageView memoryButton = (ImageView) findViewById(R.id.memory_button_id);
		RelativeLayout.LayoutParams memoryParams = (RelativeLayout.LayoutParams) memoryButton.getLayoutParams();
		memoryParams.width = GRID_IMAGE_WIDTH_HEIGHT;
		memoryParams.height = GRID_IMAGE_WIDTH_HEIGHT;
		memoryParams.leftMargin = CRASH_LEFT_MARGIN;
		memoryParams.topMargin = LOWER_IMAGE_TOP_MARGIN;
		memoryButton.setLayoutParams(memoryParams);
		memoryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onMemory();
			}
		});

		mToastImage = (CntToastImageView) findViewById(R.id.settings_toast_id);
		RelativeLayout.LayoutParams toastParams = (RelativeLayout.LayoutParams) mToastImage.getLayoutParams();
		toastParams.width = TOAST_WIDTH;
		toastParams.height = TOAST_HEIGHT;
		mToastImage.setLayoutParams(toastParams);

		TextView versionView = (TextView) findViewById(R.id.settings_version_id);
		RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) versionView.getLayoutParams();
		versionParams.topMargin = VERSION_TEXT_TOP_MARGIN;
		versionView.setLayoutParams(versionParams);
		versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, VERSION_TEXT_SIZE);

		// The channel string is a fixed literal passed as the second format argument of the
		// version text.
		String channel = "71991";
		if (TextUtils.isEmpty(channel)) {
			channel = "";
		}
		// The version line combines the app version name from Globals with the channel, using the
		// string resource's format.
		versionView.setText(getResources().getString(R.string.string_feedback_version, Globals.gVersionName, channel));
	}

	/**
	 * Unfocused values are the defaults and focus switches to the _FOCUS constants, so calling it
	 * with false restores the exact layout set in initContent.
	 */
	private void updateCacheText(boolean isFocused) {
		int leftMargin = CACHE_TEXT_LEFT_MARGIN;
		int topMargin = CACHE_TEXT_TOP_MARGIN;
		float size = CACHE_TEXT_SIZE;
		if (isFocused) {
			leftMargin = CACHE_TEXT_LEFT_MARGIN_FOCUS;
			topMargin = CACHE_TEXT_TOP_MARGIN_FOCUS;
			size = CACHE_TEXT_SIZE_FOCUSED;
		}
		RelativeLayout.LayoutParams cacheSizeParams = (RelativeLayout.LayoutParams) mCacheSizeView.getLayoutParams();
		cacheSizeParams.leftMargin = leftMargin;
		cacheSizeParams.topMargin = topMargin;
		mCacheSizeView.setLayoutParams(cacheSizeParams);
		mCacheSizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onClickEvent(View view) {
	};

	private void onClearCache() {
		deleteFiles();
	}

	/**
	 * Each feedback tile shows the same toast and sends its own type: cannot play 1, playback
	 * break 2, sync 3, smooth 4, crash 5, memory 6.
	 */
	private void onCannotPlay() {
		if (mToastImage != null) {
			mToastImage.showImageToast();
		}
		sendFeedback(1);
	}

	private void onPlaybackBreak() {
		if (mToastImage != null) {
			mToastImage.showImageToast();
		}
		sendFeedback(2);
	}

	private void onPlaybackSync() {
		if (mToastImage != null) {
			mToastImage.showImageToast();
		}
		sendFeedback(3);
	}

	private void onPlaybackSmooth() {
		if (mToastImage != null) {
			mToastImage.showImageToast();
		}
		sendFeedback(4);
	}

	private void onCrash() {
		if (mToastImage != null) {
			mToastImage.showImageToast();
		}
		sendFeedback(5);
	}

	private void onMemory() {
		if (mToastImage != null) {
			mToastImage.showImageToast();
		}
		sendFeedback(6);
	}

	/**
	 * The URL is built from the type; a null or empty URL (TextUtils.isEmpty treats both as empty)
	 * sends nothing, though the caller has already shown the toast. Otherwise the request goes out
	 * with the token header from CntUtils.
	 */
	private void sendFeedback(int type) {
		String url = CNTInterfaceInfo.getTvFeedbackUrl(type);
		if (!TextUtils.isEmpty(url)) {
			Log.d(TAG, "sendFeedback: url=" + url);
			StatisticsHttpRequestRepository.onRequest(url, CntUtils.getTokenHeader());
		}
	}

	/**
	 * A new SimpleDateFormat is made on each call, using the default locale and time zone; HH
	 * gives 24-hour time, so 9:05 PM shows as 21:05.
	 */
	private void updateSystemTime() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		String timeStr = df.format(new Date(System.currentTimeMillis()));
		if (mSystemTimeView != null && !TextUtils.isEmpty(timeStr)) {
			mSystemTimeView.setText(timeStr);
		}
	}

	/**
	 * A guest name is a fixed prefix followed by gUserId, so id 1234 shows as that prefix plus
	 * 1234. A logged-in user shows gUserNickName instead, and an empty nickname leaves the
	 * previous text in place.
	 */
	private void updateUserInfoViews() {
		if (mUserNameView != null) {
			String userName = "游客" + UserInfoManager.gUserId;
			if (UserInfoManager.gIsUserLogin) {
				userName = UserInfoManager.gUserNickName;
			}
			if (!TextUtils.isEmpty(userName)) {
				mUserNameView.setText(userName);
			}
		}

		if (mUserHeaderView != null) {
			// Logged in with an empty avatar URL leaves the current image unchanged. A logout
			// always resets the image to the default.
			if (UserInfoManager.gIsUserLogin) {
				if (!TextUtils.isEmpty(UserInfoManager.gUserHeadImgUrl)) {
					GlideUtils.setImageViewUrlCallback(this, mUserHeaderView, UserInfoManager.gUserHeadImgUrl,
							R.drawable.home_user_image_default_tv, new OnGlideLoadCallback() {
								@Override
								public void onSetImageReady(boolean isSeted) {
									// When Glide reports the image was not set, the default
									// drawable is applied so no stale avatar remains.
									if(!isSeted) {
										mUserHeaderView.setImageResource(R.drawable.home_user_image_default_tv);
									}
								}
					});
				}
			} else {
				mUserHeaderView.setImageResource(R.drawable.home_user_image_default_tv);
			}

		}
	}

	/**
	 * Totals the size of five locations in order: files dir, cache dir, the "database" app dir,
	 * external cache dir and the cnt folder in accessible storage. The posted Runnable runs on the
	 * UI thread after the current message, and the formatted total replaces the text only when it
	 * is not empty.
	 */
	private void getCacheSize() {
		if (mCacheSizeView != null) {
			mCacheSizeView.post(new Runnable() {
				@Override
				public void run() {
					long cacheSize = 0;
					File files1 = getFilesDir();
					if (files1 != null) {
						cacheSize += CntUtils.getFolderSize(files1);
						Log.d(TAG, "getCacheSize: path=" + files1.getAbsolutePath() + ", cacheSize=" + cacheSize);
					}
					File cacheDir1 = getCacheDir();
					if (cacheDir1 != null) {
						cacheSize += CntUtils.getFolderSize(cacheDir1);
						Log.d(TAG, "getCacheSize: path=" + cacheDir1.getAbsolutePath() + ", cacheSize=" + cacheSize);
					}
					// getDir creates the directory if it is
					// missing, so this call can create an empty "database" directory.
					File files2 = getDir("database", MODE_PRIVATE);
					if (files2 != null) {
						cacheSize += CntUtils.getFolderSize(files2);
						Log.d(TAG, "getCacheSize: path=" + files2.getAbsolutePath() + ", cacheSize=" + cacheSize);
					}
					// null when external storage is unavailable
					File cacheDir2 = getExternalCacheDir();
					if (cacheDir2 != null) {
						cacheSize += CntUtils.getFolderSize(cacheDir2);
						Log.d(TAG, "getCacheSize: path=" + cacheDir2.getAbsolutePath() + ", cacheSize=" + cacheSize);
					}
					// The cnt folder path is built by string concatenation, so the storage folder
					// value must not already end in a slash to avoid a double separator.
					String path = CntUtils.getAccessableStorageFolderFile() + "/cnt/";
					File file = new File(path);
					if (file != null) {
						cacheSize += CntUtils.getFolderSize(file);
					}
					Log.d(TAG, "getCacheSize: path=" + file.getAbsolutePath() + ", cacheSize=" + cacheSize);

					String cacheSizeStr = CntUtils.getFormatSize(cacheSize);
					if (!TextUtils.isEmpty(cacheSizeStr)) {
						mCacheSizeView.setText(cacheSizeStr);
					}
				}
			});
		}
	}

	/**
	 * Deletes the same five locations, in the same order, that getCacheSize counts. Adding a
	 * location to one method without the other makes the shown size disagree with what is cleared.
	 */
	private void deleteFiles() {
		if (mCacheSizeView != null) {
			mCacheSizeView.post(new Runnable() {
				@Override
				public void run() {
					File files1 = getFilesDir();
					if (files1 != null) {
						Log.d(TAG, "deleteFiles: path=" + files1.getAbsolutePath());
						CntUtils.deleteDir(files1);
					}
					File cacheDir1 = getCacheDir();
					if (cacheDir1 != null) {
						Log.d(TAG, "deleteFiles: path=" + cacheDir1.getAbsolutePath());
						CntUtils.deleteDir(cacheDir1);
					}
					File files2 = getDir("database", MODE_PRIVATE);
					if (files2 != null) {
						Log.d(TAG, "deleteFiles: path=" + files2.getAbsolutePath());
						CntUtils.deleteDir(files2);
					}
					File cacheDir2 = getExternalCacheDir();
					if (cacheDir2 != null) {
						Log.d(TAG, "deleteFiles: path=" + cacheDir2.getAbsolutePath());
						CntUtils.deleteDir(cacheDir2);
					}

					String path = CntUtils.getAccessableStorageFolderFile() + "/cnt/";
					File file = new File(path);
					if (file != null) {
						Log.d(TAG, "deleteFiles: path=" + file.getAbsolutePath());
						CntUtils.deleteDir(file);
					}

					// The text is set to a fixed 0M rather than recounted, so any file a deleteDir
					// call leaves behind is not shown until getCacheSize runs again.
					mCacheSizeView.setText("0M");
				}
			});
		}
	}
}
