/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.ui.controls;

import java.util.HashMap;
import java.util.Map;

/** The panel shown in the wizard frame: its text controls by name. */
public class ISPanel {

    private final Map<String, ISHtmlControl> controls = new HashMap<>();

    public ISPanel(String... controlNames) {
        for (String name : controlNames) {
            controls.put(name, new ISHtmlControl());
        }
    }

    public ISHtmlControl getISHtmlControl(String name) {
        return controls.get(name);
    }
}
