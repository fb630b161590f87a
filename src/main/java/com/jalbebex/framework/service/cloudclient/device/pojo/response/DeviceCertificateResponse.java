/*
 * Response that delivers device certificate material under data: the CA certificate, client
 * certificate and client key, each kept as a string and read through DeviceCertificateDetails.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceCertificateResponse extends HubbleResponse {

    @SerializedName("data")
    private DeviceCertificateDetails mCertificateDetails;

    public DeviceCertificateDetails getCertificateDetails() {
        return mCertificateDetails;
    }

    @Override
    public String toString() {
        // Prints the client certificate but reports the key only as present or absent, and returns
        // null, not an empty string, when no data was parsed.
        if (mCertificateDetails != null) {
            return "Device client certificate :- "+ mCertificateDetails.getClientCertificate() +
                    " and client key present :- " + (mCertificateDetails.getClientKey() != null);
        }

        return null;
    }

    public class DeviceCertificateDetails {

        @SerializedName("ca_crt")
        private String mCACertificate;

        @SerializedName("client_crt")
        private String mClientCertificate;

        @SerializedName("client_key")
        private String mClientKey;


        public String getCACertificate() {
            return mCACertificate;
        }

        public String getClientCertificate() {
            return mClientCertificate;
        }

        public String getClientKey() {
            return mClientKey;
        }

    }
}
