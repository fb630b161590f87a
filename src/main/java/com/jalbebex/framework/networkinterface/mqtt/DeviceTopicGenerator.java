package com.jalbebex.framework.networkinterface.mqtt;

/**
 * MQTT topics of a device. The app listens on "/android-app/&lt;client id&gt;/sub" and tells the device
 * so in each message; the device listens on its own topic built here from its id (its MAC).
 */
public class DeviceTopicGenerator {

    /**
     * Example: "001122334455" gives "/device/001122334455/sub". A null id gives
     * "/device/null/sub".
     */
    public static String generateDevicePublishTopic(String deviceId) {
        return "/device/" + deviceId + "/sub";
    }
}
