package se.elnolia.crbs.supsys;

import static org.junit.Assert.assertFalse;

import se.elnolia.cello.node.Node;

/**
 * Starts SOAM as the node platform does and makes the platform MOs that the support system rests
 * on: Equipment, ManagedElementData, the ManagedElement's product name, and the software
 * management MOs that lead to the cabinet parameters load module.
 */
public final class SoamNode {

    public static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";

    public static final String CABINET = "ManagedElement=1,Equipment=1,Cabinet=1";

    private static final String SW = "ManagedElement=1,SwManagement=1";

    private SoamNode() {
    }

    /**
     * Parents are made before children. A LoadModule exists before the UpgradePackage that lists
     * it, and that package before the ConfigurationVersion that points at it.
     */
    public static Node start() throws Exception {
        Node node = Node.start("se.elnolia.crbs.supsys.omfapplication.OmfApplication");
        ok(node, "create ManagedElement=1,Equipment=1");
        ok(node, "create ManagedElement=1,ManagedElementData=1 autoConfigurationAllowed=true");
        ok(node, "set ManagedElement=1 productName=RBS6201");
        ok(node, "create " + SW);
        ok(node, "create " + SW + ",LoadModule=CXC1730015/1 loadModuleFilePath=cabinet/RbsCabinetParametersLm.xml");
        ok(node, "create " + SW + ",UpgradePackage=1 loadModuleList=[" + SW + ",LoadModule=CXC1730015/1]");
        ok(node, "create " + SW + ",ConfigurationVersion=1 currentUpgradePackage=" + SW + ",UpgradePackage=1");
        return node;
    }

    /** Runs a request that must succeed and gives its result. */
    public static String ok(Node node, String request) {
        String result = node.execute(request);
        // A result is a failure whenever it contains "Exception", so no successful result may
        // contain that word.
        assertFalse(request + " -> " + result, result.contains("Exception"));
        return result;
    }
}
