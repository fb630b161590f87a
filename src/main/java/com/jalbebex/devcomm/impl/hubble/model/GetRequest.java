/*
 * Serializable holder for a list of GetValue entries; the fields are public and mutable.
 */
package com.jalbebex.devcomm.impl.hubble.model;

import java.io.Serializable;
import java.util.List;

public class GetRequest implements Serializable {

    public List<GetValue> values;

    public GetRequest() {

    }

    public GetRequest(List<GetValue> values){
        this.values = values;
    }

}
