/*
 * Reads cabinet parameters for one cabinet type and climate regulation system from an XML file
 * found through a load module of the current upgrade package, and caches them in static fields
 * shared by every caller. Each parameter getter locks parseLock and calls parseIfNecessary. That
 * method resolves the product name (from the given PID or from the ManagedElement) and the file
 * path, and reparses only when this key differs from the one stored by the last successful parse.
 * Parsing walks cabinetType elements and their children and turns profile value lists into
 * 100-integer arrays. getSupportedCabinetTypes parses the file afresh on each call and caches
 * nothing.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

public class CabinetParametersHelper {

    /**
     * Prefixes searched for, in this order, by extractProductNameFromCabinetPID; the first that
     * occurs with enough characters after it wins.
     */
    private final static String CABINET_TYPE_START_STRING_RBS = "RBS";
    private final static String CABINET_TYPE_START_STRING_POWER = "POWER";
    private final static String CABINET_TYPE_START_STRING_RACK = "RACK";

    /**
     * Total length cut from the prefix position: RBS plus four characters (for example RBS6102),
     * POWER plus four, and RACK alone.
     */
    private final static int CABINET_TYPE_LENGTH_RBS = 7;
    private final static int CABINET_TYPE_LENGTH_POWER = 9;
    private final static int CABINET_TYPE_LENGTH_RACK = 4;

    /**
     * Only this plain space is removed by removeSpaces; tabs and other whitespace stay.
     */
    private static final char SPACE_CHARACTER = ' ';

    private static final Class<?> THIS_CLASS = CabinetParametersHelper.class;

    /**
     * Substring searched for in load module relative names to pick the one that carries the
     * parameters file.
     */
    public static final String CABINETPAR_CXC_CRBS = "CXC1730015/";
    public static final String XML_FILE_NAME = "RbsCabinetParametersLm.xml";
    /**
     * Subdirectory appended by createParser when the load module path is a directory, for example
     * cabinet/ with / as separator.
     */
    public static final String XML_FILE_SUBPATH = new StringBuffer().append("cabinet").append(File.separator).toString();

    public static final String ATTRIBUTE_CLIMATE_REGULATION_SYSTEM = "climateRegulationSystem";

    /**
     * Fixed length of each profile array; shorter value lists are padded with zeros and longer
     * ones cut.
     */
    public static final int NO_OF_CABINET_PARAMETERS = 100;
    
    public static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";

    private static final String CONFIGURATION_VERSION_LDN = "ManagedElement=1,SwManagement=1,ConfigurationVersion=1";
    
    public static final String CABINET_LDN = "ManagedElement=1,Equipment=1,Cabinet=1";
    
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * The three parameter getters and getSupportedCabinetTypes hold this lock while they parse, so
     * the static cache below is read and written by one thread at a time.
     */
    private static Object parseLock = new Object();

    /**
     * Key of the last successful parse (product name, climate regulation system and file path),
     * which parseIfNecessary compares each new request against.
     */
    private static String cabinetType;
    private static String climateRegulationSystem;
    private static String loadModuleFilePath;

    /**
     * Results of that parse, returned as the same array objects to every caller, so a caller
     * changing an element changes it for all.
     */
    private static Integer[] cabinetParametersProfileStandard;
    private static Integer[] cabinetParametersProfileExtended;
    /**
     * Zero when the matching cabinet type has no ExternalNodes element.
     */
    private static int defaultNumberExternalNodes;

    /**
     * Method to check if a product name (or cabinet PID string) is contained
     * within the list of supported cabinet types.
     * 
     * @param productNameOrPID
     *            Product name or cabinet PID
     * @param genericMaoContext
     *            GenericMaoContext
     * 
     * @return boolean
     * @throws MoAccessException
     */
    public static boolean isValidProductName(String productNameOrPID, GenericMaoContext genericMaoContext) throws MoAccessException {
        // The PID is reduced to a product name first, and the list is read afresh from the file by
        // getSupportedCabinetTypes on each call.
        logger.traceEnter(THIS_CLASS, "isValidProductName() -- productName: " + productNameOrPID);

        final String productName = extractProductNameFromCabinetPID(productNameOrPID);
        final List<String> supportedCabinetTypes = getSupportedCabinetTypes(genericMaoContext);

        // List.contains uses equals, so the upper-cased extracted name matches only a type
        // attribute spelled the same way, case included.
        boolean result = supportedCabinetTypes.contains(productName);
        logger.traceReturn(THIS_CLASS, "isValidProductName() -- result: " + result);

        return result;
    }

    /**
     * Remove all space characters from the given text.
     * 
     */
    public static String removeSpaces(String str) {
        // A null str throws NullPointerException at the loop below.
        logger.traceEnter(THIS_CLASS, "removeSpaces() - text: " + str);

        StringBuffer noSpacesSb = new StringBuffer();
        char charAtIndex;

        for (int i = 0; i < str.length(); i++) {
            charAtIndex = str.charAt(i);
            // Append char at index unless it is a space value char
            if (SPACE_CHARACTER != charAtIndex) {
                noSpacesSb.append(charAtIndex);
            }
        }

        final String result = noSpacesSb.toString();
        logger.traceReturn(THIS_CLASS, "removeSpaces() -- result: " + result);

        return result;
    }

    /**
     * Parse im/transferred CabinetParameter xml file and retrieve supported
     * cabinets types.
     * 
     * @return List of cabinet type names
     * @throws MoAccessException
     */
    public static List getSupportedCabinetTypes(GenericMaoContext genericMaoContext) throws MoAccessException {
        // This method neither uses nor updates the cache; holding parseLock only keeps its file
        // read from running alongside a parse.
        synchronized (parseLock) {

            logger.traceEnter(THIS_CLASS, "supportedCabinetTypes()");

            // Get file path from LoadModuleMo
            final String filePath = getLocalLoadModuleFilePath(genericMaoContext);
            final List resultList = new ArrayList();
            Parser cabinetParametersParser = null;
            try {
                cabinetParametersParser = createParser(filePath, genericMaoContext);
            } catch (IOException e) {
                // Callers see only SupportSystemConfigurationFailedException, with the IOException
                // message carried over, including the one createParser throws for a null path.
                throw new SupportSystemConfigurationFailedException("Failed to open CabinetParameters file: " + e.getMessage());
            }
            List cabinetParameterElements = cabinetParametersParser.getXMLelements();
            if (cabinetParameterElements == null) {
                throw new SupportSystemConfigurationFailedException("Could not parse CabinetParameters file, invalid XML.");
            }

            // Step through all elements (<<cabinetType>)
            final Iterator cabinetParameterIterator = cabinetParameterElements.iterator();
            while (cabinetParameterIterator.hasNext()) {
                XMLElement cabinetParameterElement = (XMLElement) cabinetParameterIterator.next();

                // This local shadows the static cabinetType cache field, which is left untouched.
                String cabinetType = cabinetParameterElement.getAttributes().getValue("type");
                logger.traceDebug(THIS_CLASS, "Found cabinetType = " + cabinetType + " in xml-file");
                // Types are added in file order, and duplicates are kept.
                resultList.add(cabinetType);
            }

            logger.traceReturn(THIS_CLASS, "supportedCabinetTypes()");

            return resultList;
        }
    }

    /**
     * Return the received standard profile cabinet parameters from parsed file.
     * 
     * @param productNameOrPID
     * @param climateRegulationSystem
     * @param genericMaoContext
     * @param transactionCoordinator
     * 
     * @return Integer[]
     */
    public static Integer[] getCabinetParametersProfileStandard(String productNameOrPID, String climateRegulationSystem,
            GenericMaoContext genericMaoContext, Coordinator transactionCoordinator) throws MoAccessException {
        synchronized (parseLock) {
            // May reparse and replace both profile arrays before the one for this request is
            // returned.
            parseIfNecessary(productNameOrPID, climateRegulationSystem, genericMaoContext, transactionCoordinator);
            return cabinetParametersProfileStandard;
        }
    }

    /**
     * Return the received extended profile cabinet parameters from parsed file.
     * 
     * @param productNameOrPID
     * @param climateRegulationSystem
     * @param genericMaoContext
     * @param transactionCoordinator
     * 
     * @return Integer[]
     */
    public static Integer[] getCabinetParametersProfileExtended(String productNameOrPID, String climateRegulationSystem,
            GenericMaoContext genericMaoContext, Coordinator transactionCoordinator) throws MoAccessException {
        synchronized (parseLock) {
            parseIfNecessary(productNameOrPID, climateRegulationSystem, genericMaoContext, transactionCoordinator);
            return cabinetParametersProfileExtended;
        }
    }
    
    /**
     * Return the received default number of external nodes from parsed file.
     * 
     * @param genericMaoContext
     * @param transactionCoordinator
     * 
     * @return int
     */
    public static int getDefaultNumberExternalNodes(GenericMaoContext genericMaoContext, Coordinator transactionCoordinator) throws MoAccessException {
        synchronized (parseLock) {
        	final String productNameOrPID = null;     // cabinet type is read from the node instead
        	final String climateRegulationSystem = null;
            // With a null climate regulation system, parseIfNecessary always reparses. The parse
            // leaves both profile arrays as they were but stores a null climate key, so the next
            // profile getter also reparses.
            parseIfNecessary(productNameOrPID, climateRegulationSystem, genericMaoContext, transactionCoordinator);
            return defaultNumberExternalNodes;
        }
    }

    
    // Parse the cabinet parameters file if necessary
	private static void parseIfNecessary(String productNameOrPID, String climateRegulationSystem, GenericMaoContext genericMaoContext, Coordinator transactionCoordinator) throws MoAccessException {

		// Checked first because every later step reaches the node through this context.
		if (genericMaoContext == null) {
			throw new SupportSystemConfigurationFailedException("Failed to parse CabinetParameters due to internal error (no genericMaoContext)");
		}

		String productName; 

		// A null, empty or blank argument means the product name is read from the ManagedElement
		// instead of being derived from a PID.
		if (productNameOrPID == null || productNameOrPID.trim().equals(""))
		{
			// This name is only stripped of spaces and trailing L, W or G letters. Unlike the PID
			// route, it is not upper-cased, cut to a fixed length or mapped from RBS6201, but both
			// the cache check and the file matching compare it ignoring case.
			productName = CabinetParametersHelper.filterCabinetType(getProductNameFromManagedElementMO(genericMaoContext, transactionCoordinator));
		} else {
			productName = extractProductNameFromCabinetPID(productNameOrPID); 			
		}

		// The path is resolved on every call, so a change of upgrade package or load module
		// invalidates the cache even for the same cabinet.
		String currentFilePath = getLocalLoadModuleFilePath(genericMaoContext);

		// Any missing cache value or a null requested climate system forces a parse. Otherwise the
		// product name is compared ignoring case, while the path and climate system must match
		// exactly. Example: a cache holding RBS6102 with climate X, and a request for rbs6102 with
		// X on the same path, reuses the cache.
		if (cabinetType == null || loadModuleFilePath == null || CabinetParametersHelper.climateRegulationSystem == null || climateRegulationSystem == null ||
            !productName.equalsIgnoreCase(cabinetType) || !currentFilePath.equals(loadModuleFilePath) || 
            !climateRegulationSystem.equals(CabinetParametersHelper.climateRegulationSystem)) {
			parseCabinetParametersFile(productName, climateRegulationSystem, currentFilePath, genericMaoContext);
		}
	}


	/**
	 * Parsing of file, extraction of data.
	 * 
	 * @param cabinetType
	 * @param climateRegulationSystem
	 * @param filePath
	 * @param genericMaoContext
	 * 
	 */
	private static void parseCabinetParametersFile(String cabinetType, String climateRegulationSystem, String filePath,
			GenericMaoContext genericMaoContext) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "getCabinetParametersFromFile() - cabinetType: " + cabinetType);

		Parser cabinetParametersParser = null;
		try {
			cabinetParametersParser = createParser(filePath, genericMaoContext);
		} catch (IOException e) {
			throw new SupportSystemConfigurationFailedException("Failed to open CabinetParameters file: " + e.getMessage());
		}
		final List cabinetParameterElements = cabinetParametersParser.getXMLelements();
		if (cabinetParameterElements == null) {
			throw new SupportSystemConfigurationFailedException("Could not parse CabinetParameters file, invalid XML.");
		}

		// Empty defaults stay in place when an element is missing; the has flags, not these
		// strings, decide what was found.
		String profileStandard = "";
		String profileExtended = "";
		String externalNodes = "";

		boolean hasProfileStandard = false;
		boolean hasProfileExtended = false;
		boolean hasExternalNodes = false;

		// Find right cabinetType and then receive cabinet params values, step through
		// all cabinetTypes (<<cabinetType>)
		final Iterator cabinetParameterIterator = cabinetParameterElements.iterator();
		while (cabinetParameterIterator.hasNext()) {
			XMLElement cabinetParameterElement = (XMLElement) cabinetParameterIterator.next();

			String cabinetTypeString = cabinetParameterElement.getAttributes().getValue("type");
			logger.traceDebug(THIS_CLASS, "Found cabinetType = " + cabinetTypeString + " in xml-file");

			// Every matching cabinetType element is read, so when the type occurs twice, the later
			// element's values overwrite the earlier ones.
			if (cabinetType.equalsIgnoreCase(cabinetTypeString)) {
				logger.traceDebug(THIS_CLASS, "Found wanted cabinetType in xml-file");

				// Step through parameters (<<parameter name = CliamteRegulationSystem>)
				final Iterator cabinetParameterIterator2 = cabinetParameterElement.getChildren().iterator();
				while (cabinetParameterIterator2.hasNext()) {
					XMLElement cabinetParameter = (XMLElement) cabinetParameterIterator2.next();

					logger.traceDebug(THIS_CLASS, "Found xmlParameter = " + cabinetParameter + " in xml-file");

					// Child element names are matched ignoring case. ExternalNodes is read
					// whatever the climate regulation system, while profiles are taken only from
					// the child whose value attribute equals the requested system ignoring case.
					if (ATTRIBUTE_CLIMATE_REGULATION_SYSTEM.equalsIgnoreCase(cabinetParameter.getType())) {
						final String name = cabinetParameter.getAttributes().getValue("value");
						final String type = cabinetParameter.getAttributes().getValue("type");
						logger.traceDebug(THIS_CLASS, "Found " + ATTRIBUTE_CLIMATE_REGULATION_SYSTEM + " = " + name + " (" + type + ") in xml-file");
						// A null request never matches, so only ExternalNodes can be collected in
						// that case.
						if (climateRegulationSystem != null && climateRegulationSystem.equalsIgnoreCase(name)) {

							logger.traceDebug(THIS_CLASS, "Found wanted ClimateRegulationSystem in xml-file");

							// Step through parameter-values (<<values = 42,33,,>)
							final Iterator cabinetParameter3 = cabinetParameter.getChildren().iterator();
							while (cabinetParameter3.hasNext()) {
								XMLElement cabinetParameterValues = (XMLElement) cabinetParameter3.next();

								final String tmpName = cabinetParameterValues.getType();

								// Other children of the climate regulation element are ignored.
								if ("ProfileStandard".equalsIgnoreCase(tmpName)) {
									logger.traceDebug(THIS_CLASS, "Found Standard " + "Cabinet Parameters in xml-file");
									profileStandard = cabinetParameterValues.getAttributes().getValue("value");
									hasProfileStandard = true;
								} else if ("ProfileExtended".equalsIgnoreCase(tmpName)) {
									logger.traceDebug(THIS_CLASS, "Found Extended " + "Cabinet Parameters in xml-file");
									profileExtended = cabinetParameterValues.getAttributes().getValue("value");
									hasProfileExtended = true;
								}
							}
						}
					} else if ("ExternalNodes".equalsIgnoreCase(cabinetParameter.getType())) {
						externalNodes = cabinetParameter.getAttributes().getValue("value");
						logger.traceDebug(THIS_CLASS, "Found ExternalNodes = " + externalNodes + " in xml-file");
						hasExternalNodes = true;
					}
				}
			}
		}

		// With no climate regulation system requested, the profile arrays are neither checked nor
		// replaced.
		if (climateRegulationSystem != null) {
			// Also reached when the cabinet type is absent from the file, since then neither flag
			// was set.
			if (hasProfileStandard == false && hasProfileExtended == false) {
				throw new SupportSystemConfigurationFailedException("Cabinet type: " + cabinetType + " with Climate Regulation System: " + climateRegulationSystem + " is not supported!");
			}

			// When only one profile exists, both arrays are built from the same value list, giving
			// two separate arrays with equal contents.
			if (hasProfileStandard) {
				cabinetParametersProfileStandard = commaSeparatedValueStringToCabinetParameters(profileStandard);
			} else {
				// Fake - only extendedprofil available
				cabinetParametersProfileStandard = commaSeparatedValueStringToCabinetParameters(profileExtended);
			}

			if (hasProfileExtended) {
				cabinetParametersProfileExtended = commaSeparatedValueStringToCabinetParameters(profileExtended);
			} else {
				// Fake - only standardprofil available
				cabinetParametersProfileExtended = commaSeparatedValueStringToCabinetParameters(profileStandard);
			}
		}

		// An unknown cabinet type with a null climate request ends here with zero external nodes
		// and no error.
		if (hasExternalNodes) {
			try {
				defaultNumberExternalNodes = Integer.parseInt(externalNodes);
			} catch (NumberFormatException e) {
				// A non-numeric ExternalNodes value is reported as a configuration failure, unlike
				// a bad profile value.
				throw new SupportSystemConfigurationFailedException("Cabinet type: " + cabinetType + " has invalid value for default number of ExternalNode's!");
			}
		} else {
			defaultNumberExternalNodes = 0;
		}
		
		// The key is stored only after all steps succeed, so a parse that throws leaves the
		// earlier key, and the same request is parsed again on the next call.
		CabinetParametersHelper.cabinetType = cabinetType;
		CabinetParametersHelper.climateRegulationSystem = climateRegulationSystem;
		loadModuleFilePath = filePath;
	}

	
	 public static String getProductNameFromManagedElementMO( final GenericMaoContext genericMaoContext, Coordinator transactionCoordinator  ) throws MoAccessException {
		 
	        // Looked up by the fixed ManagedElement=1 name, and a missing object becomes a
	        // configuration failure.
	        final ManagedElementMo managedElementMo = (ManagedElementMo) genericMaoContext.getMoRepositoryWrapper().lookup(MANAGED_ELEMENT_LDN);
	        if (null == managedElementMo) {
	            throw new SupportSystemConfigurationFailedException("Can't find " + MANAGED_ELEMENT_LDN);
	        }

	        // Returned unfiltered; parseIfNecessary removes spaces and suffix letters itself.
	        final String productName = managedElementMo.getProductName(transactionCoordinator);
	        return productName;
		}	
	 
	 
	    // Strips spaces and any trailing L, W or G suffix letters from the cabinet type
	    private static String filterCabinetType(String cabinetType){
	    	
	    	// Recursion removes one trailing L, W or G per step until the last character is none
	    	// of them. Example: RBS 6102 WL becomes RBS6102WL, then RBS6102W, then RBS6102; a name
	    	// made only of those letters ends as an empty string.
	    	String productName = removeSpaces(cabinetType);
	    	
	    	if( (productName != null) && ( productName.endsWith("L") ||  productName.endsWith("W") ||  productName.endsWith("G") )){
	    		productName = filterCabinetType(productName.substring(0, productName.length() - 1));
	    	}    	    	
	    	
	    	return productName;
	    }
	

    /**
     * Extract a product name from the given cabinet product identity.
     * 
     * @param cabinetPid
     *            The cabinet product identity string.
     * 
     * @return String The product name in upper case without any blanks.
     */
    public static String extractProductNameFromCabinetPID(String cabinetPid) {
        // A null cabinetPid throws NullPointerException at toUpperCase below.
        logger.traceEnter(THIS_CLASS, "extractProductNameFromCabinetPID() -- productName: " + cabinetPid);

        // Change all chars to UpperCase
        // Remove all spaces in productName
        final String upperCasedCabinetPid = removeSpaces(cabinetPid.toUpperCase());
        final int rbsIndex = upperCasedCabinetPid.indexOf(CABINET_TYPE_START_STRING_RBS);
        final int powerIndex = upperCasedCabinetPid.indexOf(CABINET_TYPE_START_STRING_POWER);
        final int rackIndex = upperCasedCabinetPid.indexOf(CABINET_TYPE_START_STRING_RACK);

        // Stays empty when no prefix occurs with enough characters after it.
        String result = "";
        // The RBS prefix wins over POWER and RACK even when it appears later in the string, and
        // each prefix is used only if enough characters follow it. Example: rbs 6102 abc becomes
        // RBS6102ABC, RBS is at index 0, the length 10 is at least 7, and the result is RBS6102.
        if (rbsIndex >= 0 && upperCasedCabinetPid.length() >= rbsIndex + CABINET_TYPE_LENGTH_RBS) {
            result = upperCasedCabinetPid.substring(rbsIndex, rbsIndex + CABINET_TYPE_LENGTH_RBS);
        } else if (powerIndex >= 0 && upperCasedCabinetPid.length() >= powerIndex + CABINET_TYPE_LENGTH_POWER) {
            result = upperCasedCabinetPid.substring(powerIndex, powerIndex + CABINET_TYPE_LENGTH_POWER);
        } else if (rackIndex >= 0 && upperCasedCabinetPid.length() >= rackIndex + CABINET_TYPE_LENGTH_RACK) {
            result = upperCasedCabinetPid.substring(rackIndex, rackIndex + CABINET_TYPE_LENGTH_RACK);
        } 
        
        // A PID containing RBS6201, with or without V2 after it, is cut to RBS6201 and then mapped
        // to RBS6201V2 here, since a seven-character cut can never produce the longer name.
        if ("RBS6201".equals(result)) {
        	logger.traceGeneral(THIS_CLASS, "Changing RBS6201 to RBS6201V2");
        	result = "RBS6201V2";
        }

        logger.traceReturn(THIS_CLASS, "extractProductNameFromCabinetPID()");

        return result;
    }

    /**
     * Return the File path of the load module parameter file.
     * 
     * @param genericMaoContext
     * @return String
     */
    private static String getFilePathFromLoadModuleMo(GenericMaoContext genericMaoContext) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getFilePathFromLoadModuleMo()");

        String loadModulePathTmp = null;

        final ConfigurationVersionMo configurationVersionMo = (ConfigurationVersionMo) genericMaoContext.getMoRepositoryWrapper().lookup(
                CONFIGURATION_VERSION_LDN);
        // The current upgrade package is taken from ConfigurationVersion=1, and only its load
        // modules are searched.
        final UpgradePackageMo upgradePackMo = (UpgradePackageMo) configurationVersionMo.getCurrentUpgradePackage(null);
        ManagedObject[] loadModules = upgradePackMo.getLoadModuleList(null);

        for (int i = 0; i < loadModules.length; i++) {
            ManagedObject loadModule = loadModules[i];
            // The first load module whose relative name contains the CXC string supplies the path,
            // and later matches are ignored.
            if (loadModule.getRelativeDistinguishedName().indexOf(CABINETPAR_CXC_CRBS) > -1) {
                loadModulePathTmp = ((LoadModuleMo) loadModule).getLoadModuleFilePath(null);
                logger.traceDebug(THIS_CLASS, "Read local path from Loadmodule " + loadModule.getLocalDistinguishedName());
                break;
            }
        }

        // When no load module matches, the lookup ends with MoNotFoundException rather than
        // returning a null path.
        if (loadModulePathTmp == null) {
            throw new MoNotFoundException("Loadmodule " + CABINETPAR_CXC_CRBS + " is missing in current upgrade package: "
                    + upgradePackMo.getRelativeDistinguishedName() + ". Unable to set cabinet parameters.");
        }

        logger.traceReturn(THIS_CLASS, "getFilePathFromLoadModuleMo() = '" + loadModulePathTmp + "'");

        return loadModulePathTmp;
    }

    /**
     * Conversion of comma separated string to NO_OF_CABINET_PARAMETERS
     * integers.
     * 
     * @param String
     * @return Integer[] NO_OF_CABINET_PARAMETERS
     * 
     */
    private static Integer[] commaSeparatedValueStringToCabinetParameters(String csvStr) {

        logger.traceEnter(THIS_CLASS, "commaSeparatedValueStringToCabinetParameters()");

        // StringTokenizer skips empty fields, so 42,33,,7 fills positions 0 to 2 with 42, 33 and 7
        // rather than leaving a gap.
        StringTokenizer st = new StringTokenizer(csvStr, ",");

        Integer[] cabinetParameters = new Integer[NO_OF_CABINET_PARAMETERS];
        int cabinetParametersPos = 0;
        // Extract all values and fill up the cabinetParameters-array
        while (st.hasMoreTokens() && cabinetParametersPos < NO_OF_CABINET_PARAMETERS) {
            // Tokens are trimmed, and one that is not an integer makes Integer.valueOf throw
            // NumberFormatException out of this method. Values past the hundredth are ignored.
            cabinetParameters[cabinetParametersPos++] = Integer.valueOf(st.nextToken().trim());
        }

        // If value is missing in csv then assign it to 0
        if (cabinetParametersPos < NO_OF_CABINET_PARAMETERS) {
            Integer zeroValue = Integer.valueOf("0");
            for (int i = cabinetParametersPos; i < NO_OF_CABINET_PARAMETERS; i++) {
                cabinetParameters[i] = zeroValue;
            }
        }

        logger.traceReturn(THIS_CLASS, "commaSeparatedValueStringToCabinetParameters()");
        return cabinetParameters;
    }

    private static Parser createParser(final String filePath, final GenericMaoContext genericMaoContext) throws IOException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "createParser()");
        final String path;
        // A null path becomes an IOException, which the parsing methods turn into a configuration
        // failure.
        if(filePath == null){
            throw new IOException("File " + XML_FILE_NAME + " could not be found on node.");        	
        } else if (filePath.endsWith(XML_FILE_NAME)) {
            path = filePath.substring(0, filePath.length() - XML_FILE_NAME.length());
        } else if (filePath.endsWith(File.separator)) {
            path = filePath + XML_FILE_SUBPATH;
        } else {
            path = filePath + File.separator + XML_FILE_SUBPATH;
        }

        logger.traceReturn(THIS_CLASS, "createParser() - path: " + path + ", file: " + XML_FILE_NAME);

        return genericMaoContext.getParserFactory().createParser(XML_FILE_NAME, path);
    }	

    
	private static String getLocalLoadModuleFilePath(GenericMaoContext genericMaoContext) throws MoAccessException
	{
		String localLoadModuleFilePath = "";

		// When system property UNIT_TEST is set to true in any case, the path is the user's home
		// directory instead of a node lookup, so createParser reads the file from a cabinet
		// subdirectory there.
		if ("TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST")))
		{
			localLoadModuleFilePath = System.getProperty("user.home") ;
		} else {

			localLoadModuleFilePath = getFilePathFromLoadModuleMo(genericMaoContext);
		}
		return localLoadModuleFilePath;
	}
	

}
