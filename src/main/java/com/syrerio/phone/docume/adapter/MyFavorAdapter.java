/*
 * Lists the user's favourite ListMyfavor items and handles two actions per row: removing a
 * favourite and playing it. Removal shows a progress dialog through Dialog(), which stores it in
 * dlg, and then starts cancleCollectTask with the context, the list, the progress image, the
 * empty-state layout, the ids and that dialog. The task sends a cancel request off the UI thread
 * and, on success, starts MyFavorActivity.getMyFavorListTask with the same views to reload the
 * list. Playing goes through Utils.leaveTo, or opens the login or order screen when the item is
 * not playable. Rows are recycled with a MyFavorHolder kept in the view's tag.
 */
package com.syrerio.phone.docume.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.CancleCollect;
import com.syrerio.phone.bean.ListMyfavor;
import com.syrerio.phone.docume.activity.LoginActivity;
import com.syrerio.phone.docume.activity.MyFavorActivity;
import com.syrerio.phone.docume.activity.OrderServiceActivity;
import com.syrerio.phone.docume.activity.R;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.service.image.SmartImageView;
import com.syrerio.phone.docume.service.image.WebImage;
import com.syrerio.phone.docume.utils.Utils;

import java.util.List;

public class MyFavorAdapter extends BaseAdapter {

	int i = 0;
	boolean isextend = false;
	int pos;
	ImageView free_packup_img;
	RelativeLayout extendlist;
	ListView listview;
	RelativeLayout myfavor_default;
	ImageView progressBar;
	private Context context;
	private List<ListMyfavor> data;
	private AnimationDrawable hprogressBar;
	AlertDialog dlg;
	/**
	 * Keeps the screen's list, empty-state layout and progress image only so that the cancel task
	 * can pass them on to the reload task.
	 */
	public MyFavorAdapter(Context mContext, List<ListMyfavor> listvideo,
			ListView listview, RelativeLayout myfavor_default, ImageView myFavorProgressBar) {
		super();
		this.context = mContext;
		this.data = listvideo;
		this.listview = listview;
		this.myfavor_default = myfavor_default;
		this.progressBar = myFavorProgressBar;
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("movieid===============" + data.get(position).getVid());
		System.out.println("playable===============" + data.get(position).getPlayable());
		View view = convertView;
		pos = position;

		MyFavorHolder holder;
		// The holder is created and tagged only when a row is inflated, and recycled rows reuse
		// it. The listeners below are still replaced on every bind so they capture the current
		// position.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.myfavor_item, null);
			holder = new MyFavorHolder();
			holder.image = (SmartImageView) view.findViewById(R.id.movie_image);
			holder.movie_name = (TextView) view.findViewById(R.id.movie_name);
			holder.myfavor_col = (ImageView) view.findViewById(R.id.myfavor_col);
			
			view.setTag(holder);
		} else {
			holder = (MyFavorHolder) view.getTag();
		}

		holder.movie_name.setText(data.get(position).getIdxName());

		holder.image.setImage(
				new WebImage(data.get(position).getLineImg()),
				R.drawable.freelist_item_image_bg);

