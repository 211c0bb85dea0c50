/*
 * Binds ListVideoList entries to expandable rows that show an image, name, episode count, info
 * text and HD badge. Each getView call reuses a recycled row when one is given, but looks up its
 * views again into a fresh ViewHolder. It resets the expand panel and the press overlay, then
 * attaches new listeners that close over that holder and position. Tapping the image records a
 * statistics event and opens MovieDetailsActivity for the entry's video id.
 */
package com.syrerio.phone.docume.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.phone.bean.ListVideoList;
import com.syrerio.phone.docume.activity.MovieDetailsActivity;
import com.syrerio.phone.docume.activity.R;
import com.syrerio.phone.docume.service.image.SmartImageView;
import com.syrerio.phone.docume.service.image.WebImage;
import com.syrerio.phone.docume.utils.Utils;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private Context c;
    private List<ListVideoList> data;


	String[] movieInfo;
	String[] movieName;
	int[] movieId;
	int[] movieIdx;
	int[] type;
	int[] playable;
	/**
	 * Holds the position most recently passed to getView, not a selection.
	 */
	int pos;
	int i=0;

	/**
	 * Adapter-wide flag set by whichever row's toggle was pressed last; getView never reads it.
	 */
	boolean isextend = false;

	public VideoListAdapter(Context c, List<ListVideoList> listvideo) {
		this.c = c;
		this.data = listvideo;
	}

	public int getCount() {
		// 返回列表項目的數目
		return data.size();
	}

	public Object getItem(int position) {
		// 返回該位置上的項目
		return position;
	}

	public long getItemId(int position) {
		// 返回該位置上項目的識別碼 (直接返回位置)
		return position;
	}

	public  View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// No view tag is used here, so the findViewById lookups below run on every bind, recycled
		// or not.
		final ViewHolder holder = new ViewHolder();
		pos=position;
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			vi = inflater.inflate(R.layout.videolist_item, null);
		}

		holder.image = (SmartImageView) vi.findViewById(R.id.movie_image);
		holder.movie_name = (TextView) vi.findViewById(R.id.movie_name);
		holder.movie_num = (TextView) vi.findViewById(R.id.movie_num);
		holder.movie_info = (TextView) vi.findViewById(R.id.movie_info);
		holder.free_packup_img = (ImageButton) vi.findViewById(R.id.videolist_packup);
		holder.extendlist = (RelativeLayout) vi.findViewById(R.id.extendlist);
		holder.item_seletor=(ImageView) vi.findViewById(R.id.movie_image_seletor);
		// Rows start collapsed with the extend icon on each bind, so an expanded recycled row does
		// not pass that state to another entry.
		holder.item_seletor.setVisibility(View.GONE);
		holder.extendlist.setVisibility(View.GONE);
		holder.free_packup_img.setBackgroundResource(R.drawable.freelist_extend);
		holder.ishd=(ImageView) vi.findViewById(R.id.movie_image_ishd);
		holder.free_packup_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A collapsed row becomes visible with the pack-up icon; a visible one goes back
				// to GONE with the extend icon.
				if(holder.extendlist.getVisibility()!=View.VISIBLE){
					holder.extendlist.setVisibility(View.VISIBLE);
					holder.free_packup_img.setBackgroundResource(R.drawable.freelist_packup);
					isextend=true;
				}else{
					holder.extendlist.setVisibility(View.GONE);
					holder.free_packup_img.setBackgroundResource(R.drawable.freelist_extend);
					isextend=false;
				}
			}
		});



		// Only an hd value of exactly 1 shows the badge; any other value hides it.
		if(data.get(position).getHd()==1){
			holder.ishd.setVisibility(View.VISIBLE);
		}else{
			holder.ishd.setVisibility(View.GONE);
		}

		holder.movie_name.setText(data.get(position).getName());
		// Wraps the episode count in fixed text, e.g. a number of 12 gives 共12集.
		holder.movie_num.setText("共"+data.get(position).getNumber()+"集");
		holder.image.setImage(new WebImage(data.get(position).getImg()),R.drawable.videolist_bg_default);
		holder.movie_info.setText("  "+data.get(position).getInfo());
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the statistics event before the activity starts; the bundle passes the
				// video id with flag fixed at 2.
				Utils.addStatistics1(c.getApplicationContext(), "Content", "android-phone-film-series", data.get(position).getVid());
				Intent intent=new Intent(c,MovieDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("videoId", data.get(position).getVid());
				bundle.putInt("flag", 2);
				intent.putExtras(bundle);
				c.startActivity(intent);
			}
		});
		holder.image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                //按下
            case MotionEvent.ACTION_DOWN:
            	holder.item_seletor.setVisibility(View.VISIBLE);
            	break;
            case MotionEvent.ACTION_UP:
            	holder.item_seletor.setVisibility(View.GONE);
            	break;
            default:
            	holder.item_seletor.setVisibility(View.GONE);
				}
				// Returning false leaves the event unconsumed so the click listener still fires.
				// The overlay shows on press and hides on release or any other action, including a
				// move.
				return false;
			}
		});
		BitmapDrawable bmpDraw = (BitmapDrawable) holder.image.getDrawable();
		bmpDraw.getBitmap();
		return vi;

	}
}
