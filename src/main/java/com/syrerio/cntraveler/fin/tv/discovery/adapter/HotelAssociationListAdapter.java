/*
 * Turns a list of destination suggestions into list rows, each showing the suggestion's name with
 * its keyword highlighted. Rows are inflated once, with sizes scaled by Globals.gScreenScale, and
 * are then reused through a ViewHolder stored as the row's tag. A click on a row's title passes
 * the title's displayed text to the registered listener. The divider under the final row is
 * hidden.
 */
package com.syrerio.cntraveler.fin.tv.discovery.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

public class HotelAssociationListAdapter extends BaseAdapter {
    
    private static final String TAG = "DestinationAssociationListAdapter";
    
    /**
     * Held by reference, not copied: the constructor and setList store the caller's list, and
     * onDestroy empties that same list object.
     */
    List<JsonDestinationAssociation> mList = null;
    private static final int ITEM_HEIGHT = (int)(85 * Globals.gScreenScale);
    private static final int ITEM_PADDING = (int)(45 * Globals.gScreenScale);
    private static final int DIVIDER_MARGIN = (int)(50 * Globals.gScreenScale);
    private static final float TEXT_SIZE = 30 * Globals.gScreenScale;

    public HotelAssociationListAdapter(List<JsonDestinationAssociation> list) {
        mList = list;
    }
    
    public void setList(List<JsonDestinationAssociation> list) {
        mList = list;
        notifyDataSetChanged();
    }
    
    private OnItemClickListener mOnItemClickListener = null;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    
    public void onDestroy() {
        if(mList != null) {
            mList.clear();
            mList = null;
        }
        
        mOnItemClickListener = null;
    }
    
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end or when no list is set, so getView skips binding for such
        // positions.
        return mList != null && getCount() > position ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView title;
        ImageView divider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout view = (RelativeLayout)convertView;
        ViewHolder viewHolder = null;
        // New rows get their height, text size, padding, click listener and divider margins once
        // here. Recycled rows keep these and only rebind text and divider visibility.
        if(view == null) {
            view = (RelativeLayout)View.inflate(parent.getContext(), R.layout.layout_association_item_tv, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)view.findViewById(R.id.association_item_title_id);                     
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.title.getLayoutParams();
            lp.height = ITEM_HEIGHT;
            viewHolder.title.setLayoutParams(lp);
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
            viewHolder.title.setPadding(ITEM_PADDING, 0, ITEM_PADDING, 0);
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null) {
                        // Reports the full shown name, not the keyword, since spans do not change
                        // the string.
                        mOnItemClickListener.onClick(((TextView)v).getText().toString());
                    }
                }
            });
            viewHolder.divider = (ImageView)view.findViewById(R.id.association_item_divider_id);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)viewHolder.divider.getLayoutParams();
            lp2.leftMargin = DIVIDER_MARGIN;
            lp2.rightMargin = DIVIDER_MARGIN;
            viewHolder.divider.setLayoutParams(lp2);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        
        JsonDestinationAssociation item = (JsonDestinationAssociation)getItem(position);
        if(item != null) {
            String destinationId = item.getKeyword();
            String name = item.getName();
            if(!TextUtils.isEmpty(destinationId) && !TextUtils.isEmpty(name)) {
                // The keyword is searched for in the name through
                // CntUtils.indexOfStringIgnoreCase. A result of -1 leaves the name with no spans.
                int start = CntUtils.indexOfStringIgnoreCase(name, destinationId);
                int destinationIdLength = destinationId.length();
                int nameLength = name.length();
                // -1 as an ARGB int is 0xFFFFFFFF, opaque white, used for the matched keyword; the
                // rest of the name gets the light gray color resource.
                int colorWhite = -1;
                int colorGray = 0;
                SpannableString spannableDestinationName = new SpannableString(name);
                // Example: a name of "Shanghai Pudong" (15 chars) with the keyword found at 9 over
                // 6 chars gives gray from 0 to 9 and white from 9 to 15. No trailing gray span is
                // added because 9 + 6 equals the length.
                if(start > -1) {
                    colorGray = parent.getContext().getResources().getColor(R.color.color_light_gray);
                    if(start > 0) {
                        spannableDestinationName.setSpan(new ForegroundColorSpan(colorGray), 
                                0, 
                                start, 
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableDestinationName.setSpan(new ForegroundColorSpan(colorWhite), 
                                start, 
                                start + destinationIdLength, 
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if(start + destinationIdLength < nameLength) {
                            spannableDestinationName.setSpan(new ForegroundColorSpan(colorGray), 
                                    start + destinationIdLength, 
                                    nameLength, 
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }else {
                        // A match at the very start needs no leading gray span, so only the
                        // keyword and any remainder are colored.
                        spannableDestinationName.setSpan(new ForegroundColorSpan(colorWhite), 
                                0, 
                                destinationIdLength, 
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if(start + destinationIdLength < nameLength) {
                            spannableDestinationName.setSpan(new ForegroundColorSpan(colorGray), 
                                    start + destinationIdLength, 
                                    nameLength, 
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                viewHolder.title.setText(spannableDestinationName);
            }else {
                // Without both strings the name is shown without color spans.
                viewHolder.title.setText(name);
            }
            
            // The last row hides its divider. Other rows set it visible again, since a recycled
            // row may have been the last one before.
            if(position == getCount() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            }else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            // The tag is set only when an item was bound, and the recycled-row branch above reads
            // it back.
            view.setTag(viewHolder);
        }
        
        return view;
    }
    
    public interface OnItemClickListener {
        public void onClick(String destinationName);
    }
}
