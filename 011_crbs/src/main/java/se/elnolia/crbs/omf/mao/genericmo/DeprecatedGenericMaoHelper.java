package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchFieldException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;

/**
 * Helper class for retrieving information about replaced and replacing MOs, and the corresponding attributes.
 * This class does not need initialization due to that everything is static.
 */
public class DeprecatedGenericMaoHelper {
	private static final Class THIS_CLASS = DeprecatedGenericMaoHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Returns the replaced MO if this MO has one set.
	 * 
	 * @param thisReplacingMoType
	 *            MO type of the replacing MO.
	 * @param identity
	 *            Identity of the MO (same for the replaced and the replacing of course).
	 * @param replacingMoLdn
	 *            LDN of the replacing MO.
	 * @param parentLdn
	 *            Parent LDN of the replacing MO.
	 * @param genericMaoContext
	 *            Context for the MAO.
	 * @return The replaced MO if possible to lookup (may be null if there is no replaced MO).
	 * @throws MoNotFoundException
	 * @throws NoSuchFieldException
	 */
	public static ManagedObject lookupReplacedMo(final String thisReplacingMoType, final String identity,
                    final String replacingMoLdn, final String parentLdn, final GenericMaoContext genericMaoContext)
			throws MoNotFoundException, NotHandledAttributeTypeException, NoSuchFieldException {

		// The trace enter and return pair is only written on the normal path, because both
		// exceptions below leave without the return trace.
		logger.traceEnter(THIS_CLASS, "lookupReplacedMo()");

		ManagedObject replacedMo = null;
		// A null name means the metadata has no replacing entry for this type. The method then
		// returns null without touching the repository.
		String replacedMoName = getReplacedMoName(thisReplacingMoType, genericMaoContext);
		if (replacedMoName != null) {
			// There is an MO name for a replaced MO, now look up the replaced MO in the repository.
			final String replacedLdn = parentLdn + "," + replacedMoName + "=" + identity;
			replacedMo = genericMaoContext.getMoRepositoryWrapper().lookup(replacedLdn);
			// A declared replaced MO that is absent from the repository is an error here, not a
			// null result. Callers therefore see null only when no replaced type is declared.
			if (replacedMo == null) {
				throw new MoNotFoundException("Failed to lookup the deprecated MO with LDN=" + replacedLdn
				                + ", that is replaced by the MO with LDN=" + replacingMoLdn);
			}
		}

		logger.traceReturn(THIS_CLASS, "lookupReplacedMo()");
		return replacedMo;
	}

	/**
	 * Returns the replacing MO if this MO is deprecated and has one set up.
	 * 
	 * @param thisDeprecatedMoType
	 *            MO type of the deprecated MO.
	 * @param identity
	 *            Identity of the MO (same for the replaced and the replacing of course).
	 * @param parentLdn
	 *            Parent LDN of the replacing MO.
	 * @param genericMaoContext
	 *            Context for the MAO.
	 * @return The replacing MO if possible to lookup (may be null if it is not found in the repository).
	 * @throws NoSuchFieldException
	 * @throws MoNotFoundException
	 * @throws NotHandledAttributeTypeException
	 */
	public static GenericMao lookupReplacingMo(final String thisDeprecatedMoType, final String identity,
	                final String parentLdn, final GenericMaoContext genericMaoContext)
			throws NotHandledAttributeTypeException, NoSuchFieldException, MoNotFoundException {

		logger.traceEnter(THIS_CLASS, "lookupReplacingMo()");

		// This stays null when the repository lookup below finds nothing, and that null is
		// returned as it is.
		GenericMao replacingMO = null;
		String replacingMoName = getReplacingMoName(thisDeprecatedMoType, genericMaoContext);

		String ldn;

		// Unlike lookupReplacedMo, a missing name is an error here. The caller has already stated
		// that the type is deprecated, so it must name its replacing type.
		if (replacingMoName != null) {
			// Check so the factory for the replacing MO actually exists. Otherwise, throw MONF exception.
			MoFactory factory = genericMaoContext.getMoFactoryMgrWrapper().lookup(replacingMoName);
			if (factory == null) {
				throw new MoNotFoundException("Could not find MO factory for " + replacingMoName + ".");
			}
			ldn = parentLdn + "," + replacingMoName + "=" + identity;
			// The repository result is cast to GenericMao. Any other ManagedObject type stored at
			// this LDN ends in a ClassCastException.
			replacingMO = (GenericMao) genericMaoContext.getMoRepositoryWrapper().lookup(ldn);

		} else {
			throw new MoNotFoundException("Missing replacing MO name in meta data for deprecated MO "
			                + thisDeprecatedMoType + ".");
		}
		logger.traceReturn(THIS_CLASS, "lookupReplacingMo()");
		return replacingMO;
	}

