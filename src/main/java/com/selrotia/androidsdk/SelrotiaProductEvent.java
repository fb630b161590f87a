package com.selrotia.androidsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Used to model a standard Selrotia Product ID-based action.
 */
public class SelrotiaProductEvent extends SelrotiaEvent {
	public static final String EVENT_TYPE = "product";

	/**
	 * Instantiates a new Product object with the provided product ID.
	 *
	 * @param productID the product ID of this object
	 */
	public SelrotiaProductEvent(@Nullable final String productID) {
		// Reserving the product keys stops putField(String, Object) from setting "product_id" or
		// "quantity"; only the constructors can.
		super(EVENT_TYPE, ProductFields.values());
		// A null product ID is still stored as a key with a null value.
		putField(ProductFields.PRODUCT_ID, productID);
	}

	/**
	 * Instantiates a new Product object with the provided product ID and quantity.
	 *
	 * @param productID the product ID of this object
	 * @param quantity  the quantity of product in this action
	 */
	public SelrotiaProductEvent(@Nullable final String productID, final int quantity) {
		this(productID);
		// Goes through the one-argument constructor first, so both keys are always present and
		// quantity is stored as an Integer.
		putField(ProductFields.QUANTITY, quantity);
	}

	/**
	 * Creates an add-to-cart event for the given product ID and quantity.
	 * Shorthand for using the current constructor and calling
	 * {@link #action(String)} with {@link Action#ADD_TO_CART}.
	 */
	@NonNull
	public static SelrotiaProductEvent createAddToCart(@Nullable final String productID, final int quantity) {
		// The action is set after construction; a null or empty value would be skipped by
		// action().
		final SelrotiaProductEvent product = new SelrotiaProductEvent(productID, quantity);
		product.action(Action.ADD_TO_CART.getValue());
		return product;
	}

	/**
	 * Creates a detail event for the given product ID.  Shorthand for using
	 * the current constructor and calling {@link #action(String)} with {@link Action#DETAIL}.
	 */
	@NonNull
	public static SelrotiaProductEvent createDetail(@Nullable final String productID) {
		final SelrotiaProductEvent product = new SelrotiaProductEvent(productID);
		product.action(Action.DETAIL.getValue());
		return product;
	}

	/**
	 * Creates a remove-from-cart event for the given product ID and quantity.
	 * Shorthand for using the current constructor and calling
	 * {@link #action(String)} with {@link Action#REMOVE_FROM_CART}.
	 */
	@NonNull
	public static SelrotiaProductEvent createRemoveFromCart(@Nullable final String productID, final int quantity) {
		final SelrotiaProductEvent product = new SelrotiaProductEvent(productID, quantity);
		product.action(Action.REMOVE_FROM_CART.getValue());
		return product;
	}

	/**
	 * Actions that can be used in a Product-type event.
	 *
	 * @see SelrotiaProductEvent
	 */
	public enum Action {
		ADD_TO_CART("add_to_cart"),
		DETAIL("detail"),
		REMOVE_FROM_CART("remove_from_cart");

		@NonNull
		public final String value;

		Action(@NonNull final String value) {
			this.value = value;
		}

		@NonNull
		public String getValue() {
			return value;
		}
	}

	/**
	 * These keys are reserved per instance; the EventField keys are not reserved for product
	 * events.
	 */
	public enum ProductFields implements SelrotiaEvent.Field {
		PRODUCT_ID("product_id"),
		QUANTITY("quantity");

		@NonNull
		public final String eventKey;

		ProductFields(@NonNull final String eventKey) {
			this.eventKey = eventKey;
		}

		@NonNull
		public String getKey() {
			return eventKey;
		}

	}

}
