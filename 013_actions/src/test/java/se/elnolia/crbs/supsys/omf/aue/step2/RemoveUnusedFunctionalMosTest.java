/*
 * Writes both support-system LM jars and starts a node with the two step sequencers and the
 * support-system application. It then builds a minimal tree: a software setup whose current
 * upgrade package lists one load module pointing at a cabinet-parameters file, a cabinet, one SCU
 * unit, and two BatteryBackups beside a PowerSupply. After the upgrade it checks step 1's printed
 * mosToRemove value and that only the PowerSupply remains under the support function.
 */
package se.elnolia.crbs.supsys.omf.aue.step2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.aue.step2.LoadModuleJars;

/**
 * On a node with no BFU and no PDU the BatteryBackups serve nothing: step 1 marks them
 * (RemoveUnusedFunctionalMosAction stores their LDNs) and step 2's action of that name removes them, so that the
 * Cabinet's reservedBy names them nowhere.
 */
public class RemoveUnusedFunctionalMosTest {

    @Test
    public void theBatteryBackupsThatStep1MarksAreGoneAfterStep2() throws Exception {
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step1", "crbsSsAue1");
        LoadModuleJars.write("se.elnolia.crbs.supsys.omf.aue.resources.Step2", "crbsSsAue2");
        Node node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.omf.aue.step2.sequencer.RbsAueStep2SequencerImpl",
            "se.elnolia.crbs.supsys.omfapplication.OmfApplication"});
        String sw = "ManagedElement=1,SwManagement=1";
        String esf = "ManagedElement=1,EquipmentSupportFunction=1";
        String cabinet = "ManagedElement=1,Equipment=1,Cabinet=1";
        // LoadModuleJars.file copies the resource into the jar folder and returns its path, so the
        // LoadModule names a file that exists on disk. Order counts here: loadModuleList and
        // currentUpgradePackage refer to MOs created by earlier requests.
        String[] requests = {"create ManagedElement=1,Equipment=1", "create ManagedElement=1,ManagedElementData=1 autoConfigurationAllowed=false",
            "set ManagedElement=1 productName=RBS6201", "create " + sw,
            "create " + sw + ",LoadModule=CXC1730015/1 loadModuleFilePath=" + LoadModuleJars.file("cabinet/RbsCabinetParametersLm.xml"),
            "create " + sw + ",UpgradePackage=1 state=2 loadModuleList=[" + sw + ",LoadModule=CXC1730015/1]"
                    + " administrativeData={productNumber=UP1,productRevision=R1A}",
            "create " + sw + ",ConfigurationVersion=1 currentUpgradePackage=" + sw + ",UpgradePackage=1",
            "create " + cabinet, "create " + sw + ",PiuType=SCU productName=SCU productData={productName=SCU}",
            "create ManagedElement=1,Equipment=1,HwUnit=1 piuType=" + sw + ",PiuType=SCU",
            "create " + esf + ",BatteryBackup=1", "create " + esf + ",BatteryBackup=2", "create " + esf + ",PowerSupply=1"};
        // Every request must answer "created" or "set"; the answer is also the failure message.
        for (int i = 0; i < requests.length; i++) {
            String out = node.execute(requests[i]);
            assertTrue(out, out.startsWith("created") || out.startsWith("set"));
        }

        String out = node.execute("upgrade se.elnolia.crbs.supsys.omf.aue.step1.CrbsSsAue1 " + CrbsSsAue2.class.getName());
        // Step 1 prints the LDNs to remove in one value, separated by a space and ended by a
        // newline. A third LDN after BatteryBackup=2 would therefore fail the match.
        assertTrue(out, out.contains("name=mosToRemove, value=" + esf + ",BatteryBackup=1 " + esf + ",BatteryBackup=2\n")
                && out.contains("upgrade step 2 converted by " + CrbsSsAue2.class.getName()));
        // The list holds the support function itself and its one remaining child.
        assertEquals(esf + "\n" + esf + ",PowerSupply=1", node.execute("list " + esf));
        // the removed BatteryBackups are named nowhere: the Cabinet is reserved by the unit and the PowerSupply alone
        assertEquals("reservedBy=[ManagedElement=1,Equipment=1,HwUnit=1," + esf + ",PowerSupply=1]",
                node.execute("get " + cabinet + " reservedBy"));
        assertEquals("controlDomainRef=[" + cabinet + "]", node.execute("get " + esf + ",PowerSupply=1 controlDomainRef"));
    }
}
