/*
 * Keeps one shared manager that lays a TV ad overlay over a player view and passes the base
 * manager's ad calls to its pre-roll, pause and corner layouts. A caller gets the manager from
 * getInstance, calls initAdvLayout(SyrerioPlayerView) to inflate the overlay and wire listeners,
 * and then drives show, pause, resume and config calls. destroyAdvLayout then tears the views down
 * and clears the singleton. The video id and index, the repository and both listeners belong to
 * the base class and are only read here.
 */
package com.syrerio.cntraveler.fin.tv.adv;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvManager;
import com.syrerio.cntraveler.fin.common.adv.bean.AdConfigure;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.fin.tv.adv.widget.CornerAdvLayoutTv;
import com.syrerio.cntraveler.fin.tv.adv.widget.PauseAdvLayoutTv;
import com.syrerio.cntraveler.fin.tv.adv.widget.PreAdvLayoutTv;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;

/**
 * Owns the TV pre-roll, pause and corner ad views and forwards the base manager's calls to them.
 * Every forward is null-guarded, so before initAdvLayout(SyrerioPlayerView) or after
 * destroyAdvLayout() these calls do nothing.
 */
public class VogueAdvManagerTv extends SyrerioAdvManager {
	private final static String TAG = "VogueAdvManagerTv";

	/**
	 * Created lazily by getInstance and cleared by destroyAdvLayout, so the next getInstance after
	 * a destroy builds a new manager that has no layouts.
	 */
	private static VogueAdvManagerTv mInstance = null;

	/**
	 * Overlay root inflated in initAdvLayout; it is null before that call and after
	 * destroyAdvLayout.
	 */
	private RelativeLayout mAdvContainer = null;

	/**
	 * Found inside mAdvContainer by id; while a field is null, the forwards that use it do
	 * nothing.
	 */
	private PreAdvLayoutTv mPreAdvLayout = null;
	private PauseAdvLayoutTv mPauseAdvLayout = null;
	private CornerAdvLayoutTv mCornerAdvLayout = null;

	public static VogueAdvManagerTv getInstance() {
		if (null == mInstance) {
			mInstance = new VogueAdvManagerTv();
		}
		return mInstance;
	}

	VogueAdvManagerTv() {
	}

	/**
	 * Sends the flag to each existing layout's setFullScreen, whereas updateLayout sends it to
	 * each layout's updateLayout.
	 */
	public void setScreenMode(boolean isFullScreen) {
		if (mPreAdvLayout != null) {
			mPreAdvLayout.setFullScreen(isFullScreen);
		}

		if (mPauseAdvLayout != null) {
			mPauseAdvLayout.setFullScreen(isFullScreen);
		}

		if (mCornerAdvLayout != null) {
			mCornerAdvLayout.setFullScreen(isFullScreen);
		}
	}

	/**
	 * Empty; the layouts are built only by the SyrerioPlayerView overload.
	 */
	@Override
	public void initAdvLayout(Object data) {
	}

	@Override
	public void updateLayout(boolean isFullScreen) {
		if (mPreAdvLayout != null) {
			mPreAdvLayout.updateLayout(isFullScreen);
		}

		if (mPauseAdvLayout != null) {
			mPauseAdvLayout.updateLayout(isFullScreen);
		}

		if (mCornerAdvLayout != null) {
			mCornerAdvLayout.updateLayout(isFullScreen);
		}
	}

	@Override
	protected void showPreAdv(Object data) {
		Log.d(TAG, "showPreAdv...");
		// With no pre-roll layout, completion is reported at once, so the listener still gets
		// onPreAdvCompletion even though no ad can be shown.
		if (mPreAdvLayout != null) {
			mPreAdvLayout.showAdv(data, mVideoId, mVideoIdx);
		} else {
			if (null != mOnSyrerioAdvListener) {
				mOnSyrerioAdvListener.onPreAdvCompletion();
			}
		}
	}

	@Override
	protected void showPauseAdv(Object data) {
		if (mPauseAdvLayout != null) {
			mPauseAdvLayout.showAdv(data, mVideoId, mVideoIdx);
		}
	}

