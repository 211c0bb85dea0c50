/*
 * Renders ListDetails rows in one of two modes picked by flag. Mode 1 shows a name list with a
 * seen icon and press colouring. Mode 2 shows image rows with a name and a duration, and
 * highlights one selected row. The layout is chosen only when a row is first inflated, so recycled
 * views match only while flag stays the same. post holds the selected position for mode 2, and
 * null means the first row is highlighted.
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

import com.syrerio.phone.bean.ListDetails;
import com.syrerio.phone.docume.activity.R;
import com.syrerio.phone.docume.service.image.SmartImageView;
import com.syrerio.phone.docume.service.image.WebImage;

import java.util.List;

public class MovieDetailsListAdapter extends BaseAdapter {
    private Context context;
    private List<ListDetails> data;
    /**
     * 1 or 2 selects the mode; any other value inflates details_list_item but binds no data to it.
     */
    int flag;
    Integer post = null;

    public MovieDetailsListAdapter(Context mContext, List<ListDetails> data,
            int flag, Integer post) {
        this.context = mContext;
        this.data = data;
        this.flag = flag;
        this.post = post;
    }

    public int getCount() {
        return this.data.size();
    }

    /**
     * Returns the position itself, not the ListDetails element.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (flag == 1) {
                view = inflater.inflate(R.layout.details_list_item_findfun,
                        null);
            } else {
                view = inflater.inflate(R.layout.details_list_item, null);
            }
        }
        // Built anew on every call and not stored as a tag, so the lookups repeat for recycled
        // views.
        final DetailsHolder holder = new DetailsHolder();
        holder.image = (SmartImageView) view.findViewById(R.id.movie_image);
        holder.details_item_bg = (RelativeLayout) view
                .findViewById(R.id.details_item_bg);
        holder.has_seen = (ImageView) view.findViewById(R.id.is_seen);
        holder.movie_name = (TextView) view.findViewById(R.id.movie_name);
        holder.movie_duration = (TextView) view
                .findViewById(R.id.movie_duration);

        if (flag == 1)
        {
            if (data.get(position).getStatus() == 2)// 了解
            {
                // INVISIBLE below keeps the icon's space.
                holder.has_seen.setVisibility(View.VISIBLE);
                holder.movie_name
                        .setTextColor(android.graphics.Color.parseColor("#ffffff"));
            } else if (data.get(position).getStatus() == 1)// 未了解
            {
                // A status other than 1 or 2 leaves the icon and colour as the recycled view had
                // them.
                holder.has_seen.setVisibility(View.INVISIBLE);
                holder.movie_name
                        .setTextColor(android.graphics.Color.parseColor("#9d9d9d"));
            }
            // Status 1 gives grey, and every other status gives white; the touch listener restores
            // this colour.
            final int restColor = data.get(position).getStatus() == 1 ? android.graphics.Color
                    .parseColor("#9d9d9d") : android.graphics.Color.WHITE;
            holder.movie_name.setText(data.get(position).getName());
            // TextView.setHeight takes pixels, so the name is 70 pixels tall on every screen
            // density.
            holder.movie_name.setHeight(70);
            holder.movie_name.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View arg0, MotionEvent event) {
                    // ACTION_DOWN turns the name grey and every other action returns it to its
                    // status colour.
                    // Returning false keeps the view's own handling running.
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
                    return false;
                }
            });
        } else if (flag == 2)
        {
            // without a selected position, the first item is highlighted
            if (post != null) {
                // Compares the unboxed value. For example, with post 3, row 3 gets movie_is_choice
                // and every other row has its background set to null, which also clears a
                // highlight left on a recycled view.
                if (post.intValue() == position) {
                    holder.details_item_bg
                            .setBackgroundResource(R.drawable.movie_is_choice);
                } else {
                    holder.details_item_bg.setBackgroundDrawable(null);
                }
            } else {
                if (position == 0) {
                    holder.details_item_bg
                            .setBackgroundResource(R.drawable.movie_is_choice);
                } else {
                    holder.details_item_bg.setBackgroundDrawable(null);
                }
            }
            // Mode 2 uses getIdxName, while mode 1 shows getName.
            holder.movie_name.setText(data.get(position).getIdxName());
            holder.movie_duration.setText(data.get(position).getDuration());
            holder.image.setImage(new WebImage(data.get(position).getImg()),
                    R.drawable.detial_item_image_bg);
        }
        return view;
    }
}
