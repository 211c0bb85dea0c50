/*
 * Feeds a FragmentStatePagerAdapter from two parallel lists. Pages come from the ChannelBean list,
 * while titles and tab image URLs come from the ChannelItemBean list at the same index. getCount
 * uses only the first list, so the second must be in the same order and at least as long. The
 * remaining overrides only call super and keep the default state-saving and position behaviour.
 */
package com.syrerio.cntraveler.fin.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.syrerio.cntraveler.fin.common.bean.ChannelBean;
import com.syrerio.cntraveler.fin.common.bean.ChannelItemBean;

import java.util.List;

public class SyrerioPagerAdapter extends FragmentStatePagerAdapter {
    private static final boolean DEBUG = false;

    private static final String TAG = "SyrerioPagerAdapter";

    private final FragmentManager mFragmentManager;

    private  List<ChannelBean> list=null;
    private  List<ChannelItemBean> itemList=null;
    public SyrerioPagerAdapter(FragmentManager fm, List<ChannelBean> list, List<ChannelItemBean> itemList) {
        super(fm);
        mFragmentManager = fm;
        this.list = list;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment held by the bean, so the adapter never creates fragment instances
        // itself.
        return list.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemList.get(position).getTitle();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default answer, POSITION_UNCHANGED, means notifyDataSetChanged does not recreate
        // pages that are already built.
        return super.getItemPosition(object);
    }

    /**
     * Both image getters index itemList directly, so an index past its end throws.
     */
    public String getDrawableUrl(int i){
        return itemList.get(i).getImgUrl();
    }
    public String getCheckImg(int i){
        return itemList.get(i).getCheckImgUrl();
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // The base class returns either the fragment from getItem or one restored from saved
        // state, which is why the cast to Fragment holds.
        return (Fragment) super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
