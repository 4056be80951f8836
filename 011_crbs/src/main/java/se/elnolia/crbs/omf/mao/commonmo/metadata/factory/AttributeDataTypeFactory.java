/*
 * Builds attribute data type descriptors from parsed XML metadata elements. The public entry
 * getAttributeDataType takes the first child of a data type element that is not a description or
 * applicationTag. getTheDataType then dispatches on that child's tag name to a builder that reads
 * default values, ranges, lengths and other child tags. Sequence and moRef types become
 * bidirectional association types when the attribute is named reservedBy. Sequence parsing calls
 * back into getAttributeDataType to resolve the element type, and the only shared state is the
 * static logger.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeRange;
import se.elnolia.crbs.omf.mao.commonmo.metadata.IntegerRange;
import se.elnolia.crbs.omf.mao.commonmo.metadata.LongRange;
import se.elnolia.crbs.omf.mao.commonmo.metadata.StringRange;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.BiDirectionalAssociationDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.BooleanDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.EnumDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.IntegerDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.LongDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.MoRefType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SingleRefBiDirectionalAssociationDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StringDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StructRefType;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Holds no instance fields, so every builder depends only on the element and names passed in.
 */
public class AttributeDataTypeFactory {

	private final static Class THIS_CLASS = AttributeDataTypeFactory.class;

	/**
	 * Assigned once in the static block below and shared by all instances; it records range values
	 * that fail to parse and ignored ordered tags.
	 */
	private static AbstractLogger logger;
	/**
	 * These tag names are compared with case-sensitive equals against child element types, except
	 * in getSeqDataType's rebuild step, which uses equalsIgnoreCase.
	 */
	protected static final String DEFAULT_VALUE = "defaultValue";
	protected static final String SEQ_DEFAULT_VALUE = "seqDefaultValue";
	protected static final String RANGE = "range";
	protected static final String RESOLUTION = "resolution";
	protected static final String MAX = "max";
	protected static final String MIN = "min";
	/**
	 * The long tag maps to the 32-bit IntegerDataType and longlong to the 64-bit LongDataType.
	 */
	protected static final String LONG = "long";
	protected static final String LONGLONG = "longlong";
	protected static final String MIN_LENGTH = "minLength";
	protected static final String ORDERED = "ordered";
	protected static final String MAX_LENGTH = "maxLength";
	protected static final String NON_UNIQUE = "nonUnique";
	protected static final String VALID_VALUES = "validValues";
	protected static final String ALPHABET = "alphabet";
	protected static final String LENGTH_RANGE = "lengthRange";

	static {
		logger = LoggingService.getLogger(THIS_CLASS.getName());
	}

	/**
	 * Internal Class that contains the bit counts of the numeric data types
	 */
	private static class NumericBitCounts {
		/**
		 * Used as the switch keys in getNumericDataType to choose between IntegerDataType and
		 * LongDataType.
		 */
		private static final int INT_TYPE = 32;
		private static final int LONG_TYPE = 64;
	}

	/**
	 * Parameters arrive as (max, min), but every range is built as (min, max). The type id long
	 * gives an IntegerRange, string gives a StringRange of integer lengths, and longlong gives a
	 * LongRange. Any other id returns null, and callers still add that null to their lists.
	 */
	private AttributeRange createRange(final String typeId, final String max, final String min) {
		AttributeRange requiredRange = null;
		if (typeId.equals(LONG)) {
			requiredRange = new IntegerRange(Integer.valueOf(min), Integer.valueOf(max));
		} else if (typeId.equals("string")) {
			requiredRange = new StringRange(Integer.valueOf(min), Integer.valueOf(max));
		} else if (typeId.equals(LONGLONG)) {
			requiredRange = new LongRange(Long.valueOf(min), Long.valueOf(max));
		}

		return requiredRange;
	}

