/*
 * Shows a row of channel titles as focusable buttons with an underline under the selected one, and
 * reports a channel when its button gains focus. getView builds or reuses rows whose
 * TitleListViewHolder is tagged on both the row and its button, so the focus listener can find the
 * row's position from the button alone. Focus goes through onFocusChanged and onItemClick to the
 * registered listener with the position, page id and name. The selected row is kept apart from
 * focus in mSelectedPosition and changes only through setSelection.
 */
package com.syrerio.cntraveler.fin.tv.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelList;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class CntChannelTitleListAdapter extends BaseAdapter {
	/**
	 * Called when a title button gains focus, not on a click, with the channel's page id and name.
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position, int page_id, String name);
	}

	private final static String TAG = "CategoryTitleListAdapter";
	private final static int UNDERLINE_WIDTH = (int)(160*Globals.gScreenScale);
	private final static int UNDERLINE_HEIGHT = (int)(10*Globals.gScreenScale);
	private final static int ITEM_WIDTH = (int)(242*Globals.gScreenScale);
    private final static float CATEGORY_TITLE_SIZE = 42*Globals.gScreenScale;

	private List<JsonChannelList> mList = null;
	private OnItemClickListener mOnItemClickListener = null;
    /**
     * Starts at 0, so the first row is drawn as selected with its underline shown until
     * setSelection is called.
     */
    private int mSelectedPosition = 0;

    public static class TitleListViewHolder {
		int position;
		Button title;
		ImageView underLine;

		/**
		 * Turns focusability of the title button on or off, for both key and touch focus, which
		 * also decides whether it can trigger the focus-based item callback.
		 */
		public void enableFocused(boolean enabled) {
			if(this.title != null) {
				Log.d(TAG, "enableFocused: position="+position+", enable="+enabled);
				this.title.setFocusable(enabled);
				this.title.setFocusableInTouchMode(enabled);
			}
		}
	}

	public CntChannelTitleListAdapter(List<JsonChannelList> list) {
		mList = list;
	}

	public void setList(List<JsonChannelList> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Clears the caller's list, drops the reference and removes the listener; after this getCount
	 * returns 0.
	 */
	public void onDestroy() {
		if(mList != null) {
			mList.clear();
			mList = null;
		}
		mOnItemClickListener = null;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The channel's page id serves as the row id, read straight from the list without a null
		// check on the item.
		return mList != null ? mList.get(position).getPageId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout view = (RelativeLayout)convertView;
		Context context = null;
		if(parent != null) {
			context = parent.getContext();
		}
		TitleListViewHolder holder = null;
		if(view == null) {
			view = (RelativeLayout)View.inflate(context, R.layout.layout_home_category_title_item_tv, null);
			holder = new TitleListViewHolder();
			holder.title = (Button)view.findViewById(R.id.category_item_title_id);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, CATEGORY_TITLE_SIZE);
            // Focus changes are routed to the adapter rather than handled here, so they always use
            // the adapter's current list and listener.
            holder.title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onFocusChanged(v, hasFocus);
                }
            });

			holder.underLine = (ImageView)view.findViewById(R.id.category_item_underline_id);
			RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams)holder.underLine.getLayoutParams();
			lineParams.width = UNDERLINE_WIDTH;
			lineParams.height = UNDERLINE_HEIGHT;
			holder.underLine.setLayoutParams(lineParams);
			view.setTag(holder);
		}else {
			holder = (TitleListViewHolder)view.getTag();
		}

		JsonChannelList item = (JsonChannelList)getItem(position);
		if(item != null) {
			holder.position = position;
			String name = item.getName();
			if(!TextUtils.isEmpty(name)) {
				holder.title.setText(name);
			} else {
				holder.title.setText("");
			}
            // The holder is also tagged on the button, because the focus listener only receives
            // the button and reads the position from its tag.
            holder.title.setTag(holder);
			// Both the button's selected state and the underline follow mSelectedPosition, not
			// focus, so a focused row can look unselected.
			boolean selected = mSelectedPosition == position;
			holder.title.setSelected(selected);
			holder.underLine.setVisibility(mSelectedPosition == position ? View.VISIBLE : View.INVISIBLE);
			view.setTag(holder);
		}
        return view;
	}

    /**
     * notifyDataSetInvalidated makes the list rebuild its rows, so every row redraws its selected
     * state and underline against the new position.
     */
    public void setSelection(int position) {
        mSelectedPosition = position;
        notifyDataSetInvalidated();
    }

    /**
     * Losing focus does nothing; only gaining focus reports the item, using the position last
     * bound to that button.
     */
    private void onFocusChanged(View child, boolean focused) {
        CntChannelTitleListAdapter.TitleListViewHolder holder = null;
        if(child != null) {
            holder = (CntChannelTitleListAdapter.TitleListViewHolder)child.getTag();
        }
        if(holder != null) {
            if(focused) {
                onItemClick(holder.position);
            }
        }
    }

	private void onItemClick(int position) {
		if(mList != null) {
			// The position comes from a holder that may have been bound before setList changed the
			// list, so it is checked against the current size before get.
			if(position < mList.size()) {
				JsonChannelList item = mList.get(position);
				if(item != null) {
					int page_id = item.getPageId();
					String name = item.getName();
					if(mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position, page_id, name);
					}
				}
			}
		}
	}

}
