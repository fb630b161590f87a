/*
 * Fetches the list of Wi‑Fi networks a device sees by sending one HTTP command to the device and
 * parsing the XML reply. The device address comes from the first task argument or, when none is
 * given, from the DHCP server address of the current Wi‑Fi network. doInBackground does all the
 * work and returns the parsed entries, or null on a non-200 reply or any error; onPreExecute and
 * onPostExecute do nothing.
 */
package com.jalbebex.framework.core.connectivityManager.setup;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.jalbebex.framework.common.util.AppLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class QueryDeviceWifiListTask  extends AsyncTask<String, String, List<DeviceWifiEntry>>  {
    private static final String TAG = "QueryDeviceWifiListTask";
    private static final String HTTP_CMD_PART = "/?action=command&command=";
    private static final String DEVICE_PORT = "80";
    private static final String GET_RT_LIST = "get_rt_list";
    public static final int NO_UPDATE = 2;
    public static final int NEW_APP_AVAILABLE = 1;

    private Context mContext;
    private Handler mHandler;

    public QueryDeviceWifiListTask(Context context) {
        mContext = context;
        mHandler = null;
    }

    @Override
    public void onPreExecute() {

    }

    /**
     * DhcpInfo holds the address as an int with the first octet lowest, so the octets are read low
     * to high; 0x0101A8C0 gives the octets C0, A8, 01, 01 in that order, written in decimal with
     * dots.
     */
    public String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ipString = (wifiManager.getDhcpInfo().serverAddress & 0xff) + "."
                + (wifiManager.getDhcpInfo().serverAddress >> 8 & 0xff) + "."
                + (wifiManager.getDhcpInfo().serverAddress >> 16 & 0xff) + "."
                + (wifiManager.getDhcpInfo().serverAddress >> 24 & 0xff);
        AppLog.i(TAG, "Device gateway ip address %s",ipString);
        return ipString;
    }

    @Override
    public List<DeviceWifiEntry> doInBackground(String ...param) {
        List<DeviceWifiEntry> wifiList = null;
        String deviceIp;
        if (param.length > 0) {
            deviceIp = param[0];
        } else {
            deviceIp = getGatewayIp(mContext);
        }
        // A null or empty address ends the task with null before any connection is made.
        if (deviceIp == null || deviceIp.isEmpty()) {
            return wifiList;
        }
        // Joins the scheme, the address with port 80, and the command path into one URL string.
        String strUrl = String.format("%1$s%2$s%3$s", "http://", deviceIp + ":" + DEVICE_PORT, HTTP_CMD_PART + GET_RT_LIST);

        URL url = null;
        try {
            url = new URL(strUrl);
            AppLog.i(TAG, "download xml files url %s",strUrl);
            DataInputStream is = null;
            HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
            String authString = "camera:000000";
            // Credentials are sent as HTTP Basic auth: the UTF-8 bytes are Base64-encoded without
            // line breaks and placed after the word Basic.
            String authStringEnc = Base64.encodeToString(authString.getBytes("UTF-8"), Base64.NO_WRAP);
            ucon.addRequestProperty("Authorization", "Basic " + authStringEnc);
            // Connect and read each wait at most 20 seconds.
            ucon.setConnectTimeout(20*1000);
            ucon.setReadTimeout(20*1000);
            // getResponseCode sends the request. Any status other than 200 leaves is null, and the
            // method then returns null.
            if (ucon.getResponseCode() == 200) {
                is = new DataInputStream(new BufferedInputStream(ucon.getInputStream(), 20 * 1024));
            }

            if (is == null) {
                return wifiList;
            }
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xr = parser.getXMLReader();
            // The handler collects entries while the SAX parser streams the body; getParsedData is
            // read only after parse returns.
            XmlWifiListContentHandler myXMLHandler = new XmlWifiListContentHandler(true);
            xr.setContentHandler(myXMLHandler);
            xr.parse(new InputSource(is));
            wifiList = myXMLHandler.getParsedData();
        } catch (Exception e) {
            AppLog.e(TAG, "Error when parsing xml wi-fi list from device %s", e.getMessage());
			e.printStackTrace();
            wifiList = null;
        }
        return wifiList;
    }
    @Override
    public void onPostExecute(List<DeviceWifiEntry> result) {
    }

}
