package com.syrerio.cntraveler.service.utils;

/**
 * Dialog helpers shared by the screens.
 */
public class DialogUtils {

    /** Told which button of a dialog was pressed. */
    public interface OnDialogListener {
        void onPositiveListener();

        void onNegativeListener();
    }
}
