/*
 * Pairs a plan parameter name with its string value; SubscriptionDetailInfo keeps lists of these
 * as JSON text, and its response constructor stores an empty list.
 */
package com.jalbebex.subscription;

/**
 * Holds the parameters of any plan.
 *
 */

public class PlanParameter {
    /**
     * Parameter Name.
     */
    private String mParameter;
    /**
     * Parameter Value.
     */
    private String mValue;

    public PlanParameter() {
    }

    public String getParameter() {
        return mParameter;
    }

    public String getValue() {
        return mValue;
    }

    public void setParameter(String parameter) {
        mParameter = parameter;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public PlanParameter(String parameter, String value) {
        mParameter = parameter;
        mValue = value;
    }
}
