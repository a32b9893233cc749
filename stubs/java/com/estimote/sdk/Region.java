// Stand-in for the beacon SDK's Region (no registry serves the SDK). The stand-in radio reports
// every beacon in range to a ranging manager, whatever its region, so a region holds only its name.
package com.estimote.sdk;

public class Region {

	private final String identifier;

	public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
		// The UUID, major and minor are dropped, unlike the SDK's Region, which keeps them.
		this.identifier = identifier;
	}
}
