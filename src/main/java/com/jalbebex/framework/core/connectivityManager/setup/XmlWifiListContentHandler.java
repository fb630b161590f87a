/*
 * Collects Wi-Fi entries while a SAX parser walks the list: each w start opens a DeviceWifiEntry,
 * the s and a ends fill its SSID and security, and the w end keeps or drops it.
 */
package com.jalbebex.framework.core.connectivityManager.setup;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the camera's Wi-Fi list, the same document ConfigureDeviceUtils reads:
 * &lt;wl&gt;&lt;w&gt;&lt;s&gt;SSID&lt;/s&gt;&lt;a&gt;WPA2&lt;/a&gt;...&lt;/w&gt;...&lt;/wl&gt;.
 */
public class XmlWifiListContentHandler extends DefaultHandler {
    private final boolean skipHiddenNetworks;
    /**
     * Filled in document order; getParsedData returns this same list, so read it only after
     * parsing ends.
     */
    private final List<DeviceWifiEntry> entries = new ArrayList<>();
    private DeviceWifiEntry current;
    private StringBuilder text;

    /**
     * @param skipHiddenNetworks leave out entries whose SSID is empty (hidden networks)
     */
    public XmlWifiListContentHandler(boolean skipHiddenNetworks) {
        this.skipHiddenNetworks = skipHiddenNetworks;
    }

    public List<DeviceWifiEntry> getParsedData() {
        return entries;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A parser without namespace awareness can give an empty localName, so the qualified name
        // is used instead.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        if ("w".equals(name)) {
            current = new DeviceWifiEntry();
        }
        // Reset at every start tag, so at an s or a end it holds only that element's characters.
        text = new StringBuilder();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // s and a elements outside any w are ignored.
        if (current == null) {
            return;
        }
        if ("s".equals(name)) {
            current.setSsid(text.toString());
        } else if ("a".equals(name)) {
            current.setSecurity(text.toString());
        } else if ("w".equals(name)) {
            String ssid = current.getSsid();
            // With skipping on, an entry with no s element (null SSID) is dropped just like one
            // with an empty SSID.
            if (!skipHiddenNetworks || (ssid != null && !ssid.isEmpty())) {
                entries.add(current);
            }
            current = null;
        }
    }
}
