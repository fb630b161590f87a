/*
 * Holds one app-wide P2P streaming session for a camera, keyed by its registration id, plus the
 * timers that clean up or reconfigure the clients kept in P2pService. init builds the singleton
 * once. One of the create methods must run before switchToMode, initP2pSession or
 * destroyP2pSession, because those act on mCurrP2pClients. The two token-based create methods and
 * the teardown share the session fields and take the write lock around client setup and teardown.
 * Bulk mode changes wait three seconds and then run on the AsyncTask thread pool, and
 * startP2pTimer schedules cleanup one minute later.
 */
package com.jalbebex.framework.service.p2p;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;

import com.calrizo.jstun_android.P2pClient;
import com.calrizo.jstun_android.RmcChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class P2pManager {

    public static final String PREFS_P2P_KEEP_ALIVE_SETTING = "boolean_keep_alive_enabled";
    public static final boolean P2P_KEEP_ALIVE_SETTING_DEFAULT = false;

    /**
     * Open-session command templates: %d is the port, then two %s for IP and stream name in that
     * order, as String.format expects; the relay variant takes no arguments.
     */
    public static final String OPEN_P2P_LOCAL = "get_session_key&mode=local&port1=%d&ip=%s&streamname=%s";
    public static final String OPEN_P2P_RELAY = "get_session_key&mode=relay";
    public static final String OPEN_P2P_REMOTE = "get_session_key&mode=remote&port1=%d&ip=%s&streamname=%s";
    public static final String OPEN_P2P_COMBINE = "get_session_key&mode=combine&port1=%d&ip=%s&streamname=%s";

    public static final String CLOSE_P2P_CMD = "close_p2p_rtsp_stun&streamname=%s";
    /**
     * Relay close template takes the app IP first, then the app port.
     */
    public static final String CLOSE_P2P_RELAY_CMD = "https://relay.camvendor.example/stream/end.json?app_ip=%s&app_port=%d";

    /**
     * createOldP2pSession switches on these; any value other than LOCAL or RELAY is handled as
     * REMOTE.
     */
    public static final int P2P_SESSION_TYPE_LOCAL = 0;
    public static final int P2P_SESSION_TYPE_REMOTE = 1;
    public static final int P2P_SESSION_TYPE_RELAY = 2;
    public static final int P2P_SESSION_TYPE_COMBINE = 3;

    public static final int P2P_NAT_TYPE_SUPPORTED = 1;
    public static final int P2P_NAT_TYPE_UNSUPPORTED = 0;
    public static final int P2P_NAT_TYPE_UNKNOWN = -1;

    public static final String ACTION_P2P_SERVICE_STATUS_CHANGED = "P2PService_stats_changed";
    public static final String ACTION_CAMERA_LIST_CHANGED = "P2pManager_action_camera_list_changed";

    public static final long MAX_P2P_WAITING_TIME = 10000L;
    /**
     * 12 * 1000 * 60 * 60 = 43,200,000 ms, which still fits in int before it is widened to long.
     */
    public static final long P2P_RETRY_TIMEOUT = 12 * 1000 * 60 * 60;//12 hours

    public static final int P2P_LOCAL_TRIES_MAX = 1;
    public static final int P2P_KEY_FRAME_MIN = 3;
    public static final int P2P_MAX_TRY = 5;
    public static final int HUBBLE_P2P_MAX_TRY = 3;


    /**
     * Session client the instance methods act on; each create call replaces it, and the getters
     * and switch methods read it without the lock.
     */
    private P2pClient mCurrP2pClients = null;
    private Timer mP2pTimer;
    private Context mContext = null;
    /**
     * Refreshed from hardware in the constructor and in every create call.
     */
    private String mac = null;
    private int mP2pSessionType = P2P_SESSION_TYPE_REMOTE;
    private String mCameraIp = null;
    private String mUserToken = null;
    private String mRegistrationId = null;
    private boolean mDoesSupportRelayP2p = false;
    /**
     * True only when createNewP2pSession found a pooled client; with relay support,
     * destroyP2pSession then leaves that client alive.
     */
    private boolean mIsExistInP2pList = false;
    private Map<String, Bitmap> mPreviewBitmaps = new HashMap<String, Bitmap>();
    // p2p relay mode
    private boolean shouldUseP2pRelay = false;
    private static P2pManager sP2pManager;
    /**
     * Starts at 4; in this class it is only stored and returned through the getter and setter.
     */
    private int mGlobalRmcChannelMode = 4;
    /**
     * Write lock serialises client lookup, setup and background teardown; the read lock is not
     * taken in this class.
     */
    private ReentrantReadWriteLock mRwl = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock.ReadLock mRl = mRwl.readLock();
    private ReentrantReadWriteLock.WriteLock mWl = mRwl.writeLock();
    private SwitchP2pModeTask mSwitchP2pModeTask = null;
    private CountDownTimer mSwitchP2pModeTimer = null;
    /**
     * Stops destroyP2pSession from tearing down twice; the constructor and each create call clear
     * it.
     */
    private boolean isDestroy = false;

    private static final String TAG = "P2pManager";
    private static final long P2P_TIMER_DURATION = 60 * 1000;


    /**
     * Private, so the only way to build one is init.
     */
    private P2pManager(Context context) {
        mContext = context;
        mac = P2pUtils.getWifiMacAddressFromHardware();
        isDestroy = false;
    }


    /**
     * Returns null until init has run.
     */
    public synchronized static P2pManager getInstance() {
        return sP2pManager;
    }

    /**
     * Only the first call builds the instance; later calls keep the first Context.
     */
    public static void init(Context context) {
        if (sP2pManager == null) {
            sP2pManager = new P2pManager(context);
        }
    }


    /**
     * Cancelling the timer keeps onFinish from starting a task, and cancel(true) interrupts a task
     * that is already running; a finished task is skipped.
     */
    public void cancelSwitchP2pModeTask() {
        // cancel the counting down timer
        if (mSwitchP2pModeTimer != null) {
            mSwitchP2pModeTimer.cancel();
        }

        // cancel the switch task unless it has already finished
        if (mSwitchP2pModeTask != null) {
            if (mSwitchP2pModeTask.getStatus() != AsyncTask.Status.FINISHED) {
                mSwitchP2pModeTask.cancel(true);
            }
        }
    }


    /**
     * this is use to create p2p session.
     * the difference between old and new is:
     * current session would use existing p2p session of the registration id from the pool
     * old session would always create a new p2p session
     */
    public boolean createNewP2pSession(int sessionType, String camIp, String userToken, String regId, boolean supportRelay) {
        mac = P2pUtils.getWifiMacAddressFromHardware();

        mP2pSessionType = sessionType;
        mCameraIp = camIp;
        mUserToken = userToken;
        mRegistrationId = regId;
        mDoesSupportRelayP2p = supportRelay;
        isDestroy = false;


        boolean isSuccess = false;

        // need to prevent re-create a P2P session which already exists in the pool
        mWl.lock();

        try {
            // see if any object in the P2P client exist for the reg id
            mCurrP2pClients = P2pService.getP2pClient(mRegistrationId);

            if (mCurrP2pClients != null) {
                // set the streaming flag true to inform the P2P Service
                // the session should not be destroyed as it is interesting
                mCurrP2pClients.getFlowAttributes().setStreaming(true);
            }

            // Records whether a pooled client existed, even an invalid one, so destroyP2pSession
            // can spare it.
            mIsExistInP2pList = (mCurrP2pClients != null);

            // Success needs a pooled client that is also valid; nothing new is opened on failure,
            // and mCurrP2pClients keeps the null or invalid result.
            if (mCurrP2pClients != null && mCurrP2pClients.isValid()) {
                isSuccess = true;
            }

            Log.i(TAG, "Create new p2p session, isSuccess? " + isSuccess);
        } finally {
            mWl.unlock();
        }

        return isSuccess;
    }


    /**
     * Builds a fresh client for the session type instead of reusing one by registration id, opens
     * it with the user token, then initialises its RMC client. Returns false if the STUN client is
     * invalid, the open fails or RMC init fails.
     */
    public boolean createOldP2pSession(int sessionType, String camIp, String userToken, String regId, boolean supportRelay) {
        mac = P2pUtils.getWifiMacAddressFromHardware();

        mP2pSessionType = sessionType;
        mCameraIp = camIp;
        mUserToken = userToken;
        mRegistrationId = regId;
        boolean isExist = false;
        // A freshly built session never counts as pooled, so destroyP2pSession closes it whatever
        // the relay setting.
        mIsExistInP2pList = isExist;
        mDoesSupportRelayP2p = supportRelay;
        isDestroy = false;


        boolean isSuccess = false;

        mWl.lock();

        try {

            Log.i(TAG, "Create old p2p session, mDoesSupportRelayP2p? " + mDoesSupportRelayP2p +
                    ", mIsExistInP2pList? " + mIsExistInP2pList);

            Log.i(TAG, "Create old p2p session, session_type? " + getP2pSessionTypeName(mP2pSessionType));

            switch (mP2pSessionType) {
                case P2P_SESSION_TYPE_LOCAL:
                    // Only the local branch sets a destination IP and skips handing the socket to
                    // the RMC channel.
                    mCurrP2pClients = P2pUtils.initP2pClient(0);
                    mCurrP2pClients.setRegistrationId(mRegistrationId);
                    mCurrP2pClients.setDestIp(mCameraIp);
                    mCurrP2pClients.getFlowAttributes().setCameraInLocal(true);
                    break;
                case P2P_SESSION_TYPE_RELAY:
                    mCurrP2pClients = P2pUtils.initP2pClient(2);
                    mCurrP2pClients.setRegistrationId(mRegistrationId);
                    // Passes the client's own socket descriptor to its RMC channel.
                    mCurrP2pClients.getRmcChannel().setSockFd(mCurrP2pClients.getSockFd());
                    mCurrP2pClients.getFlowAttributes().setCameraInLocal(false);
                    break;
                case P2P_SESSION_TYPE_REMOTE:
                default:
                    // Prefers a reserved client from P2pService and sets it to mode 1; a new
                    // client is built only when none is reserved.
                    mCurrP2pClients = P2pService.getReservedP2pClients();
                    if (mCurrP2pClients != null) {
                        mCurrP2pClients.setRegistrationId(mRegistrationId);
                        mCurrP2pClients.getRmcChannel().setSockFd(mCurrP2pClients.getSockFd());
                        mCurrP2pClients.setP2pMode(1);
                    } else {
                        mCurrP2pClients = P2pUtils.initP2pClient(1);
                        mCurrP2pClients.setRegistrationId(mRegistrationId);
                        mCurrP2pClients.getRmcChannel().setSockFd(mCurrP2pClients.getSockFd());
                    }
                    mCurrP2pClients.getFlowAttributes().setCameraInLocal(false);
                    break;
            }
            // A null client or an invalid STUN client skips the open, so the method returns false.
            if (mCurrP2pClients != null && mCurrP2pClients.isStunClientValid()) {
                String local_ip = P2pUtils.getLocalIpAddress(mContext);
                mCurrP2pClients.getStunClient().setLocal_ip(local_ip);
                // The local IP must be set on the STUN client before the open uses it.
                isSuccess = P2pUtils.openP2pSession(mCurrP2pClients, mUserToken);

                // camera supports p2p relay: always send the access stream command
                // and mark the session as relay capable
                if (mDoesSupportRelayP2p) {
                    mCurrP2pClients.getRmcChannel().setAlwaysSendAccessStream(true);
                    mCurrP2pClients.getFlowAttributes().setSupportP2pRelay(mDoesSupportRelayP2p);

                    // set this flag to true to prevent the P2P Service to destroy it
                    mCurrP2pClients.getFlowAttributes().setStreaming(true);
                }

                // RMC init runs only after a successful open, and its result becomes the return
                // value.
                if (isSuccess) {
                    isSuccess = mCurrP2pClients.initRmcClient();
                    Log.i(TAG, "Init old p2p session, isSuccess? " + isSuccess);
                }
            }
            Log.i(TAG, "Create old p2p session, isSuccess? " + isSuccess);
        } finally {
            mWl.unlock();
        }

        return isSuccess;
    }

    /**
     * Opens a relay client from a server response already received instead of a user token, then
     * initialises RMC. Unlike the other create methods it takes no lock and keeps the camera IP,
     * token and relay-support values of the previous session.
     */
    public boolean createRelaySession(String regId, String response) {
        mac = P2pUtils.getWifiMacAddressFromHardware();

        mP2pSessionType = P2P_SESSION_TYPE_RELAY;
        mRegistrationId = regId;
        mIsExistInP2pList = false;
        isDestroy = false;

        mCurrP2pClients = new P2pClient(null);
        mCurrP2pClients.setP2pMode(2);
        mCurrP2pClients.initStunClient();
        if (mCurrP2pClients != null) {
            mCurrP2pClients.setRegistrationId(mRegistrationId);
            mCurrP2pClients.getRmcChannel().setSockFd(mCurrP2pClients.getSockFd());
        }

        boolean isSuccess = P2pUtils.openP2pSessionWithResponse(mCurrP2pClients, response);
        Log.i(TAG, "Create p2p session, isSuccess? " + isSuccess);

        if (isSuccess) {
            isSuccess = mCurrP2pClients.initRmcClient();
            Log.i(TAG, "Init p2p session, isSuccess? " + isSuccess);
        }

        return isSuccess;
    }

    /**
     * Runs at most once per created session, because each create call resets isDestroy.
     * The teardown itself runs in the background under the write lock.
     */
    public void destroyP2pSession() {
        if (isDestroy) {
            return;
        }

        isDestroy = true;

        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                mWl.lock();
                try {
                    if (mCurrP2pClients != null) {
                        // if we support p2p relay and there is already a p2p session existing,
                        // we should not destroy it as it may be streaming in some where...
                        if (!mDoesSupportRelayP2p || !mIsExistInP2pList) {
                            P2pUtils.closeP2pSession(mCurrP2pClients, mUserToken);
                            mCurrP2pClients.destroy();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    mWl.unlock();
                }
            }
        });
    }

    /**
     * Looks up the pooled client by registration id rather than using mCurrP2pClients; does
     * nothing if none is found.
     */
    public void setJpegOutput(String regId, ImageView iv) {
        final P2pClient p2pClient = P2pService.getP2pClient(regId);
        if (p2pClient != null) {
            p2pClient.setJpegOut(iv);
        }
    }

    /**
     * After P2P_TIMER_DURATION (60,000 ms) it either keeps only the background-monitored device's
     * client or stops the whole P2P service; the task runs on the Timer's own thread.
     */
    public void startP2pTimer(final boolean shouldEnabledBg, final String backgroundMonitoringRegId) {
        Log.d("P2pManager", "Start p2p timer, shouldEnableBg? " + shouldEnabledBg + ", regId? " + backgroundMonitoringRegId);

        // Cancelling first keeps at most one cleanup scheduled.
        if (mP2pTimer != null) {
            mP2pTimer.cancel();
        }

        mP2pTimer = new Timer();
        mP2pTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (shouldEnabledBg) {
                    P2pService.destroyP2pClientsExcludeDevice(backgroundMonitoringRegId);
                } else {
                    P2pUtils.stopP2pService(mContext);
                }
            }

        }, P2P_TIMER_DURATION);
    }

    public void stopP2pTimer() {
        if (mP2pTimer != null) {
            mP2pTimer.cancel();
        }
    }

    /**
     * @param rmcChannelMode the rmc channel mode to switch to
     * @param regId          the device that keeps its current mode
     */
    public void switchAllToModeAsyncExcludeDevice(final int rmcChannelMode, final String regId) {
        // Cancelling first means repeated calls restart the 3-second wait, so only the last
        // requested mode is applied.
        cancelSwitchP2pModeTask();

        // count down 3 seconds, nothing is done on tick
        mSwitchP2pModeTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.i(TAG, "Switch all p2p sessions to mode: " + RmcChannel.getRmcChannelModeName(rmcChannelMode) + " exclude device " + regId);

                // The client list is read when the timer fires, not when the switch was requested.
                List<P2pClient> p2pClients = P2pService.getP2pClients();

                mSwitchP2pModeTask = new SwitchP2pModeTask();
                mSwitchP2pModeTask.setP2pClients(p2pClients);
                mSwitchP2pModeTask.setRmcMode(rmcChannelMode);
                mSwitchP2pModeTask.setExcludeDevice(regId);
                // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                // queueing on the serial default.
                mSwitchP2pModeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }.start();
    }

    /**
     * @param rmcChannelMode the rmc channel mode to switch to
     */
    public void switchAllToModeAsync(final int rmcChannelMode) {
        // Same flow as the exclude variant, but no excluded device is set on the task.
        cancelSwitchP2pModeTask();

        // count down 3 seconds, nothing is done on tick
        mSwitchP2pModeTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.i(TAG, "Switch all p2p sessions to mode: " + RmcChannel.getRmcChannelModeName(rmcChannelMode));

                List<P2pClient> p2pClients = P2pService.getP2pClients();

                mSwitchP2pModeTask = new SwitchP2pModeTask();
                mSwitchP2pModeTask.setP2pClients(p2pClients);
                mSwitchP2pModeTask.setRmcMode(rmcChannelMode);
                mSwitchP2pModeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }.start();
    }

    /**
     * P2pClient should be initialized before invoking this method
     *
     * @return true/false
     */
    public boolean switchToFullMode() {
        // Full mode is requested as mode 3.
        return switchToMode(3);
    }

    /**
     * P2pClient should be initialized before invoking this method
     *
     * @param mode
     * @return true/false
     */
    public boolean switchToMode(int mode) {
        // Passes the current client and the mode to P2pUtils and returns its result.
        return P2pUtils.switchToMode(mCurrP2pClients, mode);
    }

    /**
     * P2pClient should be initialized before invoking this method
     *
     * @param rmcChannelMode
     */
    public void switchToModeAsync(final int rmcChannelMode) {
        // The switch result is discarded.
        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                switchToMode(rmcChannelMode);
            }
        });
    }


    /**
     * Any value other than the four session types gives "unknown".
     */
    public static String getP2pSessionTypeName(int type) {
        String name = "unknown";
        switch (type) {
            case P2P_SESSION_TYPE_COMBINE:
                name = "p2p combine";
                break;
            case P2P_SESSION_TYPE_LOCAL:
                name = "p2p local";
                break;
            case P2P_SESSION_TYPE_RELAY:
                name = "p2p relay";
                break;
            case P2P_SESSION_TYPE_REMOTE:
                name = "p2p remote";
                break;
            default:
                break;
        }

        return name;
    }


    public boolean isP2pLocalStreaming() {
        // True only when a client exists and its P2P mode is 0.
        boolean isLocal = mCurrP2pClients != null && mCurrP2pClients.getP2pMode() == 0;

        return isLocal;
    }

    public P2pClient getCurrP2pClients() {
        P2pClient temp = null;
        try {
            temp = mCurrP2pClients;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return temp;
    }

    /**
     * Maps RMC channel types 0, 1 and 2 to "PL", "PR" and "PS"; any other type, or no client,
     * yields an empty string.
     */
    public String getCurrConnectionMode() {
        String mode = "";

        if (mCurrP2pClients != null) {
            switch (mCurrP2pClients.getRmcChannel().getRmcChannelType()) {
                case 0:
                    mode = "PL";
                    break;
                case 1:
                    mode = "PR";
                    break;
                case 2:
                    mode = "PS";
                    break;
            }
        }

        return mode;
    }

    public boolean isP2pWaitingTimeout() {
        // Returns true on every call; updateP2pWaitingStartTime has an empty body, so no start
        // time is tracked.
        boolean isTimeout = true;

        return isTimeout;
    }

    /**
     * Checks the pooled client for this registration id, not mCurrP2pClients; false when none is
     * pooled.
     */
    public boolean isPreviewSucceeded(String regID) {
        final P2pClient p2pClient = P2pService.getP2pClient(regID);

        if (p2pClient != null) {
            return p2pClient.isPreviewSuccess();
        }
        return false;
    }

    public void updateP2pWaitingStartTime() {
    }

    /**
     * Whether the client should prefer a P2P relay session; always false.
     *
     * @return TRUE or FALSE
     */
    public boolean isForceRelayP2pEnabled() {
        boolean isEnabled = false;

        return isEnabled;
    }

    /**
     * Whether P2P frame filtering is enabled; always true.
     */
    public boolean isP2pFrameFilteringEnabled() {
        boolean isEnabled = true;

        return isEnabled;
    }

    public boolean isCombineModeEnabled() {
        return true;
    }

    public int getGlobalRmcChannelMode() {
        return mGlobalRmcChannelMode;
    }

    public void setGlobalRmcChannelMode(int mGlobalRmcChannelMode) {
        this.mGlobalRmcChannelMode = mGlobalRmcChannelMode;
    }

    public boolean isRtmpStreamingEnabled() {
        return true;
    }

    /**
     * For relay-capable cameras it drops any pending bulk switch and switches this client to full
     * mode. Otherwise it succeeds whenever a client exists. Returns false with no client or on an
     * exception.
     */
    public boolean initP2pSession(boolean shouldSendViaStun) {
        Log.i(TAG, "Init p2p session, type: " + P2pManager.getP2pSessionTypeName(mP2pSessionType) +
                ", supportP2pRelay? " + mDoesSupportRelayP2p + ", shouldSendViaStun? " + shouldSendViaStun);

        boolean isSuccess = false;
        try {
            if (mCurrP2pClients != null) {
                // if it supports p2p relay, we need to change the mode to full first
                if (mDoesSupportRelayP2p) {
                    cancelSwitchP2pModeTask();
                    isSuccess = switchToFullMode();
                } else {
                    isSuccess = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isSuccess;
    }


    /**
     * Checks the pool by registration id, not mCurrP2pClients; true only for a client that is
     * present and valid.
     */
    public boolean isP2pClientConnected(String regId) {
        P2pClient p2pClient = P2pService.getP2pClient(regId);

        boolean isConnected = (p2pClient != null && p2pClient.isValid());

        return isConnected;
    }
}
