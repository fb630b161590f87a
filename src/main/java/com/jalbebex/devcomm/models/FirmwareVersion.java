package com.jalbebex.devcomm.models;

/**
 * Firmware version in major.minor.build form, ordered by its zero-padded string form.
 */
public class FirmwareVersion implements Comparable<FirmwareVersion> {

    public int major = 0;
    public int minor = 0;
    public int build = 0;

    public FirmwareVersion(int major, int minor, int build) {
        super();

        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    /**
     * Expects at least three dot-separated integer parts, for example "1.2.3". Fewer parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException. Returns a
     * new object and leaves this one unchanged.
     */
    public FirmwareVersion fromString(String strVersion) {
        String[] n = strVersion.split("\\.");
        int major = Integer.parseInt(n[0]);
        int minor = Integer.parseInt(n[1]);
        int build = Integer.parseInt(n[2]);
        return new FirmwareVersion(major, minor, build);
    }

    @Override
    public String toString() {
        // Each part is padded to two digits, so 1.2.3 becomes "010203".
        return String.format("%02d%02d%02d", major, minor, build);
    }

    @Override
    public int compareTo(FirmwareVersion that) {
        // The comparison is on the padded strings, so 1.2.3 ("010203") sorts before 1.10.0
        // ("011000").
        String v1 = String.format("%02d%02d%02d", this.major, this.minor, this.build);
        String v2 = String.format("%02d%02d%02d", that.major, that.minor, that.build);
        return v1.compareTo(v2);
    }
}
