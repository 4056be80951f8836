/*
 * Turns a site basic XML file into a SiteBasicData structure. parseSiteBasicFile builds a parser
 * through ParserHelper using schemaPath, then scans the top-level elements. The first element
 * whose type matches OamAccessConfiguration, ignoring case, is converted by
 * DtdSiteBasicDataConverter. That conversion uses the MO repository taken from the context at
 * construction. If no result comes from that path, SiteBasicParserHelper builds the structure from
 * the whole element list.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SiteBasicData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

public class RbsConfigurationSiteBasicParser {

	private static final Class THIS_CLASS = RbsConfigurationSiteBasicParser.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	// CHECKSTYLE:OFF VisibilityModifier
	protected String schemaPath = "rbsManagerMetaData/rbsConfiguration/";
	// CHECKSTYLE:ON VisibilityModifier
	private final MoRepositoryWrapper aMoRepository;

	public RbsConfigurationSiteBasicParser(GenericMaoContext inGenericMaoContext) {
		aMoRepository = inGenericMaoContext.getMoRepositoryWrapper();
	}

	/**
	 * 
	 * @param siteBasicFilePath
	 * @param validate
	 *            - validation for AC site basic needed
	 * @return - parsed XML in the structure SiteBasicData
	 * @throws IOException
	 * @throws NoSuchAttributeException
	 * @throws MoAccessException
	 */
	public SiteBasicData parseSiteBasicFile(final String siteBasicFilePath, final boolean validate) throws IOException,
			NoSuchAttributeException, MoAccessException {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("parseSiteBasicFile() - siteBasicFilePath = ")
				.append(siteBasicFilePath).append(", validate = ").append(validate).toString());

		SiteBasicData siteBasicData = null;

		// schemaPath is a protected field, so a subclass can point validation at another schema
		// location.
		final Parser parser = ParserHelper.createParser(siteBasicFilePath, validate, schemaPath);

		final List xmlList = parser.getXMLelements();
		// A null element list means the parser produced nothing usable, and it is reported as an
		// IOException rather than as an empty result.
		if (xmlList == null) {
			throw new IOException("Could not parse site basic xml file, invalid XML.");
		}

		// Detect DTD and convert if needed, only expected to find one OamAccessConfiguration element in list.
		XMLElement xmlChild;
		final Iterator xmlIter = xmlList.iterator();
		while (xmlIter.hasNext()) {
			xmlChild = (XMLElement) xmlIter.next();
			// The loop stops at the first match, so any later OamAccessConfiguration elements are
			// never converted.
			if ("OamAccessConfiguration".equalsIgnoreCase(xmlChild.getType())) {
				siteBasicData = DtdSiteBasicDataConverter.convertOamAccessConfiguration(xmlChild, aMoRepository);
				break;
			}
		}

		// Still null here means no OamAccessConfiguration element was found or the converter
		// returned null, so the generic builder takes the full list.
		if (siteBasicData == null) {
			siteBasicData = SiteBasicParserHelper.createSiteBasicDataStructure(xmlList);
		}
		logger.traceReturn(THIS_CLASS, "parseSiteBasicFile()");
		return siteBasicData;
	}

}
