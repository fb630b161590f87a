/*
 * Names two user property keys, UserType and UserPlan, and three values for the user type: Home,
 * Baby and Other.
 */
package com.jalbebex.analytics;

public class AnalyticsUserProperty {
    public static final String USER_TYPE_PROPERTY = "UserType";
    public static final String USER_PLAN_PROPERTY = "UserPlan";

    public static final String USER_TYPE_HOME = "Home";
    public static final String USER_TYPE_BABY = "Baby";
    public static final String USER_TYPE_OTHER = "Other";
}
