package se.elnolia.crbs.supsys.omf.aue.step1.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.MoAccessor;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Help class for getting the correct cabinet parameters based on product name
 *
 */
public class CabinetParametersHelper extends DefaultHandler {

    private static final String PROFILE_EXTENDED = "ProfileExtended";
    private static final String PROFILE_STANDARD = "ProfileStandard";
    private static final String CLIMATE_REGULATION_SYSTEM = "climateRegulationSystem";
    private static final Class<?> THIS_CLASS = CabinetParametersHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String CABINET = "Cabinet";
    private static final String EXTERNAL_NODES = "ExternalNodes";
    private static final String TYPE = "type";
    private static final String VALUE = "value";
    private static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";
    public static final String XML_FILE_NAME = "RbsCabinetParametersLm.xml";
    public static final String XML_FILE_SUBPATH = "cabinet" + File.separator;

    /*
     * CXC for the Cabinet Parameters File.
     */
    private static final String CABINETPAR_CXC_CRBS = "CXC1730015/";

    /**
     * Cabinet type filtered from the product name; an attribute of a Cabinet element must match
     * it, ignoring case.
     */
    private String cabinetType = "";

    private int defaultNumberOfExternalNodes = 0;
    private String standardParameters = null;
    private String extendedParameters = null;
    /**
     * Climate regulation system whose profiles are wanted; null takes the cabinet's profiles
     * whatever climate regulation system element holds them.
     */
    private String climateRegulationSystem = null;
    /**
     * Inside a ClimateRegulationSystem element whose value is the wanted one.
     */
    private boolean inClimateRegulationSystem = false;
    /**
     * Set at the end of the matching Cabinet element, so elements after it are ignored.
     */
    private boolean done = false;
    private boolean foundCabinet = false;
    /**
     * Guards parseIfNecessary so the managed objects and file are read again only when the cabinet
     * type or climate regulation system changes.
     */
    private boolean isParsed = false;

    /**
     * Gets the default number of external nodes.
     *
     * @param context
     *            The context for currently running AUEF action.
     *
     * @return defaultNumberOfExternalNodes - The default number of external nodes.
     *
     * @throws CrbsAueException
     *             Parsing file failed.
     */
    public int getDefaultNumberOfExternalNodes(final AueContext context) throws CrbsAueException {

        this.parseIfNecessary(context);

        // Only this getter fails on an unknown cabinet type; the profile getters return null
        // instead.
        if (!this.foundCabinet) {
            throw new CrbsAueException("Failed to find cabinet type \"" + this.cabinetType
                    + "\" in " + "CabinetParameters file");
        }

        return this.defaultNumberOfExternalNodes;
    }

    /**
     * Gets the standard parameters.
     *
     * @param context
     *            The context for currently running AUEF action.
     *
     * @return The standard profile values.
     *
     * @throws CrbsAueException
     *             Parsing file failed.
     */
    public String getStandardParameters(final AueContext context) throws CrbsAueException {
        this.parseIfNecessary(context);

        return this.standardParameters;
    }

    /**
     * Gets the extended parameters.
     *
     * @param context
     *            The context for currently running AUEF action.
     *
     * @return The extended profile values.
     *
     * @throws CrbsAueException
     *             Parsing file failed.
     */
    public String getExtendedParameters(final AueContext context) throws CrbsAueException {
        this.parseIfNecessary(context);

        return this.extendedParameters;
    }

    /**
     * Gets the standard parameters of the given cabinet type and climate regulation system.
     */
    public String getStandardParameters(final AueContext context, final String productName,
            final String climateRegulationSystem) throws CrbsAueException {
        this.parseIfNecessary(context, productName, climateRegulationSystem);
        return this.standardParameters;
    }

    /**
     * Gets the extended parameters of the given cabinet type and climate regulation system.
     */
    public String getExtendedParameters(final AueContext context, final String productName,
            final String climateRegulationSystem) throws CrbsAueException {
        this.parseIfNecessary(context, productName, climateRegulationSystem);
        return this.extendedParameters;
    }

    /**
     * Gets the standard parameters of the node's cabinet type for the given climate regulation
     * system.
     */
    public String getStandardParameters(final AueContext context, final String climateRegulationSystem)
            throws CrbsAueException {
        return this.getStandardParameters(context,
                this.filterCabinetType(this.getProductNameFromManagedElementMO(context)), climateRegulationSystem);
    }

    /**
     * Gets the extended parameters of the node's cabinet type for the given climate regulation
     * system.
     */
    public String getExtendedParameters(final AueContext context, final String climateRegulationSystem)
            throws CrbsAueException {
        return this.getExtendedParameters(context,
                this.filterCabinetType(this.getProductNameFromManagedElementMO(context)), climateRegulationSystem);
    }