		holder.myfavor_col.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a connection only netUnableDialog is shown, and no dialog or request is
				// started.
				if (Utils.checkNetworkConnection(context)) {
					// Dialog() must run first because it assigns dlg, which is passed as the
					// task's last parameter; each click therefore passes the dialog it just
					// created.
					Dialog();
					new cancleCollectTask().execute(
							context, listview, progressBar, myfavor_default,data.get(position).getVid(),data.get(position).getVidx(),dlg);
				} else {
					Utils.netUnableDialog(context);
				}
			}
		});

		holder.image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The global ids are set before the branch, so they hold this row's ids whichever
				// screen opens next.
				Globals.IDX = data.get(position).getVidx();
				Globals.VIDEOID = data.get(position).getVid();
				// Plays when the item is playable (1) or the user type is 2. Otherwise a user id
				// of -1 opens the login screen and any other id opens the order screen, and both
				// intents carry "player" = 1.
				if (data.get(position).getPlayable() == 1
						|| Globals.syrerioUserType == 2) {
					// 可以播放
					Utils.leaveTo(
							1,
							data.get(position).getVid() + "",
							"6",
							"" + data.get(position).getVidx(),
							"1",
							"" + Globals.SyreRioUserId,
							"1",
							6,
							"null",
							context,
							"6",
							Globals.Version, "9992", "0");
				} else {
					if (Globals.SyreRioUserId == -1) {
						Intent loginIntent = new Intent(context,
								LoginActivity.class);
						loginIntent.putExtra("player", 1);
						context.startActivity(loginIntent);
					} else {
						Intent orderIntent = new Intent(context,
								OrderServiceActivity.class);
						orderIntent.putExtra("player", 1);
						context.startActivity(orderIntent);
					}
				}

			}
		});

		return view;
	}

	/**
	 * Shows a modal progress dialog with an animated image and keeps it in dlg so that the cancel
	 * task can close it.
	 */
	private void Dialog() {
		dlg = new AlertDialog.Builder(context).create();
		// show() comes before getWindow().setContentView because AlertDialog builds its window
		// content when shown, which would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog);
		ImageView progressBar = (ImageView) window
				.findViewById(R.id.progressBar);
		TextView title = (TextView) window.findViewById(R.id.title);
		title.setText("操作中，请稍后...");
		// The progressBar image in R.layout.dialog must hold an AnimationDrawable, or this cast
		// throws.
		hprogressBar = (AnimationDrawable) progressBar.getDrawable();

		// The Handler posts to the calling thread's looper, here the UI thread of the click, and
		// restarts the frame animation one second after the dialog opens.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				if (hprogressBar != null) {
					hprogressBar.stop();
					hprogressBar.start();
				}
			}
		}, 1000);

	}

	/**
	 * One instance runs per removal click, since an AsyncTask can execute only once.
	 */
	public final class cancleCollectTask extends
			AsyncTask<Object, String, CancleCollect> {
		private Context con;
		private String info;
		private CancleCollect data;
		private ListView listView;
		private ImageView progressBar;
		private RelativeLayout myfavor_default;
		private int status;
		private int videoid;
		private int vidx;
		private AlertDialog dlg;

		@Override
		protected CancleCollect doInBackground(Object... params) {
			con = (Context) params[0];

			listView = (ListView) params[1];
			progressBar = (ImageView) params[2];
			myfavor_default = (RelativeLayout) params[3];
			// The int ids are autoboxed by execute and are unboxed here through the Integer casts.
			videoid = (Integer) params[4];
			vidx = (Integer) params[5];
			dlg = (AlertDialog) params[6];
			data = new CancleCollect();
			data.setVideoId(videoid);
			data.setIdx(vidx);
			data.setMethod("cancel");
			data.setUrl(Globals.LeKanplatformUrl);
			// A null result leaves status at its default 0, so onPostExecute closes the dialog,
			// shows the timeout toast and reloads nothing.
			data = (CancleCollect) new Load().LoadData(data);
			return data;
		}

		@Override
		protected void onPostExecute(CancleCollect data) {
			// A null result keeps status at 0 and info at null.
			if (data != null) {
				status = data.getStatus();
				info = data.getInfo();
			}

			// The dialog is closed whatever the outcome, before any toast is shown.
			if (dlg != null) {
				dlg.cancel();
				dlg.dismiss();
			}
			// Only status 1 counts as success: show a toast and reload the
			// favourites list.
			if (status == 1) {
				Toast.makeText(con, "取消成功!", Toast.LENGTH_LONG).show();
				new MyFavorActivity.getMyFavorListTask().execute(con, listView,
						progressBar, myfavor_default);
			} else if (info != null) {
				Toast.makeText(con, info, Toast.LENGTH_LONG).show();
			} else if (data == null) {
				Toast.makeText(con, "网络请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
