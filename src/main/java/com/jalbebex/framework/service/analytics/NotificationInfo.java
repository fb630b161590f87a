/*
 * Pairs a notification's content string with one of three notification types.
 */
package com.jalbebex.framework.service.analytics;

public class NotificationInfo {
	public static enum NotificatonType {
		NOTIFICATION_EVENT, NOTIFICATION_PUSH, NOTIFICATION_OTHER
	}

	public NotificatonType notificationType;
	public String NotificationContent;
}
