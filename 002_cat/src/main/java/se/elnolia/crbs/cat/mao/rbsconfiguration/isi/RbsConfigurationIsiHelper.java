/*
 * Builds, encrypts, decrypts and reads an XML handover file for node auto-integration, and manages
 * the files and directories around it. generateNlhFile turns the current file, upgrade, security
 * and scenario parameter objects into XML fragments, writes them line by line and encrypts the
 * result. parseNlhFile decrypts to a temporary sibling file, flattens the XML into a map and
 * deletes the temporary copy; the getters and restoreAutoIntegrationParameters read from that map.
 * Encryption and decryption both use a key built from the node's serial number and MAC address, so
 * both sides must derive the same two values. mergeDirectoryTree records each file it places, and
 * removeMergedIbpLoadModules later deletes the files listed in a rollback file.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.isi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.equipment.SlotMo;
import se.elnolia.cello.ipoam.EthernetLinkMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.su.mom.ConfigurationVersion;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ConfigurationServiceListener;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.ScenarioParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam.PbootParamProxyFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.FileEncryptor;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Adds handover-file and auto-integration file handling to the shared configuration helper; the
 * four parameter fields are shared state that several public methods overwrite before use.
 */
public class RbsConfigurationIsiHelper extends AbstractRbsConfigurationHelper {

	/**
	 * Used as the tag for every trace call in this class.
	 */
	private final static Class THIS_CLASS = RbsConfigurationIsiHelper.class;

	/**
	 * One logger for the whole class, named after it.
	 */
	private final static AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Filled by init from the configuration, then replaced by the no-argument instance() lookups
	 * in generateNlhFile and restoreAutoIntegrationParameters.
	 */
	private FileParameters fileParameters;
	private UpgradeParameters upgradeParameters;
	private SecurityParameters securityParameters;
	private ScenarioParameters scenarioParameters;

	/**
	 * Written as the first line of a generated handover file.
	 */
	private final String NLH_XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/**
	 * Root start tag written right after the header; it names Nlh.xsd as the schema, though
	 * parsing here runs without validation.
	 */
	private final String NLH_ROOT_XML_TAG = "<NlHandoverFile xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"Nlh.xsd\" >";
	/**
	 * Written as the last line, closing the root tag opened by NLH_ROOT_XML_TAG.
	 */
	private final String NLH_END_XML_TAG = "</NlHandoverFile>";

	protected void init(GenericMaoContext aGenericMaoContext,
			RbsConfigurationMao rbsConfigurationMao,
			RbsConfigurationContext aRbsConfigurationContext) {

		super.init(aGenericMaoContext, rbsConfigurationMao,
				aRbsConfigurationContext);

		// Three of the lookups take the inherited rbsConfiguration, while the scenario lookup
		// takes the MAO itself.
		fileParameters = FileParameters.instance(rbsConfiguration);
		upgradeParameters = UpgradeParameters.instance(rbsConfiguration);
		securityParameters = SecurityParameters.instance(rbsConfiguration);
		scenarioParameters = ScenarioParameters.instance(rbsConfigurationMao);

	}

