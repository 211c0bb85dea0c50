/*
 * Shows an array of tag names in a grid. The selected tag is drawn in white with its underline
 * visible, and the others are drawn in a blue tone with the underline hidden. setSeclection sets
 * the selected index and getView reads it, so rows only reflect a new selection when they are next
 * bound.
 */
package com.syrerio.phone.docume.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syrerio.phone.docume.activity.R;

public class TagAdapter extends BaseAdapter {
	private String[] tagname;
	private Context c;
	LayoutInflater inflater;
	/**
	 * Selected position; it starts at 0, so the first tag is highlighted until setSeclection is
	 * called.
	 */
	int post;
	GridView gd;

	public TagAdapter(Context c, String[] tagName,GridView gridview) {
		this.c = c;
		this.tagname = tagName;
		this.gd=gridview;
	}

	public int getCount() {
		// 返回列表項目的數目
		return tagname.length;
	}

	/**
	 * Returns the position itself, not the tag string.
	 */
	public Object getItem(int position) {
		// 返回該位置上的項目
		return position;
	}

	public long getItemId(int position) {
		// 返回該位置上項目的識別碼 (直接返回位置)
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final TagHolder holder;
		if (convertView == null) {

			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new TagHolder();

			convertView = inflater.inflate(R.layout.tag_item, null);
			holder.tag_name = (TextView) convertView.findViewById(R.id.tag_name);
			holder.tag_line = (TextView) convertView.findViewById(R.id.tag_line);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}


		holder.tag_name.setText(tagname[position]);

		// Both visibility and color are set in each branch so a recycled row drops the look of its
		// previous position.
		if (position == post) {
			holder.tag_line.setVisibility(View.VISIBLE);
			holder.tag_name.setTextColor(Color.WHITE);
		} else {
			holder.tag_name.setTextColor(0xff25b0f0);
			holder.tag_line.setVisibility(View.INVISIBLE);
		}



		return convertView;
	}

	class TagHolder {
		public TextView tag_name;
		public TextView tag_line;
	}
		public void setSeclection(int pos) {
			post = pos;
		}


}
