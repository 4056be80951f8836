package se.elnolia.crbs.cat.omf.aue.step1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

import se.elnolia.cello.aueframework.collector.CollectorFramework;
import se.elnolia.cello.node.Node;

/**
 * J15 for CAT: after CATOAM MOs are made by requests, the upgrade framework runs RbsCatAue1's step 1
 * (as the node's upgrade request does) over the modification file in the LM's jar; the FRO tables it
 * leaves hold the MOs' attributes as the file changes them.
 */
public class RbsCatAue1Test {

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
        System.setProperty("se.elnolia.crbs.omf.aue.JarFileLocationPath", jarDir.getPath());
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(jarDir, "CXC1734036_26_R23F.jar")));
        String[] names = {"rbsCatoamAue1/CatAue_A_3_1_to_A_4_0.xml", "rbsCatoamAue1/reset.xml"};
        for (int i = 0; i < names.length; i++) {
            jar.putNextEntry(new JarEntry(names[i]));
            jar.write(Files.readAllBytes(new File(ClassLoader.getSystemResource(names[i]).toURI()).toPath()));
        }
        jar.close();

        Node node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.cat.omfapplication.CatOmfApplication"});
        String group = "ManagedElement=1,Equipment=1,AntennaUnitGroup=1";
        String[] requests = {"create ManagedElement=1,Equipment=1", "create " + group,
            "create " + group + ",AntennaUnit=1 mechanicalAntennaTilt=5", "create " + group + ",AntennaNearUnit=1",
            "create " + group + ",AntennaNearUnit=1,RetSubUnit=1", "create " + group + ",ExternalTMA=1"};
        for (int i = 0; i < requests.length; i++) {
            String out = node.execute(requests[i]);
            assertTrue(out, out.startsWith("created"));
        }

        String tables = CollectorFramework.collect("se.elnolia.crbs.cat.omf.aue.step1.RbsCatAue1");
        String unit = row(tables, group + ",AntennaUnit=1");
        assertTrue(tables, unit.startsWith("cat_frodata_AntennaUnit_A_4_0:"));
        assertTrue(unit, unit.contains("mechanicaltilt=5") && !unit.contains("mechanicalantennatilt"));
        assertTrue(tables, row(tables, group).contains("userlabel=antennas"));
        assertTrue(tables, row(tables, group + ",AntennaNearUnit=1,RetSubUnit=1").length() > 0);
        assertEquals(tables, "", row(tables, group + ",ExternalTMA=1"));
    }
}
