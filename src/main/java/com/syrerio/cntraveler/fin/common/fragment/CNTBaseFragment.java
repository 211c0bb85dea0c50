/*
 * Base fragment that defers a subclass's data loading until its view exists and the fragment is
 * visible, then runs initData once per created view. Visibility arrives either from
 * setUserVisibleHint, when paged, or from onHiddenChanged, when shown and hidden. Both record the
 * state and call onVisible, which retries load. onCreateView resets the first-load flag, calls
 * initView, marks the fragment prepared and tries load. Data therefore loads at whichever of view
 * creation or visibility happens last.
 */
package com.syrerio.cntraveler.fin.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CNTBaseFragment extends Fragment {

    //是否首次加载
    private boolean isFirstLoad = true;
    //是否可见
    private boolean isVisible;
    //是否初始化控件
    private boolean isPrepared;
    //fragment的传递过来的标题
    protected String fragmentTitle;
    protected LayoutInflater inflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Resetting here makes a recreated view load its data again after the old view was
        // destroyed.
        isFirstLoad = true;

        View view = initView(inflater, container, savedInstanceState);
        isPrepared = true;
        //初始化的时候去加载数据
        load();
        return view;
    }

    /**
     * 如果是与ViewPager一起使用，调用的是setUserVisibleHint
     * @param isVisibleToUser   是否显示出来了
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 相当于Fragment的change显示状态
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            isVisible = true;
            onVisible();
        }else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见的时候加载数据(推荐使用setUserVisibleHint)
     */
    protected void onVisible() {
        load();
    }

    /**
     * 不可见的时候处理一些事情(使用setUserVisibleHint)
     */
    protected void onInvisible() {
    }
    /**
     * 懒加载
     */
    protected void load() {
        // All three must hold: view built, visible, not yet loaded. For example, a page made
        // visible before its view exists returns here, then loads when onCreateView calls load.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        // Cleared before initData so later visibility changes skip loading until the view is
        // recreated.
        isFirstLoad = false;
        initData();
    }

    //得到Tab的标题
    public String getTitle() {
        // Never returns null; a null or empty title yields an empty string.
        return TextUtils.isEmpty(fragmentTitle) ? "" : fragmentTitle;
    }

    //设置Fragment的标题
    public void setTitle(String tabTitle){
        this.fragmentTitle = tabTitle;
    }

    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 初始化视图
     * @param inflater   视图的解析
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
