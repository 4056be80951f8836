/*
 * Describes a sequence attribute whose elements share one element type. It holds an optional
 * minimum and maximum length and a uniqueness flag. Its Java return type is the element type's
 * with "[]" appended. The element type drives the default: depending on the finder type and on the
 * element kind, the default is an array sized to the minimum length, the element type's own
 * sequence default, or null.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.lang.reflect.Array;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.validation.AttributeVisitor;

public class SeqDataType extends AbstractAttributeDataType{
	private static final Class THIS_CLASS = SeqDataType.class;
	
	private static final AbstractLogger logger = LoggingService.getLogger("SeqDataType");
	private final AttributeDataType seqType;
	protected Integer minLength;
	protected Integer maxLength;
	private final boolean nonUnique;


	public SeqDataType(AttributeDataType seqType, Integer maxLength, boolean nonUnique, String attributeName){
		// The minimum length defaults to 0 when only a maximum is given.
		this(seqType, new Integer(0), maxLength, nonUnique, attributeName);
	}
	
	public SeqDataType(AttributeDataType seqType, Integer minLength, Integer maxLength, boolean nonUnique, String attributeName){
		this.seqType = seqType;
		// A null minimum is stored as 0, so later code normally sees a number.
		this.minLength = minLength == null ? new Integer(0) : minLength;
		this.maxLength = maxLength;
		this.nonUnique = nonUnique;
		
		// For example, an element type reporting "Integer" makes this "Integer[]".
		javaReturnType = seqType.getJavaReturnType() + "[]";
		froDataType = "SEQUENCE";
		// Reference sequences start with an empty ManagedObject array as their stored default.
		if(seqType instanceof MoRefType) {
			defaultValue = new ManagedObject[0];
		}	
		this.attributeName = attributeName;
	}
	
    public void accept(AttributeVisitor visitor, String attribName, Object attribValue, boolean isMandatory)
            throws MoAccessException {
        visitor.visitSeq(attribName, attribValue, isMandatory, this);
    }
	
    public Object getDefaultValue(MoMetaDataFinder aFinder) throws MoAccessException {
        logger.traceDebug(THIS_CLASS, "getDefaultValue from SeqDataType "+attributeName);
        Object result = null;
        // The "MOM_META_DATA" finder builds a placeholder from the length bounds. Any other finder
        // asks the element type for its parsed sequence default.
        if ("MOM_META_DATA".equals(aFinder.getFinderType())) {
            Object seqDefaultValue = null;
            
            if(seqType instanceof MoRefType) {
                // Sequence of references is sized to the minimum length
                seqDefaultValue =  new ManagedObject[minLength == null ? 0 : minLength.intValue()];
            } else if (maxLength != null) {
                
                // Integer, Long and Boolean elements all use the element type's parsed sequence
                // default.
                if("Integer".equals(seqType.getJavaReturnType())) {
                    seqDefaultValue = seqType.getDefaultValueAsSequence(aFinder);  
                } else if ("Long".equals(seqType.getJavaReturnType())) {
                    seqDefaultValue = seqType.getDefaultValueAsSequence(aFinder);  
                } else if ("Boolean".equals(seqType.getJavaReturnType())) {
                    seqDefaultValue = seqType.getDefaultValueAsSequence(aFinder);  
                } else {
                    // Other element types get an array of nulls sized to the minimum length. With
                    // a String element and a minimum of 2, the result is a String[2].
                    try {
                        Class sequenceType = null;
                        if (seqType instanceof StructRefType)
                        {
                            sequenceType = Class.forName("se.elnolia.cello.moframework.StructImpl");
                        }
                        else
                        {
                            // The array class comes from "java.lang." plus the element's return
                            // type. A name with no such class raises ProcessingFailureException.
                            sequenceType = Class.forName("java.lang." + seqType.getJavaReturnType());
                        }
                        seqDefaultValue = Array.newInstance(sequenceType, minLength == null ? 0 : minLength.intValue());
                    } catch (ClassNotFoundException e) {
                        throw new ProcessingFailureException("ClassNotFoundException for sequence of type: "+ seqType.getJavaReturnType() + e.getMessage());
                    }
                }
            }
            result = seqDefaultValue;
        } else {
            result = seqType.getDefaultValueAsSequence(aFinder);
         }
        logger.traceDebug(THIS_CLASS, "getDefaultValue from SeqDataType " + seqType.getJavaReturnType());
        logger.traceDebug(THIS_CLASS, "getDefaultValue from SeqDataType " + attributeName +" = "+StringHelper.objToString(result));
        return result;
    }
    

 	public Integer getMinLength() {
		return minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public AttributeDataType getSeqType() {
		return seqType;
	}

	public boolean hasMaxLength(){
		return (maxLength != null);
	}
	
	public boolean isNonUnique() {
		return nonUnique;
	}
}
