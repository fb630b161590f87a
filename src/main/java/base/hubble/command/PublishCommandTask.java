/*
 * Sends a camera command to the server in the background and reports the outcome to a callback.
 * Callers set the API key, registration id, request body, optional timeout and callback, then
 * execute the task. doInBackground publishes the command and either reads the output from a 200
 * reply or, on 202, polls the job named in the Location header. Polling pauses as Retry-After says
 * and stops when output arrives, an error ends it, the task is cancelled or the timeout passes.
 * Status, job id, retry delay and the success flag live in fields shared by these steps, and
 * onPostExecute reads the flag to choose the callback method.
 */
package base.hubble.command;

import android.os.AsyncTask;
import android.util.Log;

import base.hubble.Api;
import base.hubble.Models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Random;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class PublishCommandTask extends AsyncTask<String, Void, String> {
    /**
     * Header names are matched case-insensitively in parseForLocationAndRetry.
     */
    private static final String HEADER_LOCATION = "Location";
    private static final String HEADER_RETRY_AFTER = "Retry-After";

    /**
     * Only a Location value starting with this prefix yields a job id, taken as the rest of the
     * value; for example "/v1/jobs/abc" gives "abc".
     */
    private static final String HEADER_LOCATION_PREFIX = "/v1/jobs/";

    private static final String TAG = PublishCommandTask.class.getSimpleName();

    /**
     * The default limit of 30 * 1000 = 30000 ms covers the first request and all polling.
     */
    private static final long PUBLISH_COMMAND_TIMEOUT_DEFAULT = 30 * 1000;

    private String mApiKey;

    private CameraCommandCallback mCommandCallback;
    private PublishCommandRequestBody mCommandRequestBody;

    /**
     * Set true only when a reply carries an output object; onPostExecute uses it to pick success
     * or failure.
     */
    private boolean   mSuccess;

    private long     mCommandTimeout = PUBLISH_COMMAND_TIMEOUT_DEFAULT;

    private Gson             mGson;
    private GsonConverter    mGsonConverter;

    /**
     * Holds the job id from the latest Location header. It stays null if no such header was seen,
     * and a later reply without the header leaves it unchanged.
     */
    private String mJobId    = null;
    /**
     * Retry-After value in seconds, multiplied by 1000 before each sleep while polling.
     */
    private int mRetryTime = 0;
    /**
     * Holds -1 until a status is known, then the latest HTTP status or the status read from an
     * error body.
     */
    private int mServerErrorCode = -1;

    private String mRegistrationId;

    public PublishCommandTask() {
        mCommandCallback = null;

        mSuccess         = false;

        // One Gson-backed converter per task is reused for every reply body it parses.
        mGson = new GsonBuilder().create();
        mGsonConverter = new GsonConverter(mGson);
    }

    private long getRandomSleepTime() {
        Random r = new Random();

        // nextInt(6) yields 0 to 5, so the delay is 5000 to 10000 ms; for example, 2 gives (2 + 5)
        // * 1000 = 7000.
        return (r.nextInt(6) + 5) * 1000;
    }

    private void handleServerOverloaded(int errorCode) {
        long sleepTime = getRandomSleepTime();
        Log.d(TAG, "Publish command error code: " + errorCode);

        // Only codes of 500 or more block the background thread. For example, 503 sleeps, while
        // 404 or the initial -1 returns at once.
        if (errorCode >= 500) {
            Log.d(TAG, "Publish command when server overloaded, random sleep time: " + sleepTime);

            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
        }
    }

    private void parseForLocationAndRetry(List<Header> headers) {
        if (null != headers) {
            // Each named header is checked in turn, so a later matching header overwrites the
            // value from an earlier one.
            for (Header header : headers) {
                if (null == header.getName()) {
                    continue;
                }

                if (header.getName().equalsIgnoreCase(HEADER_LOCATION)) {
                    String location = header.getValue();
                    if ((null != location) && location.startsWith(HEADER_LOCATION_PREFIX)) {
                        mJobId = location.substring(HEADER_LOCATION_PREFIX.length());
                    }
                }

                if (header.getName().equalsIgnoreCase(HEADER_RETRY_AFTER)) {
                    String retryAfter = header.getValue();
                    try {
                        mRetryTime = Integer.parseInt(retryAfter);
                    } catch (NumberFormatException nfe) {
                        Log.getStackTraceString(nfe);
                        // A Retry-After that is not an integer, including a null value, falls back
                        // to 3 seconds.
                        mRetryTime = 3;
                    }
                }
            }
        }

        Log.d(TAG, "Parsed command response job id: " + mJobId + ", retry:" + mRetryTime);
    }

    private Models.ApiResponse<PublishCommandJobBasedData> parseJobStatusResponseBody(TypedInput body) {
        Models.ApiResponse<PublishCommandJobBasedData> responseData = null;

        // Returns null when conversion fails, so callers must null-check before reading the data.
        try {
            responseData = (Models.ApiResponse<PublishCommandJobBasedData>) mGsonConverter.fromBody(body, new TypeToken<Models.ApiResponse<PublishCommandJobBasedData>>() {}.getType());
        } catch (ConversionException ce) {
            Log.getStackTraceString(ce);
        }

        return responseData;
    }

    private PublishCommandResponseBody parseResponseBody(TypedInput body) {
        PublishCommandResponseBody responseData = null;

        try {
            // As with the job status parser, a conversion failure leaves the result null.
            responseData = (PublishCommandResponseBody) mGsonConverter.fromBody(body, new TypeToken<PublishCommandResponseBody>() {}.getType());
        } catch (ConversionException ce) {
            Log.getStackTraceString(ce);
        }

        return responseData;
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    public void setCommandCallback(CameraCommandCallback commandCallback) {
        mCommandCallback = commandCallback;
    }

    public void setCommandRequestBody(PublishCommandRequestBody requestBody) {
        mCommandRequestBody = requestBody;
    }

    /**
     * The timeout is in milliseconds and must be set before execute, because doInBackground fixes
     * the deadline when it starts.
     */
    public void setCommandTimeout(long timeoutInMs) {
        mCommandTimeout = timeoutInMs;
    }

    public void setRegistrationId(String registrationId) {
        mRegistrationId = registrationId;
    }

    @Override
    public String doInBackground(String ... params) {
        Response response = null;

        // The deadline is fixed before the first request, so time spent waiting for that request
        // counts against the timeout.
        long endTime = System.currentTimeMillis() + mCommandTimeout;
        String commandOutput = null;

        try {
            // The key, registration id and body are read here, so their setters must be called
            // before execute.
            response = Api.getInstance().getService().publishCommand(mApiKey , mRegistrationId , mCommandRequestBody);
        } catch (RetrofitError re) {
            Log.getStackTraceString(re);

            try {
                // On a failed request, the status is taken from the error body if one parses.
                // response stays null, so none of the later branches run.
                PublishCommandResponseData errResp = (PublishCommandResponseData) re.getBodyAs(PublishCommandResponseData.class);
                if (errResp != null) {
                    mServerErrorCode = errResp.getStatus();
                    Log.d(TAG, "Publish command status: " + mServerErrorCode);
                }
            } catch(Exception e) {
                Log.getStackTraceString(e);
            }
        } catch(Exception e) {
            Log.getStackTraceString(e);
        }

        // A reply that arrives after the deadline is discarded, which leaves mSuccess false and
        // the result null.
        if ((System.currentTimeMillis() < endTime) && (response != null)) {
            mServerErrorCode = response.getStatus();

            List<Header> headers = response.getHeaders();
            TypedInput body = response.getBody();

            // Headers are parsed before branching, so a 202 reply has already set mJobId and
            // mRetryTime for the polling loop.
            parseForLocationAndRetry(headers);
            PublishCommandResponseBody responseBody = parseResponseBody(body);
            if (mServerErrorCode == 200) {
                if (responseBody != null) {
                    PublishCommandResponseData data = responseBody.getResponse();
                    if (data != null) {
                        PublishCommandOutput output = data.getOutput();
                        if (output != null) {
                            mSuccess = true;
                            commandOutput = output.getMessage();
                        }
                    }
                }
            } else if (mServerErrorCode == 202) {
                // Command accepted asynchronously: poll the job until it finishes or the timeout passes
                do {
                    try {
                        response = Api.getInstance().getService().getJobStatus(mApiKey, mJobId);
                        if (null == response) {
                            break;
                        }
                        mServerErrorCode = response.getStatus();

                        Log.d(TAG, "Command response, get job status code: " + mServerErrorCode);

                        Models.ApiResponse<PublishCommandJobBasedData> jobStatusResponse = parseJobStatusResponseBody(
                                response.getBody());
                        // A 200 without output means the job has not finished, so the loop waits 1
                        // s and polls again.
                        if (mServerErrorCode == 200) {
                            if (jobStatusResponse != null) {
                                PublishCommandJobBasedData data =
                                        jobStatusResponse.getData();
                                if (data != null) {
                                    PublishCommandOutput output = data.getOutput();
                                    if (output != null) {
                                        mSuccess = true;
                                        return output.getMessage();
                                    }
                                }
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                        } else if (mServerErrorCode == 202) {
                            // Each 202 poll can update the delay; for example, Retry-After 2
                            // sleeps 2000 ms.
                            parseForLocationAndRetry(response.getHeaders());
                            try {
                                Thread.sleep(mRetryTime * 1000);
                            } catch (InterruptedException e) {
                            }
                        } else {
                            // Any other status ends polling after logging the job's reported
                            // status and reason, with the 5 to 10 s pause for codes of 500 or
                            // more.
                            PublishCommandJobBasedData data =
                                    jobStatusResponse != null ? jobStatusResponse.getData() : null;
                            if (data != null) {
                                PublishCommandOutput output = data.getOutput();
                                if (output != null) {
                                    Log.d(TAG, "Publish command job status error: status " + output.getStatus() + ", reason:" + output.getReason());
                                }
                            }

                            handleServerOverloaded(mServerErrorCode);
                            break;
                        }
                    } catch (RetrofitError re) {
                        Log.getStackTraceString(re);

                        try {
                            // An error while polling records the error body's status if present,
                            // then stops polling.
                            PublishCommandResponseData errResp = (PublishCommandResponseData) re.getBodyAs(PublishCommandResponseData.class);
                            if (errResp != null) {
                                mServerErrorCode = errResp.getStatus();
                                Log.d(TAG, "Publish command job status error: " + mServerErrorCode);
                            }
                        } catch(Exception e) {
                            Log.getStackTraceString(e);
                        }

                        break;
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                        break;
                    }
                } while (System.currentTimeMillis() < endTime && !isCancelled());
            } else {
                // On the first reply, any status other than 200 or 202 fails the command, with a
                // pause first for codes of 500 or more.
                Log.d(TAG, "Publish command failed, error code: " + mServerErrorCode);
                handleServerOverloaded(mServerErrorCode);
            }
        }

        // Only the 200 path sets a non-null value here; a successful poll returns earlier.
        return commandOutput;
    }

    @Override
    public void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground, and a cancelled task gets onCancelled
        // instead. With no callback the result is dropped, and on failure the output is not passed
        // on.
        if (mCommandCallback != null) {
            if (mSuccess) {
                mCommandCallback.onCommandSuccess(result);
            } else {
                mCommandCallback.onCommandFailed();
            }
        }
    }
}
