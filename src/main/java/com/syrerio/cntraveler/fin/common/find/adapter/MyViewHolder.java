/*
 * Holds the views of one find card and, once at construction, scales their text size, margins and
 * sizes by Globals.gScreenScale so the layout follows screen size. The inflated item must contain
 * the name TextView, the background TextView and the gradient RelativeLayout, each inside a
 * RelativeLayout parent. Otherwise the casts to RelativeLayout.LayoutParams throw
 * ClassCastException.
 */
package com.syrerio.cntraveler.fin.common.find.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

class MyViewHolder extends RecyclerView.ViewHolder {
    //设置显示文字的字体大小
    public static final int TEXT_SIZE = 42;
    ImageView imageView = null;
    TextView tv_name = null;
    RelativeLayout rel_jianbian = null;
    TextView tv_bg = null;

    //设置文字和下方的间距
    private static final  int  TEXT_DESC_BOOTM_MARGIN = 24;
    //设置文字和上方的间距
    private static final  int  TEXT_DESC_TOP_MARGIN = 28;

    private static final  int  TEXT_BG_WIDTH = 12;
    private static final  int  TEXT_BG_HEIGHT = 39;

    private static final  int  BOOTMMARGIN = 30;
    public MyViewHolder(View itemView) {
        super(itemView);
        imageView =  (ImageView) itemView.findViewById(R.id.content_head_img);
        tv_name =  (TextView) itemView.findViewById(R.id.content_head_name);
        tv_bg = (TextView) itemView.findViewById(R.id.content_tv_bg);

        rel_jianbian = (RelativeLayout) itemView.findViewById(R.id.content_head_jianbian);

        //设置文字大小
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,TEXT_SIZE * Globals.gScreenScale);

        //设置文字的底部和顶部
        RelativeLayout.LayoutParams relParam = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
        // Bottom margin is zero at any scale; top margin is 25 scaled units.
        relParam.bottomMargin = (int) (Globals.gScreenScale * 0);
        relParam.topMargin = (int) (Globals.gScreenScale * 25);
        tv_name.setLayoutParams(relParam);

        //bg设置
        RelativeLayout.LayoutParams bgParam = (RelativeLayout.LayoutParams) tv_bg.getLayoutParams();
        bgParam.width = (int) (Globals.gScreenScale * TEXT_BG_WIDTH);
        bgParam.height = (int) (Globals.gScreenScale * TEXT_BG_HEIGHT);
        bgParam.topMargin = (int) (Globals.gScreenScale * 35);
        // The left margin reuses the bar width constant, so the bar sits one bar-width in from the
        // left edge.
        bgParam.leftMargin = (int) (Globals.gScreenScale * TEXT_BG_WIDTH);
        bgParam.rightMargin = (int) (Globals.gScreenScale * 5);
        tv_bg.setLayoutParams(bgParam);

        //计算渐变高度
        RelativeLayout.LayoutParams jianbianParam = (RelativeLayout.LayoutParams) rel_jianbian.getLayoutParams();
        // Gradient overlay height is 140 scaled units, for example 210 px at scale 1.5.
        jianbianParam.height = (int) (Globals.gScreenScale * 140);
        rel_jianbian.setLayoutParams(jianbianParam);
    }
}
