/*
 * Shared base for converters that turn configuration data into an MO attribute list. A subclass
 * supplies convert(), getLdn() and getMoType(), and builds its list with addElementCheckNull so
 * that null parameters are left out. The class also renders AttrList and Struct contents as
 * readable text for tracing, and it finds attribute values by name. The GigaBitEthernet MO is
 * looked up once through the IP OAM configuration service singleton and cached together with its
 * LDN. correctIpInterfaceMoRef uses that cached LDN to move IpInterface references under that MO.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import java.util.List;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public abstract class MoParameterConverterBase {

    private static final Class THIS_CLASS = MoParameterConverterBase.class;

    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    // Names of DUs
    protected static final String DU_1 = "du-1";
    protected static final String DU_2 = "du-2";

    protected static final String VPN = "vpn";
    protected static final String IPV6 = "ipv6";

    /**
     * Filled lazily by getGigabitEthernetMo together with gigabitEthernetLdn; both stay null until
     * the first successful lookup.
     */
    protected ManagedObject gigabitEthernet;
    protected String gigabitEthernetLdn;

    protected ManagedObject ipSec;
    protected String ipSecLdn;

    /**
     * Each converter instance keeps the service returned by getInstance when it is created, and
     * getUniqueMo queries MOs through it.
     */
    protected IpOamConfigurationService ipOamConfigurationService = IpOamConfigurationServiceImpl.getInstance();

    /**
     * Implementations return the attributes of the MO they describe, while getLdn and getMoType
     * give where that MO sits and what type it is.
     */
    public abstract AttrList convert() throws RbsConfigurationFailedException;

    public abstract String getLdn() throws RbsConfigurationFailedException;

    public abstract String getMoType();

    protected void addElementCheckNull(final String valueString,
            final Object valueObject, final AttrListImpl attrList) {

        // A null value is skipped rather than added, so an absent optional parameter leaves its
        // attribute out of the list entirely.
        if (valueObject != null) {
            attrList.addElement(valueString, valueObject);
        }
    }

    public String attrListToString(final AttrList attr)
            throws NotHandledAttributeTypeException, MoNotFoundException {

        // Output starts with a newline and adds one "Attribute: name=value" line per entry. Struct
        // values are flattened with printStructAsString and other values use toString.
        String str = "\n";
        Object aValue = null;
        Object aName = null;
        for (int i = 0; i < attr.size(); i++) {
            aName = attr.getName(i);
            aValue = attr.getValue(i);
            if (aValue instanceof Struct) {
                aValue = printStructAsString((Struct) aValue);
            } else {
                aValue = aValue.toString();
            }
            str = str + "Attribute: " + aName + '=' + aValue + '\n';
        }
        return str;
    }

    public Object getValue(final String name, final AttrList attr)
            throws NotHandledAttributeTypeException, MoNotFoundException {

        Object value = null;
        // Linear scan that stops at the first entry with a matching name. It returns null both
        // when no entry matches and when the matching value is itself null.
        for (int i = 0; i < attr.size(); i++) {
            if (attr.getName(i).equals(name)) {
                value = attr.getValue(i);
                break;
            }
        }
        return value;
    }

    public String printStructAsString(final Struct entry)
            throws NotHandledAttributeTypeException, MoNotFoundException {

        final StringBuffer logEntry = new StringBuffer(32);
        String[] attributes = entry.getNames();
        String aName = null;
        Object aValue = null;
        // Each field becomes name=value followed by two spaces, so a struct with a=1 and b holding
        // null yields "a=1  b=null  ", trailing spaces included.
        for (int index = 0; index < attributes.length; index++) {
            aName = attributes[index];
            try {
                aValue = entry.getValue(aName);
                if (aValue != null) {
                    aValue = aValue.toString();
                } else {
                    aValue = "null";
                }
            } catch (se.elnolia.cello.moframework.NoSuchFieldException e) {
                aValue = "NoSuchValueInStruct";
            }
            logEntry.append(aName);
            logEntry.append("=");
            logEntry.append(aValue);
            logEntry.append("  ");
        }
        return logEntry.toString();
    }

    protected String correctIpInterfaceMoRef(final String originalLdn)
            throws RbsConfigurationFailedException {
        // Any LDN containing the substring IpInterface is rebuilt under the GigaBitEthernet MO,
        // keeping only the element that LdnHelper.getRdnElement takes from it. Other LDNs pass
        // through unchanged. This branch can trigger the GigaBitEthernet lookup and its exception.
        if (originalLdn.indexOf("IpInterface") > -1) {
            return getGigabitEthernetLdn() + ","
                   + LdnHelper.getRdnElement(originalLdn);
        } else {
            return originalLdn;
        }

    }

    public ManagedObject getGigabitEthernetMo()
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "getGigabitEthernetMo()");
        // The lookup happens only on the first call. If getUniqueMo throws, both fields stay null
        // and the next call tries again.
        if (gigabitEthernet == null) {
            gigabitEthernet = getUniqueMo("GigaBitEthernet");
            gigabitEthernetLdn = gigabitEthernet.getLocalDistinguishedName();
        }
        logger.traceReturn(THIS_CLASS, "getGigabitEthernetMo()");
        return gigabitEthernet;
    }

    public String getGigabitEthernetLdn()
            throws RbsConfigurationFailedException {
        // Called for its side effect of filling gigabitEthernetLdn before that field is read.
        getGigabitEthernetMo();
        return gigabitEthernetLdn;
    }

    private ManagedObject getUniqueMo(final String moType)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "getUniqueMo(" + moType + ")");
        List foundMos = ipOamConfigurationService.getAllMosOfType(moType);
        // Exactly one MO of the type must exist. Zero, or more than one, fails the configuration
        // with an exception that states the count.
        if (foundMos.isEmpty()) {
            throw new RbsConfigurationFailedException("MO not found",
                    "Could not find the " + moType + " MO");
        } else if (foundMos.size() > 1) {
            throw new RbsConfigurationFailedException("Too many MOs found",
                    "Found " + foundMos.size() + " " + moType
                            + " MOs. Only one is allowed.");
        }
        logger.traceReturn(THIS_CLASS, "getUniqueMo(" + moType + ")");
        return (ManagedObject) foundMos.get(0);
    }

}