	/**
	 * Decrypt parse and remove temp NLH File
	 * 
	 * @param nlhFilePath
	 * @return NLH File Map
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	protected Map parseNlhFile(String nlhFilePath) throws IOException,
			GeneralSecurityException {
		// A fresh encryptor per call; it is used with the key from getXmlEncryptionKey, which must
		// match the key used when the file was encrypted.
		FileEncryptor encryptor = new FileEncryptor();

		encryptor.decryptFile(nlhFilePath, getXmlEncryptionKey());
		// The decrypted output is expected beside the input with the suffix "_decrypted"; this
		// path must match where decryptFile writes or the parse fails.
		File tmpFile = new File(nlhFilePath + "_decrypted");
		Map map;

		// The finally block removes the plaintext copy whether parsing returns or throws.
		try {
			// Parsed without schema validation, so missing content is caught only by the checks
			// below.
			map = parseNlhFile(tmpFile.getPath(), false, null);
		} finally {
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
		}

		return map;
	}

	protected Map parseNlhFile(String nlhFilePath, boolean validateXml,
			String schemaPath) throws IOException {
		logger.traceEnter(THIS_CLASS, "parseNlhFile() - nlhFilePath = "
				+ nlhFilePath);
		// Flat map: single-value elements are stored under the element name, other values under
		// their attribute name. A key seen twice keeps the later value, so siteEquipmentFilePath,
		// upgradePackageFilePath and integrationBasicPackageFilePath reflect whichever
		// configuration section comes last.
		Map nlhFile = new HashMap();
		Parser parser = ParserHelper
				.createParser(nlhFilePath, validateXml, schemaPath);
		List xmlList = parser.getXMLelements();
		String revision = "";

		// A null element list is how the parser reports XML it could not read.
		if (xmlList == null) {
			throw new IOException("Could not parse NlhFile, invalid XML.");
		}

		for (Iterator xmlIter = xmlList.iterator(); xmlIter.hasNext();) {
			XMLElement xmlElement = (XMLElement) xmlIter.next();
			String xmlChildType = xmlElement.getType();

			// Only the first Format element sets revision, so a later Format with revision "G"
			// does not replace an earlier "A". The revision is traced only and is not put in the
			// map.
			if ("Format".equals(xmlChildType)
					&& revision.equals("")) {
				revision = xmlElement.getAttributes().getValue(
						"revision");
				logger.traceDebug(THIS_CLASS, "parseNlhFile() revision="
						+ revision);
			}

			// Stored under "NlRollBackCv" with the value of its name attribute; if the element is
			// present without that attribute, the whole parse fails with IOException.
			if ("NlRollBackCv"
					.equals(xmlChildType)) {
				String nlRollbackCv = putNlhFile(
						"NlRollBackCv",
						"name", xmlElement, nlhFile);
				logger.traceDebug(THIS_CLASS, "parseNlhFile() NlRollBackCV="
						+ nlRollbackCv);

				if (nlRollbackCv == null) {
					throw new IOException(
							"Invalid NLH file: Required Element NlRollBackCV is missing.");
				}
			}

			// Same rule as NlRollBackCv: key "RanSwCv", value from name, missing attribute aborts
			// the parse.
			if ("RanSwCv".equals(xmlChildType)) {
				String ranSwCv = putNlhFile(
						"RanSwCv",
						"name", xmlElement, nlhFile);
				logger.traceDebug(THIS_CLASS, "parseNlhFile() RanSwCv="
						+ ranSwCv);

				if (ranSwCv == null) {
					throw new IOException(
							"Invalid NLH file: Required Element ranSwCv is missing.");
				}
			}

			// Stored under "NlhStatus" from the status attribute; a missing attribute aborts the
			// parse.
			if ("NlhStatus".equals(xmlChildType)) {
				String nlhStatus = putNlhFile(
						"NlhStatus",
						"status", xmlElement,
						nlhFile);
				logger.traceDebug(THIS_CLASS, "parseNlhFile() NlhStatus="
						+ nlhStatus);

				if (nlhStatus == null) {
					throw new IOException(
							"Invalid NLH file: Required Element NlhStatus is missing.");
				}
			}
			// Stored under "SiteInstallationFile" from its filePath attribute; a missing attribute
			// aborts the parse.
			if ("SiteInstallationFile"
					.equals(xmlChildType)) {
				String commonSif = putNlhFile(
						"SiteInstallationFile",
						"filePath",
						xmlElement, nlhFile);
				logger.traceDebug(THIS_CLASS,
						"parseNlhFile() CommonSiteInstallationFile="
								+ commonSif);

				if (commonSif == null) {
					throw new IOException(
							"Invalid NLH file: Required Element SiteInstallationFile is missing.");
				}
			}
			// All four SFTP attributes are optional here and are stored under their own attribute
			// names; the password is stored but left out of the trace.
			if ("SftpData".equals(xmlChildType)) {
				String sftpAddress = putNlhFile(
						"address", xmlElement,
						nlhFile);
				String sftpUser = putNlhFile(
						"userName", xmlElement,
						nlhFile);
				putNlhFile(
						"password", xmlElement,
						nlhFile);
				String sftpUpPath = putNlhFile(
						"upgradeFilePath",
						xmlElement, nlhFile);
				logger.traceDebug(THIS_CLASS, "parseNlhFile() SftpData Adress= "
						+ sftpAddress + " User = " + sftpUser
						+ " upFilePath = " + sftpUpPath);

			}
			// Only a summary element that has children is scanned, and only its direct children
			// are examined.
			if ("AutoIntegrationRbsSummaryFile"
					.equals(xmlChildType) && xmlElement.hasChildren()) {

				List childList = xmlElement.getChildren();

				for (int i = 0; i < childList.size(); i++) {
					XMLElement subElement = (XMLElement) childList.get(i);
					String subElementType = subElement.getType();

					// WCDMA section: the OAM access and site equipment paths are required, and the
					// other four paths are stored only when present.
					if ("WcdmaConfigurationFiles"
							.equals(subElementType)) {
						String oamAccessFilePath = putNlhFile(
								"oamAccessFilePath",
								subElement, nlhFile);
						String siteEquipFilePathWcdma = putNlhFile(
								"siteEquipmentFilePath",
								subElement, nlhFile);
						logger.traceDebug(THIS_CLASS,
								"parseNlhFile() oamAccessFilePath="
										+ oamAccessFilePath
										+ " siteEquipFilePathWcdma="
										+ siteEquipFilePathWcdma);

						// The required check runs after both values are stored, so the map may
						// already hold one of them when the exception is thrown.
						if (oamAccessFilePath == null
								|| siteEquipFilePathWcdma == null) {
							throw new IOException(
									"Invalid NLH file: WCDMA required file(s) (OAM Access or Site Equipment) are  missing.");
						}
						putNlhFile(
								"cabinetEquipmentFilePath",
								subElement, nlhFile);
						putNlhFile(
								"antennaSystemFilePath",
								subElement, nlhFile);
						putNlhFile(
								"upgradePackageFilePath",
								subElement, nlhFile);
						putNlhFile(
								"integrationBasicPackageFilePath",
								subElement, nlhFile);
					}

					// LTE section: no attribute is required; paths and the three hash values are
					// stored when present.
					if ("ConfigurationFiles"
							.equals(subElementType)) {
						String siteBasicFilePath = putNlhFile(
								"siteBasicFilePath",
								subElement, nlhFile);
						String siteEquipFilePathLte = putNlhFile(
								"siteEquipmentFilePath",
								subElement, nlhFile);

						logger.traceDebug(THIS_CLASS,
								"parseNlhFile() siteBasicFilePath="
										+ siteBasicFilePath
										+ " siteEquipFilePathLte="
										+ siteEquipFilePathLte);

						putNlhFile(
								"integrationBasicPackageFilePath",
								subElement, nlhFile);
						putNlhFile(
								"licensingKeyFilePath",
								subElement, nlhFile);
						putNlhFile(
								"upgradePackageFilePath",
								subElement, nlhFile);
						putNlhFile(
								"initialSecurityConfigurationFilePath",
								subElement, nlhFile);

						putNlhFile(
								"initialSecurityConfigurationFileHash",
								subElement, nlhFile);
						putNlhFile(
								"siteBasicFileHash",
								subElement, nlhFile);
						putNlhFile(
								"ipForOamSettingFileHash",
								subElement, nlhFile);
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "parseNlhFile()");
		return nlhFile;
	}

	/**
	 * Separate decrypt and parse that only collects SftpData attributes and, unlike parseNlhFile,
	 * never throws for missing required elements.
	 */
	protected Map parseSftpDataFromNlhFile(String nlhFilePath)
			throws IOException, GeneralSecurityException {
		logger.traceEnter(THIS_CLASS,
				"parseSftpDataFromNlhFile() - nlhFilePath = " + nlhFilePath);
		FileEncryptor encryptor = new FileEncryptor();
		encryptor.decryptFile(nlhFilePath, getXmlEncryptionKey());
		File tmpFile = new File(nlhFilePath + "_decrypted");
		Map sftpDataMap = new HashMap();
		List xmlList;

		// The temporary plaintext is deleted as soon as the element list has been read, before the
		// walk over the elements.
		try {
			Parser parser = ParserHelper.createParser(tmpFile.getPath(), false,
					null);
			xmlList = parser.getXMLelements();
		} finally {
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
		}

		if (xmlList == null) {
			throw new IOException("Could not parse NlhFile, invalid XML.");
		}

		for (Iterator xmlIter = xmlList.iterator(); xmlIter.hasNext();) {
			XMLElement xmlElement = (XMLElement) xmlIter.next();
			String xmlChildType = xmlElement.getType();

			// Same attribute-name keys as in parseNlhFile, so getSftpData can read either map
			// shape.
			if ("SftpData".equals(xmlChildType)) {
				String sftpAddress = putNlhFile(
						"address", xmlElement,
						sftpDataMap);
				String sftpUser = putNlhFile(
						"userName", xmlElement,
						sftpDataMap);
				putNlhFile(
						"password", xmlElement,
						sftpDataMap);
				String sftpUpPath = putNlhFile(
						"upgradeFilePath",
						xmlElement, sftpDataMap);
				logger.traceDebug(THIS_CLASS,
						"parseNlhFile() SftpData Adress= " + sftpAddress
								+ " User = " + sftpUser + " upFilePath = "
								+ sftpUpPath);

			}
		}
		logger.traceReturn(THIS_CLASS, "parseSftpDataFromNlhFile()");
		return sftpDataMap;

	}