    /**
     * Cabinet type of a product name: upper case, without blanks, cut after the RBS, POWER or RACK
     * start; RBS6201 is the RBS6201V2 type. An unknown name gives "".
     */
    public static String getValidCabinetTypeFromProductName(final String productName) {
        final String name = productName.toUpperCase().replaceAll(" ", "");
        final String[] starts = { "RBS", "POWER", "RACK" };
        final int[] lengths = { 7, 9, 4 };
        String result = "";
        for (int i = 0; i < starts.length && result.length() == 0; i++) {
            final int index = name.indexOf(starts[i]);
            if (index >= 0 && name.length() >= index + lengths[i]) {
                result = name.substring(index, index + lengths[i]);
            }
        }
        return "RBS6201".equals(result) ? "RBS6201V2" : result;
    }

    /**
     * This method will parse the CabinetParameters file for the node's cabinet type, unless it is
     * already parsed for it, and Store cabinet type.
     *
     * @param context
     *            The context for currently running AUEF action.
     *
     * @throws CrbsAueException
     *             Parsing file failed.
     */
    private void parseIfNecessary(final AueContext context) throws CrbsAueException {

        // The cabinet type must be set before parse, since startElement compares against it.
        this.parseIfNecessary(context, this.filterCabinetType(this.getProductNameFromManagedElementMO(context)), null);

    }

    /**
     * Parses the CabinetParameters file for the given cabinet type and climate regulation system,
     * only when not yet parsed for them.
     */
    private void parseIfNecessary(final AueContext context, final String cabinetType,
            final String climateRegulationSystem) throws CrbsAueException {
        if (!this.isParsed || !sameValue(this.cabinetType, cabinetType)
                || !sameValue(this.climateRegulationSystem, climateRegulationSystem)) {
            this.cabinetType = cabinetType;
            this.climateRegulationSystem = climateRegulationSystem;

            this.parse(this.getCabParamsFileContent(this.getCabinetParamtersFilePath(this
                    .getFilePathFromLoadModuleMo(context))));

            this.isParsed = true;
        }

    }

