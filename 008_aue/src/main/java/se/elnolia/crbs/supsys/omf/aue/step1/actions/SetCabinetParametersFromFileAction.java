/*
 * For each Cabinet record, works out a standard and an extended cabinet parameter string and
 * writes one of them, padded with zeros to a fixed count, into the record's cabinetParameters
 * attribute. convert drives the whole flow. It reads the product name from the productData struct
 * and the climateRegulationSystem value, then asks CabinetParametersHelper for parameters by
 * product name and climate system. If that yields nothing, it asks again by climate system alone.
 * The cabinet's climateSystem value picks which profile is written, and both profiles are then
 * stored in the AUE persistency under the cabinet's LDN.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.Map;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroStruct;
import se.elnolia.crbs.omf.aue.step1.actions.util.NameTypeValue;
import se.elnolia.crbs.omf.aue.step1.actions.util.ParseException;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;
import se.elnolia.crbs.omf.aue.step1.actions.util.XmlTag;
import se.elnolia.crbs.supsys.omf.aue.step1.util.CabinetParametersHelper;

/**
 * Sets the cabinetParameters attribute of each Cabinet from the standard or extended
 * cabinet parameter profiles provided by the CabinetParametersHelper.
 */
public class SetCabinetParametersFromFileAction extends AbstractConversionAction  {
	
	/**
	 * Persistency keys under which each cabinet's standard and extended profile strings are
	 * stored, with the cabinet LDN as owner.
	 */
	private static final String CABINET_PARAMETERS_PROFILE_STANDARD = "cabinetParametersProfileStandard";
	
	private static final String CABINET_PARAMETERS_PROFILE_EXTENDED = "cabinetParametersProfileExtended";
	
	private static final String CABINET_PARAMETERS_ATTRIBUTE_NAME = "cabinetParameters";
	
	/**
	 * Only climateSystem value 1 selects the extended profile; every other integer selects the
	 * standard one, as decided in isStandardProfile.
	 */
	private class ClimateSystemEnum {
		public static final int EXTENDED_VALUE = 1;
	}

	private static final String CLIMATE_SYSTEM = "climateSystem";
		
	private static final String PRODUCT_DATA = "productData";
	
	private static final String PRODUCT_NAME = "productName";
	
	private static final String CLIMATE_REGULATION_SYSTEM = "climateRegulationSystem";
	
	private static final String CABINET = "Cabinet";
	/**
	 * Number of comma-separated values the cabinetParameters array is padded up to; strings that
	 * already hold more values are written unchanged.
	 */
	private static final int PARAMETERS_ARRAY_LENGHT = 100;
	
