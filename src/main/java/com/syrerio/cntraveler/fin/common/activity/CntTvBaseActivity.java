/*
 * A thin activity layer for TV screens. The lifecycle overrides only pass through to the
 * superclass, and the view, listener and click hooks are left empty. Its one behaviour is a
 * network-error dialog that appears only on TV devices. On such a device, the dialog's confirm
 * button is routed to onTvDialogConfirmed.
 */
package com.syrerio.cntraveler.fin.common.activity;

import android.os.Bundle;
import android.view.View;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.tv.utils.TvDialogUtils;
import com.syrerio.cntraveler.service.utils.DialogUtils;
import com.syrerio.cntraveler.service.utils.Globals;

public class CntTvBaseActivity extends CNTBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void showNetworkErrorDialog() {
        // Only on TV is a dialog shown. On any other device this override does nothing, and the
        // base class's version is not called.
        if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
            TvDialogUtils.showTvInfoDialog(this,
                    getResources().getString(R.string.string_network_not_available),
                    null,
                    new DialogUtils.OnDialogListener() {
                        @Override
                        public void onPositiveListener() {
                            // Confirming the dialog forwards to onTvDialogConfirmed; the negative
                            // button below deliberately has no action.
                            onTvDialogConfirmed();
                        }

                        @Override
                        public void onNegativeListener() {
                        }
                    });
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onClickEvent(View v) {

    }



}
