/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.wizard;

import java.util.HashMap;
import java.util.Map;

/** The wizard's beans by id. */
public class WizardTree {

    private final Map<String, WizardBean> beans = new HashMap<>();

    public WizardTree(String... beanIds) {
        for (String id : beanIds) {
            beans.put(id, new WizardBean());
        }
    }

    public WizardBean findWizardBean(String id) {
        return beans.get(id);
    }
}