	/**
	 * Pairs min and max children in document order into ranges. For example, min 1, max 5, min 10,
	 * max 20 gives (1,5) when the third child is reached and (10,20) after the loop. A max with no
	 * min after it reuses the previous min.
	 */
	private List createRanges(final XMLElement rangeElement, final String typeId) {
		final ArrayList rangeData = new ArrayList();

		final List ranges = rangeElement.getChildren();
		final Iterator rangeIter = ranges.iterator();

		String currentMinValue = null;
		String currentMaxValue = null;
		boolean rangeComplete = false;

		while (rangeIter.hasNext()) {
			// A completed pair is only stored when another child follows, so the last pair is
			// never added here; the code after the loop adds it.
			if (rangeComplete) {
				rangeComplete = false;
				rangeData.add(createRange(typeId, currentMaxValue, currentMinValue));
			}

			final XMLElement currentRangeElement = (XMLElement) rangeIter.next();
			if (currentRangeElement.getType().equals(MIN)) {
				currentMinValue = currentRangeElement.getText(); // range must start with min
			} else if (currentRangeElement.getType().equals(MAX)) {
				currentMaxValue = currentRangeElement.getText();
				rangeComplete = true; // remember that a pair is found
			}
		}

		// These fill-ins apply only to the final range. A range with no max becomes min up to
		// Integer.MAX_VALUE, and a range with no min starts at Integer.MIN_VALUE, even for
		// longlong.
		if (currentMinValue == null) {
			currentMinValue = String.valueOf(Integer.MIN_VALUE);
		}
		if (currentMaxValue == null) {
			currentMaxValue = String.valueOf(Integer.MAX_VALUE);
		}
		// Only the final range is guarded. On a NumberFormatException it is logged and left out,
		// so the list can come back empty.
		try {
			rangeData.add(createRange(typeId, currentMaxValue, currentMinValue));
		} catch (final NumberFormatException e) {
			String msg = "Error in createRanges(), ";
			msg += e.getMessage();
			logger.traceAbnormal(THIS_CLASS, msg);
		}

		return rangeData;
	}

	/**
	 * The type tag is found by skipping leading description and applicationTag children. Its tag
	 * name then selects the builder, and an unrecognised name returns null.
	 */
	public AttributeDataType getAttributeDataType(final String moType, final String attributeName, final XMLElement dataType)
			throws IOException {
		AttributeDataType data = null;
		final List dataTypeChildren = dataType.getChildren();
		final Iterator dataTypeChildIter = dataTypeChildren.iterator();

		XMLElement typeHolder = null;

		while (dataTypeChildIter.hasNext()) {
			typeHolder = (XMLElement) dataTypeChildIter.next();
			if (!(typeHolder.getType().equals("description") || typeHolder.getType().equals("applicationTag"))) {
				break;
			}
		}

		// If every child is a description or applicationTag, the loop leaves typeHolder at the
		// last of them, and the dispatch then returns null.
		final String typeId = typeHolder.getType();

		data = getTheDataType(moType, attributeName, typeHolder, typeId);
		return data;

	}

	/**
	 * Used for sequence attributes named reservedBy. The maxLength and nonUnique children set the
	 * limits, and any other child triggers resolution of the element type from the holder itself.
	 */
	public AttributeDataType getBiDirAssDataType(final String moType, final String attributeName,
			final XMLElement momDataTypeHolder) throws IOException {

		final List typeChildren = momDataTypeHolder.getChildren();
		final Iterator typeChildIter = typeChildren.iterator();
		AttributeDataType seqType = null;

		// With no maxLength child, the length is unbounded at Integer.MAX_VALUE.
		Integer maxLength = new Integer(Integer.MAX_VALUE);
		boolean nonUnique = false;
		while (typeChildIter.hasNext()) {
			final XMLElement currentChild = (XMLElement) typeChildIter.next();
			if (currentChild.getType().equals(MAX_LENGTH)) {
				final String maxLengthAsString = currentChild.getText();
				maxLength = new Integer(maxLengthAsString);
			} else if (currentChild.getType().equals(NON_UNIQUE)) {
				nonUnique = true;
			} else {
				// Passes the holder, not the child. getAttributeDataType therefore re-scans the
				// holder and uses its first non-description child, so the element type tag must
				// come before maxLength or nonUnique.
				seqType = getAttributeDataType(moType, attributeName, momDataTypeHolder);
			}
		}

		return new BiDirectionalAssociationDataType(seqType, maxLength, nonUnique, attributeName);

	}

