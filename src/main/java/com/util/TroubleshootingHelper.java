/*
 * Runs a set of camera and network diagnostics and bundles their results into one JSON report for
 * upload. Most checks build an RxJava Observable that does the blocking work on the io scheduler
 * and hands the result to a DefaultObserver on the main thread. That observer writes a
 * caller-supplied TextView in black or red and stores either a formatted value or "Failed" in a
 * matching public String field. Some checks chain into others: getCameraSpeed starts a countdown
 * in checkCameraSpeed, and cameraGeography feeds getLocationByIP. The MQTT checks loop through
 * checkMQTT, checkOrbitMQTT, setMQTTStatus and restartMQTTviaNEO, with two fields limiting the
 * restarts. uploadTroubleShootingJSON reads every result field, so it is meant to run after the
 * checks have delivered; a field that is still null is left out, because JSONObject.put with a
 * null value removes the key.
 */
package com.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.AppLogUploadService;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.devcomm.impl.alveza.DeviceDirectApi;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceStatus;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.StatusDetails;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.helpers.AsyncPackage;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.util.CameraFeatureUtils;
import com.calrizo.blinkhd.ui.CameraListFragment;
import com.calrizo.blinkhd.ui.MainActivity;
import com.zenvivio.libm2m.common.CameraInfo;
import com.zenvivio.libm2m.manager.M2MDeviceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the troubleshooting checks for a camera and collects their results into a report.
 */

public class TroubleshootingHelper {

    private final String TAG = "TroubleshootingHelper";
    /**
     * Holds the one-second countdown from checkCameraSpeed. It is disposed before a new countdown
     * starts, when the countdown reaches its end, and in onDestroy, so only one countdown ticks at
     * a time.
     */
    private Disposable camSpeedDisposable;
    /**
     * Label given to checkP2POnline and rewritten later by onNeoSuccess and onNeoError, including
     * from the broadcast receiver. Both of those methods dereference it, so checkP2POnline has to
     * run before any P2P status broadcast arrives.
     */
    private TextView neoTextView;
    /**
     * The hosting Activity supplies strings, colours, permission requests, the isFinishing check,
     * runOnUiThread and the startService call for the upload.
     */
    private Activity mContext;
    /**
     * Camera under test. restartMQTTviaNEO replaces it with the instance DeviceSingleton returns
     * for the same registration id, so later checks see the refreshed profile.
     */
    private Device mDevice;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on this
     * value.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 6;
    /**
     * Remembered by getLocationByGPS so that onRequestPermissionsResult can rerun the GPS lookup
     * on the same label once the user answers the permission prompt.
     */
    private TextView tvGeography;
    /**
     * Top-level report; appJson and cameraJson are nested into it under "App" and "Camera" by
     * uploadTroubleShootingJSON. All three are created once in the constructor, so a second upload
     * overwrites the same keys.
     */
    public JSONObject reportJson;
    public JSONObject appJson;
    public JSONObject cameraJson;
    /**
     * Result strings for the report. Each holds a formatted value, "Failed", or null while its
     * check has not delivered. They are written from main-thread observers. These first two come
     * from pingHost and are picked by the host name.
     */
    public String hubbleServerLatency;
    /**
     * Upload latency and tunnelSpeed are both written by cameraTunnelSpeed from one timed request.
     */
    public String uploadLatency;
    public String p2pServerLatency;
    /**
     * Camera-side ping results that cameraPing parses from a single "hubble,p2p" reply.
     */
    public String cameraHubbleLatency;
    /**
     * Formatted MAC read over the P2P connection by getCameraMacAddress.
     */
    public String macViaP2p;
    public String cameraP2pLatency;
    /**
     * P2P status text from onNeoSuccess or onNeoError.
     */
    public String neoP2pStatus;
    /**
     * Location of the camera's public IP, set via cameraGeography and getLocationByIP with a
     * non-null ip. The phone's own location goes to geography instead.
     */
    public String cameraGeography;
    public String geography;
    /**
     * Written only by setMQTTStatus.
     */
    public String mqttStatus;
    /**
     * Camera upload measurement from the countdown in checkCameraSpeed. tunnelSpeed is the timed
     * local request, and networkSpeed is the phone's uplink and downlink.
     */
    public String cameraSpeed;
    public String tunnelSpeed;
    public String networkSpeed;
    /**
     * "Connected" or "Disconnected" from checkInternetConnection.
     */
    public String internetStatus;

    /**
     * Callback for startNEOReady. It is called on the UI thread with true only when a neo-ready
     * command succeeded, and with false on failure or error.
     */
    public interface NeoReadyListener {
        void onNeoReady(boolean ready);
    }


    /**
     * Hex-encodes the MD5 digest of s. restartNeoByMQTT uses it to build the MQTT command token.
     */
    private static String MD5_Hash(String s) {
        MessageDigest m = null;

        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(s.getBytes(), 0, s.length());
        // Signum 1 makes BigInteger treat the digest bytes as an unsigned magnitude, so the
        // base-16 text never carries a minus sign.
        String hash = new BigInteger(1, m.digest()).toString(16);
        return hash;
    }

    /**
     * Keeps the activity and the device, and creates the three empty JSON objects that
     * uploadTroubleShootingJSON fills later.
     */
    public TroubleshootingHelper(Activity mContext, Device device){
        super();
        this.mContext = mContext;
        this.mDevice = device;
        reportJson = new JSONObject();
        appJson = new JSONObject();
        cameraJson = new JSONObject();
    }

