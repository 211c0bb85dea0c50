/*
 * Builds three fixed-size TV dialogs: a two-button choice, a one-button info and a delete
 * confirmation. Each one inflates a layout, shows a styled AlertDialog and then installs that
 * layout as the window content. Every button, and the cancel path, calls the caller's
 * DialogUtils.OnDialogListener and then empties the layout and dismisses the dialog, so each
 * dialog ends after a single callback. Sizes, margins and the text size are design values
 * multiplied by Globals.gScreenScale. Text sizes are passed as COMPLEX_UNIT_PX, so those scaled
 * values are used directly as pixels.
 */
package com.syrerio.cntraveler.fin.tv.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.DialogUtils;
import com.syrerio.cntraveler.service.utils.Globals;

/**
 * TV端对话框工具类
 *
 */
public final class TvDialogUtils {


    // ===============choice dialog===============
    private static final int CHOICE_DIALOG_TV_WIDTH = (int) (640 * Globals.gScreenScale);
    /**
     * These constants are computed once, when the class is loaded, from the scale held at that
     * moment, so a later change to Globals.gScreenScale does not resize them. The int cast
     * truncates: at scale 1.5, 338 gives 507 and 73 gives 109.5, which becomes 109.
     */
    private static final int CHOICE_DIALOG_TV_HEIGHT = (int) (338 * Globals.gScreenScale);

    private static final int CHOICE_DIALOG_BUTTON_TV_WIDTH = (int) (238 * Globals.gScreenScale);
    private static final int CHOICE_DIALOG_BUTTON_TV_HEIGHT = (int) (73 * Globals.gScreenScale);
    private static final int CHOICE_DIALOG_BUTTON_TV_MARGIN = (int) (54 * Globals.gScreenScale);
    private static final int CHOICE_DIALOG_BUTTON_TV_BOTTOM_MARGIN = (int) (9 * Globals.gScreenScale);

    /**
     * The delete dialog is wide and short, at 919 by 165 design units, against 640 by 338 for the
     * choice and info dialogs.
     */
    private static final int DELETE_DIALOG_TV_WIDTH = (int) (919 * Globals.gScreenScale);
    private static final int DELETE_DIALOG_TV_HEIGHT = (int) (165 * Globals.gScreenScale);

    private static final int DELETE_TITLE_LEFT_MARGIN = (int) (80 * Globals.gScreenScale);
    private static final int DELETE_DIALOG_BUTTON_TV_WIDTH = (int) (216 * Globals.gScreenScale);
    private static final int DELETE_DIALOG_BUTTON_TV_HEIGHT = (int) (66 * Globals.gScreenScale);
    private static final int DELETE_CONFIRM_RIGHT_MARGIN = (int) (230 * Globals.gScreenScale);
    private static final int DELETE_CANCEL_RIGHT_MARGIN = (int) (26 * Globals.gScreenScale);

    /**
     * One text size serves the messages, the title and the buttons in all three dialogs.
     */
    private static final float CHOICE_DIALOG_MESSAGE_TV_SIZE = 32 * Globals.gScreenScale;


