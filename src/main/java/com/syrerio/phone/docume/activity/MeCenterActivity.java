/*
 * Shows the signed-in state from Globals and opens a screen for each row. A user id of -1 means no
 * account. In that case the personal data and password rows open the login screen instead. The
 * display is refreshed in onResume, so a change made on another screen appears when this one
 * returns to the front.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrerio.Globals;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;

/**
 * Account centre: the user's id and membership, and the way to personal data, password change,
 * ordering, favourites, feedback and signing in. Personal data and password change need an
 * account, so without one they lead to the login screen. The screens opened from here return by
 * starting this screen anew. Back goes home.
 */
public class MeCenterActivity extends Activity implements OnClickListener {
	private TextView userId, userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_me_center);
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.title_name)).setText("个人中心");
		userId = (TextView) findViewById(R.id.me_user_id);
		userType = (TextView) findViewById(R.id.me_user_type);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.me_personal).setOnClickListener(this);
		findViewById(R.id.me_change_password).setOnClickListener(this);
		findViewById(R.id.me_order).setOnClickListener(this);
		findViewById(R.id.me_myfavor).setOnClickListener(this);
		findViewById(R.id.me_ideaback).setOnClickListener(this);
		findViewById(R.id.me_login).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ordering opened from here comes back here.
		Globals.playerType = 0;
		// Refreshing here, not in onCreate, picks up a sign-in made on another screen.
		showUser();
	}

	private void showUser() {
		// -1 is the signed-out id; any other value is shown, e.g. 42 gives "用户ID：42".
		userId.setText(Globals.SyreRioUserId == -1 ? "未登录" : "用户ID：" + Globals.SyreRioUserId);
		// Only type 2 counts as a paid member; 1 (the login default) or any other value reads as
		// an ordinary user.
		userType.setText(Globals.syrerioUserType == 2 ? "付费会员" : "普通用户");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goHome();
			break;
		case R.id.me_personal:
			Utils.addStatistics(getApplicationContext(), "navigation",
					"android-phone-accountcenter-userinfo");
			// Only this row logs a statistic; the password row goes straight to its screen.
			open(Globals.SyreRioUserId == -1 ? LoginActivity.class : PersonalDataActivity.class);
			break;
		case R.id.me_change_password:
			open(Globals.SyreRioUserId == -1 ? LoginActivity.class : ChangePassWordActivity.class);
			break;
		case R.id.me_order:
			open(OrderServiceActivity.class);
			break;
		case R.id.me_myfavor:
			open(MyFavorActivity.class);
			break;
		case R.id.me_ideaback:
			open(IdeaBackActivity.class);
			break;
		case R.id.me_login:
			// Opens login even when an account is signed in; it gets no extras, so a successful
			// sign-in starts a new account centre.
			open(LoginActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the screen on top of this one without finishing it.
	 */
	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
	}

	/**
	 * Starts a new home screen and finishes this one, so back from here never returns to whatever
	 * lay underneath.
	 */
	private void goHome() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().pop(this);
		super.onDestroy();
	}
}
