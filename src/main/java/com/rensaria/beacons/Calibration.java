/*
 * Ranges for every beacon through the Estimote BeaconManager and rebuilds the list on each ranging
 * result. Each beacon found becomes an IBeacon holding its UUID, MAC address, major, minor, RSSI
 * and estimated distance, and is flagged with its name and sensor id when its major and minor
 * match a beacon in the organisation's shared list. Ranging starts only once the manager's service
 * is connected, and the connection is released in onDestroy.
 */
package com.rensaria.beacons;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.ListView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.rensaria.Entities.IBeacon;
import com.rensaria.Entities.IBeaconDataAdapter;
import com.rensaria.notifyservice.IBeaconsStaticas;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every beacon of each scan for calibration; the organisation's beacons show their name and
 * sensor id.
 */
public class Calibration extends Activity {

	/**
	 * Null UUID, major and minor, so ranging matches every beacon rather than only one shop's.
	 */
	private static final Region ALL_ESTIMOTE_BEACONS_REGION = new Region("rid", null, null, null);
	private BeaconManager beaconManager;
	private ListView beaconsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calibration);
		beaconsList = (ListView) findViewById(R.id.beaconslist);

		beaconManager = new BeaconManager(this);
		beaconManager.setRangingListener(new BeaconManager.RangingListener() {
			@Override
			public void onBeaconsDiscovered(Region region, List<Beacon> list) {
				// A new list and a new adapter for every result, so the rows show exactly the
				// latest scan and beacons out of range drop out.
				ArrayList<IBeacon> lIBeacon = new ArrayList<IBeacon>();
				for (Beacon estimoteBeacon : list) {
					IBeacon iBeacon = new IBeacon();
					iBeacon.setUuid(estimoteBeacon.getProximityUUID());
					iBeacon.setMacAddress(estimoteBeacon.getMacAddress());
					iBeacon.setMajorNumber(estimoteBeacon.getMajor());
					iBeacon.setMinorNumber(estimoteBeacon.getMinor());
					iBeacon.setRssi(estimoteBeacon.getRssi());
					iBeacon.setCurrentDistance(Utils.computeAccuracy(estimoteBeacon));
					// The shared list must not be null here. The search does not stop at a match,
					// so when two organisation beacons share major and minor, the last one's name
					// and sensor id win.
					for (IBeacon beaconOrganizacion : IBeaconsStaticas.listBeacons) {
						if (beaconOrganizacion.getMajorNumber() == iBeacon.getMajorNumber()
								&& beaconOrganizacion.getMinorNumber() == iBeacon.getMinorNumber()) {
							iBeacon.setOrganizationBeacon(true);
							iBeacon.setName(beaconOrganizacion.getName());
							iBeacon.setSensorBeaconId(beaconOrganizacion.getSensorBeaconId());
						}
					}
					lIBeacon.add(iBeacon);
				}
				beaconsList.setAdapter(new IBeaconDataAdapter(Calibration.this, lIBeacon));
			}
		});
		beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
			@Override
			public void onServiceReady() {
				try {
					// Ranging needs the connected service, hence it starts in this callback; on a
					// RemoteException only a toast appears and the list stays empty.
					beaconManager.startRanging(ALL_ESTIMOTE_BEACONS_REGION);
				} catch (RemoteException e) {
					Toast.makeText(Calibration.this, "Cannot start ranging", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the connection made in onCreate, which ends the ranging callbacks.
		beaconManager.disconnect();
		super.onDestroy();
	}

}
