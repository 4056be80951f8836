package se.elnolia.crbs.supsys.omf.aue.step1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.aueframework.collector.CollectorFramework;
import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * J15 for the support system: after SOAM MOs are made by requests, the upgrade framework runs
 * CrbsSsAue1's step 1 (as the node's upgrade request does) over the modification file in the LM's
 * jar; the FRO tables it leaves hold the MOs' attributes as the file changes them.
 */
public class CrbsSsAue1Test {

    private static final String STEP1 = "se.elnolia.crbs.supsys.omf.aue.step1.CrbsSsAue1";

    private static final File JAR_DIR = new File(System.getProperty("java.io.tmpdir"), "crbsSsAue1-lm");

    private static Node node;

    @BeforeClass
    public static void startNode() throws Exception {
        JAR_DIR.mkdirs();
        System.setProperty("se.elnolia.crbs.omf.aue.JarFileLocationPath", JAR_DIR.getPath());
        node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.supsys.omfapplication.OmfApplication"});
        String[] requests = {"create ManagedElement=1,Equipment=1",
            "create ManagedElement=1,EquipmentSupportFunction=1,Climate=1 climateControlMode=1",
            "create ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1",
            "create ManagedElement=1,Equipment=1,ExternalNode=1",
            "create ManagedElement=1,Equipment=1,ExternalNode=2 userLabel=kept"};
        for (int i = 0; i < requests.length; i++) {
            String out = node.execute(requests[i]);
            assertTrue(out, out.startsWith("created"));
        }
    }

    /**
     * The LM's jar as the node keeps it, <cxcNumber>_<cxcRevision>.jar: reset.xml and the given
     * modification files (the shipped one when none is given).
     */
    private static void installJar(String... modificationFiles) throws Exception {
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(JAR_DIR, "CXC1729046_26_R24C.jar")));
        jar.putNextEntry(new JarEntry("crbsSsAue1/reset.xml"));
        jar.write(Files.readAllBytes(new File(ClassLoader.getSystemResource("crbsSsAue1/reset.xml").toURI()).toPath()));
        for (int i = 0; i < Math.max(1, modificationFiles.length); i++) {
            jar.putNextEntry(new JarEntry("crbsSsAue1/modification" + i + ".xml"));
            jar.write((modificationFiles.length == 0 ? shipped() : modificationFiles[i]).getBytes("UTF-8"));
        }
        jar.close();
    }

    private static String shipped() throws Exception {
        return new String(Files.readAllBytes(new File(ClassLoader.getSystemResource(
                "crbsSsAue1/SupSysAue_A_2_0_to_A_3_0.xml").toURI()).toPath()), "UTF-8");
    }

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
        installJar();
        String tables = CollectorFramework.collect(STEP1);
        String battery = row(tables, "ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1");
        assertTrue(tables, battery.startsWith("apc_frodata_BatteryBackup_A_3_0:"));
        assertTrue(battery, battery.contains("batterytestinterval=0") && battery.contains("minimumbackuptime=60"));
        String climate = row(tables, "ManagedElement=1,EquipmentSupportFunction=1,Climate=1");
        assertTrue(climate, climate.contains("controlmode=1") && !climate.contains("climatecontrolmode"));
        assertTrue(tables, row(tables, "ManagedElement=1,Equipment=1,ExternalNode=1").contains("userlabel=external"));
        assertTrue(tables, row(tables, "ManagedElement=1,Equipment=1,ExternalNode=2").contains("userlabel=kept"));
    }

    @Test
    public void aModificationFileMistakeEndsStep1WithTheCodesException() throws Exception {
        String[] mistakes = {"value=\"S32\"", "value=\"FLOAT\"", "Incorrect MOM type specified",
            "<Arg name=\"newName\" value=\"controlMode\"/>", "", "new attribute name is not specified",
            "RemoveSuperfluousAlarmPortsAction\"", "RemoveAlarmPortsAction\"", "Cannot construct instance"};
        for (int i = 0; i < mistakes.length; i += 3) {
            installJar(shipped().replace(mistakes[i], mistakes[i + 1]));
            try {
                CollectorFramework.collect(STEP1);
                fail(mistakes[i + 1]);
            } catch (CrbsAueException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(mistakes[i + 2]));
            }
        }
    }

    @Test
    public void aSequenceThatEndsAtTheNodesVersionIsNotRunAgain() throws Exception {
        String done = shipped().replace("fromVersion=\"A.2.0\" toVersion=\"A.3.0\" sequenceNumber=\"1\"",
                "fromVersion=\"A.1.0\" toVersion=\"A.2.0\" sequenceNumber=\"0\"").replace("batteryTestInterval", "done");
        installJar(done, shipped());
        String tables = CollectorFramework.collect(STEP1);
        assertTrue(tables, tables.contains("batterytestinterval=0"));
        assertFalse(tables, tables.contains("done="));
    }
}
