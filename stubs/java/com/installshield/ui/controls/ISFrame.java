/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.ui.controls;

import java.util.LinkedHashMap;
import java.util.Map;

/** The wizard frame: its buttons by name. */
public class ISFrame {

    private final Map<String, ISButton> buttons = new LinkedHashMap<>();

    public ISFrame(String... buttonNames) {
        for (String name : buttonNames) {
            buttons.put(name, new ISButton(name));
        }
    }

    public ISButton getButton(String name) {
        return buttons.get(name);
    }
}
