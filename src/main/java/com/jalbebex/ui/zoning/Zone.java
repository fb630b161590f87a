/*
 * Holds one rectangular zone: a top-left Point plus width and height, and optionally an id, a
 * name, a detector array, a status and a resolution string. The constructors set only geometry,
 * and the five-argument form also records the resolution text. copyZone moves geometry alone
 * between zones.
 */
package com.jalbebex.ui.zoning;

import android.graphics.Point;

public class Zone{
	private int mZoneWidth;
	private int mZoneHeight;
	private String mZoneId;
	private String mZoneName;
	private int[] mDetectors;
	private int mStatus;
	
	private Point mStartPoint;
	/**
	 * Text of the form width "x" height, so 640 and 480 give "640x480"; null unless set by the
	 * five-argument constructor or setResolution.
	 */
	private String mResolution;
	
	/**
	 * Leaves every field at its default: null references and zero numbers.
	 */
	public Zone(){
		
	}
	
	public Zone(Point topLeft, int width, int height){
		mStartPoint = topLeft;
		mZoneWidth = width;
		mZoneHeight = height;
	}
	
	public Zone(Point topLeft, int width, int height,
			int resWidth, int resHeight){
		mStartPoint = topLeft;
		mZoneWidth = width;
		mZoneHeight = height;
		mResolution = String.valueOf(resWidth)+"x"+String.valueOf(resHeight);
	}
	
	public int[] getDetectors() {
		// Returns the stored array itself, so changes by the caller show in this zone.
		return mDetectors;
	}

	public String getResolution() {
		return mResolution;
	}

	public Point getStartPoint() {
		return mStartPoint;
	}

	public int getStatus() {
		return mStatus;
	}
	
	
	public int getZoneHeight() {
		return mZoneHeight;
	}

	public String getZoneId() {
		return mZoneId;
	}

	public String getZoneName() {
		return mZoneName;
	}
	
	public int getZoneWidth() {
		return mZoneWidth;
	}

	/**
	 * @param detectors the detectors to set
	 */
	public void setDetectors(int[] detectors) {
		mDetectors = detectors;
	}

	/**
	 * @param resolution the resolution to set
	 */
	public void setResolution(String resolution) {
		mResolution = resolution;
	}

	/**
	 * @param startPoint the startPoint to set
	 */
	public void setStartPoint(Point startPoint) {
		mStartPoint = startPoint;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	public void setZoneHeight(int zoneHeight) {
		mZoneHeight = zoneHeight;
	}

	public void setZoneId(String zoneId) {
		mZoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		mZoneName = zoneName;
	}

	public void setZoneWidth(int zoneWidth) {
		mZoneWidth = zoneWidth;
	}
	
	/**
	 * Copies only start point, width and height; this zone's id, name, detectors, status and
	 * resolution stay unchanged. The Point reference is shared, so later edits to its x or y show
	 * in both zones.
	 */
	public void copyZone(Zone anotherZone){
		mStartPoint = anotherZone.getStartPoint();
		mZoneWidth = anotherZone.getZoneWidth();
		mZoneHeight = anotherZone.getZoneHeight();
	}
	
	@Override
	public String toString() {
	
		// Needs a start point to be set; after the no-argument constructor mStartPoint is null and
		// this line throws NullPointerException.
		return "x:"+mStartPoint.x+" y:"+mStartPoint.y+" width:"+mZoneWidth+" height:"+mZoneHeight;
	}
}
