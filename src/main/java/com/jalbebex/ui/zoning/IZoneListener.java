/*
 * Callback contract for zone save, update, delete and retrieve results; the save/update and delete
 * constants are the status codes passed to the matching callbacks.
 */
package com.jalbebex.ui.zoning;

public interface IZoneListener {
	final int ZONE_SAVE_UPDATE_SUCCESS = 1;
	final int ZONE_SAVE_UPDATE_PROGRESS = 2;
	final int ZONE_SAVE_UPDATE_FAIL = 3;
	final int ZONE_DELETE_SUCCESS = 4;
	final int ZONE_DELETE_PROGRESS = 5;
	final int ZONE_DELETE_FAIL = 6;
	
	public void onZoneSave(int status, Zone zone);
	public void onZoneUpdate(int status, Zone zone);
	public void onZoneDelete(int status);
	public void onZoneRetrieve(Zone zone);
}
