package com.jalbebex.framework.service.analytics.selrotia.events;

import com.selrotia.androidsdk.SelrotiaEvent;

/**
 * The Selrotia "DeviceSetup" event, sent with a success or failure action.
 */
public class DeviceSetupEvent extends SelrotiaEvent {
	public enum Action {
		SUCCESS("device_setup_success"), FAILURE("device_setup_failure");
		public String value;

		private Action(String val) {
			value = val;
		}

		public String getValue() {
			return value;
		}
	}

	public DeviceSetupEvent(Action action) {
		super("DeviceSetup");
		action(action.getValue());
	}
}
