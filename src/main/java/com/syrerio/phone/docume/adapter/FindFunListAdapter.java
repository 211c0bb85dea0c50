/*
 * Binds a list of ListFindFunList items to rows that show a name and a seen icon, with both
 * coloured by each item's status. getView inflates a row only when no recycled view is passed in.
 * On every call it then looks up the icon and the name, sets their visibility and colour from the
 * status, and attaches a touch listener that turns the name grey while it is pressed.
 */
package com.syrerio.phone.docume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.phone.bean.ListFindFunList;
import com.syrerio.phone.docume.activity.R;

import java.util.List;

public class FindFunListAdapter extends BaseAdapter {

	int i = 0;
	int[] movieId;
	int[] movieIdx;
	String[] movieName;
	String[] movieInfo;
	boolean isextend = false;
	int[] type;
	int[] playable;
	int pos;
	ImageView free_packup_img;
	RelativeLayout extendlist;

	private Context context;
	private List<ListFindFunList> data;

	public FindFunListAdapter(Context mContext, List<ListFindFunList> listvideo) {
		super();
		this.context = mContext;
		this.data = listvideo;

	}

	public int getCount() {
		return this.data.size();
	}

	/**
	 * Returns the position itself, so callers get an Integer index rather than the ListFindFunList
	 * element.
	 */
	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		pos = position;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.findfunlist_item, null);
		}
		// A new holder is built on every call and never stored as the view's tag, so the child
		// lookups also run for recycled views.
		final FindFunViewHolder holder = new FindFunViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.is_seen);
		holder.movie_name = (TextView) view.findViewById(R.id.movie_name);

		if (data.get(position).getStatus() == 2)// 了解
		{
			// INVISIBLE below keeps the icon's space in the layout.
			holder.image.setVisibility(View.VISIBLE);
			holder.movie_name
					.setTextColor(android.graphics.Color.parseColor("#ffffff"));
		} else if (data.get(position).getStatus() == 1)// 未了解
		{
			// A status other than 1 or 2 skips both branches and leaves the icon and colour as the
			// recycled view last had them.
			holder.image.setVisibility(View.INVISIBLE);
			holder.movie_name
					.setTextColor(android.graphics.Color.parseColor("#9d9d9d"));
		}
		// Status 1 gives grey #9d9d9d, and every other status, 2 included, gives white; the touch
		// listener restores this colour when the press ends.
		final int restColor = data.get(position).getStatus() == 1 ? android.graphics.Color
				.parseColor("#9d9d9d") : android.graphics.Color.WHITE;
		holder.movie_name.setText(data.get(position).getName());
		holder.movie_name.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				// The name is grey while pressed and
				// returns to its status colour after any other action.
				switch (event.getAction())// 获得动作
				{

				case MotionEvent.ACTION_DOWN:

					holder.movie_name
							.setTextColor(android.graphics.Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:

					holder.movie_name
							.setTextColor(restColor);
					break;
				default:

					holder.movie_name
							.setTextColor(restColor);
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs.
				return false;
			}
		});
		return view;
	}

}
