/*
 * Integer codes that tell a presence profile apart from a motion profile.
 */
package com.telrezo.constants;

public class ProfileInfo {
    public static final int PRESENCE = 1;
    public static final int MOTION = 2;
}
