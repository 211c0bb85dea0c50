/*
 * Binds a list of recommended items to grid tiles, each showing a name and a cover image loaded
 * through GlideUtils. getView inflates a tile once, sizes it with scaled pixel constants and
 * caches its views in a ViewHolder stored as the view's tag; each bind then updates the text, the
 * image and the listeners. A click goes from the tile container's tag to onItemClick, which passes
 * the position and item to the registered OnItemClickListener.
 */
package com.syrerio.cntraveler.fin.tv.details.adapter;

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
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasRecommendList;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class CntGridListAdapter extends BaseAdapter {
	private final static String TAG = "VogueGridListAdapter";
	/**
	 * Sizes are computed from Globals.gScreenScale once, when the class is initialized, so a later
	 * change to the scale does not reach them; at scale 1.5 the image area is 501 by 315 pixels.
	 */
	private final static int IMAGE_WIDTH = (int) (334 * Globals.gScreenScale);
	private final static int IMAGE_HEIGHT = (int) (210 * Globals.gScreenScale);
	private final static int TITLE_TOP_MARGIN = (int) (12 * Globals.gScreenScale);
	private final static float TITLE_TEXT_SIZE = 28 * Globals.gScreenScale;
	private List<JsonDatasRecommendList> mList = null;
	private OnItemClickListener mOnItemClickListener = null;

	public CntGridListAdapter(List<JsonDatasRecommendList> list) {
		this.mList = list;
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}
	
	public void setList(List<JsonDatasRecommendList> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears the very list handed to the constructor or setList, since only its reference is
	 * stored, then drops it and the listener so getCount reports 0.
	 */
	public void onDestroy(){
		if (this.mList != null){
			this.mList.clear();
			this.mList = null;
		}
		this.mOnItemClickListener = null;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return mList != null ? mList.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		// The item id is the entry's video id, or 0 when the list or the entry is null.
		if (mList != null){
			JsonDatasRecommendList tmp = mList.get(pos);
			if (tmp != null){
				return tmp.getVideoId();
			}
		}
		return 0;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (parent == null) {
			return null;
		}
		Context ctx = parent.getContext();
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.layout_grid_list_item_tv, null);
			holder = new ViewHolder();
						
			holder.container = (RelativeLayout) convertView.findViewById(R.id.grid_item_image_container_id);
			RelativeLayout.LayoutParams container_params = 
					 (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
			container_params.width = IMAGE_WIDTH;
			container_params.height = IMAGE_HEIGHT;
			holder.container.setLayoutParams(container_params);
			
			holder.image = (ImageView) convertView.findViewById(R.id.grid_item_image_id);
			holder.title = (TextView) convertView.findViewById(R.id.grid_item_title_id);
			
			RelativeLayout.LayoutParams params = 
					(RelativeLayout.LayoutParams) holder.title.getLayoutParams();
			params.topMargin = TITLE_TOP_MARGIN;
			holder.title.setLayoutParams(params);
			// Pixels, which matches the size already scaled to pixels.
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
		} else {
			// A recycled view carries the holder that an earlier bind set as its tag.
			holder = (ViewHolder) convertView.getTag();
		}
		JsonDatasRecommendList item = (JsonDatasRecommendList) getItem(pos);
		if (item != null) {
			holder.position = pos;
			// The holder is the container's tag, so the click and focus handlers read the position
			// from the latest bind rather than one captured when the listener was made.
			holder.container.setTag(holder);
			holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					if (holder != null) {
						CntGridListAdapter.this.onItemClick(holder.position);
					}
				}
			});
			
			holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					ViewHolder holder = (ViewHolder) v.getTag();
					if (holder != null) {
						// The title's selected state follows the tile's focus.
						holder.title.setSelected(hasFocus);
					}
				}
			});
			
			String title = item.getName();
			if (!TextUtils.isEmpty(title)) {
				holder.title.setText(title);
			} else {
				holder.title.setText("");
			}
			String url = item.getImg();
			if (!TextUtils.isEmpty(url)) {
				GlideUtils.setImageViewUrl(ctx, holder.image, url);
			} else {
				holder.image.setImageDrawable(null);
			}
			convertView.setTag(holder);
		}
		return convertView;
	}
	
	/**
	 * Does nothing when no listener is registered or after onDestroy has cleared it.
	 */
	private void onItemClick(int pos) {
		if (this.mOnItemClickListener != null) {
			this.mOnItemClickListener.onItemClick(pos, getItem(pos));
		}
	}

	static class ViewHolder {
		int position = 0;
		ImageView image = null;
		TextView title = null;
		RelativeLayout container = null;
	}
	
	public interface OnItemClickListener {
		void onItemClick(int pos, Object object);
	}
}
