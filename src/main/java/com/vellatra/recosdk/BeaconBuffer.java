/*
 * Keeps a per-region list of recently seen beacons that ages entries out, plus static helpers that
 * parse a BLE advertisement into a RECOBeacon and post a Message to a client Messenger. addBeacon
 * gives a beacon a countdown of 5, tickBuffers lowers every countdown and drops entries already at
 * zero, and getBeacons returns the survivors sorted.
 */
package com.vellatra.recosdk;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;

public class BeaconBuffer {

    private ArrayList<RECOBeacon> beacons;

    protected BeaconBuffer() {
        this.beacons = new ArrayList<>();
    }

    /**
     * Walks the advertisement as length-type-data structures; e.g. bytes 02 01 06 1A FF ... give a
     * 2-byte structure at index 0, then the next length byte at index 3. Returns null if no
     * iBeacon frame is found, or as soon as a manufacturer-data structure is not one.
     */
    protected static RECOBeacon parseBeacon(final byte[] scanRecord) {
        RECOBeacon beacon = null;
        String uuid = "";
        for(int i = 0; i<scanRecord.length;){
            int length = scanRecord[i] & 0xFF;
            // A zero length ends the record, and the bounds check keeps the whole structure inside
            // the array before any of its bytes are read.
            if(length == 0 || i + length >= scanRecord.length) break;
            int type = scanRecord[++i] & 0xFF;
            if(type == 0xFF){
                if (length >= 26 && (((scanRecord[i + 1] & 0xFF) == 0x4c && (scanRecord[i + 2] & 0xFF) == 0 //Identifying Apple products
                        && (scanRecord[i + 3] & 0xFF) == 2 && (scanRecord[i + 4] & 0xFF) == 0x15))) {
                    for (int k = i + 5; k <= i + 20; k++) {
                        uuid += String.format("%02X", scanRecord[k]);
                    }
                    // The value is big-endian 16-bit, so bytes 01 02 give 258.
                    int major = ((scanRecord[i + 21] & 0xFF) << 8) + (scanRecord[i + 22] & 0xFF);
                    int minor = ((scanRecord[i + 23] & 0xFF) << 8) + (scanRecord[i + 24] & 0xFF);
                    byte txPower = scanRecord[i + 25];
                    beacon = new RECOBeacon(uuid, major, minor, txPower);
                } else {
                    // Manufacturer data that is not an iBeacon frame
                    return null;
                }
                i += length;
            } else
                i+=length;
        }
        return beacon;
    }

    protected static void sendMessage(final Messenger destination, final Messenger replyTo, final int msgType, final Object obj) {
        if (destination != null) {
            Message msg = Message.obtain(null, msgType);
            msg.obj = obj;
            if(replyTo != null) {
                msg.replyTo = replyTo;
            }

            try {
                destination.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected final ArrayList<RECOBeacon> getBeacons() {
        synchronized (beacons) {
            Collections.sort(beacons, RECOBeacon.beaconComparator);
        }
        return beacons;
    }

    protected final void addBeacon(final RECOBeacon beacon) {
        synchronized (beacons) {
            if (beacons.contains(beacon)) {
                beacons.remove(beacon);
            }
            // Resetting the countdown lets a beacon seen again survive five more ticks: it counts
            // 5 down to 0 over five ticks and is removed on the sixth.
            beacon.setBuffer(5);
            beacons.add(beacon);
        }
    }

    protected final BeaconBuffer tickBuffers() {
        for(int i = 0; i < beacons.size(); ++i) {
            int countdown = beacons.get(i).getBuffer();
            if(countdown == 0) {
                // Stepping the index back keeps it on the element that slid into the removed slot.
                beacons.remove(i--);
            } else {
                --countdown;
                beacons.get(i).setBuffer(countdown);
            }
        }
        return this;
    }

}
