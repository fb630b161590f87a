/*
 * Measures reachability, latency and throughput for an Android device. pingHost tries the system
 * ping binary and parses its summary, then an ICMP library, then InetAddress reachability, and
 * returns the first usable millisecond value; 0 means failure. The two connectivity checks query
 * ConnectivityManager, one with a passed context and one with the context stored at construction.
 * networkStatus times a download and then an upload of the same bytes, using device-wide
 * TrafficStats byte deltas, and returns upload and download rates in kilobits per second.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.jalbebex.file.FileService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.icmp4j.IcmpPingRequest;
import org.icmp4j.IcmpPingResponse;
import org.icmp4j.IcmpPingUtil;

import retrofit.client.Response;

@SuppressWarnings("deprecation")
public class NetworkDetector {
    private static final String TAG = "NetworkDetector";
    private Context mContext;

    public NetworkDetector(Context context) {
        this.mContext = context;
    }

    /**
     * Extracts the average round-trip time from the summary of the system ping output.
     */
    private static double getPingStats(String lines) {
        double avg;
        if (lines.contains("0% packet loss")) {
            // Expects a summary such as "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms"; skipping the
            // 8 characters of "/mdev = " leaves "1.1/2.2/3.3/0.4", and split index 1 gives the
            // average, 2.2.
            int start = lines.indexOf("/mdev = ");
            int end = lines.indexOf(" ms\n", start);
            if (start != -1 && end != -1) {
                String stats = lines.substring(start + 8, end);
                String[] s = stats.split("/");
                avg = Float.parseFloat(s[1]);
                return avg;
            }
        }
        // Returns 0 when the loss marker or the summary bounds are missing, and callers read 0 as
        // failure.
        return 0.0;
    }

    private static double doJavaPing(String pingHost, long timeout) {
        long start = 0, end = 0;
        InetAddress in = null;
        try {
            in = InetAddress.getByName(pingHost);
        } catch (UnknownHostException e) {
            return 0.0;
        }

        try {
            start = System.nanoTime();
            // The millisecond timeout is narrowed to int for isReachable; an unreachable host or
            // an I/O error both give 0.
            if (!in.isReachable(((int) timeout))) {
                return 0.0;
            }
            end = System.nanoTime();
        } catch (IOException e) {
            return 0.0;
        }

        float elapsed = end - start;
        // Adds the remainder fraction on top of elapsed/1e6, so sub-millisecond parts count twice;
        // e.g. 2,500,000 ns gives 2.5 + 0.5 = 3.0. The time is only returned when the host
        // answered.
        return elapsed / 1000000f + elapsed % 1000000f / 1000000f;
    }


    private static double ping(String url, long timeout) throws IOException, InterruptedException {
        StringBuilder result = new StringBuilder();
        int exitValue;
        // ping's -w deadline is in whole seconds, so the millisecond timeout is divided and
        // clamped, e.g. 500 ms becomes 1 s instead of 0; -c 3 sends three probes.
        long timeoutSeconds = timeout / 1000;
        if (timeoutSeconds < 1) {
            timeoutSeconds = 1;
        }
        // Merging stderr into stdout lets error text go through the same reader as normal output.
        Process process = new ProcessBuilder()
                .command("/system/bin/ping", "-c", "3", "-w", String.valueOf(timeoutSeconds), url)
                .redirectErrorStream(true)
                .start();
        // Waits for ping to exit before reading; a non-zero exit returns 0 without parsing.
        exitValue = process.waitFor();
        process.destroy();
        if (exitValue != 0) {
            return 0.0;
        }
        InputStream in = process.getInputStream();
        InputStreamReader reader = new InputStreamReader(in);
        BufferedReader buff = new BufferedReader(reader);
        String line;
        while ((line = buff.readLine()) != null) {
            result.append(line).append("\n");
        }
        buff.close();
        reader.close();
        return getPingStats(result.toString());
    }

    /**
     * Ping a host, trying the system ping command first, then ICMP, then
     * InetAddress reachability.
     *
     * @param host IP address or hostname of host to ping
     * @return the round-trip time in milliseconds, or 0 on failure
     */
    public static double pingHost(String host, long timeOut) {
        // A null or empty host fails at once with 0.
        if (TextUtils.isEmpty(host)) {
            return 0;
        }

        double value;
        // Any exception from starting or reading the process is swallowed so the next method is
        // tried.
        try {
            value = ping(host, timeOut);
            if (value > 0) {
                return value;
            }
        } catch (Exception e) {
        }

        //try ICMP
        value = pingIcmp(host, timeOut);
        // An ICMP time counts only if positive and below the timeout, e.g. with a 1000 ms timeout
        // a 1200 ms reply is rejected.
        if (value > 0 && value < timeOut) {
            return value;
        }

        // Last resort; its 0 becomes the overall failure result.
        return doJavaPing(host, timeOut);
    }

    private static double pingIcmp(String host, long timeOut) {
        double value = 0;
        try {
            IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();
            request.setHost(host);
            request.setTimeout(timeOut);

            IcmpPingResponse response = IcmpPingUtil
                    .executePingRequest(request);

            String formattedResponse = IcmpPingUtil
                    .formatResponse(response);
            // A space-separated token that contains both "time" and "ms", such as "time=12ms", has
            // those markers stripped and is parsed to 12.
            String[] parts = formattedResponse.split(" ");
            String timeStr = null;
            for (String part : parts) {
                if (part.contains("time") && part.contains("ms")) {
                    timeStr = part.replace("time=", "").replace("ms", "");
                    value = Double.parseDouble(timeStr);
                    break;
                }
            }
        } catch (Exception icmp) {
        }
        // Stays 0 when no such token exists or when any exception occurs.
        return value;
    }


    /**
     * check the net if it's available
     */
    public static boolean isActiveNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // True only when an active network exists, is available and is connected.
        return !(info == null || !info.isAvailable()) && info.isConnected();
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Unlike the static check, any network in the CONNECTED state counts, not just the
            // active one.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }


    public static double[] networkStatus() {
        // Index 0 holds the upload rate and index 1 the download rate.
        final double[] bandwidth = {0, 0};
        long startTime = System.currentTimeMillis();
        // TrafficStats totals are device-wide, so other traffic during the timed window is counted
        // too.
        double startRxBytes = TrafficStats.getTotalRxBytes();
        byte[] bytes = null;

        Future<byte[]> status = FileService.downloadFile("https://ipv4.online-dc3.testdebit.info/5M.iso");

        try {
            // Blocks until the download finishes; on failure bytes stays null.
            bytes = status.get();
            double endRxBytes = TrafficStats.getTotalRxBytes();
            long endTime = System.currentTimeMillis();
            long duration = (endTime - startTime);
            double bandWidth = endRxBytes - startRxBytes;
            if (bytes != null) {
                // Bytes / 1024 * 8 over seconds gives kilobits per second, e.g. 5,242,880 bytes in
                // 4000 ms gives 5120 * 8 / 4 = 10240.
                double speed = ((bandWidth / 1024) * 8) / (duration / 1000.0);
                bandwidth[1] = speed;
            } else {
                bandwidth[1] = 0;
            }
        } catch (InterruptedException | ExecutionException e) {
            bandwidth[1] = 0;
        }

        long uploadStartTime = System.currentTimeMillis();
        double startTxBytes = TrafficStats.getTotalTxBytes();
        // Uploads the downloaded bytes, timed with transmitted-byte deltas in the same way.
        Response response = FileService.testUploadSpeed(bytes);
        double endTxBytes = TrafficStats.getTotalTxBytes();
        long uploadEndTime = System.currentTimeMillis();
        long uploadDuration = (uploadEndTime - uploadStartTime);
        double uploadBandWidth = endTxBytes - startTxBytes;
        // A null response is treated as a failed upload and gives 0.
        if (response != null) {
            double speed = ((uploadBandWidth / 1024) * 8) / (uploadDuration / 1000.0);
            bandwidth[0] = speed;
        } else {
            bandwidth[0] = 0;
        }

        return bandwidth;
    }
}
