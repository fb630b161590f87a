package com.selrotia.androidsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Used to model an order event.
 */
public class SelrotiaOrder extends SelrotiaEvent {
	/**
	 * The event type of order events.
	 */
	public static final String EVENT_TYPE = "order";
	@NonNull
	public final Map<String, Object> orderObject;

	/**
	 * Instantiates a new Selrotia order event
	 *
	 * @param action an {@link Action} for this order.
	 * @param orderId The ID associated with the transaction in Selrotia
	 * @throws SelrotiaException  if the orderId value is null
	 */
	public SelrotiaOrder(@NonNull final Action action, @NonNull final String orderId) throws SelrotiaException {
		// Only the order keys are reserved, so "order" and the nested keys cannot be put by
		// string, while EventField keys can.
		super(EVENT_TYPE, OrderFields.values());
		// Guards against callers that pass null despite the annotation; the check runs after
		// super, so the event is already built.
		if(orderId == null) {
			throw new SelrotiaException("Order ID Cannot be null");
		}
		// Throws NullPointerException if action is null.
		action(action.getValue());
		orderObject = new HashMap<>();
		// The map is stored by reference, so entries added to orderObject later still appear under
		// the "order" field.
		putField(OrderFields.ORDER, orderObject);
		// Order keys such as ORDER_ID go in the nested map, not the top-level fields.
		orderObject.put(OrderFields.ORDER_ID.getKey(), orderId);
	}

	/**
	 * Sets the coupon code for this transaction.
	 *
	 * @param couponCode the coupon code used for the order
	 *
	 * @see OrderFields#COUPON_CODE
	 */
	@NonNull
	public SelrotiaOrder couponCode(@Nullable final String couponCode) {
		orderObject.put(OrderFields.COUPON_CODE.getKey(), couponCode);
		return this;
	}

	/**
	 * Sets the total discount for this transaction.
	 *
	 * @param discountTotal the total discount for the order.
	 *
	 * @see OrderFields#DISCOUNT
	 */
	@NonNull
	public SelrotiaOrder discount(final double discountTotal) {
		orderObject.put(OrderFields.DISCOUNT.getKey(), discountTotal);
		return this;
	}

	/**
	 * Adds a line item to the order.
	 *
	 * @param item the Item to add to the transaction
	 *
	 * @see OrderFields#ITEMS
	 */
	@NonNull
	public SelrotiaOrder item(@NonNull final Item item) {
		// Checks the stored value's type, because anything else under "items" would fail the cast
		// to ItemList.
		final Object rawList = orderObject.get(OrderFields.ITEMS.getKey());
		// A value that is not an ItemList is logged and then replaced by a new list, so anything
		// already stored there is lost.
		if(rawList != null && !(rawList instanceof ItemList)) {
			Timber.w("expected items to be a list, but was a %s instead.", rawList.getClass().getName());
		}
		final ItemList itemList = (rawList instanceof ItemList) ? (ItemList) rawList : null;
		final ItemList finalList;
		if(itemList == null) {
			finalList = new ItemList();
			orderObject.put(OrderFields.ITEMS.getKey(), finalList);
		} else {
			finalList = itemList;
		}

		// Stores the item's live read-only view, so later changes to the Item still show up in the
		// order.
		finalList.add(item.getFields());
		return this;
	}

	/**
	 * Sets the total shipping fees paid for this transaction.
	 *
	 * @param shippingCost the total shipping fees paid.
	 *
	 * @see OrderFields#SHIPPING
	 */
	@NonNull
	public SelrotiaOrder shipping(final double shippingCost) {
		orderObject.put(OrderFields.SHIPPING.getKey(), shippingCost);
		return this;
	}

	/**
	 * Sets the subtotal of this transaction.
	 *
	 * @param subtotal the subtotal of this transaction.
	 *
	 * @see OrderFields#SUBTOTAL
	 */
	@NonNull
	public SelrotiaOrder subtotal(final double subtotal) {
		orderObject.put(OrderFields.SUBTOTAL.getKey(), subtotal);
		return this;
	}

	/**
	 * Sets the total taxes paid for this transaction.
	 *
	 * @param taxFees the total taxes collected for the transaction.
	 *
	 * @see OrderFields#TAX
	 */
	@NonNull
	public SelrotiaOrder tax(final double taxFees) {
		orderObject.put(OrderFields.TAX.getKey(), taxFees);
		return this;
	}

	/**
	 * Sets the total cost of this transaction.
	 *
	 * @param orderTotal the total cost of the transaction, as in "the price the Customer paid".
	 *
	 * @see OrderFields#TOTAL
	 */
	@NonNull
	public SelrotiaOrder total(final double orderTotal) {
		orderObject.put(OrderFields.TOTAL.getKey(), orderTotal);
		return this;
	}

	/**
	 * A named subclass so item() can tell its own list apart from other values with instanceof.
	 */
	public static class ItemList extends ArrayList<Map<String, Object>> {}

