/*
 * Holds the shared working state for the IP-for-OAM-setting change: lists of traffic and
 * referenced MO LDNs, a map from MO type to LDN, a setting-data map and an IpData object.
 * getInstance lazily creates one process-wide instance under a static lock, and the getters hand
 * out the live collections so callers fill them directly. addAccessControlListAndVlanRef reads an
 * MO's reference attributes through the IpOamConfigurationService singleton and appends the
 * referenced LDNs to the traffic list. clearData empties everything so the next run starts from
 * scratch.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.iptransport.AccessControlListMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/* Implementation of the helper class for change ip for oam setting.
 *
 */
public class IpForOamSettingHelperImpl implements IpForOamSettingHelper {

    /**
     * Stores all traffic mos.
     * */
    private List trafficMos = new ArrayList();

    /**
     * Stores all referenced mos.
     * */
    private List referencedMos = new ArrayList();

    /**
     * Stores all ldns with their MO type.
     * */
    private Map ldnsWithMoType = new HashMap();

    /**
     * Stores information for ipForOAM setting.
     * */
    private Map ipForOamSettingData = new HashMap();

    /**
     * Unlike the collections this starts as null until setIpData is called, and clearData sets it
     * back to null.
     */
    private IpData ipData;

    /* Instance of the common logger */
    private static final transient AbstractLogger logger =
        LoggingService.getLogger(IpForOamSettingHelperImpl.class.getName());

    /**
     * Static lock object guarding the lazy creation of the single instance.
     */
    private static final Object INSTANCE_MUTEX = new Object();
    private static IpForOamSettingHelper instance;

    /**
     * Constructor.
     */
    private IpForOamSettingHelperImpl() {

    }

    /**
     * Returns the unique instance of objects.
     *
     * @return instance
     */
    public static IpForOamSettingHelper getInstance() {
        logger.traceEnter(IpForOamSettingHelperImpl.class, "getInstance()");
        // The null check and the creation happen inside the lock, so two concurrent first callers
        // cannot each build their own instance.
        synchronized(INSTANCE_MUTEX) {
            if (instance == null) {
                instance = new IpForOamSettingHelperImpl();
            }
        }
        logger.traceReturn(IpForOamSettingHelperImpl.class, "getInstance()");
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so additions made by one caller are seen by every
     * user of the singleton.
     */
    public List getReferencedMos() {
        return referencedMos;
    }

    public List getTrafficMos() {
        return trafficMos;
    }

    public Map getMoTypeToLdnMap() {
        return ldnsWithMoType;
    }

    public Map getIpForOamSettingData() {
        return ipForOamSettingData;
    }

    /**
     * {@inheritDoc}
     */
    public IpData getIpData() {
        return ipData;
    }

    /**
     * {@inheritDoc}
     */
    public void setIpData(IpData inIpData) {
        this.ipData = inIpData;
    }

    public String getId(String moType) {
        // The type must already have an LDN stored in the type-to-LDN map; the ID is the RDN
        // attribute value of that LDN as extracted by LdnHelper.
        String ldn = (String) getMoTypeToLdnMap().get(moType);
        String id = LdnHelper.getRdnAttributeValue(ldn);
        return id;
    }

    public void addAccessControlListAndVlanRef(final String moLdn) throws MoAccessException {
        logger.traceEnter(IpForOamSettingHelperImpl.class, new StringBuffer("addAccessControlListAndVlanRef(").append(moLdn).append(")")
                .toString());

        final IpOamConfigurationService ipOamService = IpOamConfigurationServiceImpl.getInstance();

        // Add possible accessControlList mo to traffic list.
        final AccessControlListMo accessControlListRef = (AccessControlListMo) ipOamService.getAttribute(moLdn,
                "accessControlListRef");
        // Either reference attribute may be unset, and only non-null references add an LDN; the
        // list is an ArrayList, so calling this twice for the same MO adds the LDNs twice.
        if (accessControlListRef != null) {
            getTrafficMos().add(accessControlListRef.getLocalDistinguishedName());
        }

        // Add possible vlan mo to traffic list.
        final ManagedObject vlanRef = (ManagedObject) ipOamService.getAttribute(moLdn,
                "vlanRef");
        if (vlanRef != null) {
            getTrafficMos().add(vlanRef.getLocalDistinguishedName());
        }

        logger.traceReturn(IpForOamSettingHelperImpl.class, new StringBuffer("addAccessControlListAndVlanRef(").append(moLdn).append(")")
                .toString());

    }

    public void clearData() {
        // Collections are cleared in place rather than replaced, so references obtained earlier
        // from the getters stay valid and see the empty state.
        trafficMos.clear();
        referencedMos.clear();
        ldnsWithMoType.clear();
        ipForOamSettingData.clear();
        ipData = null;
    }
}