	/**
	 * Puts the named attribute into the map under the same name, skipping nulls so absent
	 * attributes leave no key; returns the value so callers can enforce required attributes.
	 */
	private String putNlhFile(String inputPath, XMLElement xmlElement, Map nlhFiles) {
		String outPath = xmlElement.getAttributes().getValue(inputPath);

		if (outPath != null) {
			nlhFiles.put(inputPath, outPath);
		}

		return outPath;

	}

	/**
	 * Puts an attribute value under the element's name, e.g. <RanSwCv name="cv1"/> with
	 * ("RanSwCv", "name") stores "RanSwCv" -> "cv1"; null is returned and nothing stored when the
	 * attribute is missing.
	 */
	private String putNlhFile(String inputElement, String inputAttribute, XMLElement xmlElement,
			Map nlhFiles) {
		String outPath = xmlElement.getAttributes().getValue(inputAttribute);

		if (outPath != null) {
			nlhFiles.put(inputElement, outPath);
		}

		return outPath;

	}

	/**
	 * True only for a non-null string of length above zero, so a blank " " counts as present. The
	 * checked value is traced, which is why passwords are tested without this method.
	 */
	private boolean existAndNotEmpty(String stringObject) {
		logger.traceEnter(THIS_CLASS, "existAndNotEmpty() checking: "
				+ stringObject);
		boolean result = false;

		if (stringObject != null && stringObject.length() > 0) {
			result = true;
		}

		logger.traceReturn(THIS_CLASS, "existAndNotEmpty() result = " + result);
		return result;
	}

