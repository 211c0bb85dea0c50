/*
 * Feeds a TV home-page grid of channel content tiles, setting each tile's title, brief, images and
 * size from its list position and reporting overall image loading to an OnLoadCompleteListener.
 * Construction and setContentList both start the loading state and call onLoading(true). Each
 * getView then requests the tile's background image through GlideUtils, and every callback, or an
 * immediate call when there is nothing to load, goes to onItemLoaded. onItemLoaded counts each
 * position once per list generation and calls onLoading(false) when the count reaches getCount().
 * Focus changes on a tile toggle its selected state and run zoom animations that switch text
 * between marquee and end truncation, while clicks report the tile's position to
 * OnContainerClickListener.
 */
package com.syrerio.cntraveler.fin.tv.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelContent;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CntHomePageScrollAdapter extends BaseAdapter {

    private static final String TAG = "HomePageScrollAdapter";

    /**
     * Pixel sizes are computed once, when the class is first used, by scaling design values with
     * Globals.gScreenScale and truncating. For example, a scale of 1.5 gives a landscape container
     * of 849 and a portrait one of 415 (415.5 truncated).
     */
    private static final int IMAGE_CONTAINER_WIDTH_LANDSCAPE = (int) (566 * Globals.gScreenScale);
    private static final int IMAGE_CONTAINER_WIDTH_PORTRAIT = (int) (277 * Globals.gScreenScale);
    private static final int IMAGE_CONTAINER_HEIGHT = (int) (385 * Globals.gScreenScale);

    private static final int IMAGE_WIDTH_LANDSCAPE = (int) (543 * Globals.gScreenScale);
    private static final int IMAGE_WIDTH_PORTRAIT = (int) (266 * Globals.gScreenScale);
    private static final int IMAGE_HEIGHT = (int) (369 * Globals.gScreenScale);

    private static final int TEXT_CONTAINER_HEIGHT_LANDSCAPE = (int) (94 * Globals.gScreenScale);
    private static final int TEXT_CONTAINER_HEIGHT_PORTRAIT = (int) (75 * Globals.gScreenScale);

    private static final int ITEM_TEXT_HORIZONTAL_PADDING_LANDSCAPE = (int) (14 * Globals.gScreenScale);
    private static final int ITEM_TEXT_HORIZONTAL_PADDING_PORTRAIT = (int) (6 * Globals.gScreenScale);

    /**
     * Kept as a float in pixels; getView applies it with COMPLEX_UNIT_PX, so it is not scaled
     * again by the device density.
     */
    private static final float TITLE_TEXT_SIZE = Globals.gScreenScale * 28;

    /**
     * Holds the caller's list object itself, not a copy, so onDestroy's clear() also empties the
     * list the caller passed in.
     */
    private List<JsonChannelContent> mList = null;

    /**
     * Counts positions whose background image has reported back for the current list. It is
     * compared with getCount() to decide when loading has finished.
     */
    private int mLoadCount = 0;

    /** Positions already counted in mLoadCount for the current list. */
    private final Set<Integer> mLoadedPositions = new HashSet<Integer>();

    /** Advanced for every new list, so callbacks started for an earlier list are ignored. */
    private int mListGeneration = 0;

    /**
     * True from construction or setContentList until every position of the current list has been
     * counted, and onItemLoaded reports the switch to false at most once per list.
     */
    private boolean mIsLoading = false;

    private OnContainerClickListener mOnContainerClickListener = null;

    private OnItemClickListener mOnItemClickListener = null;

    private OnLoadCompleteListener mOnLoadCompleteListener = null;

    /**
     * Starts in the loading state and tells the listener at once. The generation is not advanced
     * here, so callbacks for the first list carry generation 0.
     */
    public CntHomePageScrollAdapter(List<JsonChannelContent> list, OnLoadCompleteListener l) {
        mList = list;
        mOnLoadCompleteListener = l;
        mLoadCount = 0;
        Log.d(TAG, "VogueHomePageScrollAdapter: mLoadCount=" + mLoadCount + ", mIsLoading=" + mIsLoading);
        mIsLoading = true;
        if (mOnLoadCompleteListener != null) {
            mOnLoadCompleteListener.onLoading(mIsLoading);
        }
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // After this, getCount() returns 0 and the listeners are dropped, so image callbacks that
        // arrive later notify no one.
        if (mList != null) {
            mList.clear();
            mList = null;
        }

        mOnContainerClickListener = null;
        mOnItemClickListener = null;
        mOnLoadCompleteListener = null;
    }

    public void setContentList(List<JsonChannelContent> list) {
        mList = list;
        // A new list restarts the load count and the loading state. Callbacks from the previous
        // list are ignored.
        mLoadCount = 0;
        mLoadedPositions.clear();
        // Advancing the generation makes onItemLoaded drop background callbacks captured for the
        // previous list, even those that arrive after this call.
        mListGeneration++;
        mIsLoading = true;
        Log.d(TAG, "setContentList: mLoadCount=" + mLoadCount + ", mIsLoading=" + mIsLoading);
        if (mOnLoadCompleteListener != null) {
            mOnLoadCompleteListener.onLoading(mIsLoading);
        }
        // Makes the view bind the new items through getView, and that binding is what eventually
        // drives the new load count.
        notifyDataSetChanged();
    }

    public void setOnContainerClickListener(OnContainerClickListener l) {
        mOnContainerClickListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * 获取页数
     * @return int
     */
    public int getPageCount() {
        // Pages hold nine items: 1 page for up to 9 items, plus one for each further nine or part
        // of it, so 18 items give 2 pages and 20 give 3.
        int count = 0;
        // A null list gives 0 pages, but an empty list still gives 1, because count starts at 1
        // whenever the list exists.
        if (mList != null) {
            int size = mList.size();
            count = 1;
            if (size > 9) {
                count += (int) Math.ceil((size - 9) / 9.0);
            }
        }

        return count;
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
        // Uses the content's getIdx() as the row id, falling back to 0 for a null list or a null
        // entry.
        long id = 0;
        if (mList != null) {
            JsonChannelContent content = mList.get(position);
            if (content != null) {
                id = content.getIdx();
            }
        }

        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The inflated layout's root is cast to RelativeLayout, and a recycled view carries its
        // ViewHolder in its tag.
        RelativeLayout item = (RelativeLayout) convertView;
        Context context = parent != null ? parent.getContext() : null;

        // Child views are looked up only once for each inflated item and cached in the holder. The
        // text size and the initial end truncation set here carry over when the item is recycled.
        if (item == null) {
            item = (RelativeLayout) View.inflate(context, R.layout.layout_home_content_item_tv, null);

            holder = new ViewHolder();
            holder.mContainer = (RelativeLayout) item.findViewById(R.id.content_item_container_id);
            holder.mImageContainer = (FrameLayout) item.findViewById(R.id.content_item_image_container_id);
            holder.mTextContainer = (RelativeLayout) item.findViewById(R.id.content_item_text_container_id);
            holder.mForeground = (ImageView) item.findViewById(R.id.content_item_foreground_id);
            holder.mBackground = (ImageView) item.findViewById(R.id.content_item_background_id);
            holder.mRecommend = (ImageView) item.findViewById(R.id.content_item_recommend_id);
            holder.mTitle = (TextView) item.findViewById(R.id.content_item_title_id);
            holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE); //修改标题字体大小
            holder.mBrief = (TextView) item.findViewById(R.id.content_item_brief_id);

            holder.mLoadingMaskView = (RelativeLayout) item.findViewById(R.id.loading_mask_id);
            holder.mLoadingView = (ImageView) item.findViewById(R.id.loading_image_id);

            holder.mTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.mBrief.setEllipsize(TextUtils.TruncateAt.END);
            item.setTag(holder);
        } else {
            holder = (ViewHolder) item.getTag();
        }

        JsonChannelContent content = (JsonChannelContent) getItem(position);
        if (content != null) {

            String strTitle = content.getName();
            String strBrief = content.getDesc();
            // Empty text is set explicitly so a recycled tile does not keep the previous item's
            // title or brief.
            if (holder.mTitle != null) {
                if (!TextUtils.isEmpty(strTitle)) {
                    Log.d(TAG, "getView: position=" + position + ", title=" + strTitle);
                    holder.mTitle.setText(strTitle);
                } else {
                    holder.mTitle.setText("");
                }
            }
            if (holder.mBrief != null) {
                if (!TextUtils.isEmpty(strBrief)) {
                    Log.d(TAG, "getView: position=" + position + ", brief=" + strBrief);
                    holder.mBrief.setText(strBrief);
                } else {
                    holder.mBrief.setText("");
                }
            }

            // 0: 横图  1: 竖图
            int orientation = 1;
            int imageId = R.drawable.home_portrait_default_tv;
            int slotInGroup = position % 6;
            if (slotInGroup == 0 || slotInGroup == 5) {
                orientation = 0;
                imageId = R.drawable.home_landscape_default_tv;
            }

            // With a back image, the item image goes in the foreground and the back image in the
            // background. Without one, the foreground is hidden and the item image becomes the
            // background.
            String strImg = content.getBackImg();
            if (!TextUtils.isEmpty(strImg)) {
                String strImgUrl = content.getImg();
                if (!TextUtils.isEmpty(strImgUrl) && holder.mForeground != null) {
                    // The placeholder is set before the request, so a recycled tile shows the
                    // default drawable rather than the previous item's image while loading.
                    holder.mForeground.setImageResource(imageId);
                    strImgUrl = getFormatUrl(strImgUrl);
                    Log.d(TAG, "setContentData: foreground strImgUrl=" + strImgUrl);
                    // The foreground callback ignores its result; only background loads count
                    // toward completion.
                    GlideUtils.setImageViewUrlCallback(
                            context,
                            holder.mForeground,
                            strImgUrl,
                            new GlideUtils.OnGlideLoadCallback() {
                                @Override
                                public void onSetImageReady(boolean isLoadReady) {
                                }
                            });
                    holder.mForeground.setVisibility(View.VISIBLE);
                } else {
                    holder.mForeground.setVisibility(View.GONE);
                }
            } else {
                holder.mForeground.setVisibility(View.GONE);
                strImg = content.getImg();
            }
            // Background loads report back; an item without a background URL has nothing to load
            // and counts at once.
            if (!TextUtils.isEmpty(strImg) && holder.mBackground != null) {
                String strImgUrl = getFormatUrl(strImg);
                // Position and generation are captured now because the callback can arrive after
                // this view is recycled or the list is replaced.
                final int loadPosition = position;
                final int loadGeneration = mListGeneration;
                holder.mBackground.setImageResource(imageId);
                Log.d(TAG, "setContentData: background, strImgUrl=" + strImgUrl);
                GlideUtils.setImageViewUrlCallback(
                        context,
                        holder.mBackground,
                        strImgUrl,
                        new GlideUtils.OnGlideLoadCallback() {
                            @Override
                            public void onSetImageReady(boolean isLoadReady) {
                                // Counts the item whatever isLoadReady is, so a failed load still
                                // counts and cannot keep loading open.
                                onItemLoaded(loadGeneration, loadPosition);
                            }
                        });
            } else {
                // This branch is also taken when the holder has no background view.
                onItemLoaded(mListGeneration, position);
            }

            // Focus and click listeners read this position from the container's tag at event time,
            // so they follow the item currently bound after recycling.
            holder.position = position;
            updateViewHolderLayoutParams(position, orientation == 0, holder);
            holder.mContainer.setTag(holder);

            holder.mContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ViewHolder vh = (ViewHolder) v.getTag();
                    onFocusChanged(vh, hasFocus);
                }
            });

            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: v=" + v);
                    ViewHolder vh = (ViewHolder) v.getTag();
                    if (vh != null && mOnContainerClickListener != null) {
                        mOnContainerClickListener.onClick(vh.position);
                    }
                }
            });

            item.setTag(holder);
        }

        return item;
    }

    /**
     * 根据横竖图来动态更新每个item的高度和宽度
     * @param position
     * @param isLandscape
     * @param holder
     */
    /** Counts the item at position of list generation loadGeneration as loaded, once. */
    private void onItemLoaded(int loadGeneration, int loadPosition) {
        // A stale generation, or a position already in the set, returns early, so binding one
        // position several times counts it once. For example, with 9 items and position 3 bound
        // twice, the count stops at 9, not 10.
        if (loadGeneration != mListGeneration || !mLoadedPositions.add(loadPosition)) {
            return;
        }
        mLoadCount++;
        Log.d(TAG, "onItemLoaded: mLoadCount=" + mLoadCount + ", mIsLoading=" + mIsLoading);
        // Completion needs the count to equal getCount() exactly while loading is still on. With
        // an empty list no item is bound, so this point is not reached and the listener keeps the
        // loading state.
        if (mLoadCount == getCount() && mIsLoading) {
            mIsLoading = false;
            if (mOnLoadCompleteListener != null) {
                mOnLoadCompleteListener.onLoading(mIsLoading);
            }
        }
    }

    /**
     * Portrait sizes are the defaults; landscape replaces the widths, the text container height
     * and the padding, while the container and image heights are shared. Each cast assumes the
     * view's parent is a RelativeLayout.
     */
    private void updateViewHolderLayoutParams(int position, boolean isLandscape, ViewHolder holder) {
        if (holder != null) {
            int imageContainerWidth = IMAGE_CONTAINER_WIDTH_PORTRAIT;
            int imageContainerHeight = IMAGE_CONTAINER_HEIGHT;
            int imageWidth = IMAGE_WIDTH_PORTRAIT;
            int imageHeight = IMAGE_HEIGHT;
            int textContainerHeight = TEXT_CONTAINER_HEIGHT_PORTRAIT;
            int itemTextPadding = ITEM_TEXT_HORIZONTAL_PADDING_PORTRAIT;
            if (isLandscape) {
                imageContainerWidth = IMAGE_CONTAINER_WIDTH_LANDSCAPE;
                imageWidth = IMAGE_WIDTH_LANDSCAPE;
                textContainerHeight = TEXT_CONTAINER_HEIGHT_LANDSCAPE;
                itemTextPadding = ITEM_TEXT_HORIZONTAL_PADDING_LANDSCAPE;
            }

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.mContainer.getLayoutParams();
            p.width = imageContainerWidth;
            p.height = imageContainerHeight;
            holder.mContainer.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) holder.mImageContainer.getLayoutParams();
            p.width = imageWidth;
            p.height = imageHeight;
            holder.mImageContainer.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) holder.mTextContainer.getLayoutParams();
            p.height = textContainerHeight;
            holder.mTextContainer.setLayoutParams(p);

            //动态更新标题内容周边空隙大小
            holder.mTitle.setPadding(itemTextPadding, 0, itemTextPadding, 0);
            holder.mTitle.requestLayout();
        }
    }

    /**
     * 设置Item选中
     * @param vh
     * @param hasFocus
     */
    private void onFocusChanged(ViewHolder vh, boolean hasFocus) {
        if (vh != null) {
            if (vh.mImageContainer != null) {
                vh.mImageContainer.setSelected(hasFocus);
            }

            setTextFocus(vh, hasFocus);
            setAnimation(vh, hasFocus);
        }
    }

    /**
     * 设置标题和简介文本控件
     * @param vh
     * @param hasFocus
     */
    private void setTextFocus(ViewHolder vh, boolean hasFocus) {
        if (vh != null) {
            if (vh.mTextContainer != null) {
                vh.mTextContainer.setSelected(hasFocus);
            }

            // Only losing focus changes the brief's visibility; the title is left as it is.
            if (!hasFocus) {
                if (vh.mBrief != null) {
                    vh.mBrief.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setAnimation(final ViewHolder vh, boolean hasFocus) {
        if (vh != null && vh.mContainer != null) {
            // Stops any zoom still running, so quick focus moves start the next animation instead
            // of stacking two.
            vh.mContainer.clearAnimation();

            Animation animation;
            if (hasFocus) {
                animation = AnimationUtils.loadAnimation(vh.mContainer.getContext(), R.anim.tv_home_item_zoom_in);
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Marquee is switched on only after the zoom-in has finished, so the text
                        // starts scrolling once the tile is at full size.
                        vh.mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        vh.mBrief.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                animation.setAnimationListener(listener);
            } else {
                animation = AnimationUtils.loadAnimation(vh.mContainer.getContext(), R.anim.tv_home_item_zoom_out);
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //恢复标题和简介内容为默认显示格式
                        vh.mTitle.setEllipsize(TextUtils.TruncateAt.END);
                        vh.mBrief.setEllipsize(TextUtils.TruncateAt.END);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                animation.setAnimationListener(listener);
            }

            // Enabling fill makes the loaded animation's fillBefore setting apply.
            animation.setFillEnabled(true);
            vh.mContainer.startAnimation(animation);
        }
    }

    /**
     * A path starting with "/" gets the global resource base URL from Globals put in front of it.
     * Any other URL passes through unchanged, and null or empty input returns null.
     */
    private String getFormatUrl(String strUrl) {
        String strResultUrl = null;
        if (!TextUtils.isEmpty(strUrl)) {
            Log.d(TAG, "getFormatUrl: strUrl=" + strUrl);
            if (strUrl.startsWith("/")) {
                strUrl = Globals.gVogueResUrl + strUrl;
            }
            strResultUrl = strUrl;
        }

        return strResultUrl;
    }

    /**
     * Caches a tile's child views together with the position it was last bound to.
     */
    static class ViewHolder {
        int position;
        RelativeLayout mContainer;
        FrameLayout mImageContainer;
        RelativeLayout mTextContainer;
        ImageView mForeground;
        ImageView mBackground;
        ImageView mRecommend;
        TextView mTitle;
        TextView mBrief;
        RelativeLayout mLoadingMaskView;
        ImageView mLoadingView;
    }


    /**
     * Receives the adapter position of the clicked tile.
     */
    public interface OnContainerClickListener {
        void onClick(int position);
    }


    public interface OnItemClickListener {
        void onItemClick(int position, long id, int childPosition);
    }


    /**
     * onLoading receives true when a list starts and false once all of that list's positions have
     * been counted.
     */
    public interface OnLoadCompleteListener {
        void onLoadComplete();
        void onLoading(boolean isLoading);
    }

}