    private static boolean sameValue(final String a, final String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Get product name from ManagedElementMo.
     *
     * @param context
     *            The context for currently running AUEF action.
     *
     * @return product name from ManagedElementMO.
     * @throws CrbsAueException
     */
    public String getProductNameFromManagedElementMO(final AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getProductNameFromManagedElementMO");

        // The context must be a CollectorContext or this cast throws ClassCastException.
        final MoAccessor moAccessor = ((CollectorContext) context).getMoAccessor();

        try {
            final ManagedElementMo managedElement =
                    (ManagedElementMo) moAccessor.lookup(CabinetParametersHelper.MANAGED_ELEMENT_LDN);
            if (null == managedElement) {
                throw new CrbsAueException("Can't find " + CabinetParametersHelper.MANAGED_ELEMENT_LDN);
            }
            final String productName = managedElement.getProductName(null);

            logger.traceReturn(THIS_CLASS, "getProductNameFromManagedElementMO - productName: " + productName);

            return productName;
        } catch (MoAccessException e) {
            throw new CrbsAueException("Failed to find read productName from ManagedElement.", e);
        }
    }

    /**
     * Filter Cabinet Type.
     *
     * @param cabinetType
     *            The cabinet type.
     * @return The cabinet type without trailing L, W or G characters.
     */
    public String filterCabinetType(String cabinetType) {
        // Strips any run of trailing L, W or G characters, for example "ABCLW" becomes "ABC". Null
        // is returned unchanged.
        if (null != cabinetType) {
            if (cabinetType.endsWith("L") || cabinetType.endsWith("W") || cabinetType.endsWith("G")) {
                cabinetType = cabinetType.substring(0, cabinetType.length() - 1);
                cabinetType = this.filterCabinetType(cabinetType);
            }
        }
        return cabinetType;
    }

    /**
     * Get file path from LoadModuleMo.
     *
     * @param context
     *            The context for currently running AUEF action.
     *
     * @return The file path of the cabinet parameters load module.
     * @throws CrbsAueException
     */
    private String getFilePathFromLoadModuleMo(final AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getFilePathFromLoadModuleMo");

        String crbsMoczFilePath = null;

        /* Get the MOAccessor */
        final MoAccessor moAccessor = ((CollectorContext) context).getMoAccessor();

        try {
            /* Find the currently upgrading UpgradePackage to see what Load Modules it has */
            final MoIterator i = moAccessor.lookupType("UpgradePackage");

            if (null == i) {
                throw new CrbsAueException("Can not find any UpgradePackage MO.");
            }

            /* Find the upgrading UpgradePackage Mo (state 2). */
            UpgradePackageMo ret = null;
            while (i.hasMoreElements()) {
                final UpgradePackageMo upgradePackage = (UpgradePackageMo) i.nextMo();

                // Only an UpgradePackage in state 2 is used; the first one found wins.
                if (2 == upgradePackage.getState(null)) {
                    ret = upgradePackage;
                    break;
                }
            }

            if (null == ret) {
                throw new CrbsAueException("No Upgrading UpgradePackage Mo Found.");
            }

            /* Find the load module holding the cabinet parameters file. */
            final ManagedObject[] loadModules = ((UpgradePackageMo) ret).getLoadModuleList(null);
            for (int loadModuleNbr = 0; loadModuleNbr < loadModules.length; loadModuleNbr++) {
                final ManagedObject loadModule = loadModules[loadModuleNbr];
                // Selects the first load module whose RDN contains the cabinet parameters CXC
                // prefix.
                if (loadModule.getRelativeDistinguishedName().indexOf(CABINETPAR_CXC_CRBS) > -1) {
                    final LoadModuleMo loadModuleMo = (LoadModuleMo) loadModule;
                    crbsMoczFilePath = loadModuleMo.getLoadModuleFilePath(null);
                    logger.traceDebug(THIS_CLASS, "Read local path from Loadmodule "
                            + loadModule.getLocalDistinguishedName());
                    break;
                }
            }

            if (null == crbsMoczFilePath) {
                throw new CrbsAueException("Loadmodule " + CABINETPAR_CXC_CRBS + " is missing in current upgrade package: "
                        + ret.getRelativeDistinguishedName() + ". Unable to set " + "cabinet parameters.");
            }
        } catch (MoAccessException e) {
            throw new CrbsAueException("Failed to find Loadmodule " + CABINETPAR_CXC_CRBS + ".", e);
        }

        logger.traceReturn(THIS_CLASS, "getFilePathFromLoadModuleMo = '" + crbsMoczFilePath + "'");
        return crbsMoczFilePath;
    }

    /**
     * Get path for the Cabinet Parameters file from the specified load module file path.
     *
     * @param filePath
     *            The load module file path.
     * @return The path for the Cabinet Parameters file.
     * @throws CrbsAueException
     */
    private String getCabinetParamtersFilePath(final String filePath) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getCabinetParamtersFilePath");

        String cabinetParamtersFilePath = null;

        if (null == filePath) {
            throw new CrbsAueException("File " + CabinetParametersHelper.XML_FILE_NAME
                    + " could not be found on node.");
        }

        // Accepts either the file path itself or a directory, which gets the cabinet subdirectory
        // and file name appended, adding a separator only when missing.
        if (filePath.endsWith(CabinetParametersHelper.XML_FILE_NAME)) {
            cabinetParamtersFilePath = filePath;
        } else {
            if (filePath.endsWith(File.separator)) {
                cabinetParamtersFilePath =
                        filePath + CabinetParametersHelper.XML_FILE_SUBPATH + CabinetParametersHelper.XML_FILE_NAME;
            } else {
                cabinetParamtersFilePath =
                        filePath + File.separator + CabinetParametersHelper.XML_FILE_SUBPATH
                        + CabinetParametersHelper.XML_FILE_NAME;
            }
        }

        logger.traceReturn(THIS_CLASS, "getCabinetParamtersFilePath - file path: " + cabinetParamtersFilePath);
        return cabinetParamtersFilePath;
    }

    /**
     * Get Cabinet Parameters file's content.
     *
     * @param cabinetParamsFilePath
     *            The Cabinet Parameter file path.
     * @return The content of the Cabinet Parameters file.
     * @throws CrbsAueException
     */
    private String getCabParamsFileContent(final String cabinetParamsFilePath) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getCabParamsFileContent");

        BufferedReader reader = null;
        String nextLine = null;
        StringBuffer buffer = new StringBuffer();
        File cabinetParamsFile = new File(cabinetParamsFilePath);

