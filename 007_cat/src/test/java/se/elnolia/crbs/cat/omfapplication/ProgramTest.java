/*
 * Starts CATOAM through the test node, adds a DeviceGroup under the AuxPlugInUnit and a LoadModule
 * MO, then creates an XpProgram that refers to the load module and drives it through its start and
 * stop actions. Setup runs once in @BeforeClass, and the class's test uses the node it leaves.
 */
package se.elnolia.crbs.cat.omfapplication;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;

/** A program made from its load module's product data, started and stopped. */
public class ProgramTest {

    private static final String LM = "ManagedElement=1,SwManagement=1,LoadModule=CXP102051_R1A";

    private static Node node;

    @BeforeClass
    public static void startCatoam() throws Exception {
        node = CatoamTestNode.start();
        // The XpProgram in the test is created under this DeviceGroup, so the group has to exist
        // first.
        node.execute("create " + CatoamTestNode.AUX + ",DeviceGroup=ru");
        node.execute("create " + LM + " productData={productNumber=CXP102051,productRevision=R1A,productName=RUSW,"
                + "productInfo=ru,productionDate=20100101,serialNumber=\"\"} productNumber=CXP102051 productRevision=R1A"
                + " realLoadModuleFilePath=/c/loadmodules/CXP102051_R1A userLabel=lm");
    }

    @Test
    public void programIsMadeStartedAndStopped() {
        String program = CatoamTestNode.AUX + ",DeviceGroup=ru,XpProgram=1";
        assertEquals("created " + program, node.execute("create " + program + " loadModule=" + LM + " startState=1"));
        assertEquals("loadModule=" + LM + "\nstartState=1", node.execute("get " + program + " loadModule startState"));
        assertEquals("done", node.execute("action " + program + " startImmediate"));
        assertEquals("done", node.execute("action " + program + " stopImmediate"));
    }
}
