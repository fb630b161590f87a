package com.selrotia.androidsdk;

import android.support.annotation.NonNull;

/**
 * User-facing Exceptions will be of this type.
 */
public class SelrotiaException extends Exception {

	/**
	 * Message-only form, used where no underlying exception is being wrapped.
	 */
	public SelrotiaException(@NonNull final String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause so its stack trace is kept.
	 */
	public SelrotiaException(@NonNull final String message, @NonNull final Throwable cause) {
		super(message, cause);
	}
}
