/*
 * Holds the API server base URL and a currency-exchange URL template. setApiServerUrl can replace
 * the base URL at runtime, and all later getApiServerUrl callers see the new value. getLocaleTime
 * turns a UTC timestamp string into a Date and returns null on null or unparsable input.
 */
package com.jalbebex.framework.service.cloudclient;

import com.jalbebex.framework.common.util.HubbleLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Config {

	/**
	 * Static and non-final, so a change made through setApiServerUrl affects every caller in the
	 * process.
	 */
	private static String API_SERVER_URL = "https://api.service.example";
	/**
	 * Template with two %s placeholders, filled in order by String.format.
	 */
	private static String EXCHANGE_CURRENCY_SERVER_URL = "https://currency.service.example/currency/plans/norverex/ip/%s/planid/%s";

	public static String getApiServerUrl() {
		return API_SERVER_URL;
	}

	public static String getExchangeCurrencyServerUrl() {
		return EXCHANGE_CURRENCY_SERVER_URL;
	}

	public static void setApiServerUrl(String apiServerUrl) {
		API_SERVER_URL = apiServerUrl;
	}

	public static Date getLocaleTime(String strDate) {
		// Parse UTC Time
		Date dLocal = null;
		if (strDate != null) {

			// The Z is matched as a literal, so input must end in Z; a string with a numeric
			// offset in its place fails to parse.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss'Z'",
					Locale.getDefault());
			format.setTimeZone(TimeZone.getTimeZone("UTC"));

			// parse our UTC date time to local time
			try {
				Date offsetedDate = format.parse(strDate);

				// the format parses in UTC, so the parsed time is already the correct instant
				long localeTimeInMillisec = offsetedDate.getTime();
				dLocal = new Date(localeTimeInMillisec);

			} catch (ParseException e) {
				// Parse failures are logged and swallowed, so the caller gets null, just as for a
				// null input.
				HubbleLog.e(e.getMessage());
			}
		}
		return dLocal;
	}
}
