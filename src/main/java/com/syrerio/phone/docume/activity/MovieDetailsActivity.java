package com.syrerio.phone.docume.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.ListDetails;
import com.syrerio.phone.bean.getMovieDetails;
import com.syrerio.phone.docume.adapter.MovieDetailsListAdapter;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.service.image.SmartImageView;
import com.syrerio.phone.docume.service.image.WebImage;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a film or of an interest point. Extras: flag 2 with videoId (a film: its episodes are
 * listed and a tapped one plays) or flag 1 with qid and tagId (an interest point: the tag's other
 * interest points are listed, marked when seen, and play starts the episode at the point's second);
 * tab is passed on to ordering. A paid episode plays only for members; others are sent to the login
 * screen (no account) or to ordering, which comes back here once paid.
 */
public class MovieDetailsActivity extends Activity implements OnClickListener, OnItemClickListener {
	/** The open details screen; player and ordering close it when they open a fresh one. */
	public static Activity instance;

	private int flag = 2;
	private String qid;
	private long tagId = -1;
	private int videoId;
	private String tab;

	private SmartImageView image;
	private TextView name, info, listTitle;
	private Button play, order;
	private ListView listView;
	private ImageView progressBar;
	private AnimationDrawable hprogressBar;

	private getMovieDetails details;
	private List<ListDetails> rows = new ArrayList<ListDetails>();
	/** Episode chosen in a film's list; it is highlighted and the play button plays it. */
	private int selected = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_movie_details);
		AppManager.getAppManager().addActivity(this);
		instance = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getInt("flag", 2);
			qid = bundle.getString("qid");
			tagId = bundle.getLong("tagId", -1);
			videoId = bundle.getInt("videoId");
			tab = bundle.getString("tab");
		}
		// Ordering and the player go back to the same item through these.
		Globals.flag = flag;
		if (flag == 1) {
			Globals.qid = qid;
		} else {
			Globals.vid = videoId;
		}

		((TextView) findViewById(R.id.title_name)).setText(flag == 1 ? "兴趣点" : "影片详情");
		findViewById(R.id.back).setOnClickListener(this);
		image = (SmartImageView) findViewById(R.id.details_image);
		name = (TextView) findViewById(R.id.details_name);
		info = (TextView) findViewById(R.id.details_info);
		listTitle = (TextView) findViewById(R.id.details_list_title);
		listTitle.setText(flag == 1 ? "同类兴趣点" : "剧集");
		play = (Button) findViewById(R.id.details_play);
		order = (Button) findViewById(R.id.details_order);
		play.setOnClickListener(this);
		order.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.details_listView);
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(this);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		hprogressBar = (AnimationDrawable) progressBar.getDrawable();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (hprogressBar != null) {
					hprogressBar.stop();
					hprogressBar.start();
				}
			}
		}, 1000);
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 2 = from a film, 3 = from an interest point; ordering and the player route back by it.
		Globals.playerType = flag == 1 ? 3 : 2;
		// Coming back from ordering or login may have made the user a member.
		order.setVisibility(Globals.syrerioUserType == 2 ? View.GONE : View.VISIBLE);
	}

	private void load() {
		if (Utils.checkNetworkConnection(this)) {
			progressBar.setVisibility(View.VISIBLE);
			new getMovieDetailsTask().execute();
		} else {
			Utils.netUnableDialog(this);
		}
	}

	private final class getMovieDetailsTask extends AsyncTask<Void, Void, getMovieDetails> {

		@Override
		protected getMovieDetails doInBackground(Void... params) {
			getMovieDetails data = new getMovieDetails();
			data.setUrl(Globals.LeKanplatformUrl);
			data.setFlag(flag);
			if (flag == 1) {
				data.setQid(qid);
				data.setTagId(tagId);
			} else {
				data.setVideoId(videoId);
			}
			data.setUserId(Globals.SyreRioUserId);
			return (getMovieDetails) new Load().LoadData(data);
		}

		@Override
		protected void onPostExecute(getMovieDetails data) {
			progressBar.setVisibility(View.GONE);
			if (data == null) {
				Toast.makeText(MovieDetailsActivity.this, "网络请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			if (data.getStatus() != 1) {
				Toast.makeText(MovieDetailsActivity.this, "获取影片信息失败", Toast.LENGTH_SHORT).show();
				return;
			}
			show(data);
		}
	}

	private void show(getMovieDetails data) {
		details = data;
		rows = data.getList();
		if (flag == 2 && videoId == 0) {
			videoId = data.getVid();
			Globals.vid = videoId;
		}
		name.setText(data.getName());
		info.setText(data.getInfo());
		image.setImage(new WebImage(data.getImg()), R.drawable.detial_item_image_bg);
		if (selected >= rows.size()) {
			selected = 0;
		}
		showList();
		if (flag == 1) {
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).getQid() != null && rows.get(i).getQid().equals(qid)) {
					listView.setSelection(i);
					break;
				}
			}
		}
	}

	private void showList() {
		listView.setAdapter(new MovieDetailsListAdapter(this, rows, flag,
				flag == 2 ? Integer.valueOf(selected) : null));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= rows.size()) {
			return;
		}
		ListDetails row = rows.get(position);
		if (flag == 2) {
			selected = position;
			showList();
			listView.setSelection(position);
			playEpisode(row);
		} else if (row.getQid() != null && row.getQid().equals(qid)) {
			playInterest();
		} else {
			// Another interest point of the tag: show it here (asking for it marks it seen).
			Utils.addStatistics2(getApplicationContext(), "Content",
					"android-phone-interest-interestid", row.getQid());
			qid = row.getQid();
			Globals.qid = qid;
			load();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.details_play:
			if (details == null) {
				load();
			} else if (flag == 1) {
				playInterest();
			} else if (rows.size() > 0) {
				playEpisode(rows.get(selected));
			} else {
				Toast.makeText(this, "暂无可播放的剧集", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.details_order:
			openOrder();
			break;
		default:
			break;
		}
	}

	private void playEpisode(ListDetails row) {
		int vid = row.getVid() != 0 ? row.getVid() : videoId;
		play(vid, row.getVidx(), row.getPlayable(), 0);
	}

	private void playInterest() {
		if (details != null) {
			play(details.getVid(), details.getVidx(), details.getPlayable(), details.getStartTime());
		}
	}

	/**
	 * Plays episode vidx of film vid from second startTime, if the user may watch it.
	 */
	private void play(int vid, int vidx, int playable, int startTime) {
		Utils.addStatistics1(getApplicationContext(), "Content", "android-phone-details-play",
				vid, vidx, playable);
		if (playable != 2 || Globals.syrerioUserType == 2) {
			Bundle b = new Bundle();
			b.putString("movieId", vid + "");
			b.putString("movieType", "6");
			b.putString("movieIdx", vidx + "");
			b.putString("movieAudio", "1");
			b.putString("userId", Globals.SyreRioUserId + "");
			b.putString("uuid", "1");
			b.putString("backurl", "null");
			b.putString("backact", "details");
			b.putString("site", "6");
			b.putString("version", Globals.Version);
			b.putString("entranceId", "9992");
			b.putString("startTime", startTime + "");
			b.putInt("type", 6);
			b.putInt("FLAG", 1);
			b.putInt("qflag", flag);
			b.putString("qid", flag == 1 ? qid : null);
			b.putLong("tagId", flag == 1 ? tagId : -1);
			Intent intent = new Intent(this, PlayerActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		} else if (Globals.SyreRioUserId == -1) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("player", 1);
			startActivity(intent);
		} else {
			openOrder();
		}
	}

	/** Ordering for this item; once paid it reopens details of the same item. */
	private void openOrder() {
		Intent intent = new Intent(this, OrderServiceActivity.class);
		Bundle b = new Bundle();
		b.putInt("flag", flag);
		if (flag == 1) {
			b.putString("qid", qid);
		} else {
			b.putInt("videoId", videoId);
		}
		b.putString("tab", tab);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().pop(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
