package com.vellatra.recosdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * The manager's connection to RECOBeaconService. On connect it sets up both messengers and sends
 * the settings, whose reply (message 12) tells the manager's listener that the service is ready.
 */
final class ManagerServiceConnection implements ServiceConnection {

    private RECOBeaconManager manager;

    ManagerServiceConnection(final RECOBeaconManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder binder) {
        manager.serviceMessenger = new Messenger(binder);
        manager.clientMessenger = new Messenger(new ManagerHandler(manager));
        manager.sendServiceSettings();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // isBound reads serviceMessenger, so the manager reports unbound from here on.
        manager.serviceMessenger = null;
    }
}
