/*
 * Collects string constants for HTTP traffic: header names, and values for them such as media
 * types, a Basic authorization template, an encryption setting and the platform name.
 */
package com.jalbebex.framework.networkinterface;

/**
 * This class contains headers used in http communications
 */
public class HttpHeader {
    public static final String CONNECTION = "Connection";

    public static final String CONTENT_TYPE = "Content-Type";

    public static final String CONTENT_LENGTH = "Content-Length";

    public static final String AUTHORIZATION_KEY = "Authorization";

    public static final String X_AUTH_TENANT = "X-Auth-Tenant";

    public static final String X_APPLICATION_ID = "X-Application-Id";

    public static final String X_APPLICATION_PLATFORM = "X-Application-Platform";

    /**
     * Header names are case-insensitive in HTTP, so this lower-case spelling matches the header
     * however a server writes it.
     */
    public static final String X_AMZ_SERVER_SIDE_ENCRYPTION = "x-amz-server-side-encryption";

    /**
     * Template for String.format: the single %s takes the encoded credential, giving "Basic "
     * followed by it.
     */
    public static final String AUTHORIZATION_PARAM = "Basic %s";

    public static final String AES_256 = "AES256";

    public static final String APPLICATION_TYPE_JSON = "application/json; charset=UTF-8";

    public static final String APPLICATION_TYPE_TEXT = "text/plain";

    public static final String APPLICATION_TYPE_FORM_DATA = "application/x-www-form-urlencoded";

    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

    public static final String APPLICATION_TYPE_IMAGE = "image/png";

    public static final String APPLICATION_PLATFORM = "android";

    public static final String CONNECTION_CLOSE = "Close";
}
