/*
 * Shows ranked hotels as large rows inflated from a layout: an image with a text column below it
 * holding the name, the English name and the comment. The holder is a public inner class stored in
 * each row's tag. It keeps the bound hotel, from which it derives the hotel id and the rank-list
 * id, and a favorite flag copied from the hotel's collect value. setFavorite changes one hotel's
 * collect value in place and notifies observers only when the value actually changes, so the next
 * bind copies it into the holder. There is no click handling here; the holder is reachable through
 * each row's tag.
 */
package com.syrerio.cntraveler.fin.tv.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelInfo;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class SwitcherListAdapter extends BaseAdapter {

    private static final String TAG = "SwitcherListAdapter";

    private List<JsonHotelInfo> mList = null;

	/**
	 * A top margin of 741 design pixels puts the text column far below the row's top, beneath the
	 * image; all sizes are scaled once when the class loads.
	 */
	private static final int NAME_TOP_MARGIN		= (int) (741 * Globals.gScreenScale);
	private static final int TEXT_HORIZONTAL_MARGIN	= (int) (42 * Globals.gScreenScale);
	private static final int ENAME_TOP_MARGIN	= (int) (12 * Globals.gScreenScale);
	private static final int DESC_TOP_MARGIN	= (int) (29 * Globals.gScreenScale);
	
	private static final float NAME_TEXT_SIZE 	= 60 * Globals.gScreenScale;
	private static final float ENAME_TEXT_SIZE 	= 48 * Globals.gScreenScale;
	private static final float DESC_TEXT_SIZE 	= 36 * Globals.gScreenScale;
    
    /**
     * A non-static inner class, so every holder keeps a reference to its adapter.
     */
    public class SwitcherListViewHolder {
    	/**
    	 * Copied from the hotel's collect value at bind time; setFavorite on the holder does not
    	 * write it back to the hotel.
    	 */
    	int collect;
    	int hotelId;
    	ImageView image;
    	TextView name;
    	TextView ename;
    	TextView desc;
    	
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
    	 * The id of the bound hotel, or 0 before the holder has been bound.
    	 */
    	public int getHotelId() {
    		int id = 0;
    		if (null != hotelInfo) {
    			id = hotelInfo.getId();
    		}
    		return id;
    	}
    	
    	/**
    	 * The bound hotel's lid, or 0 while no hotel is bound.
    	 */
    	public int getRankListId() {
    		int id = 0;
    		if (null != hotelInfo) {
    			id = hotelInfo.getLid();
    		}
    		return id;
    	}
    }

    public SwitcherListAdapter(List<JsonHotelInfo> list) {
        super();
        this.mList = list;
    }
    
    public void setList(List<JsonHotelInfo> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    public void onDestroy() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }
    
    /**
     * For example, if the hotel at position 2 has collect 0, calling setFavorite(2, 1) sets it to
     * 1, logs and redraws; a repeat call or an out-of-range position does nothing.
     */
    public void setFavorite(int position, int favorite) {
    	if (position < getCount()) {
    		JsonHotelInfo hotelInfo = (JsonHotelInfo) getItem(position);
    		if (null != hotelInfo) {
    			if (hotelInfo.getCollect() != favorite) {
    				Log.d(TAG, "setFavorite: position=" + position
        					+ ", favorite=" + favorite);
        			// The hotel is changed in place, inside the list shared with the caller.
        			hotelInfo.setCollect(favorite);
        			// Observers are told the data changed, so the changed flag reaches the holders
        			// on the next getView.
        			notifyDataSetChanged();
    			}
			}
    	}
    }
    
    @Override
    public int getCount() {
        return null != mList ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCount() > position ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
    	long id = 0;
    	if (getCount() > position) {
    		JsonHotelInfo hotel = mList.get(position);
    		if (null != hotel) {
    			id = hotel.getId();
    		}
    	}
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	RelativeLayout layout = (RelativeLayout)convertView;
    	Context context = parent.getContext();
    	SwitcherListViewHolder holder = null;
    	
		if (null == layout) {
			layout = (RelativeLayout)View.inflate(context, R.layout.layout_ranklist_item_tv, null);
			// The text container must be a LinearLayout whose parent is a RelativeLayout, or these
			// casts fail.
			LinearLayout container = (LinearLayout)layout.findViewById(R.id.ranklist_item_text_container_id);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)container.getLayoutParams();
			params.topMargin = NAME_TOP_MARGIN;
			container.setLayoutParams(params);
			
			holder = new SwitcherListViewHolder();
			
			holder.image = (ImageView)layout.findViewById(R.id.ranklist_item_image_id);
			
			holder.name = (TextView)layout.findViewById(R.id.ranklist_item_name_id);
			// The text views sit inside the LinearLayout container, so their params are
			// LinearLayout params.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.name.getLayoutParams();
			layoutParams.leftMargin = TEXT_HORIZONTAL_MARGIN;
			layoutParams.rightMargin = TEXT_HORIZONTAL_MARGIN;
			holder.name.setLayoutParams(layoutParams);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE);
			
			holder.ename = (TextView)layout.findViewById(R.id.ranklist_item_ename_id);
			layoutParams = (LinearLayout.LayoutParams)holder.ename.getLayoutParams();
			layoutParams.topMargin = ENAME_TOP_MARGIN;
			layoutParams.leftMargin = TEXT_HORIZONTAL_MARGIN;
			layoutParams.rightMargin = TEXT_HORIZONTAL_MARGIN;
			holder.ename.setLayoutParams(layoutParams);
			holder.ename.setTextSize(TypedValue.COMPLEX_UNIT_PX, ENAME_TEXT_SIZE);
			
			holder.desc = (TextView)layout.findViewById(R.id.ranklist_item_desc_id);
			layoutParams = (LinearLayout.LayoutParams)holder.desc.getLayoutParams();
			layoutParams.topMargin = DESC_TOP_MARGIN;
			layoutParams.leftMargin = TEXT_HORIZONTAL_MARGIN;
			layoutParams.rightMargin = TEXT_HORIZONTAL_MARGIN;
			holder.desc.setLayoutParams(layoutParams);
			holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DESC_TEXT_SIZE);
		} else {
			// The holder comes from the row's tag, which is set only when a non-null item is
			// bound.
			holder = (SwitcherListViewHolder)layout.getTag();
		}
			
    	JsonHotelInfo item = (JsonHotelInfo)getItem(position);
    	if (null != item) {
    		String name = item.getName();
    		String enameString = item.getEname();
    		String descString = item.getComment();
    		String imageString = item.getImage();
    		// The collect value is copied to the holder each bind, so a change made through
    		// setFavorite appears here after the notify.
    		int collect = item.getCollect();
    		if (!TextUtils.isEmpty(name)) {
    			holder.name.setText(name);
    		} else {
    			holder.name.setText("");
    		}
    		if (!TextUtils.isEmpty(enameString)) {
				holder.ename.setText(enameString);
			} else {
				holder.ename.setText("");
			}
    		if (!TextUtils.isEmpty(descString)) {
    			holder.desc.setText(descString);
			} else {
				holder.desc.setText("");
			}
    		if (!TextUtils.isEmpty(imageString)) {
    			GlideUtils.setImageViewUrl(context, holder.image, imageString);
			} else {
				holder.image.setImageResource(R.drawable.hotel_ranks_item_image_default_tv);
			}
    		holder.setFavorite(collect);
    		holder.hotelInfo = item;
			// The row's tag is set only when an item exists, the same condition that binds the
			// holder.
			layout.setTag(holder);
    	}
		
        return layout;
    }
    
}
