/*
 * Shows promotion hotels as a list of single-line, focusable text tags, one per entry, each inside
 * its own RelativeLayout row. The caller supplies the list through the constructor or setList and
 * registers a listener. getView builds a row once and reuses it through convertView, keeping the
 * text view in the row's tag and the item position in the text view's tag. A click reads that
 * position back, looks the hotel up with getItem, and passes both to the listener. onDestroy
 * empties and drops the list, after which getCount reports zero.
 */
package com.syrerio.cntraveler.fin.tv.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonPromotionHotel;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class PromotionHotelListAdapter extends BaseAdapter {
    private static final String TAG = "PromotionHotelListAdapter";
    private List<JsonPromotionHotel> mList = null;
    private OnItemClickListener mOnItemClickListener = null;

	/**
	 * Sizes are design pixels times Globals.gScreenScale, computed once when the class loads, so
	 * the scale must be set before first use; e.g. at scale 1.5, TEXT_HEIGHT is (int)103.5 = 103
	 * px.
	 */
	private static final int TEXT_HORIZONTAL_MARGIN	= (int) (32 * Globals.gScreenScale);
	private static final int TEXT_HEIGHT			= (int) (69 * Globals.gScreenScale);
	
	/**
	 * Kept as a float and applied with COMPLEX_UNIT_PX, so Android does no further density
	 * scaling.
	 */
	private static final float TEXT_SIZE 				= 30 * Globals.gScreenScale;
	
    public interface OnItemClickListener {
        void onItemClick(int position, JsonPromotionHotel hotel);
    }

    public PromotionHotelListAdapter(List<JsonPromotionHotel> list) {
        super();
        this.mList = list;
    }
    
    /**
     * Stores the reference, not a copy, and notifies so attached views rebind; passing null makes
     * the count zero.
     */
    public void setList(List<JsonPromotionHotel> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Clearing affects the very list object that was passed to the constructor or setList.
     */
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
        // A position at or past the count yields null instead of an exception.
        return getCount() > position ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
    	// The id is the hotel's lid. It is 0 when the position is out of range or the entry is
    	// null.
    	long id = 0;
    	if (getCount() > position) {
    		JsonPromotionHotel hotel = mList.get(position);
    		if (null != hotel) {
    			id = hotel.getLid();
    		}
    	}
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	TextView textView = null;
    	RelativeLayout layout = (RelativeLayout)convertView;
    	
		// With no convertView a new row is built; otherwise the text view saved in the row's tag
		// is reused.
		if (null == layout) {
			Context context = parent.getContext();
			layout = new RelativeLayout(context);
			textView = new TextView(context);
			// Width wraps the text while the height is fixed, and CENTER_VERTICAL centres the tag
			// in its row.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, TEXT_HEIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			textView.setLayoutParams(params);
			textView.setPadding(TEXT_HORIZONTAL_MARGIN, 0, TEXT_HORIZONTAL_MARGIN, 0);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
			textView.setTextColor(context.getResources().getColorStateList(R.color.selector_tag_text_color_tv));
			textView.setBackgroundResource(R.drawable.selector_tag_frame_tv);
			textView.setSingleLine();
	        textView.setGravity(Gravity.CENTER);
			// Focusable in both modes, so D-pad focus can land on each tag.
			textView.setFocusable(true);
			textView.setFocusableInTouchMode(true);
			textView.setClickable(true);
			// The listener is created once per row and captures no position, so a reused row
			// reports whatever position it was last bound to.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the text view's tag holds its item position
					Object object = v.getTag();
					if (null != object) {
						int position = (Integer)object;
				    	if(null != mOnItemClickListener) {
				    		mOnItemClickListener.onItemClick(position, (JsonPromotionHotel) getItem(position));
				        }
					}
				}
			});
			layout.addView(textView, params);
			layout.setTag(textView);
		} else {
			textView = (TextView)layout.getTag();
		}
		
    	// A null item leaves the recycled text and tag from the previous binding untouched.
    	JsonPromotionHotel item = (JsonPromotionHotel)getItem(position);
    	if (null != item) {
    		String name = item.getName();
    		if (!TextUtils.isEmpty(name)) {
    			textView.setText(name);
    			// The position goes in the text view's tag for the click handler, and the text
    			// view goes in the row's tag for reuse when the row is created. A row without a
    			// name gets no position, so a click on it reports nothing.
    			textView.setTag(position);
    		} else {
    			textView.setText("");
    			textView.setTag(null);
    		}
    	}
        return layout;
    }
}
