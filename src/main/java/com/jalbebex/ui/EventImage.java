/*
 * Carries a snapshot-only event from the event list to the full-screen view as a Serializable
 * intent extra. Every field is set once by the constructor and only read after that, so the object
 * does not change once built.
 */
package com.jalbebex.ui;

import java.io.Serializable;
import java.util.Date;

/**
 * A recorded event with only a snapshot, as the event list hands it to the full-screen view.
 */
public class EventImage implements Serializable {
    private String registrationId;
    private String eventCode;
    private Date eventTime;
    private String eventString;
    private String imageURL;

    /**
     * Values are stored as given; null is allowed for any of them.
     */
    public EventImage(String registrationId, String eventCode, Date eventTime, String eventString, String imageURL) {
        this.registrationId = registrationId;
        this.eventCode = eventCode;
        this.eventTime = eventTime;
        this.eventString = eventString;
        this.imageURL = imageURL;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getEventCode() {
        return eventCode;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public String getEventString() {
        return eventString;
    }

    public String getImageURL() {
        return imageURL;
    }
}