	/**
	 * Empty; corner content reaches the corner layout through setConerAdvConfig instead.
	 */
	@Override
	protected void showCornerAdv(Object data) {
	}

	@Override
	public void cornerAdvShowWebView(int id, String url, boolean fullscreen) {
		if (mCornerAdvLayout != null) {
			mCornerAdvLayout.showWebView(id, url, fullscreen);
		}
	}

	@Override
	public boolean isCornerAdv(int id) {
		// Returns false while no corner layout exists; otherwise it asks the layout whether id is
		// its current ad.
		if (mCornerAdvLayout != null) {
			return mCornerAdvLayout.isCurrentAdId(id);
		}
		return false;
	}

	/**
	 * isUser is ignored, so pauses from the user and from other sources are treated the same way.
	 */
	@Override
	public void preAdvPause(boolean isUser) {
		if (mPreAdvLayout != null) {
			mPreAdvLayout.pause();
		}
	}

	@Override
	public void preAdvResume(boolean isUser) {
		if (mPreAdvLayout != null) {
			mPreAdvLayout.resume();
		}
	}

	@Override
	public void resetPreAdv() {
		if (mPreAdvLayout != null) {
			mPreAdvLayout.reset();
		}
	}

	@Override
	protected void setConerAdvConfig(Object config) {
		if (mCornerAdvLayout != null) {
			mCornerAdvLayout.setConfigure(config, mVideoId, mVideoIdx);
		}
	}

