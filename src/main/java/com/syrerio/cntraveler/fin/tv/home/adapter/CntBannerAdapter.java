/*
 * Binds a list of channel content entries to banner rows for a TV home screen, each row showing a
 * remote image and a title. getView builds or reuses a row whose ViewHolder is stored in the
 * view's tag, sizes it from screen-scaled pixel constants, then fills it from the item at that
 * position. Image paths that start with "/" are turned into full URLs by getFormatUrl before
 * loading through GlideUtils. The holder's Glide callback redraws the image once loading reports
 * it is ready.
 */
package com.syrerio.cntraveler.fin.tv.home.adapter;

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
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelContent;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class CntBannerAdapter extends BaseAdapter {
	private final static String TAG = "CntBannerAdapter";
	/**
	 * Each size is a design pixel value times Globals.gScreenScale, truncated by the int cast;
	 * with a scale of 1.5, 933 becomes 1399 and 505 becomes 757.
	 */
	private final static int BANNER_WIDTH = (int)(933*Globals.gScreenScale);
	private final static int BANNER_HEIGHT = (int)(505*Globals.gScreenScale);
	private final static int BANNER_TEXT_HEIGHT = (int)(122*Globals.gScreenScale);
	private final static int TITLE_PADDING = (int)(8*Globals.gScreenScale);
	private final static float TITLE_TEXT_SIZE = 30*Globals.gScreenScale;

    private List<?> mList = null;
	
	/**
	 * One holder is made per inflated row and kept in the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		public String imgUrl;
		public ImageView image;
		public LinearLayout textContainer;
		public TextView title;
		public TextView desc;
		/**
		 * Each holder owns its own callback, so a ready signal invalidates only the ImageView of
		 * the row that started the load.
		 */
		GlideUtils.OnGlideLoadCallback mGlideCallback = new GlideUtils.OnGlideLoadCallback() {
			
			@Override
			public void onSetImageReady(boolean ready) {
				if(ready) {
					if(image != null) {
						Log.d(TAG, "onSetImageReady, image="+image);
						image.invalidate();
					}
				}
			}
		};

		public GlideUtils.OnGlideLoadCallback getGlideCallback(){
			return mGlideCallback;
		}

		/**
		 * True only when a URL has been recorded and it equals the given one; null or empty
		 * recorded URLs always give false.
		 */
		public boolean hasImage(String url) {
			return !TextUtils.isEmpty(imgUrl) && imgUrl.equals(url);
		}
		
		public void update() {
			title.requestLayout();
			image.invalidate();
		}
	}

	public CntBannerAdapter(List<?> list) {
		mList = list;
	}

	/**
	 * Empties the same list object given to the constructor or setList, so the caller's list is
	 * cleared too; the reference is kept and getCount then returns 0.
	 */
	public void onDestroy() {
		if(mList != null) {
			mList.clear();
		}
	}

	public void setList(List<?> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) :  null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is assumed to be a row this adapter built earlier, so its tag
		// holds a ViewHolder.
		RelativeLayout view = (RelativeLayout)convertView;
		ViewHolder holder = null;
		Context context = parent.getContext();
		if(view == null) {
			view = (RelativeLayout)View.inflate(context, R.layout.layout_home_banner_item_tv,null);
			holder = new ViewHolder();
			holder.image = (ImageView)view.findViewById(R.id.banner_image_id);
			
			holder.textContainer = (LinearLayout)view.findViewById(R.id.banner_text_container_id);
			// The container's height from the layout is replaced with the scaled
			// BANNER_TEXT_HEIGHT, reusing the existing RelativeLayout params.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.textContainer.getLayoutParams();
			params.height = BANNER_TEXT_HEIGHT;
			holder.textContainer.setLayoutParams(params);
			
			holder.title = (TextView)view.findViewById(R.id.banner_title_id);
			holder.title.setPadding(TITLE_PADDING, TITLE_PADDING, TITLE_PADDING, TITLE_PADDING);
			// Pixel units are used because TITLE_TEXT_SIZE is already scaled; a scaled-pixel unit
			// would scale it a second time.
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
			
			holder.desc = (TextView)view.findViewById(R.id.banner_desc_id);
			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();			
		}

		JsonChannelContent item = (JsonChannelContent)getItem(position);
		if(item != null) {
			String title = item.getName();
			String imgUrl = item.getImg();
			// Null or empty image values come back as null, so the load below is skipped for them.
			imgUrl = getFormatUrl(imgUrl);
			if(!TextUtils.isEmpty(title)) {
				holder.title.setText(title);
			}
			if(!TextUtils.isEmpty(imgUrl)) {
				GlideUtils.setImageViewUrlCallback(context, holder.image, imgUrl, holder.getGlideCallback());
				// The URL is recorded after the load call so hasImage can tell which image this
				// row last requested.
				holder.imgUrl = imgUrl;
				Log.d(TAG, "getView: position="+position+", name="+title+", img="+imgUrl);
			}
			view.setTag(holder);
		}
		return view;
	}

	/**
	 * Leaves absolute URLs as they are and prefixes paths with Globals.gVogueResUrl; for example
	 * "/pic/a.jpg" becomes gVogueResUrl + "/pic/a.jpg", while null or "" gives null.
	 */
	private String getFormatUrl(String strUrl) {
		String imgUrl = null;
		if(!TextUtils.isEmpty(strUrl)){
			Log.d(TAG, "getFormatUrl: strUrl="+strUrl);
			if(strUrl.startsWith("/")) {
				imgUrl = Globals.gVogueResUrl + strUrl;
			}else {
				imgUrl = strUrl;
			}
		}
		return imgUrl;
	}
}
