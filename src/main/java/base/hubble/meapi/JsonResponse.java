package base.hubble.meapi;

import java.util.List;
import java.util.Map;

/**
 * Base of every reply of the JSON API: the server's status code and message as Gson reads them from
 * the body, plus the HTTP headers that JsonRequest copies onto it afterwards.
 */
public class JsonResponse
{
	/**
	 * Gson leaves this at 0 when the body has no "status" key, and message stays null.
	 */
	private int status;
	private String message;
	/**
	 * Not part of the body; set by JsonRequest from the HTTP reply.
	 */
	private transient Map<String, List<String>> responseHeaders;

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * Null until JsonRequest sets it. Being transient, Gson neither reads it from nor writes it to
	 * JSON.
	 */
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
