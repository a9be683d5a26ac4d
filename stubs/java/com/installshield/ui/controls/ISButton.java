/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.ui.controls;

import javax.swing.JButton;

/** A button of the wizard frame. */
public class ISButton extends JButton {

    public ISButton(String text) {
        super(text);
    }
}
