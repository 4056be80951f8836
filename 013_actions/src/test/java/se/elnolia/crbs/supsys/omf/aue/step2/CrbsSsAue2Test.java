package se.elnolia.crbs.supsys.omf.aue.step2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.aue.step2.LoadModuleJars;

/**
 * J16 for the support system: on a node holding SOAM MOs, the upgrade request runs CrbsSsAue1 and
 * then CrbsSsAue2; the new MO tree, that SOAM's MAOs recover from the converted data, holds what the
 * step-2 actions made of it.
 */
public class CrbsSsAue2Test {

    private static final String EQUIPMENT = "ManagedElement=1,Equipment=1";

    private static final String HW_UNIT = EQUIPMENT + ",HwUnit=1";

    private static Node node;

    @BeforeClass
    public static void startNode() throws Exception {
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step1", "crbsSsAue1");
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step2", "crbsSsAue2");
        node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.omf.aue.step2.sequencer.RbsAueStep2SequencerImpl",
            "se.elnolia.crbs.supsys.omfapplication.OmfApplication"});
        String sw = "ManagedElement=1,SwManagement=1";
        String[] requests = {"create " + EQUIPMENT, "create ManagedElement=1,ManagedElementData=1 autoConfigurationAllowed=false",
            "set ManagedElement=1 productName=RBS6201", "create " + sw,
            "create " + sw + ",LoadModule=CXC1730015/1 loadModuleFilePath="
                    + LoadModuleJars.file("cabinet/RbsCabinetParametersLm.xml"),
            "create " + sw + ",UpgradePackage=1 state=2 loadModuleList=[" + sw + ",LoadModule=CXC1730015/1]"
                    + " administrativeData={productNumber=UP1,productRevision=R1A}",
            "create " + sw + ",ConfigurationVersion=1 currentUpgradePackage=" + sw + ",UpgradePackage=1",
            "create " + sw + ",PiuType=SCU productName=SCU productData={productName=SCU}",
            // the unit is placed in the cabinet it brings; as an old node has it, it is not placed yet
            "create " + HW_UNIT + " piuType=" + sw + ",PiuType=SCU", "set " + HW_UNIT + " positionRef=null",
            "create " + HW_UNIT + ",AlarmPort=3", "create " + HW_UNIT + ",AlarmPort=17"};
        for (int i = 0; i < requests.length; i++) {
            String out = node.execute(requests[i]);
            assertTrue(out, out.startsWith("created") || out.startsWith("set"));
        }
    }

    @Test
    public void anUpgradeMakesTheConvertedMosThroughTheMaos() {
        String out = node.execute("upgrade se.elnolia.crbs.supsys.omf.aue.step1.CrbsSsAue1 " + CrbsSsAue2.class.getName());
        assertTrue(out, out.contains("upgrade step 2 converted by " + CrbsSsAue2.class.getName()));
        // the SCU's alarm port 17 is superfluous; the unit is placed in the cabinet, which it reserves
        assertEquals(HW_UNIT + "\n" + HW_UNIT + ",AlarmPort=3", node.execute("list " + HW_UNIT));
        assertEquals("positionRef=" + EQUIPMENT + ",Cabinet=1", node.execute("get " + HW_UNIT + " positionRef"));
        assertEquals("reservedBy=[" + HW_UNIT + "]", node.execute("get " + EQUIPMENT + ",Cabinet=1 reservedBy"));
    }
}
