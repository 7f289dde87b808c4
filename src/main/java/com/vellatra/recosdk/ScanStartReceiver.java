/*
 * Broadcast receiver that calls startScanning on the service it was built with whenever any
 * broadcast reaches it, ignoring the intent.
 */
package com.vellatra.recosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScanStartReceiver extends BroadcastReceiver {

    private RECOBeaconService service;

    ScanStartReceiver(final RECOBeaconService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        service.startScanning();
    }
}
