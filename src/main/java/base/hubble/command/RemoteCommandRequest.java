package base.hubble.command;

/**
 * One remote command for P2PCommandUtils.sendRemoteCommand: who sends it (api key), to which
 * camera (registration id), what (the publish command body) and how long to wait for it.
 */
public class RemoteCommandRequest {
    /** Same default as PublishCommandTask: 30 seconds. */
    private static final long COMMAND_TIMEOUT_DEFAULT = 30 * 1000;

    /**
     * Every field is null until its setter is called.
     */
    private String mApiKey;
    private String mRegistrationId;
    private PublishCommandRequestBody mPublishCommandRequestBody;
    /**
     * Set in milliseconds. It is 30 000 unless setCommandTimeout replaces it. No check is made, so
     * zero or a negative value is stored as given.
     */
    private long mCommandTimeout = COMMAND_TIMEOUT_DEFAULT;

    public String getApiKey() {
        return mApiKey;
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void setRegistrationId(String registrationId) {
        mRegistrationId = registrationId;
    }

    public PublishCommandRequestBody getPublishCommandRequestBody() {
        return mPublishCommandRequestBody;
    }

    public void setPublishCommandRequestBody(PublishCommandRequestBody publishCommandRequestBody) {
        mPublishCommandRequestBody = publishCommandRequestBody;
    }

    /** In milliseconds. */
    public long getCommandTimeout() {
        return mCommandTimeout;
    }

    public void setCommandTimeout(long commandTimeout) {
        mCommandTimeout = commandTimeout;
    }
}