	/**
	 * Collects a default value from a defaultValue child or from the defaultValue entries inside
	 * seqDefaultValue. Entries are appended to any earlier value with commas, while a later plain
	 * defaultValue overwrites it.
	 */
	private AttributeDataType getBooleanDataType(final XMLElement booleanintTag, final String attributeName) {

		final List booleanintTagChildren = booleanintTag.getChildren();
		final Iterator booleanintTagChildrenIter = booleanintTagChildren.iterator();
		String defaultValue = null;
		while (booleanintTagChildrenIter.hasNext()) {
			final XMLElement currentbooleanintTagChild = (XMLElement) booleanintTagChildrenIter.next();
			if (currentbooleanintTagChild.getType().equals(DEFAULT_VALUE)) {
				defaultValue = currentbooleanintTagChild.getText().trim();
			} else if (currentbooleanintTagChild.getType().equals(SEQ_DEFAULT_VALUE)) {
				final Iterator seqDefTagChildrenIter = currentbooleanintTagChild.getChildren().iterator();

				while (seqDefTagChildrenIter.hasNext()) {
					final XMLElement currentSeqDefTagChildren = (XMLElement) seqDefTagChildrenIter.next();

					if (currentSeqDefTagChildren.getType().equals(DEFAULT_VALUE)) {
						if (defaultValue == null) {
							defaultValue = currentSeqDefTagChildren.getText().trim();
						} else {
							defaultValue += "," + currentSeqDefTagChildren.getText().trim();
						}
					}
				}

			}
		}
		BooleanDataType result = null;
		// Only a single true or false, in any case, uses the Boolean constructor. A joined
		// sequence default such as "true,false", or a null, goes to the String constructor.
		if ((defaultValue != null)
				&& (defaultValue.equalsIgnoreCase("true") || defaultValue.equalsIgnoreCase("false"))) {
			result = new BooleanDataType(Boolean.valueOf(defaultValue), attributeName);
		} else {
			result = new BooleanDataType(defaultValue, attributeName);
		}
		return result;
	}

	/**
	 * Also serves as the rebuild step for sequences of enums, where the tag passed in is the
	 * sequence tag and the enum name comes from a nested enumRef child.
	 */
	private AttributeDataType getEnumDataType(final XMLElement seqenumRefTag, final String attributeName) {

		final List seqenumRefTagChildren = seqenumRefTag.getChildren();
		final Iterator seqenumRefTagChildrenIter = seqenumRefTagChildren.iterator();
		// Starts from the tag's own name attribute; a later enumRef child replaces it.
		String enumName = seqenumRefTag.getAttributes().getValue("name");
		String defaultValue = null;
		while (seqenumRefTagChildrenIter.hasNext()) {
			final XMLElement currentseqenumRefTagChildren = (XMLElement) seqenumRefTagChildrenIter.next();
			if (currentseqenumRefTagChildren.getType().equals(DEFAULT_VALUE)) {
				defaultValue = currentseqenumRefTagChildren.getText().trim();
			} else if (currentseqenumRefTagChildren.getType().equals("enumRef")) {
				enumName = currentseqenumRefTagChildren.getAttributes().getValue("name");
			} else if (currentseqenumRefTagChildren.getType().equals(SEQ_DEFAULT_VALUE)) {
				final Iterator enumRefIter = currentseqenumRefTagChildren.getChildren().iterator();

				while (enumRefIter.hasNext()) {
					final XMLElement currentenumRefTagChildren = (XMLElement) enumRefIter.next();

					if (currentenumRefTagChildren.getType().equals(DEFAULT_VALUE)) {
						if (defaultValue == null) {
							defaultValue = currentenumRefTagChildren.getText().trim();
						} else {
							defaultValue += "," + currentenumRefTagChildren.getText().trim();
						}
					}
				}
			}
		}

		return new EnumDataType(enumName, defaultValue, attributeName);
	}

	/**
	 * The tag name long maps to 32 bits here, not 64.
	 */
	private AttributeDataType getIntegerDataType(final XMLElement longTag, final String attributeName) {
		return getNumericDataType(longTag, attributeName, NumericBitCounts.INT_TYPE);
	}

	/**
	 * The tag name longlong maps to 64 bits.
	 */
	private AttributeDataType getLongDataType(final XMLElement longLongTag, final String attributeName) {
		return getNumericDataType(longLongTag, attributeName, NumericBitCounts.LONG_TYPE);
	}

