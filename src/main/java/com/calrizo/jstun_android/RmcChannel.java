package com.calrizo.jstun_android;

import android.text.TextUtils;

/**
 * Java side of a native RMC channel: holds the connection parameters that native code reads, and
 * relays native callbacks to one listener that may be null.
 */
public class RmcChannel {
    private static final String TAG = "RmcChannel-java";
    private boolean mAlwaysSendAccessStream;
    /*modes for RMC channel*/
    public static final int RMC_CHANNEL_MODE_UNKNOWN = -1;
    /*preview mode*/
    public static final int RMC_CHANNEL_MODE_PREVIEW = 0;
    /*audio only*/
    public static final int RMC_CHANNEL_MODE_AUDIO_ONLY = 1;
    /*key frame only*/
    public static final int RMC_CHANNEL_MODE_IFRAME_ONLY = 2;
    /*channel with audio and video*/
    public static final int RMC_CHANNEL_MODE_FULL = 3;
    /*channel to keep alive*/
    public static final int RMC_CHANNEL_MODE_KEEP_ALIVE = 4;
    /*extra channel mode*/
    public static final int RMC_CHANNEL_MODE_EXTRA = 5;

    /*session type for RMC channel*/
    public static final int RMC_SESSION_TYPE_LIVE_STREAMING = 0;
    public static final int RMC_SESSION_TYPE_FILE_TRANSFER = 1;

    /*rmc version*/
    public static final int RMC_1_0 = 10;
    public static final int RMC_2_0 = 20;

    /*type of the rmc channel*/
    /*p2p local direct mode channel*/
    public static final int RMC_CHANNEL_TYPE_LOCAL = 0;
    /*p2p remote direct mode channel*/
    public static final int RMC_CHANNEL_TYPE_REMOTE = 1;
    /*channel via relay*/
    public static final int RMC_CHANNEL_TYPE_RELAY = 2;

    private int mRmcVersion = RMC_1_0;
    private int mRmcChannelType = RMC_CHANNEL_TYPE_REMOTE;
    private int mRmcSessionType = RMC_SESSION_TYPE_LIVE_STREAMING;
    private int mSockFd = -1;
    private String mDestIp = "";
    private int mDestPort = -1;
    private String mServerIp = "";
    private int mServerPort = -1;
    private String mAesKey = "";
    private String mCameraMac = "";
    private String mRandomNumber = "";
    private int mChannelMode = RMC_CHANNEL_MODE_UNKNOWN;
    /**
     * Never written from Java, so any nonzero value can only come from native code; zero means no
     * native state is attached.
     */
    private long mRmcChannelInfoPtr = 0;

    private IRmcChannelListener mRmcListener;

    /**
     * Declared but never called from this class.
     */
    private native void native_updateRmcChannelType(int rmcChannelType);
    /**
     * Init the rmc channel instance
     * @return if init successfully
     */
    public synchronized native boolean init();

    /**
     * A null listener is allowed; every callback checks for null before use.
     */
    public RmcChannel(IRmcChannelListener listener) {
        mRmcListener = listener;
    }

    /**
     * Destroy the rmc channel instance
     */
    public synchronized native void destroy();

    public boolean hasP2pDirectInfo(){
        // Both ports 0 and 65535 fail the check, so a direct endpoint needs a non-empty IP and a
        // port from 1 to 65534.
        return !TextUtils.isEmpty(mDestIp) && mDestPort > 0 && mDestPort < 65535;
    }

    public boolean hasP2pRelayInfo(){
        return !TextUtils.isEmpty(mServerIp) && mServerPort > 0 && mServerPort < 65535;
    }

    /**
     * Start RMC channel
     */
    public synchronized native boolean start();

    /**
     * Stop the rmc channel
     * @return succ or not
     */
    public synchronized native boolean stop();

    /*native method to check if current rmc channel is valid*/
    public native boolean isValid();

    public native boolean isConnected();

    public int getRmcVersion() {
        return mRmcVersion;
    }