	/**
	 * Generate a NL handover file and encrypt it
	 * 
	 * @param nlhFilePath
	 *            path to NL Handover file
	 * @param ranSwCvIn
	 *            name of the RanSwCv written to the file
	 */
	public void generateNlhFile(String nlhFilePath, String ranSwCvIn)
			throws Exception {
		logger.traceEnter(THIS_CLASS, "generateNlhFile() - "
				+ nlhFilePath);
		// Each entry becomes one line of the file; the ConfigurationFiles and
		// WcdmaConfigurationFiles tags are split across lines, which is still well-formed because
		// line breaks inside a tag are whitespace.
		List xmlList = new ArrayList();
		// Parameter fields are re-fetched with no-argument lookups, replacing the objects set in
		// init.
		fileParameters = FileParameters.instance();
		upgradeParameters = UpgradeParameters.instance();
		securityParameters = SecurityParameters.instance();
		scenarioParameters = ScenarioParameters.instance();

		// The fragment order is the document order: header, root, Format "A", the fixed elements,
		// then the summary block, and the closing tags last.
		xmlList.add(NLH_XML_HEADER);
		xmlList.add(NLH_ROOT_XML_TAG);

		// Format Element
		String formatElement = "<Format revision=\"A\"" + "/>";

		xmlList.add(formatElement);

		// NlRollBackCV element
		String nlRollBackCVElement = "<NlRollBackCv name=\"basic_cv\" />";

		xmlList.add(nlRollBackCVElement);

		// RanSwCV Element
		String ranSwCvElement = "<RanSwCv name=\"" + ranSwCvIn + "\" />";
		xmlList.add(ranSwCvElement);

		// NlhStatus element
		String nlhStatusElement = "<NlhStatus status=\"FilesDownloadedSuccessfully\" />";
		xmlList.add(nlhStatusElement);

		// Common Site Installation File parameter
		if (existAndNotEmpty(fileParameters.getSiteBasicFilePath())) {
			// the path is fixed
			String commonSiteInstallationFileElement = "<SiteInstallationFile filePath=\"/c/systemfiles/lte/autointegration/SiteInstallation.xml\"  />";
			xmlList.add(commonSiteInstallationFileElement);
		}

		// SFTP data parameters
		if (isLteSemiUseCase()) {
			String sftpDataElement = "<SftpData address=\""
					+ StringHelper.escapeXml(fileParameters.getSftpAddress()) + "\""
					+ " "
					+ "userName" + "=\""
					+ StringHelper.escapeXml(fileParameters.getSftpUserName()) + "\""
					+ " "
					+ "password" + "=\""
					+ StringHelper.escapeXml(fileParameters.getSftpPassword()) + "\""
					+ " "
					+ "upgradeFilePath" + "=\""
					+ StringHelper.escapeXml(upgradeParameters.getUpgradePackageRemotePath()) + "\""
					+ "  />";

			xmlList.add(sftpDataElement);

		}
		// Summary file main elements
		String summaryFileElement = "<AutoIntegrationRbsSummaryFile>";

		xmlList.add(summaryFileElement);

		// Summary file, revision = G
		String summaryFileRevisionElement = "<Format revision=\"G\"" + "/>";
		xmlList.add(summaryFileRevisionElement);

		// Configuration File XML element

		logger.traceDebug(THIS_CLASS, "SiteBasicFilePath = "
				+ fileParameters.getSiteBasicFilePath());

		// The LTE section exists only when a site basic path is set; each optional attribute below
		// is added only when its value is non-empty.
		if (existAndNotEmpty(fileParameters.getSiteBasicFilePath())) {
			String configurationFileElement = "<ConfigurationFiles";
			xmlList.add(configurationFileElement);

			String attrSiteBasic = " "
					+ "siteBasicFilePath"
					+ "=\"" + fileParameters.getSiteBasicFilePath() + "\"";

			xmlList.add(attrSiteBasic);

			// Site equipment path is only written when the site basic path
			// exists
			String attrSiteEquip = " "
					+ "siteEquipmentFilePath"
					+ "=\"" + fileParameters.getSiteEquipmentFilePath() + "\"";
			xmlList.add(attrSiteEquip);

			if (existAndNotEmpty(fileParameters.getLicenseKeyFilePath())) {
				String attrLkf = " "
						+ "licensingKeyFilePath"
						+ "=\"" + fileParameters.getLicenseKeyFilePath() + "\"";
				xmlList.add(attrLkf);
			}

			if (existAndNotEmpty(upgradeParameters.getUpgradePackageFilePath())) {
				String attrUp = " "
						+ "upgradePackageFilePath"
						+ "=\""
						+ upgradeParameters.getUpgradePackageFilePath() + "\"";
				xmlList.add(attrUp);
			}

			if (existAndNotEmpty(securityParameters
					.getLocalInitialSecurityConfigurationFile())) {
				String attrIscf = " "
						+ "initialSecurityConfigurationFilePath"
						+ "=\""
						+ securityParameters
								.getLocalInitialSecurityConfigurationFile()
						+ "\"";
				xmlList.add(attrIscf);
			}

			if (existAndNotEmpty(fileParameters
					.getIntegrationBasicPackageFilePath())) {
				String attrIscf = " "
						+ "integrationBasicPackageFilePath"
						+ "=\""
						+ fileParameters.getIntegrationBasicPackageFilePath()
						+ "\"";
				xmlList.add(attrIscf);
			}

			String configurationFileElementEnd = " />";
			xmlList.add(configurationFileElementEnd);
		}

		// WCDMA Configuration file Xml element
		logger.traceDebug(THIS_CLASS, "OamAccessFilePath = "
				+ fileParameters.getOamAccessFilePath());

		// The WCDMA section exists only when an OAM access path is set; it reuses the same site
		// equipment, upgrade package and integration basic package values as the LTE section.
		if (existAndNotEmpty(fileParameters.getOamAccessFilePath())) {
			String configurationFileWcdmaElement = "<WcdmaConfigurationFiles";
			xmlList.add(configurationFileWcdmaElement);

			if (existAndNotEmpty(fileParameters.getCabinetEquipmentFilePath())) {
				String attrCabinetEquip = " "
						+ "cabinetEquipmentFilePath"
						+ "=\""
						+ fileParameters.getCabinetEquipmentFilePath() + "\"";

				xmlList.add(attrCabinetEquip);
			}

			String attrOamAccess = " "
					+ "oamAccessFilePath"
					+ "=\"" + fileParameters.getOamAccessFilePath() + "\"";
			xmlList.add(attrOamAccess);

			String attrSiteEuiqpWcdma = " "
					+ "siteEquipmentFilePath"
					+ "=\"" + fileParameters.getSiteEquipmentFilePath() + "\"";
			xmlList.add(attrSiteEuiqpWcdma);

			if (existAndNotEmpty(fileParameters.getAntennaSystemFilePath())) {
				String attrAntennaSystem = " "
						+ "antennaSystemFilePath"
						+ "=\"" + fileParameters.getAntennaSystemFilePath()
						+ "\"";
				xmlList.add(attrAntennaSystem);
			}

			if (existAndNotEmpty(upgradeParameters.getUpgradePackageFilePath())) {
				String attrUpWcdma = " "
						+ "upgradePackageFilePath"
						+ "=\""
						+ upgradeParameters.getUpgradePackageFilePath() + "\"";
				xmlList.add(attrUpWcdma);
			}

			if (existAndNotEmpty(fileParameters
					.getIntegrationBasicPackageFilePath())) {
				String attrIbpWcdma = " "
						+ "integrationBasicPackageFilePath"
						+ "=\""
						+ fileParameters.getIntegrationBasicPackageFilePath()
						+ "\"";
				xmlList.add(attrIbpWcdma);
			}

			String configurationFileWcdmaElementEnd = " />";
			xmlList.add(configurationFileWcdmaElementEnd);
		}

		String summaryFileElementEnd = "</AutoIntegrationRbsSummaryFile>";
		xmlList.add(summaryFileElementEnd);
		xmlList.add(NLH_END_XML_TAG);

		// Copied to an array only for the write loop below.
		String[] xmls = new String[xmlList.size()];
		xmlList.toArray(xmls);

		// Generate the file;
		File nlhFile = new File(nlhFilePath);

		// The writes below append, so an old file is removed first; otherwise the new XML would
		// follow the previous content.
		if (nlhFile.exists()) {
			nlhFile.delete();
		}

		// Each fragment is appended with a trailing newline, one call per fragment.
		for (int i = 0; i < xmls.length; i++) {
			FileHelper.writeToFile(nlhFilePath, xmls[i] + "\n", true);
		}

		// The plaintext file is encrypted with the node-derived key; parseNlhFile can only read it
		// back when getXmlEncryptionKey yields the same key.
		FileEncryptor encryptor = new FileEncryptor();
		encryptor.encryptFile(nlhFilePath, getXmlEncryptionKey());
		logger.traceReturn(THIS_CLASS, "generateNlhFile() - "
				+ nlhFilePath);

	}

