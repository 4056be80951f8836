package se.elnolia.crbs.cat.omf.aue.step2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.aue.step2.LoadModuleJars;

/**
 * Upgrade step 2 for CAT, as the README's upgrade: on a node holding the README's CATOAM MOs, the upgrade request
 * runs RbsCatAue1 and then RbsCatAue2; the new MO tree, that CATOAM's MAOs recover from the converted
 * data, holds what the step-2 actions made of it, and at FINISH the last conversion step gives each
 * device group its unit's position.
 */
public class RbsCatAue2Test {

    private static final String EQUIPMENT = "ManagedElement=1,Equipment=1";

    private static final String PIU = EQUIPMENT + ",Subrack=1,Slot=1,PlugInUnit=1";

    private static final String RRU = EQUIPMENT + ",AuxPlugInUnit=RRU-1";

    private static final String GROUP = EQUIPMENT + ",AntennaUnitGroup=";

    private static final String UNIT = GROUP + "1,AntennaUnit=1";

    private static final String SLOT = EQUIPMENT + ",RbsSubrack=1,RbsSlot=1";

    private static Node node;

    @BeforeClass
    public static void startNode() throws Exception {
        // Both LM jars must exist before the node starts; the first write also names the jar
        // folder in the settings.
        LoadModuleJars.write("se.elnolia.crbs.cat.omf.aue.resources.Step1", "rbsCatoamAue1");
        LoadModuleJars.write("se.elnolia.crbs.cat.omf.aue.resources.Step2", "rbsCatoamAue2");
        // RbsConfiguration (002_cat) is not on this part's class path: CATOAM starts in its unit-test mode.
        System.setProperty("UNIT_TEST", "TRUE");
        node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.omf.aue.step2.sequencer.RbsAueStep2SequencerImpl",
            "se.elnolia.crbs.cat.omfapplication.CatOmfApplication"});
        // These are the same requests as the step 1 test, so both tests start from the same MO
        // tree.
        for (String request : Files.readAllLines(Paths.get("../010_step1/src/test/resources/upgrade/cat.txt"))) {
            if (request.length() > 0 && !request.startsWith("#")) {
                String out = node.execute(request);
                assertTrue(out, out.startsWith("created") || out.startsWith("set"));
            }
        }
    }

    @Test
    public void anUpgradeMakesTheConvertedMosThroughTheMaos() {
        String out = node.execute("upgrade se.elnolia.crbs.cat.omf.aue.step1.RbsCatAue1 " + RbsCatAue2.class.getName());
        // The output must end with FINISH and then CONFIRMED from the last conversion step, so a
        // missing or reordered phase fails.
        assertTrue(out, out.endsWith("upgrade step 2 converted by " + RbsCatAue2.class.getName()
                + "\nCAT OAM Last Conversion Step: FINISH confirmed\nCAT OAM Last Conversion Step: CONFIRMED confirmed"));
        // the RiPort references that step 1 stored became RiLinks (their FROs the rows step 1 made), each
        // port reserved by its link
        assertEquals("RiLinkId=1\nreservedBy=[]\nriPortRef1=" + PIU + ",RiPort=A\nriPortRef2=" + RRU + ",RiPort=A",
                node.execute("get " + EQUIPMENT + ",RiLink=1"));
        // Port B at both ends is reserved by RiLink=2 alone.
        assertEquals("reservedBy=[" + EQUIPMENT + ",RiLink=2]", node.execute("get " + RRU + ",RiPort=B reservedBy"));
        assertEquals("reservedBy=[" + EQUIPMENT + ",RiLink=2]", node.execute("get " + PIU + ",RiPort=B reservedBy"));
        // the group and its unit keep their own labels
        assertEquals("userLabel=north", node.execute("get " + GROUP + "1 userLabel"));
        assertEquals("userLabel=A1", node.execute("get " + UNIT + " userLabel"));
        // At FINISH the last conversion step sets the device group's position to the RbsSlot.
        assertEquals("positionRef=" + SLOT, node.execute("get " + RRU + ",DeviceGroup=ru positionRef"));
        // the sector's FRO holds what step 1 converted
        assertEquals("configuredOutputPower=20000", node.execute("get ManagedElement=1,SectorEquipmentFunction=1 configuredOutputPower"));
    }
}
