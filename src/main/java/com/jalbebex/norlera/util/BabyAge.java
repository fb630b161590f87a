package com.jalbebex.norlera.util;

/**
 * A baby's age as whole years, months and days (see NorleRaUtil.calculatorBabyAge).
 */
public class BabyAge {
    private final int days;
    private final int months;
    private final int years;

    /**
     * Note the argument order: days, months, years.
     */
    public BabyAge(int days, int months, int years) {
        this.days = days;
        this.months = months;
        this.years = years;
    }

    public int getDays() {
        return days;
    }

    public int getMonths() {
        return months;
    }

    public int getYears() {
        return years;
    }
}