	/**
	 * True only when the scenario parameter equals 3; this alone decides whether SftpData is
	 * written.
	 */
	private boolean isLteSemiUseCase() {
		return scenarioParameters.getWithGuiScenario() == 3;
	}

	/**
	 * Restore RbsConfigurationMAO AutoIntegration related parameters
	 * 
	 * @param nlhFilePath
	 *            path to NL Handover file
	 */
	public void restoreAutoIntegrationParameters(String nlhFilePath)
			throws IOException, GeneralSecurityException {
		logger.traceEnter(THIS_CLASS, "restoreAutoIntegrationParameters()");
		// Decrypts and parses the file; a missing required attribute throws here and no parameter
		// is changed.
		Map nlhFile = parseNlhFile(nlhFilePath);
		Map nlhElement = new HashMap();
		nlhElement.putAll(nlhFile);
		// Fresh parameter objects are fetched before the setters below write to them.
		fileParameters = FileParameters.instance();
		upgradeParameters = UpgradeParameters.instance();
		securityParameters = SecurityParameters.instance();

		// Integration Basic Package
		String integrationBasicPackageFilePath = (String) nlhElement
				.get("integrationBasicPackageFilePath");

		// Each setter runs only for a non-empty value, so an absent or empty attribute keeps the
		// parameter's current value.
		if (existAndNotEmpty(integrationBasicPackageFilePath)) {
			fileParameters
					.setIntegrationBasicPackageFilePath(integrationBasicPackageFilePath);
			logger.traceDebug(THIS_CLASS, "set IntegrationBasicPackageFilePath to: "
					+ integrationBasicPackageFilePath);
		}

		// Site Equipment File Path
		String siteEquipmentFilePath = (String) nlhElement
				.get("siteEquipmentFilePath");

		if (existAndNotEmpty(siteEquipmentFilePath)) {
			fileParameters.setSiteEquipmentFilePath(siteEquipmentFilePath);
			logger.traceDebug(THIS_CLASS, "set SiteEquipmentFilePath to: "
					+ siteEquipmentFilePath);
		}

		// SiteBasicFilePath
		String siteBasicFilePath = (String) nlhElement
				.get("siteBasicFilePath");

		if (existAndNotEmpty(siteBasicFilePath)) {
			fileParameters.setSiteBasicFilePath(siteBasicFilePath);
			logger.traceDebug(THIS_CLASS,
					"set SiteBasicFilePath to: " + siteBasicFilePath);
		}

		String licensingKeyFilePath = (String) nlhElement
				.get("licensingKeyFilePath");

		if (existAndNotEmpty(licensingKeyFilePath)) {
			fileParameters.setLicenseKeyFilePath(licensingKeyFilePath);
			logger.traceDebug(THIS_CLASS, "set LicenseKeyFilePath to: "
					+ licensingKeyFilePath);
		}

		String upgradePackageFilePath = (String) nlhElement
				.get("upgradePackageFilePath");

		if (existAndNotEmpty(upgradePackageFilePath)) {
			upgradeParameters.setUpgradePackageFilePath(upgradePackageFilePath);
			logger.traceDebug(THIS_CLASS, "set UpgradePackageFilePath to: "
					+ upgradePackageFilePath);
		}

		String initialSecurityConfigurationFilePath = (String) nlhElement
				.get("initialSecurityConfigurationFilePath");

		if (existAndNotEmpty(initialSecurityConfigurationFilePath)) {
			securityParameters
					.setLocalInitialSecurityConfigurationFile(initialSecurityConfigurationFilePath);
			logger.traceDebug(
					THIS_CLASS,
					"set LocalInitialSecurityConfigurationFile to: "
							+ initialSecurityConfigurationFilePath);
		}

		logger.traceReturn(THIS_CLASS, "restoreAutoIntegrationParameters()");
	}

	/**
	 * Get NlRollBackCV name
	 * 
	 * @param nlhFilePath
	 *            path to NL Handover file
	 * @return NlRollBackCV name read from NLH file
	 */
	public String getNlRollBackCv(String nlhFilePath) throws IOException,
			GeneralSecurityException {
		logger.traceEnter(THIS_CLASS, "getNlRollBackCv()");
		// Every getter decrypts and parses the whole file again; the result is null when the
		// element was absent.
		Map nlhFile = parseNlhFile(nlhFilePath);
		Map nlhElement = new HashMap();
		nlhElement.putAll(nlhFile);

		String cvName = (String) nlhElement
				.get("NlRollBackCv");

		logger.traceReturn(THIS_CLASS, "getNlRollBackCv(): " + cvName);
		return cvName;
	}

	/**
	 * Get RanSwCv name
	 * 
	 * @param nlhFilePath
	 *            path to NL Handover file
	 * @return RanSwCv name read from NLH file
	 */
	public String getRanSwCv(String nlhFilePath) throws IOException,
			GeneralSecurityException {
		logger.traceEnter(THIS_CLASS, "getRanSwCv()");
		// Null when the file has no RanSwCv element.
		Map nlhFile = parseNlhFile(nlhFilePath);
		Map nlhElement = new HashMap();
		nlhElement.putAll(nlhFile);

		String cvName = (String) nlhElement
				.get("RanSwCv");
		logger.traceReturn(THIS_CLASS, "getRanSwCv(): " + cvName);
		return cvName;
	}

