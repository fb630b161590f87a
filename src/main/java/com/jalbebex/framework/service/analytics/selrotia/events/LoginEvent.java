package com.jalbebex.framework.service.analytics.selrotia.events;

import com.selrotia.androidsdk.SelrotiaEvent;

/**
 * The Selrotia "Login" event, sent with a success or failure action.
 */
public class LoginEvent extends SelrotiaEvent {
	public enum Action {
		SUCCESS("login_success"), FAILURE("login_failure");
		public String value;

		private Action(String val) {
			value = val;
		}

		public String getValue() {
			return value;
		}
	}

	public LoginEvent(Action action) {
		super("Login");
		action(action.getValue());
	}
}
