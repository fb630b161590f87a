/*
 * Holds one device's P2P connection settings and runs its session: initStunClient opens a socket
 * in the StunClient and passes the descriptor to the RmcChannel, then initRmcClient inits and
 * starts that channel. The channel reports back through the IRmcChannelListener callbacks, which
 * set the success flags and state and notify the UI Handler (what 1 on success, 0 on failure or
 * timeout), the event handler and the talkback handler. When a type 1 channel with relay info
 * drops before it is valid, the disconnect callback rebuilds the session as a type 2 channel. Most
 * address and key accessors delegate to the RmcChannel, so it must be set before they are used.
 */
package com.calrizo.jstun_android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alveza.stun.StunClient;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.p2p.P2pDevice;
import com.jalbebex.framework.service.p2p.P2pEventHandler;
import com.jalbebex.framework.service.p2p.P2pFlowAttributes;
import com.jalbebex.framework.service.p2p.P2pManager;
import com.jalbebex.framework.service.p2p.P2pService;
import com.jalbebex.framework.service.p2p.P2pTalkbackHandler;
import com.jalbebex.framework.service.p2p.P2pUtils;
import com.jalbebex.framework.service.p2p.Utils;

import java.util.Locale;

/**
 * Class P2pClient stores the required information of a P2pDevice.
 */
public class P2pClient implements IRmcChannelListener {
	private static final String TAG = "P2pClient";
	// Live streaming
	public static final int P2P_CLIENT_TYPE_LIVE_STREAMING = 1;
	// Streaming of saved data from SD Card
	public static final int P2P_CLIENT_TYPE_SDCARD_STREAMING = 2;
	public static final int P2P_MODE_COMBINE = 3;
	public static final int P2P_MODE_UNKNOWN = -1;
	// Local streaming
	public static final int P2P_MODE_LOCAL = 0;
	// Remote streaming
	public static final int P2P_MODE_REMOTE = 1;
	// Relay streaming
	public static final int P2P_MODE_RELAY = 2;
	public static final int DEVICE_STATUS_OFFLINE = 0;
	public static final int DEVICE_STATUS_ONLINE = 1;
	public static final int MAX_RETRY_P2P_SESSION = 2;
	/**
	 * Client states are numbered in order of progress (INITIAL 0, CREATE_SOCKET 1, EXCHANGE_INFO
	 * 2, CONNECTING 3, CONNECTED 4); this class itself sets 0, 1, 3 and 4.
	 */
	public static final int P2P_CLIENT_STATE_CREATE_SOCKET = 1;
	public static final int P2P_CLIENT_STATE_CONNECTING = 3;
	public static final int P2P_CLIENT_STATE_CONNECTED = 4;
	// Init state when a session is initiated.
	public static final int P2P_CLIENT_STATE_INITIAL = 0;
	/** P2P is connected. */
	public static final int P2P_CLIENT_RMC_STATUS_CONNECTED = 1;
	/** P2P is disconnected. */
	public static final int P2P_CLIENT_RMC_STATUS_DISCONNECTED = 0;
	public static final int P2P_CLIENT_RMC_STATUS_OFFLINE = 2;
	public static final int P2P_CLIENT_STATE_EXCHANGE_INFO = 2;
	private static boolean DEBUG;
	private Handler mHandler; // Update UI
	private int mP2pVer;
	private String mRegistrationId;
	/**
	 * Stays P2P_MODE_UNKNOWN until setP2pMode is called; isStunClientValid reads it to pick the
	 * relay or the address check.
	 */
	private int mP2pMode;
	private StunClient stunClient;
	private int mUpnp;
	private int mMobileNatType;
	private RmcChannel rmcChannel;
	private int mDeviceStatus;
	private String mCameraLocalIp;
	private boolean mShouldStop;
	private int mP2pTries;
	/**
	 * Cleared by destroy and initRmcClient; set only when a decodable JPEG longer than 200 bytes
	 * arrives while the channel mode is not 3.
	 */
	private boolean mIsPreviewSuccess;
	/**
	 * Cleared by destroy and initRmcClient; set by onRmcChannelConnected and used to decide
	 * whether a failure event is tracked on disconnect.
	 */
	private boolean mIsP2pSuccess;
	private ImageView mJpegOut;
	private int mClientType;
	private String mStreamName; // Saved stream name for SD card streaming
	private P2pEventHandler mEventHandler;
	private P2pTalkbackHandler mP2pTalkbackHandler;
	private int mP2pClientState;
	private P2pFlowAttributes mFlowAttributes;
	private boolean mHasPsInfoInResponse;
	/**
	 * Record which channel type last failed (1 sets mPrFailed, 2 sets mPsFailed); both are cleared
	 * on success and are only touched when P2P optimization is enabled.
	 */
	private boolean mPrFailed;
	private boolean mPsFailed;

