package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.AccessControlListParameterConverter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.IkePeerParameterConverter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.IpAccessHostEtParameterConverter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.IpHostLinkParameterConverter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.IpInterfaceParameterConverter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.IpParameterConverter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.IpSecParameterConverter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.IpSecTunnelParameterConverter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.VpnInterfaceParameterConverter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AccessControlListData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IkePeerData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpAccessHostEtData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpHostLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecTunnelData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SiteBasicData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.VpnInterfaceData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 *<p>
 *This class is to obtain the actual configuration data from the Site data XML.
 *</p>
 */
public class IpSecConfigurationData {
    
    /** Cached Class object of this class */
    static Class cachedClass;
    
    /**
     * The static initializers run in source order, so THIS_CLASS must stay above the logger, which
     * reads its name. cachedClass is only read here while the class is being initialized. If the
     * name cannot be resolved, class initialization fails with a NoClassDefFoundError.
     */
    private static final Class THIS_CLASS = cachedClass == null ? (cachedClass= loadClass(
            "se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpSecConfigurationData")): cachedClass;
    /** Instance of Logger */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     *Reference to SiteBasicData type
     */
    private SiteBasicData siteBasicData;
    
    /**
     *Reference to an IPInterfaceData Array
     */
    private IpInterfaceData[] ipInterfaceData;
    
    /**
     * Reference to an IpAccessHostEt Array
     */
    private IpAccessHostEtData[] ipAccessHostEtData;
    
    /**
     * Reference to an IpHostLinkData Object
     */
    private IpHostLinkData ipHostLinkData;
    
    /**
     *Reference to a VpnInterfaceData Array
     */
    private VpnInterfaceData[] vpnInterfaceData;
    
    /**
     *Reference to a IkePeerData Array
     */
    private IkePeerData[] ikePeerData;
    
    /**
     *Reference to IpSecTunnelData Array
     */
    private IpSecTunnelData[] ipSecTunnelData;

    /**
     *Reference to AccessControlListData Array
     */
    private AccessControlListData[] accessControlListData;
    
    /**
     * Reference to IpData bean
     */
    private IpData ipData;
    
    /**
     * Instance of IpForOamSettingHelper
     */
    private final IpForOamSettingHelper ipOamHelper;    
    
    /**
     * Error slogan
     */
    private final String slogan = "Parsing of XML file failed.";
    
    public IpSecConfigurationData() {
        // The helper comes from a shared getInstance call rather than being created per object.
        // All the put methods below write into its maps, so entries from earlier calls stay there,
        // and a later entry with the same LDN or MO type replaces the earlier value.
        ipOamHelper = IpForOamSettingHelperImpl.getInstance();
    }

