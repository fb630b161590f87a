/*
 * Builds the URL-encoded setup command that carries Wi-Fi credentials to a device, maps an Android
 * WifiConfiguration to a security type, and parses an XML network list into RemoteDevice objects.
 * Parsing descends from getWifiRouterList through readWl and readEntry to readTag and readText,
 * with skip discarding unknown elements. Each reader leaves the parser on the end tag of the
 * element it consumed, which lets the caller's loop go on.
 */
package com.jalbebex.framework.common.util;

import android.net.wifi.WifiConfiguration;
import android.util.Xml;

import com.jalbebex.framework.device.Configuration;
import com.jalbebex.framework.service.connectivity.RemoteDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigureDeviceUtils {

    /**
     * Layout: prefix 100, a security digit, source 00, SSID bytes in three digits, password bytes
     * in two, seven zeros, two type fields of 06, then SSID, password and camera000000. SSID Home,
     * password secret12 and WPA give 1002000040800000000606Homesecret12camera000000, which
     * encoding leaves unchanged; a space would become +.
     */
    public static String configureUrl(Configuration configuration) {
        String inputSSidLenght = configuration.getSsid();
        String inputPasswordLenght = configuration.getPassWord();
        // Lengths count bytes in the platform charset, so with UTF-8 the SSID café counts 5.
        String ssidLength = String.format("%03d", inputSSidLenght.getBytes().length);
        // Password length is in bytes, like the SSID, and is padded to 2 digits, so passwords
        // over 99 bytes break the field width.
        String passwordLength = String.format("%02d", inputPasswordLenght.getBytes().length);
        String messageType = String.format("%02d", 6);
        String messageType1 = String.format("%02d", 6);
        String destination = "";

        // WEP maps to 1 and OPEN to 0; WPA and any other value, null included, map to 2.
        if (configuration.getSecurityType() == Configuration.SecurityType.WEP) {
            destination = "1";
        } else if (configuration.getSecurityType() == Configuration.SecurityType.OPEN) {
            destination = "0";
        } else {
            destination = "2";
        }

        String source = "00";
        String comman = "100";
        comman = comman + destination + source + ssidLength + passwordLength + "0000000"
                + messageType + messageType1 + configuration.getSsid() + configuration.getPassWord() + "camera000000";

        try {
            comman = URLEncoder.encode(comman, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return comman;
    }

    /**
     * WEP needs key management NONE together with a WEP40 or WEP104 group cipher, and wins if WPA
     * bits are also set. WPA_PSK or WPA_EAP give WPA; anything else, including a config with no
     * bits set, gives OPEN.
     */
    public static Configuration.SecurityType getSecurityType(WifiConfiguration wifiConfig) {
        boolean wep = wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)
                && (wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104)
                || wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40));

        boolean wpa = wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                || wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP);
        if (wep) {
            return Configuration.SecurityType.WEP;
        } else if (wpa) {
            return Configuration.SecurityType.WPA;
        } else {
            return Configuration.SecurityType.OPEN;
        }
    }

    /**
     * Expects <wl><w><s>…</s><a>…</a></w></wl> and returns one RemoteDevice per w, with s as the
     * address and a as the security type text. A null encoding lets the parser detect it, and the
     * stream closes even if parsing throws.
     */
    public static List<RemoteDevice> getWifiRouterList(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root start tag, which readWl requires to be wl or throws
            // XmlPullParserException.
            parser.nextTag();
            return readWl(parser);
        } finally {
            in.close();
        }
    }

    /**
     * readTag and skip consume each child whole, so the next END_TAG this loop meets is </w>. A
     * repeated s or a child overwrites the earlier value; a missing one leaves that field unset.
     */
    private static RemoteDevice readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "w");
        RemoteDevice result = new RemoteDevice();
        String tag = "";
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            tag = parser.getName();
            if (tag.equals("s")) {
                result.setAddress(readTag(parser, "s"));
            } else if (tag.equals("a")) {
                result.setSecurityType(readTag(parser, "a"));
            } else {
                skip(parser);
            }
        }
        return result;
    }

    /**
     * readText leaves the parser on the end tag, and the second require checks that it closes this
     * same element.
     */
    private static String readTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tag);
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tag);
        return title;
    }


    /**
     * An empty element such as <s/> yields an empty string, with the parser already on its end
     * tag. If an element follows the text, nextTag stops on it and the require in readTag throws.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Top-level elements other than w are skipped along with their subtrees.
     */
    private static List<RemoteDevice> readWl(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "wl");
        List<RemoteDevice> entries = new ArrayList<RemoteDevice>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("w")) {
                entries.add(readEntry(parser));
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    /**
     * Counts depth to consume the current element and its whole subtree; <x><y/></x> goes 1, 2, 1,
     * 0 and stops on </x>. It must start on a START_TAG.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Returns null only if UTF-8 encoding throws, which the Java platform's required charsets rule
     * out; a null input throws NullPointerException.
     */
    public static InputStream stringToInputStream(String input) {
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bais;
    }
}
