/*
 * Reads an XML summary file through ParserHelper and collects the configuration file paths it
 * names into a map keyed by attribute name. parseSummaryFile walks the elements the parser
 * returns. A Format element only supplies a revision that is traced. A WcdmaConfigurationFiles or
 * ConfigurationFiles element has its known attributes copied through putSmrsFile, and the required
 * ones are checked. Each such element also sets the ran field, so getRan reflects the last one
 * seen and is meaningful only after parseSummaryFile has run on the same instance.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

public class RbsConfigurationSummaryFileParser {

	private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSummaryFileParser.class;
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Values stored in ran; the field stays 0 until a RAN element has been parsed.
	 */
	public final static int RAN_LTE = 1;
	public final static int RAN_WCDMA = 2;

	// 0 = UNKNOWN
	private int ran = 0;

	/**
	 * Parses without schema validation by passing false and a null schema path to the
	 * three-argument overload.
	 */
	public Map parseSummaryFile(final String summaryFilePath) throws IOException {
		return parseSummaryFile(summaryFilePath, false, null);
	}

	protected Map parseSummaryFile(final String summaryFilePath, final boolean validateXml, final String schemaPath)
	throws IOException {
		logger.traceEnter(THIS_CLASS, "parseSummaryFile() - summaryFilePath = " + summaryFilePath);
		final Map configFiles = new HashMap();

		final Parser parser = ParserHelper.createParser(summaryFilePath, validateXml, schemaPath);

		final List xmlList = parser.getXMLelements();
		String revision = "";

		// A null list is treated as unparsable XML; an empty list passes this check but then fails
		// the RAN count after the loop.
		if (xmlList == null) {
			throw new IOException("Could not parse SummaryFile, invalid XML.");
		} else {
			final Iterator xmlIter = xmlList.iterator();
			// Counts RAN elements across the whole document. Two WCDMA elements, or one WCDMA plus
			// one LTE, give 2 and are rejected after the loop, although their paths are already in
			// the map, with later values overwriting earlier ones under the same key.
			int ranCounter = 0;
			while (xmlIter.hasNext()) {

				final XMLElement xmlElement = (XMLElement) xmlIter.next();
				final String xmlChildType = xmlElement.getType();

				if ("Format".equals(xmlChildType)) {
					// The revision is only traced; it does not change which files are accepted.
					revision = xmlElement.getAttributes().getValue("revision");
					logger.traceDebug(THIS_CLASS, "parseSummaryFile() revision=" + revision);
				}

				if ("WcdmaConfigurationFiles".equals(xmlChildType)) {
					ranCounter++;
					ran = RAN_WCDMA;
					final String oamAccessFilePath = putSmrsFile(
							"oamAccessFilePath", xmlElement, configFiles);
					final String siteEquipFilePathWcdma = putSmrsFile(
							"siteEquipmentFilePath", xmlElement, configFiles);

					logger.traceDebug(THIS_CLASS, "parseSummaryFile() oamAccessFilePath=" + oamAccessFilePath
							+ " siteEquipFilePathWcdma=" + siteEquipFilePathWcdma);

					// OAM access and site equipment are both mandatory for WCDMA; the remaining
					// four paths are stored only when present.
					if(oamAccessFilePath == null || siteEquipFilePathWcdma == null) {
						throw new IOException("Invalid summaryfile: WCDMA required file(s) (OAM Access or Site Equipment)"
								+ " are  missing.");
					}

					putSmrsFile("cabinetEquipmentFilePath", xmlElement, configFiles);
					putSmrsFile("antennaSystemFilePath", xmlElement, configFiles);

					putSmrsFile("upgradePackageFilePath", xmlElement, configFiles);

					putSmrsFile("integrationBasicPackageFilePath", xmlElement, configFiles);
				}

				// Can be either: ipForOamSettingFilePath or siteBasicFilePath + siteEquipFilePathLte
				if ("ConfigurationFiles".equals(xmlChildType)) {
					ranCounter++;
					ran = RAN_LTE;
					final String siteBasicFilePath = putSmrsFile("siteBasicFilePath",
							xmlElement, configFiles);

					final String ipForOamSettingFilePath = putSmrsFile(
							"ipForOamSettingFilePath", xmlElement, configFiles);

					final String siteEquipFilePathLte = putSmrsFile(
							"siteEquipmentFilePath", xmlElement, configFiles);

					logger.traceDebug(THIS_CLASS, "parseSummaryFile() siteBasicFilePath=" + siteBasicFilePath
							+ " ipForOamSettingFilePath=" + ipForOamSettingFilePath
							+ " siteEquipFilePathLte=" + siteEquipFilePathLte);

					// LTE accepts exactly one of two layouts: ipForOamSettingFilePath alone, or
					// siteBasicFilePath together with siteEquipmentFilePath. With none of the
					// three, this check fires; with site basic alone, the next check fires; with
					// ipForOamSetting plus either of the others, the third check fires.
					if(ipForOamSettingFilePath == null
							&& (siteBasicFilePath == null) && siteEquipFilePathLte == null) {
						throw new IOException("Invalid summaryfile: LTE required file(s) are  missing.");
					}

					if(ipForOamSettingFilePath == null
							&& (siteBasicFilePath == null || siteEquipFilePathLte == null)) {
						throw new IOException("Invalid summaryfile: Site Basic or Site Equipment is missing.");
					}

					if(ipForOamSettingFilePath != null
							&& (siteBasicFilePath != null || siteEquipFilePathLte != null)) {
						throw new IOException("Invalid summaryfile: To many configuration files.");
					}

					// Optional files
					putSmrsFile("integrationBasicPackageFilePath", xmlElement, configFiles);

					putSmrsFile("licensingKeyFilePath", xmlElement, configFiles);

					putSmrsFile("upgradePackageFilePath", xmlElement, configFiles);

					putSmrsFile("initialSecurityConfigurationFilePath", xmlElement, configFiles);

					putSmrsFile("initialSecurityConfigurationFileHash", xmlElement, configFiles);

					putSmrsFile("siteBasicFileHash", xmlElement, configFiles);

					putSmrsFile("ipForOamSettingFileHash", xmlElement, configFiles);
				}
			}
			// Checked only after every element has been read, so a rejected document still leaves
			// ran set to the last RAN seen.
			if(ranCounter != 1) {
				throw new IOException("Invalid summaryfile: None or more than one RAN detected.");
			}
		}

		logger.traceReturn(THIS_CLASS, "parseSummaryFile()");
		return configFiles;
	}

	public int getRan() {
		return ran;
	}

	/**
	 * Stores one attribute under its own attribute name when present and returns its value, or
	 * null when absent, so callers can test presence without a second lookup.
	 */
	private String putSmrsFile(final String inputPath, final XMLElement xmlElement, final Map smrsFiles){
		final String outPath = xmlElement.getAttributes().getValue(inputPath);
		if(outPath != null) {
			smrsFiles.put(inputPath, outPath);
		}
		return outPath;
	}

}
