/*
 * Gson maps the "data" object of a certificate reply into CertificateDetails. That object carries
 * the CA certificate, client certificate and client key as strings under "ca_crt", "client_crt"
 * and "client_key". Callers reach them through getCertificateDetails, which returns null when
 * "data" was absent.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class CertificateResponse extends HubbleResponse {

    @SerializedName("data")
    private CertificateDetails mCertificateDetails;

    public CertificateDetails getCertificateDetails() {
        return mCertificateDetails;
    }


    /**
     * The output does not include the client key. Returns null when "data" is missing.
     */
    @Override
    public String toString() {
        if (mCertificateDetails != null) {
            return " Client Certificate :- "
                    + mCertificateDetails.getClientCertificate()
                    + " and Client Key :- [hidden]";
        }
        return null;
    }

    /**
     * Inner class with getters only, so its three values come solely from deserialisation and
     * cannot be changed afterwards through this API.
     */
    public class CertificateDetails {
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
