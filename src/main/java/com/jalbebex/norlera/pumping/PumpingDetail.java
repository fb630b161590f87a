/*
 * Accumulates one day's pumping totals: a running quantity sum and a session count, both starting
 * at zero, with setQuantity able to overwrite the sum.
 */
package com.jalbebex.norlera.pumping;

public class PumpingDetail {
    private double mQuantity = 0f;

    public void addQuantity(double quantity) {
        mQuantity = mQuantity + quantity;
    }

    public double getQuantity() {
        return mQuantity;
    }

    private int mCounter = 0;

    public int getTotalCount() {
        return mCounter;
    }

    public void increaseCounter() {
        mCounter = mCounter + 1;
    }

    public void setQuantity(double quantity) {
        mQuantity = quantity;
    }
}
