/*
 * A plain mutable holder: every string starts null and deviceCount starts 0 until its setter runs.
 * Nothing here checks or converts values, so the date of birth stays whatever string was stored.
 */
package com.jalbebex.framework.service.device.model;

/**
 * The signed-in user's profile, as kept in profileTable.
 */
public class Profile {
    private String profileId;
    /**
     * The name is kept as separate first and last parts. Nothing here joins them, so any full name
     * is built by the caller.
     */
    private String fname;
    private String lname;
    private String email;
    private String phonenumber;
    private String dob;
    private String city;
    private String country;
    /**
     * As an int, the count reads 0 both before setDeviceCount runs and when the user has no
     * devices.
     */
    private int deviceCount;
    private String apiKey;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
