/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.ui.controls;

import javax.swing.JTextArea;

/** A text control of a panel; it shows its text as plain text. */
public class ISHtmlControl extends JTextArea {

    public ISHtmlControl() {
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
