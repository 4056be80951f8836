package se.elnolia.crbs.cat.mao.antennasystemconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;

/**
 * The AntennaSystemConfiguration of CATOAM applies an antenna system file to the antenna MOs
 * and refuses a wrong one with its reason, making nothing of it.
 */
public class AntennaSystemConfigurationTest {

    private static final String CONFIGURE = "action ManagedElement=1,NodeManagementFunction=1,AntennaSystemConfiguration=1 "
            + "configureAntennaSystem ";

    /**
     * The node's folders: in the build's output, and kept, as the node's threads write in them until
     * the JVM ends.
     */
    private static final File FOLDER = new File("target", "AntennaSystemConfigurationTest-" + System.currentTimeMillis()).getAbsoluteFile();

    private static Node node;

    /**
     * Creates the folder with any missing parents and returns it whether or not it already
     * existed.
     */
    private static File newFolder(final String name) {
        final File folder = new File(FOLDER, name);
        folder.mkdirs();
        return folder;
    }

    @BeforeClass
    public static void startCatoam() throws Exception {
        // the node's own files go to a folder of the test, not to the node's disk
        System.setProperty("UNIT_TEST", "true");
        // Set before Node.start, so the node writes to the test's home folder from its first file
        // on.
        System.setProperty("user.home", newFolder("home").getPath());
        node = Node.start("se.elnolia.crbs.cat.omfapplication.CatOmfApplication");
        // The antenna MOs of every test are made under Equipment=1, so it is created once for the
        // class.
        assertEquals("created ManagedElement=1,Equipment=1", node.execute("create ManagedElement=1,Equipment=1"));
    }

    private static String file(final String name) throws Exception {
        // The action takes a file path, so the resource must be a plain file on disk; a resource
        // inside a jar cannot be turned into a File.
        return new File(ClassLoader.getSystemResource("antennasystem/" + name).toURI()).getPath();
    }

    @Test
    public void anAntennaSystemFileMakesItsAntennaMos() throws Exception {
        assertEquals("done", node.execute(CONFIGURE + file("AntennaSystem.xml")));
        assertEquals("ManagedElement=1,Equipment=1,AntennaUnitGroup=1\n"
                + "ManagedElement=1,Equipment=1,AntennaUnitGroup=1,AntennaUnit=1\n"
                + "ManagedElement=1,Equipment=1,AntennaUnitGroup=1,AntennaUnit=1,AntennaSubunit=1\n"
                + "ManagedElement=1,Equipment=1,AntennaUnitGroup=1,AntennaUnit=1,AntennaSubunit=1,AuPort=1\n"
                + "ManagedElement=1,Equipment=1,AntennaUnitGroup=1,AntennaUnit=1,AntennaSubunit=1,AuPort=2",
                node.execute("list ManagedElement=1,Equipment=1,AntennaUnitGroup=1"));
        assertEquals("mechanicalAntennaTilt=20", node.execute("get ManagedElement=1,Equipment=1,AntennaUnitGroup=1,AntennaUnit=1 "
                + "mechanicalAntennaTilt"));
        assertEquals("minTotalTilt=-20\nmaxTotalTilt=100", node.execute(
                "get ManagedElement=1,Equipment=1,AntennaUnitGroup=1,AntennaUnit=1,AntennaSubunit=1 minTotalTilt maxTotalTilt"));
    }

    @Test
    public void aFileWithoutAMandatoryIdIsRefused() throws Exception {
        final String result = node.execute(CONFIGURE + file("BrokenAntennaSystem.xml"));
        assertTrue(result, result.startsWith(AntennaSystemConfigurationFailedException.class.getName()));
        assertTrue(result, result.contains("CommonAntennaSystem.AntennaUnitGroup.AntennaUnit.antennaUnitId is missing."));
        // The tests share one node and run in no fixed order, so each refused file uses its own
        // group id (2, 3), apart from the good file's group 1.
        assertFalse(node.execute("list"), node.execute("list").contains("AntennaUnitGroup=2"));
    }

    @Test
    public void aValueTheMoRefusesUndoesWhatTheFileMadeBefore() throws Exception {
        final String result = node.execute(CONFIGURE + file("TiltOutOfRangeAntennaSystem.xml"));
        // The group is made before its AntennaUnit is refused, so its absence below shows the
        // whole file was undone, not just the failing MO.
        assertTrue(result, result.contains("Could not configure AntennaUnitGroup with id: 3"));
        assertTrue(result, result.contains("Parameter mechanicalAntennaTilt = 1200 is out of range"));
        // the AntennaUnitGroup made before the refused AntennaUnit is rolled back with it
        assertFalse(node.execute("list"), node.execute("list").contains("AntennaUnitGroup=3"));
    }
}
