/*
 * Example that plays the installer wizard host's part, with the stand-in classes: it builds what the
 * wizard knows from a properties file, creates one of the real panels, calls it as the wizard does and
 * shows the result.
 */
package com.installshield.wizard;

import com.installshield.dnfssisp5.event.dialog.console.PanelSystemInfoPanelConsoleImpl;
import com.installshield.dnfssisp5.event.dialog.swing.PanelSystemInfoPanel;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;

import java.awt.BorderLayout;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Usage: WizardExample swing|console FILE.properties */
public class WizardExample {

    public static final String PRODUCT_ROOT = "overallProductBean";
    public static final String SYSTEM_INFO_CONTROL = "Panel_SystemInfo";
    private static final List<String> PRODUCT_KEYS =
            Arrays.asList("product.uid", "product.version", "installed.version", "installed.location");

    public static void main(String[] args) throws IOException, ServiceException {
        if (args.length != 2 || !(args[0].equals("swing") || args[0].equals("console"))) {
            System.err.println("usage: WizardExample swing|console FILE.properties");
            System.exit(2);
        }
        Properties known = new Properties();
        try (Reader in = new FileReader(args[1])) {
            known.load(in);
        }
        ProductService productTree = new ProductService(PRODUCT_ROOT);
        if (args[0].equals("console")) {
            ConsoleWizardUI ui = new ConsoleWizardUI();
            new PanelSystemInfoPanelConsoleImpl().consoleInteractionSystemInfoPanel(createContext(productTree, known, ui));
            System.out.println(ui.isNextShown() ? "Press 1 for Next, 2 for Previous, 3 to Cancel" : "Press 2 for Previous, 3 to Cancel");
        } else {
            ISDialogContext context = createContext(productTree, known, null);
            new PanelSystemInfoPanel().initializeUISystemInfoPanel(context);
            // The panel fills its control on this thread; the window is then built on the event
            // thread.
            SwingUtilities.invokeLater(() -> show(context));
        }
    }

    /**
     * The context the wizard hands a panel: the level being installed as the key of the product
     * root, at most one registered level of the same UID, and every other key as a wizard variable.
     */
    public static ISDialogContext createContext(ProductService productTree, Properties known, Object wizardUI)
            throws ServiceException {
        String uid = known.getProperty("product.uid");
        productTree.setProductBeanProperty("/product.xml", productTree.getProductTreeRoot("/product.xml"), "key",
                new SoftwareObjectKey(uid, version(known.getProperty("product.version"))));
        RegistryService registry = new RegistryService();
        // A level is registered only when installed.version is set, so the registry holds at most
        // one object; its location is null if installed.location is absent.
        if (known.getProperty("installed.version") != null) {
            registry.register(new SoftwareObject(new SoftwareObjectKey(uid, version(known.getProperty("installed.version"))),
                    known.getProperty("installed.location")));
        }
        Map<String, Object> services = new HashMap<>();
        services.put("productService", productTree);
        services.put("registryService", registry);
        Properties variables = new Properties();
        // Every key other than the four product keys becomes a wizard variable, which
        // resolveString reads through "$V(NAME)".
        for (String name : known.stringPropertyNames()) {
            if (!PRODUCT_KEYS.contains(name)) {
                variables.setProperty(name, known.getProperty(name));
            }
        }
        return new ISDialogContext(services, variables, new Wizard(new WizardTree("destinationPanel")),
                new ISFrame("previous", "next", "cancel"), new ISPanel(SYSTEM_INFO_CONTROL), wizardUI);
    }

    /**
     * Exactly four dot-separated parts are needed: the limit -1 keeps trailing empty parts, so
     * "2.3.0." gives four parts with an empty update, while "2.3" throws.
     */
    private static SoftwareVersion version(String level) {
        String[] parts = level.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("A level has four parts, such as 2.3.0.0: " + level);
        }
        return new SoftwareVersion(parts[0], parts[1], parts[2], parts[3], "");
    }

    private static void show(ISDialogContext context) {
        JFrame window = new JFrame("System information");
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.add(new JScrollPane(context.getISPanel().getISHtmlControl(SYSTEM_INFO_CONTROL)), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        for (String name : new String[] {"previous", "next", "cancel"}) {
            buttons.add(context.getISFrame().getButton(name));
        }
        context.getISFrame().getButton("cancel").addActionListener(e -> System.exit(0));
        window.add(buttons, BorderLayout.SOUTH);
        window.setSize(640, 480);
        window.setVisible(true);
    }
}
