/*
 * Shows a list of free items fetched from the platform. onCreate builds a full-screen, untitled
 * screen and starts a looping loader animation. If the network is up, it hands itself, the list
 * view and the loader image to getFreeListTask. The task requests the list in the background with
 * fixed entrance and site values, then on the UI thread binds the result to a FreeMovieAdapter and
 * hides the loader. The back key and the home button each record a statistics event before
 * leaving; the key returns to MainActivity.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrerio.Globals;
import com.syrerio.phone.bean.ListFree;
import com.syrerio.phone.bean.getFreeList;
import com.syrerio.phone.docume.adapter.FreeMovieAdapter;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FreeActivity extends Activity {
	public static final int FLAG_INTENT_FREE = 1;
    private ListView free_listView;
    private ImageView progressBar;
    private AnimationDrawable hprogressBar;
    private ImageView back;
    TextView title_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Called after setFlags but before setContentView, because the platform rejects window
        // features requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.free);
        Log.i("FreeActivity", "onCreate");

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("免费体验");
        free_listView = (ListView) findViewById(R.id.free_listView);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        back = (ImageView)findViewById(R.id.back_home);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.addStatistics(getApplicationContext(),"navigation","android-phone-freeplay-returnHome");
				Utils.backHome(FreeActivity.this);
			}
		});
        // The loader image's drawable must be an AnimationDrawable or this cast throws; the
        // one-second delayed stop/start restarts it from its first frame once the view is on
        // screen.
        hprogressBar = (AnimationDrawable) progressBar.getDrawable();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if (hprogressBar != null) {
                    hprogressBar.stop();
                    hprogressBar.start();
                }
            }
        }, 1000);
        // Without a connection no task runs, so the loader keeps animating behind the network
        // dialog and the list stays empty.
        if (Utils.checkNetworkConnection(getApplicationContext())) {
            new getFreeListTask().execute(this, free_listView, progressBar);
        } else {
            Utils.netUnableDialog(getApplicationContext());
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; everything it touches arrives
     * through execute's arguments in the order context, list view, loader image.
     */
    static public final class getFreeListTask extends
            AsyncTask<Object, String, getFreeList> {
        private Context con;
        float  version;
        String entranceId;
        int site;
        String[] movieInfo;
        String[] movieName;
        int[] movieId;
        int[] movieIdx;
        int[] type;
        int[] point;
        int[] playable;
        private List<ListFree> listfree = new ArrayList<ListFree>();
        private getFreeList data;
        private FreeMovieAdapter adapter;
        private ListView listView;
        int i = 0;
        private ImageView progressBar;
		private int post;

        /**
         * Runs off the UI thread, so it only casts the arguments and performs the blocking Load
         * call; views are touched only in onPostExecute.
         */
        protected getFreeList doInBackground(Object... params) {

            con = (Context) params[0];
            listView = (ListView) params[1];
            progressBar = (ImageView) params[2];
            data = new getFreeList();
            data.setEntranceId("9992");
            data.setSite("6");
            data.setUrl(Globals.LeKanplatformUrl);
            data.setVersion(Globals.Version);
            // Load's result is cast back to getFreeList, and a null result is passed to
            // onPostExecute unchanged.
            data = (getFreeList) new Load().LoadData(data);
            return data;
        }

        protected void onPostExecute(getFreeList data) {
            // On a null response listfree keeps its initial empty list, so an empty list is bound
            // and the loader is still hidden.
            if (data != null) {
                listfree = data.getList();
            }
            int size = listfree.size();
            movieInfo = new String[size];
            movieName = new String[size];
            movieId = new int[size];
            movieIdx = new int[size];
            type = new int[size];
            point = new int[size];
            playable = new int[size];
            // Fills the parallel arrays so that index i of each describes the same entry; with
            // three entries, i ends at 3.
            for (ListFree p : listfree) {
                movieInfo[i] = p.getInfo();
                movieName[i] = p.getIdxName();
                movieId[i] = p.getVid();
                movieIdx[i] = p.getVidx();
                type[i] = p.getType();
                playable[i] = p.getPlayable();
                point[i] = p.getPoint();

                i++;
            }

            // A transparent selector (color 0) removes the pressed highlight on rows.
            listView.setSelector(new ColorDrawable(0));
            adapter = new FreeMovieAdapter(con, listfree);
            listView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);

        }

    }

    /**
     * Only non-landscape changes reach the superclass; a change into landscape is consumed here
     * with no further handling.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = getResources().getConfiguration().orientation;
        if ( orientation != Configuration.ORIENTATION_LANDSCAPE) {
            super.onConfigurationChanged(newConfig);
        }
    }
    /**
     * Back is consumed: it logs a statistics event, opens MainActivity and finishes this screen
     * instead of running the default back behaviour.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.addStatistics(getApplicationContext(),"navigation","android-phone-freeplay-return");
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    /**
     * Removes this activity from the AppManager stack before the framework tears it down.
     */
    protected void onDestroy() {
    	AppManager.getAppManager().pop(this);
    	super.onDestroy();
    }
}
