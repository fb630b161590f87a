/*
 * Holds a CA certificate string and a server certificate string, each read through its own getter.
 */
package com.jalbebex.framework.service.security;

public class CertificateManager {

	
	
	private String mCACertificate;
	
	
	private String mServerCertificate;
	
	public String getCACertificate(){
		return mCACertificate;
	}
	
	public String getServerCertificate(){
		return mServerCertificate;
	}
	
	
	public void setServerCertificate(String certPath){
	}
}