	/**
	 * General method for Numeric data type
	 */
	private AttributeDataType getNumericDataType(final XMLElement longLongTag, final String attributeName,
			final int numberOfBits) {
		// The tag's own type is what createRanges receives for a direct range child. When a
		// sequence tag is passed in, that type is sequence, so any such range entry would be null.
		final String typeId = longLongTag.getType();
		final List longLongTagChildren = longLongTag.getChildren();
		final Iterator longLongTagChildrenIter = longLongTagChildren.iterator();
		String defaultValue = null;
		List rangeData = new ArrayList();
		// Stays at 1 unless a resolution child is present.
		int resolution = 1;

		while (longLongTagChildrenIter.hasNext()) {
			final XMLElement currentLongLongTagChild = (XMLElement) longLongTagChildrenIter.next();
			if (currentLongLongTagChild.getType().equals(SEQ_DEFAULT_VALUE)) {

				// Replaces any earlier default with the comma-joined sequence defaults, unlike the
				// boolean and enum builders, which append.
				defaultValue = getDefaultValue(currentLongLongTagChild);
			} else if (currentLongLongTagChild.getType().equals(DEFAULT_VALUE)) {
				defaultValue = currentLongLongTagChild.getText().trim();
			} else if (currentLongLongTagChild.getType().equals(RANGE)) {
				rangeData = createRanges(currentLongLongTagChild, typeId);
			} else if (currentLongLongTagChild.getType().equals(RESOLUTION)) {

				// Integer.decode also accepts hex and octal forms, so "0x10" gives 16. The text is
				// not trimmed, so surrounding whitespace makes it fail.
				resolution = Integer.decode(currentLongLongTagChild.getText());
			} else if (currentLongLongTagChild.getType().equals(LONG)
					|| currentLongLongTagChild.getType().equals(LONGLONG)) {
				// A nested long or longlong child occurs when a sequence tag is passed in. Its own
				// range child is read with the nested tag's type.
				rangeData = createRangesforSeq(currentLongLongTagChild);

			}
		}

		AttributeDataType result = null;
		switch (numberOfBits) {
		case NumericBitCounts.INT_TYPE:
			result = new IntegerDataType(defaultValue, rangeData, resolution, attributeName);
			break;
		case NumericBitCounts.LONG_TYPE:
			result = new LongDataType(defaultValue, rangeData, resolution, attributeName);
			break;
		// Both callers pass INT_TYPE or LONG_TYPE, so this branch fires only if a new caller
		// passes another count.
		default:
			throw new RuntimeException("Unknown number of bits for Numeric datatype");
		}
		return result;
	}

