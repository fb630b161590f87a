/*
 * Builds and sends the HTTPS requests that register a device with the session server and fetch its
 * node id, and derives a stable device id. The id is the MD5 hex of a UUID kept in default shared
 * preferences joined with the app package name. POST requests authenticate with the host token
 * read from manifest meta-data and GET requests with the client token. Each request runs as a
 * SidRequestTask on an executor and reports back to the listener it was given.
 */
package com.zenvivio.liborbwebiot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.zenvivio.liborbwebiot.request.ExecutorUtils;
import com.zenvivio.liborbwebiot.request.SIDRequestListener;
import com.zenvivio.liborbwebiot.request.SidRequestTask;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SIDObject {
    private Context context;
    private String serverHost = "203.0.113.164";
    public String RDZ_POINT = "/api/v1/sessions/node";
    public String REG_CMD = "/register";
    public String GET_NODE_ID = "/getNodeSID";
    public String GET_CMD = "/quryNodeSID/";
    public String hostToken = "unknow";
    public String clientToken = "unknow";
    public String node_token = null;
    public String account = null;

    public SIDObject(final Context context) {
        this.context = context;
        this.loadTokens();
    }
    
    @Deprecated
    public SIDObject(final Context context, final String token, final String user_id) {
        this.context = context;
        this.node_token = token;
        this.account = user_id;
    }

    /**
     * Each byte becomes two lowercase hex digits, giving 32 characters; if MD5 is unavailable the
     * result is an empty string.
     */
    private String md5Hex(final String data) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
            final byte[] messageDigest = digest.digest();
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; ++i) {
                hexString.append(String.format("%02x", messageDigest[i]));
            }
            return hexString.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void loadTokens() {
        try {
            // 128 is PackageManager.GET_META_DATA. With no meta-data the bundle is null and the
            // catch keeps the "unknow" defaults, but a missing key sets that token to null.
            final ApplicationInfo ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128);
            final Bundle bundle = ai.metaData;
            this.hostToken = bundle.getString("com.orbwebsys.m2m.ckt1");
            this.clientToken = bundle.getString("com.orbwebsys.m2m.ckt2");
        }
        catch (Exception e) {
            new StringBuilder().append("read ctk error ").append(e.getMessage());
        }
    }

    private void postRequest(final String request_url, final SIDRequestListener listener) {
        final SidRequestTask task = new SidRequestTask(listener);
        final JSONObject postData = new JSONObject();
        try {
            postData.put("nodeid", this.getDeviceID());
            postData.put("nodeuuid", this.getNodeUuid());
            postData.put("packagename", this.getAppPackageName());
            // The first two dash-separated groups of the UUID are joined into a MAC-like value;
            // for example, "0f3a1b2c-4d5e-..." gives "0f3a1b2c4d5e". A null UUID throws, and the
            // request then goes out with only the fields already put.
            final String[] arrOfStr = this.getNodeUuid().split("-");
            String mac = "";
            if (arrOfStr.length > 1) {
                mac = arrOfStr[0] + arrOfStr[1];
            }
            final JSONArray macs = new JSONArray();
            macs.put(mac);
            postData.put("node_macaddr", macs);
            // The node token is sent Base64-encoded by the task, while the account id is sent
            // as-is.
            postData.put("node_token", task.encodeBase64(this.node_token));
            postData.put("accountid", this.account);
            new StringBuilder().append("user toekn : ").append(this.node_token);
            new StringBuilder().append("user id : ").append(this.account);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The request is sent even when building the body failed partway.
        task.setAuthToken(this.hostToken);
        task.setMethod("POST");
        task.setUrl(request_url);
        task.setBody(postData.toString());
        task.executeOnExecutor(ExecutorUtils.createThreadPool(), new String[0]);
    }

    private String getNodeUuid() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        final String nodeUuidKey = this.getAppPackageName() + ".UUID";
        String uuid = prefs.getString(nodeUuidKey, (String)null);
        // Generated once and persisted, so the device id stays the same across runs; a null result
        // comes back as null again and is regenerated on the next call.
        if (uuid == null) {
            uuid = this.generateUuid();
            prefs.edit().putString(nodeUuidKey, uuid).apply();
        }
        return uuid;
    }

    private void getRequest(final String request_url, final SIDRequestListener listener) {
        final SidRequestTask task = new SidRequestTask(listener);
        task.setAuthToken(this.clientToken);
        task.setUserToken(this.node_token);
        task.setAccountId(this.account);
        task.setMethod("GET");
        task.setUrl(request_url);
        task.executeOnExecutor(ExecutorUtils.createThreadPool(), new String[0]);
    }

    private String getAppPackageName() {
        return this.context.getApplicationContext().getPackageName();
    }

    private String generateUuid() {
        String idString = null;
        final String androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        try {
            UUID uuid;
            // The Android ID is used unless it equals this value, in which case the telephony
            // device id is used, or a random UUID if that is null. Name-based UUIDs give the same
            // id for the same input.
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            }
            else {
                // 0 is PERMISSION_GRANTED; without READ_PHONE_STATE no UUID is produced and null
                // is returned.
                if (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_PHONE_STATE") != 0) {
                    return null;
                }
                final TelephonyManager theTm = (TelephonyManager)this.context.getSystemService("phone");
                final String telId = theTm.getDeviceId();
                if (telId != null) {
                    uuid = UUID.nameUUIDFromBytes(telId.getBytes("utf8"));
                }
                else {
                    uuid = UUID.randomUUID();
                }
            }
            idString = uuid.toString();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            idString = "";
            return idString;
        }
        return idString;
    }
    
    public String getDeviceID() {
        // The package name is part of the hash, so the same device gets a different id in each
        // app.
        final String hashID = this.md5Hex(this.getNodeUuid() + this.getAppPackageName());
        return hashID;
    }
    
    public void getSessionID(final SIDRequestListener listener) {
        this.postRequest("https://" + this.serverHost + this.RDZ_POINT + this.GET_NODE_ID, listener);
    }
    
    public void onRegister(final SIDRequestListener listener) {
        this.postRequest("https://" + this.serverHost + this.RDZ_POINT + this.REG_CMD, listener);
    }
    
    public void quryNodeSID(final String node_id, final SIDRequestListener listener) {
        // The GET lookup puts the node id at the end of the path instead of in a body.
        this.getRequest("https://" + this.serverHost + this.RDZ_POINT + this.GET_CMD + node_id, listener);
    }
    
    public void setUserInfo(String node_token, String account) {
    	this.node_token = node_token;
    	this.account = account;
    }
}
