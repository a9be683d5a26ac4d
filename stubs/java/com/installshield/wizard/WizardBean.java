/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.wizard;

/** A bean of the wizard tree, such as a panel; an inactive one is skipped. */
public class WizardBean {

    private boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
