// Stand-in for the beacon SDK's Region (no registry serves the SDK); null fields match any beacon.
package com.estimote.sdk;

public class Region {

	private final String identifier;
	private final String proximityUUID;
	private final Integer major;
	private final Integer minor;

	public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
		this.identifier = identifier;
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
	}
}
