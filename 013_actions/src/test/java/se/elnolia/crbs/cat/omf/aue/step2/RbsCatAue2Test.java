package se.elnolia.crbs.cat.omf.aue.step2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.aue.step2.LoadModuleJars;

/**
 * J16 for CAT: on a node holding CATOAM MOs, the upgrade request runs RbsCatAue1 and then RbsCatAue2;
 * the new MO tree, that CATOAM's MAOs recover from the converted data, holds what the step-2 actions
 * made of it, and at FINISH the last conversion step gives each device group its unit's position.
 */
public class RbsCatAue2Test {

    private static final String GROUP = "ManagedElement=1,Equipment=1,AntennaUnitGroup=1";

    private static final String UNIT = "ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1";

    private static final String SLOT = "ManagedElement=1,Equipment=1,RbsSubrack=1,RbsSlot=1";

    private static Node node;

    @BeforeClass
    public static void startNode() throws Exception {
        LoadModuleJars.write("se.elnolia.crbs.cat.omf.aue.resources.Step1", "rbsCatoamAue1");
        LoadModuleJars.write("se.elnolia.crbs.cat.omf.aue.resources.Step2", "rbsCatoamAue2");
        // RbsConfiguration (002_cat) is not on this part's class path: CATOAM starts in its unit-test mode.
        System.setProperty("UNIT_TEST", "TRUE");
        node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.omf.aue.step2.sequencer.RbsAueStep2SequencerImpl",
            "se.elnolia.crbs.cat.omfapplication.CatOmfApplication"});
        String piuType = "ManagedElement=1,SwManagement=1,PiuType=INITIALRBSRD_*";
        String[] requests = {"create ManagedElement=1,Equipment=1", "create ManagedElement=1,SwManagement=1",
            "create " + piuType + " productData={productName=RRUS11}",
            "create " + UNIT + " piuType=" + piuType + " positionRef=ManagedElement=1,Equipment=1",
            "create " + UNIT + ",DeviceGroup=ru", "create ManagedElement=1,Equipment=1,RbsSubrack=1 noOfSlots=1",
            // the unit is moved to a slot; its device group keeps the old position until the upgrade
            "set " + UNIT + " positionRef=" + SLOT, "create " + GROUP + " userLabel=north",
            "create " + GROUP + ",AntennaUnit=1"};
        for (int i = 0; i < requests.length; i++) {
            String out = node.execute(requests[i]);
            assertTrue(out, out.startsWith("created") || out.startsWith("set"));
        }
    }

    @Test
    public void anUpgradeMakesTheConvertedMosThroughTheMaos() {
        String out = node.execute("upgrade se.elnolia.crbs.cat.omf.aue.step1.RbsCatAue1 " + RbsCatAue2.class.getName());
        assertTrue(out, out.endsWith("upgrade step 2 converted by " + RbsCatAue2.class.getName()
                + "\nCAT OAM Last Conversion Step: FINISH confirmed\nCAT OAM Last Conversion Step: CONFIRMED confirmed"));
        // the group's label moved to its antenna unit
        assertEquals("userLabel=north", node.execute("get " + GROUP + ",AntennaUnit=1 userLabel"));
        assertEquals("userLabel=", node.execute("get " + GROUP + " userLabel"));
        assertEquals("positionRef=" + SLOT, node.execute("get " + UNIT + ",DeviceGroup=ru positionRef"));
    }
}
