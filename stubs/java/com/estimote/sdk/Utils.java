// Stand-in for the beacon SDK's Utils (no registry serves the SDK): distance by the log-distance model.
package com.estimote.sdk;

public class Utils {

	public enum Proximity {
		UNKNOWN, IMMEDIATE, NEAR, FAR
	}

	/**
	 * Distance in metres: 10^((measuredPower - rssi) / 20).
	 */
	public static double computeAccuracy(Beacon beacon) {
		return Math.pow(10, (beacon.getMeasuredPower() - beacon.getRssi()) / 20.0);
	}

	public static Proximity computeProximity(Beacon beacon) {
		if (beacon.getRssi() == 0) {
			return Proximity.UNKNOWN;
		}
		double distance = computeAccuracy(beacon);
		if (distance < 0.5) {
			return Proximity.IMMEDIATE;
		}
		return distance < 3 ? Proximity.NEAR : Proximity.FAR;
	}
}
