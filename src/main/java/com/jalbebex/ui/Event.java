/*
 * Serializable holder of a single event code string, exposed as a public field and through
 * accessors.
 */
package com.jalbebex.ui;

import java.io.Serializable;

public class Event implements Serializable {
    public String eventCode;

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }
}
