// Stand-in for the beacon SDK's BeaconManager and for the Bluetooth radio (no registry serves the SDK,
// and there is no device here). While it ranges, every scan period it reports to its listener, on the
// main thread, the beacons that setBeaconsInRange last named.
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {

	public interface RangingListener {
		void onBeaconsDiscovered(Region region, List<Beacon> beacons);
	}

	public interface ServiceReadyCallback {
		void onServiceReady();
	}

	private static List<Beacon> beaconsInRange = new ArrayList<Beacon>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RangingListener rangingListener;
	private Region region;
	private long scanPeriodMillis = 1000;
	private long waitTimeMillis = 0;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (rangingListener != null) {
				rangingListener.onBeaconsDiscovered(region, new ArrayList<Beacon>(beaconsInRange));
			}
			handler.postDelayed(this, scanPeriodMillis + waitTimeMillis);
		}
	};

	public BeaconManager(Context context) {
	}

	/**
	 * What the radio hears from now on, for every ranging manager.
	 */
	public static void setBeaconsInRange(List<Beacon> beacons) {
		beaconsInRange = new ArrayList<Beacon>(beacons);
	}

	public void setRangingListener(RangingListener listener) {
		this.rangingListener = listener;
	}

	public void connect(ServiceReadyCallback callback) {
		// Calls back at once, on the calling thread. The SDK's manager first binds its scanning
		// service and calls back only once that service is connected.
		callback.onServiceReady();
	}

	public void startRanging(Region region) throws RemoteException {
		this.region = region;
		handler.removeCallbacks(scan);
		handler.postDelayed(scan, scanPeriodMillis + waitTimeMillis);
	}

	public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
		this.scanPeriodMillis = scanPeriodMillis;
		this.waitTimeMillis = waitTimeMillis;
	}

	public void disconnect() {
		handler.removeCallbacks(scan);
	}
}
