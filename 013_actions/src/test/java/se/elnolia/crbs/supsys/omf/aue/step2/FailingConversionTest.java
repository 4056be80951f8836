/*
 * Edits the step-2 modification files in memory so that their first sequence starts with a
 * CloneMoAttributeAction reading ExternalNode=9. It then writes both LM jars, starts a node with a
 * small tree and runs the upgrade. The test expects an answer that begins with CrbsAueException
 * and an ExternalNode=1 label left unchanged.
 */
package se.elnolia.crbs.supsys.omf.aue.step2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.aue.step2.LoadModuleJars;

/**
 * A conversion action that fails ends the upgrade with its exception: the MO tree is not made anew
 * and the MOs stay as they were.
 */
public class FailingConversionTest {

    @Test
    public void aFailingConversionActionStopsTheUpgrade() throws Exception {
        // the step-2 file asks first for an attribute of an MO that the node does not have
        Map files = LoadModuleJars.xmlFiles("crbsSsAue2");
        for (Iterator i = files.entrySet().iterator(); i.hasNext();) {
            Map.Entry file = (Map.Entry) i.next();
            // replaceFirst edits only the first opening of sequence 1 in each file, and a file
            // without one stays as it was. setValue writes the edit back into the map that write
            // later packs.
            file.setValue(((String) file.getValue()).replaceFirst("sequenceNumber=\"1\">",
                    "sequenceNumber=\"1\"><Mo name=\"ExternalNode\"><MoAction name=\"CloneMoAttributeAction\" layer=\"MAO\">"
                    + "<Arg name=\"fromMo\" value=\"ManagedElement=1,Equipment=1,ExternalNode=9\"/>"
                    + "<Arg name=\"fromAttr\" value=\"userLabel\"/><Arg name=\"toAttr\" value=\"userLabel\"/>"
                    + "<Arg name=\"isAvcNotifier\" value=\"copy\"/></MoAction></Mo>"));
        }
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step1", "crbsSsAue1");
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step2", files);
        Node node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.omf.aue.step2.sequencer.RbsAueStep2SequencerImpl",
            "se.elnolia.crbs.supsys.omfapplication.OmfApplication"});
        // These answers are not checked. ExternalNode=1 exists, but ExternalNode=9, which the
        // inserted action reads, does not.
        node.execute("create ManagedElement=1,Equipment=1");
        node.execute("set ManagedElement=1 productName=RBS6201");
        node.execute("create ManagedElement=1,Equipment=1,ExternalNode=1 userLabel=door");

        String out = node.execute("upgrade se.elnolia.crbs.supsys.omf.aue.step1.CrbsSsAue1 " + CrbsSsAue2.class.getName());
        assertTrue(out, out.startsWith("se.elnolia.crbs.omf.aue.common.CrbsAueException: ")
                && out.contains("Attribute userLabel do not exist!"));
        // The label set before the upgrade survives the failed conversion.
        assertEquals("userLabel=door", node.execute("get ManagedElement=1,Equipment=1,ExternalNode=1 userLabel"));
    }
}
