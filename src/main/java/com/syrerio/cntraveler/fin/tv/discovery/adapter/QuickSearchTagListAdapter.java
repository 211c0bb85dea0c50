/*
 * Shows a list of plain strings as fixed-size, centred, focusable text boxes. Rows are built once
 * and reused via convertView, with the text view in the row's tag and the position in the text
 * view's tag. A click passes that position and the string from getItem to the registered listener.
 * Entries with empty text get no position, so clicks on them are ignored.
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
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class QuickSearchTagListAdapter extends BaseAdapter {
    private static final String TAG = "QuickSearchTagListAdapter";
    private List<String> mList = null;
    private OnItemClickListener mOnItemClickListener = null;

	/**
	 * A fixed box of 129×56 design pixels, scaled by Globals.gScreenScale when the class loads.
	 */
	private static final int ITEM_WIDTH = (int) (129 * Globals.gScreenScale);
	private static final int ITEM_HEIGHT = (int) (56 * Globals.gScreenScale);
	private static final float TEXT_SIZE = 32 * Globals.gScreenScale;
	
    public interface OnItemClickListener {
        void onItemClick(int position, String tag);
    }

    public QuickSearchTagListAdapter(List<String> list) {
        super();
        this.mList = list;
    }
    
    public void setList(List<String> list) {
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

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the same string gets a different id once the list
        // shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	TextView textView = null;
    	RelativeLayout layout = (RelativeLayout)convertView;
    	
		if (null == layout) {
			Context context = parent.getContext();
			layout = new RelativeLayout(context);
			textView = new TextView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ITEM_WIDTH, ITEM_HEIGHT);
			textView.setLayoutParams(params);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
			textView.setTextColor(context.getResources().getColorStateList(R.color.selector_tag_text_color_tv));
			textView.setBackgroundResource(R.drawable.selector_tag_frame_tv);
			// Zero padding lets the centred text use the whole fixed box.
			textView.setPadding(0, 0, 0, 0);
			textView.setSingleLine();
	        textView.setGravity(Gravity.CENTER);
			textView.setFocusable(true);
			textView.setFocusableInTouchMode(true);
			textView.setClickable(true);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the text view's tag holds its item position
					Object object = v.getTag();
					if (null != object) {
						int position = (Integer)object;
				    	if(null != mOnItemClickListener) {
				    		// For a String entry, toString returns the string itself.
				    		mOnItemClickListener.onItemClick(position, getItem(position).toString());
				        }
					}
				}
			});
			layout.addView(textView, params);
			layout.setTag(textView);
		} else {
			textView = (TextView)layout.getTag();
		}
		
    	// toString needs a non-null entry at a valid position; an out-of-range position gives null
    	// from getItem.
    	CharSequence text = getItem(position).toString();
    	if (!TextUtils.isEmpty(text)) {
    		textView.setText(text);
    		textView.setTag(position);
    		// This stores the same text view already held in the row's tag.
    		layout.setTag(textView);
		} else {
			// An empty string clears the old text, and the null tag stops its click from reaching
			// the listener.
			textView.setText(text);
			textView.setTag(null);
		}
    	
        return layout;
    }

}
