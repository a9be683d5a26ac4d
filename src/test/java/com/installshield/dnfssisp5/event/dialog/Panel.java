/*
 * Runs each of the two system-info panels the way the wizard host does and captures what it left,
 * for the tests. run builds a context with WizardExample.createContext and calls either the GUI
 * panel's initialize method or the console panel's interaction method. It packs the report,
 * whether Next was withheld, the standard-error log and the context into a Run. installPackage and
 * removePackages write and clear the pkginfo tree under PKG_ROOT.
 */
package com.installshield.dnfssisp5.event.dialog;

import com.installshield.dnfssisp5.event.dialog.console.PanelSystemInfoPanelConsoleImpl;
import com.installshield.dnfssisp5.event.dialog.swing.PanelSystemInfoPanel;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardExample;
import com.installshield.wizard.console.ConsoleWizardUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

/** The two panels, each run as the wizard runs it, with the context that the example builds. */
enum Panel {
    /**
     * GUI reads its report from the panel's text control and Next from the frame button; CONSOLE
     * reads standard output and the console UI's Next flag.
     */
    GUI, CONSOLE;

    /** The package database that the pkginfo stand-in reads (set by Surefire). */
    static final File PKG_ROOT = new File(System.getenv("PKG_INSTALL_ROOT"));

    /** What one run left: the report, whether Next was withheld, the wizard log and the context. */
    static final class Run {
        final String report;
        /**
         * True when the GUI's Next button is disabled or the console UI hides Next.
         */
        final boolean forbidden;
        final String log;
        /**
         * Kept so that installLocation and destinationPanelActive can read what the panel changed
         * after the run.
         */
        final ISDialogContext context;

        Run(String report, boolean forbidden, String log, ISDialogContext context) {
            this.report = report;
            this.forbidden = forbidden;
            this.log = log;
            this.context = context;
        }

        Object installLocation() throws Exception {
            ProductService productTree = (ProductService) context.getService("productService");
            // Reads from the same ProductService that run was given. The leftovers test expects
            // null here when the panel set no location.
            return productTree.getProductBeanProperty("/product.xml", productTree.getProductTreeRoot("/product.xml"), "installLocation");
        }

        boolean destinationPanelActive() {
            // destinationPanel is the only bean that createContext puts into the wizard tree.
            return context.getWizard().getWizardTree().findWizardBean("destinationPanel").isActive();
        }
    }

    /** What the wizard knows, as in the example's properties file: key, value, key, value, ... */
    static Properties known(String... keysAndValues) {
        Properties known = new Properties();
        known.setProperty("product.uid", "SAGAddOn");
        known.setProperty("product.version", "2.3.0.0");
        // Pairs are read two at a time, and a later pair replaces a default. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            known.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return known;
    }

    Run run(Properties known) throws Exception {
        // A fresh product tree for each run, so an installLocation set by one run never shows in
        // the next.
        return run(new ProductService(WizardExample.PRODUCT_ROOT), known);
    }

    Run run(ProductService productTree, Properties known) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // Only the console panel's printed output becomes its report. For GUI, the printed buffer
        // is ignored and only the log is kept.
        System.setErr(new PrintStream(log, true));
        try {
            if (this == GUI) {
                // The GUI gets no wizard UI object (null).
                ISDialogContext context = WizardExample.createContext(productTree, known, null);
                new PanelSystemInfoPanel().initializeUISystemInfoPanel(context);
                return new Run(context.getISPanel().getISHtmlControl(WizardExample.SYSTEM_INFO_CONTROL).getText(),
                        !context.getISFrame().getButton("next").isEnabled(), log.toString(), context);
            }
            ConsoleWizardUI ui = new ConsoleWizardUI();
            ISDialogContext context = WizardExample.createContext(productTree, known, ui);
            new PanelSystemInfoPanelConsoleImpl().consoleInteractionSystemInfoPanel(context);
            // The buffers are read before finally restores the streams.
            return new Run(printed.toString(), !ui.isNextShown(), log.toString(), context);
        } finally {
            // Restores the streams even when the panel throws, so later tests print to the real
            // console again.
            System.setOut(out);
            System.setErr(err);
        }
    }

    /** Lays out a package for the pkginfo stand-in: its KEY=VALUE lines. */
    static void installPackage(String pkgInst, String... lines) throws IOException {
        // Follows the Solaris layout var/sadm/pkg/<instance>/pkginfo. A folder that already exists
        // is reused.
        File dir = new File(PKG_ROOT, "var/sadm/pkg/" + pkgInst);
        dir.mkdirs();
        // One KEY=VALUE line per argument, with a closing newline, in the platform's default
        // charset.
        Files.write(new File(dir, "pkginfo").toPath(), String.join("\n", lines).concat("\n").getBytes());
    }

    static void removePackages() throws IOException {
        if (PKG_ROOT.exists()) {
            try (Stream<Path> paths = Files.walk(PKG_ROOT.toPath())) {
                // A parent path sorts before its children, so the reversed order deletes files and
                // subfolders before their folder, and PKG_ROOT last. Failed deletes are ignored.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
