package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

/**
 * Reply to a job status request (JobStatusRequest); its status and message are those of
 * JsonResponse.
 */
public class JobStatusResponse extends JsonResponse {
}