    private void checkCameraSpeed(final TextView view){
        // Runs on the main thread for each tick. Observable.interval emits 0, 1, 2 and so on once
        // per second, so the label shows 300, 299, down to 1; tick 300, about five minutes in,
        // stops the timer and queries the measurement once.
        Consumer<Long> counter = new Consumer<Long>() {
            private long totalTime = 300; //5 minutes

            @Override
            public void accept(Long aLong) throws Exception {
                if (aLong < totalTime) {
                    view.setText(mContext.getString(R.string.waiting_second, totalTime - aLong));
                } else {
                    view.setText(mContext.getString(R.string.trouble_shooting_checking));
                    // Disposing here stops further ticks, so the query below is sent once rather
                    // than on every later second.
                    if (camSpeedDisposable != null && !camSpeedDisposable.isDisposed()) {
                        camSpeedDisposable.dispose();
                    }
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                            // Blocking remote command on the io thread, fetching the result of the
                            // measurement that getCameraSpeed started. A null Pair or a
                            // non-Integer second throws, and RxJava routes that throw to onError.
                            Pair<String, Object> results = CameraFeatureUtils.sendRemoteCommand(mDevice,
                                    "check_upload_measure", null);
                            // RxJava 2 turns onNext(null) into a NullPointerException delivered to
                            // onError, so a missing result ends in the Failed branch.
                            emitter.onNext(results.second != null ? (Integer) results.second : null);
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DefaultObserver<Integer>() {
                                @Override
                                public void onNext(Integer integer) {
                                    String speed = "Failed";
                                    // Negative values also count as failure. onError sets the
                                    // label and cameraSpeed, and the assignment after this block
                                    // keeps "Failed".
                                    if (integer == null || integer < 0) {
                                        onError(new Exception("Result is null!"));
                                    } else {
                                        // For example, 1500 shows "1500" followed by the kbps
                                        // string in black, while 800 shows in red because it is
                                        // under 1024.
                                        speed = String.format("%1$s %2$s", String.valueOf(integer), mContext.getString(R.string.kbps));
                                        view.setText(speed);
                                        if (integer >= 1024){
                                            view.setTextColor(mContext.getResources().getColor(R.color.black));
                                        } else {
                                            view.setTextColor(mContext.getResources().getColor(R.color.color_red));
                                        }
                                    }
                                    cameraSpeed = speed;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    view.setText(mContext.getString(R.string.failed));
                                    view.setTextColor(mContext.getResources().getColor(R.color.color_red));
                                    cameraSpeed = "Failed";
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        };
        // Cancels any countdown still running so that two timers never write to the same label.
        if (camSpeedDisposable != null && !camSpeedDisposable.isDisposed()) {
            camSpeedDisposable.dispose();
        }
        // The first tick arrives only after the first 1000 ms, so the label keeps its previous
        // text for one second.
        camSpeedDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(counter)
                .subscribe();

    }

    /**
     * Used for standby-capable cameras. It asks the device manager service for the device status
     * and, whatever the answer or error, ends in a single setMQTTStatus call, which does the
     * displayed check. An "online" status also marks the profile available, which stops
     * setMQTTStatus from taking its restart branch.
     */
    private void checkOrbitMQTT(final TextView view) {
        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                // The portal token falls back to an empty string when none is stored.
                String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
                DeviceStatus status = new DeviceStatus(portalToken, mDevice.getProfile().getRegistrationId());
                DeviceManagerService.getInstance(HubbleApplication.AppContext).getDeviceStatus(status,
                        new Response.Listener<StatusDetails>() {
                            @Override
                            public void onResponse(StatusDetails response) {
                                boolean isMqttOnline = false;
                                if (response != null) {
                                    StatusDetails.StatusResponse[] statusResponse = response.getDeviceStatusResponse();
                                    StatusDetails.StatusResponse status = null;
                                    if (statusResponse != null && statusResponse.length > 0) {
                                        // Only the first entry of the status array is considered.
                                        status = statusResponse[0];
                                    }
                                    if (status != null) {
                                        String deviceStatus = status.getDeviceStatusResponse().getDeviceStatus();
                                        // The status word is compared to "online" without regard
                                        // to case.
                                        if (deviceStatus != null && (deviceStatus.compareToIgnoreCase("online") == 0)) {
                                            isMqttOnline = true;
                                            mDevice.getProfile().setAvailable(true);
                                            setMQTTStatus(view);
                                        }
                                    }
                                }
                                // The isMqttOnline flag prevents a second setMQTTStatus call when
                                // the online branch above has already made one.
                                if (!isMqttOnline) {
                                    setMQTTStatus(view);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                String message = error.getMessage();
                                setMQTTStatus(view);
                            }
                        });
            }
        });
    }

    /**
     * Inserts colons into a 12-character MAC: "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6". Any
     * other length fails matches() and returns null, including text that already has colons (17
     * characters), and getCameraMacAddress then reports Failed.
     */
    private String formatMacAddress(String macAddress) {
        Pattern pattern = Pattern.compile("(..)(..)(..)(..)(..)(..)");
        Matcher matcher = pattern.matcher(macAddress);
        if (matcher.matches()) {
            return String.format("%s:%s:%s:%s:%s:%s", matcher.group(1), matcher.group(2), matcher.group(3),
                    matcher.group(4), matcher.group(5), matcher.group(6));
        } else {
            return null;
        }
    }

    /**
     * Looks up "country/city" from the ip-api.com JSON endpoint, either for the given IP or, when
     * ip is null or empty, for the caller's own public address. The ip argument also picks the
     * field to write: null writes geography for the phone, and any other value writes
     * cameraGeography.
     */
    private void getLocationByIP(final TextView view, final String ip) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                HttpURLConnection urlConnection;
                try {
                    // An empty ip omits the path segment, but since ip is not null the result
                    // still goes to cameraGeography.
                    URL getIpUrl = new URL("http://ip-api.com/json" + (TextUtils.isEmpty(ip) ? "" : "/" + ip));
                    URLConnection ipConnection = getIpUrl.openConnection();
                    if (ipConnection instanceof  HttpURLConnection) {
                        urlConnection = (HttpURLConnection) ipConnection;
                    } else {
                        // RxJava 2 converts this null emission into onError.
                        emitter.onNext(null);
                        return;
                    }
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder("");
                    // Reads the whole body line by line into one string before parsing it as JSON.
                    while ((inputLine = in.readLine()) != null)
                        response.append(inputLine);
                    JSONObject jResponse = new JSONObject(response.toString());
                    // optString returns "" for a missing key, so a reply without either key still
                    // produces the non-empty text "/".
                    emitter.onNext(jResponse.optString("country") + "/" + jResponse.optString("city"));
                } catch (JSONException | IOException e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            view.setText(s);
                            if (ip == null) {
                                geography = s;
                            } else {
                                cameraGeography = s;
                            }
                        } else {
                            view.setText(mContext.getString(R.string.failed));
                            if (ip == null) {
                                geography = "Failed";
                            } else {
                                cameraGeography = "Failed";
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports P2P as offline with a fixed suffix. It is reached from checkP2POnline when the
     * cached p2pType is neither positive nor -1, and from the receiver when the broadcast error
     * code is not 0.
     */
    private void onNeoError() {
        neoP2pStatus = "Offline";
        neoTextView.setText(mContext.getResources().getString(R.string.offline) + " --- Exception");
        neoTextView.setTextColor(mContext.getResources().getColor(R.color.color_red));
    }

    /**
     * Reads the cached CameraInfo for this camera's sid from MainActivity.cameraInfoMap; the entry
     * has to exist or the lookup throws. A positive p2pType shows online in black, and anything
     * else shows offline with the stored errorCode in red.
     */
    private void onNeoSuccess() {
        if (MainActivity.cameraInfoMap.get(mDevice.getProfile().getDeviceZenviVio().getSid()).p2pType > 0) {
            Long startTime = null;
            Long endTime = null;
            startTime = Calendar.getInstance().getTimeInMillis();
            endTime = Calendar.getInstance().getTimeInMillis();
            neoP2pStatus = mContext.getResources().getString(R.string.online) + " - time : " + (startTime-endTime) + "ms";
            neoTextView.setText(neoP2pStatus);
            neoTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            neoP2pStatus = mContext.getResources().getString(R.string.offline) + " --- "
                    + MainActivity.cameraInfoMap.get(mDevice.getProfile().getDeviceZenviVio().getSid()).errorCode;
            neoTextView.setText(neoP2pStatus);
            neoTextView.setTextColor(mContext.getResources().getColor(R.color.color_red));
        }
    }

    /**
     * Works in two stages. The camera reports its public IP in the value1 field of the
     * neo-getpublicip reply, and that IP is passed to getLocationByIP, which writes
     * cameraGeography. An empty reply, a missing value1 or unparseable JSON all end in onError and
     * "Failed".
     */
    public void cameraGeography(final TextView view) {
        view.setText(mContext.getString(R.string.trouble_shooting_checking));
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String response = CameraFeatureUtils.sendTroubleshootingCommand(mDevice, "neo-getpublicip", null);
                if (!TextUtils.isEmpty(response)) {
                    // A JSONException thrown here reaches onError through RxJava.
                    JSONObject jResponse = new JSONObject(response);
                    emitter.onNext(jResponse.optString("value1"));
                } else {
                    emitter.onNext(null);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            getLocationByIP(view, s);
                        } else {
                            onError(new Exception("Response is null"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setText(mContext.getString(R.string.failed));
                        view.setTextColor(mContext.getResources().getColor(R.color.color_red));
                        cameraGeography = "Failed";
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the camera for its ping times through neo-getspeedlatency. The value1 field must hold
     * "hubble,p2p" numbers. For example, "35.2,120.5" shows both through the ping-time string,
     * with the first in black and the second in red because it exceeds 100.
     */
    public void cameraPing(final TextView hubbleLatency, final TextView p2pLatency) {
        hubbleLatency.setText(mContext.getString(R.string.trouble_shooting_checking));
        p2pLatency.setText(mContext.getString(R.string.trouble_shooting_checking));
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String response = CameraFeatureUtils.sendTroubleshootingCommand(mDevice, "neo-getspeedlatency", null);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jResponse = new JSONObject(response);
                    emitter.onNext(jResponse.optString("value1"));
                } else {
                    emitter.onNext(null);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            String[] pingLatency = s.split(",");
                            // Fewer than two parts, or a part that is not a number, falls through
                            // to the onError call below the block. The empty catch is what lets
                            // parse errors reach it.
                            if (pingLatency.length >= 2) {
                                try {
                                    double hubblePingLatency = Double.parseDouble(pingLatency[0]);
                                    double p2pPingLatency = Double.parseDouble(pingLatency[1]);
                                    cameraHubbleLatency = mContext.getString(R.string.trouble_shooting_ping_time, hubblePingLatency);
                                    cameraP2pLatency = mContext.getString(R.string.trouble_shooting_ping_time, p2pPingLatency);
                                    hubbleLatency.setText(cameraHubbleLatency);
                                    p2pLatency.setText(cameraP2pLatency);
                                    if (hubblePingLatency > 100) {
                                        hubbleLatency.setTextColor(mContext.getResources().getColor(R.color.color_red));
                                    } else {
                                        hubbleLatency.setTextColor(mContext.getResources().getColor(R.color.black));
                                    }
                                    if (p2pPingLatency > 100) {
                                        p2pLatency.setTextColor(mContext.getResources().getColor(R.color.color_red));
                                    } else {
                                        p2pLatency.setTextColor(mContext.getResources().getColor(R.color.black));
                                    }
                                    // Returning here skips the failure call below, which is
                                    // reached only when parsing did not complete.
                                    return;
                                } catch (Exception e) {

                                }
                            }
                        }
                        onError(new Exception("Response is null"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        hubbleLatency.setText(mContext.getString(R.string.failed));
                        hubbleLatency.setTextColor(mContext.getResources().getColor(R.color.color_red));
                        p2pLatency.setText(mContext.getString(R.string.failed));
                        p2pLatency.setTextColor(mContext.getResources().getColor(R.color.color_red));
                        cameraHubbleLatency = "Failed";
                        cameraP2pLatency = "Failed";
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void cameraTunnelSpeed(final TextView tvSpeed, final TextView tvUploadLatency) {
        tvSpeed.setText(mContext.getString(R.string.trouble_shooting_checking));
        tvUploadLatency.setText(mContext.getString(R.string.trouble_shooting_checking));
        Observable.create(new ObservableOnSubscribe<Pair>() {
            @Override
            public void subscribe(ObservableEmitter<Pair> emitter) throws Exception {
                try {
                    String reportToHubble = "http://127.0.0.1:"
                            + MainActivity.mHostMap.get(mDevice.getProfile().getDeviceZenviVio().getSid()).getLocalPort(8080)
                            + "/cgi-bin/factory.cgi?command=neo-getdata&value1=" + 2;
                    URL url = new URL(reportToHubble);
                    URLConnection urlConnection = url.openConnection();
                    // The read timeout is 180 s and the connect timeout is 20 s.
                    int timeOut = 180000;
                    int connectTimeOut = 20000;
                    urlConnection.setConnectTimeout(connectTimeOut);
                    urlConnection.setReadTimeout(timeOut);
                    HttpURLConnection httpURLConnection;
                    if (urlConnection instanceof HttpURLConnection) {
                        httpURLConnection = (HttpURLConnection) urlConnection;
                    } else {
                        emitter.onNext(null);
                        return;
                    }
                    // Speed assumes this fixed amount of 16 * 1024 = 16384 was transferred. For
                    // example, 4000 ms gives 16384 / 4.0 = 4096.0 and an upload latency of 4.0 s.
                    // If no time elapses, the divisor is 0.0 and the speed becomes Infinity.
                    int dataNum = 16 * 1024;
                    long startTime = System.currentTimeMillis();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection
                            .getInputStream()));
                    while (bufferedReader.readLine() != null);
                    bufferedReader.close();
                    long endTime = System.currentTimeMillis();
                    long diffTime = endTime - startTime;
                    double speed = dataNum / (double) (diffTime/1000F);
                    double uploadLatency = diffTime / 1000F;
                    emitter.onNext(new Pair(speed, uploadLatency));
                    return;
                } catch (Exception e) {

                }
                // Reached after any exception. The null emission becomes onError in RxJava 2,
                // which marks both labels Failed.
                emitter.onNext(null);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Pair>() {
                    @Override
                    public void onNext(Pair pair) {
                        if (pair != null) {
                            // The casts hold because the Pair was built from the two double values
                            // above, autoboxed to Double.
                            double speed = (double) pair.first;
                            // Uses three decimals in the default locale, for example "4096.000"
                            // followed by the kbps string. Values under 1024 turn red below.
                            tunnelSpeed = String.format(Locale.getDefault(), "%.3f %s", speed, mContext.getString(R.string.kbps));
                            double latency = (double) pair.second;
                            uploadLatency = mContext.getString(R.string.upload_latency, latency);
                            tvSpeed.setText(tunnelSpeed);
                            tvUploadLatency.setText(uploadLatency);
                            tvSpeed.setTextColor(mContext.getResources().getColor(R.color.black));
                            tvUploadLatency.setTextColor(mContext.getResources().getColor(R.color.black));
                            if (speed < 1024) {
                                tvSpeed.setTextColor(mContext.getResources().getColor(R.color.color_red));
                            }
                        } else {
                            onError(new Exception("Result is null!"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        tvSpeed.setText(mContext.getString(R.string.failed));
                        tvUploadLatency.setText(mContext.getString(R.string.failed));
                        tvSpeed.setTextColor(mContext.getResources().getColor(R.color.color_red));
                        tvUploadLatency.setTextColor(mContext.getResources().getColor(R.color.color_red));
                        tunnelSpeed = "Failed";
                        uploadLatency = "Failed";
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs synchronously on the caller's thread and only reflects whether an active network is
     * connected, without any request.
     */
    public void checkInternetConnection(TextView textView) {
        boolean isConnectInternet = NetworkDetector.isActiveNetworkConnected(mContext);
        if (isConnectInternet) {
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            internetStatus = "Connected";
            textView.setText(mContext.getString(R.string.connected));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_red));
            internetStatus = "Disconnected";
            textView.setText(mContext.getString(R.string.disconnected));
        }
    }

    /**
     * Standby-capable cameras go through checkOrbitMQTT, which queries the device status first;
     * other cameras go straight to setMQTTStatus. The delayed re-check in restartMQTTviaNEO also
     * comes back through here.
     */
    public void checkMQTT(TextView moreInfoMQTTStatus) {
        if (mDevice == null || moreInfoMQTTStatus == null) {
            return;
        }
        if (mDevice.getProfile().isStandBySupported()) {
            checkOrbitMQTT(moreInfoMQTTStatus);
        } else {
            setMQTTStatus(moreInfoMQTTStatus);
        }
    }

    /**
     * Shows the phone's uplink and downlink from NetworkDetector.networkStatus, reading index 0 as
     * up and index 1 as down. Each value gets two decimals in the US locale and is coloured bright
     * blue above 2048, red below 1024 and black in between. For example, {3000.5, 900} reads
     * "Up:3000.50, Down:900.00" with the first number blue and the second red.
     */
    public void checkNetworkSpeed(final TextView tvSpeed) {
        // Nothing is started for a finishing activity or a missing label.
        if (mContext.isFinishing()) {
            return;
        }
        if (tvSpeed == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<double[]>() {
            @Override
            public void subscribe(ObservableEmitter<double[]> emitter) throws Exception {
                try {
                    emitter.onNext(NetworkDetector.networkStatus());
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // After onError, this onComplete is ignored because the stream has already
                // terminated.
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<double[]>() {
                    @Override
                    public void onNext(double[] strings) {
                        if (strings == null) {
                            tvSpeed.setText(mContext.getString(R.string.failed));
                            tvSpeed.setTextColor(mContext.getResources().getColor(R.color.color_red));
                            return;
                        }
                        SpannableStringBuilder textSpeed = new SpannableStringBuilder();
                        SpannableString spanText = new SpannableString("Up:");
                        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textSpeed.append(spanText);
                        SpannableString uplink =  new SpannableString(String.format(Locale.US, "%.2f", strings[0]));
                        if (strings[0] > 2048) {
                            uplink.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.bright_blue)), 0, uplink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (strings[0] < 1024) {
                            uplink.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)), 0, uplink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            uplink.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, uplink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        textSpeed.append(uplink);
                        spanText = new SpannableString(", Down:");
                        spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textSpeed.append(spanText);
                        SpannableString downlink =  new SpannableString(String.format(Locale.US, "%.2f", strings[1]));
                        if (strings[1] > 2048) {
                            downlink.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.bright_blue)), 0, downlink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (strings[1] < 1024) {
                            downlink.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)), 0, downlink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            downlink.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, downlink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        textSpeed.append(downlink);
                        tvSpeed.setText(textSpeed);
                        // toString drops the colour spans, so the report stores plain text.
                        networkSpeed = textSpeed.toString();
                    }

                    @Override
                    public void onError(Throwable e) {
                        tvSpeed.setText(mContext.getString(R.string.failed));
                        tvSpeed.setTextColor(mContext.getResources().getColor(R.color.color_red));
                        networkSpeed = "Failed";
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads or starts the ZenviVio P2P connection for this camera. The result comes either right
     * away or later through the P2P_STATUS_CHANGE broadcast, which updates the same neoTextView.
     */
    public void checkP2POnline(TextView textView) {
        neoTextView = textView;
        // Cameras that do not use ZenviVio streaming get a fixed "not supported" text, and
        // neoP2pStatus stays unset.
        if (!CameraFeatureUtils.useZenviVioStreaming(mDevice)) {
            neoTextView.setText(mContext.getResources().getString(R.string.not_support_NEO));
            neoTextView.setTextColor(mContext.getResources().getColor(R.color.color_red));
        } else {
            // With no live connection for this sid, a new CameraInfo and M2MDeviceManager are
            // built and published in MainActivity's shared maps, with neoMap set to true. The
            // label is not touched here.
            if (CameraFeatureUtils.isNewConnectionRequired(mDevice.getProfile().getDeviceZenviVio().getSid())){

                CameraInfo camera = new CameraInfo();
                camera.setSID(mDevice.getProfile().getDeviceZenviVio().getSid())
                        .setName(mDevice.getProfile().getName())
                        .setPort(new int[]{6667, 80, 8080, 51108, 9001}).setRTSPPort(6667)
                        .setRTSPUser("user", "pass")
                        .setIDPassword("zenvivio_user001", mDevice.getProfile().getDeviceZenviVio().getPassword());
                camera.errorCode = 70002;
                M2MDeviceManager nHost = new M2MDeviceManager(mContext, camera,
                        CameraListFragment.ZENVIVIO_TIMEOUT * 1000L);
                MainActivity.cameraInfoMap.put(camera.sid, camera);
                MainActivity.mHostMap.put(camera.sid, nHost);
                // Storing the host in mHostMap is also what lets cameraTunnelSpeed and
                // getCameraMacAddress find the local ports later.
                MainActivity.neoMap.put(camera.sid, true);
            } else {
                String sid = mDevice.getProfile().getDeviceZenviVio().getSid();
                // neoMap must already hold this sid, because unboxing a missing Boolean throws.
                // When it holds true, nothing is shown and the label waits for the broadcast.
                if (!MainActivity.neoMap.get(sid)){
                    // A p2pType of -1 restarts the existing connection and marks neoMap again; a
                    // positive value shows success, and any other value shows the error.
                    if (MainActivity.cameraInfoMap.get(sid).p2pType == -1) {
                        MainActivity.neoMap.put(sid, true);
                        MainActivity.mHostMap.get(sid).RestartConnect();
                    } else if (MainActivity.cameraInfoMap.get(sid).p2pType > 0){
                        onNeoSuccess();
                    } else {
                        onNeoError();
                    }
                }
            }
        }
    }

    /**
     * Reads the MAC through the P2P connection, but only when the host has a local port for camera
     * port 80, meaning getLocalPort did not return -1. Otherwise mac stays null and the check
     * reports Failed. A missing host entry throws, which is caught and sent to onError.
     */
    public void getCameraMacAddress(final TextView macAddress) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    String mac = null;
                    if (MainActivity.mHostMap.get(mDevice.getProfile().getDeviceZenviVio().getSid()).getLocalPort(80) != -1){
                        Pair<String, Object> macResponse = CameraFeatureUtils.sendOrbitCommand(mDevice,
                                "get_mac_address", null);
                        if (macResponse != null) {
                            // The cast expects the command's second value to be a String; any
                            // other type throws and is caught below.
                            mac = (String) macResponse.second;
                        }
                    }
                    if (!TextUtils.isEmpty(mac)) {
                        mac = formatMacAddress(mac);
                    }
                    // A null here, from no port, no reply or a MAC that is not 12 characters,
                    // becomes onError in RxJava 2.
                    emitter.onNext(mac);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String mac) {
                        if (!TextUtils.isEmpty(mac)) {
                            macViaP2p = mac;
                            macAddress.setText(mac);
                            macAddress.setTextColor(mContext.getResources().getColor(R.color.black));
                        } else {
                           onError(new Exception("Response is null!"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        macViaP2p = "Failed";
                        macAddress.setText(mContext.getString(R.string.failed));
                        macAddress.setTextColor(mContext.getResources().getColor(R.color.color_red));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Starts the camera's upload measurement. Only an Integer result other than -1 counts as
     * started, and then checkCameraSpeed waits five minutes before fetching the result. A failure
     * marks the label and cameraSpeed Failed immediately.
     */
    public void getCameraSpeed(final TextView tvSpeed) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean isSuccess = false;
                Pair<String, Object> results = CameraFeatureUtils.sendRemoteCommand(mDevice,
                        "start_upload_measure", null);
                if (results != null && results.second instanceof Integer && ((Integer) results.second != -1)) {
                    isSuccess = true;
                }
                emitter.onNext(isSuccess);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            checkCameraSpeed(tvSpeed);
                        } else {
                            onError(new Exception("Result is failed!"));
                            cameraSpeed = "Failed";
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        tvSpeed.setText(mContext.getString(R.string.failed));
                        tvSpeed.setTextColor(mContext.getResources().getColor(R.color.color_red));
                        cameraSpeed = "Failed";
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //GPS
    public void getLocationByGPS(final TextView textView) {
        // Without fine-location permission, this only requests it; the activity has to forward the
        // answer to onRequestPermissionsResult, which calls back here. With permission, GPSTracker
        // supplies an address, and an empty address falls back to getLocationByIP(null), the
        // phone's public IP. Either path writes geography.
        if (textView == null) {
            return;
        }
        tvGeography = textView;
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, PublicDefine.getRequestLocationPermissions(),
                    REQUEST_LOCATION_PERMISSION);
        } else {
            new GPSTracker(mContext, new GPSTracker.OnLocationUpdateListener() {
                @Override
                public void onLocationUpdated(Location location, String address) {
                    if (!TextUtils.isEmpty(address)) {
                        textView.setText(address);
                        geography = address;
                    } else {
                        getLocationByIP(textView, null);
                    }
                }
            }).findLocation();
        }
    }

    /**
     * Only the camera-speed countdown is stored in a field, so it is the only subscription this
     * method cancels.
     */
    public void onDestroy() {
        if (camSpeedDisposable != null && !camSpeedDisposable.isDisposed()) {
            camSpeedDisposable.dispose();
        }
    }

    /**
     * Ignores other request codes. When permission is granted, it reruns getLocationByGPS on the
     * remembered label, which now takes the GPS path. A denial or an empty result array marks the
     * label Failed without writing geography.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocationByGPS(tvGeography);
                } else {
                    if (tvGeography != null) {
                        tvGeography.setText(mContext.getString(R.string.failed));
                    }
                }
                break;
        }
    }

    /**
     * Pings host every timeOut ms, the first time after one interval, with the same value as the
     * ping timeout, until the returned Disposable is disposed. flatMap lets one ping still be
     * running when the next starts. For example, with timeOut 2000, a ping of 45.6789 shows
     * "45.679 ms" in black, a ping of 150 shows in red, and 0, a negative value or anything over
     * 2000 shows Failed. A null label starts nothing and returns null.
     */
    public Disposable pingHost(final String host, final TextView textView, final long timeOut) {
        if (textView == null) {
            return null;
        }
        return Observable.interval(timeOut, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Long, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<Double> apply(Long aLong) throws Exception {
                        return (ObservableSource<Double>) Observable.create(new ObservableOnSubscribe<Double>() {
                            @Override
                            public void subscribe(ObservableEmitter<Double> emitter) throws Exception {
                                // Blocking ping on the io thread. An exception here reaches
                                // doOnError below and then ends the whole repeating subscription.
                                emitter.onNext(NetworkDetector.pingHost(host, timeOut));
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Consumer<Double>() {

                                    @Override
                                    public void accept(Double pingTime) throws Exception {
                                        String text = "Failed";
                                        if (pingTime > timeOut || pingTime <= 0) {
                                            textView.setText(mContext.getString(R.string.failed));
                                            textView.setTextColor(mContext.getResources().getColor(R.color.color_red));
                                        } else {
                                            text = String.format("%s ms", CommonUtils.formatNumber(pingTime, "#.###"));
                                            textView.setText(text);
                                            if (pingTime <= 100) {
                                                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                                            } else {
                                                textView.setTextColor(mContext.getResources().getColor(R.color.color_red));
                                            }
                                        }
                                        // The target field is chosen by a substring of the host
                                        // name. A host containing neither "hubble" nor "zenvivio"
                                        // updates only the label.
                                        if (host.contains("hubble")){
                                            hubbleServerLatency = text;
                                        } else if (host.contains("zenvivio")){
                                            p2pServerLatency = text;
                                        }
                                    }
                                }).doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        textView.setText(mContext.getString(R.string.failed));
                                        textView.setTextColor(mContext.getResources().getColor(R.color.color_red));
                                        if (host.contains("hubble")){
                                            hubbleServerLatency = "Failed";
                                        } else if (host.contains("zenvivio")){
                                            p2pServerLatency = "Failed";
                                        }
                                    }
                                });
                    }
                })
                .subscribe();
    }


    /**
     * Handles status changes for the P2P connection. It reads the Bundle under
     * "P2P_STATUS_CHANGE", ignores other cameras' sids, and maps error code 0 to onNeoSuccess,
     * which still re-checks the cached p2pType, and any other code to onNeoError. An intent
     * without that bundle or without a sid throws inside onReceive.
     */
    private BroadcastReceiver neoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle re = intent
                    .getBundleExtra("P2P_STATUS_CHANGE");
            String sid = re.getString("KEY_SID");
            if (sid.equals(mDevice.getProfile().getDeviceZenviVio().getSid())) {
                int errorCode = re.getInt("KEY_ERROR_CODE");
                if (errorCode == 0) {
                    onNeoSuccess();
                } else {
                    onNeoError();
                }
            }
        }
    };

    /**
     * Listens on the local broadcast bus for the P2P status action. Pair it with
     * unRegisterNeoReceiver, or the receiver keeps this helper and its activity referenced.
     */
    public void registerNeoP2PReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_P2P_STATUS_CHANGE_ACTION");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(neoBroadcastReceiver, filter);
    }

    /**
     * Set by restartMQTTviaNEO and cleared when the camera-info call answers, so setMQTTStatus
     * only restarts again right after a restart it did not yet confirm.
     */
    private boolean needRestartMqtt = false;
    /**
     * Only ever increases, so the limit of 3 applies to the whole lifetime of this helper.
     */
    private int restartMQTTCount = 0;
    /**
     * Shows MQTT status from the camera-info call. After a restart through NEO, a camera that is
     * still unavailable triggers another restart and the count goes up, up to 3 more restarts;
     * after those the camera-info call shows the status.
     */
    private void setMQTTStatus(final TextView moreInfoMQTTStatus) {
        if (mDevice == null || moreInfoMQTTStatus == null) {
            return;
        }
        // Trace for an unavailable camera after a restart: the count goes 0 to 1, 1 to 2 and 2 to
        // 3 on successive checks. On the fourth check, 3 < 3 fails, so the camera-info query below
        // runs.
        if (!mDevice.getProfile().isAvailable() && needRestartMqtt && restartMQTTCount < 3) {
            restartMQTTCount++;
            restartMQTTviaNEO(moreInfoMQTTStatus);
            return;
        }
        // Single-element arrays let the anonymous subscribe and onNext share mutable start and end
        // times, since captured locals must be effectively final. For example, start 1000 and end
        // 1250 give "... - time = 250ms".
        final Long[] startTime = {null};
        final Long[] endTime = {null};
        final String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        // Without a portal token, the status shows offline without any network call.
        if (TextUtils.isEmpty(portalToken)) {
            moreInfoMQTTStatus.setText(mContext.getResources().getString(R.string.offline));
            mqttStatus = "Offline";
            moreInfoMQTTStatus.setTextColor(mContext.getResources().getColor(R.color.color_red));
        } else {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    startTime[0] = Calendar.getInstance().getTimeInMillis();
                    // The fully qualified name avoids a clash with the imported
                    // com.jalbebex.devcomm.Device. A null at any step of this chain throws and
                    // lands in onError.
                    boolean isOnline = base.hubble.meapi.Device
                            .getCameraInfo(portalToken, mDevice.getProfile().getRegistrationId())
                            .getCameraInfo().isIs_available();
                    emitter.onNext(isOnline);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean isOnline) {
                            endTime[0] = Calendar.getInstance().getTimeInMillis();
                            // Clearing the flag means the next setMQTTStatus call will not restart
                            // again unless restartMQTTviaNEO sets it first.
                            needRestartMqtt = false;
                            if (isOnline) {
                                mqttStatus = mContext.getResources().getString(R.string.online) + " - time = "
                                        + (endTime[0] - startTime[0]) + "ms";
                                moreInfoMQTTStatus.setText(mqttStatus);
                                moreInfoMQTTStatus.setTextColor(mContext.getResources().getColor(R.color.black));
                            } else {
                                mqttStatus = "Offline";
                                moreInfoMQTTStatus.setText("Offline");
                                moreInfoMQTTStatus.setTextColor(mContext.getResources().getColor(R.color.color_red));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed; the label and mqttStatus keep their
                            // previous values.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Blocking; the public Button overload runs it on the io thread. Unlike the other token reads,
     * the portal token here defaults to null, and the method returns whatever sendCommandMqtt
     * reports.
     */
    private boolean restartNeoByMQTT() {
        String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        DeviceDirectApi deviceDirect = new DeviceDirectApi(mDevice.getProfile(), portalToken);
        // The MQTT command token is the MD5 of the ZenviVio sid and password joined with nothing
        // between them, for example sid "AB" and password "cd" hash "ABcd".
        String token = MD5_Hash(mDevice.getProfile().getDeviceZenviVio().getSid() + mDevice.getProfile().getDeviceZenviVio().getPassword());
        return deviceDirect.sendCommandMqtt("action=command&command=neorestart", null, token, false);
    }

    /**
     * Asks the camera to restart its MQTT client through the neo-restartmqtts troubleshooting
     * command. An error_code of "200" counts as restarted and schedules a fresh checkMQTT after
     * 12000 ms. An empty reply becomes onError in RxJava 2 and goes to setMQTTStatus, which may
     * issue another counted restart while needRestartMqtt is true.
     */
    public void restartMQTTviaNEO(final TextView moreInfoMQTTStatus) {
        if (moreInfoMQTTStatus == null) {
            return;
        }
        needRestartMqtt = true;
        moreInfoMQTTStatus.setText(mContext.getString(R.string.restarting_mqtt));
        moreInfoMQTTStatus.setTextColor(mContext.getResources().getColor(R.color.black));
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String json = CameraFeatureUtils.sendTroubleshootingCommand(mDevice, "neo-restartmqtts", null);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jResponse = new JSONObject(json);
                    // The error code is compared as a string, so both a numeric 200 and a string
                    // "200" match through optString.
                    emitter.onNext("200".equals(jResponse.optString("error_code")));
                } else {
                    emitter.onNext(null);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isRestarted) {
                        if (isRestarted) {
                            // The no-argument Handler binds to the current looper, which is the
                            // main looper because the observer runs on the main thread.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDevice == null || mContext == null) {
                                        return;
                                    }
                                    // Re-fetches the device so that isAvailable in setMQTTStatus
                                    // reflects the latest profile instead of the stale copy.
                                    mDevice = DeviceSingleton.getInstance().getDeviceByRegId(mDevice.getProfile().registrationId);
                                    checkMQTT(moreInfoMQTTStatus);
                                }
                            }, 12000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setMQTTStatus(moreInfoMQTTStatus);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs the blocking MQTT "neorestart" command on the io thread and shows success or failure on
     * the button. A thrown exception goes to onError, and the following onComplete is ignored.
     */
    public void restartNeoByMQTT(final Button btn) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    emitter.onNext(restartNeoByMQTT());
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            btn.setText(mContext.getString(R.string.success));
                            btn.setTextColor(mContext.getResources().getColor(R.color.black));
                        } else {
                            btn.setText(mContext.getString(R.string.failed));
                            btn.setTextColor(mContext.getResources().getColor(R.color.color_red));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        btn.setText(mContext.getString(R.string.failed));
                        btn.setTextColor(mContext.getResources().getColor(R.color.color_red));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls makeNeoReady at most four times: once, then up to three retries. Retries stop early
     * once a call succeeds or the profile is no longer available. For example, fail, fail, succeed
     * makes three calls. A true result reaches the listener after a 22000 ms delay, and false
     * arrives at once.
     */
    public void startNEOReady(final NeoReadyListener readyListener) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean isOk = makeNeoReady();
                for (int i = 0; i < 3; i++) {
                    // Availability is checked before each retry, so an unavailable camera gets
                    // only the first attempt.
                    if (!mDevice.getProfile().isAvailable()) {
                        break;
                    }
                    if (isOk) {
                        break;
                    }
                    isOk = makeNeoReady();
                }
                emitter.onNext(isOk);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        // delay with 0 still passes the value through, so a false result is not
                        // held back.
                        return Observable.just(aBoolean)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .delay(aBoolean ? 22000 : 0, TimeUnit.MILLISECONDS);
                    }
                })
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(final Boolean isReady) {
                        // delay emits on RxJava's computation scheduler by default, so
                        // runOnUiThread is what returns the listener call to the main thread.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (readyListener != null) {
                                    readyListener.onNeoReady(isReady);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (readyListener != null) {
                                    readyListener.onNeoReady(false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the neo-ready troubleshooting command and succeeds only when error_code is 200 and
     * value1 is 0. optInt returns 0 for a missing key, so a reply with error_code 200 and no
     * value1 also counts as ready.
     */
    private boolean makeNeoReady() {
        boolean isOk = false;
        String jsonResponse = CameraFeatureUtils.sendTroubleshootingCommand(mDevice, "neo-ready", null);
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jResponse = new JSONObject(jsonResponse);
                if (jResponse.optInt("error_code") == 200 && jResponse.optInt("value1") == 0) {
                    isOk = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }

    /**
     * Any IllegalArgumentException from unregistering is printed and ignored, so this can be
     * called whether or not the receiver was registered.
     */
    public void unRegisterNeoReceiver() {
        if (mContext == null || neoBroadcastReceiver == null) {
            return;
        }
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(neoBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the report from whatever the checks have stored so far, then starts
     * AppLogUploadService with the JSON text under "INFO" and the profile's MAC under "MAC". The
     * timestamp uses a numeric zone offset such as +0200 at the end of the date and time.
     */
    public void uploadTroubleShootingJSON() {
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String formattedDate = sdf.format(date);

        try {
            reportJson.put("Camera_Model", mDevice.getProfile().getModelId());
            reportJson.put("FW_Version", mDevice.getProfile().getFirmwareVersion());
            reportJson.put("APP_Version", "2.6");
            reportJson.put("DateTime", formattedDate);
            // Build.VERSION.SDK is the API level as a string, giving text such as "Android:"
            // followed by that level.
            reportJson.put("OS_Version", "Android" + ":" + Build.VERSION.SDK);
            appJson.put("Internet", internetStatus);
            appJson.put("Network_Speed", networkSpeed);
            appJson.put("Hubble_Server_Latency", hubbleServerLatency);
            appJson.put("P2P_Server_Latency", p2pServerLatency);
            appJson.put("Geography", geography);
            // appJson is nested only after its own keys are set, so the "App" object carries the
            // phone-side results.
            reportJson.put("App", appJson);
            reportJson.put("MQTT", mqttStatus);
            reportJson.put("Neo P2P", neoP2pStatus);
            reportJson.put("Mac Via P2P", macViaP2p);
            cameraJson.put("Camera_Speed", cameraSpeed);
            cameraJson.put("Hubble_Server_Latency", cameraHubbleLatency);
            cameraJson.put("P2P_Server_Lantency", cameraP2pLatency);
            cameraJson.put("Geography", cameraGeography);
            reportJson.put("Camera", cameraJson);
            reportJson.put("Tunnel_Speed", tunnelSpeed);
            reportJson.put("Upload_Latency", uploadLatency);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strJsonFormat = reportJson.toString();
        Intent i = new Intent(mContext, AppLogUploadService.class);
        i.putExtra("INFO", strJsonFormat.toString());
        i.putExtra("MAC", mDevice.getProfile().getMacAddress());
        mContext.startService(i);
    }
}
