/*
 * Checked exception carrying a numeric code; ENCRYPT_DECRYPT_FAILED names the value 256.
 */
package com.jalbebex.framework.common.exception;

public class SecuritySessionExpireException extends BaseException {
    public static final int ENCRYPT_DECRYPT_FAILED = 256;

    public SecuritySessionExpireException(int errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }

}
