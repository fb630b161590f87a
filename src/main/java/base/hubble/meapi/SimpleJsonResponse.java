/*
 * Response type whose data field is returned as the message.
 */
package base.hubble.meapi;

public class SimpleJsonResponse extends JsonResponse
{
	public String data;

	public String getResponseMessage()
	{
		return data;
	}
}
/* EOF */
