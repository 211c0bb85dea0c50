/*
 * Shows a list of hot destination names as fixed-size buttons and reports the name of the one
 * clicked. Each row is built in code as a RelativeLayout with one centered Button, and that Button
 * is kept in the row's tag for reuse. The click listener reads the button's current text, so the
 * reported value is whatever getView last bound to that row.
 */
package com.syrerio.cntraveler.fin.tv.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class CntDestinationHotsListAdapter extends BaseAdapter {
    public interface OnItemClickListener {
        public void onItemClick(String text);
    }

    /**
     * Sizes scale the same way as elsewhere: at Globals.gScreenScale 2.0 the button is 436 by 138
     * pixels.
     */
    private final static int BUTTON_WIDTH = (int)(218*Globals.gScreenScale);
    private final static int BUTTON_HEIGHT = (int)(69*Globals.gScreenScale);
    private final static float HOTS_TEXT_SIZE = 32*Globals.gScreenScale;

    private List<String> mList = null;
    private OnItemClickListener mOnItemClickListener = null;

    public CntDestinationHotsListAdapter(List<String> list) {
        mList = list;
    }

    /**
     * Drops the listener first, then clears and releases the list; getCount returns 0 afterwards.
     */
    public void onDestroy() {
        mOnItemClickListener = null;
        if(mList != null) {
            mList.clear();
            mList = null;
        }
    }

    public void setList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an index error from the list.
        return mList != null && position < getCount() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the only id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout view = (RelativeLayout)convertView;
        Button button = null;
        Context context = null;
        // The context is read only when a new row is built, as recycled rows need nothing from it.
        if(view == null) {
            context = parent.getContext();
            view = new RelativeLayout(context);
            button = new Button(context);
            button.setTextColor(context.getResources().getColorStateList(R.color.selector_tag_text_color_tv));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, HOTS_TEXT_SIZE);
            button.setBackgroundResource(R.drawable.selector_tag_frame_tv);
            button.setPadding(0,0,0,0);
            // The name is read back from the button's text at click time, so no position or list
            // lookup is needed.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null) {
                        Button button = (Button)v;
                        mOnItemClickListener.onItemClick(button.getText().toString());
                    }
                }
            });
            // The button keeps its fixed scaled size and sits centered in a row sized by the
            // parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BUTTON_WIDTH, BUTTON_HEIGHT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.addView(button, params);
            // The tag is the Button itself, not a holder object, which is what the else branch
            // casts it back to.
            view.setTag(button);
        }else {
            button = (Button)view.getTag();
        }
        Object obj = getItem(position);
        String text = obj.toString();
        // Empty text clears the recycled button's previous label.
        if(!TextUtils.isEmpty(text)) {
            button.setText(text);
        }else {
            button.setText("");
        }
        view.setTag(button);
        return view;
    }
}
