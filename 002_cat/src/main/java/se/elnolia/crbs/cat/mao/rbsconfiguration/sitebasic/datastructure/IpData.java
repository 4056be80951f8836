package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

/**
 * <p>
 * Container Java class to store values in the SiteBasic XML file.<br>
 * <code>NULL</code> values are allowed <br>
 * which typically means <code>optional</code> parameters.
 * </p>
 */
public class IpData  {

    private final transient String dnsServer1;
    private final transient String dnsServer2;
    private final transient String dnsServer3;
    /**
     * Parsed to Integer in the constructor, so a non-numeric dscp fails when the object is built
     * rather than when the list is created.
     */
    private final transient Integer dscp;
    private final transient IpRoutingTableData ipRoutingTableData;
    private final transient Boolean oaMAlternativeAccess;
    private final transient IpHostLinkData ipHostLinkData;
    /**
     * The array is stored as passed in and returned by the getter without copying.
     */
    private final transient OaMAlternativeAccessSourceData[] oaMAlternativeAccessSourceData;

    /**
    * Creates an instance of this class using the supplied parameters.
     * @param inDnsServer1 Value to store in the dnsServer1 field
     * @param inDnsServer2 Value to store in the dnsServer2 field
     * @param inDnsServer3 Value to store in the dnsServer3 field
     * @param inDscp Value to store in the dscp field
     * @param inIpRoutingTableData Value to store in the ipRoutingTableData field
     * @param inOaMAlternativeAccess Value to store in the oaMAlternativeAccess field
     * @param inIpHostLinkData Value to store in the ipHostLinkData field
     * @param inOaMAlternativeAccessSourceData Value to store in the oaMAlternativeAccessSourceData field
    * @throws IOException whenever a value cannot be converted.
    */
    public IpData(String inDnsServer1, String inDnsServer2, String inDnsServer3,
                  String inDscp,
                  IpRoutingTableData inIpRoutingTableData,
                  String inOaMAlternativeAccess,
                  IpHostLinkData inIpHostLinkData,
                  OaMAlternativeAccessSourceData[] inOaMAlternativeAccessSourceData)
    throws IOException {
        this.dnsServer1 = inDnsServer1;

        this.dnsServer2 = inDnsServer2;

        this.dnsServer3 = inDnsServer3;

        this.dscp = ParserHelper.convertIntegerAttribute("dscp", inDscp);

        this.ipRoutingTableData = inIpRoutingTableData;

        this.oaMAlternativeAccess = ParserHelper.convertOptionBoolean("oaMAlternativeAccess", inOaMAlternativeAccess);

        this.ipHostLinkData = inIpHostLinkData;

        this.oaMAlternativeAccessSourceData = inOaMAlternativeAccessSourceData;
    }

    /**
    * Helper method to create the DNS servers array.
    * @return The Dns Server Array, or null if no server is set
    */
    private String[] createDnsServerArray() {
        // Servers are packed in order 1, 2, 3 with nulls skipped; if only servers 1 and 3 are set,
        // the result is a 2-element array holding them.
        List dnsServersList = new ArrayList();
        if (this.getDnsServer1() != null) {
            dnsServersList.add(this.getDnsServer1());
        }
        if (this.getDnsServer2() != null) {
            dnsServersList.add(this.getDnsServer2());
        }
        if (this.getDnsServer3() != null) {
            dnsServersList.add(this.getDnsServer3());
        }
        // Stays null when no server is set, so dnsServerAddresses is left out of the list instead
        // of being sent as an empty array.
        String[] dnsServersArray = null;
        if (!dnsServersList.isEmpty()) {
            dnsServersArray = new String[dnsServersList.size()];
            dnsServersList.toArray(dnsServersArray);
        }
        return dnsServersArray;
    }

    /**
     * This method will create the IP attribute list required for MO creation
     * @return The attribute list
     */
    public AttrListImpl createIpAttrList() {
        // Only DNS servers and dscp are included; the routing table, host link and alternative
        // access data are not part of this list.
        AttrListImpl attrList = new AttrListImpl();
        String[] dnsServersArray = createDnsServerArray();
        AttrListHelpers.addElementCheckNull("dnsServerAddresses", dnsServersArray, attrList);

        AttrListHelpers.addElementCheckNull("dscp", this.getDscp(), attrList);
        return attrList;
    }

    /**
    * Gets the dnsServer1 value.
    * @return The dnsServer1 value
    */
    public String getDnsServer1() {
        return this.dnsServer1;
    }

    /**
    * Gets the dnsServer2 value.
    * @return The dnsServer2 value
    */
    public String getDnsServer2() {
        return this.dnsServer2;
    }

    /**
    * Gets the dnsServer3 value.
    * @return The dnsServer3 value
    */
    public String getDnsServer3() {
        return this.dnsServer3;
    }

    /**
    * Gets the dscp value.
    * @return The dscp value
    */
    public Integer getDscp() {
        return this.dscp;
    }

    /**
    * Gets the ipRoutingTableData value.
    * @return The ipRoutingTableData value
    */
    public IpRoutingTableData getIpRoutingTableData() {
        return this.ipRoutingTableData;
    }

    /**
    * Gets the oaMAlternativeAccess value.
    * @return The oaMAlternativeAccess value
    */
    public Boolean getOaMAlternativeAccess() {
        return this.oaMAlternativeAccess;
    }

    /**
    * Gets the ipHostLinkData value.
    * @return The ipHostLinkData value
    */
    public IpHostLinkData getIpHostLinkData() {
        return this.ipHostLinkData;
    }

    /**
    * Gets the oaMAlternativeAccessSourceData value.
    * @return The oaMAlternativeAccessSourceData value
    */
    public OaMAlternativeAccessSourceData[] getOaMAlternativeAccessSourceData() {
        return this.oaMAlternativeAccessSourceData;
    }
}
