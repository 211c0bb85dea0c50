/*
 * Shows a modal, non-cancelable progress dialog and keeps its percent and count labels in step
 * with a progress bar. The constructor inflates the layout, shows the dialog and caches the bar
 * and label views. setMax and setProgress write to the bar and then ask a Handler to refresh the
 * labels. The refresh is queued as message 0, and at most one such message waits at a time, so a
 * burst of updates collapses into one redraw. dismiss closes the dialog, drops any queued refresh
 * and releases the views, after which setProgress does nothing.
 */
package com.syrerio.cntraveler.fin.common.update.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

import java.text.NumberFormat;

public class VogueProgressDialog {
    private static final String TAG = "VogueProgressDialog";

    /**
     * Each size is a base pixel value times Globals.gScreenScale. Being static final, it is
     * computed once when the class loads, so a later change to the scale does not resize new
     * dialogs.
     */
    private static final int INFO_DIALOG_WIDTH = (int) (962.0F * Globals.gScreenScale);
    private static final int INFO_DIALOG_HEIGHT = (int) (436.0F * Globals.gScreenScale);
    private static final int INFO_DIALOG_MESSAGE_HEIGHT = (int) (218.0F * Globals.gScreenScale);
    private static final float INFO_DIALOG_MESSAGE_SIZE = 58.7F * Globals.gScreenScale;
    private static final float INFO_DIALOG_TEXT_SIZE = 48.0F * Globals.gScreenScale;

    private Dialog mDialog = null;

    private TextView mPercentageView = null;
    private TextView mProgressCountView = null;
    private ProgressBar mProgressBar = null;

    private NumberFormat mProgressPercentFormat;

    /**
     * Holds a maximum given while no progress bar exists; once the bar exists, setMax writes to
     * the bar instead of here.
     */
    private int mProgressMax = 0;

    public VogueProgressDialog(Context context, String title, String message) {
        initVogueProgressDialog(context, title, message);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            // Dropping the queued refresh matters because the views are nulled just below, and
            // updateProgress would otherwise dereference null fields.
            if (mUpdateProgressHandler != null) {
                mUpdateProgressHandler.removeMessages(0);
            }
            mPercentageView = null;
            mProgressCountView = null;
            mProgressBar = null;
        }
    }

    /**
     * With a bar present, the new maximum also triggers a label refresh, because both the count
     * text and the percentage depend on it.
     */
    public void setMax(int max) {
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
            onProgressChanged();
            return;
        }
        mProgressMax = max;
    }

    public void setProgress(int value) {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setProgress(value);
        onProgressChanged();
    }

    /**
     * On a null context or a failed inflate this returns with mDialog and every view still null,
     * so dismiss and setProgress become no-ops.
     */
    private void initVogueProgressDialog(Context context, String title, String message) {
        if (context == null) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) View.inflate(context, R.layout.layout_vogue_progress_dialog, null);
        if (layout == null) {
            return;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = INFO_DIALOG_WIDTH;
        lp.height = INFO_DIALOG_HEIGHT;
        mDialog = new AlertDialog.Builder(context, R.style.Dialog).create();
        mDialog.setCancelable(false);
        // The dialog is shown before its window content is set, since AlertDialog builds its own
        // layout when first created during show; setting the content afterwards replaces that
        // layout with the inflated one, sized by lp.
        mDialog.show();
        mDialog.getWindow().setContentView(layout, lp);

        mProgressPercentFormat = NumberFormat.getPercentInstance();
        // With no fraction digits and the default half-even rounding, a ratio of 0.375 is
        // formatted as "38%".
        mProgressPercentFormat.setMaximumFractionDigits(0);

        TextView messageTextView = (TextView) layout.findViewById(R.id.progress_dialog_message_id);
        RelativeLayout.LayoutParams paramMessage = (RelativeLayout.LayoutParams) messageTextView.getLayoutParams();
        paramMessage.height = INFO_DIALOG_MESSAGE_HEIGHT;
        messageTextView.setLayoutParams(paramMessage);
        // The title argument fills the message-id view, while the message argument fills the label
        // view.
        messageTextView.setText(title);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, INFO_DIALOG_MESSAGE_SIZE);

        TextView textView = (TextView) layout.findViewById(R.id.progress_dialog_label_id);
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, INFO_DIALOG_TEXT_SIZE);

        mProgressBar = (ProgressBar) layout.findViewById(R.id.dialog_progress_id);
        mProgressBar.setProgress(0);

        mPercentageView = (TextView) layout.findViewById(R.id.dialog_percentage_id);
        mPercentageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, INFO_DIALOG_TEXT_SIZE);
        // The labels start at "0%" and empty, so the dialog reads correctly before the first
        // progress update arrives.
        mPercentageView.setText("0%");

        mProgressCountView = (TextView) layout.findViewById(R.id.dialog_progress_count_id);
        mProgressCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, INFO_DIALOG_TEXT_SIZE);
        mProgressCountView.setText("");
    }

    private void onProgressChanged() {
        // Skipping the send while a message is pending merges rapid calls into one refresh, which
        // then reads the bar's latest values.
        if (mUpdateProgressHandler != null && !mUpdateProgressHandler.hasMessages(0)) {
            mUpdateProgressHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A field initializer runs before the constructor body, so this handler exists before any
     * update is posted. The no-argument Handler binds to the Looper of the thread that builds the
     * dialog, and updateProgress runs on that thread.
     */
    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            super.handleMessage(msg);
        }
    };

    private void updateProgress() {
        int progress = mProgressBar.getProgress();
        int max = mProgressBar.getMax();
        // The format sets minimum widths of 1 and 2, so progress 5 of max 8 reads "5/ 8", while 45
        // of 60 reads "45/60".
        mProgressCountView.setText(String.format("%1d/%2d", progress, max));
        if (mProgressPercentFormat != null) {
            // A zero or negative max gives 0.0 instead of dividing by zero, so the label reads
            // "0%".
            double percent = max > 0 ? (double) progress / (double) max : 0.0;
            SpannableString tmp = new SpannableString(mProgressPercentFormat.format(percent));
            tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPercentageView.setText(tmp);
        } else {
            mPercentageView.setText("");
        }
    }
}
