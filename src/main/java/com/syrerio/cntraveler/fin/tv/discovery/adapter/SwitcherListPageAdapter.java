/*
 * Supplies hotel pages to an Android ViewPager from a list of JsonHotelInfo, filling each page's
 * image, name, second name and description from the hotel record. instantiateItem takes a recycled
 * view from a soft-reference stack, binds it through getView and adds it to the container;
 * destroyItem removes the page and pushes its view back on that stack. Because getItemPosition
 * always reports POSITION_NONE, each notifyDataSetChanged from setList or setFavorite makes the
 * pager drop and rebuild its pages, which is how a changed favourite flag reaches the page holder.
 * The list object passed in is held, not copied, and onDestroy empties it.
 */
package com.syrerio.cntraveler.fin.tv.discovery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelInfo;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SwitcherListPageAdapter extends PagerAdapter {
    private static final String TAG = "SwitcherListPageAdapter";

    /**
     * Layout sizes are design values multiplied by Globals.gScreenScale and truncated to whole
     * pixels; with a scale of 1.5, 711 becomes 1066. The text sizes below stay as floats because
     * they are applied in raw pixels.
     */
    private static final int NAME_TOP_MARGIN = (int)(711 * Globals.gScreenScale);
    private static final int TEXT_HORIZONTAL_MARGIN = (int)(42 * Globals.gScreenScale);
    private static final int ENAME_TOP_MARGIN = (int)(12 * Globals.gScreenScale);
    private static final int DESC_TOP_MARGIN = (int)(29 * Globals.gScreenScale);
    private static final float NAME_TEXT_SIZE = 60 * Globals.gScreenScale;
    private static final float ENAME_TEXT_SIZE = 48 * Globals.gScreenScale;
    private static final float DESC_TEXT_SIZE = 36 * Globals.gScreenScale;
    private List<JsonHotelInfo> mList = null;

    /**
     * Stack of detached page views where index 0 is the top, so the view most recently released by
     * destroyItem is the first one reused. Entries are soft references, so a view may already be
     * collected when it is taken.
     */
    private List<SoftReference<View>> mCache = null;

    public SwitcherListPageAdapter(List<JsonHotelInfo> list) {
        mList = list;
    }

    /**
     * Replaces the list reference and asks the pager to rebuild; with POSITION_NONE every current
     * page is destroyed and re-created against the new list.
     */
    public void setList(List<JsonHotelInfo> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Empties the very list object the caller passed in, then drops the reference so getCount
     * returns 0 afterwards.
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
        Log.d(TAG, "getCount: count=" + count);
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Null when the stack is empty or the soft reference was cleared; getView then inflates a
        // fresh layout.
        View cacheView = getViewFromCache();
        View convertView = getView(position, cacheView, container);
        // The page view itself is returned as the page key, which is why isViewFromObject can
        // compare by identity.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroyItem: container=" + container + ", position=" + position
                + ", object=" + object);
        if (object != null) {
            View view = (View)object;
            container.removeView(view);
            // The removed view goes on top of the cache stack, so the next instantiateItem reuses
            // it instead of inflating.
            setViewToCache(view);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes ViewPager destroy and re-instantiate its pages on
        // each notifyDataSetChanged, so the bound data is always redone through getView.
        return POSITION_NONE;
    }

    /**
     * Returns 0 when position is at or past getCount or the entry at that position is null.
     */
    public long getItemId(int position) {
        int id = 0;
        if (getCount() > position) {
            JsonHotelInfo info = mList.get(position);
            if (info != null) {
                id = info.getId();
            }
        }
        return id;
    }

    /**
     * The stored collect flag changes only when it differs, so repeating the same value triggers
     * no rebuild; a change notifies the pager, whose rebuild rebinds the page and passes the new
     * flag to its holder.
     */
    public void setFavorite(int position, int favorite) {
        if (position < getCount()) {
            JsonHotelInfo info = (JsonHotelInfo)getItem(position);
            if (info != null && info.getCollect() != favorite) {
                Log.d(TAG, "setFavorite: position=" + position + ", favorite=" + favorite);
                info.setCollect(favorite);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the flag from the list entry, not from a page holder; 0 when the position is out of
     * range or the entry is null.
     */
    public int getItemFavorite(int position) {
        int collect = 0;
        if (position < getCount()) {
            JsonHotelInfo info = (JsonHotelInfo)getItem(position);
            if (info != null) {
                collect = info.getCollect();
                Log.d(TAG, "getItemFavorite: position=" + position + "favorite=" + collect);
            }
        }
        return collect;
    }

    /**
     * The top entry is popped even when its referent has been collected, so cleared references do
     * not pile up in the stack.
     */
    private View getViewFromCache() {
        View cacheView = null;
        if (mCache != null && mCache.size() > 0) {
            SoftReference<View> viewRef = mCache.get(0);
            if (viewRef != null) {
                cacheView = viewRef.get();
            }
            mCache.remove(0);
        }
        return cacheView;
    }

    /**
     * Both branches put the new entry at the top of the stack; on an empty list add(viewRef) and
     * add(0, viewRef) give the same result.
     */
    private void setViewToCache(View view) {
        if (view != null) {
            if (mCache == null) {
                mCache = new ArrayList<SoftReference<View>>();
            }
            SoftReference<View> viewRef = new SoftReference<View>(view);
            if (mCache.size() > 0) {
                mCache.add(0, viewRef);
            } else {
                mCache.add(viewRef);
            }
        }
    }

    /**
     * Once onDestroy has cleared the list, getCount is 0 and any non-negative position yields
     * null.
     */
    private Object getItem(int position) {
        return getCount() > position ? mList.get(position) : null;
    }

    /**
     * A page is inflated and sized only when no recycled view is given; a recycled view keeps the
     * margins and pixel text sizes it got at inflation and brings its holder back through its tag.
     */
    private View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout itemView = (RelativeLayout)convertView;
        Context context = parent.getContext();
        SwitcherListPageViewHolder holder;
        Log.d(TAG, "getView: position=" + position + ", view=" + convertView
                + ", parent=" + parent);
        if (itemView == null) {
            // Inflated without a parent, so instantiateItem adds it to the pager container itself.
            itemView = (RelativeLayout)View.inflate(context, R.layout.layout_ranklist_item_tv, null);
            LinearLayout textcontain = (LinearLayout)itemView.findViewById(R.id.ranklist_item_text_container_id);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)textcontain.getLayoutParams();
            // The text block's top margin is set here from the scaled constant, replacing whatever
            // the layout file declared.
            params.topMargin = NAME_TOP_MARGIN;
            textcontain.setLayoutParams(params);

            holder = new SwitcherListPageViewHolder();
            holder.image = (ImageView)itemView.findViewById(R.id.ranklist_item_image_id);

            holder.name = (TextView)itemView.findViewById(R.id.ranklist_item_name_id);
            LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams)holder.name.getLayoutParams();
            ll_params.leftMargin = TEXT_HORIZONTAL_MARGIN;
            ll_params.rightMargin = TEXT_HORIZONTAL_MARGIN;
            holder.name.setLayoutParams(ll_params);
            // COMPLEX_UNIT_PX treats the size as pixels, so the already scaled value is not scaled
            // again by the font setting.
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE);

            holder.ename = (TextView)itemView.findViewById(R.id.ranklist_item_ename_id);
            ll_params = (LinearLayout.LayoutParams)holder.ename.getLayoutParams();
            ll_params.topMargin = ENAME_TOP_MARGIN;
            ll_params.leftMargin = TEXT_HORIZONTAL_MARGIN;
            ll_params.rightMargin = TEXT_HORIZONTAL_MARGIN;
            holder.ename.setLayoutParams(ll_params);
            holder.ename.setTextSize(TypedValue.COMPLEX_UNIT_PX, ENAME_TEXT_SIZE);

            holder.desc = (TextView)itemView.findViewById(R.id.ranklist_item_desc_id);
            ll_params = (LinearLayout.LayoutParams)holder.desc.getLayoutParams();
            ll_params.topMargin = DESC_TOP_MARGIN;
            ll_params.leftMargin = TEXT_HORIZONTAL_MARGIN;
            ll_params.rightMargin = TEXT_HORIZONTAL_MARGIN;
            holder.desc.setLayoutParams(ll_params);
            holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DESC_TEXT_SIZE);
        } else {
            holder = (SwitcherListPageViewHolder)itemView.getTag();
        }

        JsonHotelInfo info = (JsonHotelInfo)getItem(position);
        if (info != null) {
            String name = info.getName();
            String ename = info.getEname();
            String desc = info.getComment();
            String url = info.getImage();
            int collect = info.getCollect();

            // Empty fields are cleared, so a recycled view keeps nothing the previous hotel
            // showed in that field.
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
            // Without an image URL a bundled drawable is shown, which also replaces any image left
            // from the page's previous hotel.
            if (!TextUtils.isEmpty(url)) {
                GlideUtils.setImageViewUrl(context, holder.image, url);
            } else {
                holder.image.setImageResource(R.drawable.hotel_ranks_item_image_default_tv);
            }
            holder.setFavorite(collect);
            // Holding the record lets getHotelId and getRankListId read ids from the bound hotel;
            // the tag set next lets a recycled view find this holder again.
            holder.hotelInfo = info;
            itemView.setTag(holder);
        }
        return itemView;
    }

    /**
     * Per-page view references plus the bound hotel record, kept as the page view's tag.
     */
    public class SwitcherListPageViewHolder {
        ImageView image;
        TextView name;
        TextView ename;
        TextView desc;
        int collect;
        int hotelId;
        JsonHotelInfo hotelInfo;

        public int getFavorite() {
            return collect;
        }

        public void setFavorite(int favorite) {
            collect = favorite;
        }

        public void setHotelId(int id) {
            hotelId = id;
        }

        /**
         * Reads the id from hotelInfo, not from the hotelId field that setHotelId writes; 0 before
         * any hotel is bound.
         */
        public int getHotelId() {
            return hotelInfo != null ? hotelInfo.getId() : 0;
        }

        public int getRankListId() {
            return hotelInfo != null ? hotelInfo.getLid() : 0;
        }
    }
}
