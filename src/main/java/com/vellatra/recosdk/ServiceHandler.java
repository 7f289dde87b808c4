/*
 * Dispatches messages sent to the service by msg.what. Codes 1 and 2 start and stop monitoring, 6
 * and 7 start and stop ranging, 9 requests a region's state, 10 sets the discontinuous-scan flag,
 * and 11 applies background and scan modes. Other codes do nothing. Each case casts msg.obj to the
 * type the sender must supply.
 */
package com.vellatra.recosdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ServiceHandler extends Handler {

    private RECOBeaconService service;
    private WeakReference<RECOBeaconService> serviceRef;

    protected ServiceHandler(final RECOBeaconService service) {
        this.service = service;
        this.serviceRef = new WeakReference<>(service);
    }

    @Override
    public final void handleMessage(final Message msg) {
        RECOBeaconService target = serviceRef.get();
        // Every message, whatever its code, replaces the client messenger with its replyTo. Later
        // results therefore go to the most recent sender, and to no one if replyTo was null, since
        // sendMessage skips a null destination.
        service.clientMessenger = msg.replyTo;
        BeaconRegionRequest request;
        switch (msg.what) {
            case 1:
                request = (BeaconRegionRequest)msg.obj;
                // The periods are applied before monitoring starts, so they are already in place
                // when startMonitoring runs.
                RECOBeaconService.setPeriods(target, request.getScanPeriod(), request.getSleepPeriod());
                RECOBeaconService.startMonitoring(target, request.getRegion());
                break;
            case 2:
                request = (BeaconRegionRequest)msg.obj;
                RECOBeaconService.stopMonitoring(target, request.getRegion());
                break;
            case 10:
                // For this code, obj must be a Boolean; it is unboxed into the flag.
                target.discontinuousScan = (Boolean)msg.obj;
                break;
            case 6:
                request = (BeaconRegionRequest)msg.obj;
                // The same order as monitoring: the periods are set first, then ranging starts.
                RECOBeaconService.setPeriods(target, request.getScanPeriod(), request.getSleepPeriod());
                RECOBeaconService.startRanging(target, request.getRegion());
                break;
            case 7:
                request = (BeaconRegionRequest)msg.obj;
                RECOBeaconService.stopRanging(target, request.getRegion());
                break;
            case 11:
                ServiceSettings settings = (ServiceSettings)msg.obj;
                // For this code, obj must be a ServiceSettings; only its background and scan modes
                // are passed on.
                RECOBeaconService.applySettings(target, settings.getBackgroundMode(), settings.getScanMode());
                break;
            case 9:
                request = (BeaconRegionRequest)msg.obj;
                RECOBeaconService.requestState(target, request.getRegion());
            default:
        }
    }
}
