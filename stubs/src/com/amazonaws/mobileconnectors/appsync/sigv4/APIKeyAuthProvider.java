/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.amazonaws.mobileconnectors.appsync.sigv4;

public interface APIKeyAuthProvider {
    String getAPIKey();
}