	// Time required for initialization of P2P
	private long mInitStartTime;
	/**
	 * Stays -1 until the first connect; it is measured from just before RmcChannel.start() to
	 * onRmcChannelConnected.
	 */
	private long mInitDuration;

	/**
	 * Creates a fresh StunClient and an RmcChannel that takes this object as its listener, so all
	 * channel callbacks land in this instance.
	 */
	public P2pClient(Handler handler) {
		mP2pVer = 2;
		mDeviceStatus = DEVICE_STATUS_OFFLINE;
		mP2pMode = P2P_MODE_UNKNOWN;
		mUpnp = 0;
		mMobileNatType = -1;
		mRegistrationId = "";
		mCameraLocalIp = "";
		mShouldStop = false;
		mP2pTries = 0;
		mIsPreviewSuccess = false;
		mIsP2pSuccess = false;
		mHandler = handler;
		mJpegOut = null;
		mClientType = P2P_CLIENT_TYPE_LIVE_STREAMING;
		mStreamName = null;
		mP2pTalkbackHandler = null;
		mP2pClientState = P2P_CLIENT_STATE_INITIAL;
		mFlowAttributes = new P2pFlowAttributes();
		mInitStartTime = -1;
		mInitDuration = -1;

		stunClient = new StunClient();
		rmcChannel = new RmcChannel(this);
		
	}

	/**
	 * Called with true from the live-streaming connect path and with false from its disconnect
	 * path; it returns at once if optimization is disabled.
	 */
	private void processP2pOptimizationFlow(boolean isSuccess) {
		if (!P2pUtils.p2pOptimizationEnabled()) {
			return;
		}
		if (isSuccess) {
			mPrFailed = false;
			mPsFailed = false;
			return;
		}
		// P2P failed
		if (getRmcChannel().getRmcChannelType() == 1) {
			mPrFailed = true;
		} else if (getRmcChannel().getRmcChannelType() == 2) {
			mPsFailed = true;
		}
	}

