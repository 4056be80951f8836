/*
 * Takes the DnsResolver values of the Site Basic file as text, converts the typed ones in the
 * constructor and keeps absent ones as null. createDnsResolverAttrList then adds only the non-null
 * attributes. The IpAccessHostEt reference is given to it as an MO, which can be found from the
 * LDN that getIpAccessHostEtRefLdn returns.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

/**
 * A data container for the attributes of a DnsResolver MO under IpSystem.
 */
public class DnsResolverData {

    private final transient String defDomainName;
    private final transient String dnsResolverId;
    /**
     * Null when no server address is given, never an empty array, so the attribute is skipped.
     */
    private final transient String[] dnsServerAddresses;
    private final transient Boolean dnsServerAutoConfig;
    private final transient Integer dscp;
    private final transient String ipAccessHostEtRefLdn;
    private final transient Boolean isSubDomainName;
    private final transient String userLabel;

    /**
     * @throws IOException if dscp is no integer, or dnsServerAutoConfig or isSubDomainName no
     *             boolean
     */
    public DnsResolverData(final String inDefDomainName, final String inDnsResolverId, final String inDnsServerAddress1,
            final String inDnsServerAddress2, final String inDnsServerAddress3, final String inDnsServerAddress4,
            final String inDnsServerAutoConfig, final String inDscp, final String inIpAccessHostEtRef,
            final String inIsSubDomainName, final String inUserLabel) throws IOException {
        defDomainName = inDefDomainName;
        dnsResolverId = inDnsResolverId;
        // The addresses given are packed in order, so servers 1 and 3 give a two element array.
        final List servers = new ArrayList();
        final String[] inServers = {inDnsServerAddress1, inDnsServerAddress2, inDnsServerAddress3, inDnsServerAddress4};
        for (int i = 0; i < inServers.length; i++) {
            if (inServers[i] != null) {
                servers.add(inServers[i]);
            }
        }
        dnsServerAddresses = servers.isEmpty() ? null : (String[]) servers.toArray(new String[servers.size()]);
        // Values are converted here rather than when the attribute list is built, so a bad value
        // stops the container from being built at all.
        dnsServerAutoConfig = ParserHelper.convertOptionBoolean("dnsServerAutoConfig", inDnsServerAutoConfig);
        dscp = ParserHelper.convertIntegerAttribute("dscp", inDscp);
        // The LDN is always built, even from a null reference, which StringBuffer appends as the
        // word null.
        ipAccessHostEtRefLdn = new StringBuffer().append("ManagedElement=1,IpSystem=1,IpAccessHostEt=")
                .append(inIpAccessHostEtRef).toString();
        isSubDomainName = ParserHelper.convertOptionBoolean("isSubDomainName", inIsSubDomainName);
        userLabel = inUserLabel;
    }

    /**
     * Builds the attribute list for the DnsResolver MO; attributes that the file leaves out are
     * not set.
     *
     * @param referencedIpAccessHostEt the MO that ipAccessHostEtRef names
     */
    public AttrListImpl createDnsResolverAttrList(final ManagedObject referencedIpAccessHostEt) {
        // A new list on each call, filled in a fixed order. dnsResolverId is not among the
        // attributes set; getDnsResolverId exposes it separately.
        final AttrListImpl attrList = new AttrListImpl();
        AttrListHelpers.addElementCheckNull("defDomainName", defDomainName, attrList);
        AttrListHelpers.addElementCheckNull("dnsServerAddresses", dnsServerAddresses, attrList);
        AttrListHelpers.addElementCheckNull("dnsServerAutoConfig", dnsServerAutoConfig, attrList);
        AttrListHelpers.addElementCheckNull("dscp", dscp, attrList);
        // The MO object, not its LDN, goes into the list; a null MO leaves ipAccessHostEtRef
        // unset.
        AttrListHelpers.addElementCheckNull("ipAccessHostEtRef", referencedIpAccessHostEt, attrList);
        AttrListHelpers.addElementCheckNull("isSubDomainName", isSubDomainName, attrList);
        AttrListHelpers.addElementCheckNull("userLabel", userLabel, attrList);
        return attrList;
    }

    public String getDnsResolverId() {
        return dnsResolverId;
    }

    public String getIpAccessHostEtRefLdn() {
        return ipAccessHostEtRefLdn;
    }
}