	/**
	 * Joins the trimmed text of each defaultValue child with commas. For example, " 1 " and "2"
	 * give "1,2"; no such children gives null.
	 */
	private String getDefaultValue(final XMLElement currentLongLongTagChild) {
		String defaultValue = null;
		final Iterator seqDefTagChildrenIter = currentLongLongTagChild.getChildren().iterator();

		while (seqDefTagChildrenIter.hasNext()) {
			final XMLElement currentSeqDefTagChildren = (XMLElement) seqDefTagChildrenIter.next();

			if (currentSeqDefTagChildren.getType().equals(DEFAULT_VALUE)) {
				if (defaultValue == null) {
					defaultValue = currentSeqDefTagChildren.getText().trim();
				} else {
					defaultValue += "," + currentSeqDefTagChildren.getText().trim();
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Reads the range child of a sequence's element tag, using that tag's type (long or longlong)
	 * to pick the range class. If there are several range children, the last one wins.
	 */
	private List createRangesforSeq(final XMLElement longlongTag) {

		final List longlongTagChild = longlongTag.getChildren();
		final Iterator longlongTagChildIter = longlongTagChild.iterator();
		List rangeData = new ArrayList();

		while (longlongTagChildIter.hasNext()) {
			final XMLElement currentLongLongTagChild = (XMLElement) longlongTagChildIter.next();
			if (currentLongLongTagChild.getType().equals(RANGE)) {
				final String getType = longlongTag.getType();
				rangeData = createRanges(currentLongLongTagChild, getType);
			}
		}
		return rangeData;
	}

	/**
	 * The referenced MO name comes from the name attribute. The default is the untrimmed text of
	 * the last defaultValue or seqDefaultValue child, and for seqDefaultValue that is the
	 * element's own text, not its nested entries.
	 */
	private AttributeDataType getMoRefDataType(final XMLElement momDataTypeHolder, final String attributeName) {
		String defaultValue = null;
		final String refMoName = momDataTypeHolder.getAttributes().getValue("name");
		final List moRefTagChildren = momDataTypeHolder.getChildren();
		final Iterator moRefTagChildrenIter = moRefTagChildren.iterator();
		while (moRefTagChildrenIter.hasNext()) {
			final XMLElement currentMoRefTagChild = (XMLElement) moRefTagChildrenIter.next();

			if (currentMoRefTagChild.getType().equals(DEFAULT_VALUE)
					|| currentMoRefTagChild.getType().equals("seqDefaultValue")) {
				defaultValue = currentMoRefTagChild.getText();
			}
		}

		return new MoRefType(refMoName, attributeName, defaultValue);
	}

	/**
	 * Reads the length limits and nonUnique flag, ignores ordered with an error trace, and
	 * resolves the element type through getAttributeDataType. minLength and maxLength stay null
	 * when absent.
	 */
	public AttributeDataType getSeqDataType(final String moType, final String attributeName, final XMLElement dataTypeTag)
			throws IOException {
		final List dataTypeTagChildren = dataTypeTag.getChildren();
		final Iterator dataTypeTagChildrenChildIter = dataTypeTagChildren.iterator();
		AttributeDataType seqType = null;

		Integer minLength = null;
		Integer maxLength = null;
		boolean nonUnique = false;
		String mylocalType = null;
		XMLElement seqDefaultValueTag = null;
		SeqDataType myseq = null;
		while (dataTypeTagChildrenChildIter.hasNext()) {
			final XMLElement currentChild = (XMLElement) dataTypeTagChildrenChildIter.next();
			if (currentChild.getType().equals(MAX_LENGTH)) {
				final String maxLengthAsString = currentChild.getText();
				maxLength = new Integer(maxLengthAsString);
			} else if (currentChild.getType().equals(MIN_LENGTH)) {
				final String minLengthAsString = currentChild.getText();
				minLength = new Integer(minLengthAsString);
			} else if (currentChild.getType().equals(NON_UNIQUE)) {
				nonUnique = true;
			} else if (currentChild.getType().equals(SEQ_DEFAULT_VALUE)) {
				seqDefaultValueTag = currentChild;
			} else if (currentChild.getType().equals(ORDERED)) {
				logger.traceError(THIS_CLASS, "Error tag exists but ignored  : " + currentChild.getType()
						+ " : " + currentChild.getText());
			} else {

				mylocalType = currentChild.getType();
				// The sequence tag itself is passed, so the element type is resolved from the
				// sequence's first child that is not a description or applicationTag.
				seqType = getAttributeDataType(moType, attributeName, dataTypeTag);
			}
		}
		// When sequence defaults exist, the element type is rebuilt from the sequence tag so the
		// builder can see the seqDefaultValue sibling. A longlong element, for example, gets a
		// LongDataType whose default is the comma-joined list and whose ranges come from the
		// nested longlong tag. Element types outside this list keep the type resolved above.
		if (seqDefaultValueTag != null) {
			if (mylocalType.equalsIgnoreCase(LONGLONG)) {
				seqType = getLongDataType(dataTypeTag, attributeName);
			} else if (mylocalType.equalsIgnoreCase(LONG)) {
				seqType = getIntegerDataType(dataTypeTag, attributeName);
			} else if (mylocalType.equalsIgnoreCase("enumRef")) {
				seqType = getEnumDataType(dataTypeTag, attributeName);
			} else if (mylocalType.equalsIgnoreCase("boolean")) {
				seqType = getBooleanDataType(dataTypeTag, attributeName);
			} else if (mylocalType.equalsIgnoreCase("structRef")) {
				seqType = getAttributeDataType(moType, attributeName, dataTypeTag);
			}
		}
		myseq = new SeqDataType(seqType, minLength, maxLength, nonUnique, attributeName);
		return myseq;
	}

	/**
	 * Used for moRef attributes named reservedBy; only the name attribute is read and any default
	 * is not.
	 */
	private AttributeDataType getSingleRefDataType(final XMLElement momDataTypeHolder, final String attributeName) {
		final String refMoName = momDataTypeHolder.getAttributes().getValue("name");
		return new SingleRefBiDirectionalAssociationDataType(refMoName, attributeName);
	}

	/**
	 * Length limits come from a lengthRange child, parsed as StringRange objects because this
	 * tag's type is string. validValues and alphabet are passed through as raw text.
	 */
	private AttributeDataType getStringDataType(final XMLElement stringTag, final String attributeName) {
		final String typeId = stringTag.getType();
		final List stringTagChildren = stringTag.getChildren();
		final Iterator stringTagChildrenIter = stringTagChildren.iterator();
		String defaultValue = null;
		String validValues = null;
		String alphabet = null;
		List rangeData = new ArrayList();

		while (stringTagChildrenIter.hasNext()) {

			final XMLElement currentStringTagChild = (XMLElement) stringTagChildrenIter.next();

			if (currentStringTagChild.getType().equals(DEFAULT_VALUE)) {
				// Default values are unquoted through StringHelper, while validValues and alphabet
				// keep their raw text.
				defaultValue = StringHelper.getStringHelper().unQuote(currentStringTagChild.getText());

			} else if (currentStringTagChild.getType().equals(VALID_VALUES)) {
				validValues = currentStringTagChild.getText();

			} else if (currentStringTagChild.getType().equals(ALPHABET)) {
				alphabet = currentStringTagChild.getText();

			} else if (currentStringTagChild.getType().equals(LENGTH_RANGE)) {
				rangeData = createRanges(currentStringTagChild, typeId);

			}
		}

		return new StringDataType(defaultValue, rangeData, validValues, alphabet, attributeName);
	}

	/**
	 * The owning MO type is passed along with the referenced struct name from the name attribute.
	 */
	private AttributeDataType getStructRefDataType(final XMLElement structRefTag, final String moType,
			final String attributeName) {

		final String refStructName = structRefTag.getAttributes().getValue("name");
		return new StructRefType(refStructName, moType, attributeName);
	}

	/**
	 * Exact, case-sensitive dispatch on the tag name. Any name not listed, including description
	 * or range tags reached by getAttributeDataType, returns null.
	 */
	private AttributeDataType getTheDataType(final String moType, final String attributeName, final XMLElement typeHolder,
			final String typeId) throws IOException {
		AttributeDataType data = null;
		if (typeId.equals("boolean")) {
			data = getBooleanDataType(typeHolder, attributeName);
		} else if (typeId.equals(LONG)) {
			data = getIntegerDataType(typeHolder, attributeName);
		} else if (typeId.equals(LONGLONG)) {
			data = getLongDataType(typeHolder, attributeName);
		} else if (typeId.equals("string")) {
			data = getStringDataType(typeHolder, attributeName);
		} else if (typeId.equals("enumRef")) {
			data = getEnumDataType(typeHolder, attributeName);
		} else if (typeId.equals("moRef")) {
			data = getTheMoRefDataType(attributeName, typeHolder);
		} else if (typeId.equals("structRef")) {
			data = getStructRefDataType(typeHolder, moType, attributeName);
		} else if (typeId.equals("sequence")) {
			data = getTheSeqDataType(moType, attributeName, typeHolder);
		}
		return data;
	}

	private AttributeDataType getTheMoRefDataType(final String attributeName, final XMLElement typeHolder) {
		AttributeDataType data;
		// The attribute name reservedBy alone selects the association form, whatever the MO type.
		if ("reservedBy".equals(attributeName)) {
			data = getSingleRefDataType(typeHolder, attributeName);
		} else {
			data = getMoRefDataType(typeHolder, attributeName);
		}
		return data;
	}

	private AttributeDataType getTheSeqDataType(final String moType, final String attributeName, final XMLElement typeHolder)
			throws IOException {
		AttributeDataType data;
		// As with moRef, reservedBy sequences become BiDirectionalAssociationDataType, which has
		// no minLength or seqDefaultValue handling.
		if ("reservedBy".equals(attributeName)) {
			data = getBiDirAssDataType(moType, attributeName, typeHolder);
		} else {
			data = getSeqDataType(moType, attributeName, typeHolder);
		}
		return data;
	}

}
