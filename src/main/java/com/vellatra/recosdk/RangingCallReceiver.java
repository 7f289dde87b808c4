package com.vellatra.recosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RangingCallReceiver extends BroadcastReceiver {

    private RECOBeaconService service;

    RangingCallReceiver(final RECOBeaconService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Delivers the ranging results through the service; the intent's contents are ignored.
        RECOBeaconService.callRangingListeners(service);
    }
}
