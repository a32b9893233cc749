/*
 * Holds the state of one detected beacon: identifiers (UUID, MAC, major, minor), content and
 * sensor ids, signal readings, proximity values and detection flags, plus the posts linked to it.
 * Most members are plain getters and setters; only getEstimoteDistance and getIDCombination derive
 * values, the latter giving a string key built from UUID, major and minor. The list adapter reads
 * these fields to show each beacon in a row.
 */
package com.rensaria.Entities;

import com.estimote.sdk.Utils;

import java.util.Date;
import java.util.List;

public class IBeacon 

{
	//RENSARIA ATTRIB
	private String hostName ="";
	/**
	 * These string fields and hostName start as empty strings, so their getters return "" rather
	 * than null until set; name, tags, visitTag, lastDetection and the post list start as null.
	 */
	private String uuid =""; //UUID del Beacon
	private String macAddress =""; // MAC del Beacon
	private int contentId=0;
	private int sensorBeaconId=0;
	private int majorNumber=0;
	private int minorNumber=0;
	private boolean mostradaOferta=false;
	private String message="";
	private double distance=0;
	/**
	 * Both proximity fields start as UNKNOWN and are set independently; nothing here keeps them in
	 * step.
	 */
	private Utils.Proximity proximity=Utils.Proximity.UNKNOWN;
	private Utils.Proximity actualProximity = Utils.Proximity.UNKNOWN;
	private String contentPagePostAttachmentId="";
	private String name;
	private String tags;
	private int powerThreshold;
	private int powerThresholdImmediate;
	private String visitTag;
	private int minUseTime;
	private int rssi;
	private int measuredPower;
	/**
	 * Defaults to 0, which matches none of the negative constants declared below.
	 */
	private int tipoBeacon=0;
	private boolean detected = false;
	/**
	 * setDetected does not touch this date, so the flag and the time of last detection are updated
	 * separately.
	 */
	private Date lastDetection;
	private List<ContentPagePost> contentPagePostCollection;
	private boolean organizationBeacon;
	/**
	 * Kept apart from distance; the list adapter shows this value, not distance.
	 */
	private double currentDistance;

	public int getTipoBeacon() {
		return tipoBeacon;
	}

	public void setTipoBeacon(int tipoBeacon) {
		this.tipoBeacon = tipoBeacon;
	}

	public static final int BEACON_OFERTA=-1;
	public static final int BEACON_BIENVENIDA=-2;
	public static final int BEACON_DESPEDIDA=-3;
	
	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	


	public int getSensorBeaconId() {
		return sensorBeaconId;
	}

	public void setSensorBeaconId(int sensorBeaconId) {
		this.sensorBeaconId = sensorBeaconId;
	}

	public int getMajorNumber() {
		return majorNumber;
	}

	public void setMajorNumber(int majorNumber) {
		this.majorNumber = majorNumber;
	}

	public int getMinorNumber() {
		return minorNumber;
	}

	public void setMinorNumber(int minorNumber) {
		this.minorNumber = minorNumber;
	}



	public String getContentPagePostAttachmentId() {
		return contentPagePostAttachmentId;
	}

	public void setContentPagePostAttachmentId(String contentPagePostAttachmentId) {
		this.contentPagePostAttachmentId = contentPagePostAttachmentId;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public Utils.Proximity getProximity() {
		return proximity;
	}

	public void setProximity(Utils.Proximity proximity) {
		this.proximity = proximity;
	}


	public boolean isMostradaOferta() {
		return mostradaOferta;
	}

	public void setMostradaOferta(boolean mostradaOferta) {
		this.mostradaOferta = mostradaOferta;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Utils.Proximity getActualProximity() {
		return actualProximity;
	}

	public void setActualProximity(Utils.Proximity actualProximity) {
		this.actualProximity = actualProximity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getPowerThreshold() {
		return powerThreshold;
	}

	public void setPowerThreshold(int powerThreshold) {
		this.powerThreshold = powerThreshold;
	}

	public int getPowerThresholdImmediate() {
		return powerThresholdImmediate;
	}

	public void setPowerThresholdImmediate(int powerThresholdImmediate) {
		this.powerThresholdImmediate = powerThresholdImmediate;
	}

	public String getVisitTag() {
		return visitTag;
	}

	public void setVisitTag(String visitTag) {
		this.visitTag = visitTag;
	}

	public int getMinUseTime() {
		return minUseTime;
	}

	public void setMinUseTime(int minUseTime) {
		this.minUseTime = minUseTime;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getMeasuredPower() {
		return measuredPower;
	}

	public void setMeasuredPower(int measuredPower) {
		this.measuredPower = measuredPower;
	}
	
	/**
	 * Casts rssi to double before dividing so the ratio keeps its fraction: rssi -70 and
	 * measuredPower -59 give about 1.19. While measuredPower is still its default 0, the result is
	 * an infinity, or NaN when rssi is also 0.
	 */
	public double getEstimoteDistance(){
		return ((double) rssi/measuredPower);
	}

	public List<ContentPagePost> getContentPagePostCollection() {
		return contentPagePostCollection;
	}

	public void setContentPagePostCollection(
			List<ContentPagePost> contentPagePostCollection) {
		this.contentPagePostCollection = contentPagePostCollection;
	}

	public double getCurrentDistance() {
		return currentDistance;
	}

	public void setCurrentDistance(double currentDistance) {
		this.currentDistance = currentDistance;
	}

	public boolean isDetected() {
		return detected;
	}

	public void setDetected(boolean detected) {
		this.detected = detected;
	}

	public Date getLastDetection() {
		return lastDetection;
	}

	public void setLastDetection(Date lastDetection) {
		this.lastDetection = lastDetection;
	}

	public boolean isOrganizationBeacon() {
		return organizationBeacon;
	}

	public void setOrganizationBeacon(boolean organizationBeacon) {
		this.organizationBeacon = organizationBeacon;
	}

	/**
	 * Builds a key from UUID, major and minor joined by underscores, e.g. UUID "abc", major 1,
	 * minor 2 gives "abc_1_2".
	 */
	public String getIDCombination() {
		return getUuid() +"_"+getMajorNumber() +"_"+getMinorNumber();
	}


	

	
}
