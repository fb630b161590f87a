package com.jalbebex.devcomm.models;

/**
 * Firmware version in major.minor.build form, ordered numerically part by part.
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
        // The comparison is numeric part by part, so 1.2.3 sorts before 1.10.0
        // and 1.0.99 sorts before 1.0.100.
        int c = Integer.compare(this.major, that.major);
        if (c == 0) c = Integer.compare(this.minor, that.minor);
        if (c == 0) c = Integer.compare(this.build, that.build);
        return c;
    }
}
