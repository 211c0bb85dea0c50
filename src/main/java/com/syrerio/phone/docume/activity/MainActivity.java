/*
 * Shows the home tiles. A tap on a known tile logs one navigation statistic with that tile's label
 * and opens the matching screen. Each time the screen comes to the front, it sets
 * Globals.playerType to 4.
 */
package com.syrerio.phone.docume.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrerio.Globals;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;

/**
 * Home screen of the phone app: one tile per part (film library, interest points, free trial,
 * favourites, account centre, ordering). Back asks before leaving the app (SyrerioActivity).
 */
public class MainActivity extends SyrerioActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_main);
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.title_name)).setText("纪录片");
		findViewById(R.id.main_videolist).setOnClickListener(this);
		findViewById(R.id.main_findfun).setOnClickListener(this);
		findViewById(R.id.main_free).setOnClickListener(this);
		findViewById(R.id.main_myfavor).setOnClickListener(this);
		findViewById(R.id.main_mecenter).setOnClickListener(this);
		findViewById(R.id.main_order).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Set in onResume rather than onCreate, so coming back from a screen that changed
		// playerType restores 4.
		super.onResume();
		// Ordering opened from here comes back here.
		Globals.playerType = 4;
	}

	public void onClick(View v) {
		// Each case assigns both target and label; the default returns, so an unknown id neither
		// logs nor opens anything.
		Class<?> target;
		String label;
		switch (v.getId()) {
		case R.id.main_videolist:
			target = VideoListActivity.class;
			label = "android-phone-home-film";
			break;
		case R.id.main_findfun:
			target = FindFunPointActivity.class;
			label = "android-phone-home-interest";
			break;
		case R.id.main_free:
			target = FreeActivity.class;
			label = "android-phone-home-freeplay";
			break;
		case R.id.main_myfavor:
			target = MyFavorActivity.class;
			label = "android-phone-home-favorite";
			break;
		case R.id.main_mecenter:
			target = MeCenterActivity.class;
			label = "android-phone-home-accountcenter";
			break;
		case R.id.main_order:
			target = OrderServiceActivity.class;
			label = "android-phone-home-payment";
			break;
		default:
			return;
		}
		// The statistic is logged before the screen starts, with the label chosen by the switch.
		Utils.addStatistics(getApplicationContext(), "navigation", label);
		startActivity(new Intent(this, target));
	}

	@Override
	protected void onDestroy() {
		// Balances addActivity in onCreate, so AppManager stops holding this screen once it is
		// destroyed.
		AppManager.getAppManager().pop(this);
		super.onDestroy();
	}
}
