/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.wizard;

/** The running wizard, as far as a panel reaches it: its tree of beans. */
public class Wizard {

    private final WizardTree wizardTree;

    public Wizard(WizardTree wizardTree) {
        this.wizardTree = wizardTree;
    }

    public WizardTree getWizardTree() {
        return wizardTree;
    }
}