    public void setRmcVersion(int rmcVersion) {
        mRmcVersion = rmcVersion;
    }

    public int getRmcChannelType() {
        return mRmcChannelType;
    }

    /**
     * Maps the channel type to the label used for analytics, for example RMC_CHANNEL_TYPE_RELAY
     * gives "P2P-PS"; any other value gives "Unknown".
     */
    public String getRmcConnectionTypeAnalytic(){
        String connectionType;
        switch (mRmcChannelType){
            case RMC_CHANNEL_TYPE_LOCAL:
                connectionType = "P2P-PL";
                break;
            case RMC_CHANNEL_TYPE_REMOTE:
                connectionType = "P2P-PR";
                break;
            case RMC_CHANNEL_TYPE_RELAY:
                connectionType = "P2P-PS";
                break;
            default:
                connectionType = "Unknown";
                break;
        }
        return connectionType;
    }

    /**
     * The value is stored without a range check, so values other than the three type constants
     * show up as "Unknown" in analytics and toString.
     */
    public void setRmcChannelType(int rmcChannelType) {
        mRmcChannelType = rmcChannelType;
    }

    public int getRmcSessionType() {
        return mRmcSessionType;
    }

    public void setRmcSessionType(int rmcSessionType) {
        mRmcSessionType = rmcSessionType;
    }

    public int getSockFd() {
        return mSockFd;
    }

    public void setSockFd(int sockFd) {
        mSockFd = sockFd;
    }

    public String getDestIp() {
        return mDestIp;
    }

    /**
     * Set dest ip for rmc channel. P2P only
     * @param destIp peer's ip addr
     */
    public void setDestIp(String destIp) {
        mDestIp = destIp;
    }

    public int getDestPort() {
        return mDestPort;
    }

    /**
     * Set dest port for rmc channel. P2P only
     * @param destPort peer's port
     */
    public void setDestPort(int destPort) {
        mDestPort = destPort;
    }

    public String getServerIp() {
        return mServerIp;
    }

    /**
     * Set server ip of relay for rmc channel.
     * @param serverIp ip of the server
     */
    public void setServerIp(String serverIp) {
        mServerIp = serverIp;
    }

    public int getServerPort() {
        return mServerPort;
    }

    /**
     * Set server port of relay for rmc channel.
     * @param serverPort port of the server
     */
    public void setServerPort(int serverPort) {
        mServerPort = serverPort;
    }

    public String getAesKey() {
        return mAesKey;
    }

    /**
     * Set AES key for rmc channel
     * @param aesKey AES key
     */
    public void setAesKey(String aesKey) {
        mAesKey = aesKey;
    }

    public String getCameraMac() {
        return mCameraMac;
    }

    /**
     * Set camera mac for rmc channel
     * @param cameraMac camera's mac address
     */
    public void setCameraMac(String cameraMac) {
        mCameraMac = cameraMac;
    }

    public String getRandomNumber() {
        return mRandomNumber;
    }

    /**
     * Set random number for rmc channel
     * @param randomNumber random number
     */
    public void setRandomNumber(String randomNumber) {
        mRandomNumber = randomNumber;
    }

    public int getChannelMode() {
        return mChannelMode;
    }

    /**
     * Set channel mode for rmc channel.
     * @param channelMode channel mode, one of the RMC_CHANNEL_MODE_* constants
     */
    public void setChannelMode(int channelMode) {
        mChannelMode = channelMode;
    }

    /**
     * Only stored here and returned to callers; nothing else in this class reads it.
     */
    public boolean isAlwaysSendAccessStream() {
        return mAlwaysSendAccessStream;
    }

    public void setAlwaysSendAccessStream(boolean mAlwaysSendAccessStream) {
        this.mAlwaysSendAccessStream = mAlwaysSendAccessStream;
    }

    /**
     * Send command through RMC channel
     * @param command command to send
     * @return response to the command
     */
    public native String sendCommand(String command);

    public native void sendChangeModeCmd(String mMode);

