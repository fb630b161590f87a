/*
 * Serializable key paired with a value of any type, set only by the constructor.
 */
package com.jalbebex.devcomm.impl.hubble.model;

import java.io.Serializable;

public class SetValueRequest implements Serializable {

    public String key;

    public Object value;

    public SetValueRequest(final String key, final Object value) {
        this.key = key;
        this.value = value;
    }

}
