/*
 * Shows a TV screen of the user's favorites in two tabs, videos and albums, each backed by its own
 * cached list loaded from a favorites URL when the fragment initializes its data. Focusing a tab
 * label makes it the current type, swaps the grid's list through setFavoritesList and reveals the
 * clear-all label, while clicking a focused tab label asks whether to clear that tab. Picking a
 * grid item stores its position, video id and index, then the inherited play-mode selector leads
 * to startPlayer, startDetails or onPlayModeCancel, which all read those stored fields. A
 * confirmed clear sends a request whose result empties the cached list of the tab recorded when
 * the request was made.
 */
package com.syrerio.cntraveler.fin.tv.favorities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetMediaFavorites;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonSetCollect;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasMediaFavorites;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonCollectResult;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonMediaFavorites;
import com.syrerio.cntraveler.fin.tv.favorities.adapter.MediaFavoritesListAdapter;
import com.syrerio.cntraveler.fin.tv.favorities.adapter.MediaFavoritesListAdapter.OnItemClickListener;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.utils.TvDialogUtils;
import com.syrerio.cntraveler.fin.tv.widget.CntGridScrollView;
import com.syrerio.cntraveler.fin.tv.widget.CntGridScrollView.OnFocusLostListener;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.DialogUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * getInstance hands out one shared instance, so the cached lists and selection fields outlive a
 * destroyed view; onDestroyView drops only the view references and resets the tab to videos.
 */
public class VideoFavoritesFragment extends TvBaseFragment {
	private static final String TAG = "VideoFavoritesFragment";
	
	/**
	 * Tab type codes, also used as image levels for the mask and empty views and passed to the URL
	 * builders and statistics calls.
	 */
	private static final int FAVORITES_VIDEO	= 1;
	private static final int FAVORITES_ALBUM	= 2;
	
	/**
	 * Design sizes are scaled once, when the class is initialized, by the global screen scale and
	 * truncated by the int cast; with a scale of 1.5 the selector is 330 * 1.5 = 495 px wide and
	 * the video tab label gets 495 / 2 = 247 px.
	 */
	private static final int SELECTOR_WIDTH = (int)(330 * Globals.gScreenScale);
	private static final int SELECTOR_HEIGHT = (int)(72 * Globals.gScreenScale);
	private static final int SELECTOR_LEFT_MARGIN = (int)(625 * Globals.gScreenScale);
	private static final int SELECTOR_TOP_MARGIN = (int)(25 * Globals.gScreenScale);
	
	private static final int CLEARALL_WIDTH	= (int)(207 * Globals.gScreenScale);
	private static final int CLEARALL_HEIGHT = (int)(45 * Globals.gScreenScale);
	private static final int CLEARALL_RIGHT_MARGIN = (int)(60 * Globals.gScreenScale);
	private static final int CLEARALL_TOP_MARGIN = (int)(37 * Globals.gScreenScale);
	
	private static final int GRID_HORIZONTAL_MARGIN	= (int)(77 * Globals.gScreenScale);
	private static final int GRID_TOP_MARGIN = (int)(102 * Globals.gScreenScale);
	private static final int GRID_BOTTOM_MARGIN	= (int)(28 * Globals.gScreenScale);
	private static final int GRID_HORIZONTAL_PADDING = (int)(33 * Globals.gScreenScale);
	private static final int GRID_VERTICAL_PADDING = (int)(37 * Globals.gScreenScale);
	
	private static final int EMPTY_WIDTH = (int)(329 * Globals.gScreenScale);
	private static final int EMPTY_HEIGHT = (int)(243 * Globals.gScreenScale);
	private static final int EMPTY_LEFT_MARGIN = (int)(597 * Globals.gScreenScale);
	private static final int EMPTY_TOP_MARGIN = (int)(277 * Globals.gScreenScale);
	
	private static final float TAB_TEXT_SIZE = 36 * Globals.gScreenScale;
	private static final float CLEARALL_TEXT_SIZE = 28 * Globals.gScreenScale;
	
	private ImageView mTabMaskView = null;
	private ImageView mEmptyView = null;
	private TextView mVideoTabButton = null;
	private TextView mAlbumTabButton = null;
	private TextView mClearAllButton = null;
	private CntGridScrollView mFavoritesGridView = null;
	private MediaFavoritesListAdapter mFavoritesListAdapter = null;
	
	private List<JsonMediaFavorites> mVideoFavoritesList = null;
	private List<JsonMediaFavorites> mAlbumFavoritesList = null;
	