	/**
	 * Runs synchronously on the thread that delivered the disconnect callback, so it can block for
	 * about ten seconds while it retries socket setup.
	 */
	private void retryCombineSession() {
		// stop current P2P Client
		destroy();

		// switch PS mode
		getRmcChannel().setRmcChannelType(2);
		setP2pClientState(P2pClient.P2P_CLIENT_STATE_CREATE_SOCKET);

		// init socket
		boolean isStunClientValid = false;
		// The deadline is checked only at the top of the loop; with fast init calls, attempts
		// start at about 0, 3, 6 and 9 seconds, giving up to four tries.
		long timeout = System.currentTimeMillis()
				+ 10000L;
		while (true) {
			long now = System.currentTimeMillis();
			if (now >= timeout) {
				break;
			}
			// With the channel type now 2, initStunClient puts the StunClient in local mode.
			initStunClient();
			isStunClientValid = isStunClientValid();

			if (isStunClientValid) {
				break;
			}
			// The failed socket is released before sleeping so the next init starts clean.
			destroyStunClient();

			// wait before the next attempt
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
		}

		// init rmc client
		if (isStunClientValid) {
			setP2pClientState(P2pClient.P2P_CLIENT_STATE_CONNECTING);
			boolean isSuccess = initRmcClient();
			if (!isSuccess) {
				// Live-streaming failures go to the Handler as message what 0 carrying the
				// registration id; other client types go to onP2pSessionOpenFailed.
				if (getClientType() == P2pClient.P2P_CLIENT_TYPE_LIVE_STREAMING) {
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, 0,
								getRegistrationId()));
					}
				} else {
					if (mEventHandler != null) {
						mEventHandler.onP2pSessionOpenFailed(getRegistrationId());
					}
				}
			}
		} else {
			if (getClientType() == P2pClient.P2P_CLIENT_TYPE_LIVE_STREAMING) {
				if (mHandler != null) {
					mHandler.sendMessage(Message.obtain(mHandler, 0,
							getRegistrationId()));
				}
			} else {
				if (mEventHandler != null) {
					mEventHandler.onP2pSessionOpenFailed(getRegistrationId());
				}
			}
		}
	}

	/**
	 * True only for a remote channel (type 1) that has relay info and did not become valid, which
	 * is the case where a relay session can still be tried.
	 */
	private boolean shouldRetryCombineSession() {
		if (getRmcChannel() != null
				&& getRmcChannel().getRmcChannelType() == 1
				&& getRmcChannel().hasP2pRelayInfo() && !getRmcChannel().isValid()) {
			return true;
		}
		return false;
	}

	/**
	 * Resets the state to INITIAL and tears down the socket before the channel, then clears both
	 * success flags so a later initRmcClient starts from scratch.
	 */
	public void destroy() {

		setP2pClientState(P2pClient.P2P_CLIENT_STATE_INITIAL);
		destroyStunClient();
		destroyRmcClient();
		mIsPreviewSuccess = false;
		mIsP2pSuccess = false;

	}

	public void destroyRmcClient() {
		if (getRmcChannel() != null) {
			// The channel is stopped before it is destroyed.
			getRmcChannel().stop();
			getRmcChannel().destroy();
		}
	}

	public void destroyStunClient() {
		if (stunClient != null) {
			stunClient.destroy();
		}
	}

	public String getCameraLocalIp() {
		return mCameraLocalIp;
	}

	public int getClientType() {
		return mClientType;
	}

	/**
	 * These delegating accessors call rmcChannel directly and throw NullPointerException if
	 * setRmcChannel(null) was used.
	 */
	public String getDestIp() {
		return getRmcChannel().getDestIp();
	}

	public int getDestPort() {
		return getRmcChannel().getDestPort();
	}

	public int getDeviceStatus() {
		return mDeviceStatus;
	}

	public String getEncKey() {
		return getRmcChannel().getAesKey();
	}

	public P2pFlowAttributes getFlowAttributes() {
		return mFlowAttributes;
	}

	public long getInitDuration() {
		return mInitDuration;
	}

	public ImageView getJpegOut() {
		return mJpegOut;
	}

	public String getMac() {
		return getRmcChannel().getCameraMac();
	}

	public int getMobileNatType() {
		return mMobileNatType;
	}

	public int getP2pClientState() {
		return mP2pClientState;
	}

	public int getP2pMode() {
		return mP2pMode;
	}

	public int getP2pTries() {
		return mP2pTries;
	}

	public int getP2pVersion() {
		return mP2pVer;
	}

	public String getRandomNumber() {
		return getRmcChannel().getRandomNumber();
	}

	public String getRegistrationId() {
		return mRegistrationId;
	}

	public RmcChannel getRmcChannel() {
		return rmcChannel;
	}

	/**
	 * Returns 0 when there is no channel instead of a native pointer.
	 */
	public long getRmcChannelPtr() {
		if (getRmcChannel() != null) {
			return getRmcChannel().getRmcChannelInfoPtr();
		}
		return 0;
	}

	public String getServerIp() {
		return getRmcChannel().getServerIp();
	}

	public int getServerPort() {
		return getRmcChannel().getServerPort();
	}

	public int getSockFd() {
		return stunClient.get_sock();
	}

	public String getStreamName() {
		return mStreamName;
	}

	public StunClient getStunClient() {
		return stunClient;
	}

	public int getUpnp() {
		return mUpnp;
	}

	public boolean hasPsInfoInResponse() {
		return mHasPsInfoInResponse;
	}

	public void increaseP2pTries() {
		mP2pTries += 1;
	}

	/**
	 * Returns false without touching the channel when there is neither direct info nor relay info
	 * with a non-zero type. Direct info wins; for example, type 1 with relay info but no direct
	 * info is switched to type 2 and then initialised.
	 */
	public boolean initRmcClient() {
		mIsPreviewSuccess = false;
		mIsP2pSuccess = false;

		// Channel mode 0 is used when preview mode is supported, 4 otherwise; the session type is
		// always reset to 0.
		if (Utils.supportPreviewMode()) {
			getRmcChannel().setChannelMode(0);
		} else {
			getRmcChannel().setChannelMode(4);
		}
		getRmcChannel().setRmcSessionType(0);
		boolean isSuccess = false;

		if (shouldTryDirectSession()) {
			isSuccess = getRmcChannel().init();
		} else if (getRmcChannel().getRmcChannelType() != 0
				&& getRmcChannel().hasP2pRelayInfo()) {
			getRmcChannel().setRmcChannelType(2);
			isSuccess = getRmcChannel().init();
		}

		if (isSuccess) {

			try {
				if (getClientType() == P2P_CLIENT_TYPE_LIVE_STREAMING) {
					getRmcChannel().setFrameFilteringEnabled(
							P2pManager.getInstance().isP2pFrameFilteringEnabled());
				} else {
					getRmcChannel().setFrameFilteringEnabled(false);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// The start time is taken right before start() so that mInitDuration covers only the
			// channel start-up.
			mInitStartTime = System.currentTimeMillis();
			isSuccess = getRmcChannel().start();
		}
		return isSuccess;
	}

	/**
	 * Channel types 0 and 2 map to a local-mode StunClient and any other type to remote mode; the
	 * new socket is then handed to the channel, so this must precede initRmcClient.
	 */
	public void initStunClient() {
		setP2pClientState(P2P_CLIENT_STATE_CREATE_SOCKET);
		if (getRmcChannel().getRmcChannelType() == 0
				|| getRmcChannel().getRmcChannelType() == 2) {
			stunClient.setP2pMode(P2P_MODE_LOCAL);
		} else {
			stunClient.setP2pMode(P2P_MODE_REMOTE);
		}
		stunClient.init();
		// set socket to rmc channel
		getRmcChannel().setSockFd(stunClient.get_sock());
	}

	/**
	 * Same as initStunClient() but with the StunClient mode given by the caller instead of derived
	 * from the channel type.
	 */
	public void initStunClient(int p2pMode) {
		setP2pClientState(P2P_CLIENT_STATE_CREATE_SOCKET);
		stunClient.setP2pMode(p2pMode);
		stunClient.init();
		// set socket to rmc channel
		getRmcChannel().setSockFd(stunClient.get_sock());
	}

	/**
	 * Needs a destination or a server address with a positive port before it asks the channel
	 * whether it is connected.
	 */
	public boolean isConnected() {
		boolean isConnected = false;
		if ((!TextUtils.isEmpty(getDestIp()) && getDestPort() > 0)
				|| (!TextUtils.isEmpty(getServerIp()) && getServerPort() > 0)) {
			isConnected = true;
		}

		if (isConnected) {
			isConnected = getRmcChannel().isConnected();
		}
		return isConnected;
	}

	public boolean isP2pSuccess() {
		return mIsP2pSuccess;
	}

	public boolean isPreviewSuccess() {
		return mIsPreviewSuccess;
	}

	public boolean isShouldStop() {
		return mShouldStop;
	}

	/**
	 * In relay mode a socket descriptor above 0 is enough. Otherwise either a local port in
	 * 1..65534 or a non-empty public IP with a public port in 1..65534 suffices; for example,
	 * local port 0 with public port 40000 and a public IP passes, and port 65535 fails.
	 */
	public boolean isStunClientValid() {
		if (stunClient != null) {
			if (mP2pMode == P2P_MODE_RELAY) {
				return stunClient.get_sock() > 0;
			} else {
				boolean validStunInfo = false;
				if (stunClient.getLocal_port() > 0
						&& stunClient.getLocal_port() < 65535) {
					validStunInfo = true;
				}
				boolean hasPublicInfo = false;
				if (!TextUtils.isEmpty(stunClient.getPublic_ip())
						&& stunClient.getPublic_port() > 0
						&& stunClient.getPublic_port() < 65535) {
					hasPublicInfo = true;
				}
				return validStunInfo || hasPublicInfo;
			}
		}
		return false;
	}

	public boolean isValid() {
		if (getRmcChannel() != null) {
			return getRmcChannel().isValid();
		}
		return false;
	}

	/**
	 * Live streaming resets flow attributes, clears failure flags, marks CONNECTED, notifies the
	 * Handler (what 1) and the event handler, and tracks success; other client types switch the
	 * channel to mode 3 and notify only the event handler.
	 */
	@Override
	public void onRmcChannelConnected() {
		mIsP2pSuccess = true;
		mInitDuration = System.currentTimeMillis() - mInitStartTime;
		if (getClientType() == P2pClient.P2P_CLIENT_TYPE_LIVE_STREAMING) {
			getFlowAttributes().reset();
			processP2pOptimizationFlow(true);
			setP2pClientState(P2P_CLIENT_STATE_CONNECTED);
			if (Utils.supportPreviewMode()) {
				P2pUtils.switchToModeAsync(
						P2pClient.this,
						P2pManager.getInstance().getGlobalRmcChannelMode());
			}
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler,
						1, getRegistrationId()));
			}
			if (mEventHandler != null) {
				mEventHandler.onP2pSessionOpenSucceeded(getRegistrationId());
			}
			trackingP2pEvent(true, P2pUtils.getP2pInitTime(mInitDuration));
		} else {
			// Switch to combined preview
			P2pUtils.switchToModeAsync(P2pClient.this,
					3);
			if (mEventHandler != null) {
				mEventHandler.onP2pSessionOpenSucceeded(getRegistrationId());
			}
		}
	}

	/**
	 * For live streaming it records the failure, drops to INITIAL and tracks events before
	 * choosing between a type 2 retry and a timeout notice to every handler; other client types
	 * either retry or notify only the event handler.
	 */
	@Override
	public void onRmcChannelDisconnected() {
		if (getClientType() == P2pClient.P2P_CLIENT_TYPE_LIVE_STREAMING) {
			processP2pOptimizationFlow(false);
			setP2pClientState(P2P_CLIENT_STATE_INITIAL);

			// Send analytics tracking event if required
			if (!isP2pSuccess()) {
				trackingP2pEvent(false, "Receive data timeout");
			}
			if (shouldTrackNoPsInfoEvent()) {
				trackingNoPsInfoEvent();
			}
			if (shouldRetryCombineSession()) {
				// Retry with a PS session
				retryCombineSession();
			} else {
				// Notify session timeout
				if (mHandler != null) {
					mHandler.sendMessage(Message.obtain(mHandler,
							0, getRegistrationId()));
				}
				if (mEventHandler != null) {
					mEventHandler.onP2pSessionTimeout(getRegistrationId());
				}
				if (mP2pTalkbackHandler != null) {
					mP2pTalkbackHandler.onTimeout(getRegistrationId());
				}
			}
		} else {
			if (shouldRetryCombineSession()) {
				retryCombineSession();
			} else {
				if (mEventHandler != null) {
					mEventHandler.onP2pSessionTimeout(getRegistrationId());
				}
			}
		}
	}

	@Override
	public void onRmcChannelHandshakeFailed() {
	}

	/**
	 * Does nothing without a Handler; frames of 200 bytes or less are ignored and the decoded
	 * bitmap is used only to mark preview success.
	 */
	@Override
	public void onRmcJpegUpdated(byte[] data, int len) {
		if (mHandler == null) {
			return;
		}
		if (len > 200) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, len);
			if (bitmap != null) {
				if (getRmcChannel().getChannelMode() != 3) {
					mIsPreviewSuccess = true;
				}
			}
		}
	}

	@Override
	public void onRmcTalkbackDataReceived(byte[] data, int len) {
		if (mP2pTalkbackHandler != null) {
			mP2pTalkbackHandler.onP2pTalkbackReceived(data, len);
		}
	}

	public String sendCommand(String command) {
		return getRmcChannel().sendCommand(command);
	}

	public void setCameraLocalIp(String ip) {
		mCameraLocalIp = ip;
	}

	public void setCameraMac(String mac) {
		getRmcChannel().setCameraMac(mac);
	}

	// Specifies if this P2P session is for live streaming or playing saved data
	public void setClientType(int clientType) {
		mClientType = clientType;
	}

	public void setDestIp(String ip) {
		getRmcChannel().setDestIp(ip);
	}

	public void setDestPort(int port) {
		getRmcChannel().setDestPort(port);
	}

	public void setDeviceStatus(int status) {
		mDeviceStatus = status;
	}

	public void setEncKey(String encKey) {
		getRmcChannel().setAesKey(encKey);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setHasPsInfoInResponse(boolean hasPsInfoInResponse) {
		mHasPsInfoInResponse = hasPsInfoInResponse;
	}

	public void setJpegOut(ImageView iv) {
		mJpegOut = iv;
	}

	public void setMobileNatType(int mobileNatType) {
		mMobileNatType = mobileNatType;
	}

	/**
	 * Notification happens only when the state really changes, so repeated sets of the same state
	 * are silent.
	 */
	public void setP2pClientState(int state) {
		if (mP2pClientState != state) {
			mP2pClientState = state;
			notifyP2pStateChanged();
		}
	}

	public void setP2pEventHandler(P2pEventHandler eventHandler) {
		mEventHandler = eventHandler;
	}

	/**
	 * Maps local to channel type 0, remote to 1 and relay to 2; any other value, including
	 * P2P_MODE_UNKNOWN, falls back to type 1.
	 */
	public void setP2pMode(int p2pMode) {
		mP2pMode = p2pMode;
		switch (p2pMode) {
		case P2P_MODE_LOCAL:
			setRmcChannelType(0);
			break;
		case P2P_MODE_REMOTE:
			setRmcChannelType(1);
			break;
		case P2P_MODE_RELAY:
			setRmcChannelType(2);
			break;
		default:
			setRmcChannelType(1);
			break;
		}
	}

	public void setP2pTries(int p2pTries) {
		mP2pTries = p2pTries;
	}

	public void setP2pVersion(int p2pVer) {
		mP2pVer = p2pVer;
	}

	public void setPreviewSuccess(boolean isPreviewSuccess) {
		mIsPreviewSuccess = isPreviewSuccess;
	}

	public void setRandomNumber(String randomNumber) {
		getRmcChannel().setRandomNumber(randomNumber);
	}

	/**
	 * Also derives the camera MAC from the ID; a null or short ID gives a null MAC.
	 */
	public void setRegistrationId(String regId) {
		mRegistrationId = regId;
		// set mac
		setCameraMac(getMacFromRegId(regId));
	}

	public void setRmcChannel(RmcChannel rmcChannel) {
		this.rmcChannel = rmcChannel;
	}

	public void setRmcChannelMode(int connectionMode) {
		getRmcChannel().setChannelMode(connectionMode);
	}

	public void setRmcChannelType(int connectionType) {
		getRmcChannel().setRmcChannelType(connectionType);
	}

	public void setServerIp(String ip) {
		getRmcChannel().setServerIp(ip);
	}

	public void setServerPort(int port) {
		getRmcChannel().setServerPort(port);
	}

	public void setShouldStop(boolean shouldStop) {
		mShouldStop = shouldStop;
	}

	public void setStreamName(String stream) {
		mStreamName = stream;
	}

	public void setStunClient(StunClient stunClient) {
		this.stunClient = stunClient;
	}

	public void setUpnp(int upnp) {
		mUpnp = upnp;
	}

	/**
	 * True when a remote or relay channel never connected although the response reported relay
	 * info that the channel lacks.
	 */
	public boolean shouldTrackNoPsInfoEvent() {
		if (!isP2pSuccess()
				&& (getRmcChannel().getRmcChannelType() == 1 || getRmcChannel()
						.getRmcChannelType() == 2)
				&& mHasPsInfoInResponse && !getRmcChannel().hasP2pRelayInfo()) {
			return true;
		}
		return false;
	}

	public boolean shouldTryDirectSession() {
		return (getRmcChannel() != null && getRmcChannel().hasP2pDirectInfo());
	}

	/**
	 * Depends only on the device status being DEVICE_STATUS_ONLINE.
	 */
	public boolean shouldTryP2p() {
		long now = System.currentTimeMillis();
		return mDeviceStatus == DEVICE_STATUS_ONLINE;
	}

	public boolean shouldTryPsSession() {
		return (getRmcChannel() != null && getRmcChannel().hasP2pRelayInfo());
	}

	/**
	 * Calls isConnected and isValid, so it needs a non-null channel and StunClient.
	 */
	@Override
	public String toString() {
		return String.format(
				Locale.US,
				"P2pClient: registrationId %s, camera_ip %s, camera_port %d, public_ip %s, public_port %d, local_ip %s, local_port %d, upnp %d, streamName %s, nat_type %d, isValid %s, isConnected %s",
				mRegistrationId, getRmcChannel().getDestIp(),
				getRmcChannel().getDestPort(), stunClient.getPublic_ip(),
				stunClient.getPublic_port(), stunClient.getLocal_ip(),
				stunClient.getLocal_port(), mUpnp, mStreamName, mMobileNatType,
				isValid() ? "true" : "false", isConnected() ? "true" : "false");
	}

	/**
	 * Runs only when P2pService knows a device for this registration ID.
	 */
	public void trackingNoPsInfoEvent() {
		P2pDevice device = P2pService.getP2pDevice(getRegistrationId());
		if (device != null) {
			P2pUtils.getNoPsInfoAction(this);
			P2pUtils.getAppVersion(BaseContext.getBaseContext());
			P2pUtils.isMobileDataConnected();
		}
	}

	/**
	 * Runs only when P2pService knows a device for this registration ID; the network type is
	 * "data" when mobile data is connected and "wifi" otherwise.
	 */
	public void trackingP2pEvent(boolean isSuccess, String failureReason) {
		P2pDevice device = P2pService.getP2pDevice(getRegistrationId());
		if (device != null) {
			P2pUtils.getP2pStreamingEventAction(this, false, isSuccess);
			String appVer = P2pUtils.getAppVersion(BaseContext.getBaseContext());
			String networkType = (P2pUtils.isMobileDataConnected() ? "data" : "wifi");
			String value = device.getModelId() + "/" + device.getFwVersion()
					+ "/" + appVer + "/" + networkType;
		}
	}

	/**
	 * Takes the 12 characters at indexes 6 through 17; a null or too short ID throws inside the
	 * try and yields null.
	 */
	private String getMacFromRegId(String regId) {
		try
		{
			return regId.substring(6, 6 + 12);
		}
		catch(Exception e)
		{
			Log.getStackTraceString(e);
		}
		return null;
	}

	private void notifyP2pStateChanged() {
	}

}
