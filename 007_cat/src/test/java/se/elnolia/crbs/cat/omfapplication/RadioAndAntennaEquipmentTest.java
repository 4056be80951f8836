/*
 * Sends text requests to one CATOAM node that every test in the class shares, started once in
 * @BeforeClass, and checks the replies. A created or set reply echoes the MO, get answers with
 * name=value lines, actions answer done, and a refused request answers with its exception class
 * name. Because the node is shared, the tests that need DeviceGroups use differently named ones
 * (ports, links), so their RiPorts do not clash.
 */
package se.elnolia.crbs.cat.omfapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;

/** Radio and antenna equipment through their MAOs, and the rules they rest on. */
public class RadioAndAntennaEquipmentTest {

    private static final String SC = "ManagedElement=1,NodeManagementFunction=1,SystemConstants=1";

    /**
     * The first test creates this group, and its AntennaUnit and AntennaNearUnit children go under
     * it.
     */
    private static final String AUG = "ManagedElement=1,Equipment=1,AntennaUnitGroup=1";

    private static Node node;

    @BeforeClass
    public static void startCatoam() throws Exception {
        node = CatoamTestNode.start();
    }

    /** Equipment made, read and changed; a wrong value refused and the change rolled back. */
    @Test
    public void equipmentIsMadeReadAndChanged() {
        String aux = CatoamTestNode.AUX;
        // Two attributes are set in one request, and the get below lists them one per line in the
        // order asked.
        assertEquals("set " + aux, node.execute("set " + aux + " userLabel=radio1 administrativeState=0"));
        assertEquals("userLabel=radio1\nadministrativeState=0", node.execute("get " + aux + " userLabel administrativeState"));
        // Only the prefix is compared, because the exception's message follows the class name in
        // the reply.
        assertTrue(node.execute("set " + aux + " administrativeState=7").startsWith(
                "se.elnolia.cello.moframework.ValueOutOfRangeException"));

        // Created first so that the children below have a parent.
        node.execute("create " + AUG);
        assertEquals("created " + AUG + ",AntennaUnit=1", node.execute("create " + AUG + ",AntennaUnit=1 mechanicalAntennaTilt=10"));
        node.execute("create " + AUG + ",AntennaUnit=1,AntennaSubunit=1 userLabel=sub1");
        assertEquals("userLabel=sub1", node.execute("get " + AUG + ",AntennaUnit=1,AntennaSubunit=1 userLabel"));
        node.execute("set " + AUG + ",AntennaUnit=1 mechanicalAntennaTilt=-20");
        assertTrue(node.execute("set " + AUG + ",AntennaUnit=1 mechanicalAntennaTilt=5000").startsWith(
                "se.elnolia.cello.moframework.ValueOutOfRangeException"));
        // The 5000 above was refused, and the tilt still reads -20, so the failed set left the
        // earlier value in place.
        assertEquals("mechanicalAntennaTilt=-20", node.execute("get " + AUG + ",AntennaUnit=1 mechanicalAntennaTilt"));

        String ret = AUG + ",AntennaNearUnit=1,RetSubUnit=1";
        node.execute("create " + AUG + ",AntennaNearUnit=1");
        node.execute("create " + ret + " electricalAntennaTilt=30");
        node.execute("set " + ret + " electricalAntennaTilt=45 userLabel=ret1");
        assertEquals("electricalAntennaTilt=45\nuserLabel=ret1", node.execute("get " + ret + " electricalAntennaTilt userLabel"));
        assertEquals("done", node.execute("action " + ret + " forceCalibration"));
        assertEquals("done", node.execute("action " + AUG + ",AntennaNearUnit=1 writeUserData 0 5 hello"));
        // The previous action wrote hello. Reading with 1 3 returns ell, the three characters of
        // hello that start at index 1.
        assertEquals("result: ell", node.execute("action " + AUG + ",AntennaNearUnit=1 readUserData 1 3"));
    }

    /** writeSystConst and resetSystConst change the system constants the FRO keeps. */
    @Test
    public void systemConstantsAreWrittenAndReset() {
        assertEquals("done", node.execute("action " + SC + " writeSystConst abc 12"));
        assertEquals("systConstants=abc:12", node.execute("get " + SC + " systConstants"));
        // writeSystConst abc 12 was kept as abc:12. Resetting abc removes it and leaves
        // systConstants empty.
        assertEquals("done", node.execute("action " + SC + " resetSystConst abc"));
        assertEquals("systConstants=", node.execute("get " + SC + " systConstants"));
    }

