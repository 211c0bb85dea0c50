package com.syrerio.cntraveler.fin.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.adv.ADTools;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.service.utils.Globals;

/**
 * Base of every screen of the app. It calls initView() and setListener() once the content view is
 * set, hands clicks to onClickEvent(), owns the screen's JsonParseRepository, relays the network
 * state ("netWorkState" from NetBroadcastReceiver) and the minute tick to the hooks below, opens
 * the screen of an ad's action (ADTools' broadcasts) while in front, and closes itself when the
 * whole app quits. Only broadcasts of this app (and the system's) reach it.
 */
public abstract class CNTBaseActivity extends FragmentActivity implements View.OnClickListener {

	/** Action of the broadcast sent by NetBroadcastReceiver; extra "netState" is the new state. */
	private static final String ACTION_NETWORK_STATE = "netWorkState";

	/** User id and login state as last saved by saveUserInfoIfChanged(), shared by all screens. */
	private static long sSavedUserId = -1;
	private static boolean sSavedUserLogin = false;

	protected JsonParseRepository mJsonParseRepository = null;
	/** When true, a lost network shows the network error dialog. */
	protected boolean mIsNeedNetWorkRemind = true;
	/** Set before super.onCreate() to keep the screen in landscape whatever the sensor says. */
	protected boolean mIsScreenOrientationLocked = false;
	/** True between onResume() and onPause(): only the screen in front opens an ad's action. */
	private boolean mIsResumed = false;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				onSystemTimeTick();
			} else if (ACTION_NETWORK_STATE.equals(action)) {
				onNetworkStateChanged(intent.getBooleanExtra("netState", true));
				notifyNetworkStateChanged();
			} else if (Globals.ACTION_CNT_APP_QUIT.equals(action)) {
				finish();
			} else if (mIsResumed && ADTools.SWITCH_TO_DETAILS_PAGE_ACTION.equals(action)) {
				startDetailsPage(Long.parseLong(intent.getStringExtra(ADTools.EXTRA_DETAILS_VID)), 1);
			} else if (mIsResumed && ADTools.SWITCH_TO_PLAYER_PAGE_ACTION.equals(action)) {
				startDetailsPage(intent.getLongExtra(ADTools.EXTRA_PLAYER_VIDEO_ID, 0),
						intent.getIntExtra(ADTools.EXTRA_PLAYER_VIDEO_IDX, 1));
			} else if (mIsResumed && ADTools.SWITCH_TO_WEBVIEW_ACTION.equals(action)) {
				startActivity(new Intent(Globals.ACTION_WEBVIEW)
						.putExtra("url", intent.getStringExtra(ADTools.EXTRA_URL))
						.putExtra("fullScreen", intent.getBooleanExtra(ADTools.EXTRA_WEBVIEW_FULLSCREEN, false))
						.putExtra("adId", intent.getIntExtra(ADTools.EXTRA_AD_ID, 0)));
			} else if (mIsResumed && ADTools.SWITCH_TO_BROWSER_ACTION.equals(action)) {
				ADTools.goToOtherApp(intent.getStringExtra(ADTools.EXTRA_URL), context);
			}
		}
	};

	protected abstract void initView();

	protected abstract void setListener();

	protected abstract void onClickEvent(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mIsScreenOrientationLocked) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		Globals.gIsAppFinished = false;
		mJsonParseRepository = new JsonParseRepository();
		mJsonParseRepository.onCreate();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(ACTION_NETWORK_STATE);
		filter.addAction(Globals.ACTION_CNT_APP_QUIT);
		filter.addAction(ADTools.SWITCH_TO_DETAILS_PAGE_ACTION);
		filter.addAction(ADTools.SWITCH_TO_PLAYER_PAGE_ACTION);
		filter.addAction(ADTools.SWITCH_TO_WEBVIEW_ACTION);
		filter.addAction(ADTools.SWITCH_TO_BROWSER_ACTION);
		registerReceiver(mReceiver, filter, Globals.PERMISSION_APP_BROADCAST, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsResumed = true;
	}

	@Override
	protected void onPause() {
		mIsResumed = false;
		super.onPause();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		destroyView();
		if (mJsonParseRepository != null) {
			mJsonParseRepository.onDestroy();
			mJsonParseRepository = null;
		}
		super.onDestroy();
	}

	/** Releases what initView() built; called from onDestroy(). */
	protected void destroyView() {
	}

	protected void onSystemTimeTick() {
	}

	protected void onNetworkStateChanged(boolean bConnected) {
		if (!bConnected && mIsNeedNetWorkRemind) {
			showNetworkErrorDialog();
		}
	}

	protected void notifyNetworkStateChanged() {
	}

	protected void showNetworkErrorDialog() {
	}

	/** Called when the network error dialog is confirmed. */
	protected void onTvDialogConfirmed() {
	}

	protected void showWebView(int pageRsId, String pgGroup, boolean isADPageRsId) {
	}

	/** Quits the whole app: every open screen finishes on ACTION_CNT_APP_QUIT. */
	protected void finishCNTApp() {
		Globals.gIsAppFinished = true;
		Intent intent = new Intent(Globals.ACTION_CNT_APP_QUIT);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}

	protected void startHomePage() {
		startActivity(new Intent(Globals.ACTION_HOME_PREFIX + Globals.gDeviceType));
		finish();
	}

	protected void startAccountActivity() {
		startActivity(new Intent(Globals.ACTION_ACCOUNT_PREFIX + Globals.gDeviceType));
	}

	protected void startDetailsPage(long vid, int vidx) {
		Intent intent = new Intent(Globals.ACTION_DETAILS_PREFIX + Globals.gDeviceType);
		intent.putExtra("vid", vid);
		intent.putExtra("vidx", vidx);
		startActivity(intent);
	}

	/** True when the user id or the login state differs from what was saved last. */
	protected boolean needUpdateUserInfo() {
		return sSavedUserId != UserInfoManager.gUserId || sSavedUserLogin != UserInfoManager.gIsUserLogin;
	}

	protected void saveUserInfoIfChanged() {
		if (needUpdateUserInfo()) {
			sSavedUserId = UserInfoManager.gUserId;
			sSavedUserLogin = UserInfoManager.gIsUserLogin;
		}
	}

	protected long getSavedUserId() {
		return sSavedUserId;
	}
}
