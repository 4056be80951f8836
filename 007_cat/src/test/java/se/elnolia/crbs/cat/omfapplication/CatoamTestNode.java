package se.elnolia.crbs.cat.omfapplication;

import se.elnolia.cello.node.Node;

/**
 * Starts CATOAM under the node stand-in for this part's tests. RbsConfiguration, whose informer
 * CatOmfApplication initialises at start, is 002_cat's and not on this part's classpath, so the
 * code's own unit-test mode (UNIT_TEST) is on: it leaves the informer, the RbsConfiguration state
 * machine, the IMA and PIC proxies and the auto-configuration subscriber out of the start.
 */
final class CatoamTestNode {

    static final String PIU_TYPE = "ManagedElement=1,SwManagement=1,PiuType=INITIALRBSRD_*";

    static final String AUX = "ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1";

    private CatoamTestNode() {
    }

    /** CATOAM started, with the platform MOs that a radio unit needs and one AuxPlugInUnit. */
    static Node start() throws Exception {
        // Set before the node starts, because CatOmfApplication checks it at start to leave out
        // the RbsConfiguration parts.
        System.setProperty("UNIT_TEST", "TRUE");
        Node node = Node.start("se.elnolia.crbs.cat.omfapplication.CatOmfApplication");
        // Equipment and SwManagement come first; the PiuType lives under SwManagement.
        node.execute("create ManagedElement=1,Equipment=1");
        node.execute("create ManagedElement=1,SwManagement=1");
        node.execute("create " + PIU_TYPE + " productData={productNumber=\"KRC 118 11/1\",productRevision=R1A,"
                + "productName=RRUS11,productInfo=x,productionDate=20100101,serialNumber=A1}");
        // Refers to the PiuType and Equipment made above, so both must already exist.
        node.execute("create " + AUX + " piuType=" + PIU_TYPE + " positionRef=ManagedElement=1,Equipment=1");
        return node;
    }
}