    /**
     * <p>
     * This method puts the IP for OAM configuration data into the data helper objects
     * </p>
     * 
     * @param theSiteBasicData Data coming from the Site Basic XML as wrapper SiteBasicData bean
     * 
     * @throws RbsConfigurationFailedException Exceptions with RbsConfigurationFailedException type
     */
    public void putConfigurationData(final SiteBasicData theSiteBasicData)
                                            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "putConfigurationData()");
        // Every put method reads this field rather than a parameter. A null argument makes each
        // step below skip without writing anything and without throwing.
        siteBasicData = theSiteBasicData;

        /* Put the data in the series of interface configuration. */
        putIntoHelperIpInterfacedata();
        // Each step writes its own MO into the helper's shared maps. A step that throws stops the
        // sequence, and the steps that ran before it have already written their entries, which
        // stay in the helper. Steps whose data is absent are skipped and the sequence goes on.
        // Reordering the steps changes which entries exist when a later step fails.
        putIntoHelperIpdata();
        putIntoHelperIpSecData();
        putIntoHelperIpHostLinkdata();
        putIntoHelperIpAccessHostEtData();
        putIntoHelperVpnInterfaceData();
        putIntoHelperIpSecTunnelData();
        putIntoHelperIkePeerData();
        putIntoAccessControlListData();

        logger.traceReturn(THIS_CLASS, "putConfigurationData()");
    }
    
    /**
     * This method is for putting IpInterface configuration data into helper classes
     * @throws RbsConfigurationFailedException exception with message
     */
    private void putIntoHelperIpInterfacedata()
            throws RbsConfigurationFailedException {
        /* trace logger for entry */
        logger.traceEnter(THIS_CLASS, "putIntoHelperIpInterfacedata()");
        /*
         * Check for null/ empty for siteBasicData and getIpInterfaceData()
         */
        if (siteBasicData != null
                                && siteBasicData.getIpInterfaceData() != null
                                && siteBasicData.getIpInterfaceData().length != 0) {
            // Null and empty arrays both take the skip branch, so only a non-empty array reaches
            // this point. More than one element is rejected before anything is written to the
            // helper, so exactly one element is ever converted.
            ipInterfaceData = siteBasicData.getIpInterfaceData();
            if (ipInterfaceData.length > 1) {
                throw new RbsConfigurationFailedException(
                                                          slogan,
                                                          "There is more than one instance of the "
                                                                                  + "IpInterface MO in the XML-file.");
            }

            // Index 0 always exists here, because the checks above leave an array of exactly one
            // element.
            final IpInterfaceParameterConverter ipInterfaceParameterConverter = new IpInterfaceParameterConverter(
                                                                                                                  ipInterfaceData[0]);
            // The converter yields both the attribute list and its LDN. The LDN is the key in the
            // settings map and the value in the MO-type map, so the two maps stay linked through
            // it.
            final AttrList attrList = ipInterfaceParameterConverter.convert();
            final String ldn = ipInterfaceParameterConverter.getLdn();
            /* put the AttrList as value and LDN of that as key*/
            ipOamHelper.getIpForOamSettingData().put(ldn, attrList);
            /* put the MOType as key and LDN of that as value*/
            ipOamHelper.getMoTypeToLdnMap().put(
                                                ipInterfaceParameterConverter.getMoType(),
                                                ldn);

        } else {
            // The trace return is logged on the skip path as well, so every traceEnter has a
            // matching traceReturn. The same pattern repeats in each method below.
            logger.traceReturn(THIS_CLASS, "putIntoHelperIpInterfacedata()");
            return;
        }

        logger.traceReturn(THIS_CLASS, "putIntoHelperIpInterfacedata()");
    }

    /**
     * This method is for putting Ip configuration data into helper classes
     * @throws RbsConfigurationFailedException with exception message
     */
    private void putIntoHelperIpdata() throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "putIntoHelperIpdata()");
        // IpData is a single object rather than an array, so it has no instance-count check. Apart
        // from the two maps, the same bean is also handed to the helper through setIpData.
        if (siteBasicData != null && siteBasicData.getIpData() != null) {
            // The field keeps the bean after the call, while the helper holds the same reference
            // through setIpData.
            ipData = siteBasicData.getIpData();
            final IpParameterConverter ipParameterConverter = new IpParameterConverter(
                                                                                        ipData);
            final AttrList attrList = ipParameterConverter.convert();
            final String ldn = ipParameterConverter.getLdn();
            /* put the AttrList as value and LDN of that as key*/
            ipOamHelper.getIpForOamSettingData().put(ldn, attrList);
            /* put the MOType as key and LDN of that as value*/
            ipOamHelper.getMoTypeToLdnMap().put(ipParameterConverter.getMoType(),
                                                ldn);

            /* store the IpData in the helper */
            ipOamHelper.setIpData(ipData);
        } else {
            logger.traceReturn(THIS_CLASS, "putIntoHelperIpdata()");
            return;
        }
        logger.traceReturn(THIS_CLASS, "putIntoHelperIpdata()");
    }

    /**
     * This method is for putting IPSec configuration data into helper classes
     * @throws RbsConfigurationFailedException with exception message
     */

    private void putIntoHelperIpSecData() throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "putIntoHelperIpSecData()");
        // IpSec is a single object reached through IpSystemData, and each link in that chain is
        // null-checked. If any link is missing, nothing is written for this MO.
        if (siteBasicData != null && siteBasicData.getIpSystemData() != null
                && siteBasicData.getIpSystemData().getIpsecData() != null) {
            final IpSecData ipSecData = siteBasicData.getIpSystemData()
                                                     .getIpsecData();
            final IpSecParameterConverter ipSecParameterConverter = new IpSecParameterConverter(
                                                                                                ipSecData);
            final AttrList attrList = ipSecParameterConverter.convert();
            final String ldn = ipSecParameterConverter.getLdn();
            /* put the AttrList as value and LDN of that as key*/
            ipOamHelper.getIpForOamSettingData().put(ldn, attrList);
            /* put the MOType as key and LDN of that as value*/
            ipOamHelper.getMoTypeToLdnMap().put(
                                                ipSecParameterConverter.getMoType(),
                                                ldn);

        } else {

            logger.traceReturn(THIS_CLASS, "putIntoHelperIpSecData()");
            return;

        }
        logger.traceReturn(THIS_CLASS, "putIntoHelperIpSecData()");
    }

    /**
     * This method is for putting IpHostLink configuration data into helper
     * classes
     * @throws RbsConfigurationFailedException with exception message
     */
    private void putIntoHelperIpHostLinkdata()
            throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "putIntoHelperIpHostLinkdata()");
        if (siteBasicData != null && siteBasicData.getIpData() != null
                && siteBasicData.getIpData().getIpHostLinkData() != null) {
            // IpHostLink is read from IpData, not from IpSystemData. It is a single object, so it
            // has no instance-count check.
            ipHostLinkData = siteBasicData.getIpData().getIpHostLinkData();
            final IpHostLinkParameterConverter ipHostLinkParameterConverter = new IpHostLinkParameterConverter(
                                                                                                                ipHostLinkData);
            final AttrList attrList = ipHostLinkParameterConverter.convert();
            final String ldn = ipHostLinkParameterConverter.getLdn();
            /* put the AttrList as value and LDN of that as key*/
            ipOamHelper.getIpForOamSettingData().put(ldn, attrList);
            /* put the MOType as key and LDN of that as value*/
            ipOamHelper.getMoTypeToLdnMap().put(
                                                ipHostLinkParameterConverter.getMoType(),
                                                ldn);
        } else {

            logger.traceReturn(THIS_CLASS, "putIntoHelperIpHostLinkdata()");
            return;
        }
        logger.traceReturn(THIS_CLASS, "putIntoHelperIpHostLinkdata()");
    }

    /**
     * This method is for putting IpAccessHostEtData configuration data into
     * helper classes
     * @throws RbsConfigurationFailedException with exception message
     */
    private void putIntoHelperIpAccessHostEtData()
            throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "putIntoHelperIpAccessHostEtData()");
        // As in the IpInterface step, both null and an empty array take the skip branch.
        if (siteBasicData != null && siteBasicData.getIpSystemData() != null
                && siteBasicData.getIpSystemData().getIpAccessHostEtData() != null
                && siteBasicData.getIpSystemData().getIpAccessHostEtData().length != 0) {
            ipAccessHostEtData = siteBasicData.getIpSystemData()
                                              .getIpAccessHostEtData();
            // More than one element throws before any entry is written to the helper. The IpSec
            // data put by the earlier steps stays in the helper.
            if (ipAccessHostEtData != null && ipAccessHostEtData.length > 1) {
                throw new RbsConfigurationFailedException(
                                                          slogan,"There is more than one instance of the "
                                                                                  + "IpAccessHostEt MO in the XML file.");
            }
            final IpAccessHostEtParameterConverter ipAccessHostEtParameterConverter = new IpAccessHostEtParameterConverter(
                                                                                                                             ipAccessHostEtData[0]);
            final AttrList attrList = ipAccessHostEtParameterConverter.convert();
            final String ldn = ipAccessHostEtParameterConverter.getLdn();
            /* put the AttrList as value and LDN of that as key*/
            ipOamHelper.getIpForOamSettingData().put(ldn, attrList);
            /* put the MOType as key and LDN of that as value*/
            ipOamHelper.getMoTypeToLdnMap().put(
                                                ipAccessHostEtParameterConverter.getMoType(),
                                                ldn);
        } else {

            logger.traceReturn(THIS_CLASS, "putIntoHelperIpAccessHostEtData()");
            return;
        }

        logger.traceReturn(THIS_CLASS, "putIntoHelperIpAccessHostEtData()");
    }

    /**
     * This method is for putting VpnInterfaceData configuration data into
     * helper classes
     * @throws RbsConfigurationFailedException with exception message
     */
    private void putIntoHelperVpnInterfaceData()
            throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "putIntoHelperVpnInterfaceData()");
        if (siteBasicData != null && siteBasicData.getIpSystemData() != null
                && siteBasicData.getIpSystemData().getVpnInterfaceData() != null
                && siteBasicData.getIpSystemData().getVpnInterfaceData().length != 0) {
            vpnInterfaceData = siteBasicData.getIpSystemData()
                                            .getVpnInterfaceData();
            // The array is known to be non-null here, and the count check runs before any write to
            // the helper.
            if (vpnInterfaceData.length > 1) {
                throw new RbsConfigurationFailedException(slogan,"There is more than one instance of the"
                                                                             +" VpnInterface MO in the XML file.");
            }
             final VpnInterfaceParameterConverter vpnInterfaceParameterConverter = new VpnInterfaceParameterConverter(
                                                                                                                      vpnInterfaceData[0]);
            final AttrList attrList = vpnInterfaceParameterConverter.convert();
            final String ldn = vpnInterfaceParameterConverter.getLdn();
            /* put the AttrList as value and LDN of that as key*/
            ipOamHelper.getIpForOamSettingData().put(ldn, attrList);
            /* put the MOType as key and LDN of that as value*/
            ipOamHelper.getMoTypeToLdnMap().put(
                                                vpnInterfaceParameterConverter.getMoType(),
                                                ldn);
        } else {

            logger.traceReturn(THIS_CLASS, "putIntoHelperVpnInterfaceData()");
            return;
        }

        logger.traceReturn(THIS_CLASS, "putIntoHelperVpnInterfaceData()");
    }

    /**
     * This method is for putting IpSecTunnelData configuration data into helper
     * classes
     * @throws RbsConfigurationFailedException with exception message
     */
    private void putIntoHelperIpSecTunnelData()
            throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "putIntoHelperIpSecTunnelData()");
        // The tunnel array sits under the IpSec data, so every level from siteBasicData down is
        // null-checked before it is read.
        if (siteBasicData != null && siteBasicData.getIpSystemData() != null
                && siteBasicData.getIpSystemData().getIpsecData() != null
                && siteBasicData.getIpSystemData().getIpsecData()
                                .getIpSecTunnelData() != null
                && siteBasicData.getIpSystemData().getIpsecData()
                                .getIpSecTunnelData().length != 0) {
            ipSecTunnelData = siteBasicData.getIpSystemData().getIpsecData()
                                           .getIpSecTunnelData();
            // More than one tunnel throws at this point. By then the IpSec, IpHostLink,
            // IpAccessHostEt and VpnInterface steps may already have written their entries.
            if (ipSecTunnelData.length > 1) {
                throw new RbsConfigurationFailedException(slogan,"There is more than one instance "
                                                                             +"of the IpSecTunnel MO in the XML file.");
            }
             final IpSecTunnelParameterConverter ipSecTunnelParameterConverter = new IpSecTunnelParameterConverter(
                                                                                                                    ipSecTunnelData[0]);
            final AttrList attrList = ipSecTunnelParameterConverter.convert();
            final String ldn = ipSecTunnelParameterConverter.getLdn();
            /* put the AttrList as value and LDN of that as key*/
            ipOamHelper.getIpForOamSettingData().put(ldn, attrList);
            /* put the MOType as key and LDN of that as value*/
            ipOamHelper.getMoTypeToLdnMap().put(
                                                ipSecTunnelParameterConverter.getMoType(),
                                                ldn);
        } else {
            logger.traceReturn(THIS_CLASS, "putIntoHelperIpSecTunnelData()");
            return;
        }
        logger.traceReturn(THIS_CLASS, "putIntoHelperIpSecTunnelData()");
    }

    /**
     * This method is for putting IkePeerData configuration data into helper
     * classes
     * @throws RbsConfigurationFailedException exception with message
     */
    private void putIntoHelperIkePeerData()
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "putIntoHelperIkePeerData()");
        /* Check for null value for ikePeerData */
        if (siteBasicData != null && siteBasicData.getIpSystemData() != null
                && siteBasicData.getIpSystemData().getIpsecData() != null
                && siteBasicData.getIpSystemData().getIpsecData().getIkePeerData() != null
                && siteBasicData.getIpSystemData().getIpsecData().getIkePeerData().length != 0) {
            // The IkePeer array is read from the IpSec data, as the tunnel array is. Only a single
            // instance is accepted.
            ikePeerData = siteBasicData.getIpSystemData().getIpsecData()
                                       .getIkePeerData();
            // A rejection here leaves every entry from the earlier steps in the helper.
            if (ikePeerData.length > 1) {
                throw new RbsConfigurationFailedException(slogan,"There is more than one instance of the "
                                                                               +"IkePeerData MO in the XML-file.");
            }
            final IkePeerParameterConverter ikePeerParameterConverter = new IkePeerParameterConverter(
                                                                                                       ikePeerData[0]);
            final AttrList attrList = ikePeerParameterConverter.convert();
            final String ldn = ikePeerParameterConverter.getLdn();
            /* put the AttrList as value and LDN of that as key*/
            ipOamHelper.getIpForOamSettingData().put(ldn, attrList);
            /* put the MOType as key and LDN of that as value*/
            ipOamHelper.getMoTypeToLdnMap().put(
                                                ikePeerParameterConverter.getMoType(),
                                                ldn);

        } else {
            logger.traceReturn(THIS_CLASS, "putIntoHelperIkePeerData()");
            return;
        }
        logger.traceReturn(THIS_CLASS, "putIntoHelperIkePeerData()");

    }

    /**
     * This method is for putting AccessControlListData configuration data into
     * helper classes
     * @throws RbsConfigurationFailedException exception with message
     */
    private void putIntoAccessControlListData()
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "putIntoAccessControlListData()");
        /* Check for null value for accessControlListData */
        if (siteBasicData != null && siteBasicData.getIpSystemData() != null
                && siteBasicData.getIpSystemData().getAccessControlListData() != null
                && siteBasicData.getIpSystemData().getAccessControlListData().length != 0) {
            // The AccessControlList array is read directly from IpSystemData, not from the IpSec
            // data.
            accessControlListData = siteBasicData.getIpSystemData()
                                                 .getAccessControlListData();
            // This is the last step. A failure here leaves all the other MOs written in the
            // helper.
            if (accessControlListData.length > 1) {
                throw new RbsConfigurationFailedException(slogan,"There is more than one instance of the "
                                                                               +"AccessControlList MO in the XML-file.");
            }
            // Index 0 is used because the check above rejects arrays with more than one element.
            final AccessControlListParameterConverter accessControlListParameterConverter = 
                                                                                      			new AccessControlListParameterConverter(
                                                                         	accessControlListData[0]);
            final AttrList attrList = accessControlListParameterConverter.convert();
            final String ldn = accessControlListParameterConverter.getLdn();
            /* put the AttrList as value and LDN of that as key*/
            ipOamHelper.getIpForOamSettingData().put(ldn, attrList);
            /* put the MOType as key and LDN of that as value*/
            ipOamHelper.getMoTypeToLdnMap().put(
                                                accessControlListParameterConverter.getMoType(),
                                                ldn);

        } else {
            logger.traceReturn(THIS_CLASS, "putIntoAccessControlListData()");
            return;
        }
        logger.traceReturn(THIS_CLASS, "putIntoAccessControlListData()");

    }
    /**
    *<p>
    * This method is used to load a class object from ClassLoader through its binary name.
    * </p>
    * @param theSignature
    *            Class name with package as String
    * @return Class object
    *            Retrieves Class object from ClassLoader
    */
    static Class loadClass(final String theSignature) {
        try {
            // Class.forName also initializes the named class. Here that is this class itself, so
            // it is already being initialized and nothing runs again.
            return Class.forName(theSignature);
        }
        catch(final ClassNotFoundException ex) {
            // initCause returns a Throwable, hence the cast back to the error type. The
            // ClassNotFoundException is kept as the cause, so the failing name still shows in the
            // stack trace.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
