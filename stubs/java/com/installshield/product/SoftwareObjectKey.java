/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.product;

/** Names a piece of software: its UID and its level. */
public class SoftwareObjectKey {

    private final String uid;
    private final SoftwareVersion version;

    public SoftwareObjectKey(String uid, SoftwareVersion version) {
        this.uid = uid;
        this.version = version;
    }

    public String getUID() {
        return uid;
    }

    public SoftwareVersion getVersion() {
        return version;
    }
}
