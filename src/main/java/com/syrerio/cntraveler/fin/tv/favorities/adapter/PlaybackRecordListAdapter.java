/*
 * Turns a list of AlbumInfo entries into playback-record tiles for an Android list or grid. The
 * constructor and setList both store the list and recount how many entries fall into each of the
 * three week buckets, so the count getters always match the list held. getView inflates and sizes
 * a tile once, caches its child views in a ViewHolder, and then fills the tile from the entry's
 * PlaybackRecord: an episode count badge, the title, a percent label, a progress bar and a cover
 * image. A tap on the image area reads the position stored in that view's tag and passes the
 * record's video id and idx to the registered OnItemClickListener.
 */
package com.syrerio.cntraveler.fin.tv.favorities.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;
import com.syrerio.cntraveler.fin.tv.favorities.struct.AlbumInfo;
import com.syrerio.cntraveler.fin.tv.favorities.widget.CntTextView;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class PlaybackRecordListAdapter extends BaseAdapter {

    private static final String TAG = "VoguePlaybackRecordListAdapter";

    public static final int TYPE_THIS_WEEK = 0;
    public static final int TYPE_LAST_WEEK = 1;
    public static final int TYPE_LONG_AGO = 2;

    /**
     * Every pixel size here is a design value multiplied by Globals.gScreenScale and truncated to
     * int. With a scale of 1.5, for example, 334 becomes 501 pixels. As static finals they are
     * computed once, when the class is initialized, so gScreenScale must already be set by then.
     */
    private static final int ITEM_WIDTH = (int) (334*Globals.gScreenScale);

    private static final int ITEM_HEIGHT = (int) (350*Globals.gScreenScale);
    private static final int ALBUM_IMAGE_HEIGHT = (int) (20*Globals.gScreenScale);
    private static final int NUMBER_WIDTH = (int) (67*Globals.gScreenScale);
    private static final int NUMBER_HEIGHT = (int) (60*Globals.gScreenScale);
    private static final int ITEM_IMAGE_HEIGHT = (int) (210*Globals.gScreenScale);
    private static final int ITEM_INFO_HEIGHT = (int) (140*Globals.gScreenScale);
    private static final int TITLE_HEIGHT = (int) (90*Globals.gScreenScale);

    private static final int PERCENT_ICON_WIDTH = (int) (36*Globals.gScreenScale);
    private static final int PERCENT_ICON_HEIGHT = (int) (32*Globals.gScreenScale);
    private static final int PERCENT_LEFT_MARGIN = (int) (16*Globals.gScreenScale);
    private static final int PERCENT_PADDING = (int) (5*Globals.gScreenScale);

    private static final int EPISODE_ICON_WIDTH_HEIGHT = (int) (30 * Globals.gScreenScale);
    private static final int EPISODE_ICON_MARGIN = (int) (35 * Globals.gScreenScale);
    private static final int EPISODE_HORIZONTAL_MARGIN = (int) (14*Globals.gScreenScale);
    private static final int EPISODE_HORIZONTAL_RIGHT_MARGIN = (int) (9*Globals.gScreenScale);
    /**
     * Text sizes stay float because they are applied with COMPLEX_UNIT_PX, which means raw pixels
     * that are already scaled here.
     */
    private static final float TEXT_SIZE = 28 * Globals.gScreenScale;
    private static final float PERCENT_TEXT_SIZE = 24 * Globals.gScreenScale;

    private List<AlbumInfo> mList = null;

    /**
     * Per-bucket totals for TYPE_THIS_WEEK, TYPE_LAST_WEEK and TYPE_LONG_AGO. countWithWeekDate
     * rebuilds them on each list change.
     */
    private int mThisWeekCount = 0;
    private int mLastWeekCount = 0;
    private int mLongAgoCount = 0;

    private long mCurrentTime = 0;

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Keeps the caller's list reference itself, so the clear in onDestroy also empties the
     * caller's list.
     */
    public PlaybackRecordListAdapter(List<AlbumInfo> list){
        mList = list;
        countWithWeekDate();
    }

    public void setList(List<AlbumInfo> list){
        mList = list;
        countWithWeekDate();
        // The redraw is requested after the recount, so the count getters already match when views
        // rebind.
        notifyDataSetChanged();
    }

    /**
     * Empties and drops the list. Afterwards getCount returns 0 and getItem returns null until
     * setList supplies a new list.
     */
    public void onDestroy(){
        if (mList!=null){
            mList.clear();
            mList = null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public int getThisWeekCount(){
        return mThisWeekCount;
    }

    public int getLongAgoCount(){
        return mLongAgoCount;
    }

    public int getLastWeekCount(){
        return mLastWeekCount;
    }

    @Override
    public int getCount() {
        return mList!=null?mList.size():0;
    }

    @Override
    public int getItemViewType(int position){
        // The view type is the entry's week bucket, or 0 when no list is held.
        return mList!=null?mList.get(position).getWeekType():0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null?mList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the records' video ids, or 0 when no list is held.
        return mList != null?mList.get(position).getVideoId():0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // convertView is a tile recycled from an earlier call, or null when a new one must be
        // inflated.
        RelativeLayout parentView = (RelativeLayout) convertView;
        if (parentView == null) {
            // The size adjustments below run only when a view is inflated. Recycled views keep the
            // dimensions set here.
            parentView = (RelativeLayout) View.inflate(parent.getContext(), R.layout.layout_playback_record_item_tv, null);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) parentView.findViewById(R.id.record_item_container_id);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
            lp.width = ITEM_WIDTH;
            holder.container.setLayoutParams(lp);
            holder.albumImage = (ImageView)parentView.findViewById(R.id.record_item_album_image_id);
            lp = (RelativeLayout.LayoutParams)holder.albumImage.getLayoutParams();
            lp.width = ITEM_WIDTH;
            lp.height = ALBUM_IMAGE_HEIGHT;
            holder.albumImage.setLayoutParams(lp);
            holder.imageContainer = (RelativeLayout)parentView.findViewById(R.id.record_item_image_container_id);
            lp = (RelativeLayout.LayoutParams)holder.imageContainer.getLayoutParams();
            lp.height = ITEM_HEIGHT;
            holder.imageContainer.setLayoutParams(lp);
            // The listener is attached once per inflated view and reads the position from the tag
            // at click time. This is needed because a recycled view shows different positions over
            // its life, and each bind refreshes the tag near the end of getView.
            holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object object = v.getTag();
                    if (object != null){
                      // The tag holds the boxed Integer position, and the cast unboxes it.
                      final int position = (int)object;
                      onItemClick(position);
                    }
                }
            });
            holder.image = (ImageView) parentView.findViewById(R.id.record_item_image_id);
            lp = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
            lp.height = ITEM_IMAGE_HEIGHT;
            holder.image.setLayoutParams(lp);
            holder.infoContainer = (RelativeLayout)parentView.findViewById(R.id.record_item_info_container_id);
            lp = (RelativeLayout.LayoutParams)holder.infoContainer.getLayoutParams();
            lp.height = ITEM_INFO_HEIGHT;
            holder.infoContainer.setLayoutParams(lp);
            holder.title = (CntTextView) parentView.findViewById(R.id.record_item_title_id);
            lp = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            lp.leftMargin = EPISODE_HORIZONTAL_MARGIN;
            lp.rightMargin = EPISODE_HORIZONTAL_RIGHT_MARGIN;
            lp.height = TITLE_HEIGHT;
            holder.title.setLayoutParams(lp);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
            holder.title.setTextLeftMargin(0,0, 0);
            holder.num = (TextView)parentView.findViewById(R.id.record_item_num_id);
            lp = (RelativeLayout.LayoutParams)holder.num.getLayoutParams();
            lp.width = NUMBER_WIDTH;
            lp.height = NUMBER_HEIGHT;
            holder.num.setLayoutParams(lp);
            holder.num.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
            holder.percent = (TextView)parentView.findViewById(R.id.record_item_percent_id);
            lp = (RelativeLayout.LayoutParams) holder.percent.getLayoutParams();
            lp.leftMargin = PERCENT_LEFT_MARGIN;
            lp.bottomMargin = PERCENT_LEFT_MARGIN;
            holder.percent.setLayoutParams(lp);
            holder.percent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PERCENT_TEXT_SIZE);
            // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set
            // explicitly to the scaled 36 by 32 design size.
            final Drawable drawable = parent.getContext().getResources().getDrawable(R.drawable.record_item_percent_icon_tv);
            drawable.setBounds(0,0,PERCENT_ICON_WIDTH,PERCENT_ICON_HEIGHT);
            holder.percent.setCompoundDrawables(drawable, null, null, null);
            holder.percent.setCompoundDrawablePadding(PERCENT_PADDING);
            holder.progress = (ProgressBar)parentView.findViewById(R.id.record_item_progress_id);
        } else {
            // On a recycled view, the holder is the one stored as its tag on an earlier bind.
            holder = (ViewHolder) parentView.getTag();
        }

        final AlbumInfo item = (AlbumInfo)getItem(position);
        final PlaybackRecord record = item.getRecord();
        if (item != null && record != null) {
            final int total = item.getTotalCount();
            // The album strip and count badge show only when the entry groups more than one
            // episode. For a total of 1, the strip keeps its space (INVISIBLE) while the badge is
            // removed from the layout (GONE).
            if (total > 1){
                holder.albumImage.setVisibility(View.VISIBLE);
                holder.num.setVisibility(View.VISIBLE);
                holder.num.setText(String.valueOf(total));
            } else {
                holder.albumImage.setVisibility(View.INVISIBLE);
                holder.num.setVisibility(View.GONE);
            }
            final String episodeName = record.getEpisodeName();
            if (!TextUtils.isEmpty(episodeName)) {
                holder.title.setText(episodeName);
            } else {
                // The text is cleared explicitly so a recycled tile does not keep an earlier
                // entry's title.
                holder.title.setText("");
            }
            final int timeLen = record.getTimeLen();
            final int stopTime = record.getStopTime();
            final int percent = record.getPercent();
            final String rateStr = parent.getContext().getResources().getString(R.string.string_record_item_percent, percent);
            Log.d(TAG, "getView: position="+position+", item="+item);
            holder.percent.setText(rateStr);
            // The bar's maximum is the record's time length and its progress is the stop time. A
            // stop time of 600 with a length of 1200 fills half the bar, while the label shows
            // getPercent formatted into the string resource.
            holder.progress.setMax(timeLen);
            holder.progress.setProgress(stopTime);

            final String imageUrl = record.getImg();
            if (!TextUtils.isEmpty(imageUrl)){
                String imgUrl;
                // A relative image path gets Globals.gVogueResUrl as a prefix. Any value starting
                // with "http", including "https", is used unchanged.
                if (!imageUrl.startsWith("http")) {
                    imgUrl = Globals.gVogueResUrl + imageUrl;
                } else {
                    imgUrl = imageUrl;
                }
                GlideUtils.setImageViewUrl(parent.getContext(), holder.image, imgUrl);
            } else {
                // Setting the default image keeps a recycled tile from showing the previous
                // entry's cover.
                holder.image.setImageResource(R.drawable.favorites_item_image_default_tv);
            }

            holder.imageContainer.setTag(position);

            parentView.setTag(holder);
        }
        return parentView;
    }

    /**
     * Looks the entry up again at click time and does nothing if the entry, its record or the
     * listener is missing.
     */
    private void onItemClick(int position){
        final AlbumInfo item = (AlbumInfo)getItem(position);
        if (item != null){
            final PlaybackRecord record = item.getRecord();
            if (record != null && mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position, record.getVideoId(), record.getIdx());
            }
        }
    }

    /**
     * Receives the clicked position together with the record's video id and idx.
     */
    public interface OnItemClickListener{
        public void onItemClick(int position, long videoId, int idx);
    }

    /**
     * Resets the three counters, then tallies each non-null entry by its week type. Null entries
     * and week types other than 0, 1 or 2 are counted nowhere, so the three counts can sum to less
     * than getCount.
     */
    private void countWithWeekDate(){
        mThisWeekCount = 0;
        mLastWeekCount = 0;
        mLongAgoCount = 0;
        if (mList != null){
            int count = mList.size();
            for (int i = 0; i < count; i ++){
                final AlbumInfo item = mList.get(i);
                if (item != null){
                    final int weekType = item.getWeekType();
                    if (weekType == TYPE_THIS_WEEK){
                        mThisWeekCount ++;
                    } else if (weekType == TYPE_LAST_WEEK){
                        mLastWeekCount ++;
                    } else if (weekType == TYPE_LONG_AGO){
                        mLongAgoCount ++;
                    }
                }
            }
        }
    }

    /**
     * Cached child views of one tile, stored as the root view's tag so the findViewById lookups
     * run once per inflated view.
     */
    static class ViewHolder{
        RelativeLayout container;
        ImageView albumImage;
        RelativeLayout imageContainer;
        ImageView image;
        RelativeLayout infoContainer;
        CntTextView title;
        TextView num;
        TextView percent;
        ProgressBar progress;
    }
}