	/**
	 * Class level fields
	 */
	private static final Class THIS_CLASS = SetCabinetParametersFromFileAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger( THIS_CLASS.getName() );
	
	
	public void convert(AueContext aueContext) throws CrbsAueException 
	{
		logger.traceEnter(THIS_CLASS, "convert()"); 

	 try {

		 // The same handler supplies the Cabinet table and receives the persistency writes made
		 // for each cabinet.
		 TableHandler tableHandler = (TableHandler) aueContext.getAttribute("CURRENT_TABLE_HANDLER");

		 TableData cabinetTableData = tableHandler.getTableData(CABINET);
		 
		 if ( cabinetTableData.isNotEmpty() )
		 {
			 for ( int cabinetIndex = 0; cabinetIndex < cabinetTableData.getNumberOfRecords(); cabinetIndex++ )
			 {
				 CabinetParametersHelper cabinetParametersHelper = new CabinetParametersHelper();
				 
				 Map cabinetMap = cabinetTableData.getRecordMap( cabinetIndex );
				 
				 String productName = null;
				 String climateRegulationSystem = null;
				 String standardCabinetParameters = null;
				 String extendedCabinetParameters = null;
				 
				 // Get Struct Attribute productData
				 String productDataXmlStruct = (String) cabinetMap.get( PRODUCT_DATA );
				 
				 logger.traceGeneral(THIS_CLASS, "Struct: " + productDataXmlStruct);
				 
				 // The struct is parsed here and, when a product name is found, parsed again on
				 // the next line. productName stays null when the struct has no productName
				 // member, and the helper is then queried with a null product name.
				 if ( getProductNameFromCabinetPID( tableHandler, productDataXmlStruct ) != null )
				 {				 
					 final String productNameFullDescription = getProductNameFromCabinetPID( tableHandler, productDataXmlStruct );
					 productName = CabinetParametersHelper.getValidCabinetTypeFromProductName( productNameFullDescription );
				 }
					 
				 
				 // climateRegulationSystem is read only when the key is present; otherwise it
				 // stays null and is passed to the helper as null.
				 if ( cabinetMap.containsKey( CLIMATE_REGULATION_SYSTEM ) )
				 {
					 climateRegulationSystem =  cabinetMap.get( CLIMATE_REGULATION_SYSTEM ).toString();
				 }
				 
				 logger.info(THIS_CLASS, "Cabinet[" + cabinetIndex + "] productName: " + productName + ", climateRegulationSystem: " + climateRegulationSystem);
				 
				 standardCabinetParameters = cabinetParametersHelper.getStandardParameters( aueContext, productName, climateRegulationSystem );
				 extendedCabinetParameters = cabinetParametersHelper.getExtendedParameters( aueContext, productName, climateRegulationSystem );
				 // A profile counts as found only when it is non-null and not blank after
				 // trimming, so a value of "  " counts as missing.
				 boolean productNameParameters = (((standardCabinetParameters != null) && (standardCabinetParameters.trim().equals("") == false))
						 || ((extendedCabinetParameters != null) && (extendedCabinetParameters.trim().equals("") == false))); 

				 // Backup solution in case no parameters are found for the product name:
				 // use the parameters for the climate regulation system only
				 if (productNameParameters == false) {
					 // Fallback lookup by climate regulation system only, used when neither
					 // profile was found for the product name; its results replace both earlier
					 // values.
					 cabinetParametersHelper = new CabinetParametersHelper();
					 standardCabinetParameters = cabinetParametersHelper.getStandardParameters(aueContext, climateRegulationSystem);
					 extendedCabinetParameters = cabinetParametersHelper.getExtendedParameters(aueContext, climateRegulationSystem);
				 }
				 
				 boolean standardParametersExist = ((standardCabinetParameters != null)
						 && (standardCabinetParameters.trim().equals("") == false)); 
				 boolean extendedParametersExist = ((extendedCabinetParameters != null)
						 && (extendedCabinetParameters.trim().equals("") == false)); 
					
				 // With neither profile present, the cabinet attribute is left untouched and
				 // nothing is stored for it; the loop goes on to the next cabinet.
				 if (!standardParametersExist && !extendedParametersExist) {
					logger.traceAbnormal(
							THIS_CLASS,
							"Unexpected contents in file. " +
							"Expected to find cabinet standard or extended parameters in cabinet xml-file " +
							"but they were not found. Cabinet parameters will not be updated");
				 }
				 else {
					 // When only one profile exists, it is copied into the other, so from here
					 // both strings are non-null and non-blank and either choice below has a
					 // value.
					 if (standardParametersExist && !extendedParametersExist) {
						 // Complete the set of cabinet parameters by copying the parameters from the Standard Profile
						 extendedCabinetParameters = standardCabinetParameters;
					 }
					 else if (!standardParametersExist && extendedParametersExist) {
						 // Complete the set of cabinet parameters by copying the parameters from the Extended Profile						 
						 standardCabinetParameters = extendedCabinetParameters;
					 }
					 
					 String cabinetParameters = null;	 
					 // A climateSystem of 1 writes the extended string; any other number writes
					 // the standard string.
					 if ( isStandardProfile( cabinetIndex, cabinetTableData ) )
					 {
							 cabinetParameters = standardCabinetParameters;
					 }
					 else
					 {
						 cabinetParameters = extendedCabinetParameters; 
					 }

					 setCabinetParameters( cabinetIndex, cabinetParameters, cabinetTableData );
					 
					 String cabinetMoLdn = getCabinetMoLdn( cabinetIndex, cabinetTableData );
					 
					 // Both profiles are stored, even though only one of them was written to the
					 // attribute.
					 storeCabinetParametersProfileToAuePersistency( standardCabinetParameters, extendedCabinetParameters, cabinetMoLdn, tableHandler );
				 }
			 }
		 }
	} catch (ParseException e) {
		// Parse errors from the productData struct and table access errors are both rethrown as
		// CrbsAueException with the original cause attached.
		throw new CrbsAueException( "Failed to Parse XmlStruct", e ); 
	} catch (TableDataException e) {
		throw new CrbsAueException( "Caught TableDataException in " + THIS_CLASS.getName(), e);
	}
	 
	 logger.traceReturn( THIS_CLASS, "convert()" );
	}
	
  /**
   * Method to get the product name from the cabinet PID Struct.
   *
   * @param cabinetPidStructuredString cabinet PID
   */
	private String getProductNameFromCabinetPID( TableHandler tableHandler, String cabinetPidStructuredString ) throws ParseException
	{
		logger.traceEnter(THIS_CLASS,"getProductNameFromProductData()");
		
		FroStruct productCabinetPIDStruct = new FroStruct( tableHandler );
		productCabinetPIDStruct.parse( cabinetPidStructuredString );

		XmlTag[] cabinetPIDMembers = productCabinetPIDStruct.getXmlTags();
		String productName = null;

		// Names are compared case-insensitively against productName, and if several members match,
		// the last one's value wins. Every tag is cast to NameTypeValue, so a tag of another type
		// raises ClassCastException.
		for( int i = 0; i < cabinetPIDMembers.length; i++ )
		{
			if ( ((NameTypeValue)cabinetPIDMembers[i]).getName().toLowerCase().equals( PRODUCT_NAME.toLowerCase() ) )
			{
				productName = ((NameTypeValue)cabinetPIDMembers[i]).getValue();
			}
		}

		logger.traceReturn(THIS_CLASS, "getProductNameFromProductData()");
		return productName;
	}
	

