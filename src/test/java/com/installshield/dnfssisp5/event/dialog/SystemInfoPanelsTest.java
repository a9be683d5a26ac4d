package com.installshield.dnfssisp5.event.dialog;

import static com.installshield.dnfssisp5.event.dialog.Panel.known;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.product.service.product.ProductService;

import java.io.File;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The panels' decision on a level found in the wizard's registry (jobs 1, 2, 3, 6 and 7). */
public class SystemInfoPanelsTest {

    /**
     * JUnit gives each test a new empty folder, so each test can create "sao" again.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void noPackages() throws Exception {
        Panel.removePackages();
    }

    private static Properties registered(String level, String location, String sagRelease) {
        // createContext turns installed.version and installed.location into one registry entry,
        // and DNF_SAG_RELEASE into a wizard variable.
        return known("installed.version", level, "installed.location", location, "DNF_SAG_RELEASE", sagRelease);
    }

    /**
     * An overwrite keeps Next, writes the registered location as installLocation and deactivates
     * the destination panel.
     */
    private static void assertOverwritten(Panel.Run run, String location) throws Exception {
        assertTrue(run.report, run.report.contains("will be overwritten"));
        assertFalse(run.forbidden);
        assertEquals(location, run.installLocation());
        assertFalse(run.destinationPanelActive());
    }

    private static void forbidsNewerLevelAndOverwritesEarlierOne(Panel panel) throws Exception {
        Panel.Run newer = panel.run(registered("3.0.0.0", "/opt/sao3", "6"));
        assertTrue(newer.report, newer.report.contains(
                "(SAG Add-On v.3.0.0.0, in /opt/sao3) is more recent than the level to be installed (v.2.3.0.0)"));
        assertTrue(newer.forbidden);
        // When the panel forbids, the destination panel stays active.
        assertTrue(newer.destinationPanelActive());
        assertTrue(panel.run(registered("2.10.0.0", "/opt/sao210", "6")).forbidden);

        assertOverwritten(panel.run(registered("2.2.5.0", "/opt/sao22", "6")), "/opt/sao22");
    }

    @Test
    public void guiPanelShowsReportInControlAndDisablesNext() throws Exception {
        forbidsNewerLevelAndOverwritesEarlierOne(Panel.GUI);
    }

    @Test
    public void consolePanelPrintsReportAndWithholdsNext() throws Exception {
        forbidsNewerLevelAndOverwritesEarlierOne(Panel.CONSOLE);
    }

    @Test
    public void olderLevelsAreForbiddenWhileTheirUninstallerExistsElseLeftoversAreWarned() throws Exception {
        // The folder exists but is empty, so each older level should only be warned about as
        // leftovers.
        File location = folder.newFolder("sao");
        String[] olderLevels = {"1.5.0.0", "2.1.3.0", "2.2.0.2"};
        for (Panel panel : Panel.values()) {
            for (String level : olderLevels) {
                Panel.Run leftovers = panel.run(registered(level, location.getPath(), "6"));
                assertTrue(panel + " " + level, leftovers.report.contains("leftovers of SAG Add-On v." + level));
                assertFalse(leftovers.forbidden);
                assertNull(leftovers.installLocation());
                assertTrue(leftovers.destinationPanelActive());
            }
        }
        // With _uninst/uninstall.jar present, the same levels must now be forbidden, and the
        // report must name the uninstaller.
        File uninstaller = new File(folder.newFolder("sao", "_uninst"), "uninstall.jar");
        assertTrue(uninstaller.createNewFile());
        for (Panel panel : Panel.values()) {
            for (String level : olderLevels) {
                Panel.Run installed = panel.run(registered(level, location.getPath(), "6"));
                assertTrue(panel + " " + level, installed.report.contains("uninstall level " + level + " with its uninstaller " + uninstaller));
                assertTrue(installed.forbidden);
            }
        }
    }

    @Test
    public void levels2_2_0AreOverwrittenFromUpdate3OnOrWhenNotForSagRelease6() throws Exception {
        File location = folder.newFolder("sao");
        assertTrue(new File(folder.newFolder("sao", "_uninst"), "uninstall.jar").createNewFile());
        for (Panel panel : Panel.values()) {
            assertOverwritten(panel.run(registered("2.2.0.3", location.getPath(), "6")), location.getPath());
            assertOverwritten(panel.run(registered("2.2.0.2", location.getPath(), "7")), location.getPath());
        }
    }

    @Test
    public void nothingInstalledGivesANoteAndAllows() throws Exception {
        for (Panel panel : Panel.values()) {
            // Without installed.version, createContext registers nothing.
            Panel.Run run = panel.run(known());
            assertTrue(run.report, run.report.startsWith("No SAG Add-On is currently installed."));
            assertFalse(run.forbidden);
            assertTrue(run.destinationPanelActive());
        }
    }

    @Test
    public void failingServiceEndsReportWithErrorAndStackTraceAndLogsBoth() throws Exception {
        for (Panel panel : Panel.values()) {
            // The tree's root is "anotherRoot". The expected message shows a lookup of the bean id
            // overallProductBean, which this ProductService does not hold, so it throws
            // ServiceException.
            Panel.Run run = panel.run(new ProductService("anotherRoot"), known());
            int error = run.report.indexOf("Error when retrieve System Information.");
            int trace = run.report.indexOf("ServiceException: No product bean with the id overallProductBean");
            // The error line must come before the stack trace.
            assertTrue(run.report, error >= 0 && trace > error);
            assertFalse(run.report.contains("To continue the installation"));
            assertFalse(run.forbidden);
            assertTrue(run.log, run.log.contains("A ServiceException occured with the following stack trace:"));
            assertTrue(run.log, run.log.contains("ServiceException: No product bean with the id overallProductBean"));
        }
    }

    @Test
    public void stepsGoToTheWizardLogWithTheirType() throws Exception {
        for (Panel panel : Panel.values()) {
            // The log is what the panel wrote to standard error during the run.
            String log = panel.run(registered("3.0.0.0", "/opt/sao3", "6")).log;
            assertTrue(log, log.contains("[DNF_INFORMATION] " + (panel == Panel.GUI ? "PanelSystemInfoPanel" : "PanelSystemInfoPanelConsoleImpl")
                    + ": Starting the installation of SAG Add-On v.2.3.0.0."));
            // The log names the product in full, while the reports say SAG Add-On.
            assertTrue(log, log.contains("SWIFTAlliance Gateway Add-On v.3.0.0.0 is already installed in /opt/sao3."));
            assertTrue(log, log.contains("[DNF_ERROR]"));
            // PKG_ROOT was emptied by noPackages, and the test expects the mqm lookup's error
            // output in the log as a DNF_ERROR.
            assertTrue(log, log.contains("Running 'pkginfo -l mqm', error output is:"));
        }
    }
}
