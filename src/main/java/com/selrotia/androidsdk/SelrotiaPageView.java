package com.selrotia.androidsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Used to model a page view event.
 */
public class SelrotiaPageView extends SelrotiaEvent {
	public static final String EVENT_TYPE = "pageview";

	/**
	 * Instantiates a new SelrotiaPageView instance.
	 */
	public SelrotiaPageView() {
		// Reserves only "page", so the string form of putField cannot set it; page() uses the
		// Field overload instead.
		super(EVENT_TYPE, PageViewFields.values());
	}

	/**
	 * The URL of the page.
	 *
	 * @param page The URL of the page
	 * @return this object
	 *
	 * @see PageViewFields#PAGE
	 */
	@NonNull
	public SelrotiaPageView page(@Nullable final String page) {
		// Null is stored as a value, not removed, so containsField(PAGE) still returns true.
		putField(PageViewFields.PAGE, page);
		return this;
	}

	public enum PageViewFields implements SelrotiaEvent.Field {
		PAGE("page");

		@NonNull
		public final String eventKey;

		PageViewFields(@NonNull final String eventKey) {
			this.eventKey = eventKey;
		}

		@NonNull
		public String getKey() {
			return eventKey;
		}
	}
}
