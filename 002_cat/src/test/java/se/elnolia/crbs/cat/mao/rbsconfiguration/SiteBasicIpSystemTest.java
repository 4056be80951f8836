package se.elnolia.crbs.cat.mao.rbsconfiguration;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import se.elnolia.cello.node.Node;

/**
 * startProductionTestConfiguration with a Site Basic file whose IpSec has neither IkePeer nor
 * IpSecTunnel (its own node, as a JVM runs one node): the node is configured all the same.
 */
public class SiteBasicIpSystemTest {

    @Test
    public void anIpSecWithoutPeersOrTunnelsIsConfigured() throws Exception {
        final IntegrationNode integration = new IntegrationNode("SiteBasicIpSystemTest");
        final Node node = integration.node;
        // The IpSec MO exists before the action, so the Site Basic file's IpSec is applied to it.
        assertEquals("created ManagedElement=1,IpSystem=1,IpSec=1", node.execute("create ManagedElement=1,IpSystem=1,IpSec=1"));
        final File folder = integration.folder;
        IntegrationNode.copy("rbsconfiguration/IpSecSiteBasic.xml", new File(folder, "SiteBasic.xml"));
        IntegrationNode.copy("rbsconfiguration/fileserver/smrs/RBS01/SiteEquipment.xml", new File(folder, "SiteEquipment.xml"));
        IntegrationNode.copy("rbsconfiguration/ProductionTestConfiguration.xml", new File(folder, "ProductionTestConfiguration.xml"));
        assertEquals("done", node.execute("action " + IntegrationNode.RBS_CONFIGURATION + " startProductionTestConfiguration "
                + new File(folder, "SiteBasic.xml") + " " + new File(folder, "SiteEquipment.xml") + " "
                + new File(folder, "ProductionTestConfiguration.xml") + " NPC01"));
        // Level 8, as in ProductionTestConfigurationTest, shows the node was configured although
        // its IpSec has no peers or tunnels.
        integration.waitFor("rbsConfigLevel", "rbsConfigLevel=8");
    }
}
