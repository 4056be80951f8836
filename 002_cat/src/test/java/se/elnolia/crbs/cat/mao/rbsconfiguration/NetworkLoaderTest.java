package se.elnolia.crbs.cat.mao.rbsconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Scanner;
import java.util.zip.ZipFile;

import org.junit.Test;

import se.elnolia.cello.node.Node;

/**
 * An integration started by startNetworkLoader (its own node: the node runs one integration)
 * fetches its files from the file server named in the GUI data, then pauses before its initial
 * software installation until startAutoIntegration resumes it; cancelRbsIntegration then zips its logs.
 */
public class NetworkLoaderTest {

    private static final String RBS_CONFIGURATION = IntegrationNode.RBS_CONFIGURATION;

    @Test
    public void theIntegrationPausesBeforeItsInitialSoftwareInstallationUntilStartAutoIntegration() throws Exception {
        final IntegrationNode integration = new IntegrationNode("NetworkLoaderTest");
        final Node node = integration.node;

        // no integration waits for it yet
        final String refused = node.execute("action " + RBS_CONFIGURATION + " startAutoIntegration");
        // Before startNetworkLoader no integration is waiting, so startAutoIntegration must be
        // refused.
        assertTrue(refused, refused.indexOf("Node in wrong state") >= 0);

        // the GUI data name the local file server; the Site Installation file comes with the action
        final String sif = IntegrationNode.read("rbsconfiguration/fileserver/autobind");
        // The Site Installation file is passed inline between double quotes: its own double quotes
        // become single and its newlines spaces, so it stays one argument. Everything before its
        // root element is dropped.
        assertEquals("done", node.execute("action " + RBS_CONFIGURATION + " startNetworkLoader"
                + " \"<GuiData><LocalFileServer username='smrs' password='secret' ipAddress='10.0.0.5'/></GuiData>\" \""
                + sif.substring(sif.indexOf("<RbsSiteInstallationFile")).replace('"', '\'').replace('\n', ' ') + "\""));
        integration.waitFor("progressReport", "<AutoIntegrationCanBeStarted value=\"true\"/>");
        String report = integration.get("progressReport");
        assertTrue(report, report.indexOf("Successfully read Summary file") >= 0);
        // While the integration waits, no step 420 may have been reported.
        assertFalse(report, report.indexOf("step=\"420\"") >= 0);

        assertEquals("done", node.execute("action " + RBS_CONFIGURATION + " startAutoIntegration"));
        integration.waitFor("progressReport", "Successfully activated Site Basic configuration");
        report = integration.get("progressReport");
        // After the resume, step 420 is reported as Skipped.
        assertTrue(report, report.indexOf("step=\"420\" status=\"Skipped\"") >= 0);
        assertTrue(report, report.indexOf("Successfully configured Radio Equipment") >= 0);

        // cancelRbsIntegration zips the node's logs, then rolls the integration back
        final File logs = new File("/c/logfiles/autointegration/autointegration_logs_RBS01.zip");
        // Deleted first, so the zip opened below is the one this cancel wrote, not one left by an
        // earlier run.
        logs.delete();
        assertEquals("done", node.execute("action " + RBS_CONFIGURATION + " cancelRbsIntegration"));
        final ZipFile zip = new ZipFile(logs);
        try {
            assertTrue(zip.getEntry("configurationReport.log") != null);
            final String up = new Scanner(zip.getInputStream(zip.getEntry("upgrade_package_mo_info.log")), "UTF-8").useDelimiter("\\A").next();
            assertTrue(up, up.contains("ManagedElement=1,SwManagement=1,UpgradePackage=1") && up.contains("LoadModule=CXC1727246"));
        } finally {
            zip.close();
        }
    }
}
