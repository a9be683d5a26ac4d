/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.product;

/** A piece of software that the wizard's registry holds: its key and where it is installed. */
public class SoftwareObject {

    private final SoftwareObjectKey key;
    private final String installLocation;

    public SoftwareObject(SoftwareObjectKey key, String installLocation) {
        this.key = key;
        this.installLocation = installLocation;
    }

    public SoftwareObjectKey getKey() {
        return key;
    }

    public String getInstallLocation() {
        return installLocation;
    }
}
