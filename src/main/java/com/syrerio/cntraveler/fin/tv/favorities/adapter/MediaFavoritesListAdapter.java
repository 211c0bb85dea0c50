/*
 * Binds favorite videos or albums to TV grid cells and reports cell clicks as the position, video
 * id and index. getView inflates a cell once, sizes it by gScreenScale and stores a ViewHolder as
 * the tag of both the cell and its image container. Recycled cells reuse that holder. mType is set
 * together with the list in the constructor or setList, and it decides whether the album strip and
 * number badge show. Focus changes on the image container toggle the title's selected state.
 * Clicks there read the holder's current record and position and forward them to the registered
 * OnItemClickListener.
 */
package com.syrerio.cntraveler.fin.tv.favorities.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonMediaFavorites;
import com.syrerio.cntraveler.service.glide.GlideUtils;

import java.util.List;

import static com.syrerio.cntraveler.service.utils.Globals.gScreenScale;

public class MediaFavoritesListAdapter extends BaseAdapter {
    private static final String TAG = "MediaFavoritesListAdapter";

    /**
     * mType is compared only with FAVORITES_TYPE_VIDEO, so any other value, ALBUM or not, is drawn
     * as an album.
     */
    private static final int FAVORITES_TYPE_VIDEO = 1;
    private static final int FAVORITES_TYPE_ALBUM = 2;

    /**
     * Design pixels are scaled by gScreenScale and truncated when the class is initialised. With a
     * scale of 1.5, IMAGE_HEIGHT is (int)(212 * 1.5) = 318 px.
     */
    private static final int ITEM_WIDTH              = (int)(335 * gScreenScale);
    private static final int IMAGE_HEIGHT            = (int)(212 * gScreenScale);
    private static final int ALBUM_IMAGE_WIDTH       = (int)(334 * gScreenScale);
    private static final int ALBUM_IMAGE_HEIGHT      = (int)(20 * gScreenScale);
    private static final int NUMBER_WIDTH            = (int)(67 * gScreenScale);
    private static final int NUMBER_HEIGHT           = (int)(60 * gScreenScale);
    private static final float NUMBER_TEXT_SIZE      = (28 * gScreenScale);

    /**
     * Holds a cell's views and the record and position last bound to it. It is the tag of both the
     * cell and its image container, so listeners see whatever was bound most recently.
     */
    static class ViewHolder {
        int       position;
        RelativeLayout  container;
        RelativeLayout  imgContainer;
        ImageView       albumImage;
        ImageView       image;
        TextView        number;
        TextView        title;

        JsonMediaFavorites info;

        /**
         * Both getters return 0 while no record is bound. A click before any binding therefore
         * reports position 0, id 0 and index 0.
         */
        public long getVideoId(){
            long id = 0;
            if (info != null){
                id = info.getVideoId();
            }

            return id;
        }

        public int getVideoIdx(){
            int idx = 0;
            if (info != null) {
                idx = info.getIdx();
            }

            return idx;
        }
    }

    /**
     * Receives the cell position, the record's video id and its index, all as read from the
     * holder.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, long videoId, int idx);
    }

    private List<JsonMediaFavorites>     mList                = null;
    private int                          mType                = FAVORITES_TYPE_VIDEO;
    private OnItemClickListener          mOnItemClickListener = null;

    public MediaFavoritesListAdapter(List<JsonMediaFavorites> list, int type) {
        mList = list;
        mType = type;
    }

    /**
     * The list and type change together, and the view then refreshes. A null list makes getCount
     * return 0.
     */
    public void setList(List<JsonMediaFavorites> list, int type) {
        mList = list;
        mType = type;

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Empties the caller's list object itself and then drops the reference, so later getCount
     * calls return 0.
     */
    public void onDestroy() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }

    @Override
    public int getCount() {
        int count = 0;

        if (mList != null) {
            count = mList.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        JsonMediaFavorites info = null;

        // Only the upper bound is checked, so a position at or past the size gives null.
        if (position < getCount()) {
            info = mList.get(position);
        }

        return info;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;

        // Item ids are video ids, or 0 for an out-of-range position or a null entry.
        if (position < getCount()) {
            JsonMediaFavorites info = mList.get(position);

            if (info != null) {
                id = info.getVideoId();
            }
        }

        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout layout = (RelativeLayout)convertView;
        ViewHolder holder     = null;
        Context     context   = parent.getContext();

        // Only a fresh inflate sets sizes and listeners. A recycled convertView already carries
        // its holder as its tag.
        if (layout == null) {
            holder = new ViewHolder();

            layout = (RelativeLayout)View.inflate(context, R.layout.layout_media_favorites_item_tv, null);
            layout.setTag(holder);

            holder.container = (RelativeLayout)layout.findViewById(R.id.media_favorites_item_container_id);
            RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
            containerLp.width    = ITEM_WIDTH;
            holder.container.setLayoutParams(containerLp);

            holder.imgContainer = (RelativeLayout)layout.findViewById(R.id.media_favorites_item_image_container_id);
            RelativeLayout.LayoutParams imgContainerLp = (RelativeLayout.LayoutParams)holder.imgContainer.getLayoutParams();
            imgContainerLp.height = IMAGE_HEIGHT;
            holder.imgContainer.setLayoutParams(imgContainerLp);
            // The image container is tagged with this holder only once. Because getView later
            // updates the holder's fields in place, the focus and click listeners always read the
            // current record.
            holder.imgContainer.setTag(holder);
            holder.imgContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ViewHolder holder = (ViewHolder)view.getTag();
                    onFocusChanged(holder, hasFocus);
                }
            });
            holder.imgContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder)view.getTag();
                    onItemClick(holder);
                }
            });

            // Only the album strip's width and height are set here; whether it shows is decided on
            // each bind from mType.
            holder.albumImage = (ImageView)layout.findViewById(R.id.favorites_item_album_image_id);
            RelativeLayout.LayoutParams albumImageLp = (RelativeLayout.LayoutParams)holder.albumImage.getLayoutParams();
            albumImageLp.width   = ALBUM_IMAGE_WIDTH;
            albumImageLp.height  = ALBUM_IMAGE_HEIGHT;
            holder.albumImage.setLayoutParams(albumImageLp);

            // The image view keeps the size given by the layout, while its container gets the
            // scaled height.
            holder.image = (ImageView)layout.findViewById(R.id.media_favorites_item_image_id);

            holder.number = (TextView)layout.findViewById(R.id.media_favorites_item_number_id);
            RelativeLayout.LayoutParams numberLp = (RelativeLayout.LayoutParams)holder.number.getLayoutParams();
            numberLp.width   = NUMBER_WIDTH;
            numberLp.height  = NUMBER_HEIGHT;
            holder.number.setLayoutParams(numberLp);
            holder.number.setTextSize(TypedValue.COMPLEX_UNIT_PX, NUMBER_TEXT_SIZE);

            holder.title = (TextView)layout.findViewById(R.id.media_favorites_item_title_id);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, NUMBER_TEXT_SIZE);

        } else {
            holder = (ViewHolder)layout.getTag();
        }

        JsonMediaFavorites info = (JsonMediaFavorites)getItem(position);
        // Logs every bind at debug level, including the record's string form.
        Log.d(TAG, "getView: position=" + position + ", item=" + info);

        // A null record leaves the cell and holder as they were, so a recycled cell keeps its old
        // content.
        if (info != null) {
            // Video lists hide the number badge and album strip. Any other type shows them with
            // the record's number, so a num of 7 appears as "7". Visibility is set in both
            // branches because setList can change the type while cells are recycled.
            if (FAVORITES_TYPE_VIDEO == mType) {
                holder.number.setVisibility(View.GONE);
                holder.albumImage.setVisibility(View.GONE);

            } else {
                holder.number.setVisibility(View.VISIBLE);
                holder.albumImage.setVisibility(View.VISIBLE);

                int nbr = info.getNum();
                holder.number.setText(String.valueOf(nbr));
            }

            String imgUrl = info.getImg();
            String name   = info.getVideoName();

            if (!TextUtils.isEmpty(name)) {
                holder.title.setText(name);
            } else {
                holder.title.setText("");
            }

            // A missing image URL falls back to the default drawable; otherwise GlideUtils loads
            // the URL.
            if (!TextUtils.isEmpty(imgUrl)) {
                GlideUtils.setImageViewUrl(context, holder.image, imgUrl);
            } else {
                holder.image.setImageResource(R.drawable.favorites_item_image_default_tv);
            }
            // update holder
            holder.info     = info;
            holder.position = position;
            layout.setTag(holder);
        }

        return layout;
    }

    /**
     * event handler - list item focused
     */
    private void onFocusChanged(ViewHolder holder, boolean hasFocus) {
        // Marks the title selected while the image container has focus and clears it when focus
        // leaves.
        if (holder != null) {
            holder.title.setSelected(hasFocus);
        }
    }

    /**
     * event handler - list item clicked
     */
    private void onItemClick(ViewHolder holder) {
        // The click is dropped only when the holder or the listener is null. A holder without a
        // record still reports, with zero id and index.
        if (holder != null) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.position, holder.getVideoId(), holder.getVideoIdx());
            }
        }
    }

}