	/**
	 * mFavoritesType is the tab whose list the grid shows; mClearType remembers which tab a
	 * pending clear was sent for, since focus can move before the result arrives.
	 */
	private int mFavoritesType = FAVORITES_VIDEO;
	private int mClearType = FAVORITES_VIDEO;
	
	/*current selected info*/
	private long mVideoId = 0;
	private int mVideoIdx = 0;
	/**
	 * Stays -1 until an item is chosen, and is kept after a cancel so the grid can refocus that
	 * item.
	 */
	private int mPosition = -1;
	
	private static VideoFavoritesFragment mInstance = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static VideoFavoritesFragment getInstance() {
		if(mInstance == null) {
			mInstance = new VideoFavoritesFragment();
		}
		return mInstance;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		Log.d(TAG, "onDestroyView");

		// Back to videos so the next view starts on the video tab, as on first creation.
		mFavoritesType = FAVORITES_VIDEO;
		
		// Adapter and grid are released and nulled so the next setFavoritesList builds a fresh
		// adapter and attaches it to the new grid instead of updating one bound to the old view.
		if(mFavoritesListAdapter != null) {
			mFavoritesListAdapter.onDestroy();
			mFavoritesListAdapter = null;
		}
		if(mFavoritesGridView != null) {
			mFavoritesGridView.onDestroy();
			mFavoritesGridView = null;
		}
		
		mTabMaskView = null;
		mEmptyView = null;
		mVideoTabButton = null;
		mAlbumTabButton = null;
		mClearAllButton = null;
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout rootView = (RelativeLayout)inflater.inflate(R.layout.fragment_video_favorites_tv, null);
		
		initViewContainer(rootView);
		
		return rootView;
	}

	@Override
	protected void initData() {
		// Both lists are requested up front so a tab switch can show a cached list at once; only
		// the result matching mFavoritesType reaches the grid, the other is just stored.
		getFavorites(FAVORITES_VIDEO);
		getFavorites(FAVORITES_ALBUM);
	}
	
