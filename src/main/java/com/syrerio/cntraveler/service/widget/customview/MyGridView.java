/*
 * A GridView that measures itself at the full height of all its rows, so it can sit inside a
 * scrolling parent without scrolling on its own.
 */
package com.syrerio.cntraveler.service.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE>>2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode. AT_MOST with that size lets GridView report the height of every
        // row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,  View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
   

}
