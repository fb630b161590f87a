/*
 * Sends commands to the device through the native TLSPSK library and keeps, in a volatile flag,
 * whether the last get_udid probe succeeded. The shown send paths all end in sendCommand(String).
 * With a psk it tries the TCP port first and falls back to the TLS port; without one it calls
 * sendDef on the TLS port. The probe comes in three forms: obtainRegId and performTestBlock run on
 * the caller's thread, and performTest runs on a private single-thread executor. Each sets
 * supportTLSPSK from whether the code is 0. The async senders share that executor, so queued
 * probes and commands run one at a time in submission order.
 */
package com.jalbebex.tls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

class SecureDevice {

    private static boolean DEBUG = false;
    private static final String TAG = "SecureDevice";
    private String ip;
    private String tlsPort;
    private String tcpPort;

    private boolean isSetup;
    private String psk;
    private String pskId;
    /**
     * Volatile because the executor thread writes it while LocalDevice callers read it from other
     * threads.
     */
    private volatile boolean supportTLSPSK;
    private volatile boolean isTCPSupported = true;
    /**
     * One worker thread shared by performTest and both sendCommandAsync overloads, so their work
     * never overlaps.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    public interface TLSTestCallback {
        void onDone(boolean supportTLSPSK, String regId);
    }

    public interface TLSCommandCallback {
        void onDone(TLSResponse response);
    }


    /**
     * Falls back to LocalDevice's default TLS and TCP ports, with no psk.
     */
    public SecureDevice(@Nullable String ip) {
        this(ip, LocalDevice.TLS_PORT, LocalDevice.TCP_PORT, null, null);
    }

    public SecureDevice(@NonNull String ip, String tlsPort, String tcpPort) {
        this(ip, tlsPort, tcpPort, null, null);
    }

    /**
     * supportTLSPSK starts false, so LocalDevice uses HTTP until a probe succeeds, unless the
     * stored flags say otherwise.
     */
    public SecureDevice(@NonNull String ip, @NonNull String tlsPort, @NonNull String tcpPort, String psk, String pskId) {
        this.ip = ip;
        this.tlsPort = tlsPort;
        this.tcpPort = tcpPort;
        this.psk = psk;
        supportTLSPSK = false;
        this.pskId = pskId;
        isTCPSupported = true;
    }

    /**
     * Blocking probe that returns the id from a "get_udid: <id>" reply. It returns null on failure
     * or on a null body, and updates supportTLSPSK either way.
     */
    public String obtainRegId() {
            String regId = null;
            TLSResponse response = sendCommand("action=command&command=get_udid");
            if (response != null && response.getCode() == 0) {
                if (DEBUG) {
                    String info = "*** SECURE DEVICE PERFORM TEST (BLOCKING MODE) OK " + response.getResponse();
                }
                if (response.getResponse() != null) {
                    regId = response.getResponse().replace("get_udid: ", "");
                }
                supportTLSPSK = true;
            } else {
                if (response != null) {
                    if (DEBUG) {
                        String info = "*** SECURE DEVICE TEST (BLOCKING MODE) FAILED. RESULT: " + response.getCode() + ": " + response.getResponse();
                    }
                }
                supportTLSPSK = false;
            }
            return regId;
        }

    public String getIp() {
        return ip;
    }

    public boolean isSupportTLSPSK() {
        return supportTLSPSK;
    }

