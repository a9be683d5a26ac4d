/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.product;

/** A software level: major, minor, maintenance and update parts, and an optional formatted text. */
public class SoftwareVersion implements Comparable<SoftwareVersion> {

    private final String[] parts;
    private final String formatted;

    public SoftwareVersion(String major, String minor, String maintenance, String update, String formatted) {
        this.parts = new String[] {major, minor, maintenance, update};
        this.formatted = formatted;
    }

    public String getMajor() {
        return parts[0];
    }

    public String getMinor() {
        return parts[1];
    }

    public String getMaintenance() {
        return parts[2];
    }

    public String getUpdate() {
        return parts[3];
    }

    /** The formatted text given at registration; empty when none was given. */
    public String getFormatted() {
        return formatted == null ? "" : formatted;
    }

    /** Part by part, numerically where both parts are numbers. */
    public int compareTo(SoftwareVersion other) {
        for (int i = 0; i < parts.length; i++) {
            int c = parts[i].matches("\\d+") && other.parts[i].matches("\\d+")
                    ? Long.compare(Long.parseLong(parts[i]), Long.parseLong(other.parts[i]))
                    : parts[i].compareTo(other.parts[i]);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
