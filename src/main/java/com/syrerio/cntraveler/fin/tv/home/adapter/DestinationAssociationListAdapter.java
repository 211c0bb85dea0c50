/*
 * Lists destination association entries, showing each name with the part that matches its keyword
 * in white and the rest in light gray. A click reports the row's displayed text. The list is held
 * by reference and replaced through setList, which redraws. Row height, text size, padding and
 * divider margins are fixed pixel values scaled by Globals.gScreenScale, and the divider under the
 * last row is hidden.
 */
package com.syrerio.cntraveler.fin.tv.home.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationAssociation;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class DestinationAssociationListAdapter extends BaseAdapter {

    private static final String TAG = "DestinationAssociationListAdapter";

    /**
     * Computed once, when the class is first used, from Globals.gScreenScale; a scale of 1.5 gives
     * a row height of 127.
     */
    private static final int ITEM_HEIGHT = (int) (85 * Globals.gScreenScale);

    private static final int ITEM_PADDING = (int) (25 * Globals.gScreenScale);

    private static final int DIVIDER_MARGIN = (int) (30 * Globals.gScreenScale);

    private static final float TEXT_SIZE = 30 * Globals.gScreenScale;

    /**
     * Holds the caller's list object, so onDestroy's clear() also empties the list that was passed
     * in.
     */
    List<JsonDestinationAssociation> mList = null;

    private OnItemClickListener mOnItemClickListener = null;

    public DestinationAssociationListAdapter(List<JsonDestinationAssociation> list) {
        mList = list;
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        mOnItemClickListener = null;
    }

    public void setList(List<JsonDestinationAssociation> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or beyond getCount() gives null, and getView then skips binding for that
        // row.
        return mList == null || getCount() <= position ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an entry when setList replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout item = (RelativeLayout) convertView;
        ViewHolder holder = null;

        if (item == null) {
            // The parent's context is used for inflation, so parent must be non-null here.
            item = (RelativeLayout) View.inflate(parent.getContext(), R.layout.layout_association_item_tv, null);
            holder = new ViewHolder();
            holder.title = (TextView) item.findViewById(R.id.association_item_title_id);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            p.height = ITEM_HEIGHT;
            holder.title.setLayoutParams(p);
            // Attached once per inflated row; it reads the TextView's current text at click time,
            // so after recycling it reports the name now bound, with spans dropped by toString().
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(((TextView)v).getText().toString());
                    }
                }
            });
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
            holder.title.setPadding(ITEM_PADDING, 0, ITEM_PADDING, 0);

            holder.divider = (ImageView) item.findViewById(R.id.association_item_divider_id);
            p = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
            p.leftMargin = DIVIDER_MARGIN;
            p.rightMargin = DIVIDER_MARGIN;
            holder.divider.setLayoutParams(p);
        } else {
            holder = (ViewHolder) item.getTag();
        }

        JsonDestinationAssociation data = (JsonDestinationAssociation) getItem(position);
        if (data != null) {
            String strKey = data.getKeyword();
            String strName = data.getName();
            // If the keyword or the name is empty, the name is shown without color spans.
            if (!TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(strName)) {
                // A result of -1 means not found; then the SpannableString gets no spans and the
                // name shows in the view's default color.
                int index = CntUtils.indexOfStringIgnoreCase(strName, strKey); //忽略大小写来查找索引值
                int length = strKey.length();
                int totalLength = strName.length();
                Log.d(TAG, "getView: position=" + position + ", keyword=" + strKey + ", name=" + strName
                    + ", index=" + index + ", length=" + length + ", totalLength=" + totalLength);
                SpannableString ss = new SpannableString(strName);
                if (index > -1) {
                    int color = parent.getContext().getResources().getColor(R.color.color_light_gray);
                    // Example: name "Paris France" with keyword "fr" gives index 6, length 2 and
                    // total 12, so 0 to 6 is gray, 6 to 8 is white and 8 to 12 is gray.
                    if (index > 0) {
                        ss.setSpan(new ForegroundColorSpan(color), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
                        ss.setSpan(colorSpan, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Skips an empty tail span when the keyword ends the name.
                        if (index + length < totalLength) {
                            ss.setSpan(new ForegroundColorSpan(color), index + length, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
                        ss.setSpan(colorSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (index + length < totalLength) {
                            ss.setSpan(new ForegroundColorSpan(color), index + length, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                holder.title.setText(ss);
            } else {
                holder.title.setText(strName);
            }

            // Recycled rows need the explicit VISIBLE, or a row reused from the last position
            // would keep its divider hidden.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            item.setTag(holder);
        }

        return item;
    }

    static class ViewHolder {
        TextView title;
        ImageView divider;
    }


    /**
     * Receives the row's plain displayed text, that is, the name without color spans.
     */
    public interface OnItemClickListener {
        void onClick(String keyword);
    }
}
