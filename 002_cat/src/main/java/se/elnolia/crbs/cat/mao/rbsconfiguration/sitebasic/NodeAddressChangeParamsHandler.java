/*
 * Collects what a node address change needs, in two steps that share state through the
 * RbsConfigurationMao's persistent store. storeNodeAddressChangeParams stores default node
 * identity values, then parses the site-basic XML file and overwrites them with any node id type
 * and value it sets, and reports the stored result. getNodeAddressChangeParams first refreshes the
 * IpSec certificate keys from the IpSec MO. It then reads the stored identity, security levels,
 * checksums and certificate data, asks the context's IP and SMRS helpers for the OAM address and
 * installer name, and returns all of it in one NodeAddressChangeParams. The security-level keys
 * must already hold Integers before that call.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import java.io.IOException;
import java.util.List;

import se.elnolia.cello.ipsec.IpSecMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.cat.mao.nodeaddresschange.NodeAddressChangeParams;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationIpHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.RbsConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SiteBasicData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.Parser;

/**
 * Utility class which is responsible for storing node address change
 * parameters, as well as managing all the retrieving of information needed by
 * the node address change mao to perform.
 */
public class NodeAddressChangeParamsHandler {

    /**
     * Resolves and caches this class via classForName; the cache field is still null when this
     * runs.
     */
    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler.nodeAddressChangeParamsHandlerClass != null ? se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler.nodeAddressChangeParamsHandlerClass
            : (se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler.nodeAddressChangeParamsHandlerClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler"));

    /**
     * Has to follow THIS_CLASS, since static initializers run top to bottom.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(NodeAddressChangeParamsHandler.THIS_CLASS
            .getName());

    /**
     * Method which stores information needed for node address change in the
     * persistence object. The following is stored : nodeIdType and nodeIdValue,
     * defaulting to FDN and an empty string and taken from SITE BASIC when set
     * there
     * 
     * @param rbsConfigurationMao
     * @throws MoAccessException
     * @throws IOException
     */
    public static void storeNodeAddressChangeParams(final RbsConfigurationMao rbsConfigurationMao)
            throws MoAccessException, IOException {
        logger.traceEnter(THIS_CLASS, "storeNodeAddressChangeParams()");
        // Defaults go in first so both keys exist even when site basic sets neither. For example,
        // a file with no node id data leaves nodeIdType "FDN" and nodeIdValue "".
        rbsConfigurationMao.storePersistently("nodeIdType", "FDN");
        rbsConfigurationMao.storePersistently("nodeIdValue", "");
        final String siteBasicFilePath = FileParameters.instance(rbsConfigurationMao).getSiteBasicFilePath();

        // The site-basic file is parsed without schema validation.
        final Boolean validateXml = Boolean.FALSE;
        final String schemaPath = "rbsManagerMetaData/rbsConfiguration/";
        final Parser parser = ParserHelper.createParser(siteBasicFilePath, validateXml.booleanValue(), schemaPath);
        final List xmlList = parser.getXMLelements();
        final SiteBasicData siteBasicData = SiteBasicParserHelper.createSiteBasicDataStructure(xmlList);

        // Reaches the node identity through the eNodeB function data of the parsed site-basic
        // structure.
        final RbsConfigurationData rbsConfigurationData = siteBasicData.geteNodeBFunctionData()
                .getRbsConfigurationData();
        // Only a non-null value overrides the default, so an empty string from the file still
        // replaces it.
        if (rbsConfigurationData.getNodeIdType() != null) {
            rbsConfigurationMao.storePersistently("nodeIdType", rbsConfigurationData.getNodeIdType());
        }
        if (rbsConfigurationData.getNodeIdValue() != null) {
            rbsConfigurationMao.storePersistently("nodeIdValue", rbsConfigurationData.getNodeIdValue());
        }
        // Reads both keys back from the store, so the report shows the effective values, whether
        // default or from the file.
        ConfigurationReportLoggerFactory.getLogger().logAction(
                "Node Identity for Address Change",
                "Stored",
                new String[] { "nodeIdType", "nodeIdValue" },
                new String[] { (String) rbsConfigurationMao.retrievePersistently("nodeIdType"),
                        (String) rbsConfigurationMao.retrievePersistently("nodeIdValue") });
        logger.traceReturn(THIS_CLASS, "storeNodeAddressChangeParams()");
    }

    /**
     * Method which retrieves and returns all node address change parameters so
     * that the node address change mao can perform it's main purpose.
     * 
     * @param rbsConfigurationMao
     * @return
     */
    public static NodeAddressChangeParams getNodeAddressChangeParams(final RbsConfigurationMao rbsConfigurationMao) {
        logger.traceEnter(THIS_CLASS, "getNodeAddressChangeParams()");

        // A failed certificate lookup is only traced; the IpSec keys read further down then keep
        // whatever was stored before.
        try {
            retrieveIpSecCertFromMo(rbsConfigurationMao);
        } catch (final MoAccessException e) {
            logger.traceError(THIS_CLASS, "Could not retrieve IpSec Cert From IpSec Mo");
        }

        final String siteBasicNodeId = (String) rbsConfigurationMao.retrievePersistently("nodeIdValue");
        String nodeId = rbsConfigurationMao.getNamePrefix();
        // The name prefix wins unless it is null or empty. For example, prefix "" with stored
        // nodeIdValue "RBS01" gives "RBS01", while prefix "" with stored "" keeps "".
        if ((nodeId == null || nodeId.length() == 0) && siteBasicNodeId != null && siteBasicNodeId.length() > 0) {
            nodeId = siteBasicNodeId;
        }
        String ipAddress = null;

        // The helper is looked up by the RbsConfigurationIpHelperImpl class object, which is
        // cached in a static field after the first call.
        final RbsConfigurationIpHelper ipHelper = (RbsConfigurationIpHelper) rbsConfigurationMao
                .getRbsConfigurationContext().getHelper(
                        se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler.rbsConfigurationIpHelperImplClass != null ? se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler.rbsConfigurationIpHelperImplClass
                                : (se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler.rbsConfigurationIpHelperImplClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationIpHelperImpl")));

        try {
            // If the address cannot be read, ipAddress stays null and is still passed on in the
            // result.
            ipAddress = ipHelper.getOamIpAddress(null);
        } catch (final MoAccessException e) {
            logger.traceError(THIS_CLASS, "Could not get current OAM ip address.");
        }
        final String sshKey = (String) rbsConfigurationMao.retrievePersistently("sshKey");
        // The SMRS helper is fetched the same way, keyed by a class object cached in its own
        // static field.
        final RbsConfigurationSmrsHelper smrsHelper = (RbsConfigurationSmrsHelper) rbsConfigurationMao
                .getRbsConfigurationContext().getHelper(
                        se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler.rbsConfigurationSmrsHelperClass != null ? se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler.rbsConfigurationSmrsHelperClass
                                : (se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler.rbsConfigurationSmrsHelperClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper")));
        String installerName = smrsHelper.getSmrsInfo().getSmrsUserName();
        // Falls back to "user" when SMRS gives no user name.
        if (installerName == null) {
            installerName = "user";
        }

        // Retrieve security levels and cert info data
        final int wantedSecLevel = ((Integer) rbsConfigurationMao.retrievePersistently("wantedSecurityLevel"))
                .intValue();
        final int minimumSecLevel = ((Integer) rbsConfigurationMao.retrievePersistently("minimumSecurityLevel"))
                .intValue();
        final int reachedSecLevel = ((Integer) rbsConfigurationMao.retrievePersistently("reachedSecurityLevel"))
                .intValue();
        final String securityChecksums = (String) rbsConfigurationMao.retrievePersistently("securityChecksums");
        final String securityChecksumVersion = (String) rbsConfigurationMao
                .retrievePersistently("securityChecksumVersion");
        final String oamCertSerNo = (String) rbsConfigurationMao.retrievePersistently("oamCertSerialNumber");
        final String oamCertFingerPrint = (String) rbsConfigurationMao.retrievePersistently("oamCertFingerPrint");
        final int wantedIpSecLevel = ((Integer) rbsConfigurationMao.retrievePersistently("wantedIpSecLevel"))
                .intValue();
        final int reachedIpSecLevel = ((Integer) rbsConfigurationMao.retrievePersistently("reachedIpSecLevel"))
                .intValue();
        final String iPSecCUSCertSerNo = (String) rbsConfigurationMao.retrievePersistently("IpSecSerialNumber");
        final String iPSecCUSCertFingerPrint = (String) rbsConfigurationMao.retrievePersistently("IpSecFingerPrint");

        // The constructor arguments are positional, so their order must match
        // NodeAddressChangeParams exactly.
        final NodeAddressChangeParams result = new NodeAddressChangeParams(nodeId, ipAddress, sshKey, installerName,
                wantedSecLevel,
                minimumSecLevel, reachedSecLevel, securityChecksums, securityChecksumVersion, oamCertSerNo,
                oamCertFingerPrint, wantedIpSecLevel, reachedIpSecLevel, iPSecCUSCertSerNo, iPSecCUSCertFingerPrint);

        // The SSH key is masked as "***" when present and printed as null when absent; every other
        // value is traced as read.
        logger.traceDebug(THIS_CLASS, new StringBuffer().append(" nodeId: ").append(nodeId)
                .append(" ipAddress: ").append(ipAddress).append(" sshKey: ").append(sshKey == null ? null : "***")
                .append(" installerName: ").append(installerName).append(" wantedSecLevel: ").append(wantedSecLevel)
                .append(" minimumSecLevel: ").append(minimumSecLevel).append(" reachedSecLevel: ")
                .append(reachedSecLevel).append(" securityChecksums: ").append(securityChecksums)
                .append(" securityChecksumVersion: ").append(securityChecksumVersion).append(" oamCertSerNo: ")
                .append(oamCertSerNo).append(" oamCertFingerPrint: ").append(oamCertFingerPrint)
                .append(" wantedIpSecLevel: ").append(wantedIpSecLevel).append(" reachedIpSecLevel: ")
                .append(reachedIpSecLevel).append(" iPSecCUSCertSerNo: ").append(iPSecCUSCertSerNo)
                .append(" iPSecCUSCertFingerPrint: ").append(iPSecCUSCertFingerPrint)
                .toString());
        logger.traceReturn(THIS_CLASS, "getNodeAddressChangeParams()");
        return result;
    }

    /**
     * Every member is static, so the protected constructor only lets subclasses or same-package
     * code create instances.
     */
    protected NodeAddressChangeParamsHandler() {
    }

    /**
     * Private utility method for retrieving the IpSec certificate
     * 
     * @param rbsConfigurationMao
     * @throws MoAccessException
     *             if data could not be retrieved
     */
    private static void retrieveIpSecCertFromMo(final RbsConfigurationMao rbsConfigurationMao)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "retrieveIpSecCertFromMo()");
        final MoRepositoryWrapper moRepository = rbsConfigurationMao.getRbsConfigurationContext()
                .getGenericMaoContext()
                .getMoRepositoryWrapper();
        // Looks up the IpSec MO by a fixed distinguished name in the MO repository.
        final IpSecMo ipSecMo = (IpSecMo) moRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1");

        boolean isIpsecActivated = false;
        // A missing IpSec MO counts as not activated; otherwise its feature state is compared with
        // the ACTIVATED constant.
        if (ipSecMo != null) {
            isIpsecActivated = ipSecMo
                    .getFeatureState(null) == RbsConfigurationDefinitions.ACTIVATED.intValue();
        }

        Struct ipSecCertInfo = null;

        // The certificate struct is used only when IpSec is activated and the struct has at least
        // one entry.
        if (isIpsecActivated && ipSecMo != null && ipSecMo.getCertificate(null).size() > 0) {
            ipSecCertInfo = ipSecMo.getCertificate(null);
        }

        // Empty defaults mean that with no certificate, nothing passes the checks below and
        // nothing is stored.
        String serialNumber = "";
        String fingerPrint = "";

        if (ipSecCertInfo != null) {
            serialNumber = (String) ipSecCertInfo.getValue("serialNumber");
            fingerPrint = (String) ipSecCertInfo.getValue("fingerprint");
        }

        // Both serial number and fingerprint must be non-empty; otherwise the stored keys are left
        // as they were. For example, serial "12" with fingerprint "" stores nothing.
        if (serialNumber != null && serialNumber.length() > 0) {
            if (fingerPrint != null && fingerPrint.length() > 0) {
                rbsConfigurationMao.storePersistently("IpSecSerialNumber", serialNumber);
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("IpSecSerialNumber = ").append(serialNumber)
                        .toString());
                rbsConfigurationMao.storePersistently("IpSecFingerPrint", fingerPrint);
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("IpSecFingerPrint = ").append(fingerPrint)
                        .toString());
            }
        }
        logger.traceReturn(THIS_CLASS, "retrieveIpSecCertFromMo()");
    }

    /**
     * Wraps ClassNotFoundException in a NoClassDefFoundError with the original exception as cause,
     * for use in the class caches.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Cache for THIS_CLASS.
     */
    static Class nodeAddressChangeParamsHandlerClass;

    /**
     * Cache for the IP helper key class, filled on the first call to getNodeAddressChangeParams.
     */
    static Class rbsConfigurationIpHelperImplClass;

    /**
     * Cache for the SMRS helper key class, filled the same way.
     */
    static Class rbsConfigurationSmrsHelperClass;
}
