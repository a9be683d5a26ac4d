/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.event.ui;

import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/** What the wizard hands a panel: its services, variables, wizard, frame, panel and UI. */
public class ISDialogContext {

    private final Map<String, Object> services;
    private final Properties variables;
    private final Wizard wizard;
    private final ISFrame frame;
    private final ISPanel panel;
    private final Object wizardUI;
    private final FileService fileService = new FileService();
    private final WizardServices wizardServices = new WizardServices();

    public ISDialogContext(Map<String, Object> services, Properties variables, Wizard wizard,
                           ISFrame frame, ISPanel panel, Object wizardUI) {
        this.services = services;
        this.variables = variables;
        this.wizard = wizard;
        this.frame = frame;
        this.panel = panel;
        this.wizardUI = wizardUI;
    }

    /** The service registered under this name, such as "productService". */
    public Object getService(String name) {
        return services.get(name);
    }

    public FileService getFileService() {
        return fileService;
    }

    public WizardServices getServices() {
        return wizardServices;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public ISFrame getISFrame() {
        return frame;
    }

    public ISPanel getISPanel() {
        return panel;
    }

    /** The wizard's UI: a ConsoleWizardUI in the console. */
    public Object getWizardUI() {
        return wizardUI;
    }

    /**
     * "$L(bundle, key, arg...)": the bundle's text for the key, with the arguments put in;
     * "$V(NAME)": the wizard variable, empty when unset; any other string as it is.
     */
    public String resolveString(String s) {
        if (s.startsWith("$V(") && s.endsWith(")")) {
            return variables.getProperty(s.substring(3, s.length() - 1), "");
        }
        if (s.startsWith("$L(") && s.endsWith(")")) {
            String[] parts = s.substring(3, s.length() - 1).split(",", -1);
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
            String text = ResourceBundle.getBundle(parts[0]).getString(parts[1]);
            return MessageFormat.format(text, (Object[]) Arrays.copyOfRange(parts, 2, parts.length));
        }
        return s;
    }
}
