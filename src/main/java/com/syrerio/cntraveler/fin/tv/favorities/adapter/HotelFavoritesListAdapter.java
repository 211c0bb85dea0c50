/*
 * Binds a list of favorite hotel records to fixed-size TV list rows and reports row clicks as the
 * position plus the leaderboard and hotel ids. getView inflates a row only when there is none to
 * recycle. It scales the row's container, image and text views by gScreenScale and keeps them in a
 * ViewHolder stored as the row's tag. Each bind copies the record and position into that holder
 * and tags the container with it. The container's click listener reads the holder back and passes
 * it through onItemClick to the registered OnItemClickListener. setList swaps the data and
 * refreshes the view, and onDestroy empties and drops it.
 */
package com.syrerio.cntraveler.fin.tv.favorities.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonFavoriteHotelInfo;
import com.syrerio.cntraveler.service.glide.GlideUtils;

import java.util.List;

import static com.syrerio.cntraveler.service.utils.Globals.gScreenScale;

public class HotelFavoritesListAdapter extends BaseAdapter {
    private static final String TAG = "HotelFavoritesListAdapter";

    /**
     * Sizes are design pixels multiplied by gScreenScale and truncated once, when the class is
     * initialised. For a scale of 1.5, ITEM_WIDTH is (int)(744 * 1.5) = 1116 px. A scale assigned
     * after the class is loaded is not picked up.
     */
    private static final int ITEM_WIDTH         = (int)(744 * gScreenScale);
    private static final int ITEM_HEIGHT        = (int)(324 * gScreenScale);
    private static final int IMAGE_WIDTH        = (int)(280 * gScreenScale);
    private static final int IMAGE_HEIGHT       = (int)(168 * gScreenScale);
    private static final int TEXT_LEFT_MARGIN   = (int)(20 * gScreenScale);
    private static final int TEXT_TOP_MARGIN    = (int)(32 * gScreenScale);
    private static final int ENAME_TOP_MARGIN   = (int)(11 * gScreenScale);
    private static final int DESC_LEFT_MARGIN   = (int)(10 * gScreenScale);
    /**
     * Text sizes stay as floats because they are applied in raw pixels through COMPLEX_UNIT_PX.
     */
    private static final float NAME_TEXT_SIZE   = (32 * gScreenScale);
    private static final float ENAME_TEXT_SIZE  = (28 * gScreenScale);

    /**
     * Caches a row's child views together with the record and position last bound to it. The same
     * instance is the row's tag and, once a record is bound, also the container's tag.
     */
    static class ViewHolder {
        int     position;
        RelativeLayout 	container;
        ImageView	    image;
        TextView      	name;
        TextView        ename;
        TextView        desc;
        JsonFavoriteHotelInfo info;
    }

    /**
     * Receives the row position, the record's leaderboard id and its hotel id.
     */
    public interface OnItemClickListener {
        void onClick(int position, int lid, int hid);
    }

    private List<JsonFavoriteHotelInfo> mList        = null;
    private OnItemClickListener mOnItemClickListener = null;

    public HotelFavoritesListAdapter(List<JsonFavoriteHotelInfo> list) {
        mList = list;
    }

    /**
     * Keeps the given list by reference and asks attached views to redraw. Passing null makes the
     * adapter report zero rows.
     */
    public void setList(List<JsonFavoriteHotelInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Clears the list object itself, not a copy, so whoever passed it in sees it emptied. The
     * reference is then dropped, so getCount returns 0.
     */
    public void onDestroy() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }

    @Override
    public int getCount() {
        int count = 0;

        if (mList != null) {
            count = mList.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        JsonFavoriteHotelInfo info = null;

        // Only the upper bound is checked, so a position at or past the size yields null instead
        // of an exception.
        if (position < getCount()) {
            info = mList.get(position);
        }

        return info;
    }

    @Override
    public long getItemId(int position) {
        int id = 0;

        // Returns the int hotel id widened to long. It returns 0 when the position is out of range
        // or the entry is null.
        if (position < getCount()) {
            JsonFavoriteHotelInfo info = mList.get(position);

            if (info != null) {
                id = info.getHotelId();
            }
        }

        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout layout = (RelativeLayout)convertView;
        ViewHolder holder     = null;
        Context     context   = parent.getContext();

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are sized once here. Recycled rows skip straight to binding.
        if (layout == null) {
            holder = new ViewHolder();

            layout = (RelativeLayout)View.inflate(context, R.layout.layout_hotel_favorites_item_tv, null);
            layout.setTag(holder);

            holder.container = (RelativeLayout)layout.findViewById(R.id.hotel_favorites_item_container_id);
            RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
            containerLp.width    = ITEM_WIDTH;
            containerLp.height   = ITEM_HEIGHT;
            holder.container.setLayoutParams(containerLp);
            // The click reads its holder from the container's tag, which is set only after a
            // non-null record is bound. Before that the tag is null, and onItemClick ignores the
            // click.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder viewHolder = (ViewHolder)v.getTag();

                    onItemClick(viewHolder);
                }
            });

