package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.BooleanDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.EnumDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.IntegerDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.LongDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.MoRefType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StringDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StructRefType;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class is used for sistributing different types of MaoAttributes. For an MO it calls the getMoAttributes at the
 * MoMetaDataFinder and constructs the attributes from the basic attributes. More complicated MOs can use the
 * attributes from here, but also have their own implementation of attributes.
 * 
 * 
 */
public class MaoAttributeFactoryImpl implements MaoAttributeFactory {
	private static AbstractLogger logger = LoggingService.getLogger(MaoAttributeFactoryImpl.class.getName());
	private static final Class THIS_CLASS = MaoAttributeFactoryImpl.class;
	private final MoMetaDataFinder moMetaDataFinder;

	/**
	 * This constuctor takes an MoMetaDataFinder which is used to find the different attributes
	 * 
	 * @param aMoMetaDataFinder
	 *            used to find the attributes of an MO
	 */
	public MaoAttributeFactoryImpl(final MoMetaDataFinder aMoMetaDataFinder) {
		moMetaDataFinder = aMoMetaDataFinder;
	}

	/**
	 * This method is used to get the stored attributes of an MO from the MoMetaDataFinder and constuction them
	 * 
	 * @param aMoTypeName
	 *            the name of the MO type for which the attributes are requested
	 * @param aMoRepositoryWrapper
	 *            the moRepositoryWrapper for the repository of stored MOs
	 * @return a map where the name of the attribute is a key and the value is the MaoAttribute
	 * @throws MoAccessException
	 *             is throws then some of the referenced Mos could not be found
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder
	 */
	public Map getMaoStoredAttributes(final String aMoTypeName, final MoRepositoryWrapper aMoRepositoryWrapper)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getMaoStoredAttributes");
		// Only values are iterated, so the key of the metadata map is not used; the name placed in
		// the result comes from the metadata itself.
		final Map moAttributes = moMetaDataFinder.getMoAttributes(aMoTypeName);
		final Iterator attrIter = moAttributes.values().iterator();
		final HashMap maoStoredAttributes = new HashMap();

		while (attrIter.hasNext()) {
			final AttributeMetaData currentAttr = (AttributeMetaData) attrIter.next();
			// Attributes not stored locally never get a local attribute, so an MO type with none
			// yields an empty map rather than null.
			if (currentAttr.isLocalStored()) {
				final AttributeDataType currentData = currentAttr.getData();
				final String currentName = currentAttr.getName();
				if (currentData instanceof MoRefType) {
					// Every attribute built here is created with AVC notification off, whatever
					// its type.
					maoStoredAttributes.put(currentName, new MaoReferenceAttribute(currentName, false));
				} else if (currentData instanceof SeqDataType) {
					// Sequences and structures need the finder, and sequences also the repository,
					// to build their members; the simple types need only the name.
					maoStoredAttributes.put(currentName, new MaoSequenceAttribute(aMoTypeName, currentName, false,
							moMetaDataFinder, aMoRepositoryWrapper));
				} else if (currentData instanceof StringDataType) {
					maoStoredAttributes.put(currentName, new MaoStringAttribute(currentName, false));
				} else if (currentData instanceof IntegerDataType) {
					maoStoredAttributes.put(currentName, new MaoIntegerAttribute(currentName, false));
				} else if (currentData instanceof LongDataType) {
					maoStoredAttributes.put(currentName, new MaoLongAttribute(currentName, false));
				} else if (currentData instanceof StructRefType) {
					maoStoredAttributes.put(currentName, new MaoStructureAttribute(aMoTypeName, currentName, false,
							moMetaDataFinder));
				} else if (currentData instanceof EnumDataType) {
					// Enums are kept as plain integers, so getValue on such an attribute returns
					// an Integer, not an enum object.
					maoStoredAttributes.put(currentName, new MaoIntegerAttribute(currentName, false));
				} else if (currentData instanceof BooleanDataType) {
					// Metadata of any other type falls through every branch and is silently
					// dropped from the result.
					maoStoredAttributes.put(currentName, new MaoBooleanAttribute(currentName, false));
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "getMaoStoredAttributes");
		return maoStoredAttributes;
	}
}