    public long getRmcChannelInfoPtr() {
        return mRmcChannelInfoPtr;
    }

    /**
     * The throws clause documents that native code may raise IllegalStateException, for example
     * when the channel is not in a usable state.
     */
    public native void setFrameFilteringEnabled(boolean isIFrameFiltering) throws IllegalStateException;

    public int sendTalkbackData(byte[] inData, int isKeyFrame, int size) {
        return native_sendTalkbackData(inData,isKeyFrame,size);
    }
    private native int native_sendTalkbackData(byte[] inData, int isKeyFrame, int size);

    public int sendPcmTalkbackData(byte[] inData, int size, int size1) {
        return native_sendPcmTalkbackData(inData,size,size1);
    }
    private native int native_sendPcmTalkbackData(byte[] inData, int size, int size1);

    @Override
    public String toString() {
        // Calls the native isValid and isConnected, so logging this object queries native state
        // and needs the native libraries to be loaded.
        return String.format("RMC channel: type %s, mode %s, sock fd %d, dest ip %s, dest port %d, " +
                "server ip %s, server port %d, camera mac %s,"
                + " isValid %s, isConnected %s",
                getRmcConnectionTypeAnalytic(), getRmcChannelModeName(mChannelMode), mSockFd, mDestIp,
                mDestPort, mServerIp, mServerPort, mCameraMac,
                this.isValid() ? "true": "false", !this.isConnected() ? "false" : "true");
    }

    /**
     * Codes with no matching constant, including RMC_CHANNEL_MODE_UNKNOWN (-1), return "Unknown".
     */
    public static String getRmcChannelModeName(int mode){
        String strMode = "Unknown";
        switch (mode){
            case RmcChannel.RMC_CHANNEL_MODE_AUDIO_ONLY:
                strMode = "Audio only";
                break;
            case RmcChannel.RMC_CHANNEL_MODE_IFRAME_ONLY:
                strMode = "IFrame only";
                break;
            case RmcChannel.RMC_CHANNEL_MODE_EXTRA:
                strMode = "Extra";
                break;
            case RmcChannel.RMC_CHANNEL_MODE_KEEP_ALIVE:
                strMode = "Keep Alive";
                break;
            case RmcChannel.RMC_CHANNEL_MODE_PREVIEW:
                strMode = "Preview";
                break;
            case RmcChannel.RMC_CHANNEL_MODE_FULL:
                strMode = "Full";
                break;
        }
        return strMode;
    }

    /**
     * Called from native code. The flag is an int, not a boolean; only 1 counts as connected, and
     * any other value reports a disconnect.
     */
    private void notifyRmcChannelStatus(int isConnected) {
        if (isConnected == 1) {
            if (mRmcListener != null) {
                mRmcListener.onRmcChannelConnected();
            }
        } else {
            if (mRmcListener != null) {
                mRmcListener.onRmcChannelDisconnected();
            }
        }
    }

    /**
     * Called from native code. The array goes to the listener as is; size tells how many bytes are
     * valid.
     */
    private void updateJpegImg(byte[] jpegBytes, int size) {
        if (mRmcListener != null) {
            mRmcListener.onRmcJpegUpdated(jpegBytes, size);
        }
    }

    /**
     * Called from native code. Passes received talkback audio to the listener without copying it.
     */
    private void updateTalkbackData(byte[] talkbackData, int size) {
        if (mRmcListener != null) {
            mRmcListener.onRmcTalkbackDataReceived(talkbackData, size);
        }
    }

    /**
     * Called from native code when the handshake fails; with no listener the event is dropped.
     */
    private void notifyRmcChannelHandshakeFailed(){
        if (mRmcListener != null){
            mRmcListener.onRmcChannelHandshakeFailed();
        }
    }

    static {
        // Order matters: a library must load after the libraries it depends on. A failure is only
        // printed, so the class still loads, and any native call afterwards throws
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("p2p");
            System.loadLibrary("rmc");
            System.loadLibrary("rmc_client");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
