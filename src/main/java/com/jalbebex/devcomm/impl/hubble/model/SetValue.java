/*
 * Serializable node whose only field lists further SetValue nodes, so instances nest recursively.
 */
package com.jalbebex.devcomm.impl.hubble.model;

import java.io.Serializable;
import java.util.List;

public class SetValue implements Serializable {




    public List<SetValue> values;

    public SetValue() {

    }

    public SetValue(List<SetValue> values) {
        this.values = values;
    }


}
