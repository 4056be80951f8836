/*
 * Packs three modification files from the test class path into a load-module jar in the temp
 * folder and points the upgrade engine at that folder through a system property. It then starts a
 * node with the step-1 sequencer and the CAT application and replays the request file to build the
 * MO tree. Finally it runs the collector for RbsCatAue1. The collected FRO tables come back as one
 * text with a row per line. row picks a row by LDN, and each assertion checks one action's outcome
 * through a row's presence or its attribute text.
 */
package se.elnolia.crbs.cat.omf.aue.step1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

import se.elnolia.cello.aueframework.collector.CollectorFramework;
import se.elnolia.cello.node.Node;

/**
 * Upgrade step 1 for CAT, as the README's upgrade: after CATOAM MOs are made by requests, the upgrade framework runs
 * RbsCatAue1's step 1 (as the node's upgrade request does) over the modification files in the LM's jar,
 * the LM's own and the one the user adds for this tree; the FRO tables it leaves show what each of the
 * files' actions did.
 */
public class RbsCatAue1Test {

    private static final String EQUIPMENT = "ManagedElement=1,Equipment=1";

    private static final String PIU = EQUIPMENT + ",Subrack=1,Slot=1,PlugInUnit=1";

    private static final String RRU = EQUIPMENT + ",AuxPlugInUnit=RRU-1";

    private static final String GROUP = EQUIPMENT + ",AntennaUnitGroup=";

    private static final String UNIT = GROUP + "1,AntennaUnit=1";

    /**
     * Returns the first line holding "ldn=" plus the LDN plus ",". The comma keeps
     * AntennaUnitGroup=1 from matching a row of AntennaUnitGroup=12. When nothing matches it
     * returns "", so a missing MO is asserted by comparing with "".
     */
    private static String row(String tables, String ldn) {
        for (String line : tables.split("\n")) {
            if (line.contains("ldn=" + ldn + ",")) {
                return line;
            }
        }
        return "";
    }

    @Test
    public void collectsTheMosChangedAsTheModificationFileSays() throws Exception {
        File jarDir = new File(System.getProperty("java.io.tmpdir"), "rbsCatoamAue1-lm");
        jarDir.mkdirs();
        // Set before Node.start and collect, which find the jar through this property. The folder
        // is fixed rather than fresh, so a jar left by an earlier run under the same name is
        // overwritten.
        System.setProperty("se.elnolia.crbs.omf.aue.JarFileLocationPath", jarDir.getPath());
        // The name follows the <number>_<revision>.jar form, with the '/' of the number written as
        // '_'.
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(jarDir, "CXC1734036_26_R23F.jar")));
        String[] names = {"rbsCatoamAue1/CatAue_A_3_1_to_A_4_0.xml", "rbsCatoamAue1/CatAue_A_3_1_to_A_4_0_site.xml",
            "rbsCatoamAue1/reset.xml"};
        for (int i = 0; i < names.length; i++) {
            jar.putNextEntry(new JarEntry(names[i]));
            // Each entry's bytes are read through a file URI, so the resources must be plain files
            // on the class path. A resource inside a jar makes new File(URI) throw, and a missing
            // one gives null and a NullPointerException.
            jar.write(Files.readAllBytes(new File(ClassLoader.getSystemResource(names[i]).toURI()).toPath()));
        }
        // Closing writes the jar's central directory, and it must happen before the node opens the
        // jar.
        jar.close();

        Node node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.cat.omfapplication.CatOmfApplication"});
        // The path is relative to the working directory, so the test must run from a folder beside
        // 010_step1.
        for (String request : Files.readAllLines(Paths.get("../010_step1/src/test/resources/upgrade/cat.txt"))) {
            // Blank lines and lines starting with '#' are skipped. Any other request must answer
            // with text starting "created" or "set", and that answer becomes the failure message.
            if (request.length() > 0 && !request.startsWith("#")) {
                String out = node.execute(request);
                assertTrue(out, out.startsWith("created") || out.startsWith("set"));
            }
        }

        String tables = CollectorFramework.collect("se.elnolia.crbs.cat.omf.aue.step1.RbsCatAue1");
        String unit = row(tables, UNIT);
        // The unit's row lies in the A_4_0 table, so it was collected into the target version's
        // table.
        assertTrue(tables, unit.startsWith("cat_frodata_AntennaUnit_A_4_0:"));
        // Keys appear in lower case: mechanicaltilt must carry 5 and the old attribute name must
        // be gone.
        assertTrue(unit, unit.contains("mechanicaltilt=5") && !unit.contains("mechanicalantennatilt"));
        assertTrue(tables, row(tables, GROUP + "2").contains("userlabel=antennas"));
        // An empty result means the ExternalTMA left no row at all.
        assertEquals(tables, "", row(tables, GROUP + "1,ExternalTMA=1"));
        // DeleteMoInstanceAction: the one subunit and its AuPort, nothing else
        assertEquals(tables, "", row(tables, UNIT + ",AntennaSubunit=2") + row(tables, UNIT + ",AntennaSubunit=2,AuPort=1"));
        assertTrue(tables, row(tables, UNIT + ",AntennaSubunit=1,AuPort=1").length() > 0);
        // ReParentMoAction, then CorrectInvalidCatMOParentRef: the new parent's LDN and froid
        String tmf = row(tables, GROUP + "1,TmfConfiguration=1");
        assertTrue(tables, tmf.contains("parentref=<moref name=\"parentRef\"><attr name=\"ldn\" type=\"STRING\" value=\"" + GROUP + "1\"/>") && tmf.contains("\"froId\" type=\"S32\" value=\"0\""));
        assertTrue(row(tables, PIU + ",RiPort=A"), row(tables, PIU + ",RiPort=A").contains("\"froId\" type=\"S32\" value=\"7\""));
        String link = row(tables, EQUIPMENT + ",RiLink=2");
        assertTrue(tables, link.contains("value=\"" + PIU + ",RiPort=B\"") && link.contains("value=\"" + RRU + ",RiPort=B\""));
        // The link between the two A ports is checked as a stored value named riLinkData1, both
        // port LDNs joined by '&', rather than as a row.
        assertTrue(tables, tables.contains("name=riLinkData1, value=" + PIU + ",RiPort=A&" + RRU + ",RiPort=A"));
        assertTrue(tables, row(tables, "ManagedElement=1,SectorEquipmentFunction=1").contains("configuredoutputpower=20000"));
    }
}
