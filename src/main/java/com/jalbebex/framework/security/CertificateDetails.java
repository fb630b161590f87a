/*
 * Gson fills this type from the user-certificate reply: a data object holds the MQTT server host
 * and a nested object with the CA certificate, client certificate and client key as strings, and
 * each getter reads through those nested objects.
 */
package com.jalbebex.framework.security;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class CertificateDetails extends HubbleResponse {

    /**
     * Stays null when the reply has no data object; every getter dereferences it, and the three
     * certificate getters also dereference the nested certificates object, so they throw
     * NullPointerException on such a reply.
     */
    @SerializedName("data")
    private CertificateData mCertificateData;

    public String getMQTTServerAddr() {
        return mCertificateData.mServerHost;
    }

    public String getCACertificate() {
        return mCertificateData.mUserCertificates.mCACertificate;
    }

    public String getClientCertificate() {
        return mCertificateData.mUserCertificates.mClientCertificate;
    }

    public String getClientKey() {
        return mCertificateData.mUserCertificates.mClientKey;
    }

    public class CertificateData {

        @SerializedName("mqtt_server_host")
        private String mServerHost;

        @SerializedName("mqtt_certificates")
        private UserCertificates mUserCertificates;
    }

    public class UserCertificates {

        @SerializedName("ca_crt")
        private String mCACertificate;

        @SerializedName("client_crt")
        private String mClientCertificate;

        @SerializedName("client_key")
        private String mClientKey;
    }
}
