/*
 * Carries the pricing for one country as read from JSON, pairing a billing price and currency with
 * a display price and currency, plus VAT details. Every amount and flag stays a String, and no
 * parsing is done here.
 */
package com.jalbebex.framework.service.cloudclient.currency.pojo.response;

import com.google.gson.annotations.SerializedName;

public class CurrencyExchangeDetails {

	/**
	 * The billing amount comes from "price_to_bill" and is returned by getPrice, while the display
	 * amount from "price_to_display" comes from getExchangePrice.
	 */
	@SerializedName("price_to_bill")
	private String mPrice;

	@SerializedName("currency_to_bill")
	private String mBillingCurrency;
	
	@SerializedName("country_id")
	private String mCountryID;

	/**
	 * Typed Object, so Gson fills it with whatever shape arrives: a map for a JSON object, a list
	 * for an array, a Double for a number, or a String or Boolean.
	 */
	@SerializedName("base_currency_exchange")
	private Object mBaseCurrencyExchange;

	@SerializedName("vat_rate")
	private String mVatRate;

	@SerializedName("vat_number")
	private String mVatNumber;

	@SerializedName("vat_eligible")
	private String mVatEligible;

	@SerializedName("price_to_display")
	private String mExchangePrice;

	@SerializedName("currency_to_display")
	private String mExchangeCurrency;

	@SerializedName("display_currency_symbol")
	private String mExchangeCurrencySymbol;

	@SerializedName("billing_currency_symbol")
	private String mBillingCurrencySymbol;

	@SerializedName("country_code")
	private String mCountryCode;

	public Object getBaseCurrencyExchange() {
		return mBaseCurrencyExchange;
	}

	public String getBillingCurrency() {
		return mBillingCurrency;
	}

	public String getBillingCurrencySymbol() {
		return mBillingCurrencySymbol;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public String getCountryID() {
		return mCountryID;
	}

	public String getExchangeCurrency() {
		return mExchangeCurrency;
	}

	public String getExchangeCurrencySymbol() {
		return mExchangeCurrencySymbol;
	}

	public String getExchangePrice() {
		return mExchangePrice;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getVatEligible() {
		return mVatEligible;
	}

	public String getVatNumber() {
		return mVatNumber;
	}

	public String getVatRate() {
		return mVatRate;
	}
}