	/**
	 * Get NLH status from NL Handover file
	 * 
	 * @param nlhFilePath
	 *            path to NL Handover file
	 * @return Status read from NLH file
	 */
	public String getNlhStatus(String nlhFilePath) throws IOException,
			GeneralSecurityException {
		logger.traceEnter(getClass(), "getNlhStatus()");
		// Null when the file has no NlhStatus element.
		Map nlhFile = parseNlhFile(nlhFilePath);
		Map nlhElement = new HashMap();
		nlhElement.putAll(nlhFile);

		String isiStatus = (String) nlhElement
				.get("NlhStatus");
		logger.traceReturn(THIS_CLASS, "getNlhStatus(): " + isiStatus);
		return isiStatus;
	}

	/**
	 * Get Site Installation file path
	 * 
	 * @param nlhFilePath
	 *            path to NL Handover file
	 * @return Site Installation file path read from NLH file
	 */
	public String getSiteInstallationFile(String nlhFilePath)
			throws IOException, GeneralSecurityException {

		logger.traceEnter(THIS_CLASS, "getSiteInstallationFile()");
		// Returns the filePath attribute stored under the element name, or null when the element
		// is absent.
		Map nlhFile = parseNlhFile(nlhFilePath);
		Map nlhElement = new HashMap();
		nlhElement.putAll(nlhFile);

		String sifPath = (String) nlhElement
				.get("SiteInstallationFile");
		logger.traceReturn(THIS_CLASS, "getSiteInstallationFile(): " + sifPath);
		return sifPath;

	}

	/**
	 * Returns a map only when all four SFTP values are non-empty; if any is missing or empty, e.g.
	 * no password attribute, the result is null.
	 */
	public Map getSftpData(String nlhFilePath) throws IOException,
			GeneralSecurityException {
		logger.traceEnter(THIS_CLASS, "getSftpData()");

		Map sftpDataMap = parseSftpDataFromNlhFile(nlhFilePath);

		Map sftpData = null;

		String add = (String) sftpDataMap
				.get("address");
		String userName = (String) sftpDataMap
				.get("userName");
		String pwd = (String) sftpDataMap
				.get("password");
		String path = (String) sftpDataMap
				.get("upgradeFilePath");

		// The password is checked directly so that it is not traced
		if (existAndNotEmpty(add) && existAndNotEmpty(userName)
				&& pwd != null && pwd.length() > 0 && existAndNotEmpty(path)) {

			sftpData = new HashMap();
			sftpData.put("address", add);
			sftpData.put("userName", userName);
			sftpData.put("password", pwd);
			sftpData.put("upgradeFilePath", path);
		}

		// The trace lists address, user and path but not the password.
		logger.traceReturn(THIS_CLASS, "getSftpData() " + "Address = " + add
				+ " User = " + userName + " upPath = " + path);

		return sftpData;
	}

	/**
	 * Recursively merges sourceFile into destinationFile without overwriting: a file already
	 * present at the destination is left as it is and not recorded. Each placed file path is
	 * appended to backupListBuffer followed by File.pathSeparator, the entry ending that
	 * removeMergedIbpLoadModules looks for.
	 */
	public void mergeDirectoryTree(File sourceFile, File destinationFile,
			StringBuffer backupListBuffer, boolean useMove)
			throws FileHelper.FileException {

		// Check input
		if (!sourceFile.exists() || !sourceFile.isDirectory()) {
			throw new FileHelper.FileException(sourceFile.getName() + "does not exist.");
		}

		if (!destinationFile.exists() || !destinationFile.isDirectory()) {
			throw new FileHelper.FileException(destinationFile.getName()
					+ "does not exist.");
		}

		List sourceFileList = Arrays.asList(sourceFile.listFiles());

		for (int i = 0; i < sourceFileList.size(); i++) {
			File currentSourceFile = (File) sourceFileList.get(i);
			File currentDestinationFile = new File(
					(destinationFile.getPath() + File.separator + currentSourceFile
							.getName()));

			// Missing destination directories are created before recursing; a failed mkdir stops
			// the whole merge with an exception.
			if (currentSourceFile.isDirectory()) {
				if (!(currentDestinationFile.exists())) {
					if (!currentDestinationFile.mkdir()) {
						throw new FileHelper.FileException("Could not make directory: "
								+ StringHelper.doubleQuote(currentDestinationFile
										.getPath()));
					}
				}

				mergeDirectoryTree(currentSourceFile, currentDestinationFile,
						backupListBuffer, useMove);
			} else if (currentSourceFile.isFile()) {
				if (!(currentDestinationFile.exists())) {
					// useMove selects rename over copy; a copy failure is rethrown without the
					// IOException's cause.
					if (!useMove) {
						try {
							FileHelper.copyFile(currentSourceFile,
									currentDestinationFile);
						} catch (IOException e) {
							throw new FileHelper.FileException("Failed to copy file from "
									+ currentSourceFile + " to "
									+ currentDestinationFile);
						}
					} else {
						if (!currentSourceFile.renameTo(currentDestinationFile)) {
							throw new FileHelper.FileException(
									"Failed to move file from "
											+ currentSourceFile + " to "
											+ currentDestinationFile);
						}
					}

					// Only files this merge placed are recorded, so a later removal based on this
					// list does not touch files that were already there.
					backupListBuffer.append(currentDestinationFile.getPath()
							+ File.pathSeparator);
				}
			}
		}
	}

