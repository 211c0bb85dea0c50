/*
 * Splash screen that runs the app's startup sequence on one of two paths chosen by
 * Globals.gDeviceFlag. On a TV a 3-second delayed handler message starts a chain: network check,
 * then Updater, then the system-configuration request, whose reply fills Globals and triggers the
 * TV ad image, then a wait of the ad's show time, then startHomePage. On other devices onCreate
 * reads the phone ad's show time and network state, then asks for runtime permissions and the
 * write-settings permission before continuing. The single main-thread handler receives every
 * delayed step and timer tick. mAdvStartTime, set when an ad image is ready, gates both ad
 * statistics reports.
 */
package com.syrerio.cntraveler.fin.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvStat;
import com.syrerio.cntraveler.fin.common.adv.SplashImageLoader;
import com.syrerio.cntraveler.fin.common.adv.TvSplashImageLoader;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.bean.json.JsonDomainSettings;
import com.syrerio.cntraveler.fin.common.bean.json.JsonPrivilege;
import com.syrerio.cntraveler.fin.common.presenter.SystemConfigPresenter;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetSystemConfiguration;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasSystemConfiguration;
import com.syrerio.cntraveler.fin.common.update.Updater;
import com.syrerio.cntraveler.fin.tv.database.PlaybackRecordManager;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.LogUtil;
import com.syrerio.cntraveler.service.utils.UserBehaviorStatUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Timing throughout is measured from Globals.gOpenTime, which onCreate stamps. Work that must
 * touch views is sent as messages to the main-thread handler rather than run on timer threads.
 * onDestroy cancels the timer and nulls the handler, so later callbacks check it for null first.
 */
public class SplashActivity extends CntTvBaseActivity 
{
	private static final String TAG = "SplashActivity";

	/**
	 * Handler message codes: TIMER_TASK_STAUS, START_IMG_HIDE, MESSAGE_HIDE_START_IMAGE,
	 * MESSAGE_START_HOME_DELAY and MSG_START_IMG_START must keep distinct values, because
	 * handleMessage switches on them.
	 */
	private static final int TIMER_TASK_STAUS = 1;
	private static final int START_IMG_DEFAULT = 0;
	
	private ImageView mStartImage = null;
	private ImageView mStartAdvImg = null;
	private ImageView mAdvImage = null;
	private TextView skipAdvTv = null;
	
	private static final int START_IMG_HIDE = 0;
	private static final int TIME_FLAG = 1000;
	private static final int TIME_FLAG_TABLET = 3;
	private static final int TIME_LENGTH = 5000;
	
	private static final int MESSAGE_HIDE_START_IMAGE = 2;
	private static final int MESSAGE_START_HOME_DELAY = 3;
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
	 * carry any other code.
	 */
	private static final int MY_PERMISSIONS_REQUEST = 1010;
	// 从闪屏第一次显示到Activitiy显示出来之间、
	private static final int START_IMAGE_DISPLAY_TIME = 3000;

	/**
	 * Weak self-reference, used wherever these methods pass the activity as a Context or click
	 * listener.
	 */
	Reference<SplashActivity> reference = new WeakReference<SplashActivity>(this);
	
	private static final boolean DEBUG_TTS = false;
	
	private static final int MSG_START_IMG_START = 5;
	private boolean mCheckUpdateOnResume = false;
	private boolean isCheckFinish = false;
	private SystemConfigPresenter systemConfigPresenter = null;
	
	/**
	 * Lets mGlideLoadCallback act on the first load result only.
	 */
	private boolean mIsImageNotReady = true;

	/**
	 * Sizes of the skip button, in design pixels; the layout methods multiply them by
	 * Globals.gScreenScale.
	 */
	private static final int SKIP_ADV_WIDTH = 225;
	private static final int SKIP_ADV_HEIGHT = 78;
	private static final int SKIP_TEXT_SIZE = 42;
	private static final int SKIP_RIGHT_MARGIN = 90;
	private static final int SKIP_TOP_MARGIN = 72;
	private static final int SKIP_TOP_MARGIN_TABLET = 50;
	private static final int SKIP_TEXT_SIZE_TABLET = 36;
	private static final int SKIP_RIGHT_MARGIN_TANLET = 66;
	
