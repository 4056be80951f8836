/*
 * Builds one STRUCT attribute from a flat map of string parameters and adds it to an MO by handing
 * the prepared elements to an inner AddAttributeAction subclass. perform reads the struct name and
 * AVC flag, then walks numbered element keys from 1 upward until nameElementN is missing. For each
 * element it checks which default-value and array-length keys must or must not be present for that
 * type, and converts the element with toAttribute. The collected list goes to
 * AddStructAttributeInternalAction, whose createAttribute assembles the struct in element order.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.aueframework.converter.actions.AddAttributeAction;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.BooleanAttribute;
import se.elnolia.cello.moframework.FloatAttribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.LongAttribute;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.moframework.StructAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**  Converter action to add a STRUCT Attribute to a {@link MoDataWrapper} 
 * using a number of fixed values in the Attribute as constructor parameters
 * <p>
 *  Valid parameter names are:
 *  <ul>
 *  <li>name</li>
 *  <li>isAvcNotifier</li>
 *  <li>nameElement[1..n]</li>
 *  <li>typeElement[1..n]</li>
 *  <li>defaultValueElement[1..n]</li>
 *  <li>arrayLengthElement[1..n]</li>
 *  </ul>
 *  where 1..n is the number of elements in the STRUCT, running from 1 up to n  
 * @see {@link AddAttributeAction}
 */
public class AddStructAttributeAction implements MoDataAction {
	
	/**
	 * Key prefixes that take the 1-based element index as a suffix, for example nameElement2 and
	 * typeElement2 describe the second struct element.
	 */
	public static final String NAME_ELEMENT = "nameElement";
	public static final String TYPE_ELEMENT = "typeElement";
	public static final String DEFAULT_VALUE_ELEMENT = "defaultValueElement";
	public static final String ARRAY_LENGTH_ELEMENT = "arrayLengthElement";
	/**
	 * Supported element type names; they are compared case-insensitively, so "Integer[]" matches
	 * INTEGER_ARRAY.
	 */
	private final static String  BOOLEAN = "boolean";
	private final static String  BOOLEAN_ARRAY = "boolean[]";
	private final static String  FLOAT = "float";
	private final static String  FLOAT_ARRAY = "float[]";
	private final static String  INTEGER = "integer";
	private final static String  INTEGER_ARRAY = "integer[]";
	private final static String  MO_REF = "moref";
	private final static String  MO_REF_ARRAY = "moref[]";
	private final static String  LONG = "long";
	private final static String  LONG_ARRAY = "long[]";
	private final static String  STRING = "string";
	private final static String  STRING_ARRAY = "string[]";


	private final static Class THIS_CLASS = AddStructAttributeAction.class;
    private static final AbstractLogger logger = 
    	LoggingService.getLogger(AddStructAttributeAction.THIS_CLASS.getName());
    /**
     * Copy of the constructor's map; later changes to the caller's map do not reach this action.
     */
    private final Map paramMap = new HashMap();

   public AddStructAttributeAction(Map argMap) {
       super();
       // HashMap.putAll throws NullPointerException if argMap is null.
       paramMap.putAll(argMap);
   }

