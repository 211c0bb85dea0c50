/*
 * Shows a pause-time ad as an overlay inside an inflated container, either as a web page in a
 * WebView or as an image loaded through Glide. Construction inflates the layout and sets up the
 * WebView; showAdv takes the first ad of a list, sends display statistics, updates the play
 * record, keeps the AdInfo as the view tag and picks web or image mode. forceStop, also run by the
 * close button, reports how long that tagged ad was up, blanks the page and hides the view. Links
 * tapped in the page are handed to ADTools rather than loaded in place.
 */
package com.syrerio.cntraveler.fin.tv.adv.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.adv.ADTools;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvRecorder;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvStat;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfo;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.Globals;

public class PauseAdvLayoutTv extends RelativeLayout
{
	// 在没有全屏播放的情况下的数值
	private static final int CONTAINER_WIDTH = (int)(453.06 * Globals.gScreenScale);
	private static final int CONTAINER_HEIGHT = (int)(303.48 * Globals.gScreenScale);
	
	// 在全屏播放的情况下的数值
	private static final int CONTAINER_WIDTH_FULLSCREEN = (int)(839 * Globals.gScreenScale);
	private static final int CONTAINER_HEIGHT_FULLSCREEN = (int)(562 * Globals.gScreenScale);

	private RelativeLayout mContainer = null;
	private ImageView mPauseImage = null;
	
	private ImageView mCloseButton = null;
	private ImageView mPayButton = null;
	
	private WebView mWebView = null;
	
	private OnPauseAdvListener mOnPauseAdvListener = null;
	
	private SyrerioPlayerView mTvPlayer = null;
	private JsonParseRepository mRepository = null;
	
	/**
	 * Video index and id are only passed on to the display statistic in showAdv.
	 */
	private int mVideoIdx = 0;
	/**
	 * Ad id of the latest shown ad, used when routing tapped links.
	 */
	private int mAdId = 0;
	
	private long mVideoId = 0;
	
	private boolean mIsFullScreen = true;
	