    /**
     * The task sets supportTLSPSK before the callback runs. The callback runs on the executor
     * thread, with a null regId on failure.
     */
    public void performTest(TLSTestCallback tlsTestCallback) {
        scheduledExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                String regId = null;
                    TLSResponse response =  sendCommand("action=command&command=get_udid");
                    if (response != null && response.getCode() == 0) {
                        if (DEBUG) {
                            String info = "*** SECURE DEVICE PERFORM TEST OK " + response.getResponse();
                        }
                        if (response.getResponse() != null) {
                            regId = response.getResponse().replace("get_udid: ", "");
                        }
                        supportTLSPSK = true;
                    } else {
                        if (DEBUG) {
                            String info = "*** SECURE DEVICE TEST RESULT: -1";
                        }
                        if (response != null) {
                            if (DEBUG) {
                                String info = "*** SECURE DEVICE TEST RESULT: " + response.getCode() + ": " + response.getResponse();
                            }
                        }
                        supportTLSPSK = false;
                    }
                tlsTestCallback.onDone(supportTLSPSK, regId);
            }
        });
    }


    /**
     * Same probe as obtainRegId, but it returns the raw response and leaves parsing the id to the
     * caller.
     */
    public TLSResponse performTestBlock() {
        TLSResponse response = sendCommand("action=command&command=get_udid");
        if (response != null && response.getCode() == 0) {
            if (DEBUG) {
                String info = "*** SECURE DEVICE PERFORM TEST (BLOCKING MODE) OK " + response.getResponse();
            }
            supportTLSPSK = true;
        } else {
            if (response != null) {
                if (DEBUG) {
                    String info = "*** SECURE DEVICE TEST (BLOCKING MODE) FAILED. RESULT: " + response.getCode() + ": " + response.getResponse();
                }
            }
            supportTLSPSK = false;
        }
        return response;
    }

    /**
     * Appends only non-empty parts, so ("action=x", "a", null) becomes "action=x&setup=a". Values
     * are not encoded.
     */
    public TLSResponse sendCommand(@NonNull String command, @Nullable String setup, @Nullable String value) {
        if (DEBUG) {
            String debugInfo = "Command: " + command +
                    ", setup: " + setup +
                    ", value: " + value;
        }
        StringBuilder sb = new StringBuilder(command);

        if (setup != null && setup.length() > 0) {
            sb.append("&setup=").append(setup);
        }

        if (value != null && value.length() > 0) {
            sb.append("&value=").append(value);
        }

        return sendCommand(sb.toString());
    }

    /**
     * The response passed to the callback may be null; a null callback simply drops the result.
     */
    public void sendCommandAsync(@NonNull String rawCommand, @Nullable TLSCommandCallback callback) {
        scheduledExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                TLSResponse response = sendCommand(rawCommand);
                if (callback != null) {
                    callback.onDone(response);
                }
            }
        });
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Overrides the probe result directly; the next probe overwrites it again.
     */
    public void setSupportTLSPSK(boolean supportTLSPSK) {
        this.supportTLSPSK = supportTLSPSK;
    }

    public void sendCommandAsync(@NonNull String command, @Nullable String setup,
                                 @Nullable String value, @Nullable TLSCommandCallback callback) {

        scheduledExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                TLSResponse response = sendCommand(command, setup, value);
                if (callback != null) {
                    callback.onDone(response);
                }
            }
        });
    }

    /**
     * Returns null when ip, either port, or the command is null. Each cast expects the native call
     * to return a TLSResponse or null.
     */
    public TLSResponse sendCommand(@NonNull String command) {

        if( DEBUG) {
        String debugInfo = "Ip " + ip +
                ", tcp port: " + tcpPort +
                ", tls port: " + tlsPort +
                ", command: " + command;
        }
        if (ip != null && tlsPort != null && tcpPort != null && command != null) {
            if (psk != null) {
                TLSResponse tlsResponse = (TLSResponse) TLSPSK.sendTcpCommand(ip, tcpPort, command, psk, pskId);
                // A null or non-zero TCP result falls through to a full TLS-PSK attempt on
                // tlsPort, so one failed call can cost two connection attempts.
                if (tlsResponse != null && tlsResponse.getCode() == 0) {
                    //TCP CALL SUCCESS
                    return tlsResponse;
                } else {
                    //TCP FAILED
                    return (TLSResponse) TLSPSK.send(ip, tlsPort, command, psk, pskId);
                }
            } else {
                // Without a psk, only the native default path on the TLS port is tried.
                return (TLSResponse) TLSPSK.sendDef(ip, tlsPort, command);
            }
        }

        return null;
    }


}
