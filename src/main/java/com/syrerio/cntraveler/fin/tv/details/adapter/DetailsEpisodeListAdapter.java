/*
 * Binds episode entries to fixed-size tiles with a name and a thumbnail loaded through GlideUtils,
 * and reports a clicked tile's position, video id and episode index through
 * OnEpisodeItemClickListener. getView inflates a tile once, attaches focus and click handlers to
 * its inner container at that time, and stores a ViewHolder as the tag of both the root and the
 * container; each later bind only refreshes the text, the image and the position. The handlers
 * find the current item through that tag, so they stay correct after the view is recycled for
 * another row.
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
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class DetailsEpisodeListAdapter extends BaseAdapter {
	private final static String TAG = "DetailsEpisodeListAdapter";
	private final static int ITEM_WIDTH = (int) (302 * Globals.gScreenScale);
	private final static int ITEM_HEIGHT = (int) (200 * Globals.gScreenScale);
	private final static int TITLE_HEIGHT = (int) (44 * Globals.gScreenScale);
	private final static int TITLE_HORIZONTAL_PADDING = (int) (14 * Globals.gScreenScale);
	private final static float ITEM_TITLE_SIZE = 28 * Globals.gScreenScale;
	private List<JsonEpisodeList> mList = null;
	/**
	 * Kept alongside the list; setList and setCurrentPlay replace it and ask the list to rebind.
	 */
	private int mCurrentPlay = 0;
	private OnEpisodeItemClickListener mOnEpisodeItemClickListener = null;
	
	public DetailsEpisodeListAdapter(List<JsonEpisodeList> list, int current) {
		this.mList = list;
		this.mCurrentPlay = current;
	}
	
	public void setList(List<JsonEpisodeList> list, int current) {
		this.mList = list;
		this.mCurrentPlay = current;
		this.notifyDataSetChanged();
	}
	
	public void setCurrentPlay(int current) {
		this.mCurrentPlay = current;
		this.notifyDataSetChanged();
	}
	
	public void setOnEpisodeItemClickListener(OnEpisodeItemClickListener l) {
		this.mOnEpisodeItemClickListener = l;
	}
	
	public void onDestroy(){
		if (this.mList != null){
			this.mList.clear();
			this.mList = null;
		}
		this.mOnEpisodeItemClickListener = null;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		// With no list, getCount is 0, so any non-negative pos yields null without touching mList.
		return pos < getCount() ? mList.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		// The item id is the episode's idx, not its position.
		return pos < getCount() ? mList.get(pos).getIdx() : 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view must be the RelativeLayout root inflated below, since it is cast
		// directly.
		RelativeLayout container = (RelativeLayout) convertView;
		Context ctx = parent.getContext();
		if (container == null) {
			container = (RelativeLayout) View.inflate(ctx, 
					R.layout.layout_details_episode_list_item_tv, null);
			holder = new ViewHolder();
			holder.container = (RelativeLayout) container.findViewById(R.id.details_episode_list_item_container_id);
			RelativeLayout.LayoutParams container_params = 
					 (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
			container_params.width = ITEM_WIDTH;
			container_params.height = ITEM_HEIGHT;
			holder.container.setLayoutParams(container_params);
			// Set up once per inflated view; the holder is fetched from the container's tag when
			// the event fires.
			holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					ViewHolder holderTmp = (ViewHolder) v.getTag();
					DetailsEpisodeListAdapter.this.onItemFocusChanged(holderTmp, hasFocus);
				}
			});
			
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holderTmp = (ViewHolder) v.getTag();
					DetailsEpisodeListAdapter.this.onItemClick(holderTmp);
				}
			});
			holder.image = (ImageView) container.findViewById(R.id.details_episode_list_item_image_id);
			holder.title = (TextView) container.findViewById(R.id.details_episode_list_item_title_id);
			RelativeLayout.LayoutParams title_params = 
					 (RelativeLayout.LayoutParams)holder.title.getLayoutParams();
			title_params.height = TITLE_HEIGHT;
			holder.title.setLayoutParams(title_params);
			holder.title.setPadding(TITLE_HORIZONTAL_PADDING, 0, TITLE_HORIZONTAL_PADDING, 0);
			// Pixels, which matches the pre-scaled size.
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TITLE_SIZE);
		} else {
			holder = (ViewHolder) container.getTag();
		}
		JsonEpisodeList item = (JsonEpisodeList) getItem(pos);
		if (item != null) {
			String episodeName = item.getName();
			String url = item.getImg();
			if (!TextUtils.isEmpty(episodeName)) {
				holder.title.setText(episodeName);
			} else {
				holder.title.setText("");
			}
			if (!TextUtils.isEmpty(url)) {
				GlideUtils.setImageViewUrl(ctx, holder.image, url);
			} else {
				holder.image.setImageDrawable(null);
			}
			// Updating the position on every bind keeps clicks pointing at the row this view now
			// shows; the tag goes on the container for the handlers and on the root for the
			// recycling branch above.
			holder.position = pos;
			holder.container.setTag(holder);
			container.setTag(holder);
		}
		return container;
	}

	private void onItemFocusChanged(ViewHolder holder, boolean hasFocus) {
		if (holder != null) {
			holder.title.setSelected(hasFocus);
		}
	}
	
	/**
	 * Looks the item up again by the stored position, so nothing is reported if the list has since
	 * been emptied or destroyed, or if no listener is set.
	 */
	private void onItemClick(ViewHolder holder) {
		if (holder != null) {
			int pos = holder.position;
			JsonEpisodeList item = (JsonEpisodeList) getItem(pos);
			if (item != null && this.mOnEpisodeItemClickListener != null) {
				this.mOnEpisodeItemClickListener.onClick(pos, item.getVideoId(), item.getIdx());
			}
		}
	}
	
	public interface OnEpisodeItemClickListener {
		void onClick(int pos, long videoId, int idx);
	}
	
	static class ViewHolder {
		int position = 0;
		ImageView image = null;
		TextView title = null;
		RelativeLayout container = null;
	}
}
