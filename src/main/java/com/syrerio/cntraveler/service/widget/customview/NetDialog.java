/*
 * An AlertDialog that shows the net_dialog layout, with its sure and cancel text views both wired
 * to one click listener from the caller. That listener has to check the clicked view's id to tell
 * the two apart.
 */
package com.syrerio.cntraveler.service.widget.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syrerio.cntraveler.service.R;

public class NetDialog extends AlertDialog {

    private Context context;
    private View view;
    private TextView sureTv,cancelTv;

    private View.OnClickListener onClickListener;


    public NetDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.onClickListener = onClickListener;
        Builder builder = new Builder(context);
        view = LayoutInflater.from(context).inflate(
                R.layout.net_dialog, null);
        // The view has to be inflated before init, because init looks up both text views inside
        // it.
        setView(view);
        builder.create();
        init();
        // This runs after init, since the text views it sets listeners on are null until init
        // finds them.
        setListener();
    }

    private void init() {
        sureTv = (TextView) view.findViewById(R.id.sure_tv);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
    }

    private void setListener() {
        sureTv.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);
    }



}
