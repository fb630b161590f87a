/*
 * Serializable holder for a single key string carried in GetRequest.
 */
package com.jalbebex.devcomm.impl.hubble.model;

import java.io.Serializable;

public class GetValue implements Serializable {

    public String key;

    public GetValue() {

    }

    public GetValue(String key) {
        this.key = key;
    }


}
