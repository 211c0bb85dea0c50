/*
 * Supplies a TV list with hotel rows, each inflated from a layout, resized in pixels scaled by
 * Globals.gScreenScale, then filled from one JsonDatasHotelList entry. getView builds a ViewHolder
 * the first time a row is inflated and stores it in the row's tag, so a recycled row reuses its
 * cached child views. The adapter holds the caller's list by reference: setList swaps it and
 * triggers a redraw, and onDestroy empties and drops it.
 */
package com.syrerio.cntraveler.fin.tv.details.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasHotelList;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDetailsHotelInfo;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class DetailsHotelListAdapter extends BaseAdapter {
    private static final String TAG = "DetailsHotelListAdapter";

    /**
     * Each size is a design value times gScreenScale, truncated to whole pixels; with a scale of
     * 1.5, ITEM_WIDTH is (int)589.5 = 589.
     */
    private static final int ITEM_WIDTH = (int)(393 * Globals.gScreenScale);
    private static final int ITEM_HEIGHT = (int)(240 * Globals.gScreenScale);
    private static final int TITLE_LEFT_MARGIN = (int)(3 * Globals.gScreenScale);
    private static final int TITLE_TOP_MARGIN = (int)(36 * Globals.gScreenScale);
    private static final int IMAGE_WIDTH = (int)(188 * Globals.gScreenScale);
    private static final int IMAGE_HEIGHT = (int)(106 * Globals.gScreenScale);
    private static final int IMAGE_TOP_MARGIN = (int)(31 * Globals.gScreenScale);
    private static final int IMAGE_RIGHT_MARGIN = (int)(11 * Globals.gScreenScale);
    private static final int TEXT_CONTAINER_HEIGHT = (int)(35 * Globals.gScreenScale);
    private static final int PHONE_ICON_WIDTH = (int)(21 * Globals.gScreenScale);
    private static final int PHONE_ICON_HEIGHT = (int)(20 * Globals.gScreenScale);
    private static final int SITE_ICON_WIDTH_HEIGHT = (int)(19 * Globals.gScreenScale);
    private static final int PRICE_ICON_WIDTH = (int)(17 * Globals.gScreenScale);
    private static final int PRICE_ICON_HEIGHT = (int)(23 * Globals.gScreenScale);
    private static final int TEXT_HEIGHT = (int)(30 * Globals.gScreenScale);
    private static final int TEXT_LEFT_MARGIN = (int)(7 * Globals.gScreenScale);
    /**
     * Negative top margins pull the phone and site text upward inside their rows; the cast
     * truncates toward zero, so -10 at a scale of 0.75 gives -7.
     */
    private static final int TEXT_PHONE_TOP_MARGIN = (int)(-10 * Globals.gScreenScale);
    private static final int TEXT_SITE_TOP_MARGIN = (int)(-4 * Globals.gScreenScale);
    private static final int TEXT_SITE_HEIGHT = (int)(36 * Globals.gScreenScale);
    /**
     * Kept as a float because setTextSize takes a float and is called with COMPLEX_UNIT_PX.
     */
    private static final float ITEM_TEXT_SIZE = 26 * Globals.gScreenScale;

    /**
     * Caches the child views of one inflated row so that binding a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout container;
        TextView name;
        ImageView image;
        LinearLayout phoneContainer;
        ImageView phoneIcon;
        TextView phone;
        LinearLayout siteContainer;
        ImageView siteIcon;
        TextView site;
        LinearLayout priceContainer;
        ImageView priceIcon;
        TextView price;
    };

    /**
     * May be null, which getCount treats as an empty list.
     */
    private List<JsonDatasHotelList> mList = null;

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show once the
     * adapter is notified.
     */
    public DetailsHotelListAdapter(List<JsonDatasHotelList> list) {
        mList = list;
    }

    /**
     * notifyDataSetChanged makes the list view query getCount and getView again for the new data.
     */
    public void setList(List<JsonDatasHotelList> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * clear() acts on the shared list object, so the caller's list is emptied too; nulling the
     * field then makes getCount return 0.
     */
    public void onDestroy() {
        if (null != mList) {
            mList.clear();
            mList = null;
        }
    }

    @Override
    public int getCount() {
        return (null != mList) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past getCount yields null, which getView checks before binding.
        return ((position < getCount()) ? mList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Stays 0 when the position is out of range or the entry is null.
        long itemId = 0;
        if (position < getCount()) {
            JsonDatasHotelList item = mList.get(position);
            if (null != item) {
                itemId = item.getId();
            }
        }
        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view must be the RelativeLayout root that this method inflated earlier.
        RelativeLayout itemView = (RelativeLayout)convertView;
        Context context = parent.getContext();
        ViewHolder holder;
        if (null == itemView) {
            // Inflated with no parent, so the root gets no layout params from a parent; the
            // children below keep the params from the layout file and are edited in place.
            itemView = (RelativeLayout)View.inflate(context, R.layout.layout_details_hotel_list_item_tv, null);
            holder = new ViewHolder();

            holder.container = (RelativeLayout)itemView.findViewById(R.id.hotel_list_item_container_id);
            // The cast requires the container to be a direct child of a RelativeLayout; the edited
            // params are set back so the view lays itself out again.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
            lp.width = ITEM_WIDTH;
            lp.height = ITEM_HEIGHT;
            holder.container.setLayoutParams(lp);

            holder.name = (TextView)itemView.findViewById(R.id.hotel_list_item_title_id);
            lp = (RelativeLayout.LayoutParams)holder.name.getLayoutParams();
            lp.leftMargin = TITLE_LEFT_MARGIN;
            lp.topMargin = TITLE_TOP_MARGIN;
            holder.name.setLayoutParams(lp);
            // Pixel units make the already scaled size apply as-is instead of being scaled again
            // by screen density.
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);

            holder.image = (ImageView)itemView.findViewById(R.id.hotel_list_item_image_id);
            lp = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
            lp.width = IMAGE_WIDTH;
            lp.height = IMAGE_HEIGHT;
            lp.topMargin = IMAGE_TOP_MARGIN;
            holder.image.setLayoutParams(lp);

            // The phone, site and price rows share the same height and left margin, so they line
            // up beside the image.
            holder.phoneContainer = (LinearLayout)itemView.findViewById(R.id.hotel_list_item_phone_container_id);
            lp = (RelativeLayout.LayoutParams)holder.phoneContainer.getLayoutParams();
            lp.height = TEXT_CONTAINER_HEIGHT;
            lp.leftMargin = IMAGE_RIGHT_MARGIN;
            holder.phoneContainer.setLayoutParams(lp);

            holder.phoneIcon = (ImageView)itemView.findViewById(R.id.phone_icon_id);
            // The icons and text views sit inside LinearLayout rows, so their params are cast to
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams lpl = (LinearLayout.LayoutParams)holder.phoneIcon.getLayoutParams();
            lpl.width = PHONE_ICON_WIDTH;
            lpl.height = PHONE_ICON_HEIGHT;
            holder.phoneIcon.setLayoutParams(lpl);

            holder.phone = (TextView)itemView.findViewById(R.id.hotel_list_item_phone_id);
            lpl = (LinearLayout.LayoutParams)holder.phone.getLayoutParams();
            lpl.leftMargin = TEXT_LEFT_MARGIN;
            lpl.topMargin = TEXT_PHONE_TOP_MARGIN;
            lpl.height = TEXT_SITE_HEIGHT;
            holder.phone.setLayoutParams(lpl);
            holder.phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);
            // Removing the TextView's default padding lets the text fit the fixed
            // TEXT_SITE_HEIGHT.
            holder.phone.setPadding(0, 0, 0, 0);

            holder.siteContainer = (LinearLayout)itemView.findViewById(R.id.hotel_list_item_site_container_id);
            lp = (RelativeLayout.LayoutParams)holder.siteContainer.getLayoutParams();
            lp.height = TEXT_CONTAINER_HEIGHT;
            lp.leftMargin = IMAGE_RIGHT_MARGIN;
            holder.siteContainer.setLayoutParams(lp);

            holder.siteIcon = (ImageView)itemView.findViewById(R.id.site_icon_id);
            lpl = (LinearLayout.LayoutParams)holder.siteIcon.getLayoutParams();
            lpl.width = SITE_ICON_WIDTH_HEIGHT;
            lpl.height = SITE_ICON_WIDTH_HEIGHT;
            holder.siteIcon.setLayoutParams(lpl);

            holder.site = (TextView)itemView.findViewById(R.id.hotel_list_item_site_id);
            lpl = (LinearLayout.LayoutParams)holder.site.getLayoutParams();
            lpl.leftMargin = TEXT_LEFT_MARGIN;
            lpl.topMargin = TEXT_SITE_TOP_MARGIN;
            lpl.height = TEXT_SITE_HEIGHT;
            holder.site.setLayoutParams(lpl);
            holder.site.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);
            holder.site.setPadding(0, 0, 0, 0);

            holder.priceContainer = (LinearLayout)itemView.findViewById(R.id.hotel_list_item_price_container_id);
            lp = (RelativeLayout.LayoutParams)holder.priceContainer.getLayoutParams();
            lp.height = TEXT_CONTAINER_HEIGHT;
            lp.leftMargin = IMAGE_RIGHT_MARGIN;
            holder.priceContainer.setLayoutParams(lp);

            holder.priceIcon = (ImageView)itemView.findViewById(R.id.price_icon_id);
            lpl = (LinearLayout.LayoutParams)holder.priceIcon.getLayoutParams();
            lpl.width = PRICE_ICON_WIDTH;
            lpl.height = PRICE_ICON_HEIGHT;
            holder.priceIcon.setLayoutParams(lpl);

            holder.price = (TextView)itemView.findViewById(R.id.hotel_list_item_price_id);
            lpl = (LinearLayout.LayoutParams)holder.price.getLayoutParams();
            lpl.height = TEXT_HEIGHT;
            lpl.leftMargin = TEXT_LEFT_MARGIN;
            lpl.bottomMargin = 0;
            holder.price.setLayoutParams(lpl);
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);
            holder.site.setPadding(0, 0, 0, 0);
        } else {
            // The holder was stored in the tag at the end of an earlier getView call for this row.
            holder = (ViewHolder)itemView.getTag();
        }
        JsonDatasHotelList item = (JsonDatasHotelList)getItem(position);
        if (null != item) {
            String nameDisplay = item.getName();
            String imageDisplay = item.getImg();
            List<JsonDetailsHotelInfo> infoList = item.getInfo();
            int size = infoList.size();
            // Falls back to the name from getEName when the name is empty; if both are empty, the
            // title keeps whatever text the row already had.
            if (TextUtils.isEmpty(nameDisplay)) {
                nameDisplay = item.getEName();
            }
            if (!TextUtils.isEmpty(nameDisplay)) {
                holder.name.setText(nameDisplay);
            }
            // With no image URL, no load is started and the image view keeps its current content.
            if (!TextUtils.isEmpty(imageDisplay)) {
                GlideUtils.setImageViewUrl(context, holder.image, imageDisplay);
            }
            // Clears the three fields first so a recycled row shows nothing for keys this hotel
            // does not supply.
            holder.phone.setText("");
            holder.site.setText("");
            holder.price.setText("");
            // Route each key/value entry to the matching text field
            for (int i = 0; i < size; i++) {
                // Keys match ignoring case, and "email" fills the site field. Keys that match none
                // of the three are skipped, as are entries with an empty key or value. A later
                // entry with the same key overwrites an earlier one. For entries
                // ("Telephone","123") and ("price",""), phone shows 123 and price stays empty.
                JsonDetailsHotelInfo info = infoList.get(i);
                if (null != info) {
                    String key = info.getKey();
                    String value = info.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (key.equalsIgnoreCase("telephone")) {
                            holder.phone.setText(value);
                        } else if (key.equalsIgnoreCase("email")) {
                            holder.site.setText(value);
                        } else if (key.equalsIgnoreCase("price")) {
                            holder.price.setText(value);
                        }
                    }
                }
            }
            // Stores the holder so the next reuse of this row can fetch it in the else branch
            // above.
            itemView.setTag(holder);
        }
        return itemView;
    }
}
