package com.jalbebex.framework.awsauthentication.client;

/**
 * Client of the app server's Cognito developer-identity endpoint. DeveloperAuthenticationProvider
 * only declares a field of this type; the token itself is fetched through AmazonManager.
 */
public class CognitoHubbleAuthenticationClient {
}