	/**
	 * After initial configuration files delete all Integration Basic Package
	 * right after merge of directories.
	 * 
	 * @param rootDirIn
	 *            path to the node's root
	 */
	public void removeMergedIbpLoadModules(String rootDirIn,
			RbsConfigurationMao rbsConfigurationIn) throws MoAccessException,
			FileHelper.FileException {
		logger.traceEnter(THIS_CLASS, "removeMergedIbpLoadModules()");
		boolean successful = false;
		// Reads the executing configuration version from the ConfigurationVersion MO found by
		// getCvMo.
		ConfigurationVersion currentCV = getCvMo(rbsConfigurationIn);
		String cvName = currentCV.getExecutingCv(null);
		String strLine = "";
		String rollBackFilePath = rootDirIn
				+ RbsConfigurationDefinitions.ISI_ROLL_BACK_FILE;
		File nlhFile = new File(rootDirIn
				+ "/c/systemfiles/lte/autointegration/Nlh.xml");

		logger.traceDebug(THIS_CLASS, "Node is running on ConfigurationVersion:"
				+ cvName);
		logger.traceDebug(THIS_CLASS,
				"NLH file exists: " + nlhFile.exists());

		String rollbackCv = "basic_cv";

		// Deletion happens only when the node runs "basic_cv" (case ignored) and Nlh.xml is
		// absent; otherwise the files and the backup folder stay.
		if (cvName.equalsIgnoreCase(rollbackCv) && !nlhFile.exists()) {
			FileInputStream fstream;

			try {

				fstream = new FileInputStream(rollBackFilePath);

				BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(fstream));

				// Reading stops at end of file or at the first line whose trimmed text does not
				// end with the path separator. One trailing character is cut before deleting, e.g.
				// "/c/lm/a.bin:" on a system whose separator is ':' deletes "/c/lm/a.bin".
				while ((strLine = bufferReader.readLine()) != null
						&& strLine.trim().endsWith(File.pathSeparator)) {
					strLine = strLine.substring(0, strLine.length() - 1);
					new File(strLine).delete();
				}

				bufferReader.close();
				// Set only when the whole file was read without an exception; it is what allows
				// the backup folder to be removed.
				successful = true;

			} catch (FileNotFoundException e) {
				logger.traceDebug(THIS_CLASS, "Rollback File does not exist: "
						+ rollBackFilePath + " due to: " + e.getMessage());
			} catch (IOException ioe) {
				logger.traceDebug(THIS_CLASS, "Fail to read: "
						+ rollBackFilePath + " due to: " + ioe.getMessage());
			}

		} else {
			logger.traceDebug(THIS_CLASS,
					"Integration Basic Package Load Modules will not be deleted.");
		}

		if (successful) {
			File backupFolder = new File(rootDirIn
					+ RbsConfigurationDefinitions.ISI_BACKUP_C);
			FileHelper.deleteDirectoryTree(backupFolder);
		}

