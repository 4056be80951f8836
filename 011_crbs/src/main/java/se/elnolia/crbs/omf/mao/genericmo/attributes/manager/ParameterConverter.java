/*
 * Converts framework Parameter values into plain Java values (Integer, Long, String, Boolean,
 * ManagedObject, StructImpl and arrays of these) for one MO attribute. The public method picks a
 * path from the parameter's class and the declared attribute type. MO references are resolved
 * through the repository, or through the LdnFinder service when only a type and id are given.
 * Structs are built from struct metadata, and everything else goes through the inner visitor. The
 * visitor and the struct converter both hand back their output through the shared result field, so
 * each conversion runs under a lock on this instance and reads result right after each accept
 * call.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.maofro.framework.ArrayParameter;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.ParameterVisitor;
import se.elnolia.cello.maofro.framework.SignedIntArrayParameter;
import se.elnolia.cello.maofro.framework.SignedIntParameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.maofro.framework.StructParameter;
import se.elnolia.cello.maofro.framework.UnsignedIntParameter;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonif.LdnFinder;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.StructMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StructRefType;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.NullManagedObject;
import se.elnolia.crbs.omf.mao.genericmo.xml.LongParameter;
import se.elnolia.crbs.omf.mao.genericmo.xml.MoRefParameter;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.wrappers.ServiceLocatorWrapper;

public class ParameterConverter {
	private static final Class THIS_CLASS = ParameterConverter.class;

	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	//Result stored in a field as the visitor writes its output there
	private Object result = null;

	/**
	 * One visitor is reused for every call, so its recorded element kind carries over from one
	 * conversion to the next.
	 */
	private final ParameterVisitor froConverter = new ConverterVisitor();

	/**
	 * Compared case-insensitively, so both "Boolean" and "boolean" select the
	 * signed-int-to-Boolean path.
	 */
	private static final String TYPE_BOOLEAN = "Boolean";

	/**
	 * Returns the converted value. Any exception other than ProcessingFailureException is logged
	 * and rethrown as a ProcessingFailureException. The repository wrapper is used only for
	 * references, and the context only for structs.
	 */
	public Object convertFroParameterToJavaType(final String moType, final Integer moId, final Parameter froValue, final MoRepositoryWrapper moRepositoryWrapper, final GenericMaoContext aGenericMaoContext,
			final String attributeName, final String attributeType) throws MoAccessException {

		// result and the visitor's element kind are instance state, so without this lock
		// concurrent conversions on one converter could overwrite each other's output.
		synchronized (this) {
			final String entMsg = "convertFroParameterToJavaType()";
			logger.traceEnter(THIS_CLASS, entMsg);
			final String val = (null == froValue) ? "null" : froValue.getValueAsString();
			final String debMsg = "Mo type = " + moType + ", Mo id = " + moId + ", Fro parameter, " + froValue.getName() + " = " + val + ", Attribute type = " + attributeType;
			logger.traceDebug(THIS_CLASS, debMsg);

			try {
				if (froValue instanceof MoRefParameter) {
					// Clears any value left by an earlier call, so the null check below reflects
					// only this reference.
					result = null;
					final MoRefParameter moRefParameter = (MoRefParameter) froValue;
					String ldn = null;
					// A blank or whitespace-only LDN counts as absent, which lets the type-and-id
					// fallback run.
					if (moRefParameter.getLdn() != null && moRefParameter.getLdn().trim().equals(""))
						ldn = null;
					else
						ldn = moRefParameter.getLdn();

					// -1 marks an unset type or id, and both must be set before the LDN is looked
					// up through the service.
					if (ldn == null && moRefParameter.getFroType() != -1 && moRefParameter.getFroId() != -1) {
						final ServiceRepository serviceRepository = ServiceLocatorWrapper.getServiceRepository();
						final LdnFinder ldnFinder = (LdnFinder) serviceRepository.getService(LdnFinder.class);
						ldn = ldnFinder.getManagedObjectLdn(moRefParameter.getFroType(), moRefParameter.getFroId());
					}
					if (ldn != null) {
						result = moRepositoryWrapper.lookup(ldn);
					}
					// Covers both an unresolvable reference and a lookup that returns null; a
					// NullManagedObject placeholder is returned instead of null.
					if (null == result) {
						final String errMsg = "Either LDN or froType+froId required for references!";
						logger.traceAbnormal(THIS_CLASS, errMsg);
						this.result = new NullManagedObject();
					}

				} else if (froValue instanceof ArrayParameter) {
					final ArrayParameter arrayParameter = (ArrayParameter) froValue;
					// With no element to inspect, the array type comes from the declared type:
					// "Long[]" gives new Long[0], and a null or unknown type gives
					// ManagedObject[0].
					if (0 == arrayParameter.size()) {
						result = getArrayParameterType(attributeType);
					} else if (arrayParameter.get(0) instanceof MoRefParameter) {
						final ManagedObject[] resultArray = new ManagedObject[arrayParameter.size()];
						for (int i = 0; i < arrayParameter.size(); i++) {
							final MoRefParameter currentRef = (MoRefParameter) arrayParameter.get(i);
							// A null LDN yields a NullManagedObject placeholder; array elements
							// get no type-and-id fallback.
							if (null == currentRef.getLdn()) {
								resultArray[i] = new NullManagedObject();
							} else {
								resultArray[i] = moRepositoryWrapper.lookup(currentRef.getLdn());
							}
						}
						result = resultArray;
					} else if (arrayParameter.get(0) instanceof StructParameter) {
						// Currently support both non array and array of structs.
						final StructImpl[] sia = new StructImpl[arrayParameter.size()];

						for (int i = 0; i < arrayParameter.size(); i++) {
							final Parameter ap = arrayParameter.get(i);
							// Every element is converted against the same attribute's metadata;
							// convertStructParameter unwraps the sequence type to its struct.
							sia[i] = (StructImpl) convertStructParameter(aGenericMaoContext, ap, moType, attributeName);
						}

						result = sia;

					} else {
						// The visitor leaves the converted array in result.
						froValue.accept(froConverter);
					}

					// Boolean arrays arrive as integers and are mapped after conversion. For
					// example, [0, 5, -1] becomes [FALSE, TRUE, TRUE], and the empty Boolean[0]
					// stays empty.
					if (attributeType != null && attributeType.equals("Boolean[]")) {
						result = convertIntegerToBooleanArray((Object[]) result);
					}

				} else if (TYPE_BOOLEAN.equalsIgnoreCase(attributeType)) { // boolean values are carried as S32
					// This test comes before the Long and struct tests, so a non-array Boolean
					// attribute must be a SignedIntParameter; otherwise the cast fails and is
					// wrapped as a ProcessingFailureException.
					final SignedIntParameter signedIntParameter = (SignedIntParameter) froValue;
					result = signedIntParameter.getBoolean();
				} else if (froValue instanceof LongParameter) {
					final LongParameter longParameter = (LongParameter) froValue;
					result = new Long(longParameter.getValue());
				} else if (froValue instanceof StructParameter) {
					result = convertStructParameter(aGenericMaoContext, froValue, moType, attributeName);
				} else {
					// The remaining scalars become Integer for signed int, Long for unsigned int,
					// and String for string, while an S32 array value is passed through.
					froValue.accept(froConverter);
				}
			} catch (final ProcessingFailureException pfe) {
				// Rethrown unchanged so it is not wrapped a second time by the general handler
				// below.
				throw pfe;
			} catch (final Exception e) {
				logger.traceDebug(THIS_CLASS, e.getMessage());
				logger.traceDebugStackTrace(THIS_CLASS, e);
				// The new message holds the original exception's class followed by its message.
				throw new ProcessingFailureException(e.getClass() + " " + e.getMessage());
			}
			final String retMsg = "convertFroParameterToJavaType() = " + result;
			logger.traceReturn(THIS_CLASS, retMsg);
			return result;
		}
	}

	/**
	 * The match is exact and case-sensitive, and it returns a zero-length array of the matching
	 * type. Lower-case names give primitive arrays.
	 */
	private Object getArrayParameterType(final String attributeType) {
		Object retType = new ManagedObject[0];
		if (null != attributeType) {
			if ("String[]".equals(attributeType)) {
				retType = new String[0];
			} else if ("Long[]".equals(attributeType)) {
				retType = new Long[0];
			} else if ("Integer[]".equals(attributeType)) {
				retType = new Integer[0];
			} else if ("struct[]".equals(attributeType)) {
				retType = Array.newInstance(StructImpl.class, 0);
			} else if ("Boolean[]".equals(attributeType)) {
				retType = new Boolean[0];
			} else if ("boolean[]".equals(attributeType)) {
				retType = new boolean[0];
			} else if ("int[]".equals(attributeType)) {
				retType = new int[0];
			}
		}
		return retType;
	}

	/**
	 * Every element must be an Integer. Zero maps to FALSE and any other value to TRUE, so 2 and
	 * -1 both give TRUE.
	 */
	private Boolean[] convertIntegerToBooleanArray(final Object[] integerArray) {
		Boolean[] result = new Boolean[integerArray.length];
		for (int i = 0; i < integerArray.length; i++) {
			Integer value = (Integer) integerArray[i];
			if (value == 0) {
				result[i] = Boolean.FALSE;
			} else {
				result[i] = Boolean.TRUE;
			}
		}
		return result;
	}

	/**
	 * Builds a StructImpl whose member names and order come from the struct metadata, not from the
	 * parameter. Each member is then fetched from the parameter by name. The result is also stored
	 * in the result field.
	 */
	private Object convertStructParameter(final GenericMaoContext aGenericMaoContext, final Parameter froValue, final String moType, final String attributeName) throws Exception {
		logger.traceEnter(THIS_CLASS, "convertStructParameter() froValue = " + froValue.getValueAsString() + " moType = " + moType + " attributeName = " + attributeName);

		final AttributeMetaData attrMetaData = aGenericMaoContext.getMoMetaDataFinder().getMoAttributes(moType, attributeName);
		AttributeDataType attrDataType = attrMetaData.getData();

		// For a sequence-of-struct attribute, the element type holds the struct reference, so it
		// is unwrapped first.
		if (attrDataType instanceof SeqDataType) {
			attrDataType = ((SeqDataType) attrDataType).getSeqType();
		}
		// The attribute (or its element) must be a struct reference; any other type fails this
		// cast.
		final String referencedStruct = ((StructRefType) attrDataType).getReferencedStruct();
		logger.traceDebug(THIS_CLASS, "referencedStruct = " + referencedStruct);
		final StructMetaData structMetaData = (StructMetaData) aGenericMaoContext.getMoMetaDataFinder().getStructmap().get(referencedStruct);
		final String[] members = structMetaData.getMemberNames();

		final List names = new ArrayList();
		final List values = new ArrayList();

		for (int i = 0; i < members.length; i++) {
			final AttributeDataType attributeDataType = structMetaData.getMemberData(members[i]);
			final String returnType = attributeDataType.getJavaReturnType();
			final Parameter value = ((StructParameter) froValue).get(members[i]);
			logger.traceDebug(THIS_CLASS, "returnType = " + returnType + " type = " + value.getClass() + " value = " + value.getValueAsString());

			names.add(members[i]);
			// The member's Java return type, compared case-insensitively, picks the conversion.
			// Array members are unpacked element by element, and each element is cast to the
			// parameter class that type implies.
			if ("Boolean[]".equalsIgnoreCase(returnType)) {
				final List arrayList = new ArrayList();
				final Iterator iter = ((ArrayParameter) value).iterator();
				while (iter.hasNext()) {
					// Booleans are carried as signed ints, the same as at the top level.
					final Object obj = ((SignedIntParameter) iter.next()).getBoolean();
					arrayList.add(obj);
				}
				values.add(arrayList.toArray(new Boolean[arrayList.size()]));
			} else if ("Integer[]".equalsIgnoreCase(returnType)) {
				final List arrayList = new ArrayList();
				final Iterator iter = ((ArrayParameter) value).iterator();
				while (iter.hasNext()) {
					final Object obj = new Integer(((SignedIntParameter) iter.next()).getValue());
					arrayList.add(obj);
				}
				values.add(arrayList.toArray(new Integer[arrayList.size()]));
			} else if ("String[]".equalsIgnoreCase(returnType)) {
				final List arrayList = new ArrayList();
				final Iterator iter = ((ArrayParameter) value).iterator();
				while (iter.hasNext()) {
					final Object obj = ((StringParameter) iter.next()).getValue();
					arrayList.add(obj);
				}
				values.add(arrayList.toArray(new String[arrayList.size()]));
			} else if ("Long[]".equalsIgnoreCase(returnType)) {
				final List arrayList = new ArrayList();
				final Iterator iter = ((ArrayParameter) value).iterator();
				while (iter.hasNext()) {
					final Object obj = new Long(((LongParameter) iter.next()).getValue());
					arrayList.add(obj);
				}
				values.add(arrayList.toArray(new Long[arrayList.size()]));
			} else if ("Boolean".equalsIgnoreCase(returnType)) {
				final Object obj = ((SignedIntParameter) value).getBoolean();
				values.add(obj);
			} else {
				// The visitor writes into result, so the value is copied into the list before the
				// next member's visit overwrites it.
				value.accept(froConverter);
				values.add(result);
			}
		}

		// names and values are parallel: index i in each belongs to the same member.
		result = new StructImpl((String[]) names.toArray(new String[names.size()]), values.toArray(new Object[values.size()]));
		logger.traceReturn(THIS_CLASS, "convertStructParameter()");
		return result;
	}

	/**
	 * Writes each converted value into the outer result field and records in eltjavaType the kind
	 * of the last value it produced. visitArrayParameter uses that kind to choose the array's
	 * runtime type.
	 */
	class ConverterVisitor implements CrbsParameterVisitor {

		private String eltjavaType = "Object";

		/**
		 * Visits every element and collects result after each visit. The kind left by the last
		 * element then sets the array class: three SignedIntParameters leave "Integer" and give an
		 * Integer[3]. For an empty array, the kind is whatever the previous visit left.
		 */
		public void visitArrayParameter(final ArrayParameter arrayparameter) throws Exception {
			final int noElt = arrayparameter.size();
			final List eltList = new ArrayList(noElt);
			final Iterator iterator = arrayparameter.iterator();
			while (iterator.hasNext()) {
				final Parameter elt = (Parameter) iterator.next();
				elt.accept(this);
				eltList.add(result);
			}


			Object[] obj = new Object[0];
			// Long covers both unsigned ints and LongParameters. Any other kind, such as "Array"
			// from a nested array, keeps Object[].
			if ("Integer".equals(eltjavaType) || eltjavaType.indexOf("Enum") != -1) {
				obj = (Object[]) Array.newInstance(Integer.class, 0);
			} else if ("Long".equals(eltjavaType)) {
				obj = (Object[]) Array.newInstance(Long.class, 0);
			} else if ("String".equals(eltjavaType)) {
				obj = (Object[]) Array.newInstance(String.class, 0);
			} else if (eltjavaType.indexOf("Struct") != -1) {
				obj = (Object[]) Array.newInstance(StructImpl.class, 0);
			}

			// Marks the value as an array, so an enclosing array of arrays falls through to
			// Object[].
			eltjavaType = "Array";
			// toArray with a zero-length typed array allocates a new array of that runtime type
			// sized to the list.
			result = eltList.toArray(obj);
		}

		public void visitSignedIntArrayParameter(final SignedIntArrayParameter signedintarrayparameter) throws Exception {
			result = signedintarrayparameter.getValue();
			eltjavaType = "S32Array";
		}

		public void visitSignedIntParameter(final SignedIntParameter signedintparameter) throws Exception {
			result = new Integer(signedintparameter.getValue());
			eltjavaType = "Integer";
		}

		public void visitStringParameter(final StringParameter stringparameter) throws Exception {
			result = stringparameter.getValue();
			eltjavaType = "String";
		}

		/**
		 * Unlike convertStructParameter, member names and order come from the parameter itself,
		 * without metadata. Nested members are visited recursively, and each result is captured
		 * before the next visit.
		 */
		public void visitStructParameter(final StructParameter structparameter) throws Exception {
			final int noElts = structparameter.size();
			final String[] names = new String[noElts];
			final Object[] values = new Object[noElts];

			final Iterator iterator = structparameter.iterator();
			int counter = 0;
			while (iterator.hasNext()) {
				final Parameter param = (Parameter) iterator.next();
				param.accept(this);
				names[counter] = param.getName();
				values[counter] = result;
				counter++;
			}
			result = new StructImpl(names, values);
			eltjavaType = "Struct";
		}

		public void visitUnsignedIntParameter(final UnsignedIntParameter unsignedintparameter) throws Exception {
			// Boxed as Long, the same kind a LongParameter gives, so arrays of either become
			// Long[].
			result = new Long(unsignedintparameter.getValue());
			eltjavaType = "Long";
		}

		public void visitLongParameter(final LongParameter longParameter) throws Exception {
			result = new Long(longParameter.getValue());
			eltjavaType = "Long";
		}

	}
}