        try {
            reader = new BufferedReader(new FileReader(cabinetParamsFile));
            nextLine = reader.readLine();
            // Lines are joined without line breaks, which is enough for XML that only carries data
            // in attributes.
            while (nextLine != null) {
                buffer.append(nextLine);
                nextLine = reader.readLine();
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new CrbsAueException("Failed to close CabinetParameters file. ", e);
                }
            }
        } catch (FileNotFoundException e) {
            throw new CrbsAueException("Failed to open CabinetParameters file.", e);
        } catch (IOException e) {
            // Here reader is null only if the FileReader failed, and that case is caught as
            // FileNotFoundException above.
            try {
                reader.close();
            } catch (IOException ex) {
                logger.traceAbnormal(THIS_CLASS,
                        "getCabParamsFileContent() - Failed to close CabinetParameters file after caught exception: "
                                + ex);
            }
            throw new CrbsAueException("Failed to read CabinetParameters file.", e);
        }

        logger.traceReturn(THIS_CLASS, "getCabParamsFileContent");
        return buffer.toString();
    }

    /**
     * This method will do parsing of the given data and search for cabinet type, and if found search
     * for default number of external nodes, appropriate number of standard profile values and
     * extended profile values.
     *
     * @param xml
     *            The content of the Cabinet Parameters file.
     * @throws CrbsAueException
     */
    public void parse(final String xml) throws CrbsAueException {
        // Resets the search state and the profile values so the same instance can parse again.
        this.defaultNumberOfExternalNodes = 0;
        this.standardParameters = null;
        this.extendedParameters = null;
        this.inClimateRegulationSystem = false;
        this.done = false;
        this.foundCabinet = false;
        InputStream inStream = null;
        try {
            final XMLReader xr = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
            // Do not resolve external entities or load external DTDs
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            xr.setContentHandler(this);
            // Uses the platform default charset, matching how FileReader decoded the file.
            inStream = new ByteArrayInputStream(xml.getBytes());
            xr.parse(new InputSource(inStream));
        } catch (final Exception e) {
            // The whole XML text goes into the error message.
            final String errorMsg = AueUtil.appendReason("Could not parse xml:" + xml, e);
            logger.traceError(THIS_CLASS, errorMsg, e);
            throw new CrbsAueException(errorMsg);
        } finally {
            try {
                // inStream is null if the reader could not be created; the resulting exception is
                // caught and only traced.
                inStream.close();
            } catch (Exception ex) {
                logger.traceAbnormal(THIS_CLASS, "CabinetParamtersParser.parse() - Failed to close input stream");
            }
        }

    }

    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName,
            final Attributes atts) throws SAXException {
        // After the matching Cabinet element has ended, no later element can overwrite the values
        // found.
        if (this.done) {
            return;
        }

        if (CabinetParametersHelper.CABINET.equals(qName)) {
            for (int i = 0; i < atts.getLength(); i++) {
                if (atts.getQName(i).equals(CabinetParametersHelper.TYPE)
                        && atts.getValue(i).equalsIgnoreCase(this.cabinetType)) {
                    this.foundCabinet = true;
                    return;
                }
            }
        } else if (this.foundCabinet && CabinetParametersHelper.EXTERNAL_NODES.equals(qName)) {
            for (int i = 0; i < atts.getLength(); i++) {
                if (atts.getQName(i).equals(CabinetParametersHelper.VALUE)) {
                    this.defaultNumberOfExternalNodes = Integer.parseInt(atts.getValue(i));
                    return;
                }
            }
        } else if (this.foundCabinet && CLIMATE_REGULATION_SYSTEM.equalsIgnoreCase(qName)) {
            this.inClimateRegulationSystem = this.climateRegulationSystem != null
                    && this.climateRegulationSystem.equalsIgnoreCase(this.getStringValue(atts));
        } else if (this.foundCabinet && !this.isWantedClimate()) {
            return;
        } else if (this.foundCabinet && PROFILE_STANDARD.equals(qName)) {
            this.standardParameters = this.getStringValue(atts);
        } else if (this.foundCabinet && PROFILE_EXTENDED.equals(qName)) {
            this.extendedParameters = this.getStringValue(atts);
        }
    }

    /**
     * Profiles count when no climate regulation system is wanted or when inside the wanted one.
     */
    private boolean isWantedClimate() {
        return this.climateRegulationSystem == null || this.inClimateRegulationSystem;
    }

    /**
     * Returns the value attribute, or null if the element has none.
     */
    private String getStringValue(final Attributes atts) {
        String value = null;

        for (int i = 0; i < atts.getLength(); i++) {
            if (atts.getQName(i).equals(CabinetParametersHelper.VALUE)) {
                value = atts.getValue(i).toString();
                break;
            }
        }

        return value;
    }

    @Override
    public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
        // Only the end of the matching Cabinet element stops the search; earlier non matching
        // Cabinet elements are passed over.
        if (qName.equals(CabinetParametersHelper.CABINET) && this.foundCabinet && !this.done) {
            this.done = true;
        } else if (CLIMATE_REGULATION_SYSTEM.equalsIgnoreCase(qName)) {
            this.inClimateRegulationSystem = false;
        }
    }

}
