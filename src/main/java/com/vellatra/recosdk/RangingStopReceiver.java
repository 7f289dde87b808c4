/*
 * Broadcast receiver that, on any broadcast and regardless of the intent's contents, calls
 * RECOBeaconService.onBackgroundTimeout for the service it was built with.
 */
package com.vellatra.recosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RangingStopReceiver extends BroadcastReceiver {

    private RECOBeaconService service;

    RangingStopReceiver(final RECOBeaconService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        RECOBeaconService.onBackgroundTimeout(service);
    }
}
