/*
 * Base for the TV favorites fragments: subclasses fill in startPlayer, startDetails and
 * onPlayModeCancel. setPlayModeSelector wires a PlayModeChoiceView so that a click runs
 * startPlayer or startDetails and a cancel runs onPlayModeCancel. The selector and tag view come
 * from outside: showPlayModeSelector only makes the selector visible, and setTagViewFocus does
 * nothing until setFocusTag supplies a view. updateView reruns initData to reload content.
 */
package com.syrerio.cntraveler.fin.tv.favorities.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrerio.cntraveler.fin.common.fragment.CNTBaseFragment;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.fin.tv.favorities.widget.PlayModeChoiceView;

public class TvBaseFragment extends CNTBaseFragment {

    private static final String TAG = "TvBaseFragment";

    protected JsonParseRepository  mJsonParseRepository = null;
    /**
     * Reported by getFragmentStatTag; subclasses set it, and it stays 0 otherwise.
     */
    protected int                   mFragmentTag = 0;
    private PlayModeChoiceView      mPlayModeSelector = null;
    private View                                  mTagView = null;

    protected void startPlayer() {
    }

    protected void startDetails() {
    }

    protected void onPlayModeCancel() {
    }

    /**
     * The arguments are unused here; subclasses store them before calling this.
     */
    protected void showPlayModeSelector(int position, long vid, int vidx) {
        if (mPlayModeSelector != null) {
            mPlayModeSelector.setVisibility(View.VISIBLE);
        }
    }

    protected void setTagViewFocus() {
        if (mTagView != null) {
            mTagView.requestFocus();
        }
    }

    public int getFragmentStatTag() {
        return mFragmentTag;
    }

    public void setFocusTag(View tagView) {
        mTagView = tagView;
    }

    public void setRepository(JsonParseRepository repository) {
        mJsonParseRepository = repository;
    }

    public void updateView() {
        initData();
    }

    public void setPlayModeSelector(PlayModeChoiceView selector) {
        mPlayModeSelector = selector;
        // Passing null only clears the reference and registers no listener.
        if (mPlayModeSelector != null) {
            Log.d(TAG, "setPlayModeSelector: mPlayModeSelector=" + mPlayModeSelector);
            mPlayModeSelector.setOnPlayModeChoiceListener(new PlayModeChoiceView.OnPlayModeChoiceListener() {
                @Override
                public void onClick(final boolean isPlayer) {
                    if (isPlayer) {
                        startPlayer();
                    } else {
                        startDetails();
                    }
                }
                @Override
                public void onCancel() {
                    onPlayModeCancel();
                }
            });
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initData() {
    }
}
