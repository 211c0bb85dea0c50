/*
 * Shows free-to-watch ListFree items as rows with a web image, a name, a score, a category, an
 * expiry and a collapsible info panel, and sends play clicks to Utils.leaveTo. The constructor
 * copies each item's fields into parallel arrays in list order, with the field i as the running
 * index. getView inflates a row only when none is recycled and rebinds every child from data on
 * each call. Its click and touch listeners capture the final position and a per-call Holder.
 * setSeclection stores a position in post, which only the packup listener reads, and only to log
 * it.
 */
package com.syrerio.phone.docume.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.Globals;
import com.syrerio.phone.bean.ListFree;
import com.syrerio.phone.docume.activity.R;
import com.syrerio.phone.docume.service.image.SmartImageView;
import com.syrerio.phone.docume.service.image.WebImage;
import com.syrerio.phone.docume.utils.Utils;

import java.util.List;

public class FreeMovieAdapter extends BaseAdapter {

	/**
	 * Running index for the constructor's fill loop; it is never reset, so after construction it
	 * equals the list size.
	 */
	int i = 0;
	int[] movieId;
	int[] movieIdx;
	String[] movieName;
	String[] movieInfo;
	boolean isextend = false;
	int[] type;
	int[] playable;
	private float halfPoint;
	int[] point;
	int pos;
	int post;
	private Context context;
	private List<ListFree> data;

	public FreeMovieAdapter(Context mContext, List<ListFree> listfree) {
		super();
		this.context = mContext;
		this.data = listfree;
		// The arrays are sized from listfree before the loop fills them, so an empty list gives
		// zero-length arrays and a getCount of 0.
		movieInfo = new String[listfree.size()];
		movieName = new String[listfree.size()];
		movieId = new int[listfree.size()];
		movieIdx = new int[listfree.size()];
		type = new int[listfree.size()];
		point = new int[listfree.size()];
		playable = new int[listfree.size()];
		for (ListFree item : listfree) {
			movieInfo[i] = item.getInfo();
			movieName[i] = item.getIdxName();
			movieId[i] = item.getVid();
			movieIdx[i] = item.getVidx();
			type[i] = item.getType();
			playable[i] = item.getPlayable();
			point[i] = item.getPoint();
			i++;
		}
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int position) {
		return this.data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The holder is made fresh on every call and never tagged on the view, so every child is
		// looked up again even for a recycled row.
		final Holder holder = new Holder();
		pos = position;
		System.out.println("pos--------" + pos);
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.free_item, null);
		}
		holder.image = (SmartImageView) view.findViewById(R.id.movie_image);
		holder.movie_name = (TextView) view.findViewById(R.id.movie_name);
		holder.free_play_img = (ImageButton) view
				.findViewById(R.id.free_play_btn_img);
		holder.free_play_img.setBackgroundResource(R.drawable.free_play_img);

		holder.movie_classify = (TextView) view
				.findViewById(R.id.movie_classify);
		holder.movie_freetime = (TextView) view
				.findViewById(R.id.movie_freetime);

		holder.ratingBar = (ProgressBar) view.findViewById(R.id.ratingBar);
		holder.free_point1 = (TextView) view.findViewById(R.id.free_point1);
		holder.free_point2 = (TextView) view.findViewById(R.id.free_point2);

		holder.movie_info = (TextView) view.findViewById(R.id.movie_info);

		holder.free_packup_img = (ImageButton) view
				.findViewById(R.id.freelist_packup);
		holder.free_packup_img.setBackgroundResource(R.drawable.freelist_extend_default);
		holder.extendlist = (RelativeLayout) view
				.findViewById(R.id.extendlist);
		holder.item_seletor = (ImageView) view
				.findViewById(R.id.movie_image_seletor);
		// On every bind the selector is hidden, the panel is collapsed and the packup button shows
		// its extend image, so a recycled row never keeps the expanded state of its previous item.
		holder.item_seletor.setVisibility(View.GONE);
		holder.extendlist.setVisibility(View.GONE);
		holder.free_packup_img.setBackgroundResource(R.drawable.freelist_extend);

		// Toggles on the panel's current visibility. isextend is one field shared by all rows, so
		// it only mirrors the last toggle made on any row.
		holder.free_packup_img.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				System.out.println("movieId[pos]=" + movieId[pos]);
				System.out.println("id=" + post);
				System.out.println("POS============" + pos);
				if (holder.extendlist.getVisibility() != View.VISIBLE) {
					holder.extendlist.setVisibility(View.VISIBLE);
					holder.free_packup_img
							.setBackgroundResource(R.drawable.freelist_packup);
					isextend = true;
				} else {
					holder.extendlist.setVisibility(View.GONE);
					holder.free_packup_img
							.setBackgroundResource(R.drawable.freelist_extend);
					isextend = false;
				}

			}
		});

		// Because position is captured, the button plays the vid and vidx of its own row; the
		// leaveTo arguments match those used by the image click.
		holder.free_play_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("free_vid=======",
						data.get(position).getVid() + "");
				Log.i("free_vidx=======",
						data.get(position).getVidx() + "");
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
			}
		});

		holder.movie_name.setText(data.get(position).getIdxName());

		holder.image.setImage(
				new WebImage(data.get(position).getLineImg()),
				R.drawable.freelist_item_image_bg);
		// For example, point 7 gives halfPoint 3.5, pointText "7.0", free_point1 "7." and
		// free_point2 "0".
		halfPoint = (float) data.get(position).getPoint() / 2;
		// The progress is ten times the raw point, so a point of 7 sets the progress to 70.
		holder.ratingBar.setProgress(10 * data.get(position).getPoint());

		// Multiplying by 2.0 makes a double again, so the text carries a decimal part such as
		// "7.0".
		String pointText = halfPoint * 2.0 + "";
		// String.split takes a regular expression in which "." matches any character, so the dot
		// is first replaced by "&&" and the split uses that literal pair.
		pointText = pointText.replace(".", "&&");
		String[] s = pointText.split("&&");

		if (s != null && s.length > 1) {
			holder.free_point1.setText(s[0] + ".");
			holder.free_point2.setText(s[1]);
		} else {
			holder.free_point1.setText("0.");
			holder.free_point2.setText("0");
		}
		holder.movie_classify.setText("分类：" + data.get(position).getTaginfo());
		holder.movie_freetime.setText("限免时间："
				+ data.get(position).getExpire());
		holder.movie_info.setText(" " + data.get(position).getInfo());
		// Lets the info text scroll inside its own view.
		holder.movie_info.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		// Records a statistic with the row's video id before running the same leaveTo call as the
		// play button.
		holder.image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Utils.addStatistics1(context.getApplicationContext(), "Content",
						"android-phone-freeplay-videoid",data.get(position).getVid());
				Log.i("free_vid=======",
						data.get(position).getVid() + "");
				Log.i("free_vidx=======",
						data.get(position).getVidx() + "");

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
			}
		});

		// Action 0 (ACTION_DOWN) shows the selector overlay, and every other action hides it;
		// returning false lets the click listener above still fire.
		holder.image.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction())// 获得动作
				{

				case 0:
					holder.item_seletor.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder.item_seletor.setVisibility(View.GONE);
					break;
				default:
					holder.item_seletor.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});
		BitmapDrawable drawable = (BitmapDrawable)holder.image.getDrawable();
		drawable.getBitmap();
		return view;
	}

	/**
	 * Only stores the value; getView does not read post.
	 */
	public void setSeclection(int post) {
		this.post = post;
	}

}
