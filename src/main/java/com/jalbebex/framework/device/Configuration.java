package com.jalbebex.framework.device;

/**
 * Wi-Fi and connection settings for a device. The fields are public, so they can be read or
 * written directly as well as through the accessors.
 */
public class Configuration {

    public String ssid;
    public SecurityType securityType;
    /**
     * Held as plain text in a public field.
     */
    public String passWord;
    public String ipAddress;
    
    public String accessToken;    
    

    /**
     * Primitive flags default to false until set.
     */
    public boolean isModeEnable;
    public boolean isTLSSupport;
    
    
    
    /**
     * Security modes a Wi-Fi network can use.
     */
    public enum SecurityType {
        WPA, WEP, OPEN
    }
    
    
    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @return the passWord
     */
    public String getPassWord() {
        return passWord;
    }

    /**
     * @return the securityType
     */
    public SecurityType getSecurityType() {
        return securityType;
    }

    /**
     * @return the ssid
     */
    public String getSsid() {
        return ssid;
    }

    /**
     * @return the isModeEnable
     */
    public boolean isModeEnable() {
        return isModeEnable;
    }

    /**
     * @return the isTLSSupport
     */
    public boolean isTLSSupport() {
        return isTLSSupport;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @param isModeEnable the isModeEnable to set
     */
    public void setModeEnable(boolean isModeEnable) {
        this.isModeEnable = isModeEnable;
    }

    /**
     * @param passWord the passWord to set
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * @param securityType the securityType to set
     */
    public void setSecurityType(SecurityType securityType) {
        this.securityType = securityType;
    }

    /**
     * @param ssid the ssid to set
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * @param isTLSSupport the isTLSSupport to set
     */
    public void setTLSSupport(boolean isTLSSupport) {
        this.isTLSSupport = isTLSSupport;
    }    
}
