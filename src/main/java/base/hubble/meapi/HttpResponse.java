package base.hubble.meapi;

import java.util.List;
import java.util.Map;

/**
 * A raw HTTP reply as JsonRequest read it: the response code (-1 when none was received), the
 * first line of the body and the header fields.
 */
public class HttpResponse
{
	/**
	 * The code and body are fixed at construction. A code of -1 means no reply was received.
	 */
	private final int responseCode;
	private final String response;
	/**
	 * Not set by the constructor. It stays null until setResponseHeaders is called.
	 */
	private Map<String, List<String>> responseHeaders;

	public HttpResponse(int responseCode, String response)
	{
		this.responseCode = responseCode;
		this.response = response;
	}

	public int getResponseCode()
	{
		return responseCode;
	}

	public String getResponse()
	{
		return response;
	}

	public Map<String, List<String>> getResponseHeaders()
	{
		return responseHeaders;
	}

	public void setResponseHeaders(Map<String, List<String>> responseHeaders)
	{
		this.responseHeaders = responseHeaders;
	}
}
/* EOF */
