package com.jalbebex.framework.service.analytics.selrotia.events;

import com.selrotia.androidsdk.SelrotiaEvent;

/**
 * The Selrotia "SignUp" event, sent with a success or failure action.
 */
public class SignUpEvent extends SelrotiaEvent {
	public enum Action {
		SUCCESS("signup_success"), FAILURE("signup_failure");
		public String value;

		private Action(String val) {
			value = val;
		}

		public String getValue() {
			return value;
		}
	}

	public SignUpEvent(Action action) {
		super("SignUp");
		action(action.getValue());
	}
}
