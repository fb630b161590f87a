/*
 * Holds the result of one P2P session attempt as strings plus a mobile-data flag, with constant
 * key names for reporting them and a one-line text form from toString. Setters can fill the fields
 * in any order, and every string field stays null until set.
 */
package com.jalbebex.framework.service.p2p;

public class P2pSessionSummary {
    private String mCameraModel;
    private String mConnectionType;
    private String mFailureReason;
    private String mFwVersion;
    /**
     * Success is kept as a string, not a boolean, and toString prints it as given.
     */
    private String mIsSuccess;
    private String mP2pVersion;
    private String mRegistrationId;
    private boolean mIsMobileDataEnabled;

    public static final String EVENT_NAME = "P2P Session Summary";
    public static final String ATTR_CAMERA_MODEL = "Camera Model";
    public static final String ATTR_CONNECTION_TYPE = "Connection Type";
    public static final String ATTR_MOBILE_DATA = "Mobile Data";
    public static final String ATTR_SUCCESS = "Success";
    public static final String ATTR_FAILURE_REASON = "Failure Reason";
    public static final String ATTR_CAMERA_FW_VERSION = "Firmware Version";
    public static final String ATTR_CAMERA_P2P_VERSION = "P2P Version";

    /**
     * Example: true gives "/Data" and false gives "/WiFi"; it is static, so it never reads
     * mIsMobileDataEnabled.
     */
    public static String getConnectionTypeSuffix(boolean isMobileData) {
        return isMobileData ? "/Data" : "/WiFi";
    }

    public String getCameraModel() {
        return mCameraModel;
    }

    public String getConnectionType() {
        return mConnectionType;
    }

    public String getFailureReason() {
        return mFailureReason;
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public String getIsSuccess() {
        return mIsSuccess;
    }

    public String getP2pVersion() {
        return mP2pVersion;
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public boolean isMobileDataEnabled() {
        return mIsMobileDataEnabled;
    }

    public void setCameraModel(String cameraModel) {
        mCameraModel = cameraModel;
    }

    public void setConnectionType(String connectionType) {
        mConnectionType = connectionType;
    }

    public void setFailureReason(String failureReason) {
        this.mFailureReason = failureReason;
    }

    public void setFwVersion(String fwVersion) {
        mFwVersion = fwVersion;
    }

    public void setIsMobileDataEnabled(boolean isMobileDataEnabled) {
        mIsMobileDataEnabled = isMobileDataEnabled;
    }

    public void setIsSuccess(String isSuccess) {
        mIsSuccess = isSuccess;
    }

    public void setP2pVersion(String p2pVersion) {
        mP2pVersion = p2pVersion;
    }

    public void setRegistrationId(String registrationId) {
        mRegistrationId = registrationId;
    }

    @Override
    public String toString() {
        // The flag is printed as 1 or 0 through %d, and any unset string field prints as "null".
        return String.format("Reg id %s, connection type %s, isMobileData? %d, isSuccess? %s, failure reason %s, camera model %s, p2p ver %s, fw ver %s",
                mRegistrationId,
                mConnectionType,
                mIsMobileDataEnabled ? 1 : 0,
                mIsSuccess,
                mFailureReason,
                mCameraModel,
                mP2pVersion,
                mFwVersion);
    }
}
