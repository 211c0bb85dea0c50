/*
 * Shows search-result hotels as rows inflated from a layout: a fixed-size image container, an
 * image, and a name and an English-name line. For each new row, one ViewHolder is created and
 * stored in both the container's tag and the row's tag. The container's focus and click callbacks
 * read that holder back: focus toggles the selected state of both text lines, and a click sends
 * the bound hotel's lid and id to the listener. Every bind refreshes the holder's texts, its image
 * and its hotel.
 */
package com.syrerio.cntraveler.fin.tv.discovery.adapter;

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
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelInfo;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {

    private static final String TAG = "SearchResultListAdapter";

    private List<JsonHotelInfo> mList = null;
    private OnItemClickListener mOnItemClickListener = null;

    private static final int IMAGE_WIDTH		= (int) (334 * Globals.gScreenScale);
    private static final int IMAGE_HEIGHT	= (int) (224 * Globals.gScreenScale);
    private static final int TEXT_TOP_MARGIN	= (int) (18 * Globals.gScreenScale);
    private static final int EN_TEXT_TOP_MARGIN	= (int) (6 * Globals.gScreenScale);
    private static final float NAME_TEXT_SIZE 			= 32 * Globals.gScreenScale;
    private static final float ENAME_TEXT_SIZE 			= 28 * Globals.gScreenScale;
    
    public interface OnItemClickListener {
        /**
         * The first argument is the hotel's lid, the second its id.
         */
        void onClick(int lid, int id);
    }

    public SearchResultListAdapter(List<JsonHotelInfo> list) {
        super();
        this.mList = list;
    }
    
    public void setList(List<JsonHotelInfo> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void onDestroy() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        mOnItemClickListener = null;
    }
    
    @Override
    public int getCount() {
        return null != mList ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCount() > position ? mList.get(position) : null;
    }

    /**
     * The id comes from the hotel's getId, or 0 when the position is out of range or the entry is
     * null.
     */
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
    	ViewHolder holder = null;
		if (null == layout) {
			layout = (RelativeLayout)View.inflate(context, R.layout.layout_hotel_result_item_tv, null);
			holder = new ViewHolder();
			holder.container = (RelativeLayout)layout.findViewById(R.id.hotel_result_item_container_id);
			// The cast requires the container to sit directly in a RelativeLayout in the inflated
			// layout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
			params.width = IMAGE_WIDTH;
			params.height = IMAGE_HEIGHT;
			holder.container.setLayoutParams(params);
			// the container's tag holds its view holder for the focus and click callbacks
			holder.container.setTag(holder);
			holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					ViewHolder holder = (ViewHolder)v.getTag();
					onFocusChanged(holder, hasFocus);
				}
			});
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder)v.getTag();
		    		onItemClick(holder);
				}
			});
			holder.image = (ImageView)layout.findViewById(R.id.hotel_result_item_image_id);
			
			holder.name = (TextView)layout.findViewById(R.id.hotel_result_item_name_id);
			params = (RelativeLayout.LayoutParams)holder.name.getLayoutParams();
			params.topMargin = TEXT_TOP_MARGIN;
			holder.name.setLayoutParams(params);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, NAME_TEXT_SIZE);
			
			holder.ename = (TextView)layout.findViewById(R.id.hotel_result_item_ename_id);
			params = (RelativeLayout.LayoutParams)holder.ename.getLayoutParams();
			params.topMargin = EN_TEXT_TOP_MARGIN;
			holder.ename.setLayoutParams(params);
			holder.ename.setTextSize(TypedValue.COMPLEX_UNIT_PX, ENAME_TEXT_SIZE);
		} else {
			// On a reused row, the holder comes back from the row's tag, which the previous bind
			// set.
			holder = (ViewHolder)layout.getTag();
		}
			
    	JsonHotelInfo item = (JsonHotelInfo)getItem(position);
    	if (null != item) {
    		String name = item.getName();
    		String enameString = item.getEname();
    		String imageString = item.getImage();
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

    		// A non-empty image string is loaded through GlideUtils; an empty one shows the
    		// bundled default drawable.
    		if (!TextUtils.isEmpty(imageString)) {
    			GlideUtils.setImageViewUrl(context, holder.image, imageString);
			} else {
				holder.image.setImageResource(R.drawable.hotel_ranks_item_image_default_tv);
			}
			
			// The holder is updated on every bind, so a recycled row's click reports its current
			// hotel, not the first one.
			holder.info = item;
			// The row's tag is set only when an item exists, the same condition under which the
			// holder is bound.
			layout.setTag(holder);
    	}
		
        return layout;
    }
    
    /**
     * Both text views follow the container's focus. A null holder, meaning the tag was never set,
     * does nothing.
     */
    private void onFocusChanged(ViewHolder holder, boolean hasFocus) {
    	if (null != holder) {
    		holder.name.setSelected(hasFocus);
    		holder.ename.setSelected(hasFocus);
    	}
    }
    
    /**
     * The listener is called only when the holder, its bound hotel and the listener are all
     * present; otherwise the click does nothing.
     */
    private void onItemClick(ViewHolder holder) {
    	if (null != holder && null != holder.info && null != mOnItemClickListener) {
    		JsonHotelInfo info = holder.info;
    		mOnItemClickListener.onClick(info.getLid(), info.getId());
		}
    }
	
	/**
	 * The container, image and text views are looked up once per row; info is the hotel last bound
	 * to that row.
	 */
	static class ViewHolder {
		RelativeLayout container;
		ImageView image;
		TextView name;
		TextView ename;
		JsonHotelInfo info;
	}
}