	private String getCabinetMoLdn( int cabinetIndex, TableData cabinetTableData ) throws TableDataException, CrbsAueException
	{
		logger.traceEnter(THIS_CLASS, "getCabinetMoLdn()");
		
		// Fetches the whole ldn column and picks the entry at cabinetIndex, so it relies on the
		// column being in the same order as the records.
		Object[] cabinetMoLdn = cabinetTableData.getAttributeValues( "ldn" );
		
		logger.traceReturn(THIS_CLASS, "getCabinetMoLdn()");
		return cabinetMoLdn[ cabinetIndex ].toString();
	}
	
  /**
   * Method to get if the climate system is cabinetParametersProfileStandard.
   *
   * @param cabinetIndex Selected Cabinet.
   * @param cabinetTableData Table data to use.
   * 
   * @return True if is cabinetParametersProfileStandard.
   */
	private boolean isStandardProfile( int cabinetIndex, TableData cabinetTableData ) throws TableDataException
	{
		logger.traceEnter(THIS_CLASS, "isStandardProfile()");
		
		boolean isStandardProfileBool = true;
		 
		Object[] climCtrlObject = (Object[]) cabinetTableData.getAttributeValues( CLIMATE_SYSTEM );
		 
		// Same column lookup by record index as in getCabinetMoLdn.
		String climCtrlInputStr = climCtrlObject[ cabinetIndex ].toString();
		
		// The value must be a decimal integer string; otherwise Integer.valueOf throws
		// NumberFormatException, which is unchecked and passes through convert's catch blocks.
		int climateSystemSetting = Integer.valueOf( climCtrlInputStr ).intValue();
		
		// Must be ClimateSystemEnum.EXTENDED_VALUE in order to use the Extended Profile
		if ( climateSystemSetting != ClimateSystemEnum.EXTENDED_VALUE )
		{
			// Use the standard profile
			isStandardProfileBool = true;
		}
		else
		{
			isStandardProfileBool = false;
		}
		
		logger.traceReturn(THIS_CLASS, "isStandardProfile()");
		
		return isStandardProfileBool;

	  
	}
	
  /**
   * Method to store the standard and extended cabinet parameter profiles
   * in the AUE persistency for the given Cabinet MO.
   *
   * @param standardCabinetParameters Standard profile parameters.
   * @param extendedCabinetParameters Extended profile parameters.
   * @param cabinetMoLdn LDN of the Cabinet MO.
   * @param tableHandler Table handler to use.
   */
	private void storeCabinetParametersProfileToAuePersistency( String standardCabinetParameters, String extendedCabinetParameters, String cabinetMoLdn, TableHandler tableHandler ) throws TableDataException
	{
		logger.traceEnter(THIS_CLASS, "storeCabinetParametersProfileToAuePersistency()");
		
		// Each profile is written only when non-null; when called from convert, both are non-null
		// at this point.
		if ( standardCabinetParameters != null )
		{
			tableHandler.storeInAuePersistency( cabinetMoLdn, CABINET_PARAMETERS_PROFILE_STANDARD, (String) standardCabinetParameters);
		}
		
		if ( extendedCabinetParameters != null )
		{
			tableHandler.storeInAuePersistency( cabinetMoLdn, CABINET_PARAMETERS_PROFILE_EXTENDED, (String) extendedCabinetParameters);
		}
		
		logger.traceReturn(THIS_CLASS, "storeCabinetParametersProfileToAuePersistency()");
	}
	
  /**
   * Method to set the cabinetParameters attribute, padded with zeros
   * up to PARAMETERS_ARRAY_LENGHT values.
   *
   * @param cabinetIndex Selected Cabinet.
   * @param cabinetParameters Comma separated parameter values.
   * @param cabinetTableData Table data to use.
   */
	private void setCabinetParameters( int cabinetIndex, String cabinetParameters, TableData cabinetTableData ) throws TableDataException
	{
		logger.traceEnter(THIS_CLASS, "setCabinetParameters()");
		
		// StringTokenizer skips empty tokens, so "1,,2" counts as 2 values, not 3.
		int numberOfParameters = new StringTokenizer( cabinetParameters, "," ).countTokens();

		// Example: "5,10,15" has 3 values, so 97 copies of ",0" are appended, giving 100 values; a
		// string with 100 or more values is left as it is.
		for (; numberOfParameters < PARAMETERS_ARRAY_LENGHT; numberOfParameters++) {
			cabinetParameters += ",0";
		}

		// The padded string is split on commas into an S32 array XML string named
		// cabinetParameters and written into this cabinet's record.
		cabinetTableData.setAttributeValue( cabinetIndex, CABINET_PARAMETERS_ATTRIBUTE_NAME, TableDataUtil.createArrayXmlString(CABINET_PARAMETERS_ATTRIBUTE_NAME, "S32", cabinetParameters, ",") );
		
		logger.traceReturn(THIS_CLASS, "setCabinetParameters()");
	}
}