	/**
	 * Shared by the pause image and the close button, but only the close button's id leads to any
	 * action.
	 */
	private OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if (v.getId() == R.id.pause_adv_close_id)// close
			{
				// Stopping first means the completion report is sent before the listener hears
				// about the close.
				forceStop();
				
				if (mOnPauseAdvListener != null)
					mOnPauseAdvListener.onColse();
			}
		}
	};
	
	private WebViewClient mWebViewClient = new WebViewClient()
	{
		// Every navigation inside the page goes to ADTools with the current ad id; returning true
		// stops the WebView from loading the link itself.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			ADTools.goToSyreRio(mAdId, url, view.getContext());

			return true;
		}
		
        @Override
        public void onPageFinished (WebView view, String url)
        {
            super.onPageFinished(view, url);
        }
	};
	
	public PauseAdvLayoutTv(Context context)
	{
		super(context);
		
		initLayoutView();
	}

	public PauseAdvLayoutTv(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initLayoutView();
	}

	public PauseAdvLayoutTv(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		initLayoutView();
	}
	
	/**
	 * Drops references and destroys the web view. showAdv and forceStop tolerate the nulls, but updateLayout does not.
	 */
	public void onDestroy()
	{
		if (mContainer != null)
		{
			mContainer.removeAllViews();
			mContainer = null;
		}
		
		if (mPauseImage != null)
		{
			mPauseImage.setImageDrawable(null);
			mPauseImage = null;
		}
		
		if (mCloseButton != null)
		{
			mCloseButton.setBackgroundResource(0);
			mCloseButton = null;
		}
		
		if (mPayButton != null)
		{
			mPayButton.setBackgroundResource(0);
			mPayButton = null;
		}
		
		if(mWebView != null)
		{
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
		
		mOnPauseAdvListener = null;
		mTvPlayer = null;
	}
	
	public void setRepository(JsonParseRepository repository)
	{
		mRepository = repository;
	}
	
	public void setFullScreen(boolean isFullscreen)
	{
		// Layout is resized before the flag is stored.
		updateLayout(isFullscreen);
		
		mIsFullScreen = isFullscreen;
	}
	
	/**
	 * Until this is first called the container keeps the MATCH_PARENT size set in initLayoutView;
	 * afterwards it holds one of the two scaled presets.
	 */
	public void updateLayout(boolean isFullScreen)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mContainer.getLayoutParams();
		
		if (isFullScreen)
		{
			layoutParams.width = CONTAINER_WIDTH_FULLSCREEN;
			layoutParams.height = CONTAINER_HEIGHT_FULLSCREEN;
		}
		else
		{
			layoutParams.width = CONTAINER_WIDTH;
			layoutParams.height = CONTAINER_HEIGHT;
		}
		
		mContainer.setLayoutParams(layoutParams);
	}
	
	public void setOnPauseAdvListener(OnPauseAdvListener listener)
	{
		mOnPauseAdvListener = listener;
	}
	
	public void setVideoInfo(long videoId, int videoIdx)
	{
		mVideoId = videoId;
		mVideoIdx = videoIdx;
	}
	
	public void setTvPlayer(SyrerioPlayerView tvPlayer)
	{
		mTvPlayer = tvPlayer;
	}
	
	/**
	 * data must be an AdInfoList or null, since any other type fails the cast; only the first
	 * entry is used.
	 */
	public void showAdv(Object data, long videoId, int videoIdx)
	{
		AdInfoList adList = (AdInfoList)data;
		if (adList == null || adList.getAdList().size() <= 0)
			return;
		
		AdInfo adInfo = adList.getAdList().get(0);
		if (adInfo == null)
			return;
		
		mVideoId = videoId;
		mVideoIdx = videoIdx;

		mAdId = adInfo.getAdId();
		
		// Flag and start time are stored on the AdInfo so reportAdvComplete can compute the
		// display time later.
		adInfo.setStatFlag(SyrerioAdvStat.getAdFlag(mAdId));
		adInfo.setStatStartTime(System.currentTimeMillis());
		
		// A second showAdv without a forceStop in between replaces this tag, so no completion is
		// reported for the earlier ad.
		setTag(adInfo);
		
		int playTimes = adInfo.getPlayTimes();
		adInfo.getWebViewUrl();
		
		// Statistics and the play record are sent before the url checks, so an ad with neither a
		// page nor an image is still counted.
		SyrerioAdvStat.AdvDisplayStat(28, mAdId, mVideoId, mVideoIdx, 0, adInfo.getStatFlag());// 上传播放统计
		SyrerioAdvRecorder.getInstance(getContext()).updateAdvRecord(mAdId, playTimes);
		
		String url = adInfo.getWebViewUrl();
		String imgUrl = adInfo.getImgUrl();
		
		// A page url wins over an image; page mode shows at once, while image mode becomes visible
		// only if the player reports being paused.
		if (!TextUtils.isEmpty(url))
		{
			if (mWebView != null)
			{
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadUrl(url);
			}
			
			if (mPauseImage != null)
				mPauseImage.setVisibility(View.GONE);
			
			setVisibility(View.VISIBLE);
		}
		else if (!TextUtils.isEmpty(imgUrl))
		{
			if (mPauseImage != null)
			{
				mPauseImage.setVisibility(View.VISIBLE);
				GlideUtils.setImageViewUrl(mPauseImage.getContext(), mPauseImage, imgUrl);
			}
			
			if (mWebView != null)
				mWebView.setVisibility(View.GONE);
			
			if (isPlayerPaused())
				setVisibility(View.VISIBLE);
		}
	}
	
	public void forceStop()
	{
		// Reported before hiding. This does nothing if no ad has been shown since the last report,
		// because the tag is null then.
		reportAdvComplete();
		
		// Loading a blank page ends the ad page but keeps the WebView for the next showAdv.
		if (mWebView != null)
        	mWebView.loadUrl("about:blank");
		
		setVisibility(View.GONE);
	}
	
	private void initLayoutView()
	{
		// Inflated without a parent and then added with MATCH_PARENT parameters, so the container
		// fills this layout until resized.
		mContainer = (RelativeLayout)View.inflate(getContext(), R.layout.layout_vogue_pause_adv_tv, null);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mContainer.setLayoutParams(layoutParams);
		addView(mContainer, layoutParams);
		
		mPauseImage = (ImageView)mContainer.findViewById(R.id.pause_adv_image_id);
		mPauseImage.setOnClickListener(mOnClickListener);
		mCloseButton = (ImageView)mContainer.findViewById(R.id.pause_adv_close_id);
		mCloseButton.setOnClickListener(mOnClickListener);
		
		mWebView = (WebView)mContainer.findViewById(R.id.pause_adv_webview_id);
		mWebView.setWebChromeClient(new WebChromeClient());
		WebSettings settings = mWebView.getSettings();
		// Caching is off and the cache and history are cleared, so each showAdv loads the page
		// fresh.
		settings.setAppCacheEnabled(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.setWebViewClient(mWebViewClient);
		
		isCurrentFullscreen();
	}
	
	private boolean isPlayerPaused()
	{
    	// With no player set, the player counts as not paused, so image ads stay hidden.
    	return mTvPlayer != null ? mTvPlayer.isPaused() : false;
	}
	
	private boolean isCurrentFullscreen()
	{
    	// Landscape orientation is treated as full screen.
    	return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void reportAdvComplete()
	{
		AdInfo adInfo = (AdInfo)getTag();
		if (adInfo == null)
			return;
		// Reported once: a later stop finds no tag.
		setTag(null);
		
		// Time from showAdv to stop; a start at 10000 ms and a stop at 25000 ms report 15000.
		long elapsedTime = System.currentTimeMillis() - adInfo.getStatStartTime();
		adInfo.getAdId();
		SyrerioAdvStat.reportAdvComplete(adInfo.getStatFlag(), elapsedTime);
	}
	
	/**
	 * Called after the close button has stopped and hidden the ad.
	 */
	public interface OnPauseAdvListener
	{
		public void onColse();
	}
	
}
