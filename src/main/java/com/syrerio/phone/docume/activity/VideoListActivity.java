/*
 * Shows a full-screen list of videos grouped by tag. On create, a background task loads the tag
 * list and lays the tags out as a single-row grid whose width grows with the tag count. It then
 * starts a second task that loads the videos for the first tag. Tapping a tag reloads the list for
 * that tag. The back icon and the hardware back key both open MainActivity and finish this screen.
 * The static instance lets other code reach the live screen, and onDestroy clears it.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrerio.Globals;
import com.syrerio.phone.bean.ListVideoList;
import com.syrerio.phone.bean.ListVideoListTag;
import com.syrerio.phone.bean.getVideoList;
import com.syrerio.phone.bean.getVideoListTag;
import com.syrerio.phone.docume.adapter.TagAdapter;
import com.syrerio.phone.docume.adapter.VideoListAdapter;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends Activity {

	/**
	 * Taken from the progress image's drawable, so the layout must give that image an
	 * AnimationDrawable or the cast in onCreate throws.
	 */
	private AnimationDrawable hprogressBar;
	private ImageView progressBar;
	private ListView videolist_listView;
	private ImageView back;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this screen, so a
	 * newer instance is not wiped by an older one being destroyed.
	 */
	public static Activity instance;

	TextView title_name;
	GridView tag_text;
	LinearLayout layout_webnav_tag;
	public final static int FLAG_INTENT_VIDEOLIST = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView; Android rejects window feature requests once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videolist);
		AppManager.getAppManager().addActivity(this);
		instance = this;

		title_name =(TextView) findViewById(R.id.title_name);
		title_name.setText("影片库");
		videolist_listView = (ListView) findViewById(R.id.videolist_listView);
		progressBar =(ImageView) findViewById(R.id.progressBar);
		back = (ImageView) findViewById(R.id.back_home);
		layout_webnav_tag = (LinearLayout) findViewById(R.id.layout_webnav_tag);
		tag_text = (GridView) findViewById(R.id.tag_text);
		System.out.println("widthPixels=============" + Globals.WIDTH
				+ "      heightPixels============" + Globals.HEIGHT);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.addStatistics(getApplicationContext(), "navigation",
						"android-phone-film-returnhome");
				Intent intent = new Intent(VideoListActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		hprogressBar = (AnimationDrawable) progressBar.getDrawable();
		// Restart the loading animation after a short delay
		Handler handler = new Handler();
		// After one second the animation is stopped and started again, so it is running once the
		// window is shown.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (hprogressBar != null) {
					hprogressBar.stop();
					hprogressBar.start();
				}
			}
		}, 1000);

		if (Utils.checkNetworkConnection(this)) {
			// doInBackground reads these arguments by position, so this order (context, list,
			// progress image, tag container, tag grid) must match its casts.
			new getVideoListTagTask().execute(this, videolist_listView,
					progressBar, layout_webnav_tag, tag_text);
		} else {
			Utils.netUnableDialog(this);
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().pop(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) after navigating; every other key falls through to the default
		// handling.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Utils.addStatistics(getApplicationContext(), "navigation",
					"android-phone-film-return");
			Intent intent = new Intent(VideoListActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Runs the tag request off the UI thread, then in onPostExecute builds the tag grid and starts
	 * the first video load.
	 */
	public final class getVideoListTagTask extends
			AsyncTask<Object, String, getVideoListTag> {

		private List<ListVideoListTag> listVideoListTag = new ArrayList<ListVideoListTag>();
		private Context con;
		private ListView listView;
		private ImageView progressBar;
		private GridView tag_text;
		private LinearLayout layout_webnav_tag;
		private String[] tagName;
		int[] tagStart;
		/**
		 * Filled in the same loop as tagName and tagStart, so one index selects the matching name,
		 * start and id for a grid position.
		 */
		long[] tagId;
		int i = 0;
		private TagAdapter adapter;
		private getVideoListTag data;

		@Override
		protected getVideoListTag doInBackground(Object... params) {
			con = (Context) params[0];
			listView = (ListView) params[1];
			progressBar = (ImageView) params[2];
			layout_webnav_tag = (LinearLayout) params[3];
			tag_text = (GridView) params[4];
			data = new getVideoListTag();
			data.setSite("6");
			data.setUrl(Globals.LeKanplatformUrl);
			data.setVersion(Globals.Version);
			data.setTagGroupId(39);
			// Load returns the response object in place of the request; a null result leaves the
			// empty starting list in use.
			data = (getVideoListTag) new Load().LoadData(data);
			return data;
		}

		@Override
		protected void onPostExecute(getVideoListTag data) {

			if (data != null) {

				listVideoListTag = data.getList();
			}
			// With no data the size is 0, all arrays are empty, and the guard below skips the
			// video load.
			int size = listVideoListTag.size();
			tagName = new String[size];
			tagStart = new int[size];
			tagId = new long[size];
			for (ListVideoListTag p : listVideoListTag) {
				tagName[i] = p.getName();
				tagStart[i] = p.getStart();
				tagId[i] = p.getId();
				i++;
			}
			// Each column's pixel width and the row height depend on screen width. For 5 tags on a
			// 1080-wide screen: columns are 200, so the container becomes 1000 by 100 and all tags
			// fit in one row.
			int gridViewWidth = 130;
			int gridViewHeight = 70;
			int grid_width = 0;
			if (Globals.WIDTH == 480) {
				gridViewWidth = 82;
				gridViewHeight = 50;
			} else if (Globals.WIDTH == 1080) {
				gridViewWidth = 200;
				gridViewHeight = 100;
			}
			tag_text.setColumnWidth(gridViewWidth);
			grid_width = gridViewWidth * tagName.length;
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					grid_width, gridViewHeight);
			layout_webnav_tag.setLayoutParams(params2);
			adapter = new TagAdapter(con, tagName, tag_text);
			tag_text.setAdapter(adapter);
			tag_text.setSelector(new ColorDrawable(0));

			if (Utils.checkNetworkConnection(con)) {
				// Keeps an empty tag list from indexing element 0.
				if (tagId.length > 0 && tagStart.length > 0) {
					new getVideoListTask().execute(con, videolist_listView,
							progressBar, tagId[0], tagStart[0]);
				}
			} else {
				Utils.netUnableDialog(con);
			}

			tag_text.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int pos, long arg3) {
					// pos indexes listVideoListTag and the parallel arrays, which share the
					// adapter's order.
					Utils.addStatistics4(getApplicationContext(), "navigation",
							"android-phone-film-tagname",
							listVideoListTag.get(pos).getName());
					// The adapter records the selection before refreshing. The tapped cell is also
					// styled directly so the change shows at once.
					adapter.setSeclection(pos);

					TextView item_text = (TextView) view
							.findViewById(R.id.tag_name);
					TextView item_line = (TextView) view
							.findViewById(R.id.tag_line);
					item_line.setVisibility(View.VISIBLE);
					item_text.setTextColor(Color.WHITE);
					adapter.notifyDataSetChanged();
					// Shown again here because each video load hides it when it finishes.
					progressBar.setVisibility(View.VISIBLE);
					if (Utils.checkNetworkConnection(con)) {
						new getVideoListTask().execute(con, listView,
								progressBar, tagId[pos], tagStart[pos]);
					} else {
						Utils.netUnableDialog(con);
					}
				}
			});
		}
	}

	/**
	 * Loads the videos for one tag and binds them to the list.
	 */
	public final class getVideoListTask extends
			AsyncTask<Object, String, getVideoList> {

		private List<ListVideoList> listVideoList = new ArrayList<ListVideoList>();
		private Context con;
		private ListView listView;
		private ImageView progressBar;
		private String[] tagName;
		private int[] videoId;
		private int tagStart;
		private long tagId;
		int i = 0;
		private VideoListAdapter adapter;
		private getVideoList data;

		@Override
		protected getVideoList doInBackground(Object... params) {
			con = (Context) params[0];
			listView = (ListView) params[1];
			progressBar = (ImageView) params[2];
			// The tag id must arrive boxed as Long and the start as Integer; other types throw
			// ClassCastException.
			tagId = (Long) params[3];
			tagStart = (Integer) params[4];
			data = new getVideoList();
			data.setStart("0");
			data.setUrl(Globals.LeKanplatformUrl);
			data.setEnd("-1");
			data.setT1(tagId);
			data.setUserId(Globals.SyreRioUserId);
			data.setType(6);
			data = (getVideoList) new Load().LoadData(data);
			return data;
		}

		@Override
		protected void onPostExecute(getVideoList data) {

			// On a null response the list stays empty, so the adapter gets an empty list rather
			// than null.
			if (data != null) {

				listVideoList = data.getList();
			}
			int size = listVideoList.size();
			tagName = new String[size];
			videoId = new int[size];
			for (ListVideoList p : listVideoList) {
				tagName[i] = p.getName();
				videoId[i] = p.getVid();
				i++;
			}
			listView.setSelector(new ColorDrawable(0));
			adapter = new VideoListAdapter(con, listVideoList);
			listView.setAdapter(adapter);
			// Hidden only after the adapter is set, so the indicator covers the whole load.
			progressBar.setVisibility(View.GONE);
		}
	}
}
