/*
 * Checks what both panels report when the add-on or the MQ client is known only from pkginfo
 * entries written under PKG_ROOT, with no level registered in the wizard's registry. Each test
 * writes package entries through Panel.installPackage, runs every Panel value with the default
 * known() properties and asserts on the report text, the forbidden flag or the product root's
 * installLocation.
 */
package com.installshield.dnfssisp5.event.dialog;

import static com.installshield.dnfssisp5.event.dialog.Panel.installPackage;
import static com.installshield.dnfssisp5.event.dialog.Panel.known;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The lookups through Solaris pkginfo: the add-on without a registry entry, and the MQ client (jobs 4 and 5). */
public class PackageLookupTest {

    /**
     * Runs both before and after each test, so package entries written here never reach the next
     * test or SystemInfoPanelsTest.
     */
    @Before
    @After
    public void noPackages() throws Exception {
        Panel.removePackages();
    }

    @Test
    public void packagedAddOnWhoseUninstallerExistsForbids() throws Exception {
        File baseDir = new File(Panel.PKG_ROOT, "opt/sao");
        File uninstaller = new File(baseDir, "_uninst/uninstall.jar");
        // mkdirs returns false when the folder already exists, so this assertion relies on
        // noPackages having deleted PKG_ROOT first.
        assertTrue(uninstaller.getParentFile().mkdirs() && uninstaller.createNewFile());
        // BASEDIR is the full path of baseDir, so the expected report can name the uninstaller as
        // baseDir/_uninst/uninstall.jar.
        installPackage("IBMsagao", "PKG=IBMsagao", "NAME=SAG Add-On", "CATEGORY=application", "VERSION=2.1.0.0", "BASEDIR=" + baseDir);
        for (Panel panel : Panel.values()) {
            Panel.Run run = panel.run(known());
            // The panel name and the report form the failure message, so a failure shows which
            // panel printed what.
            assertTrue(panel + run.report, run.report.contains("SAG Add-On v.2.1.0.0 is already installed in " + baseDir));
            assertTrue(run.report.contains("with its uninstaller " + uninstaller));
            assertTrue(run.forbidden);
        }
    }

    @Test
    public void packagedAddOnVersionWithFewerPartsCountsMissingOnesAsZero() throws Exception {
        // VERSION has only two parts, and the expected text "v.2.2.0.0" shows the missing
        // maintenance and update parts as 0. No uninstaller exists at /opt/sao22, so the report is
        // expected to go on with "The level" and the BASEDIR is expected as installLocation.
        installPackage("IBMsagao", "PKG=IBMsagao", "NAME=SAG Add-On", "CATEGORY=application", "VERSION=2.2", "BASEDIR=/opt/sao22");
        for (Panel panel : Panel.values()) {
            Panel.Run run = panel.run(known());
            assertTrue(panel + run.report, run.report.contains("SAG Add-On v.2.2.0.0 is already installed in /opt/sao22. The level"));
            assertEquals("/opt/sao22", run.installLocation());
        }
    }

    @Test
    public void mqClientUpdatePackageGivesBaseNameUpdateLevelAndItsBaseDir() throws Exception {
        installPackage("mqm", "PKG=mqm", "NAME=WebSphere MQ Client for Sun Solaris", "CATEGORY=application", "VERSION=5.3.0", "BASEDIR=/opt");
        installPackage("mqm-upd07", "PKG=mqm-upd07", "NAME=WebSphere MQ Update 07", "CATEGORY=application", "VERSION=5.3.0", "BASEDIR=/opt/mqm-upd07");
        for (Panel panel : Panel.values()) {
            String report = panel.run(known()).report;
            assertTrue(panel + report, report.contains("Found local WebSphere MQ Client for Sun Solaris, version 5.3.0.07, in /opt/mqm-upd07."));
            // 5.3 is among the accepted versions, so no requirement sentence is expected.
            assertFalse(report.contains("requires"));
        }
    }

    @Test
    public void mqClientOfAnotherVersionOrNoneIsReported() throws Exception {
        // 7.0.1 matches neither 5.3 nor 6.0, so the report is expected to add the requirement
        // sentence.
        installPackage("mqm", "PKG=mqm", "NAME=WebSphere MQ Client for Sun Solaris", "CATEGORY=application", "VERSION=7.0.1", "BASEDIR=/opt");
        for (Panel panel : Panel.values()) {
            String report = panel.run(known()).report;
            assertTrue(panel + report, report.contains("version 7.0.1, in /opt. The SAG Add-On requires "
                    + "WebSphere MQ Client for Sun Solaris, version 5.3(SAG6) or 6.0(SAG6|SAG6.1)."));
        }
        // Clears the packages mid-test so the same runs now find no mqm entry at all.
        Panel.removePackages();
        for (Panel panel : Panel.values()) {
            String report = panel.run(known()).report;
            assertTrue(panel + report, report.contains("No local WebSphere MQ Client for Sun Solaris was found."));
        }
    }
}
