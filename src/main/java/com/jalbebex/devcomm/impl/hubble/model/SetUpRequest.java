/*
 * Serializable bundle of the setup inputs: target SSID, SetValue list, API key, protocol and
 * password.
 */
package com.jalbebex.devcomm.impl.hubble.model;

import java.io.Serializable;
import java.util.List;

public class SetUpRequest implements Serializable {

    public String targetSsid;

    public List<SetValue> initialSetupValues;

    public String apiKey;

    public String protocol;

    public String password;

    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public SetUpRequest() {

    }

    public SetUpRequest(String targetSsid, List<SetValue> initialSetupValues, String apiKey, String protocol, String password) {
        this.targetSsid = targetSsid;
        this.initialSetupValues = initialSetupValues;
        this.apiKey = apiKey;
        this.protocol = protocol;
        this.password = password;
    }
}
