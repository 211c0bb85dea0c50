package com.syrerio.cntraveler.fin.common.bean;

import android.support.v4.app.Fragment;

/**
 * One page of a channel pager: the fragment that shows it.
 */
public class ChannelBean {

    private Fragment fragment;

    public ChannelBean(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public String toString() {
        return "ChannelBean{" +
                "fragment=" + fragment +
                '}';
    }
}