		logger.traceReturn(THIS_CLASS,
				"removeMergedIbpLoadModules(): success = " + successful);
	}

	/**
	 * Delete all temporary files after initial configuration done successfully.
	 * 
	 * @param rootDirIn
	 *            path to the node's root
	 */
	public void cleanConfigurationFilesAndIsiTempFiles(String rootDirIn)
			throws FileHelper.FileException {
		logger.traceEnter(THIS_CLASS,
				"cleanConfigurationFilesAndIsiTempFiles()");

		// Removes the whole auto-integration directory, including Nlh.xml and
		// SiteInstallation.xml, then the temporary directory.
		FileHelper
				.deleteDirectoryTree(new File(
						rootDirIn
								+ "/c/systemfiles/lte/autointegration/"));
		logger.traceDebug(THIS_CLASS,
				"Directory has been deleted: /c/systemfiles/lte/autointegration/");

		FileHelper.deleteDirectoryTree(new File(rootDirIn
				+ RbsConfigurationDefinitions.ISI_TEMP_PATH));
		logger.traceDebug(THIS_CLASS, "Directory has been deleted: "
				+ RbsConfigurationDefinitions.ISI_TEMP_PATH);

		logger.traceReturn(THIS_CLASS,
				"cleanConfigurationFilesAndIsiTempFiles()");
	}

	/**
	 * Deletes the handover file, the site installation file and the rollback file if each is a
	 * regular file; a missing file is skipped.
	 */
	public void cleanEncryptedFilesAndRollbackFile(String rootDirIn) {
		logger.traceEnter(THIS_CLASS, "cleanEncryptedFilesAndRollbackFile()");
		File aFile = new File(rootDirIn
				+ "/c/systemfiles/lte/autointegration/Nlh.xml");

		if (aFile.isFile()) {
			aFile.delete();
		}

		aFile = new File(rootDirIn
				+ "/c/systemfiles/lte/autointegration/SiteInstallation.xml");

		if (aFile.isFile()) {
			aFile.delete();
		}

		aFile = new File(rootDirIn
				+ RbsConfigurationDefinitions.ISI_ROLL_BACK_FILE);

		if (aFile.isFile()) {
			aFile.delete();
		}

		logger.traceReturn(THIS_CLASS, "cleanEncryptedFilesAndRollbackFile()");

	}

	/**
	 * To get the Mo
	 * 
	 * @return ConfigurationVersionMo
	 */
	public ConfigurationVersionMo getCvMo(RbsConfigurationMao rbsConfigurationIn) {
		logger.traceEnter(THIS_CLASS, "getCvMo()");

		// Looks up the single ConfigurationVersion MO by its fixed distinguished name.
		ConfigurationVersionMo cvMo = (ConfigurationVersionMo) rbsConfigurationIn
				.getRbsConfigurationContext()
				.getMoRepositoryWrapper()
				.lookup(
						"ManagedElement=1,SwManagement=1,ConfigurationVersion=1");

		// A missing MO is traced as an error but null is still returned to the caller.
		if (cvMo == null) {
			final String msg = "Could not find the ConfigurationVersion Mo";
			logger.traceError(THIS_CLASS, "getCvMo(): " + msg);
		}

		logger.traceReturn(THIS_CLASS, "getCvMo()");

		return cvMo;
	}

	/**
	 * Encryption key = serialNumber APPEND MAC address
	 * 
	 * @return String, encryption key
	 */
	public String getXmlEncryptionKey() {

		// Serial number followed directly by MAC address, e.g. "SN" and "00:11:22:33:44:55" give
		// "SN00:11:22:33:44:55"; either part can be "" when it could not be read, which changes
		// the key.
		return new StringBuffer().append(getSerialNumber()).append(
				getMacAddress()).toString();
	}

	/**
	 * To get serial number read from Pboot or, if not found there, from the
	 * Mo once the OAM service is ready; otherwise return an empty string.
	 * 
	 * @return String
	 */
	private String getSerialNumber() {
		// Tries the Pboot parameter fru_serialnumber, then serialnumber, and only then the slot
		// MO's product data, which also requires the OAM service to become ready.
		SlotMo slotMo = ((SlotMo) genericMaoContext.getMoRepositoryWrapper()
				.lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1"));
		String serialNumber = PbootParamProxyFactory.getPbootParamProxy()
				.getPbootParameter("fru_serialnumber");
		if (serialNumber == null) {
			logger.traceDebug(
					THIS_CLASS,
					"fru_serialnumber not found in PBOOT parameters, trying to find serialnumber");
			serialNumber = PbootParamProxyFactory.getPbootParamProxy()
					.getPbootParameter("serialnumber");
			if (serialNumber == null) {
				logger.traceError(THIS_CLASS,
						"serialnumber not found in PBOOT parameters");
			}
		}
		// isOamServiceReady is reached only when both Pboot lookups failed and the slot MO exists,
		// and it can block for up to 75 seconds.
		if (serialNumber == null && slotMo != null && isOamServiceReady()) {
			try {
				serialNumber = (String) slotMo
				.getProductData(null)
					.getValue("serialNumber");
			} catch (Exception e) {
				logger
						.traceDebug(
								THIS_CLASS,
								"Serial Number could not be retrieved from: ManagedElement=1,Equipment=1,Subrack=1,Slot=1"
										+ "due to: " + e.getMessage());
			}
		}

		// Never returns null; a failed lookup yields "".
		return serialNumber == null ? "" : serialNumber;

		
	}

	/**
	 * To get Mac_address read from Pboot or, if not found there, from the Mo
	 * once the OAM service is ready; otherwise return an empty string.
	 * 
	 * @return String
	 */
	private String getMacAddress() {
		MoRepositoryWrapper moRepository = genericMaoContext
				.getMoRepositoryWrapper();
		EthernetLinkMo ethernetLinkMo = (EthernetLinkMo) moRepository
				.lookup("ManagedElement=1,IpOam=1,Ip=1,EthernetLink=1");
		// A Pboot value is normalized by formatMacAdress; a value taken from the EthernetLink MO
		// is returned as the MO gives it.
		String macAdress = PbootParamProxyFactory.getPbootParamProxy()
				.getPbootParameter("ethernetid0");
		if (macAdress == null) {
			logger.traceError(THIS_CLASS,
					"Ethernet MAC_address not found in PBOOT parameters");

		} else {
			macAdress = formatMacAdress(macAdress);
		}

		// The MO fallback is tried only when Pboot had no value, the MO exists and the OAM service
		// reports ready.
		if (macAdress == null && ethernetLinkMo != null
				&& isOamServiceReady()) {
			try {
				macAdress = ethernetLinkMo.getMacAddress(null);
			} catch (Exception exp) {
				logger
						.traceDebug(
								THIS_CLASS,
								"Ethernet MAC_address could not be retrieved from: ManagedElement=1,IpOam=1,Ip=1,EthernetLink=1"
										+ "due to: " + exp.getMessage());
			}

		}

		return macAdress == null ? "" : macAdress;
	}

	/**
	 * Format Mac Address.
	 * 
	 * @return String
	 */
	private String formatMacAdress(String macAddress) {
		// A "0x"-prefixed value gets its two characters dropped and a colon inserted after every
		// two hex digits, e.g. "0x001122AABBCC" becomes "00:11:22:aa:bb:cc"; other values are only
		// lower-cased.
		String hexConvenion = "0x";

		if (macAddress.startsWith(hexConvenion)) {
			int macLength = macAddress.length();
			StringBuffer sBuffer = new StringBuffer();
			int index = 2;
			int colonPos = 0;

			while (index < macLength) {

				// colonPos counts digits since the last colon, so the colon is added before the
				// next digit and never after the final one; an odd digit count leaves a one-digit
				// last group.
				if (colonPos == 2) {
					sBuffer.append(':');
					colonPos = 0;
				}

				sBuffer.append(macAddress.charAt(index));
				index++;
				colonPos++;

			}

			macAddress = sBuffer.toString();
		}

		return macAddress.toLowerCase();

	}

	/*
	 * A proxy tester to test whether OAM MO Tree is ready.
	 * 
	 * @return boolean , true if the configuration service is ready.
	 */

	private boolean isOamServiceReady() {

		// A new listener per call; if the service is not yet ready, it is registered and this
		// thread waits on its monitor for at most 75 000 ms or until the listener is notified.
		ConfigurationServiceListener csListener = new ConfigurationServiceListener();

		if (!csListener.isOamServiceReady()) {
			// wait requires holding the listener's monitor, hence the synchronized block around
			// register and wait.
			synchronized (csListener) {
				csListener.register();

				try {
					logger.traceDebug(THIS_CLASS,
							"Waiting for that CPP OAM Service is ready...");

					// Wait for max 1 min plus 15 sec
					csListener.wait(75 * 1000);
				} catch (InterruptedException ie) {
					logger
							.traceDebug(THIS_CLASS,
									"Interrupted while waiting for that OAM Service is ready. "
											+ ie);
				} finally {
					// Remove the registration
					csListener.deregister();
				}
			}
		}
		logger.traceDebug(THIS_CLASS,
				"CPP Configuration Service ready: "
						+ csListener.isOamServiceReady());

		// The result is the listener's state after waiting, so a timeout returns false.
		return csListener.isOamServiceReady();

	}

	public String getHelperName() {

		// Uses the runtime class, so a subclass reports its own name.
		return this.getClass().getName();
	}
}
