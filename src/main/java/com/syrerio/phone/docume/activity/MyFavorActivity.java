/*
 * Shows the user's saved favourites in a full-screen list. onCreate binds the views and starts the
 * loading animation, then, when the network is up, runs getMyFavorListTask. The task fetches the
 * list off the UI thread and fills the ListView through MyFavorAdapter. The static instance field
 * and the playerType value set in onResume let OrderServiceActivity come back here and close the
 * old copy of this screen.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.Globals;
import com.syrerio.phone.bean.ListMyfavor;
import com.syrerio.phone.bean.getMyFavorList;
import com.syrerio.phone.docume.adapter.MyFavorAdapter;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;

import java.util.ArrayList;
import java.util.List;

// 我的收藏
public class MyFavorActivity extends Activity {
	TextView title_name;
	public static final int FLAG_INTENT_MYFAVOR = 6;
	private ListView myfavor_listView;
	private RelativeLayout myfavor_default; // 如果数据没有，默认显示的信息
	private ImageView progressBar;
	private AnimationDrawable hprogressBar;
	private ImageView back;
	/**
	 * Set in onCreate and cleared in onDestroy; OrderServiceActivity finishes this screen through
	 * it when it opens a fresh one.
	 */
	public static Activity instance = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;

		setContentView(R.layout.myfavor);

		AppManager.getAppManager().addActivity(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的收藏");
		myfavor_listView = (ListView) findViewById(R.id.myfavor_listView);
		myfavor_default = (RelativeLayout) findViewById(R.id.myfavor_default);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		back = (ImageView) findViewById(R.id.back_home);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.backHome(MyFavorActivity.this);
			}
		});

		// 让进度条转动起来
		hprogressBar = (AnimationDrawable) progressBar.getDrawable();
		Handler h = new Handler();
		// Restarts the spinner one second after onCreate; calling stop before start makes it run
		// from its first frame even if it was already running.
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (hprogressBar != null) {
					hprogressBar.stop();
					hprogressBar.start();
				}
			}
		}, 1000);
		// Without a connection the task never runs, so the list stays empty and the spinner keeps
		// turning behind the dialog.
		if (Utils.checkNetworkConnection(this)) {
			new getMyFavorListTask().execute(this, myfavor_listView,
					progressBar, myfavor_default);
		} else {
			Utils.netUnableDialog(this);
		}

	}

	protected void onResume() {
		super.onResume();
		// The value 5 tells OrderServiceActivity's back handling to reopen this screen.
		Globals.playerType = 5;
	}

	protected void onDestroy() {
		AppManager.getAppManager().pop(this);
		// Clears the reference only if it still points here, so a newer instance created before
		// this one is destroyed keeps its entry.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to MainActivity and consumes the key, instead of returning to the
		// previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MyFavorActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 加载我的收藏列表
	public static final class getMyFavorListTask extends
			AsyncTask<Object, String, getMyFavorList> {
		private Context con;
		private ListView listView;
		private ImageView progressBar;
		private MyFavorAdapter adapter;
		private RelativeLayout myfavor_default;
		private List<ListMyfavor> myfavorlist = new ArrayList<ListMyfavor>();
		private getMyFavorList data;

		String entranceId;
		int site;
		float version;

		/**
		 * Params are read by position, so execute must pass the context, ListView, spinner
		 * ImageView and empty-state layout in that order; the views are only stored here and are
		 * touched later in onPostExecute on the UI thread.
		 */
		protected getMyFavorList doInBackground(Object... params) {
			con = (Context) params[0];
			listView = (ListView) params[1];
			progressBar = (ImageView) params[2];
			myfavor_default = (RelativeLayout) params[3];
			data = new getMyFavorList();
			data.setUserId(Globals.SyreRioUserId);
			data.setUrl(Globals.LeKanplatformUrl);
			data = (getMyFavorList) new Load().LoadData(data);
			return data;
		}

		protected void onPostExecute(final getMyFavorList data) {
			// A null result keeps the empty list the field started with, so a failed load shows
			// the empty-state layout.
			if (data != null) {
				myfavorlist = data.getList();
			}
			if (myfavorlist.size() == 0) {
				myfavor_default.setVisibility(View.VISIBLE); // 数据为空，提示收藏为空
			}
			// ColorDrawable(0) is fully transparent, which hides the row press highlight.
			listView.setSelector(new ColorDrawable(0));
			listView.setFocusable(false);
			adapter = new MyFavorAdapter(con, myfavorlist, listView,
					myfavor_default, progressBar);
			listView.setAdapter(adapter);
			progressBar.setVisibility(View.GONE);
		}
	}
}