    /**
     * TV适用的选择对话框
     *
     * @param context
     * @param message
     * @param listener
     */
    public static void showTvChoiceDialog(Context context, String message, final DialogUtils.OnDialogListener listener) {
        // A null context ends the call silently: no dialog appears and the listener is never
        // called.
        if (context == null) {
            return;
        }
        // The cast requires the layout's root to be a RelativeLayout; any other root type throws
        // ClassCastException.
        final RelativeLayout layout = (RelativeLayout) View
                .inflate(context, R.layout.layout_choice_dialog_tv, null);
        if (layout == null) {
            return;
        }
        // Only width and height are set, and they give the content size inside the dialog window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = CHOICE_DIALOG_TV_WIDTH;
        params.height = CHOICE_DIALOG_TV_HEIGHT;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog);
        final Dialog dialog = builder.create();
        // show() comes before setContentView because AlertDialog installs its own content when it
        // is first shown; setting the layout afterwards replaces that content.
        dialog.show();
        dialog.getWindow().setContentView(layout, params);
        // Cancelling, for example with the back key, counts as a refusal and takes the same path
        // as the negative button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onNegativeListener();
                }
                // Here dialog is the DialogInterface parameter, which is the dialog being
                // cancelled.
                layout.removeAllViews();
                dialog.dismiss();
            }
        });
        TextView messageView = (TextView) layout.findViewById(R.id.choice_dialog_message_id);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CHOICE_DIALOG_MESSAGE_TV_SIZE);

        // The positive button is inset from the left by the shared margin, and the negative button
        // below is inset from the right. Both sit the same small distance above the bottom.
        Button button = (Button) layout.findViewById(R.id.choice_dialog_positive_id);
        // The cast requires the button's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        buttonParams.width = CHOICE_DIALOG_BUTTON_TV_WIDTH;
        buttonParams.height = CHOICE_DIALOG_BUTTON_TV_HEIGHT;
        buttonParams.leftMargin = CHOICE_DIALOG_BUTTON_TV_MARGIN;
        buttonParams.bottomMargin = CHOICE_DIALOG_BUTTON_TV_BOTTOM_MARGIN;
        button.setLayoutParams(buttonParams);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, CHOICE_DIALOG_MESSAGE_TV_SIZE);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveListener();
                }
                layout.removeAllViews();
                dialog.dismiss();
            }
        });

        button = (Button) layout.findViewById(R.id.choice_dialog_negative_id);
        buttonParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        buttonParams.width = CHOICE_DIALOG_BUTTON_TV_WIDTH;
        buttonParams.height = CHOICE_DIALOG_BUTTON_TV_HEIGHT;
        buttonParams.rightMargin = CHOICE_DIALOG_BUTTON_TV_MARGIN;
        buttonParams.bottomMargin = CHOICE_DIALOG_BUTTON_TV_BOTTOM_MARGIN;
        button.setLayoutParams(buttonParams);

        // Focus starts on the negative button, so pressing the remote's OK key right away takes
        // the refusing path. requestFocusFromTouch also leaves touch mode so that the focus shows.
        button.requestFocus();
        button.requestFocusFromTouch();
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, CHOICE_DIALOG_MESSAGE_TV_SIZE);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeListener();
                }
                layout.removeAllViews();
                dialog.dismiss();
            }
        });
    }

    /**
     * TV适用的信息对话框(只包含一个按钮的信息对话框)
     *
     * @param context
     * @param message
     * @param title
     * @param listener
     */
    public static void showTvInfoDialog(Context context, String message, String title, final DialogUtils.OnDialogListener listener) {
        // Uses the same window size and flow as the choice dialog but has a single button. Every
        // way out, cancel included, reports onPositiveListener.
        if (context == null) {
            return;
        }
        final RelativeLayout layout = (RelativeLayout) View
                .inflate(context, R.layout.layout_info_dialog_tv, null);
        if (layout == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = CHOICE_DIALOG_TV_WIDTH;
        params.height = CHOICE_DIALOG_TV_HEIGHT;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(layout, params);
        // With only one button there is no refusal, so cancelling also calls the positive
        // callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onPositiveListener();
                }
                layout.removeAllViews();
                dialog.dismiss();
            }
        });
        TextView messageView = (TextView) layout.findViewById(R.id.info_dialog_message_id);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CHOICE_DIALOG_MESSAGE_TV_SIZE);

        Button button = (Button) layout.findViewById(R.id.info_dialog_positive_id);
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        buttonParams.width = CHOICE_DIALOG_BUTTON_TV_WIDTH;
        buttonParams.height = CHOICE_DIALOG_BUTTON_TV_HEIGHT;
        // No side margin is set for the lone button, so its horizontal position comes from the
        // layout.
        buttonParams.bottomMargin = CHOICE_DIALOG_BUTTON_TV_BOTTOM_MARGIN;
        button.setLayoutParams(buttonParams);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, CHOICE_DIALOG_MESSAGE_TV_SIZE);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveListener();
                }
                layout.removeAllViews();
                dialog.dismiss();
            }
        });
        // The lone button takes focus, so the remote's OK key closes the dialog at once.
        button.requestFocus();
    }


    /**
     * TV适用的删除确认对话框
     *
     * @param context
     * @param message
     * @param listener
     */
    public static void showTvDeleteDialog(Context context, int message, final DialogUtils.OnDialogListener listener) {
        // message is a string resource id, not text, and it goes to TextView.setText(int) on the
        // title view.
        if (context == null) {
            return;
        }
        final RelativeLayout layout = (RelativeLayout) View
                .inflate(context, R.layout.layout_delete_dialog_tv, null);
        if (layout == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = DELETE_DIALOG_TV_WIDTH;
        params.height = DELETE_DIALOG_TV_HEIGHT;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(layout, params);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onNegativeListener();
                }
                layout.removeAllViews();
                dialog.dismiss();
            }
        });
        // The delete dialog shows its message in the title view, indented from the left by the
        // scaled margin.
        TextView titleView = (TextView) layout.findViewById(R.id.delete_title_id);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.leftMargin = DELETE_TITLE_LEFT_MARGIN;
        titleView.setLayoutParams(titleParams);

        titleView.setText(message);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CHOICE_DIALOG_MESSAGE_TV_SIZE);

        // Confirm and cancel are ImageViews used as buttons. Only click listeners are added here,
        // so their focusability must come from the layout, because requestFocus does nothing on a
        // view that cannot take focus.
        ImageView imageView = (ImageView) layout.findViewById(R.id.delete_confirm_id);
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        buttonParams.width = DELETE_DIALOG_BUTTON_TV_WIDTH;
        buttonParams.height = DELETE_DIALOG_BUTTON_TV_HEIGHT;
        buttonParams.rightMargin = DELETE_CONFIRM_RIGHT_MARGIN;
        imageView.setLayoutParams(buttonParams);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveListener();
                }
                layout.removeAllViews();
                dialog.dismiss();
            }
        });

        imageView = (ImageView) layout.findViewById(R.id.delete_cancel_id);
        buttonParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        buttonParams.width = DELETE_DIALOG_BUTTON_TV_WIDTH;
        buttonParams.height = DELETE_DIALOG_BUTTON_TV_HEIGHT;
        buttonParams.rightMargin = DELETE_CANCEL_RIGHT_MARGIN;
        imageView.setLayoutParams(buttonParams);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeListener();
                }
                layout.removeAllViews();
                dialog.dismiss();
            }
        });

        // The cancel image takes the initial focus, so pressing OK at once takes the negative
        // path.
        imageView.requestFocus();
    }
}
