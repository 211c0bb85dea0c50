/*
 * Shows the interest-point screen. onCreate reads an optional tagId and qid from the intent,
 * starts the progress animation and, if online, runs getFindFunTagTask. That task loads tag group
 * 39, fills a tag grid and starts getFindFunListTask for the requested or first tag; tapping a tag
 * reruns the list task for that tag. The list task shows the tag's items, scrolls to the item
 * whose qid matches the requested one and opens MovieDetailsActivity on tap. Both tasks are inner
 * classes whose onPostExecute updates the activity's views on the UI thread.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.ListFindFunList;
import com.syrerio.phone.bean.ListVideoListTag;
import com.syrerio.phone.bean.getFindFunList;
import com.syrerio.phone.bean.getVideoListTag;
import com.syrerio.phone.docume.adapter.FindFunListAdapter;
import com.syrerio.phone.docume.adapter.TagAdapter;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FindFunPointActivity extends Activity{
	public final static int FLAG_INTENT_FINDFUNPOINT = 3;

	private ImageView back;
	private ImageView progressBar;
	private ListView findfun_listView;
	/**
	 * Both default to -1, meaning nothing was requested; the tag and list tasks compare against
	 * this value.
	 */
	private long tagId=-1;
	private long qid=-1;
	TextView title_name;
	private AnimationDrawable hprogressBar;
	GridView tag_text;
	LinearLayout layout_webnav_tag;
	
	/**
	 * Static reference to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static Activity instance=null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findfun);
		AppManager.getAppManager().addActivity(this);
		instance=this;
		title_name= (TextView)findViewById(R.id.title_name);
		title_name.setText("找兴趣点");
		findfun_listView = (ListView) findViewById(R.id.findfun_listView);
		progressBar=(ImageView) findViewById(R.id.progressBar);
		back=(ImageView)findViewById(R.id.back_home);
		layout_webnav_tag = (LinearLayout) findViewById(R.id.layout_webnav_tag);
		tag_text = (GridView) findViewById(R.id.tag_text);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// Bundle.getLong returns 0 for an absent key, so an intent that has extras but lacks
			// these keys yields 0 rather than -1.
			tagId=bundle.getLong("tagId");
			qid=bundle.getLong("qid");
		}
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Utils.addStatistics(getApplicationContext(), "navigation",
				"android-phone-interest-returnhome");
				Intent intent=new Intent(FindFunPointActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The animation restarts after a one-second delay; stop() comes first because start() has
		// no effect on an AnimationDrawable that is already running.
		hprogressBar=(AnimationDrawable)progressBar.getDrawable();
 	     Handler h = new Handler();
 	     h.postDelayed(new Runnable() {
 	       public void run() {
 	    	  if(hprogressBar!=null){
 	           hprogressBar.stop();
 			   hprogressBar.start();
 	         }
 	       }        
 	     }, 1000);
		if (Utils.checkNetworkConnection(this)) {
			// tagId and qid are autoboxed to Long here and cast back with (Long) in
			// doInBackground, so the argument order must match the indexes read there.
			new getFindFunTagTask().execute(this, findfun_listView, progressBar, layout_webnav_tag, tag_text,tagId,qid);
		} else {
			Utils.netUnableDialog(this);
		}
	}
	
	/**
	 * Loads the tags in the background, then on the UI thread builds the tag grid and starts the
	 * first list load; the counter i indexes the parallel arrays during iteration.
	 */
	public final class getFindFunTagTask extends
	AsyncTask<Object, String, getVideoListTag> {
		private Context con;
		private ListView listView;		
		private String[] tagName;
		private List<ListVideoListTag> listVideoListTag = new ArrayList<ListVideoListTag>();
		private getVideoListTag data;
		private TagAdapter adapter;
		private LinearLayout layout_webnav_tag;
		private GridView tag_text;
		private ImageView progressBar;
		int i = 0;
		int[] tagStart;
		long[] tagId;
		long q_tagId = -1;
		long qid=-1;

		@Override
		protected getVideoListTag doInBackground(Object... params) {
			con = (Context) params[0];
			listView = (ListView) params[1];
			progressBar=(ImageView)params[2];
			layout_webnav_tag=(LinearLayout) params[3];
			tag_text = (GridView) params[4];
			q_tagId=(Long)params[5];
			qid=(Long)params[6];
			data=new getVideoListTag();
			data.setSite("6");
			data.setVersion(Globals.Version);
			data.setUrl(Globals.LeKanplatformUrl);
			data.setTagGroupId(39);
			Load load = new Load();
			data = (getVideoListTag) load.LoadData(data);
			return data;
		}

		@Override
		protected void onPostExecute(getVideoListTag data) {
			if (data != null) {
				listVideoListTag = data.getList();
			}
			int pos=0;
			int size = listVideoListTag.size();
			// An empty tag list skips all grid setup and shows only the network-error toast.
			if(listVideoListTag!=null && listVideoListTag.size()>0){
				// tagName, tagStart and tagId are parallel arrays, so a tag's grid position is its
				// index in each, which the click handler relies on.
				tagName = new String[size];
				tagStart = new int[size];
				tagId=new long[size];
				for (ListVideoListTag p : listVideoListTag) {
					tagName[i] = p.getName();
					tagStart[i] = p.getStart();
					tagId[i] = p.getId();
					// pos stays 0 when no tag matches the requested id, so the first tag is
					// highlighted.
					if(p.getId()==q_tagId){
						pos=i;
					}
					i++;
				}
				// Column size depends on screen width: 480 gives 82x50, 1080 gives 200x100, and
				// any other width gives 130x70. The container is made tag count times column width
				// wide, so 10 tags at width 1080 give 2000 by 100.
				int itemWidth=130;
				int itemHeight=70;
				if (Globals.WIDTH == 480) {
					itemWidth=82;
					itemHeight=50;
				} else if (Globals.WIDTH == 1080) {
					itemWidth=200;
					itemHeight=100;
				}
				tag_text.setColumnWidth(itemWidth);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tagName.length
						* itemWidth, itemHeight);
				layout_webnav_tag.setLayoutParams(params);
				adapter = new TagAdapter(con, tagName, tag_text);
				adapter.setSeclection(pos);
				tag_text.setAdapter(adapter);
				tag_text.setSelection(pos);
				tag_text.setSelector(new ColorDrawable(0));
				if (Utils.checkNetworkConnection(con)) {
					// A requested tag id is used as-is for the first list load; otherwise the
					// first tag's id is used. tagStart[0] is passed in both cases.
					if(q_tagId!=-1&& tagStart !=null && tagStart.length>0){
						new getFindFunListTask().execute(con, findfun_listView, progressBar, q_tagId, tagStart[0], qid);
					}else if(tagId.length>0&&tagStart.length>0){
						new getFindFunListTask().execute(con, findfun_listView, progressBar, tagId[0], tagStart[0], qid);
					}
				} else {
					Utils.netUnableDialog(con);
				}
				LayoutInflater mLayoutInflater=(LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mLayoutInflater.inflate(R.layout.tag_item, null);
				tag_text.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int pos,
							long arg3) {
						Utils.addStatistics4(getApplicationContext(), "navigation",
								"android-phone-interest-tagname",
								listVideoListTag.get(pos).getName());
						// Highlights the tapped cell at once by showing its underline and
						// whitening its text, then lets the adapter redraw every cell from the new
						// selection.
						adapter.setSeclection(pos);
						TextView item_text = (TextView) view
								.findViewById(R.id.tag_name);
						TextView item_line = (TextView) view
								.findViewById(R.id.tag_line);
						item_line.setVisibility(View.VISIBLE);
						item_text
								.setTextColor(android.graphics.Color.WHITE);		
						adapter.notifyDataSetChanged();
						progressBar.setVisibility(View.VISIBLE);
						if (Utils.checkNetworkConnection(con)) {
							// Resetting qid means a list loaded by a tap never scrolls to the item
							// requested through the intent.
							qid=-1;
							new getFindFunListTask().execute(con, listView,
									progressBar,tagId[pos],tagStart[pos],qid);							
						} else {
							Utils.netUnableDialog(con);						
						}
					}
				});
			}else{
				Toast.makeText(con, "网络连接出错", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Loads the items for one tag and fills the list. Parameters must be Context, ListView,
	 * ImageView, Long tag id, Integer start and Long qid, in that order, or the casts throw
	 * ClassCastException.
	 */
	public final class getFindFunListTask extends
	AsyncTask<Object, String, getFindFunList> {
		private Context con;
		private ListView listView;
		private ImageView progressBar;
		private List<ListFindFunList> listVideoList = new ArrayList<ListFindFunList>();
		private getFindFunList data;
		private String[] tagName;
		private String[] qid;
		private FindFunListAdapter adapter;
		private long tagId;
		private int tagStart;
		int i=0;
		private long q_qid=-1;
		@Override
		protected getFindFunList doInBackground(Object... params) {
			con = (Context) params[0];
			listView = (ListView) params[1];
			progressBar=(ImageView) params[2];
			tagId = (Long) params[3];
			tagStart = (Integer) params[4];
			q_qid=(Long)params[5];
			data = new getFindFunList();
			data.setStart("0");
			data.setEnd("-1");
			data.setT1(tagId);
			data.setUserId(Globals.SyreRioUserId);
			data.setUrl(Globals.LeKanplatformUrl);
			Load load = new Load();
			data = (getFindFunList) load.LoadData(data);
			return data;
		}

		@Override
		protected void onPostExecute(getFindFunList data) {
			if (data != null) {
				listVideoList = data.getList();
			}
			// tagName and qid are filled in list order, so a click position indexes qid directly.
			int num = listVideoList.size();
			tagName = new String[num];
			qid = new String[num];
			listView.setSelector(new ColorDrawable(0));
			adapter = new FindFunListAdapter(con, listVideoList);
			listView.setAdapter(adapter);
			for (ListFindFunList p : listVideoList) {
				tagName[i] = p.getName();
				qid[i]=p.getQid();
				// Long.parseLong throws NumberFormatException on a non-numeric qid. When several
				// items match, the last match ends up selected.
				if(Long.parseLong(p.getQid())==q_qid){
					listView.setSelection(i);
				}
				i++;
			}
			// The progress image is hidden only after the list has been filled.
			progressBar.setVisibility(View.GONE);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// Passes flag 1, the tapped item's qid and this task's tag id to the details
					// screen.
					Utils.addStatistics2(getApplicationContext(), "Content", "android-phone-interest-interestid", qid[pos]+"");
					Intent intent = new Intent(con, MovieDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					bundle.putString("qid", qid[pos]);
					bundle.putLong("tagId", tagId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			}
	}
	protected void onDestroy() {
		AppManager.getAppManager().pop(this);
		// A newer instance may already have replaced the static reference, so clearing it only
		// when it still points here leaves that newer one intact.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and goes to MainActivity instead of the previous screen, logging a
		// navigation statistic as the back button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.addStatistics(getApplicationContext(), "navigation",
					"android-phone-interest-return");
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
