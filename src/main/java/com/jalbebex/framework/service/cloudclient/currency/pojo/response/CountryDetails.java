/*
 * Holds a country lookup result read from JSON: a locale, a camelCase "countryCode" key, and the
 * "query" key, which is bound to the IP field and returned by getIP.
 */
package com.jalbebex.framework.service.cloudclient.currency.pojo.response;

import com.google.gson.annotations.SerializedName;

public class CountryDetails {

	@SerializedName("locale")
	private String mLocale;

	@SerializedName("countryCode")   
	private String mCountryCode;

	@SerializedName("query")    
	private String mIP;

	public String getCountryCode() {
		return mCountryCode;
	}

	public String getIP() {
		return mIP;
	}

	public String getLocale() {
		return mLocale;
	}

	public void setCountryCode(String countryCode) {
		this.mCountryCode = countryCode;
	}

	public void setIP(String iP) {
		this.mIP = iP;
	}

	public void setLocale(String locale) {
		this.mLocale = locale;
	}

}