	private int mShowTime = 0; //单位秒
	/**
	 * Seconds the TV ad stays up after loading, read from TvSplashImageLoader; 0 means go home at
	 * once.
	 */
	private int mTvShowTime = 0;
	/**
	 * Keeps the phone ad's starting show time, because mShowTime is counted down to zero by the
	 * timer ticks.
	 */
	private int mAdvEndTime = 0;
	
	/**
	 * Time the ad image became ready; 0 means no ad has shown yet, and both stat methods then send
	 * nothing.
	 */
	private long mAdvStartTime = 0;
	private long mAdvShowTime = 1;
	private Timer mTimer = null;
	
	private boolean isDownLoadComplete = false;
	private TimerTask mTimerTask = null;
	
	/**
	 * Set true in onPause and false in onResume; while true, timer ticks leave the countdown
	 * untouched.
	 */
	private boolean isTime = false;
	private int resdiuCount = 0;
	private MessageReceiver mMessageReceiver = null;

	/**
	 * False when the network was down at launch; a later "connected" event then resumes startup
	 * through continueRun.
	 */
	private boolean isNet = true;
	
	private int showTime = 0;

	private boolean mIsRegistered = false;

	private SharedPreferences mSpf = null;
	private SharedPreferences.Editor editor= null;
	
	private SplashImageLoader mImageLoader = null;
	private TvSplashImageLoader mTvImageLoader = null;
	
	private UserInfoManager userInfoManager = null;

	int count = 0;

