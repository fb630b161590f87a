/*
 * Holds one type string for a scan entry, fixed at construction.
 */
package com.jalbebex.framework.core.connectivityManager.setup;

public class ApScanBase {
	private final String	type;

	public ApScanBase(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
