package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * This class describes the format of job request status.
 * 
 */
public class JobStatusRequest extends JsonRequest {

	private static final String JOB_REQUEST_KEY_URI_V1 = "%s.json?api_key=%s";
	private static final String JOB_REQUEST_KEY_HTTP_METHOD = "GET";

	/**
	 * Constructor to create instance for JobStatusRequest.
	 * 
	 * @param apiToken
	 *            api token.
	 * @param jobId
	 *            job ID.
	 */
	public JobStatusRequest(String apiToken, String jobId) {
		// Runs first, so a null job id throws before any request state is set.
		String jobUrl = getURL(apiToken, jobId);

		// An empty map is set as the JSON body although the method is GET.
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		setUrl(PublicDefines.getServerURL() + jobUrl);
		setMethod(JOB_REQUEST_KEY_HTTP_METHOD);
		setJsonData(jsonMap);
	}

	/**
	 * The job id is used as the path itself, so it must already start with the path to the job, as
	 * only ".json" is appended.
	 */
	private String getURL(String apiKey, String jobId) throws NullPointerException {
		if (jobId != null) {
			return String.format(JOB_REQUEST_KEY_URI_V1, jobId, apiKey);
		}
		else {
			// Fails fast instead of building a URL containing "null".
			throw new NullPointerException("Null Job ID ");
		}
	}

	/**
	 * Get job request response.
	 * 
	 * @return JobStatusResponse
	 */
	public JobStatusResponse getResponse() throws MalformedURLException,
			SocketTimeoutException, IOException {
		return (JobStatusResponse) super
				.getResponse(JobStatusResponse.class);
	}
}