	public void initAdvLayout(final SyrerioPlayerView syrerioPlayerView) {
		if (syrerioPlayerView != null) {
			// Precondition: the player's parent must be a RelativeLayout, or this cast throws
			// ClassCastException.
			RelativeLayout playerParentLayout = (RelativeLayout) syrerioPlayerView.getParent();
			Log.d(TAG, "initAdvLayout: parent=" + playerParentLayout);
			if (playerParentLayout != null) {
				// Inflated with a null root, then attached with MATCH_PARENT params so the overlay
				// covers the whole parent.
				mAdvContainer = (RelativeLayout) View.inflate(playerParentLayout.getContext(),
						R.layout.layout_vogue_adv_tv, null);
				if (mAdvContainer != null) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					// Added as the parent's last child, so it draws on top of the player.
					playerParentLayout.addView(mAdvContainer, layoutParams);

					mPreAdvLayout = (PreAdvLayoutTv) mAdvContainer.findViewById(R.id.pre_adv_container_id);
					mPreAdvLayout.setOnPreAdvListener(new PreAdvLayoutTv.OnPreAdvListener() {

						@Override
						public void onDisplay() {
							if (mOnSyrerioAdvListener != null) {
								mOnSyrerioAdvListener.onPreAdvShown();
							}
						}

						@Override
						public void onCompletion() {
							// The field is rechecked because destroyAdvLayout may have nulled it
							// before this callback runs; the ad is hidden before the listener is
							// told.
							if (mPreAdvLayout != null) {
								mPreAdvLayout.setVisibility(View.GONE);
								mPreAdvLayout.setControllBarVisible(true);
							}
							if (mOnSyrerioAdvListener != null) {
								mOnSyrerioAdvListener.onPreAdvCompletion();
							}
						}
					});
					// mRepository is read now, so it has to be set before initAdvLayout or the
					// layouts receive whatever value it holds at this point.
					mPreAdvLayout.setTvPreAdvPlayer(syrerioPlayerView);
					mPreAdvLayout.setRepository(mRepository);

					mPauseAdvLayout = (PauseAdvLayoutTv) mAdvContainer.findViewById(R.id.pause_adv_container_id);
					mPauseAdvLayout.setOnPauseAdvListener(new PauseAdvLayoutTv.OnPauseAdvListener() {

						@Override
						public void onColse() {
							if (mOnSyrerioAdvListener != null) {
								mOnSyrerioAdvListener.onPauseAdvCompletion();
							}
						}
					});
					mPauseAdvLayout.setTvPlayer(syrerioPlayerView);
					mPauseAdvLayout.setRepository(mRepository);

					mCornerAdvLayout = (CornerAdvLayoutTv) mAdvContainer.findViewById(R.id.corner_adv_container_id);
					// Corner completion is not passed on to any listener.
					mCornerAdvLayout.setOnCornerAdvListener(new CornerAdvLayoutTv.OnCornerAdvListener() {

						@Override
						public void onCompletion() {
						}
					});
					mCornerAdvLayout.setRepository(mRepository);
				}
			}
		}
	}

	/**
	 * Each child is emptied, destroyed and released, and the singleton is cleared last.
	 */
	public void destroyAdvLayout() {
		if (mAdvContainer != null) {
			mAdvContainer.removeAllViews();
			mAdvContainer = null;
		}
		if (mPreAdvLayout != null) {
			mPreAdvLayout.removeAllViews();
			mPreAdvLayout.onDestroy();
			mPreAdvLayout = null;
		}
		if (mPauseAdvLayout != null) {
			mPauseAdvLayout.removeAllViews();
			mPauseAdvLayout.onDestroy();
			mPauseAdvLayout = null;
		}
		if (mCornerAdvLayout != null) {
			mCornerAdvLayout.removeAllViews();
			mCornerAdvLayout.onDestroy();
			mCornerAdvLayout = null;
		}
		// A caller that still holds this reference keeps an instance whose forwards do nothing.
		if (null != mInstance) {
			mInstance = null;
		}
	}

	@Override
	public void setVideoInfo(long id, int idx) {
		if (mPreAdvLayout != null) {
			mPreAdvLayout.setVideoInfo(id, idx);
		}
		if (mPauseAdvLayout != null) {
			mPauseAdvLayout.setVideoInfo(id, idx);
		}
		if (mCornerAdvLayout != null) {
			mCornerAdvLayout.setVideoInfo(id, idx);
		}
	}

	@Override
	public void stopPauseAdv() {
		if (mPauseAdvLayout != null) {
			mPauseAdvLayout.forceStop();
		}
	}

	public void stopCornerAdv() {
		if (mCornerAdvLayout != null) {
			mCornerAdvLayout.forceStop();
		}
	}

	@Override
	public void enableCornerAdv() {
		if (mCornerAdvLayout != null) {
			mCornerAdvLayout.enableCornerAdv();
		}
	}

	@Override
	public void disableCornerAdv(boolean resetAdv) {
		if (mCornerAdvLayout != null) {
			mCornerAdvLayout.disableCornerAdv(resetAdv);
		}
	}

	@Override
	public void setPreVoguePlayerListener() {
		if (mPreAdvLayout != null) {
			mPreAdvLayout.setOnVoguePlayerListener();
		}
	}

	@Override
	public void cancelPreAdv() {
		if (mPreAdvLayout != null) {
			mPreAdvLayout.forceStop();
		}
	}

	private void onQueryPromotionAdv(AdInfoList adInfo) {
		if (mOnPromotionAdvListener != null) {
			mOnPromotionAdvListener.onAdvInfo(adInfo);
		}
	}

	/**
	 * A null result means there is no pre-roll, so completion is reported directly. A non-null
	 * result goes to showPreAdv, which also reports completion when the layout is missing.
	 */
	private void onQueryPreAdv(AdInfoList adInfo) {
		if (adInfo != null) {
			showPreAdv(adInfo);
		} else {
			if (null != mOnSyrerioAdvListener) {
				mOnSyrerioAdvListener.onPreAdvCompletion();
			}
		}
	}

	/**
	 * Not null-checked; the data goes straight to the pause layout if one exists.
	 */
	private void onQueryPauseAdv(AdInfoList adInfo) {
		showPauseAdv(adInfo);
	}

	/**
	 * Corner data is applied as configuration through setConerAdvConfig, together with the current
	 * video id and index.
	 */
	private void onQueryCornerAdv(AdConfigure adInfo) {
		setConerAdvConfig(adInfo);
	}

}
