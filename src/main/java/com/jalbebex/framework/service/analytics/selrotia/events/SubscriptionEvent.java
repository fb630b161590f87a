package com.jalbebex.framework.service.analytics.selrotia.events;

import com.selrotia.androidsdk.SelrotiaEvent;

/**
 * Selrotia event of type "Subscription" whose action string comes from the enum, for example CANCEL
 * sends "purchase_cancel".
 */
public class SubscriptionEvent extends SelrotiaEvent {
	public enum Action {
		SUCCESS("purchase_success"), FAILURE("purchase_failure"), CANCEL("purchase_cancel");
		public String value;

		private Action(String val) {
			value = val;
		}
		public String getValue() {
			return value;
		}
	}

	public SubscriptionEvent(Action action) {
		super("Subscription");
		// Runs after super so the base event already exists when its action is set.
		action(action);
	}

	/**
	 * Sets the event action from the enum's string value.
	 */
	private void action(Action event) {
		action(event.getValue());
	}
}
