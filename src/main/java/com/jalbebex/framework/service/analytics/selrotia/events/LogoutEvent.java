package com.jalbebex.framework.service.analytics.selrotia.events;

import com.selrotia.androidsdk.SelrotiaEvent;

/**
 * The Selrotia "Logout" event, sent with a success or failure action.
 */
public class LogoutEvent extends SelrotiaEvent {
	public enum Action {
		SUCCESS("logout_success"), FAILURE("logout_failure");
		public String value;

		private Action(String val) {
			value = val;
		}

		public String getValue() {
			return value;
		}
	}

	public LogoutEvent(Action action) {
		super("Logout");
		action(action.getValue());
	}
}
