package com.garvinix.parser;

import com.google.gson.annotations.SerializedName;

/**
 * The baby facts JSON: one Data per age range ("0-6", "6-12", "12-24" months) with its facts.
 */
public class BabyFacts {
    /**
     * Filled by Gson. data, range or facts stay null when the JSON lacks them.
     */
    @SerializedName("data")
    private Data[] data;

    public Data[] getData() {
        return data;
    }

    public static class Data {
        @SerializedName("range")
        private String range;
        @SerializedName("facts")
        private String[] facts;

        public String getRange() {
            return range;
        }

        public String[] getFacts() {
            return facts;
        }
    }
}
