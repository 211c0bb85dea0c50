/*
 * Turns hotel ranking lists into focusable cards for a TV screen. Each card is sized from
 * Globals.gScreenScale when first inflated and reused through a ViewHolder kept in the tags of
 * both the row and its inner container. Binding sets the title, resets the image to a default
 * drawable, then asks GlideUtils to load the list's image URL. Focus on a card's container marks
 * it selected, runs a zoom-in or zoom-out animation and brings its row to the front of the parent.
 * A click hands the bound position and list to the registered listener, and getPageCount groups
 * the cards eight to a page.
 */
package com.syrerio.cntraveler.fin.tv.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelRanksList;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class HotelRanksListAdapter extends BaseAdapter {
    private static final String TAG = "HotelRanksListAdapter";
    
    /**
     * At scale 1 the outer frame is 24 pixels wider and taller than the image container (429 by
     * 406 against 405 by 382). All these sizes are fixed when the class is initialized.
     */
    private static final int ITEM_WIDTH = (int)(429 * Globals.gScreenScale);
    private static final int ITEM_HEIGHT = (int)(406 * Globals.gScreenScale);
    private static final int IMAGE_WIDTH = (int)(405 * Globals.gScreenScale);
    private static final int IMAGE_HEIGHT = (int)(382 * Globals.gScreenScale);
    private static final int TITLE_HEIGHT = (int)(109 * Globals.gScreenScale);
    private static final float TITLE_TEXT_SIZE = 28 * Globals.gScreenScale;
    
    private List<JsonHotelRanksList> mList = null;
    
    public HotelRanksListAdapter(List<JsonHotelRanksList> list) {
        mList = list;
    }
    
    /**
     * Stores the caller's list itself, so a later onDestroy clears that same list.
     */
    public void setList(List<JsonHotelRanksList> list) {
        mList = list;
        notifyDataSetChanged();
    }
    
    private OnItemClickListener mOnItemClickListener = null;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    
    public void onDestroy() {
        if(mList != null) {
            mList.clear();
            mList = null;
        }
        
        mOnItemClickListener = null;
    }
    
    // 8 items per page
    public int getPageCount() {
        // Rounds up so a partial page counts: 17 items give ceil(17 / 8.0) = 3 pages, and an empty
        // or missing list gives 0.
        return (int)Math.ceil(getCount() / 8.0F);
    }
    
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, getCount is 0, so any position of 0 or more returns null instead of
        // reaching mList.
        return getCount() > position ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        JsonHotelRanksList item = getCount() > position ? mList.get(position) : null;
        // Uses the ranking list's own id, or 0 when the position has no item.
        return item != null ? item.getId() : 0;                        
    }
    
    /**
     * position, parent and child are refreshed on every bind, so the focus and click handlers act
     * on the row's current data rather than the data it was inflated for.
     */
    public static class ViewHolder {
        RelativeLayout frame;
        RelativeLayout container;
        ImageView image;
        TextView title;
        int position;
        ViewGroup parent;
        RelativeLayout child;
        
        public int getPosition() {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout view = (RelativeLayout)convertView;
        Context context = parent.getContext();
        ViewHolder viewHolder = null;
        if(view == null) {
            view = (RelativeLayout)View.inflate(context, R.layout.layout_hotel_ranks_list_item_tv, null);
            viewHolder = new ViewHolder();
            viewHolder.frame = (RelativeLayout)view.findViewById(R.id.ranks_item_frame_id);
            RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams)viewHolder.frame.getLayoutParams();
            lp0.width = ITEM_WIDTH;
            lp0.height = ITEM_HEIGHT;
            viewHolder.frame.setLayoutParams(lp0);
            viewHolder.container = (RelativeLayout)view.findViewById(R.id.ranks_item_container_id);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.container.getLayoutParams();
            lp.width = IMAGE_WIDTH;
            lp.height = IMAGE_HEIGHT;
            viewHolder.container.setLayoutParams(lp);
            // The container carries the holder so the shared focus and click listeners can find
            // the row they belong to.
            viewHolder.container.setTag(viewHolder);
            viewHolder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onFocusChanged((ViewHolder)v.getTag(), hasFocus);
                }
            });
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onItemClick((ViewHolder)v.getTag());
                }
            });
            viewHolder.image = (ImageView)view.findViewById(R.id.ranks_item_image_id);
            viewHolder.title = (TextView)view.findViewById(R.id.ranks_item_title_id);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)viewHolder.title.getLayoutParams();
            lp2.height = TITLE_HEIGHT;
            viewHolder.title.setLayoutParams(lp2);
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        
        JsonHotelRanksList item = (JsonHotelRanksList)getItem(position);
        if(item != null) {
            String title = item.getName();
            String imageUrl = item.getImg();
            if(!TextUtils.isEmpty(title)) {
                viewHolder.title.setText(title);
            } else {
                viewHolder.title.setText("");
            }
 
            // The default image is set before any load, so a recycled card never keeps the
            // previous item's picture while the new URL loads or when the item has no URL.
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.image.setImageResource(R.drawable.hotel_ranks_item_image_default_tv);
            if(!TextUtils.isEmpty(imageUrl)) {
                GlideUtils.setImageViewUrl(context, viewHolder.image, imageUrl, R.drawable.hotel_ranks_item_image_default_tv);
            }
            
            viewHolder.position = position;
            viewHolder.parent = parent;
            viewHolder.child = view;

            // The tag is written only when an item was bound, and the recycled-row branch above
            // reads it back.
            view.setTag(viewHolder);
        }
        
        return view;
    }
    
    private void onFocusChanged(ViewHolder holder, boolean hasFocus) {
        if(holder != null) {
            holder.container.setSelected(hasFocus);
            holder.title.setSelected(hasFocus);
            setItemAnimation(holder.container, hasFocus);
            if(hasFocus) {
                if(holder.parent != null && holder.child != null) {
                    // Raising the row in its parent makes the zoomed card draw over its neighbours
                    // instead of beneath them.
                    holder.parent.bringChildToFront(holder.child);
                }
            }
        }
    }
    
    private void onItemClick(ViewHolder holder) {
        if(holder != null) {
            int position = holder.position;
            Log.d(TAG, "onItemClick: position=" + position + ", rankList=" + getItem(position));
            if(mOnItemClickListener != null) {
                // The item is fetched again at click time, so it is null if the list has shrunk
                // below the held position.
                mOnItemClickListener.onItemClick(position, (JsonHotelRanksList)getItem(position));
            }
        }
    }

    private void setItemAnimation(View view, boolean hasFocus) {
        if(view != null) {
            // Clearing first stops any zoom still running, so a quick focus change starts the new
            // animation fresh.
            view.clearAnimation();
            Animation anim = null;
            if(hasFocus) {
                anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.tv_ranks_item_zoom_in); 
                anim.setAnimationListener(new Animation.AnimationListener() {
                    
                    @Override
                    public void onAnimationStart(Animation animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
            }else{
               anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.tv_ranks_item_zoom_out);
               anim.setAnimationListener(new Animation.AnimationListener() {
                    
                    @Override
                    public void onAnimationStart(Animation animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                }); 
            }
            anim.setFillEnabled(true);
            view.startAnimation(anim);
        }
    }
    
    public interface OnItemClickListener {
        public void onItemClick(int position, JsonHotelRanksList rankList);
    }
}
