/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.wizard.service;

/** The wizard's services as a panel sees them: here, the wizard log. */
public class WizardServices {

    /** Writes one entry, with its type, to the wizard log (standard error). */
    public void logEvent(Object source, String type, String message) {
        System.err.println("[" + type + "] " + source.getClass().getSimpleName() + ": " + message);
    }
}
