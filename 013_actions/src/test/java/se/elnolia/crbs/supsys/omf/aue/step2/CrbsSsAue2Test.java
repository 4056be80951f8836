package se.elnolia.crbs.supsys.omf.aue.step2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.aue.step2.LoadModuleJars;

/**
 * Upgrade step 2 for the support system, as the README's upgrade: on a node holding the README's SOAM MOs (an
 * RBS6601 with two SUPs, a PDU, a PSU, an SAU and an EcBus), the upgrade request runs CrbsSsAue1 and
 * then CrbsSsAue2; the new MO tree, that SOAM's MAOs recover from the converted data, holds what the
 * step-2 actions made of it.
 */
public class CrbsSsAue2Test {

    private static final String EQUIPMENT = "ManagedElement=1,Equipment=1";

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";

    private static final String CABINET = EQUIPMENT + ",Cabinet=1";

    private static Node node;

    @BeforeClass
    public static void startNode() throws Exception {
        // The jars go into LoadModuleJars' one folder, and a later write of the same properties
        // file replaces them.
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step1", "crbsSsAue1");
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step2", "crbsSsAue2");
        node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.omf.aue.step2.sequencer.RbsAueStep2SequencerImpl",
            "se.elnolia.crbs.supsys.omfapplication.OmfApplication"});
        // The path is relative to the working directory, so the tests must run from a folder
        // beside 008_aue.
        for (String request : Files.readAllLines(Paths.get("../008_aue/src/test/resources/upgrade/supportSystem.txt"))) {
            if (request.length() > 0 && !request.startsWith("#")) {
                String out = node.execute(request);
                assertTrue(out, out.startsWith("created") || out.startsWith("set"));
            }
        }
    }

    @Test
    public void anUpgradeMakesTheConvertedMosThroughTheMaos() {
        String out = node.execute("upgrade se.elnolia.crbs.supsys.omf.aue.step1.CrbsSsAue1 " + CrbsSsAue2.class.getName());
        // Only checks that step 2 ran; the MO checks below show what it made.
        assertTrue(out, out.contains("upgrade step 2 converted by " + CrbsSsAue2.class.getName()));
        // the SUP's alarm port 17 is superfluous; the PDU gets the EFuses it lacked up to 24
        assertEquals(EQUIPMENT + ",HwUnit=SCU\n" + EQUIPMENT + ",HwUnit=SCU,AlarmPort=3\n" + EQUIPMENT + ",HwUnit=SCU,ControlPort=1\n"
                + EQUIPMENT + ",HwUnit=SCU,EcPort=1", node.execute("list " + EQUIPMENT + ",HwUnit=SCU"));
        String efuses = node.execute("list " + EQUIPMENT + ",HwUnit=PDU-1");
        // EFuse=24 must be the last child listed, so none beyond 24 are made.
        assertTrue(efuses, efuses.contains(",EFuse=1\n") && efuses.contains(",EFuse=17\n") && efuses.endsWith(",EFuse=24"));
        // the units are placed in the cabinet and the functions controlled by it: it is reserved by all six
        assertEquals("positionRef=" + CABINET, node.execute("get " + EQUIPMENT + ",HwUnit=SAU-1 positionRef"));
        assertEquals("controlDomainRef=[" + CABINET + "]", node.execute("get " + ESF + ",PowerSupply=1 controlDomainRef"));
        // Checked exactly, in this order: the three units, then the three functions.
        assertEquals("reservedBy=[" + EQUIPMENT + ",HwUnit=SCU," + EQUIPMENT + ",HwUnit=SUP-2," + EQUIPMENT + ",HwUnit=SAU-1,"
                + ESF + ",PowerSupply=1," + ESF + ",PowerDistribution=1," + ESF + ",BatteryBackup=1]\nclimateRegulationSystem=1",
                node.execute("get " + CABINET + " reservedBy climateRegulationSystem"));
        String profile = node.execute("get " + CABINET + " cabinetParametersProfileStandard");
        // Only the first values of the profile are fixed; the rest are not checked.
        assertTrue(profile, profile.startsWith("cabinetParametersProfileStandard=[2,2,35,45,0,"));
        // Both controlling units reserve the bus through their EcPort=1: the SCU's and SUP-2's.
        assertEquals("reservedBy=[" + EQUIPMENT + ",HwUnit=SCU,EcPort=1," + EQUIPMENT + ",HwUnit=SUP-2,EcPort=1]",
                node.execute("get " + EQUIPMENT + ",EcBus=1 reservedBy"));
    }
}
