/*
 * Supplies the player's episode list. Each row shows a JsonEpisodeList name, shows an icon on the
 * row at the current play index, and hides the divider under the last row. A click on a row's
 * title reads the position stored in that title's tag and passes the episode's video id, idx and
 * position to the registered listener. setList and setPlayIndex change the shared state and call
 * notifyDataSetChanged, so every visible row is bound again.
 */
package com.syrerio.cntraveler.fin.tv.details.adapter;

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
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class PlayerEpisodeListAdapter extends BaseAdapter {
    private static final String TAG = "PlayerEpisodeListAdapter";

    private static final int ITEM_HEIGHT = (int)(115 * Globals.gScreenScale);
    private static final int ITEM_LEFT_MARGIN = (int)(176 * Globals.gScreenScale);
    private static final int ITEM_TITLE_LEFT_MARGIN = (int)(51 * Globals.gScreenScale);
    private static final int ITEM_ICON_WIDTH = (int)(33 * Globals.gScreenScale);
    private static final int ITEM_ICON_HEIGHT = (int)(38 * Globals.gScreenScale);
    private static final int ITEM_DIVIER_WIDTH = (int)(1150 * Globals.gScreenScale);
    private static final float ITEM_TITLE_SIZE = 35 * Globals.gScreenScale;

    static class ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView title;
        ImageView divider;
    };

    private List<JsonEpisodeList> mList = null;
    /**
     * A list position compared with each row's position in getView; a value outside the list
     * leaves every icon hidden.
     */
    private int mCurrentPlay = 0;
    /**
     * May be null, in which case clicks are ignored by onItemClick.
     */
    private OnAdapterItemClickListener mOnAdapterItemClickListener = null;

    public PlayerEpisodeListAdapter(List<JsonEpisodeList> list, int index) {
        mList = list;
        mCurrentPlay = index;
    }

    public void setList(List<JsonEpisodeList> list, int index) {
        mList = list;
        mCurrentPlay = index;
        this.notifyDataSetChanged();
    }

    /**
     * Redraws all rows so the icon moves from the old row to the new one.
     */
    public void setPlayIndex(int index) {
        mCurrentPlay = index;
        this.notifyDataSetChanged();
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        mOnAdapterItemClickListener = listener;
    }

    /**
     * Empties the list object shared with the caller, and drops the listener so later clicks reach
     * no one.
     */
    public void onDestroy() {
        if (null != mList) {
            mList.clear();
            mList = null;
        }
        mOnAdapterItemClickListener = null;
    }


    @Override
    public int getCount() {
        return (null != mList) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ((position < getCount()) ? mList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's idx, or 0 for a position at or past getCount.
        return ((position < getCount()) ? mList.get(position).getIdx() : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout itemView = (RelativeLayout)convertView;
        Context context = parent.getContext();
        ViewHolder holder;
        if (null == itemView) {
            itemView = (RelativeLayout)View.inflate(context, R.layout.layout_player_episode_list_item_tv, null);

            holder = new ViewHolder();
            holder.container =  (RelativeLayout)itemView.findViewById(R.id.player_episode_list_item_container_id);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
            lp.height = ITEM_HEIGHT;
            lp.leftMargin = ITEM_LEFT_MARGIN;
            holder.container.setLayoutParams(lp);

            holder.icon = (ImageView)itemView.findViewById(R.id.player_episode_list_item_icon_id);
            lp = (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
            lp.width = ITEM_ICON_WIDTH;
            lp.height = ITEM_ICON_HEIGHT;
            holder.icon.setLayoutParams(lp);

            holder.title =  (TextView)itemView.findViewById(R.id.player_episode_list_item_title_id);
            lp = (RelativeLayout.LayoutParams)holder.title.getLayoutParams();
            lp.leftMargin = ITEM_TITLE_LEFT_MARGIN;
            holder.title.setLayoutParams(lp);
            // Attached once per inflated row; because it reads the tag at click time, it still
            // reports the right position after the row is recycled for another item.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title's tag holds the item position
                    Integer index = (Integer)v.getTag();
                    if (null != index) {
                        onItemClick(index);
                    }
                }
            });
            // Pixel units keep the scaled size from being scaled again by density.
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TITLE_SIZE);

            holder.divider =  (ImageView)itemView.findViewById(R.id.player_episode_list_item_divider_id);
            lp = (RelativeLayout.LayoutParams)holder.divider.getLayoutParams();
            lp.width = ITEM_DIVIER_WIDTH;
            holder.divider.setLayoutParams(lp);
        } else {
            holder = (ViewHolder)itemView.getTag();
        }
        JsonEpisodeList item = (JsonEpisodeList)getItem(position);
        if (null != item) {
            String titleDisplay = item.getName();
            if (!TextUtils.isEmpty(titleDisplay)) {
                holder.title.setText(titleDisplay);
            } else {
                holder.title.setText("");
            }
            if (position == mCurrentPlay) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            // Hides the divider only on the last row of a list with more than one row. With 3
            // rows, position 2 has no divider; with 1 row, position 0 keeps it.
            if ((position == (getCount() - 1)) && (position > 0)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // Boxed as an Integer because the click handler casts the tag back to Integer.
            holder.title.setTag(Integer.valueOf(position));
            itemView.setTag(holder);
            Log.d(TAG, "getView: position=" + position + ", title=" + titleDisplay);
        }
        return itemView;
    }

    /**
     * getItem returns null when the position is no longer in range, for example after onDestroy or
     * setList with a shorter list, and then nothing is reported.
     */
    private void onItemClick(int position) {
        JsonEpisodeList item = (JsonEpisodeList)getItem(position);
        if (null != item && null != mOnAdapterItemClickListener) {
            mOnAdapterItemClickListener.onClick(item.getVideoId(), item.getIdx(), position);
        }
    }

    /**
     * Receives the clicked episode's video id and idx plus its position in the list.
     */
    public interface OnAdapterItemClickListener {
        void onClick(long videoId, int idx, int position);
    }
}
