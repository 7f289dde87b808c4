/*
 * Receives each BLE scan result and keeps one RECOBeacon per proximity UUID, major and minor in
 * the service's detectedBeacons map. For monitored regions it marks each matching region as inside
 * and messages the client when that changes the region's state. For ranged regions it adds the
 * beacon to each matching region's BeaconBuffer. It reads and writes the service's fields
 * directly, so regionStates, rangingStates and clientMessenger must already be set.
 */
package com.vellatra.recosdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

final class BeaconScanCallback implements BluetoothAdapter.LeScanCallback {

    private RECOBeaconService service;

    BeaconScanCallback(final RECOBeaconService service) {
        this.service = service;
    }

    /**
     * Returns every given region that matches the beacon, in iteration order; the list is empty
     * when none match.
     */
    private static ArrayList<RECOBeaconRegion> filterRegions(final RECOBeacon item, final Collection<RECOBeaconRegion> regions) {
        ArrayList<RECOBeaconRegion> filteredRegions = new ArrayList<>();

        for (RECOBeaconRegion r : regions) {
            if (r.matches(item)) {
                filteredRegions.add(r);
            }
        }

        return filteredRegions;
    }

    /**
     * Each sighting stamps the current time on every matching region. Because markInside always
     * moves the state to inside, a region that is already inside sees no change and produces no
     * message.
     */
    private void updateMonitoredRegions(final RECOBeacon item) {
        Collection<RECOBeaconRegion> regions = service.regionStates.keySet();
        ArrayList<RECOBeaconRegion> match = filterRegions(item, regions);
        if (!match.isEmpty()) {
            Iterator<RECOBeaconRegion> iterator = match.iterator();

            while (iterator.hasNext()) {
                RECOBeaconRegion region = iterator.next();
                RegionStatus status = service.regionStates.get(region);
                status.markInside(new Date().getTime());
                if (!status.isChanged()) {
                    continue;
                }

                // A region leaving the unknown state reports its state with message 5 only;
                // message 3 is sent only for regions whose previous state was known and that ask
                // for entry notification.
                if (status.getPreviousState() == RECOBeaconRegionState.RECOBeaconRegionUnknown) {
                    BeaconBuffer.sendMessage(service.clientMessenger, null, 5, new RegionStatusEntry(region, status));
                    continue;
                }

                BeaconBuffer.sendMessage(service.clientMessenger, null, 5, new RegionStatusEntry(region, status));
                if (region.getNotifyOnEntry()) {
                    BeaconBuffer.sendMessage(service.clientMessenger, null, 3, new RegionStatusEntry(region, status));
                }
            }
        }

    }

    /**
     * Adding the beacon again resets its countdown in that region's buffer, which keeps it listed
     * for as long as it keeps being seen.
     */
    private void updateRangedRegions(final RECOBeacon item) {
        Collection<RECOBeaconRegion> regions = service.rangingStates.keySet();
        ArrayList<RECOBeaconRegion> match = filterRegions(item, regions);
        if (!match.isEmpty()) {
            Iterator<RECOBeaconRegion> iterator = match.iterator();

            while (iterator.hasNext()) {
                RECOBeaconRegion region = iterator.next();
                BeaconBuffer buffer = service.rangingStates.get(region);
                buffer.addBeacon(item);
            }
        }

    }

    @Override
    public final void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        RECOBeacon beacon = BeaconBuffer.parseBeacon(scanRecord);
        if (beacon != null) {
            // We received a valid iBeacon scan here.
            String key = beacon.getProximityUuid()+"-"+beacon.getMajor()+"-"+beacon.getMinor();//combination of uuid, major, and minor will be the key!
            // Reusing the stored instance lets updateRssi act on the same object across scans; for
            // known keys the freshly parsed copy is dropped.
            if(service.detectedBeacons.containsKey(key)) {
                beacon = service.detectedBeacons.get(key);
            }
            // Non-negative readings are clamped to 0, so 5 becomes 0 while -70 stays -70.
            beacon.updateRssi((rssi >= 0) ? 0 : rssi);
            service.detectedBeacons.put(key, beacon);

            // Notify the listeners that have registered.
            if (service.hasMonitoredRegions() && service.scanning) {
                updateMonitoredRegions(beacon);
            }

            if (service.hasRangedRegions()) {
                updateRangedRegions(beacon);
            }
        }

    }
}