	/**
	 * Applies scaled sizes and margins and wires the listeners; each view's params are cast to
	 * RelativeLayout params, so these views must be direct children of a RelativeLayout.
	 */
	private void initViewContainer(ViewGroup container) {
		if(container != null) {
			RelativeLayout selectorContainer = (RelativeLayout)container.findViewById(R.id.selector_container_id);
			LayoutParams layout = (LayoutParams)selectorContainer.getLayoutParams();
			layout.width = SELECTOR_WIDTH;
			layout.height = SELECTOR_HEIGHT;
			layout.leftMargin = SELECTOR_LEFT_MARGIN;
			layout.topMargin = SELECTOR_TOP_MARGIN;
			selectorContainer.setLayoutParams(layout);
			
			mTabMaskView = (ImageView)container.findViewById(R.id.selector_mask_id);
			
			mVideoTabButton = (TextView)container.findViewById(R.id.video_tab_label_id);
			LayoutParams layoutVideo = (LayoutParams)mVideoTabButton.getLayoutParams();
			layoutVideo.width = SELECTOR_WIDTH / 2;
			mVideoTabButton.setLayoutParams(layoutVideo);
			mVideoTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TAB_TEXT_SIZE);
			// Focus, not a click, switches tabs: landing on a label logs statistics, shows its
			// list and reveals the clear-all label, which hides again whenever the label loses
			// focus.
			mVideoTabButton.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						CntStatistics.clickFavoriteTag(FAVORITES_VIDEO);
						CntStatistics.openFavoriteTag(FAVORITES_VIDEO);
						switchToVideoTab();
						if(mClearAllButton != null) {
							mClearAllButton.setVisibility(View.VISIBLE);
						}
					} else {
						if(mClearAllButton != null) {
							mClearAllButton.setVisibility(View.GONE);
						}
					}
				}
			});
			// Pressing the focused tab label opens the clear dialog for the current tab; the
			// clear-all label itself gets no click listener here.
			mVideoTabButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClearAllButton();
				}
			});
			
			mAlbumTabButton = (TextView)container.findViewById(R.id.album_tab_label_id);
			mAlbumTabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TAB_TEXT_SIZE);
			mAlbumTabButton.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						CntStatistics.clickFavoriteTag(FAVORITES_ALBUM);
						CntStatistics.openFavoriteTag(FAVORITES_ALBUM);
						switchToAlbumTab();
						if(mClearAllButton != null) {
							mClearAllButton.setVisibility(View.VISIBLE);
						}
					} else {
						if(mClearAllButton != null) {
							mClearAllButton.setVisibility(View.GONE);
						}
					}
				}
			});
			mAlbumTabButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClearAllButton();
				}
			});
			
			mClearAllButton = (TextView)container.findViewById(R.id.video_clear_all_id);
			LayoutParams layoutClear = (LayoutParams)mClearAllButton.getLayoutParams();
			layoutClear.rightMargin = CLEARALL_RIGHT_MARGIN;
			layoutClear.topMargin = CLEARALL_TOP_MARGIN;
			mClearAllButton.setLayoutParams(layoutClear);
			mClearAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, CLEARALL_TEXT_SIZE);
			
			mFavoritesGridView = (CntGridScrollView)container.findViewById(R.id.video_favorites_grid_id);
			LayoutParams layoutGrid = (LayoutParams)mFavoritesGridView.getLayoutParams();
			layoutGrid.leftMargin = GRID_HORIZONTAL_MARGIN;
			layoutGrid.rightMargin = GRID_HORIZONTAL_MARGIN;
			layoutGrid.topMargin = GRID_TOP_MARGIN;
			layoutGrid.bottomMargin = GRID_BOTTOM_MARGIN;
			mFavoritesGridView.setLayoutParams(layoutGrid);
			mFavoritesGridView.setColumnCount(4);
			mFavoritesGridView.setGridItemMargin(GRID_HORIZONTAL_PADDING, GRID_VERTICAL_PADDING);
			// When focus leaves the grid, value 0 calls the inherited setTagViewFocus and value 1
			// returns focus to the current tab's label; any other value is ignored.
			mFavoritesGridView.setOnFocusLostListener(new OnFocusLostListener() {
				@Override
				public void onFocusLost(int which) {
					if(which == 0) {
						setTagViewFocus();
					} else if(which == 1) {
						onTagGainFocus();
					}
				}
			});
			
			mEmptyView	= (ImageView)container.findViewById(R.id.video_favorites_empty_id);
			LayoutParams layoutEmpty = (LayoutParams)mEmptyView.getLayoutParams();
			layoutEmpty.width = EMPTY_WIDTH;
			layoutEmpty.height = EMPTY_HEIGHT;
			layoutEmpty.leftMargin = EMPTY_LEFT_MARGIN;
			layoutEmpty.topMargin = EMPTY_TOP_MARGIN;
			mEmptyView.setLayoutParams(layoutEmpty);
		}
	}
	
	@Override
	protected void showPlayModeSelector(final int position, final long vid, final int vidx) {
		mPosition = position;
		mVideoId = vid;
		mVideoIdx = vidx;
		Log.d(TAG, "showPlayModeSelector: mPosition=" + mPosition + ", mVideoId=" + mVideoId + ", mVideoIdx=" + mVideoIdx);
		super.showPlayModeSelector(position, vid, vidx);
	}
	
	/**
	 * Swaps the grid for the empty image; does nothing once either view has been nulled by
	 * onDestroyView.
	 */
	private void showEmptyView(boolean isEmpty) {
		if(mFavoritesGridView != null && mEmptyView != null) {
			if(isEmpty) {
				mFavoritesGridView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mFavoritesGridView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}
	
	private void onTagGainFocus() {
		// Focus goes to the label of the tab already shown, so its focus listener finds the type
		// unchanged, skips the list swap and only logs statistics and shows clear-all.
		if(mFavoritesType == FAVORITES_VIDEO) {
			if(mVideoTabButton != null) {
				mVideoTabButton.requestFocus();
			}
		} else if(mFavoritesType == FAVORITES_ALBUM) {
			if(mAlbumTabButton != null) {
				mAlbumTabButton.requestFocus();
			}
		}
	}
	
	private void switchToVideoTab() {
		// The guard ignores repeat focus on the same tab; the type code doubles as image level, so
		// the empty and mask images follow the tab.
		if(mFavoritesType != FAVORITES_VIDEO) {
			mFavoritesType = FAVORITES_VIDEO;
			mFragmentTag = FAVORITES_VIDEO;
			if(mEmptyView != null) {
				mEmptyView.setImageLevel(mFavoritesType);
			}
			if(mTabMaskView != null) {
				mTabMaskView.setImageLevel(mFavoritesType);
			}
			
			setFavoritesList(FAVORITES_VIDEO, mVideoFavoritesList);
		}
	}
	
	private void switchToAlbumTab() {
		if(mFavoritesType != FAVORITES_ALBUM) {
			mFavoritesType = FAVORITES_ALBUM;
			mFragmentTag = FAVORITES_ALBUM;
			if(mEmptyView != null) {
				mEmptyView.setImageLevel(mFavoritesType);
			}
			if(mTabMaskView != null) {
				mTabMaskView.setImageLevel(mFavoritesType);
			}
			setFavoritesList(FAVORITES_ALBUM, mAlbumFavoritesList);
		}
	}
	
	/**
	 * Any type other than the album code is treated as video, and the handler name passed along
	 * must match the private result method for that type. Nothing is requested if the URL is empty
	 * or no repository is set.
	 */
	private void getFavorites(int favoritesType) {
		String url = CNTInterfaceInfo.getMediaFavoritesUrl(favoritesType);
		String method = favoritesType == FAVORITES_ALBUM ? "onAlbumFavoritesResult" : "onVideoFavoritesResult";
		
		if(mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
			mJsonParseRepository.loadData(url, method, this, CntUtils.getTokenHeader(), JsonGetMediaFavorites.class);
		}
	}
	
	private void onVideoFavoritesResult(JsonGetMediaFavorites result) {
		// Resetting first means a null result or missing data leaves the list null, which
		// setFavoritesList shows as the empty view.
		mVideoFavoritesList = null;
		
		if(result != null) {
			JsonDatasMediaFavorites devices = result.getDatas();
			if(devices != null) {
				mVideoFavoritesList = devices.getList();
			}
		}
		
		setFavoritesList(FAVORITES_VIDEO, mVideoFavoritesList);
	}
	
	private void onAlbumFavoritesResult(JsonGetMediaFavorites result) {
		mAlbumFavoritesList = null;
		
		if(result != null) {
			JsonDatasMediaFavorites devices = result.getDatas();
			if(devices != null) {
				mAlbumFavoritesList = devices.getList();
			}
		}
		
		setFavoritesList(FAVORITES_ALBUM, mAlbumFavoritesList);
	}
	
	/**
	 * Acts only when type is the current tab; otherwise the list is just cached and is shown later
	 * by switchToVideoTab or switchToAlbumTab. The first accepted call creates the adapter and
	 * attaches it to the grid, later calls pass it the new list.
	 */
	private void setFavoritesList(int type, List<JsonMediaFavorites> list) {
		if(type == mFavoritesType) {
			Log.d(TAG, "setFavoritesList: mFavoritesType=" + mFavoritesType);
			if(mFavoritesListAdapter == null) {
				mFavoritesListAdapter = new MediaFavoritesListAdapter(list, type);
				mFavoritesListAdapter.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int position, long videoId, int videoIdx) {
						int index = videoIdx;
						if (mFavoritesType == FAVORITES_ALBUM) { // albums always open at the first episode
							index = 1;
						}
						Log.d(TAG, "onItemClick: position=" + position + ", videoId=" + videoId + ", videoIdx=" + index);
						showPlayModeSelector(position, videoId, index);
					}
				});
				if(mFavoritesGridView != null) {
					mFavoritesGridView.setAdapter(mFavoritesListAdapter);
				}
			} else {
				mFavoritesListAdapter.setList(list, type);
			}
			
			// Null and empty lists both show the empty image, for example after a successful clear
			// sets the list to null.
			if(list == null || list.size() <= 0) {
				showEmptyView(true);
			} else {
				showEmptyView(false);
			}
		}
	}
	
	/**
	 * Copies description, image, index, id and name of each non-null video favorite into an
	 * episode for the player; on the album tab, or before video results arrive, it returns null.
	 */
	private ArrayList<JsonEpisodeList> getPlayerEpisodeList() {
		List<JsonMediaFavorites> favoritesList = null;
		ArrayList<JsonEpisodeList> episodes = null;
		
		if(mFavoritesType == FAVORITES_VIDEO) {
			favoritesList = mVideoFavoritesList;
		} else if(mFavoritesType == FAVORITES_ALBUM) {
			favoritesList = null;
		}
		
		if(favoritesList != null) {
			int size = favoritesList.size();
			episodes = new ArrayList<JsonEpisodeList>();
			for(int index = 0; index < size; index++) {
				JsonMediaFavorites favorites = favoritesList.get(index);
				if(favorites != null) {
					JsonEpisodeList episode = new JsonEpisodeList();
					episode.setDesc(favorites.getDescription());
					episode.setImg(favorites.getImg());
					episode.setIdx(favorites.getIdx());
					episode.setVideoId(favorites.getVideoId());
					episode.setName(favorites.getVideoName());
					episodes.add(episode);
				}
			}
		}
		
		return episodes;
	}
	
	@Override
	protected void startPlayer() {
		Log.d(TAG, "startPlayer: mVideoId=" + mVideoId + ", mVideoIdx=" + mVideoIdx + ", mPosition=" + mPosition);
		if(mFavoritesGridView != null) {
			// Focus is put back on the chosen grid item before leaving, so it is there when the
			// user returns.
			mFavoritesGridView.resumeFocus(mPosition);
		}
		// The action name ends with the device type; the episode list is attached only on the
		// video tab, so album playback gets just id, index and position.
		Intent intent = new Intent("com.syrerio.cnt.fin.intent.action.player." + Globals.gDeviceType);
		intent.putExtra("vid", mVideoId);
		intent.putExtra("vidx", mVideoIdx);
		intent.putExtra("position", mPosition);
		if(mFavoritesType == FAVORITES_VIDEO) {
			intent.putParcelableArrayListExtra("videoList", getPlayerEpisodeList());
		}
		getActivity().startActivity(intent);
	}
	
	@Override
	protected void startDetails() {
        // mFragmentTag holds the last tab type set by the switch methods, so the statistics record
        // which tab the item came from.
        CntStatistics.clickFavoriteDetailsInfo(mVideoId, mVideoIdx, mFragmentTag);

		if(mFavoritesGridView != null) {
			mFavoritesGridView.resumeFocus(mPosition);
		}
		Intent intent = new Intent("com.syrerio.cnt.fin.intent.action.details." + Globals.gDeviceType);
		intent.putExtra("vid", mVideoId);
		intent.putExtra("vidx", mVideoIdx);
		getActivity().startActivity(intent);
	}
	
	@Override
	protected void onPlayModeCancel() {
		super.onPlayModeCancel();
		Log.d(TAG, "onPlayModeCancel: mVideoId=" + mVideoId + ", mVideoIdx=" + mVideoIdx + ", mPosition=" + mPosition);
		// Id and index are cleared but mPosition is kept, so the grid can refocus the item the
		// selector was opened from.
		mVideoId = 0;
		mVideoIdx = 0;
		if(mFavoritesGridView != null) {
			mFavoritesGridView.resumeFocus(mPosition);
		}
	}
	
	/**
	 * Picks the confirmation text for the current tab; only the positive button starts a clear,
	 * the negative one does nothing.
	 */
	private void onClearAllButton() {
		int resID = R.string.string_clear_favorite_videos;
		if(mFavoritesType == FAVORITES_ALBUM) {
			resID = R.string.string_clear_favorite_albums;
		}
		TvDialogUtils.showTvDeleteDialog(getActivity(), resID, new DialogUtils.OnDialogListener() {
			@Override
			public void onPositiveListener() {
				clearFavorites();
			}
			
			@Override
			public void onNegativeListener() {
			}
		});
	}
	
	private void clearFavorites() {
		// Any type other than album maps to video; storing it in mClearType lets the result clear
		// the right list even if the tab changes while the request is pending.
		int type = mFavoritesType == FAVORITES_ALBUM ? FAVORITES_ALBUM : FAVORITES_VIDEO;
		mClearType = type;
		String url = CNTInterfaceInfo.getClearCollectVideoUrl(type);
		if(!TextUtils.isEmpty(url) && mJsonParseRepository != null) {
			mJsonParseRepository.loadDataWithoutCache(url, "onClearFavoritesResult", this, CntUtils.getTokenHeader(), JsonSetCollect.class);
		}
	}
	
	private void onClearFavoritesResult(JsonSetCollect result) {
		// code starts at 0, so a null result or missing data counts as failure and both cached
		// lists stay unchanged.
		int code = 0;
		if(result != null) {
			JsonCollectResult info = result.getDatas();
			if(info != null) {
				code = info.getCode();
			}
		}
		
		// Only code 1 clears; setFavoritesList then shows the empty view only if the cleared tab
		// is still the one on screen.
		if(code == 1) {
			// The list for the tab current when the clear was requested is the one cleared.
			if(mClearType == FAVORITES_ALBUM) {
				mAlbumFavoritesList = null;
				setFavoritesList(FAVORITES_ALBUM, mAlbumFavoritesList);
			} else if(mClearType == FAVORITES_VIDEO) {
				mVideoFavoritesList = null;
				setFavoritesList(FAVORITES_VIDEO, mVideoFavoritesList);
			}
		}
	}
}