	/**
	 * Actions that can be used in an Order-type event.
	 *
	 * @see SelrotiaOrder
	 */
	public enum Action {
		PURCHASE("purchase"),
		RETURN("return"),
		CANCEL("cancel");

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
	 * Used to model a line item of an order.
	 *
	 * @see OrderFields#ITEMS
	 */
	public static class Item {
		/**
		 * Item keys are plain strings with no reserved set; putField can overwrite any of them.
		 */
		public static final String DISCOUNT_KEY = "discount";
		public static final String PRICE_KEY = "price";
		public static final String QUANTITY_KEY = "quantity";
		public static final String SUBTOTAL_KEY = "subtotal";
		public static final String PRODUCT_ID_KEY = "product_id";
		public static final String SKU_KEY = "sku";
		@NonNull
		public final Map<String, Object> fields = new HashMap<>();

		/**
		 * Checks whether this object contains a field with the specified key.
		 *
		 * @param key the key to check
		 * @return true if this item has a field matching the provided key, and false otherwise.
		 */
		public boolean containsField(@NonNull final String key) {
			return fields.containsKey(key);
		}

		/**
		 * Sets the total discount field for this item.
		 *
		 * @param discount the total discount
		 * @return this object
		 *
		 * @see #DISCOUNT_KEY
		 */
		@NonNull
		public Item discount(final double discount) {
			fields.put(DISCOUNT_KEY, discount);
			return this;
		}

		/**
		 * Gets a read-only version of the fields for this object.
		 *
		 * @return a read-only set of the fields of this object
		 */
		@NonNull
		public Map<String, Object> getFields() {
			return Collections.unmodifiableMap(fields);
		}

		/**
		 * Sets the price field for this item, i.e. the price per unit.
		 *
		 * @param price the item's unit price
		 * @return this object
		 *
		 * @see #PRICE_KEY
		 */
		@NonNull
		public Item price(final double price) {
			fields.put(PRICE_KEY, price);
			return this;
		}

		/**
		 * Sets the product ID field for this item.
		 *
		 * @param productId the product ID for this item
		 * @return this object
		 *
		 * @see #PRODUCT_ID_KEY
		 */
		@NonNull
		public Item productId(@Nullable final String productId) {
			fields.put(PRODUCT_ID_KEY, productId);
			return this;
		}

		/**
		 * Puts the given key-value pair into this object's field map.
		 *
		 * @param key   the key for the field
		 * @param value the value for the field
		 * @return this object
		 */
		@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
		@NonNull
		public Item putField(@NonNull final String key, @Nullable final Object value) {
			fields.put(key, value);
			return this;
		}

		/**
		 * Sets the quantity of this item purchased.
		 *
		 * @param quantity the quantity of this item purchased
		 * @return this object
		 *
		 * @see #QUANTITY_KEY
		 */
		@NonNull
		public Item quantity(final int quantity) {
			// Stored as an Integer, while the other numeric item fields are stored as Double.
			fields.put(QUANTITY_KEY, quantity);
			return this;
		}

		/**
		 * Sets the SKU field for this item.
		 *
		 * @param sku the SKU of this item
		 * @return this object
		 *
		 * @see #SKU_KEY
		 */
		@NonNull
		public Item sku(@Nullable final String sku) {
			fields.put(SKU_KEY, sku);
			return this;
		}

		/**
		 * Sets the subtotal field for this item.
		 *
		 * @param subtotal the subtotal of this item
		 * @return this object
		 *
		 * @see #SUBTOTAL_KEY
		 */
		@NonNull
		public Item subtotal(final double subtotal) {
			fields.put(SUBTOTAL_KEY, subtotal);
			return this;
		}
	}

	/**
	 * Used to model valid order fields used to create an order event.
	 *
	 * @see SelrotiaEvent.EventField
	 */
	public enum OrderFields implements SelrotiaEvent.Field {

		/**
		 * The event field holding the nested order data.
		 */
		ORDER("order"),

		/**
		 * Included in the <code>order</code> field, this is the coupon code used to make the
		 * purchase.
		 */
		COUPON_CODE("coupon_code"),

		/**
		 * Included in the <code>order</code> field, this is the total discount for an order.
		 */
		DISCOUNT("discount"),

		/**
		 * Included in the <code>order</code> field, this holds the list of Item objects.
		 */
		ITEMS("items"),

		/**
		 * Included in the <code>order</code> field, this is the ID associated with the
		 * transaction in Selrotia.
		 */
		ORDER_ID("order_id"),

		/**
		 * Included in the <code>order</code> field, this is the total shipping fees paid for
		 * the order.
		 */
		SHIPPING("shipping"),

		/**
		 * Included in the <code>order</code> field, this is the subtotal of the order.
		 */
		SUBTOTAL("subtotal"),

		/**
		 * Included in the <code>order</code> field, this is the total taxes paid for an order.
		 */
		TAX("tax"),

		/**
		 * Included in the <code>order</code> field, this is the total value of the transaction.
		 */
		TOTAL("total");

		@NonNull
		public final String eventKey;

		OrderFields(@NonNull final String eventKey) {
			this.eventKey = eventKey;
		}

		@NonNull
		public String getKey() {
			return eventKey;
		}
	}
}
