/*
 * Builds and sends one JSON HTTP request and turns the reply into a response object. A caller sets
 * the URL, method and optional body on an instance, then calls getResponse. getResponse runs
 * getHttpResponse and parses the first line of the reply with the shared Gson into the requested
 * JsonResponse type. Static values set through init (user agent, tenant, application id) apply to
 * every request. Each request reads the read timeout from PublicDefines and then resets it to
 * 30000 ms.
 */
package base.hubble.meapi;

import android.os.Build;
import android.util.Log;

import base.hubble.MySSLSocketFactory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class JsonRequest
{
	private static final String TAG = "JsonRequest";
	/**
	 * Shared by setJsonData(Map), statusOf and getResponse; a Gson instance can be reused across
	 * calls and threads.
	 */
	public static final Gson gson = new Gson();
	/**
	 * Sent as User-Agent on every request; stays at this placeholder until init is called.
	 */
	private static String userAgentHeader = "JsonRequest/0(0)";
    /**
     * Both must be non-null for the HTTPS path to add the tenant and application headers; init
     * sets them but never clears them.
     */
    private static String authTenant = null;
    private static String applicationID = null;
	/**
	 * Request body; it is sent only for verbs other than GET and DELETE, and only when it is
	 * non-empty.
	 */
	private String jsonData;
	/**
	 * Must be set before getHttpResponse, because the GET/DELETE checks call equalsIgnoreCase on
	 * it.
	 */
	private String method;
	/**
	 * A value starting with lowercase "https" selects the HTTPS branch; anything else is opened as
	 * a plain HttpURLConnection.
	 */
	private String url;
	
	@Deprecated
	public static class InsecureDebugSSL
	{
		public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session)
			{
				return true;
			}
		};

		/**
		 * Trust every server - don't check for any certificate
		 */
		private static void trustAllHosts()
		{
			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
				public java.security.cert.X509Certificate[] getAcceptedIssuers()
				{
					return new java.security.cert.X509Certificate[] {};
				}

				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
				{
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
				{
				}
			} };

			// Install the all-trusting trust manager
			try
			{
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, trustAllCerts, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		private InsecureDebugSSL()
		{
		}
	}

	private String hideApiKey(String data)
	{
		try
		{
			String apiKey = null;
			
			if (data.indexOf("api_key") > 0)
			{
				int apiKeyStartMarker = data.indexOf("api_key");
				int apiKeyEndMarker = apiKeyStartMarker + 7 + 21;
				apiKey = apiKeyStartMarker >= 0 ? data.substring(apiKeyStartMarker, apiKeyEndMarker) : null;							
				data = data.replace(apiKey, "");
			}
		}
		catch (Exception e)
		{
		}
		data = data != null ? data.replace("password", "") : data;
		data = data != null ? data.replace("authentication_token", "") : data;
		return data;
	}

	/**
	 * Sets only the user agent; the null arguments leave any tenant and application id from an
	 * earlier init in place.
	 */
	public static void init(String userAgent)
	{
		init(userAgent, null, null, null);
	}

    /**
     * Substitute logged information to secure critical information
     * like "password" or "api_key".
     * @param data
     * @return sanitized input
     */
		private String removeSecret(final String data) {
			// Null or empty input is logged as an empty string instead of throwing.
			if (data == null || data.length() == 0)
				return "";
			// The query-string forms are masked first, then the quoted JSON forms. For example,
			// password=abc,x=1 becomes password=HIDDEN,x=1, and "password":"abc" becomes
			// password:HIDDEN with its quotes dropped.
			final String regex = "api_key=[\\w[+-_]]+";
			final String subst = "api_key=HIDDEN";
			final String regPasswd = "password=([^,]+)";
			final String substPasswd = "password=HIDDEN";
			final String regToken = "authentication_token=([^,]+)";
			final String substToken = "authentication_token=HIDDEN";
			final String regToken1 = "\"api_key\":\"[\\w[+-_]]+\"";
			final String substToken1 = "api_key:HIDDEN";
			final String regPasswd1 = "\"password\":\"([^,]+)\"";
			final String substPasswd1 = "password:HIDDEN";
			final String regToken2 = "\"authentication_token\":\"([^,]+)\"";
			final String substToken2 = "authentication_token:HIDDEN";
			// replace all occurrences in the string with the substitution string
			return data.replaceAll(regex, subst).
					replaceAll(regPasswd, substPasswd).
					replaceAll(regToken, substToken).
					replaceAll(regToken1, substToken1).
					replaceAll(regPasswd1, substPasswd1).
					replaceAll(regToken2, substToken2);
		}

    /**
     * Gets the HTTP response information.
     * @return the response code, body and headers
     * @throws MalformedURLException
     * @throws SocketTimeoutException
     * @throws IOException
     */
    public HttpResponse getHttpResponse() throws MalformedURLException, SocketTimeoutException, IllegalArgumentException,
            IOException {
        // Holds at most the first line of the body, since every read below is a single readLine().
        String data = null;
        // -1 means no status was obtained; getResponse turns any value of 0 or below into a bare
        // JsonResponse.
        int responseCode = -1;
        // Filled only on the HTTPS path after a status is read; the plain path and failed HTTPS
        // reads pass null to setResponseHeaders.
        Map<String, List<String>> headerFields = null;

        // start to build the request message here
        URL targetUrl = new URL(url); // throws MalformedURLException
        // The check is case-sensitive; an uppercase scheme takes the plain branch, and its cast
        // still holds because HttpsURLConnection extends HttpURLConnection.
        if (url.startsWith("https")) {
            String log = "Perform server request: " + removeSecret(url);
            HttpsURLConnection urlConnection = (HttpsURLConnection) targetUrl.openConnection();
            // Wraps the connection's own socket factory and installs it before anything is
            // written, so the wrapper handles the connect.
            SSLSocketFactory sf = new MySSLSocketFactory(urlConnection.getSSLSocketFactory());
            urlConnection.setSSLSocketFactory(sf);

            urlConnection.setRequestMethod(method);
            urlConnection.addRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("User-Agent", userAgentHeader);
            // Tenant headers go out only when init supplied both values; the plain HTTP branch
            // never sends them.
            if (authTenant != null && applicationID != null)
            {
                urlConnection.setRequestProperty("X-Auth-Tenant", authTenant);
                urlConnection.setRequestProperty("X-Application-Id", applicationID);
                urlConnection.setRequestProperty("X-Application-Platform", "android");
            }
            // The connect timeout is fixed at 15 s, while the read timeout comes from the shared
            // PublicDefines value.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(PublicDefines.getHttpTimeout());
            // GET and DELETE never send a body even if jsonData is set; other verbs send it as
            // UTF-8 bytes when it is non-empty.
            if (!method.equalsIgnoreCase("GET") && !method.equalsIgnoreCase("DELETE")) {
                if (jsonData != null && !jsonData.equals("")) {
                    urlConnection.setDoOutput(true);
                    try{
						DataOutputStream outputStreamWriter = new DataOutputStream(urlConnection.getOutputStream());
						log = "Sending data: " + removeSecret(jsonData);
						outputStreamWriter.write(jsonData.getBytes("UTF-8"));
						outputStreamWriter.flush();
						outputStreamWriter.close();
					} catch (ClassCastException ex) {
						log = "socket.connect throws a ClassCastException - " + ex.getMessage();
						// On API level 26 the ClassCastException is rethrown wrapped in an
						// IOException; on other levels it propagates unchanged.
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { // 26
						throw new IOException("Exception in connect", ex);
						}
						throw ex;
					}
                }
            }
            
            responseCode = -1;
            try {
                responseCode = urlConnection.getResponseCode(); // throws IOException
                // Codes 1–399 are read from the input stream through a 20 KB buffer; any other
                // code is read from the error stream.
                if (responseCode > 0 && responseCode < 400) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(
                            urlConnection.getInputStream(), 20480)));
                    data = reader.readLine();
                } else {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(
                            urlConnection.getErrorStream())));
                    data = reader.readLine();
                }
                log = "Server response code: " + responseCode + " data: " + removeSecret(data);
                headerFields = urlConnection.getHeaderFields();
            } catch (IOException ex) {
                // If the status or body read fails, the error stream's first line is read instead.
                // A parseable status in it replaces the code, so a body that parses to a
                // JsonResponse with status 401 turns -1 into 401.
                Log.getStackTraceString(ex);
                BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(
                        urlConnection.getErrorStream())));
                data = reader.readLine();
                log = "Exception: Server response code: " + responseCode + " data: " + removeSecret(data);
                responseCode = statusOf(data, responseCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            // Plain path: no socket-factory wrapper, no tenant headers, and no response headers
            // collected.
            HttpURLConnection urlConnection = (HttpURLConnection) targetUrl.openConnection();
            urlConnection.setRequestMethod(method);
			urlConnection.addRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("User-Agent", userAgentHeader);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(PublicDefines.getHttpTimeout());
            if (!method.equalsIgnoreCase("GET") && !method.equalsIgnoreCase("DELETE")) {
                if (jsonData != null && !jsonData.equals("")) {
                    urlConnection.setDoOutput(true);
					// Unlike the HTTPS path, nothing catches a ClassCastException here, so it
					// reaches the caller.
					DataOutputStream outputStreamWriter = new DataOutputStream(urlConnection.getOutputStream());
					outputStreamWriter.write(jsonData.getBytes("UTF-8"));
					outputStreamWriter.flush();
					outputStreamWriter.close();
                }
            }
			try {
				responseCode = urlConnection.getResponseCode();
				if (responseCode > 0 && responseCode < 400) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(
							urlConnection.getInputStream(), 20480)));
					data = reader.readLine();
				} else {
					BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(
							urlConnection.getErrorStream())));
					data = reader.readLine();
				}
			}
			catch (IOException ex) {
				// This is the same fallback as on HTTPS, but only IOException is caught, so other
				// exceptions leave the method.
				Log.getStackTraceString(ex);
				BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(
						urlConnection.getErrorStream())));
				data = reader.readLine();
				responseCode = statusOf(data, responseCode);
			}
        }
        // Runs after either branch, so a longer timeout set through setHttpTimeout applies to one
        // request only.
        PublicDefines.setHttpTimeout(30000);
        HttpResponse response = new HttpResponse(responseCode, data);
        response.setResponseHeaders(headerFields);
        return response;
    }
		
	public String getJsonData()
	{
		return jsonData;
	}

	/**
	 * A null body makes Gson return null and malformed JSON throws JsonSyntaxException; both cases
	 * return the fallback.
	 */
	private static int statusOf(String data, int fallback)
	{
		try
		{
			JsonResponse jr = gson.fromJson(data, JsonResponse.class);
			return jr != null ? jr.getStatus() : fallback;
		}
		catch (JsonSyntaxException e)
		{
			return fallback;
		}
	}
	
	public String getMethod()
	{
		return method;
	}

    /**
     * Process a response into json object.
     * @param type of the JSON object.
     * @return The response object instance.
     * @throws SocketTimeoutException
     * @throws MalformedURLException
     * @throws IOException
     */
		@SuppressWarnings("unchecked")
		public <T extends JsonResponse> T getResponse(Type type) throws SocketTimeoutException, MalformedURLException, IOException {
			// Stays null when the body is empty or does not parse as the given type.
			JsonResponse response = null;
			try {
				HttpResponse httpResponse = getHttpResponse();
				// Any positive code, 4xx and 5xx included, is parsed into the target type, so
				// error replies come back as that type and are told apart by their parsed status.
				if (httpResponse.getResponseCode() > 0) {
					try {
						response = gson.fromJson(httpResponse.getResponse(), type);
						if (response != null) {
							response.setResponseHeaders(httpResponse.getResponseHeaders());
						}
					} catch (JsonSyntaxException ex) {
						// unparsable body, response stays null
					}
				} else {
					// For a code of 0 or below, the raw body becomes the message of a bare
					// JsonResponse, which is then cast to T unchecked.
					response = new JsonResponse();
					response.setStatus(httpResponse.getResponseCode());
					response.setMessage(httpResponse.getResponse());
					response.setResponseHeaders(httpResponse.getResponseHeaders());
				}
			} catch (IllegalArgumentException e) {
				// The exception is printed, and null is returned.
				e.printStackTrace();
			}
			return (T) response;
		}
	
	public String getUrl()
	{
		return url;
	}
	
	/**
	 * The map is serialized at once, so later changes to it are not sent; a null map becomes the
	 * text null.
	 */
	public void setJsonData(Map map)
	{
		jsonData = gson.toJson(map);
	}

	/**
	 * Stored as given; null or an empty string means no body is written.
	 */
	public void setJsonData(String data)
	{
		jsonData = data;
	}
	
	public void setMethod(String method)
	{
		this.method = method;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}

    /**
     * The user agent is always replaced, but tenant and application id change only for non-null
     * arguments, so earlier values survive a call that passes null.
     */
    public static void init(String userAgent, String tenant, String appId, String key)
    {
        userAgentHeader = userAgent;
        
        if (tenant != null)
        {
            authTenant = tenant;
        }
        
        if (appId != null)
        {
            // Stored as appId:key, so "a1" and "k9" give "a1:k9"; a null key yields "a1:null"
            // through string concatenation.
            applicationID = appId + ":" + key;
        }
    }
}
	
/* EOF */
