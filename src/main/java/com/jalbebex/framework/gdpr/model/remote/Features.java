package com.jalbebex.framework.gdpr.model.remote;

import com.google.gson.annotations.SerializedName;

/**
 * One consent as the server keeps it (/v6/user_consents): a feature name such as
 * "UNO_TermsOfService" or "UNO_Marketing", and whether the user consents to it.
 */
public class Features {

    /**
     * The JSON keys are fixed by SerializedName, so renaming a field does not change the wire
     * format.
     */
    @SerializedName("feature")
    private String feature;

    /**
     * Missing in the JSON leaves it false.
     */
    @SerializedName("consent")
    private boolean consent;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public boolean getConsent() {
        return consent;
    }

    public void setConsent(boolean consent) {
        this.consent = consent;
    }
}