    /***
     * creates an internal {@link AddAttributeAction} and delegates to that action the attribute creation.
     * Performs the action on the given {@link MoDataWrapper}
     * for the specified Attribute
     * @param moDataWrapper the {@link MoDataWrapper} to which the action is to be applied 
     * @param converterContext the {@link ConverterContext} required for applying the action 
     * @param coordinator the {@link Coordinator} required for applying the action
     * @throws {@link CrbsAueException} if an error occurs during the action
     */
	public void perform(MoDataWrapper moDataWrapper,
            ConverterContext converterContext, Coordinator coordinator)
            throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "perform()");
		
		AddStructAttributeInternalAction action;
		String structAttrName = AueUtil.getAndCheckParamMapString("name", paramMap, 
                "No attribute name specified in " + AueUtil.doubleQuote(this.getClass().getName()));
		String isAvcNotifierStr = AueUtil.getAndCheckParamMapString("isAvcNotifier", paramMap, 
                "No isAvcNotifier specified in " + AueUtil.doubleQuote(this.getClass().getName()));
		// Only "true" in any case gives true; any other value, such as "yes" or "1", gives false.
		boolean isAvcNotifier = Boolean.valueOf(isAvcNotifierStr).booleanValue();
		ArrayList elementList = new ArrayList();
		// Declared outside the loop, so it keeps its last value between elements; toAttribute only
		// reads it for moref[] elements, which always set it first.
		int moRefArrayLength = -1;
		// Has no loop condition; it stops at the first missing nameElement index, so with
		// nameElement1 and nameElement3 only element 1 is processed.
		for (int i = 1;; i++) {
			String name = getParamMapString(NAME_ELEMENT + i);
			if (name == null) { //No more elements to process
				break;
			}
			String type = AueUtil.getAndCheckParamMapString(TYPE_ELEMENT + i, paramMap, 
	                "No attribute type specified for struct element " + name + " in " + AueUtil.doubleQuote(this.getClass().getName()));
			String defaultValue;
			// moref and moref[] elements must not have a default value; every other type requires
			// one and must not have an array length.
			if (type.equalsIgnoreCase(MO_REF) || type.equalsIgnoreCase(MO_REF_ARRAY)) {
				defaultValue = getParamMapString(DEFAULT_VALUE_ELEMENT + i);
				if (defaultValue != null) {
					throw new CrbsAueException("Default value not allowed for struct element " + 
							name + " in " + AueUtil.doubleQuote(this.getClass().getName()));					
				}
			}
			else {
				defaultValue = AueUtil.getAndCheckParamMapString(DEFAULT_VALUE_ELEMENT + i, paramMap, 
	                    "No default value specified for struct element " + name + " in " + AueUtil.doubleQuote(this.getClass().getName()));
				String arrayLengthStr = getParamMapString(ARRAY_LENGTH_ELEMENT + i);
				if (arrayLengthStr != null) {
					throw new CrbsAueException("Array length value not allowed for struct element " + 
							name + " in " + AueUtil.doubleQuote(this.getClass().getName()));					
				}
			}
			// moref[] requires an array length; a non-numeric value makes Integer.parseInt throw
			// NumberFormatException rather than CrbsAueException.
			if (type.equalsIgnoreCase(MO_REF_ARRAY)) {
				String arrayLengthStr = AueUtil.getAndCheckParamMapString(ARRAY_LENGTH_ELEMENT + i, paramMap, 
	                    "No array length specified for struct element " + name + " in " + AueUtil.doubleQuote(this.getClass().getName()));
				moRefArrayLength = Integer.parseInt(arrayLengthStr);
			}
			else {
				// For every other type, including plain moref, an array length key is rejected.
				String arrayLengthStr = getParamMapString(ARRAY_LENGTH_ELEMENT + i);
				if (arrayLengthStr != null) {
					throw new CrbsAueException("Array length value not allowed for struct element " + 
							name + " in " + AueUtil.doubleQuote(this.getClass().getName()));					
				}
			}
			// Elements are appended in index order, which becomes their order inside the struct.
			elementList.add(toAttribute(name, type, defaultValue, moRefArrayLength));
		}
		// At least nameElement1 must be present, otherwise the action fails here.
		if (elementList.size() == 0) {
			throw new CrbsAueException("No struct elements specified in " + AueUtil.doubleQuote(this.getClass().getName()));
		}
		// A new internal action is built on each perform call, holding the elements prepared by
		// this call.
		action = new AddStructAttributeInternalAction(this, structAttrName, isAvcNotifier, elementList);
		action.perform(moDataWrapper, converterContext, coordinator);
		logger.traceReturn(THIS_CLASS, "perform()");
	}

    /**
     * Returns null when the key is absent; a non-String value in the map would throw
     * ClassCastException.
     */
    protected final String getParamMapString(String key) {
        return (String) paramMap.get(key);
    }

	/***
	 * creates the STRUCT {@link Attribute} to be attached to the {@link MoDataWrapper}
	 * this supports {@link Attribute} types and array such as 
	 *  <ul>
	 *  <li>boolean</li>
	 *  <li>boolean[]</li>
	 *  <li>float</li>
	 *  <li>float[]</li>
	 *  <li>integer</li>
	 *  <li>integer[]</li>
	 *  <li>long</li>
	 *  <li>long[]</li>
	 *  <li>string</li>
	 *  <li>string[]</li>
	 *  <li>moref</li>
	 *  <li>moref[]</li>
	 *  </ul>
	 *  
	 */
	private Attribute toAttribute(String name, String type, String defaulValue, int moRefArrayLength) throws CrbsAueException {
		// Each branch builds a named attribute with false as its second constructor argument;
		// array types become a SequenceAttribute of unnamed elements parsed from a comma-separated
		// default, e.g. integer[] "1,2,3" gives three IntegerAttributes 1, 2 and 3.
		// StringTokenizer skips empty tokens, so "1,,2" gives two elements, and spaces are kept,
		// so "1, 2" fails in Integer.parseInt.
		Attribute result = null;
		if (type.equalsIgnoreCase(BOOLEAN)) {
			result = new BooleanAttribute(name, false, Boolean.valueOf(defaulValue).booleanValue());
		}
		else if (type.equalsIgnoreCase(BOOLEAN_ARRAY)) {
			SequenceAttribute tmpResult = new SequenceAttribute(name, false);
			StringTokenizer st = new StringTokenizer(defaulValue, ",");
			while (st.hasMoreTokens()) {
				tmpResult.addElement(new BooleanAttribute("", false, Boolean.valueOf(st.nextToken()).booleanValue()));
			}
			result = tmpResult;
		}
		else if (type.equalsIgnoreCase(FLOAT)) {
			result = new FloatAttribute(name, false, Float.parseFloat(defaulValue));
		}
		else if (type.equalsIgnoreCase(FLOAT_ARRAY)) {
			SequenceAttribute tmpResult = new SequenceAttribute(name, false);
			StringTokenizer st = new StringTokenizer(defaulValue, ",");
			while (st.hasMoreTokens()) {
				tmpResult.addElement(new FloatAttribute("", false, Float.parseFloat(st.nextToken())));
			}
			result = tmpResult;
		}
		else if (type.equalsIgnoreCase(INTEGER)) {
			result = new IntegerAttribute(name, false, Integer.parseInt(defaulValue));
		}
		else if (type.equalsIgnoreCase(INTEGER_ARRAY)) {
			SequenceAttribute tmpResult = new SequenceAttribute(name, false);
			StringTokenizer st = new StringTokenizer(defaulValue, ",");
			while (st.hasMoreTokens()) {
				tmpResult.addElement(new IntegerAttribute("", false, Integer.parseInt(st.nextToken())));
			}
			result = tmpResult;
		}
		else if (type.equalsIgnoreCase(LONG)) {
			result = new LongAttribute(name, false, Long.parseLong(defaulValue));
		}
		else if (type.equalsIgnoreCase(LONG_ARRAY)) {
			SequenceAttribute tmpResult = new SequenceAttribute(name, false);
			StringTokenizer st = new StringTokenizer(defaulValue, ",");
			while (st.hasMoreTokens()) {
				tmpResult.addElement(new LongAttribute("", false, Long.parseLong(st.nextToken())));
			}
			result = tmpResult;
		}
		else if (type.equalsIgnoreCase(STRING)) {
			result = new StringAttribute(name, false, defaulValue);
		}
		else if (type.equalsIgnoreCase(STRING_ARRAY)) {
			SequenceAttribute tmpResult = new SequenceAttribute(name, false);
			StringTokenizer st = new StringTokenizer(defaulValue, ",");
			while (st.hasMoreTokens()) {
				String elementValue = st.nextToken();
				// Each token must be wrapped in double quotes, which are stripped: "\"a\",\"b\""
				// gives a and b. A comma inside quotes still splits, so "\"a,b\"" yields "\"a" and
				// "b\"" and is rejected.
				if (elementValue.startsWith("\"") && elementValue.endsWith("\"")) {
					tmpResult.addElement(new StringAttribute("", false, elementValue.substring(1, elementValue.length() - 1)));
				}
				else {
					throw new CrbsAueException("Format for default value of string array not valid for " + 
							name + " in " + AueUtil.doubleQuote(this.getClass().getName()));										
				}
			}
			result = tmpResult;
		}
		else if (type.equalsIgnoreCase(MO_REF)) {
			// A moref element is created without a reference value, matching the rule that it
			// takes no default.
			result = new ReferenceAttribute(name, false);
		}
		else if (type.equalsIgnoreCase(MO_REF_ARRAY)) {
			SequenceAttribute tmpResult = new SequenceAttribute(name, false);
			// Adds moRefArrayLength empty references; a length of 0 or below gives an empty
			// sequence.
			for (int i = 0; i < moRefArrayLength; i++) {
				tmpResult.addElement(new ReferenceAttribute("", false));
			}
			result = tmpResult;
		}
		else {
			// Any type not listed above fails the whole perform call.
			throw new CrbsAueException("Attribute type is not supported: " + type);
		}
		return result;
	}

    /**
     * Internal action that builds the STRUCT attribute from the collected elements.
     */
    private static class AddStructAttributeInternalAction extends AddAttributeAction {
        
		private final String structAttrName;
		private final boolean isAvcNotifier;
		private final ArrayList elementList;
		private final AddStructAttributeAction owner;
        
    	public AddStructAttributeInternalAction(AddStructAttributeAction anOwner, String aStructAttrName, boolean aIsAvcNotifier, ArrayList anElementList) {
    		super();
    		owner = anOwner;
			structAttrName = aStructAttrName;
			isAvcNotifier = aIsAvcNotifier;
			elementList = anElementList;
   		
    	}
    	
		/**
		 * Builds a new StructAttribute each time it is called and adds the prepared element
		 * objects in list order; the elements themselves are not copied.
		 */
		public Attribute createAttribute() {
			StructAttribute structAttribute = new StructAttribute(structAttrName, isAvcNotifier);
			//Create a STRUCT from the elements in the ArrayList
			Iterator itElements = elementList.iterator();
			while(itElements.hasNext()) {
				structAttribute.addElement((Attribute)itElements.next());
			}
			return structAttribute;
		}

    }

}
