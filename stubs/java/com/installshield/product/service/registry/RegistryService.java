/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;

import java.util.ArrayList;
import java.util.List;

/** The wizard's registry of installed software. */
public class RegistryService {

    private final List<SoftwareObject> softwareObjects = new ArrayList<>();

    public void register(SoftwareObject softwareObject) {
        softwareObjects.add(softwareObject);
    }

    /** Of the registered objects with this UID, the one with the highest version; null when none. */
    public SoftwareObject getNewestSoftwareObject(String uid) {
        SoftwareObject newest = null;
        for (SoftwareObject so : softwareObjects) {
            if (so.getKey().getUID().equals(uid)
                    && (newest == null || so.getKey().getVersion().compareTo(newest.getKey().getVersion()) > 0)) {
                newest = so;
            }
        }
        return newest;
    }
}
