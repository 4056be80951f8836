package se.elnolia.crbs.cat.mao.rbsconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import se.elnolia.cello.node.Node;

/**
 * startProductionTestConfiguration on a node fresh from the factory (its own node: an
 * integration started on the node of RbsIntegrationTest would run beside it). The production test
 * configuration file is checked against its schema and parsed; a wrong one is refused with its
 * reason, a right one has the node configured from the Site Basic and Site Equipment files given.
 */
public class ProductionTestConfigurationTest {

    private static final String RBS_CONFIGURATION = IntegrationNode.RBS_CONFIGURATION;

    private IntegrationNode integration;

    private Node node;

    @Test
    public void aWrongFileIsRefusedWithItsReasonAndARightOneConfiguresTheNode() throws Exception {
        integration = new IntegrationNode("ProductionTestConfigurationTest");
        node = integration.node;

        // a cell without a transport network; the node then removes the files it was given
        assertEquals("done", startProductionTestConfiguration("BrokenProductionTestConfiguration.xml"));
        integration.waitFor("configFaultReason", "Invalid NPC Configuration file: TransportNetwork");
        // The node removes the given files after refusing them; waiting until SiteEquipment.xml is
        // gone keeps that removal from deleting the fresh copies made for the next call.
        for (long end = System.currentTimeMillis() + 60000; new File(integration.folder, "SiteEquipment.xml").exists();) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(100);
        }

        assertEquals("done", startProductionTestConfiguration("ProductionTestConfiguration.xml"));
        // Waits up to 60 s for level 8, the level at which the node counts as configured here.
        integration.waitFor("rbsConfigLevel", "rbsConfigLevel=8");
        assertEquals("logicalName=NPC01", node.execute("get ManagedElement=1 logicalName"));
        final String mos = node.execute("list");
        assertTrue(mos, mos.contains("ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1\n"));
        assertTrue(mos, mos.contains("ManagedElement=1,SectorEquipmentFunction=1"));
        assertEquals("serverAddress=10.0.0.123",
                node.execute("get ManagedElement=1,SystemFunctions=1,TimeSetting=1,NtpServer=1 serverAddress"));

        // the platform keeps the CV made last: stored beside the node's own, startable, first to roll back to
        final String cv = "get ManagedElement=1,SwManagement=1,ConfigurationVersion=1 ";
        // The rollback list is polled, as it can still change after level 8 is reached; it must
        // then hold exactly this one CV.
        integration.waitFor("the CV in the rollback list", new IntegrationNode.Condition() {
            public boolean holds() {
                return node.execute(cv + "rollbackList").equals("rollbackList=[ProductionTestConfigurationComplete]");
            }
        });
        assertEquals("storedConfigurationVersions=[{name=Basic_CV,comment=Basic_CV},{name=ProductionTestConfigurationComplete,"
                + "comment=ProductionTestConfigurationComplete}]\nstartableConfigurationVersion=ProductionTestConfigurationComplete",
                node.execute(cv + "storedConfigurationVersions startableConfigurationVersion"));
    }

    private String startProductionTestConfiguration(final String file) throws Exception {
        final File folder = integration.folder;
        // All three files are copied afresh on every call, as a refused call has the node remove
        // them.
        IntegrationNode.copy("rbsconfiguration/fileserver/smrs/RBS01/SiteBasic.xml", new File(folder, "SiteBasic.xml"));
        IntegrationNode.copy("rbsconfiguration/fileserver/smrs/RBS01/SiteEquipment.xml", new File(folder, "SiteEquipment.xml"));
        IntegrationNode.copy("rbsconfiguration/" + file, new File(folder, file));
        // The arguments are separated by spaces, so the folder's path must hold none.
        return node.execute("action " + RBS_CONFIGURATION + " startProductionTestConfiguration " + new File(folder, "SiteBasic.xml")
                + " " + new File(folder, "SiteEquipment.xml") + " " + new File(folder, file) + " NPC01");
    }
}
