package com.jalbebex.framework.service.analytics.selrotia.events;

import com.selrotia.androidsdk.SelrotiaEvent;

/**
 * The Selrotia "DeviceRemove" event, sent with a success or failure action.
 */
public class DeviceRemoveEvent extends SelrotiaEvent {
	public enum Action {
		SUCCESS("device_remove_success"), FAILURE("device_remove_failure");
		public String value;

		private Action(String val) {
			value = val;
		}

		public String getValue() {
			return value;
		}
	}

	public DeviceRemoveEvent(Action action) {
		super("DeviceRemove");
		action(action.getValue());
	}
}
