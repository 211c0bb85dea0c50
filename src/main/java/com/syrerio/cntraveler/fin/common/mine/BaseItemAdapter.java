/*
 * Base for ListView adapters over a list of VideoItem that adds an edit mode with a check state
 * for each item. Subclasses supply getView and can read mListMode and mOnItemClickListener. The
 * list can be replaced through setmItemLists, and a null list is shown as empty. switchEditMode
 * toggles between normal and edit mode and clears every item's check when leaving edit mode, while
 * CheckAll sets or clears all checks; each change calls notifyDataSetChanged to redraw.
 */
package com.syrerio.cntraveler.fin.common.mine;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.syrerio.cntraveler.service.download.downloadInfo.VideoItem;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.util.List;

public abstract class BaseItemAdapter extends BaseAdapter {


    protected static final String TAG = "BaseItemAdapter";
    protected Context mContext = null;
    protected List<VideoItem> mItemList = null;

    protected static final int PHONE_SELECT_SIZE = 57;
    protected static final int PHONE_VIDEO_IMG_WIDTH_SIZE = 375;
    protected static final int PHONE_VIDEO_IMG_HEIGHT_SIZE = 225;


    // 1: 编辑模式, 0: 普通模式
    protected int mListMode;
    protected View.OnClickListener mOnItemClickListener;

    public void onDestroy() {
        mContext = null;
    }

    public void setmOnItemClickListener(View.OnClickListener mListener) {
        mOnItemClickListener = mListener;
    }


    /**
     * Keeps the caller's list by reference; later changes to that list show only after another
     * notifyDataSetChanged.
     */
    public void setmItemLists(List<VideoItem> lists) {
        mItemList = lists;
        LogUtil.d(TAG, "mItemList = " + mItemList);
        notifyDataSetChanged();
    }

    public BaseItemAdapter(Context context, List<VideoItem> list) {
        mContext = context;
        mItemList = list;
    }

    @Override
    public int getCount() {
        LogUtil.d(TAG, "getCount mItemList");
        int ret = 0;
        if (mItemList != null) {
            ret = mItemList.size();
        }

        LogUtil.d(TAG, "getCount mItemList size = " + ret);
        return ret;
    }

    @Override
    public VideoItem getItem(int position) {
        if (mItemList != null) {
            // Only a null list is handled; an out-of-range position throws from List.get.
            return mItemList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    /**
     * 切换管理编辑模式
     */
    public void switchEditMode() {
        LogUtil.d(TAG, "switchEditMode mListMode = " + mListMode);

        // Leaving edit mode unchecks all items, so the next edit session starts with nothing
        // selected.
        if (mListMode == 1) {
            mListMode = 0;
            if (mItemList != null && mItemList.size() > 0) {
                for (int i = 0; i < mItemList.size(); i++) {
                    mItemList.get(i).setIsChecked(false);
                }
            }
        } else if (mListMode == 0) {
            mListMode = 1;
        }
        notifyDataSetChanged();
    }

    public void CheckAll(boolean mCheckAll) {
        if (mItemList != null && mItemList.size() > 0) {
            for (int i = 0; i < mItemList.size(); i++) {
                mItemList.get(i).setIsChecked(mCheckAll);
            }
            // Refreshes only when there were items to change; a null or empty list causes no
            // redraw.
            notifyDataSetChanged();
        }

    }
}
