/*
 * Counts pee, poo and mixed nappies, either one at a time through the increase methods or set
 * outright. getTotal sums the three counters, and increaseMixed touches only the mixed count, so a
 * mixed nappy is counted once.
 */
package com.jalbebex.norlera.nappy;

/**
 * Helper class to manage Nappy total count
 */
public class NappyDetails {
    private int mPee = 0;
    private int mPoo = 0;
    private int mMixed = 0;

    public int getMixed() {
        return mMixed;
    }

    public int getPee() {
        return mPee;
    }

    public int getPoo() {
        return mPoo;
    }

    public int getTotal() {
        return mPee + mPoo + mMixed;
    }

    public void increaseMixed() {
        mMixed++;
    }

    public void increasePee() {
        mPee++;
    }

    public void increasePoo() {
        mPoo++;
    }

    public void setMixed(int mixed) {
        this.mMixed = mixed;
    }

    public void setPee(int pee) {
        this.mPee = pee;
    }

    public void setPoo(int poo) {
        this.mPoo = poo;
    }

}
