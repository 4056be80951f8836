/*
 * Parses RiLink elements from a map of parsed XML elements into RiLinkData objects, each holding a
 * link id, two port references and a numeric transport type, with no setters. createRiLinkData
 * finds the elements under the lowercase tag and reads their attributes through ParserHelper. It
 * then converts the transport type with convertTransportTypeToInt and requires both port
 * references. The getters then expose the stored values.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

public class RiLinkData {

	private transient String riLinkId = null;
	private transient Integer transportType = null;
	private transient String riPortRef1 = null;
	private transient String riPortRef2 = null;
	

	private static final Class THIS_CLASS = RiLinkData.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	
	public RiLinkData(String inRiLinkId, String inRiPortRef1, String inRiPortRef2, Integer inTransportType) {
		riLinkId = inRiLinkId;
		riPortRef1 = inRiPortRef1;
		riPortRef2 = inRiPortRef2;
		transportType = inTransportType;
	}

	/**
	 * Expects typeElementMap to map lowercase tag names to Lists of XMLElement. It returns an
	 * empty list, never null, when the tag is absent or its list is empty.
	 */
	public static List createRiLinkData(Map typeElementMap) throws IOException {
		logger.traceEnter(THIS_CLASS, "createRiLinkData()");	
		String xmlTag = "RiLink".toLowerCase(Locale.getDefault());
		List riLinks = new ArrayList();

		if (typeElementMap.containsKey(xmlTag)) {
			List elements = (List)typeElementMap.get(xmlTag);
			if (!elements.isEmpty()) {
				for (int i = 0; i < elements.size(); i++) {
					XMLElement element = (XMLElement)elements.get(i);
					AttributesImpl attributes = element.getAttributes();
					// The lookups below use lowercase names such as "rilinkid", so an attribute
					// reaches this code only if this map stores it under that lowercase key.
					Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);
					
					// riLinkId is not checked and may be null in the resulting object.
					String riLinkId = (String)attrNameValueMap.get("riLinkId".toLowerCase());

					String localTransportType = (String)attrNameValueMap.get("transportType".toLowerCase());
					// An unrecognised transport type string does not fail the parse; it becomes
					// the NOT_SET value.
					Integer transportType = convertTransportTypeToInt(localTransportType);
					
					String localRiPortRef1 = (String)attrNameValueMap.get("riPortRef1".toLowerCase());
					String localRiPortRef2 = (String)attrNameValueMap.get("riPortRef2".toLowerCase());
						
            		// A missing port reference throws out of the whole call, so links already
            		// parsed are discarded and traceReturn is not logged.
            		if (localRiPortRef1 == null) {
            			throw new IOException("Invalid XML file: Element of type riPortRef1 is missing.");
                    }            	
            		if (localRiPortRef2 == null) {
            			throw new IOException("Invalid XML file: Element of type riPortRef2 is missing.");
                    }  
					
            		RiLinkData riLinkData = new RiLinkData(riLinkId, localRiPortRef1, localRiPortRef2, transportType);
					// Links keep document order, since elements are read by index.
					riLinks.add(riLinkData);
				} // for
			} // if
		} // if
		logger.traceReturn(THIS_CLASS, "createRiLinkData()");
		return riLinks;
	}
	
    // Check of transportType value, unknown values map to NOT_SET
    public static Integer convertTransportTypeToInt(final String attrTransportType) {
        
        // Matching is exact and case-sensitive: "CPRI_OVER_DIRECT_CABLE" returns the
        // TRANSPORT_TYPE entry of that name, while "cpri_over_direct_cable" or a trailing space
        // falls through to NOT_SET. Each branch looks up the key equal to its own string, so a new
        // transport type needs both a branch here and an entry in TRANSPORT_TYPE.
        if(attrTransportType.equals("NOT_SET")){
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("NOT_SET");
        }else if(attrTransportType.equals("CPRI_OVER_DWDM_LINEAR")){
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("CPRI_OVER_DWDM_LINEAR");
        }else if(attrTransportType.equals("CPRI_OVER_DWDM_RING")){
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("CPRI_OVER_DWDM_RING");
        }else if(attrTransportType.equals("CPRI_OVER_CWDM_LINEAR")){
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("CPRI_OVER_CWDM_LINEAR");
        }else if(attrTransportType.equals("CPRI_OVER_CWDM_RING")){
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("CPRI_OVER_CWDM_RING");
        }else if(attrTransportType.equals("CPRI_OVER_MICROWAVE_PTOP")){
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("CPRI_OVER_MICROWAVE_PTOP");
        }else if(attrTransportType.equals("CPRI_OVER_MICROWAVE_PTOM")){
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("CPRI_OVER_MICROWAVE_PTOM");
        }else if(attrTransportType.equals("CPRI_OVER_GIGABIT_ETHERNET")){
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("CPRI_OVER_GIGABIT_ETHERNET");
        }else if(attrTransportType.equals("CPRI_OVER_DIRECT_CABLE")){
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("CPRI_OVER_DIRECT_CABLE");
        }else {
        	return (Integer)RbsConfigurationDefinitions.TRANSPORT_TYPE.get("NOT_SET");
        }
    }
	
	public String getRiLinkId() {
        return riLinkId;
    }
	
	public String getRiPortRef1() {
        return riPortRef1;
    }
	
	public String getRiPortRef2() {
        return riPortRef2;
    }
	
	/**
	 * Holds the converted Integer from TRANSPORT_TYPE, not the attribute string.
	 */
	public Integer getTransportType() {
        return transportType;
    }

}
