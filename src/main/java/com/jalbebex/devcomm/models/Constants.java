/*
 * Groups three enums that serve as fixed value sets; two of them map each constant to a string
 * returned by getValue, which need not match the constant's name.
 */
package com.jalbebex.devcomm.models;

public class Constants {
    public enum CommandType {
        getter, instruction, setter
    }

    public enum DeviceFamily {
        ALVEZA("alveza"),
        HUBBLE("hubble");

        private String value;

        DeviceFamily(String val) {
            value = val;
        }

        public String getValue() {
            return value;
        }
    }

    public enum AuthenticationMode {
        WEP("WEP"),
        WPA("WPA"),
        WPA2("WPA2"),
        /**
         * The string here differs from the constant name, so code matching on getValue must use
         * this text and not name().
         */
        OPEN("unsecured/open");

        private String value;

        AuthenticationMode(String val) {
            value = val;
        }

        public String getValue() {
            return value;
        }
    }
}