            holder.image = (ImageView)layout.findViewById(R.id.hotel_favorites_item_image_id);
            RelativeLayout.LayoutParams imageLp = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
            imageLp.leftMargin  = TEXT_LEFT_MARGIN;
            imageLp.width       = IMAGE_WIDTH;
            imageLp.height      = IMAGE_HEIGHT;
            holder.image.setLayoutParams(imageLp);

            holder.name = (TextView)layout.findViewById(R.id.hotel_favorites_item_name_id);
            RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams)holder.name.getLayoutParams();
            nameLp.leftMargin   = TEXT_LEFT_MARGIN;
            nameLp.topMargin    = TEXT_TOP_MARGIN;
            holder.name.setLayoutParams(nameLp);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE);

            holder.ename = (TextView)layout.findViewById(R.id.hotel_favorites_item_ename_id);
            RelativeLayout.LayoutParams enameLp = (RelativeLayout.LayoutParams)holder.ename.getLayoutParams();
            enameLp.leftMargin  = TEXT_LEFT_MARGIN;
            enameLp.topMargin   = ENAME_TOP_MARGIN;
            holder.ename.setLayoutParams(enameLp);
            holder.ename.setTextSize(TypedValue.COMPLEX_UNIT_PX, ENAME_TEXT_SIZE);

            holder.desc = (TextView)layout.findViewById(R.id.hotel_favorites_item_desc_id);
            RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams)holder.desc.getLayoutParams();
            descLp.leftMargin   = DESC_LEFT_MARGIN;
            // The description's right margin reuses the top-margin constant, so it is 32 design
            // pixels.
            descLp.rightMargin  = TEXT_TOP_MARGIN;
            holder.desc.setLayoutParams(descLp);
            holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ENAME_TEXT_SIZE);

        } else {
            holder = (ViewHolder)layout.getTag();
        }

        // When the record is null nothing below runs, so a recycled row keeps the text, image and
        // holder data it showed before.
        JsonFavoriteHotelInfo info = (JsonFavoriteHotelInfo)getItem(position);

        if (info != null) {
            String name     = info.getName();
            String ename    = info.getEname();
            String desc     = info.getComment();
            String imgUrl   = info.getImage();

            // Empty or null fields are set to an empty string so that a recycled row does not keep
            // showing the previous item's text.
            if (!TextUtils.isEmpty(name)) {
                holder.name.setText(name);
            } else {
                holder.name.setText("");
            }

            if (!TextUtils.isEmpty(ename)) {
                holder.ename.setText(ename);
            } else {
                holder.ename.setText("");
            }

            if (!TextUtils.isEmpty(desc)) {
                holder.desc.setText(desc);
            } else {
                holder.desc.setText("");
            }

            // Without an image URL a bundled default drawable is shown; otherwise GlideUtils loads
            // the URL into the image view.
            if (!TextUtils.isEmpty(imgUrl)) {
                GlideUtils.setImageViewUrl(context, holder.image, imgUrl);
            } else {
                holder.image.setImageResource(R.drawable.favorites_item_image_default_tv);
            }

            layout.setTag(holder);

            // update holder
            holder.info     = info;
            holder.position = position;
            // Tagging the container with the updated holder is what lets its click listener find
            // this row's record and position.
            holder.container.setTag(holder);
        }

        return layout;
    }

    /**
     * event handler - list item clicked
     */
    private void onItemClick(ViewHolder holder) {
        if (holder != null) {
            int position = holder.position;
            JsonFavoriteHotelInfo info = holder.info;

            // Clicks on a holder with no record, or with no listener registered, are dropped.
            if (info != null) {
                int lid = info.getLeaderBoardId();
                int hid = info.getHotelId();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position, lid, hid);
                }
            }
        }
    }

}
