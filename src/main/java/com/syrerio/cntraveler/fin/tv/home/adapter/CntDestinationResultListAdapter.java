/*
 * Binds destination search results to image tiles with a title and an optional album marker, and
 * reports the video chosen. getView builds or reuses a row whose ViewHolder is kept in the row's
 * tag, stretches its parts to scaled widths, and stores the bound position in the holder. Focus on
 * a row toggles the selected look of its image frame and title, and a click looks the item up
 * again by the stored position and passes its video id, idx and position to the listener. Row ids
 * are the results' video ids.
 */
package com.syrerio.cntraveler.fin.tv.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationSearchResult;
import com.syrerio.cntraveler.fin.tv.home.struct.CntDestinationResultInfo;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.ArrayList;

public class CntDestinationResultListAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		/**
		 * Receives the result's video id and idx along with the row position that was clicked.
		 */
		public void onItemClick(long vid, int idx, int position);
	}

	private final static String TAG = "CntDestinationResultListAdapter";
	private final static int IMAGE_WIDTH = (int)(334*Globals.gScreenScale);
	private final static int IMAGE_HEIGHT = (int)(224*Globals.gScreenScale);
	/**
	 * Used both as the album icon's height and as the image frame's top margin, so the frame sits
	 * one icon height lower inside the row.
	 */
	private final static int ALBUM_IMAGE_HEIGHT = (int)(20*Globals.gScreenScale);
	private final static int TITLE_TOP_MARGIN = (int)(23*Globals.gScreenScale);
    private final static float TITLE_TEXT_SIZE = 28*Globals.gScreenScale;

	/**
	 * The position field ties a row view to its list entry for the click handler, since the
	 * listener only gets the row view.
	 */
	static class ViewHolder {
		int position;
		RelativeLayout container;
		FrameLayout imageContainer;
		ImageView albumIcon;
		ImageView image;
		TextView title;
	}

	private ArrayList<CntDestinationResultInfo> mList = null;
	private OnItemClickListener mOnItemClickListener = null;

	public CntDestinationResultListAdapter(ArrayList<CntDestinationResultInfo> list) {
		mList = list;
	}

	public void setList(ArrayList<CntDestinationResultInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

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
		// Gives the wrapped result's video id, or 0 when the list, the entry or its result is
		// null.
		if(mList != null) {
			CntDestinationResultInfo info = mList.get(position);
			if(info != null) {
				JsonDestinationSearchResult resultInfo = info.getResultInfo();
				if(resultInfo != null) {
					return resultInfo.getVideoId();
				}
			}
		}

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout view = (RelativeLayout)convertView;
		ViewHolder holder = null;
		Context context = parent.getContext();
		if(view == null) {
			view = (RelativeLayout)View.inflate(context, R.layout.layout_destination_result_item_tv, null);
			// Listeners are set once, when a row is made; they look up the holder from the tag, so
			// they stay correct after the row is rebound to another position.
			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					onFocusChanged(view, hasFocus);
                }
			});

			// The click is ignored when no holder is tagged on the row.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHolder holder = (ViewHolder)view.getTag();
					if(holder != null) {
						onItemClick(holder);
					}
				}
			});
			holder = new ViewHolder();
			holder.container = (RelativeLayout)view.findViewById(R.id.destination_result_item_container_id);
			// The container, image frame, album icon and title all take IMAGE_WIDTH, so every part
			// of the tile lines up at the same scaled width.
			RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
			containerParams.width = IMAGE_WIDTH;
			holder.container.setLayoutParams(containerParams);

			holder.imageContainer = (FrameLayout)view.findViewById(R.id.destination_result_item_image_container_id);
			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)holder.imageContainer.getLayoutParams();
			imageParams.width = IMAGE_WIDTH;
            imageParams.height = IMAGE_HEIGHT;
			// Leaves room above the image frame for the album icon, whose height is the same
			// ALBUM_IMAGE_HEIGHT.
			imageParams.topMargin = ALBUM_IMAGE_HEIGHT;
            holder.imageContainer.setLayoutParams(imageParams);

			holder.albumIcon = (ImageView)view.findViewById(R.id.destination_result_item_album_icon_id);
			RelativeLayout.LayoutParams albumIconParams = (RelativeLayout.LayoutParams)holder.albumIcon.getLayoutParams();
			albumIconParams.width = IMAGE_WIDTH;
            albumIconParams.height = ALBUM_IMAGE_HEIGHT;
            holder.albumIcon.setLayoutParams(albumIconParams);

			holder.image = (ImageView)view.findViewById(R.id.destination_result_item_image_id);

			holder.title = (TextView)view.findViewById(R.id.destination_result_item_title_id);
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)holder.title.getLayoutParams();
			titleParams.width = IMAGE_WIDTH;
			titleParams.topMargin = TITLE_TOP_MARGIN;
			holder.title.setLayoutParams(titleParams);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);

			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}

		CntDestinationResultInfo item = (CntDestinationResultInfo)getItem(position);
		if(item != null) {
			// The album icon shows only when the entry's count is above 1; GONE rather than
			// INVISIBLE keeps a recycled row from showing it for a single result.
			if(item.getCount() > 1) {
                holder.albumIcon.setVisibility(View.VISIBLE);
            } else {
                holder.albumIcon.setVisibility(View.GONE);
            }

			JsonDestinationSearchResult resultInfo = item.getResultInfo();
			Log.d(TAG, "getView: position="+position+", result="+resultInfo);
			if(resultInfo != null) {
				String title = resultInfo.getName();
				if(!TextUtils.isEmpty(title)) {
					holder.title.setText(title);
				} else {
					holder.title.setText("");
				}
				String image = resultInfo.getImage();
				// An empty image puts back the default picture the layout shows.
				if(!TextUtils.isEmpty(image)) {
					GlideUtils.setImageViewUrl(context, holder.image, image);
				} else {
					holder.image.setImageResource(R.drawable.home_landscape_default_tv);
				}
			}
			// Set on each bind so a recycled row reports its new position when clicked.
			holder.position = position;
			view.setTag(holder);
		}
		return view;
	}

	/**
	 * Mirrors focus into the selected state of the image frame and title, which lets state-based
	 * drawables in the layout mark the focused tile.
	 */
	private void onFocusChanged(View view, boolean hasFocus) {
		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder != null) {
			holder.imageContainer.setSelected(hasFocus);
			holder.title.setSelected(hasFocus);
		}
	}

	/**
	 * Reads the item again by the stored position instead of keeping it in the holder, so the
	 * listener gets the entry now at that position; nothing is reported when the item or its
	 * result is null.
	 */
	private void onItemClick(ViewHolder holder) {
		if(holder != null) {
			int position = holder.position;
			CntDestinationResultInfo item = (CntDestinationResultInfo)getItem(position);
			if(item != null) {
				JsonDestinationSearchResult resultInfo = item.getResultInfo();
				if(resultInfo != null) {
					long vid = resultInfo.getVideoId();
					int idx = resultInfo.getIdx();
					if(mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(vid, idx, position);
					}
				}
			}
		}
	}
}
