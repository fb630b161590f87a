/*
 * Holds a subscription's expiry, service ID and one of two plan types.
 */
package com.jalbebex.framework.service.analytics;

public class SubscriptionInfo {
	public String mExpiresAt;
	public String mServiceID;

	public static enum planType {
		PLAN_FREEMIMUM, PLAN_PREMIMUM_30DAYS,
	}

	public planType subplanType;
}
