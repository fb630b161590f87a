package com.jalbebex.framework.common;

import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

/**
 * SessionInfoManager provides and manages the session information related to
 * current tenantID, application, current logged in user. Session info is stored
 * and retrieved using {@link SDKSharedPreferenceHelper}
 *
 *
 */
public class SessionInfoManager {
   /**
    * Created lazily on first getInstance; every later call returns this same instance.
    */
   private static SessionInfoManager sInstance;
   private String authToken;
   private String authTokenExpireAt;
   private String refreshToken;
   private String refreshTokenExpireAt;
   private final String authTokenType;
   private final String applicationId;
   private final String authTenant;

   /**
    * Loads any stored tokens from shared preferences, so a fresh process resumes the last saved
    * session. Missing keys give null.
    */
   private SessionInfoManager() {
      authTenant = "hubble";
      applicationId = "SDKApp";
      authTokenType = "app_token";
      authToken = SDKSharedPreferenceHelper.getInstance().getString(
            "auth_token", null);
      authTokenExpireAt = SDKSharedPreferenceHelper.getInstance().getString(
            "auth_token_expires_at", null);
      refreshToken = SDKSharedPreferenceHelper.getInstance().getString(
            "refresh_token", null);
      refreshTokenExpireAt = SDKSharedPreferenceHelper.getInstance().getString(
            "refresh_token_expires_at", null);
   }

   /**
    * Synchronized so that two threads calling at once cannot build two instances with diverging
    * cached tokens.
    */
   public static synchronized SessionInfoManager getInstance() {
      if (sInstance == null) {
         sInstance = new SessionInfoManager();
      }
      return sInstance;
   }

   /**
    * Gets the application id.
    *
    * @return the application id
    */
   public String getApplicationID() {
      return applicationId;
   }

   /**
    * Gets the auth tenant.
    *
    * @return the auth tenant
    */
   public String getAuthTenant() {
      return authTenant;
   }

   /**
    * Gets the Auth Token.
    *
    * @return the auth Auth token
    */
   public String getAuthToken() {
      return authToken;
   }

   /**
    * Gets the auth token expiration time.
    *
    * @return the auth token expiration time
    */
   public String getAuthTokenExpireAt() {
      return authTokenExpireAt;
   }

   /**
    * Gets the refresh token.
    *
    * @return the refresh token
    */
   public String getRefreshToken() {
      return refreshToken;
   }

   /**
    * Gets the refresh token expiration time.
    *
    * @return the refresh token expire at
    */
   public String getRefreshTokenExpireAt() {
      return refreshTokenExpireAt;
   }

   /**
    * Gets the auth token type.
    *
    * @return the auth token type
    */
   public String getauthTokenType() {
      return authTokenType;
   }

   /**
    * Sets the auth token.
    *
    * @param authToken the auth token
    */
   public void setAuthToken(String authToken) {
      // Each setter writes to preferences first and then updates the cached field, keeping both
      // copies the same. Passing null stores null under the key.
      SDKSharedPreferenceHelper.getInstance().putString(
            "auth_token", authToken);

      this.authToken = authToken;
   }

   /**
    * Sets the auth token expire at.
    *
    * @param authTokenExpireAt the auth token expire at
    */
   public void setAuthTokenExpireAt(String authTokenExpireAt) {
      SDKSharedPreferenceHelper.getInstance().putString(
            "auth_token_expires_at", authTokenExpireAt);

      this.authTokenExpireAt = authTokenExpireAt;
   }

   /**
    * Sets the refresh token.
    *
    * @param refreshToken the refresh token
    */
   public void setRefreshToken(String refreshToken) {
      SDKSharedPreferenceHelper.getInstance().putString(
            "refresh_token", refreshToken);

      this.refreshToken = refreshToken;
   }

   /**
    * Sets the refresh token expires at.
    *
    * @param refreshTokenExpireAt the refresh token expire at
    */
   public void setRefreshTokenExpireAt(String refreshTokenExpireAt) {
      SDKSharedPreferenceHelper.getInstance().putString(
            "refresh_token_expires_at", refreshTokenExpireAt);
      this.refreshTokenExpireAt = refreshTokenExpireAt;
   }

   /**
    * Sets the session info.
    *
    * @param authToken    the auth token
    * @param authExpireAt the auth expire at
    * @param refreshToken the refresh token
    * @param refExpireAt  the ref expire at
    */
   public void setSessionInfo(String authToken, String authExpireAt,
                              String refreshToken, String refExpireAt) {
      // Four separate writes, one per value; a failure partway through can leave a mixed old and
      // new session.
      setAuthToken(authToken);
      setAuthTokenExpireAt(authExpireAt);
      setRefreshToken(refreshToken);
      setRefreshTokenExpireAt(refExpireAt);
   }

}
