/*
 * Holds process-wide settings: server base URLs, HTTP verb names, preference keys, and the mutable
 * read timeout that JsonRequest reads before each request and resets afterwards. The static
 * initializer seeds the mutable URLs, and their setters ignore null, so a default is never
 * replaced by null.
 */
package base.hubble.meapi;

public class PublicDefines
{
	public static String SERVER_URL;
	public static final String PRODUCTION_URL = "https://api.vendor.example";
	public static String RELAY_TALKBACK_SERVER_URL;
	public static String UPLOAD_SERVER_URL;
	public static final String HTTP_METHOD_POST = "POST";
	public static final String HTTP_MEHOD_GET = "GET";
	public static final String HTTP_METHOD_DELETE = "DELETE";
	public static final String HTTP_METHOD_PUT = "PUT";
	public static final String PREFS_NAME = "MBP_SETTINGS";
	public static final String PREFS_CAMERA_NEED_UPGRADE_FIRMWARE_BEFORE_SETUP = "camera_need_upgrade_firmware_before_setup";
	public static final int BM_SERVER_CONNECTION_TIMEOUT = 10000;
	public static final int BM_SERVER_READ_TIMEOUT = 10000;
    /**
     * Changed by setHttpTimeout and set back to 30000 by JsonRequest after each request.
     */
    private static int HTTP_TIME_OUT = 30000;
    private static final int VERSION = 64;
	static
	{
		SERVER_URL = PRODUCTION_URL;
		RELAY_TALKBACK_SERVER_URL = "http://203.0.113.10";
		UPLOAD_SERVER_URL = "https://upload1.vendor.example/v1";
	}

	public static int getHttpTimeout() {
		return HTTP_TIME_OUT;
	}

	public static String getModelIDFromRegID(String regId)
	{
		String result = null;
		try
		{
			final int modelIDLength = 4;
			// The model id is the four characters after the first two, so regId 010931XY gives
			// 0931; a null id or one shorter than six characters throws inside the try, and null
			// is returned.
			result = regId.substring(2, 2 + modelIDLength);
		}
		catch (Exception e)
		{
		}
		return result;
	}

	public static String getRelayServerURL()
	{
		return RELAY_TALKBACK_SERVER_URL;
	}

	public static String getServerURL()
	{
		return SERVER_URL;
	}

	public static String getUploadURL()
	{
		return UPLOAD_SERVER_URL;
	}

	public static boolean isVTechDeviceFromRegId(String regID)
	{
		String modelID = PublicDefines.getModelIDFromRegID(regID);
		// A regId that yields a null model id makes equalsIgnoreCase throw NullPointerException
		// here.
		return (modelID.equalsIgnoreCase("0931") || modelID.equalsIgnoreCase("0921")) ? true : false;
	}

	public static void setHttpTimeout(int time) {
		HTTP_TIME_OUT = time;
	}

	public static void setRelayServerURL(String s)
	{
		if (s != null)
			RELAY_TALKBACK_SERVER_URL = s;
	}

	public static void setServerURL(String url)
	{
		if (url != null)
			SERVER_URL = url;
	}

	public static void setUploadURL(String s)
	{
		if (s != null)
			UPLOAD_SERVER_URL = s;
	}

	public static int getVersion() {
		return VERSION;
	}
}

/* EOF */