	/**
	 * Returns the replaced MO that may be kept with this MO if it is a replacing MO.
	 * 
	 * @param thisReplacingMoType
	 *            Type of the replacing MO.
	 * @param genericMaoContext
	 *            Context for the MAO.
	 * @return The replaced MO name, or null if this MO is not kept with a replaced MO in DIT.
	 * @throws NoSuchFieldException
	 * @throws MoNotFoundException
	 * @throws NotHandledAttributeTypeException
	 */
	public static String getReplacedMoName(final String thisReplacingMoType, final GenericMaoContext genericMaoContext)
			throws NotHandledAttributeTypeException, NoSuchFieldException, MoNotFoundException {
		logger.traceEnter(THIS_CLASS, "getReplacedMoName()");
		String replacedMoName = null;
		// The metadata for this type is fetched unconditionally. Its "replacing" struct is what
		// marks the type as a replacing MO.
		MoMetaData moMetaData = genericMaoContext.getMoMetaDataFinder().getMoData(thisReplacingMoType);

		// A null struct means the type replaces nothing, so null is returned.
		final Struct replacingValue = moMetaData.getReplacing();
		if (replacingValue != null) {
			try {
				// The "moName" field is read as a String. A struct without the field raises
				// NoSuchFieldException.
				replacedMoName = (String) replacingValue.getValue("moName");
			}
			catch (NoSuchFieldException nsfe) {
				// The failure is traced with the MO type for context and then rethrown unchanged,
				// so callers still get the original exception.
				logger.traceAbnormal(THIS_CLASS, "Failed to get replaced MO name for MO " + thisReplacingMoType + ".");
				throw nsfe;
			}
		}
		logger.traceReturn(THIS_CLASS, "getReplacedMoName()");
		return replacedMoName;
	}

	/**
	 * Returns the replacing MO that may be kept with this MO if it is a deprecated MO.
	 * 
	 * @param thisMoType
	 *            Type of the deprecated MO.
	 * @param genericMaoContext
	 *            Context for the MAO.
	 * @return The replacing MO name, or null if this MO is not kept with a replacing MO in DIT.
	 * @throws NoSuchFieldException
	 * @throws MoNotFoundException
	 * @throws NotHandledAttributeTypeException
	 */
	public static String getReplacingMoName(final String thisMoType, final GenericMaoContext genericMaoContext)
			throws NotHandledAttributeTypeException, NoSuchFieldException, MoNotFoundException {
		logger.traceEnter(THIS_CLASS, "getReplacingMoName()");
		String replacingMo = null;
		MoMetaData moMetaData = genericMaoContext.getMoMetaDataFinder().getMoData(thisMoType);

		// The "replacedBy" struct marks a deprecated type. When it is absent, null is returned.
		final Struct replacedByValue = moMetaData.getReplacedBy();
		if (replacedByValue != null) {
			try {
				replacingMo = (String) replacedByValue.getValue("moName");
			}
			catch (NoSuchFieldException nsfe) {
				logger.traceAbnormal(THIS_CLASS, "Failed to get replacing MO name for MO " + thisMoType + ".");
				throw nsfe;
			}
		}
		logger.traceReturn(THIS_CLASS, "getReplacingMoName()");
		return replacingMo;
	}

	/**
	 * Returns the replaced attribute that may be kept with this attribute if it is a replacing attribute.
	 * 
	 * @param attributeData
	 *            Meta data for the replacing attribute.
	 * @param replacingAttributeMoType
	 *            MO type of the MO where the attribute is defined.
	 * @return The replaced attribute name, or null if this attribute is not a replacing attribute.
	 * @throws NoSuchFieldException
	 * @throws MoNotFoundException
	 * @throws NotHandledAttributeTypeException
	 */
	public static String getReplacedAttributeName(final AttributeMetaData attributeData,
	                final String replacingAttributeMoType) throws NotHandledAttributeTypeException, NoSuchFieldException,
	                MoNotFoundException {
		logger.traceEnter(THIS_CLASS, "getReplacedAttributeName()");
		String replacedAttrName = null;
		// This reads the attribute's own metadata, not the MO's. The MO type parameter is only
		// used in the trace text.
		final Struct replacingValue = attributeData.getReplacing();
		if (replacingValue != null) {
			try {
				// The field is "attributeName", not "moName" as at MO level.
				replacedAttrName = (String) replacingValue.getValue("attributeName");
			}
			catch (NoSuchFieldException nsfe) {
				logger.traceAbnormal(THIS_CLASS,
				                "Failed to get replacing attribute name for attribute " + attributeData.getName()
				                                + " in MO " + replacingAttributeMoType + ".");
				throw nsfe;
			}
		}
		logger.traceReturn(THIS_CLASS, "getReplacedAttributeName()");
		return replacedAttrName;
	}

	/**
	 * Returns the replacing attribute that may be kept with this attribute if it is a deprecated attribute.
	 * 
	 * @param attributeData
	 *            Meta data for the deprecated attribute.
	 * @param deprecatedAttributeMoType
	 *            MO type of the MO where the attribute is defined.
	 * @return The replacing attribute name, or null if this attribute is not a deprecated attribute.
	 * @throws NoSuchFieldException
	 * @throws MoNotFoundException
	 * @throws NotHandledAttributeTypeException
	 */
	public static String getReplacingAttributeName(final AttributeMetaData attributeData,
	                final String deprecatedAttributeMoType) throws NotHandledAttributeTypeException,
	                NoSuchFieldException, MoNotFoundException {
		logger.traceEnter(THIS_CLASS, "getReplacingAttributeName()");
		String replacingAttrName = null;
		// This mirrors getReplacedAttributeName, but reads the "replacedBy" struct of a deprecated
		// attribute.
		final Struct replacedByValue = attributeData.getReplacedBy();
		if (replacedByValue != null) {
			try {
				replacingAttrName = (String) replacedByValue.getValue("attributeName");
			}
			catch (NoSuchFieldException nsfe) {
				logger.traceAbnormal(THIS_CLASS,
				                "Failed to get replacing attribute name for attribute " + attributeData.getName()
				                                + " in MO " + deprecatedAttributeMoType + ".");
				throw nsfe;
			}
		}
		logger.traceReturn(THIS_CLASS, "getReplacingAttributeName()");
		return replacingAttrName;
	}

}
