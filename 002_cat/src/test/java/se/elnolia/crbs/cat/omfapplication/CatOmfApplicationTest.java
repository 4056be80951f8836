/*
 * Starts the application once for the class with Node.start, then checks the managed-object tree
 * that start builds, the node address change handler that the RbsConfiguration MO holds, and two
 * services registered with the name server.
 */
package se.elnolia.crbs.cat.omfapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.node.Node;
import se.elnolia.cello.support.sigutil.OseNameServer;
import se.elnolia.crbs.cat.mao.nodeaddresschange.NodeAddressChangeHandler;
import se.elnolia.crbs.cat.mao.pic.data.OmfMaoPicConstants;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

/**
 * CATOAM (007_cat) started as the node does it. Its RbsConfiguration, the node address change
 * informer, is this part's, so the test of CATOAM's start lives here.
 */
public class CatOmfApplicationTest {

    private static Node node;

    @BeforeClass
    public static void startCatoam() throws Exception {
        node = Node.start("se.elnolia.crbs.cat.omfapplication.CatOmfApplication");
    }

    @Test
    public void startMakesTheContextAndSetsItsServicesGoing() throws Exception {
        // The list output is compared whole, so exactly these six MOs, in this order, must exist
        // once start returns.
        assertEquals("ManagedElement=1\nManagedElement=1,NodeManagementFunction=1\n"
                + "ManagedElement=1,NodeManagementFunction=1,EquipmentDiscovery=1\n"
                + "ManagedElement=1,NodeManagementFunction=1,AntennaSystemConfiguration=1\n"
                + "ManagedElement=1,NodeManagementFunction=1,SystemConstants=1\n"
                + "ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1", node.execute("list"));
        // The cast needs the repository to hold a RbsConfigurationMao under this name.
        RbsConfigurationMao informer = (RbsConfigurationMao) MoRepository.instance().lookup(
                "ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1");
        assertTrue(informer.getNodeAddressChange() instanceof NodeAddressChangeHandler);
        // Polls every 100 ms for up to 10 s until both service names resolve, since the services
        // may register after start returns; on timeout the loop just ends and the asserts below
        // fail.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (OseNameServer.lookup("CRBS_OMF_MAO_IMA_SERVICE_NAME") == null
                        || OseNameServer.lookup(OmfMaoPicConstants.CRBS_OMF_MAO_PIC_SERVICE_NAME) == null);) {
            Thread.sleep(100);
        }
        assertTrue(OseNameServer.lookup("CRBS_OMF_MAO_IMA_SERVICE_NAME") != null);
        assertTrue(OseNameServer.lookup(OmfMaoPicConstants.CRBS_OMF_MAO_PIC_SERVICE_NAME) != null);
    }
}