    /** The system constant rules: no ':' or ',', at most 31 characters, only a kept one reset. */
    @Test
    public void systemConstantRulesRefuseWrongArguments() {
        // In the kept name:value form ':' is the separator, and a name that holds one is refused.
        assertTrue(node.execute("action " + SC + " writeSystConst a:b 1").startsWith(
                "se.elnolia.cello.moframework.IllegalArgumentTypeException"));
        // The name alone has 26 characters, within 31, so only name and value together go over the
        // limit (32 characters, or 33 with the ':').
        assertTrue(node.execute("action " + SC + " writeSystConst abcdefghijklmnopqrstuvwxyz 123456").startsWith(
                "se.elnolia.crbs.omf.mao.commonmo.LengthOutOfRangeException"));
        // nope was never written, so the reset is refused.
        assertTrue(node.execute("action " + SC + " resetSystConst nope").startsWith(
                "se.elnolia.crbs.cat.mao.systemconstants.SystConstantNotFoundException"));
    }

    /** A port takes only the identities its MAO allows. */
    @Test
    public void portsTakeOnlyTheirAllowedIdentities() {
        String group = CatoamTestNode.AUX + ",DeviceGroup=ports";
        node.execute("create " + group);
        // Z is not an identity the RiPort MAO allows, and the whole reply, message included, is
        // compared.
        assertEquals("se.elnolia.cello.moframework.MoCanNotBeCreatedException: Incorrect ID for MO RiPort: Z",
                node.execute("create " + group + ",RiPort=Z"));
        assertEquals("created " + group + ",RiPort=A", node.execute("create " + group + ",RiPort=A"));
    }

    /** An RiLink reserves its RiPorts: another RiLink may not use one of them. */
    @Test
    public void riPortServesOneRiLink() {
        String group = CatoamTestNode.AUX + ",DeviceGroup=links";
        node.execute("create " + group);
        node.execute("create " + group + ",RiPort=A");
        node.execute("create " + group + ",RiPort=B");
        // Both RiLinks get the same two RiPorts. The first reserves them, so the second is refused
        // with ResourceUnavailableException.
        String ports = " riPortRef1=" + group + ",RiPort=A riPortRef2=" + group + ",RiPort=B";
        assertEquals("created ManagedElement=1,Equipment=1,RiLink=1", node.execute("create ManagedElement=1,Equipment=1,RiLink=1" + ports));
        assertTrue(node.execute("create ManagedElement=1,Equipment=1,RiLink=2" + ports).startsWith(
                "se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException"));
    }

    /**
     * An RiPort is made under the platform's PlugInUnit, whose FRO id its FRO request carries, and an
     * RiLink joins it to an RiPort of an AuxPlugInUnit.
     */
    @Test
    public void riLinkJoinsAnRiPortOfThePlatformsPlugInUnit() {
        // The PlugInUnit's Subrack and Slot parents are created first, in parent-to-child order.
        String piu = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1";
        node.execute("create ManagedElement=1,Equipment=1,Subrack=1");
        node.execute("create ManagedElement=1,Equipment=1,Subrack=1,Slot=1");
        node.execute("create " + piu);
        assertEquals("created " + piu + ",RiPort=A", node.execute("create " + piu + ",RiPort=A"));
        // RiPort=B goes straight under the AuxPlugInUnit, with no DeviceGroup, so it is apart from
        // the RiPorts the other tests made under their groups.
        node.execute("create " + CatoamTestNode.AUX + ",RiPort=B");
        String link = "ManagedElement=1,Equipment=1,RiLink=du";
        assertEquals("created " + link, node.execute("create " + link + " riPortRef1=" + piu + ",RiPort=A riPortRef2="
                + CatoamTestNode.AUX + ",RiPort=B"));
        // Each reserved RiPort names the RiLink that holds it in reservedBy, shown as a bracketed
        // list.
        assertEquals("reservedBy=[" + link + "]", node.execute("get " + piu + ",RiPort=A reservedBy"));
        assertEquals("reservedBy=[" + link + "]", node.execute("get " + CatoamTestNode.AUX + ",RiPort=B reservedBy"));
    }
}
