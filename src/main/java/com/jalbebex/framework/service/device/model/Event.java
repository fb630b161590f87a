/*
 * Value object for one device event that both exposes public fields and wraps them in getters and
 * setters. Equality and hashing cover device ID, name, value, API key and the timestamp truncated
 * to whole seconds; id takes no part in either. Two events a few hundred milliseconds apart
 * therefore count as the same event, which suits de-duplicating them in a HashSet or HashMap.
 */
package com.jalbebex.framework.service.device.model;

public class Event {
    public String apiKey;
    public String deviceID;
    /**
     * Record identifier, left out of equals and hashCode, so events with different ids can still
     * be equal.
     */
    public int id;
    public String name;
    public long timeStamp;
    public String value;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Event e = (Event) o;
        // Timestamps are compared at one-second granularity
        if (((long) (this.timeStamp / 1000)) != ((long) (e.timeStamp / 1000))) {
            return false;
        }
        // From here on, the fields of this object are dereferenced without null checks, so
        // deviceID, name, value and apiKey must be non-null here for equals to return rather than
        // throw.
        if (!this.deviceID.equals(e.deviceID)) {
            return false;
        }
        if (!this.name.equals(e.name)) {
            return false;
        }
        // Value is compared before the API key; both must match for a true result.
        if (this.value.equals(e.value)) {
            return this.apiKey.equals(e.apiKey);
        }
        return false;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public String getDeviceID() {
        return this.deviceID;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Hashes the timestamp at one-second granularity, matching equals, so 1500 and 1999
     * hash alike.
     */
    public int hashCode() {
        // Unlike equals, this tolerates null fields by hashing each one as 0.
        int result;
        int valueHash = 0;
        if (this.deviceID != null) {
            result = this.deviceID.hashCode();
        } else {
            result = 0;
        }
        int hashCode = (31 * result) + (this.name != null ? this.name.hashCode() : 0);
        if (this.value != null) {
            valueHash = this.value.hashCode();
        }
        // Folds the seconds value the way Long.hashCode does, as int(s ^ (s >>> 32)), then chains
        // the parts with multiplier 31 in the order device ID, name, value, seconds, API key.
        return (31 * ((31 * ((31 * hashCode) + valueHash)) + ((int) ((this.timeStamp / 1000) ^ ((this.timeStamp / 1000) >>> 32))))) + (this.apiKey != null ? this.apiKey.hashCode() : 0);
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Prints id and the full millisecond timestamp, so two events that are equal can still print
     * differently.
     */
    public String toString() {
        return "Event{id=" + this.id + ", deviceID='" + this.deviceID + '\'' + ", name='" + this.name + '\'' + ", value='" + this.value + '\'' + ", timeStamp=" + this.timeStamp + ", apiKey='" + this.apiKey + '\'' + '}';
    }
}
