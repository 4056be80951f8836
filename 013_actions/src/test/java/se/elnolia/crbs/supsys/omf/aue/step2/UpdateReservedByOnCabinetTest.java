/*
 * Replays the support-system request file with two text edits: HwUnit=SCU becomes SUP-1, and SAU-1
 * gets the cabinet as its position. It then sets the cabinet's climateSystem and runs both upgrade
 * steps. Finally it checks step 1's isDualBox value and the cabinet's reservedBy list.
 */
package se.elnolia.crbs.supsys.omf.aue.step2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.aue.step2.LoadModuleJars;

/**
 * On a dual-box node (the README's tree with its SUPs named SUP-1 and SUP-2, the SAU placed in the
 * cabinet, and the cabinet's climate system extended), step 2's UpdateReservedByOnCabinetAction makes
 * the cabinet reserved by both SUPs: each unit is named in its reservedBy once.
 */
public class UpdateReservedByOnCabinetTest {

    @Test
    public void aDualBoxCabinetIsReservedByEachUnitOnce() throws Exception {
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step1", "crbsSsAue1");
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step2", "crbsSsAue2");
        Node node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.omf.aue.step2.sequencer.RbsAueStep2SequencerImpl",
            "se.elnolia.crbs.supsys.omfapplication.OmfApplication"});
        String equipment = "ManagedElement=1,Equipment=1";
        String esf = "ManagedElement=1,EquipmentSupportFunction=1";
        String cabinet = equipment + ",Cabinet=1";
        for (String request : Files.readAllLines(Paths.get("../008_aue/src/test/resources/upgrade/supportSystem.txt"))) {
            if (request.length() > 0 && !request.startsWith("#")) {
                // replace works on the raw request text, so every request naming HwUnit=SCU, its
                // children included, moves to SUP-1. The second replace acts only where a request
                // holds "SAU-1 positionRef=null".
                String out = node.execute(request.replace("HwUnit=SCU", "HwUnit=SUP-1")
                        .replace("SAU-1 positionRef=null", "SAU-1 positionRef=" + cabinet));
                assertTrue(out, out.startsWith("created") || out.startsWith("set"));
            }
        }
        // Its answer is not checked, unlike the replayed requests.
        node.execute("set " + cabinet + " climateSystem=1");

        String out = node.execute("upgrade se.elnolia.crbs.supsys.omf.aue.step1.CrbsSsAue1 " + CrbsSsAue2.class.getName());
        assertTrue(out, out.contains("name=isDualBox, value=true") && out.contains("upgrade step 2 converted by"));
        // The list is compared as one string, so order counts: SAU-1 first, then both SUPs, then
        // the three functions. A unit named twice would break the match.
        assertEquals("reservedBy=[" + equipment + ",HwUnit=SAU-1," + equipment + ",HwUnit=SUP-1," + equipment + ",HwUnit=SUP-2,"
                + esf + ",PowerSupply=1," + esf + ",PowerDistribution=1," + esf + ",BatteryBackup=1]",
                node.execute("get " + cabinet + " reservedBy"));
    }
}
