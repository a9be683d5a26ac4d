/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;

/** The console wizard's UI: its terminal, and whether it offers Next. */
public class ConsoleWizardUI {

    private final TTYDisplay tty = new TTYDisplay();
    private boolean nextShown = true;

    public TTYDisplay getTTY() {
        return tty;
    }

    public void showNext(boolean show) {
        nextShown = show;
    }

    public boolean isNextShown() {
        return nextShown;
    }
}