	/**
	 * Stamps the launch time before anything else, because the delay arithmetic in startElisp,
	 * hideStartImage and delayStart subtracts it. User info is loaded from preferences before the
	 * device branch, so both paths start with it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Globals.gOpenTime = System.currentTimeMillis();
		UserInfoManager.getInstance().getUserInfoFromPreference(this);

		// The TV device flag takes its own path and returns early: after 3 s it checks the network,
		// then the update, then the configuration, then the ad image, then home.
		if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
			setContentView(R.layout.activity_splash_tv);
			Log.d(TAG, "StartTimeLog: onCreate...");
			handler.sendEmptyMessageDelayed(MESSAGE_HIDE_START_IMAGE, START_IMAGE_DISPLAY_TIME);
			return;
		}

		mIsNeedNetWorkRemind = false;
		mSpf = getSharedPreferences(SPF_NAME, 0);
		editor = mSpf.edit();
		mImageLoader  = SplashImageLoader.getInstance(this);
		List<String> imagesPath = mImageLoader.getImagesPath();
		int splashShowTime = mImageLoader.getSplashShowTime();
		// A non-positive loader value keeps both timers at 0, which makes startElisp skip the
		// countdown.
		if (splashShowTime > 0) {
			mShowTime = splashShowTime;
			mAdvEndTime = mShowTime;
		}
		LogUtil.e(TAG, "mShowTime==" + splashShowTime);
		if (imagesPath != null && !TextUtils.isEmpty(imagesPath.get(0))) {
			String imgPath = imagesPath.get(0);
		}
		// Recorded for the network receivers, which resume startup only when launch began offline.
		if(!CntUtils.isNetworkConnected(reference.get())){
			isNet = false;
		}
		// 处理Android6.0以上政策权限的授予问题
		checkRunTimePermission();
		int buildVersion = Build.VERSION.SDK_INT;
	}
	
	/**
	 * Scales the phone skip button by the screen scale; for example, with a scale of 0.5 the text
	 * becomes 21 px, margins 36 and 45, and the box 112 by 39. A non-empty path is then loaded
	 * into the ad view, reporting readiness to mGlideLoadCallback.
	 */
	private void initPhoneLayoutParams(String imgPath) {
		skipAdvTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Globals.gScreenScale * SKIP_TEXT_SIZE);
		RelativeLayout.LayoutParams advParams = (RelativeLayout.LayoutParams) skipAdvTv.getLayoutParams();
		advParams.topMargin = ((int)(Globals.gScreenScale * SKIP_TOP_MARGIN));
		advParams.rightMargin = ((int) (Globals.gScreenScale * SKIP_RIGHT_MARGIN));
		advParams.width = ((int) (Globals.gScreenScale * SKIP_ADV_WIDTH));
		advParams.height = ((int) (Globals.gScreenScale * SKIP_ADV_HEIGHT));
		skipAdvTv.setLayoutParams(advParams);
		//这块的图片需要从服务器获取，在这做图片的处理
		if (!TextUtils.isEmpty(imgPath)) {
			GlideUtils.setImageViewUrl(reference.get(), mStartAdvImg, imgPath, START_IMG_DEFAULT, Globals.gScreenWidth, Globals.gScreenHeight, mGlideLoadCallback);
		}
	}

	/**
	 * Tablet variant: it sets only text size and top and right margins, keeping the button's width
	 * and height from the layout.
	 */
	private void initTabletLayoutParams(String imgPath) {
		skipAdvTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Globals.gScreenScale * SKIP_TEXT_SIZE_TABLET);
		RelativeLayout.LayoutParams advParams = (RelativeLayout.LayoutParams) skipAdvTv.getLayoutParams();
		advParams.topMargin = ((int)(Globals.gScreenScale * SKIP_TOP_MARGIN_TABLET));
		advParams.rightMargin = ((int) (Globals.gScreenScale * SKIP_RIGHT_MARGIN_TANLET));
		skipAdvTv.setLayoutParams(advParams);
		//这块的图片需要从服务器获取，在这做图片的处理
		if (!TextUtils.isEmpty(imgPath)) {
			GlideUtils.setImageViewUrl(reference.get(), mStartAdvImg, imgPath, START_IMG_DEFAULT, Globals.gScreenWidth, Globals.gScreenHeight, mGlideLoadCallback);
		}
	}
	
	/* 
	 * Force release references to BitmapDrawable
	 */
	private void recycle() {

		// Each view is cleared and then nulled, so a second call, or a view already dropped by
		// MSG_START_IMG_START, is skipped.
		if (mStartImage != null) {
			mStartImage.setBackgroundResource(0);
			mStartImage = null;
		}

		if (mStartAdvImg != null) {
			mStartAdvImg.setImageResource(0);
			mStartAdvImg = null;
		}
	}
	
	private static final String SPF_NAME = "fristStart";
	private static final String PREFERENCES_START_FIRST = "firstCount";
	/**
	 * commit writes synchronously, so a getFristStart call that follows sees the flag.
	 */
	public void putFirstOne(){
		editor.putBoolean(PREFERENCES_START_FIRST, true);
		editor.commit();
	}
	
	/**
	 * Returns false until putFirstOne has stored true under this key.
	 */
	public boolean getFristStart(){
		return mSpf.getBoolean(PREFERENCES_START_FIRST, false);
	}
	
	/**
	 * Runs the countdown only when over 2 s have passed since launch and a show time exists: ticks
	 * every second from 1 s, with the ad shown after 1 s. Otherwise it hides the start image at
	 * the 2 s mark; for example, 500 ms after launch it waits 1500 ms. The unbraced else guards
	 * only the handler null check.
	 */
	private void startElisp(){
		mTimer = new Timer();
		final long openTime = System.currentTimeMillis()-Globals.gOpenTime;
		if(openTime > 2000 && mShowTime > 0){
			mTimer.schedule(new TimerTask(), 1000, 1000);
			
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_START_IMG_START);
				}
			}, 1000);
		}
		else
		if (handler != null)
			handler.sendEmptyMessageDelayed(START_IMG_HIDE, 2000 - openTime);
	}
	
	/**
	 * Acts only on a TV and only after more than 1 s since launch; earlier calls do nothing.
	 */
	private void hideStartImage() {
		if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
			LogUtil.d(TAG, "hideStartImage...");
			long diffTime = System.currentTimeMillis() - Globals.gOpenTime;
			if (diffTime > 1000) {
				checkRunTimePermission();
				if (mStartImage != null) {
					mStartImage.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	@Override
	protected void initView() {
		if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
			mStartImage = (ImageView) findViewById(R.id.splash_start_image_id);
			mAdvImage  = (ImageView) findViewById(R.id.splash_adv_img_id);
		}
	}
	
	@Override
	protected void setListener() {
		if(skipAdvTv != null){
			skipAdvTv.setOnClickListener(reference.get());
		}
	}
	
	@Override
	protected void onClickEvent(View v) {
	}
	
	@Override
	protected void onDestroy() {
		// The timer is cancelled first, so its thread posts no more ticks to a handler about to be
		// nulled.
		super.onDestroy();
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
		if(handler != null) {
			// removeCallbacksAndMessages(null) below clears the rest as well.
			handler.removeMessages(START_IMG_HIDE);
			handler.removeMessages(TIMER_TASK_STAUS);
			handler.removeMessages(MSG_START_IMG_START);
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		
		// The image views are cleared last, after no queued message can touch them.
		recycle();
	}
	
	@Override
	public void onBackPressed() {
		// On a TV the completion stat is sent and the queued start-home and startup-chain messages
		// are removed, so home cannot launch after the app quits.
		super.onBackPressed();
		if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
			sendSplashAdvCompleteStat();
			if (handler != null) {
				handler.removeMessages(MESSAGE_START_HOME_DELAY);
				handler.removeMessages(MESSAGE_HIDE_START_IMAGE);
			}
			finishCNTApp();
		}
	}

	/**
	 * Picks the first cached path, or the second when the first is empty, so a non-null list needs
	 * two entries in that case. The load callback runs continueStartIfDelayed whether or not the
	 * image became ready, so a failed load still leads home.
	 */
	private void showAdvImage() {
		if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
			Log.d(TAG, "StartTimeLog: showAdvImage...");
			mTvImageLoader = TvSplashImageLoader.getInstance(this);
			List<String> imagesPath = mTvImageLoader.getImagesPath();
			int splashShowTime = mTvImageLoader.getSplashShowTime();
			if (splashShowTime > 0) {
				mTvShowTime = splashShowTime;
			}

			String imgPath = "imgPath";
			if (imagesPath != null) {
				if (!TextUtils.isEmpty(imagesPath.get(0))) {
					imgPath = imagesPath.get(0);
				}
				else {
					if (!TextUtils.isEmpty(imagesPath.get(1))) {
						imgPath = imagesPath.get(1);
					}
				}
			}
			Log.d(TAG, "OnGlideLoadCallback: imgPath=" + imgPath);
			if (!TextUtils.isEmpty(imgPath)) {
				GlideUtils.setImageViewUrl(this, mAdvImage, imgPath, R.drawable.splash_start_img_tv, Globals.gScreenWidth, Globals.gScreenHeight, new GlideUtils.OnGlideLoadCallback() {

					@Override
					public void onSetImageReady(boolean isReady) {
						Log.d(TAG, "StartTimeLog: OnGlideLoadCallback...");
						if (isReady) {
							// The start time is stamped before the display stat, because that stat
							// sends nothing while mAdvStartTime is 0.
							mAdvStartTime = System.currentTimeMillis();
							sendSplashAdvDisplayStat();
							if (mStartImage != null) {
								mStartImage.setVisibility(View.GONE);
							}
						}
						continueStartIfDelayed();
					}
				});
			}
		}
	}

	/**
	 * A connected device goes on to the update check; otherwise the error dialog is shown, and
	 * onTvDialogConfirmed handles its confirmation.
	 */
	private void checkNetworkWhileOnCreate() {
		Log.d(TAG, "StartTimeLog: checkNetworkWhileOnCreate...");
		if (CntUtils.isNetworkConnected(this)) {
			checkUpdate();
		}
		else {
			showNetworkErrorDialog();
		}
	}

	
	/**
	 * The listener is set before start so the result is not missed. A true result reports ad
	 * completion and closes the app, and a false one continues to the configuration request.
	 */
	private void checkUpdate() {
		Log.d(TAG, "StartTimeLog: checkUpdate...");
		Updater updater = Updater.getInstance(this);
		updater.setOnUpdateListener(new Updater.OnUpdateListener() {
			
			@Override
			public void onResult(boolean bSuccess) {
				if (bSuccess) {
					sendSplashAdvCompleteStat();
					finishCNTApp();
				}
				else {
					getTvSystemConfigurations();
				}
			}
		});
		updater.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.e(TAG, "onPause()");
		// Pauses the phone countdown until onResume clears the flag again.
		isTime = true;
		if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
			// User info is saved only when the activity is actually finishing, not on an ordinary
			// pause.
			if (isFinishing()) {
				UserInfoManager.getInstance().saveUserInfo2Preference(this);
			}
			if (mTvImageLoader != null) {
				// Splash image info is saved on every pause on a TV.
				mTvImageLoader.saveSplashImageInfo();
			}
		}
	}
	
	/**
	 * A new repository is created and its onCreate run before each load. The reply goes to
	 * onConfigurations, which is named by the string argument and is not called directly anywhere
	 * in the class, so the two names must stay the same.
	 */
	private void getTvSystemConfigurations() {
		Log.d(TAG, "StartTimeLog: getTvSystemConfigurations...");
		final JsonParseRepository repository = new JsonParseRepository();
		final String url = CNTInterfaceInfo.getSystemConfigurationUrl();
		repository.onCreate();
		repository.loadData(url, "onConfigurations", this, JsonGetSystemConfiguration.class);
	}
	
	/**
	 * A null reply or null data shows the network error dialog. Otherwise domain settings and
	 * privilege are read without null checks, so both must be present in the reply.
	 */
	private void onConfigurations(JsonGetSystemConfiguration option) {
		if (option != null) {
			Log.d(TAG, "StartTimeLog: onConfigurations...");
			JsonDatasSystemConfiguration datas = option.getDatas();
			if (datas != null) {
				JsonDomainSettings domainSettings = datas.getDomainSettings();
				JsonPrivilege proPrivilege = datas.getJsonPrivilege();
				Globals.gVogueUserUrl = domainSettings.getUser();
				Globals.gVogueContentUrl = domainSettings.getContent();
				Globals.gVoguePayUrl     = domainSettings.getPay();
				Globals.gVogueSystemUrl  = domainSettings.getSystem();
				Globals.gVogueApiUrl     = domainSettings.getApi();
				Globals.gVogueAccountUrl = domainSettings.getAccount();
				Globals.gVogueStatisticsUrl = domainSettings.getStatistics();
				Globals.gVogueVideoUrl = domainSettings.getVideo();
				Globals.gVogueResUrl = domainSettings.getRes();
				Globals.gLakanAdvReportUrl = domainSettings.getAd();
				Globals.gVoguePreviewVideoUrl = domainSettings.getPreviewVideo();

				Globals.gHasAdv = proPrivilege.getAd();
				Globals.gUserLocale = datas.getUserLocal();
				
				final String token = datas.getToken();
				// An empty token keeps the token already in Globals.
				if (!TextUtils.isEmpty(token)) {
					Globals.gToken = token;
				}
				
				Log.d(TAG, "onConfigurations: get configures ok!");
				UserInfoManager.getInstance().autoRegister();
				PlaybackRecordManager.getInstance().requestServerTime();
				// showAdvImage creates mTvImageLoader, so on this TV-only path the null check that
				// follows passes.
				showAdvImage();
				if (mTvImageLoader != null) {
					mTvImageLoader.updateSplashImage();
				}
			}
			else {
				Log.w(TAG, "onConfigurations: status=" + option.getStatus() + ", msg=" + option.getMsg());
				showNetworkErrorDialog();
			}
		}
		else {
			Log.w(TAG, "onConfigurations: return null?");
			showNetworkErrorDialog();
		}
	}
	
	@Override
	protected void onTvDialogConfirmed() {
		super.onTvDialogConfirmed();
		long userId = UserInfoManager.gUserId;
		if (userId == -1) {
			Log.w(TAG, "no cache for userId -1, just quit app...");
			finishCNTApp();
		}
		else {
			getTvSystemConfigurations();
		}
	}
	
	/**
	 * On API 23 and above it collects the six permissions not yet granted; if any remain, it
	 * requests them and stops, and onRequestPermissionsResult picks up from there. Only when
	 * nothing is pending does it move on to the write-settings check.
	 */
	private void checkRunTimePermission() {
		int buildVersion = Build.VERSION.SDK_INT;
		boolean bResult = true;
		if (buildVersion >= 23) {
			List<String> permissions = new ArrayList<>();
			
			if (ContextCompat.checkSelfPermission(reference.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			
			if (ContextCompat.checkSelfPermission(reference.get(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (ContextCompat.checkSelfPermission(reference.get(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.GET_ACCOUNTS);
			}
			if (ContextCompat.checkSelfPermission(reference.get(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
			}
			if (ContextCompat.checkSelfPermission(reference.get(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}
			if (ContextCompat.checkSelfPermission(reference.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			
			if (permissions != null) {
				int size = permissions.size();
				if (size > 0) {
					String strPermissions[] = new String[size];
					permissions.toArray(strPermissions);
					String strMsg = "";
					for (int i = 0; i < size; i++) {
						strMsg += strPermissions[i];
					}
					LogUtil.d(TAG, "checkRunTimePermission: permissions=" + strMsg + ", count=" + size);
					if (strPermissions != null) {
						requestPermissions(strPermissions,
								MY_PERMISSIONS_REQUEST);
						bResult = false;
					}
				}
			}
		}
		
		if (bResult) {
			if (requestWriteSettingPermission()) {
				continueRun();
			}
			else {
				// The settings screen has been opened, so onResume continues once the user
				// returns.
				mCheckUpdateOnResume = true;
			}
		}		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// The loop stops at the first denied entry, so i equals size only when every entry was
		// granted. An empty result array therefore counts as all granted, and any denial closes
		// the app.
		if (requestCode == MY_PERMISSIONS_REQUEST && grantResults != null) {
			boolean bResult = true;
			int size = grantResults.length;
			int i = 0;
			for (; i < size; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					Log.d(TAG, "permissions " + permissions[i] + " not granted, result=" + grantResults[i]);
					bResult = false;
					break;
				}
			}

			Log.d(TAG, "permissions count=" + size + ", i=" + i);
			if (i == size)
			{
				isCheckFinish = true;
				if (requestWriteSettingPermission()) {
					continueRun();
				}
				else {
					mCheckUpdateOnResume = true;
				}
			}
			else
			{
				bResult = false;
			}
			if (bResult == false) {
				finishCNTApp();
			}
		}
	}
	
	/**
	 * Returns true below API 23 or when the app may already write system settings. Otherwise it
	 * opens the system screen for this package and returns false; the caller then waits for
	 * onResume.
	 */
	private boolean requestWriteSettingPermission() {
		boolean bGranted = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(reference.get())) {
				bGranted = false;
				Log.d(TAG, "requestWriteSettingPermission: permission denied!!!");
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		}
		
		return bGranted;
	}
	
	private void continueRun() {
	}
	
	/**
	 * Hides the start image when 3 s have passed since launch; for example, 1200 ms after launch
	 * it posts the message with a 1800 ms delay.
	 */
	private void delayStart() {
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime - Globals.gOpenTime;
		if (diffTime >= START_IMAGE_DISPLAY_TIME) {
			handler.sendEmptyMessage(START_IMG_HIDE);
		}
		else {
			handler.sendEmptyMessageDelayed(START_IMG_HIDE, START_IMAGE_DISPLAY_TIME - diffTime);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isTime = false;
		LogUtil.e(TAG, "onResume");
		userInfoManager = UserInfoManager.getInstance();
		// The flag is cleared after use, so returning to the activity again does not repeat the
		// step.
		if (mCheckUpdateOnResume) {
			continueRun();
			mCheckUpdateOnResume = false;
		}
		if (mIsRegistered) {
			handler.sendEmptyMessage(START_IMG_HIDE);
		}
	}

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_IMG_HIDE:{
					LogUtil.e(TAG, "isTime=="+isTime);
					if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
						// The visibility check means only the first such message launches home,
						// because the image is hidden immediately after.
						if (mStartImage != null && mStartImage.getVisibility() == View.VISIBLE) {
							startHomePage();
							mStartImage.setVisibility(View.GONE);
						}
					}
					break;
			}
			case TIMER_TASK_STAUS:
				skipAdvTv.setVisibility(View.VISIBLE);
				if (!isTime) {
					// Post-decrement shows the old value: with mShowTime 3, ticks show 3, 2 and 1,
					// and the fourth tick reads 0, stops the timer, goes home and reports
					// mAdvEndTime in milliseconds.
					int timer = mShowTime--;
					LogUtil.e(TAG, "mShoewTime==" + mShowTime + ">>>>>>>>>>>>>>>>>timer==" + timer + ">>>>SystemTime==" + System.currentTimeMillis() + "showTime=" + mAdvEndTime);
					if (timer <= 0) {
						mTimer.cancel();
						startHomePage();
						sendSplashAdvDisplayStat(mAdvEndTime * 1000);
					}else{
						skipAdvTv.setText(timer+"  跳过广告");
					}
				}
				break;
			case MSG_START_IMG_START:{
				// The start image is hidden and dropped, so START_IMG_HIDE afterwards finds
				// nothing to act on.
				mStartAdvImg.setVisibility(View.VISIBLE);
				if (mStartImage != null) {
					mStartImage.setVisibility(View.GONE);
					mStartImage.setBackgroundResource(START_IMG_DEFAULT);
					mStartImage = null;
				}
				// 广告开始时间
				mAdvShowTime = System.currentTimeMillis();
				UserBehaviorStatUtils.sendAdv2StatData(0, START_IMG_DEFAULT, 27, mImageLoader.getSplashAdId());
			}
			break;
			case MESSAGE_HIDE_START_IMAGE:{
					if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
						checkNetworkWhileOnCreate();
					}
				}
				break;
			case MESSAGE_START_HOME_DELAY:{
					continueStart();
				}
				break;
			}
			
		};
	};
	
	/**
	 * The null check keeps it from registering twice, and only senders holding
	 * Globals.PERMISSION_APP_BROADCAST can deliver to it.
	 */
	public void registerMessageReceiver() {
		if (mMessageReceiver == null) {
			mMessageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("netWorkState");
			registerReceiver(mMessageReceiver, filter, Globals.PERMISSION_APP_BROADCAST, null);
			LogUtil.e(TAG, "netWorkState");
		}
	}

	/**
	 * Safe to call when nothing is registered, and it allows a later register call.
	 */
	public void unregisterMessageReceiver() {
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
	}
	
	@Override
	protected void onNetworkStateChanged(boolean bConnected) {
		super.onNetworkStateChanged(bConnected);
		LogUtil.e(TAG, "connect=="+bConnected);
		if (bConnected) {
			CntUtils.netFlag = true;
			if(!isNet){
				continueRun();
			}
		}
	}
	
	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtil.i("haha--", "*******************8---" + intent.getAction());
			String strAction = intent.getAction();
			LogUtil.i("advBean--", "action-- " + strAction);
			if (strAction.equals("netWorkState")) {
				// A missing extra counts as connected.
				boolean bConnected = intent.getBooleanExtra("netState", true);
				if (bConnected) {
					CntUtils.netFlag = true;
					if(!isNet){
						continueRun();
					}
				}
			}
		}
	}
	
	/**
	 * Shares its name with java.util.TimerTask, so unqualified uses in this class, such as the
	 * schedule call in startElisp, get this class. It runs on the Timer thread and only posts a
	 * tick message for the main thread to handle.
	 */
	class TimerTask extends java.util.TimerTask{

		@Override
		public void run() {
			if(handler != null){
				handler.sendEmptyMessage(TIMER_TASK_STAUS);
			}
		}
		
	}
	
	/**
	 * The ad flag stored on the loader here is what sendSplashAdvCompleteStat later reads, so this
	 * must run first. Because it is called right after the start time is stamped, the play time it
	 * reports is near zero.
	 */
	private void sendSplashAdvDisplayStat() {
		if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV && mAdvStartTime > 0) {
			if (mTvImageLoader != null) {
				int splashAdId = mTvImageLoader.getSplashAdId();
				long advPlayTime = System.currentTimeMillis() - mAdvStartTime;
				String adFlag = SyrerioAdvStat.getAdFlag(splashAdId);
				mTvImageLoader.setSplashAdFlag(adFlag);
				SyrerioAdvStat.AdvDisplayStat(27, splashAdId, 0, 0, advPlayTime, adFlag);
			}
		}
	}
	
	/**
	 * Play time is the time from image-ready to now; this is called on back press, on a successful
	 * update and on going home.
	 */
	private void sendSplashAdvCompleteStat() {
		if (mAdvStartTime > 0) {
			if (mTvImageLoader != null) {
				int splashAdId = mTvImageLoader.getSplashAdId();
				long advPlayTime = System.currentTimeMillis() - mAdvStartTime;
				SyrerioAdvStat.reportAdvComplete(mTvImageLoader.getSplashAdFlag(), advPlayTime);
			}
		}
	}
	
	private GlideUtils.OnGlideLoadCallback mGlideLoadCallback = new GlideUtils.OnGlideLoadCallback() {
		
		@Override
		public void onSetImageReady(boolean isReady) {
			if (handler != null && mIsImageNotReady) {
				mIsImageNotReady = false;
				if (isReady) {
					// 广告开始时间
					mAdvStartTime = System.currentTimeMillis();
				}
			}
		}
	};
	
	private void sendSplashAdvDisplayStat(int showTime) {
		// The ad id falls back to 0 when no phone loader exists; showTime is in milliseconds.
		UserBehaviorStatUtils.sendAdv3StatData(mImageLoader != null ? mImageLoader.getSplashAdId() : 0, showTime);
	}
	
	private void continueStartIfDelayed() {
		Log.d(TAG, "StartTimeLog: continueStartIfDelayed, mTvShowTime=" + mTvShowTime);
		// Converts the show time to milliseconds, so 5 means going home 5000 ms later; 0 or less
		// goes home at once.
		if (mTvShowTime > 0) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(MESSAGE_START_HOME_DELAY, mTvShowTime * 1000);
			}
		}
		else {
			continueStart();
		}
	}
	
	/**
	 * Reports ad completion before launching home, and only on a TV.
	 */
	private void continueStart() {
		if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
			Log.d(TAG, "StartTimeLog: continueStart...");
			sendSplashAdvCompleteStat();
			startHomePage();
		}
	}

}
