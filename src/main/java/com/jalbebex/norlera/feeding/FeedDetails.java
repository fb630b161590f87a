/*
 * Per-type feeding tally. Each increase call bumps one type's count and adds its quantity to that
 * type's running total, and getTotalCount sums all four counts. Solid food has a count but no
 * quantity.
 */
package com.jalbebex.norlera.feeding;

public class FeedDetails {

    private int mMotherMilk = 0;
    private int mBottleFormula = 0;
    private int mBottleMilk = 0;
    private int mSolid = 0;
    private float mBottleMilkQuantity = 0f;
    private float mBottleFormulaQuantity = 0f;
    private float mMotherMilkQuantity = 0f;

    public int getBottleFormula() {
        return mBottleFormula;
    }

    public float getBottleFormulaQuantity() {
        return mBottleFormulaQuantity;
    }

    public int getBottleMilk() {
        return mBottleMilk;
    }

    public float getBottleMilkQuantity() {
        return mBottleMilkQuantity;
    }

    public int getMotherMilk() {
        return mMotherMilk;
    }

    public float getMotherMilkQuantity() {
        return mMotherMilkQuantity;
    }

    public int getSolid() {
        return mSolid;
    }

    /**
     * The quantity is added as given; a zero or negative value still counts as one feed.
     */
    public void increaseBottleFormulaCount(float quantity) {
        mBottleFormula++;
        mBottleFormulaQuantity += quantity;
    }

    public void increaseBottleMilkCount(float quantity) {
        mBottleMilk++;
        mBottleMilkQuantity += quantity;
    }

    public void increaseMotherMilkCount(float quantity) {
        mMotherMilk++;
        mMotherMilkQuantity += quantity;
    }

    public void increaseSolidFoodCount() {
        mSolid++;
    }

    /**
     * The setters replace only the count and leave the matching quantity total as it is.
     */
    public void setBottleFormula(int bottleFormula) {
        mBottleFormula = bottleFormula;
    }

    public void setBottleMilk(int bottleMilk) {
        mBottleMilk = bottleMilk;
    }

    public void setMotherMilk(int motherMilk) {
        mMotherMilk = motherMilk;
    }

    public void setSolid(int solid) {
        mSolid = solid;
    }

    @Override
    public String toString() {
        // Lists the counts and quantities of the three milk types; the solid count is not
        // included.
        return "MM :- " + mMotherMilk + " MMQ :- " + mMotherMilkQuantity + " BF :- " + mBottleFormula + " BFQ :- " + mBottleFormulaQuantity + " BM :- " + mBottleMilk + " BMQ :- " + mBottleMilkQuantity;
    }

    public int getTotalCount() {
        // For example, 2 mother-milk, 1 formula and 3 solid feeds give 6.
        return mBottleFormula + mBottleMilk + mSolid + mMotherMilk;
    }
}
