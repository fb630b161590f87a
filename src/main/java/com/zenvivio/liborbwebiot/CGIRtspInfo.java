/*
 * Holds a map from integer keys to URL strings, plus two counters that start at 0.
 */
package com.zenvivio.liborbwebiot;

import java.util.HashMap;
import java.util.Map;


public class CGIRtspInfo implements java.io.Serializable, Cloneable {


    public Map<Integer, String> AliveUrls = new HashMap<>();
    public int MAX_Channels;

    public int STATUS;


    public CGIRtspInfo() {

        MAX_Channels = 0;

        STATUS = 0;


    }

    /**
     * Shallow copy; AliveUrls is the same map object in both.
     */
    public CGIRtspInfo clone() throws CloneNotSupportedException {
        return (CGIRtspInfo) super.clone();
    }
}
