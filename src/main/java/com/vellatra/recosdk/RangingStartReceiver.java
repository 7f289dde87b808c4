package com.vellatra.recosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RangingStartReceiver extends BroadcastReceiver {

    private RECOBeaconService service;

    RangingStartReceiver(final RECOBeaconService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Delegates to the service's static ranging-start handler; the intent's contents are
        // ignored.
        RECOBeaconService.callRangingListeners(service);
    }
}
