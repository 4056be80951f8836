package se.elnolia.crbs.omf.aue.step2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.common.TransactionWrapper;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.BooleanAttribute;
import se.elnolia.cello.moframework.FloatAttribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.LongAttribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.moframework.StructAttribute;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Class checks Values to set and calls the right methods to set the values to the MOs requests.
 */
class Step2ResetAction {
	/**
	 * Contains a full path, class name and package of the current class. 
	 */
	private static final Class THIS_CLASS = Step2ResetAction.class;
	/**
	 * Used to get a logger instance.
	 */
	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	/**
	 * Maps mo attribute names to the values they are reset to.
	 */
	private final Map moAttributeMap = new HashMap();
	/**
	 * Will hold a mo name that is need to be set.   
	 */
	private final String moName;

	/**
	 * Receives "Map<mo attribute name, mo attribute value>" and a mo name.
	 * The map entries are copied and the mo name is saved.  
	 */
	protected Step2ResetAction(Map moAttributeMap, String moName) {
		// The entries are copied, so later changes to the caller's map do not change what this
		// action resets.
		this.moAttributeMap.putAll(moAttributeMap);
		this.moName = moName;
	}
	
	/**
	 * Gets all mos of type "moName" from the "context" and sets the attributes
	 * in the attribute map on each of them, one transaction per mo.
	 * 
	 * @throws CrbsAueException 
	 * @precondition Values to set are received from client call.
	 * @postcondition The method needed to set values is called depending on the mo specified.
	 */
	protected void reset(ConverterContext context) throws CrbsAueException {
		// Each mo of the type gets its own transaction, which is committed before the next mo is
		// handled. A failure on a later mo leaves the earlier mos already committed.
		logger.traceEnter(THIS_CLASS, "reset()");
		// gets all mos of the given type
		Iterator moDataIt = context.getMoDataAccessor().getByType(moName).iterator();
		logger.traceDebug(THIS_CLASS, "Start reseting attributes for mo: " + moName);
		while (moDataIt.hasNext()) {
			MoDataWrapper moDataWrapper = (MoDataWrapper) moDataIt.next();
			try {
				// gets transaction wrapper for handling MoData
				TransactionWrapper transactionWrapper = context.getTransactionWrapperFactory().create();
				boolean ended = false;
				try {
				// The mo must be joined to the transaction with write access before any of its
				// attributes are set.
				moDataWrapper.handleTransaction(transactionWrapper.getCoordinator(), MoData.WRITE_ACCESS);
				// gets all attributes
				for (Iterator moAttributeIt = moAttributeMap.keySet().iterator(); moAttributeIt.hasNext();) {
					// checks the request param
					String name = checkString((String) moAttributeIt.next(),
							"No attribute name specified in " + AueUtil.doubleQuote(this.getClass().getName()));
					// A name with no value in the map throws a CrbsAueException. An empty string
					// is not rejected and is passed on as the value.
					String value = checkString((String) moAttributeMap.get(name),
							"No attribute value specified in " + AueUtil.doubleQuote(this.getClass().getName()));
					Attribute attribute = moDataWrapper.getAttribute(name);
					// Parse errors from the numeric types are unchecked NumberFormatExceptions.
					// They are not caught or wrapped here.
					setAttribute(value, attribute);
				}
				// commits the transaction; a failed commit rolls it back, so it has ended either way
				ended = true;
				transactionWrapper.commit();
				} finally {
					// a transaction that did not reach commit is rolled back so the mo is not left locked
					if (!ended) {
						transactionWrapper.rollback();
					}
				}

			} catch (AueException ae) {
				// The framework exception is rethrown as CrbsAueException with the same message
				// and stack trace, so callers only handle the one type.
				CrbsAueException cae = new CrbsAueException(ae.getMessage());
				cae.setStackTrace(ae.getStackTrace());
				throw cae;
			}
		}
		logger.traceDebug(THIS_CLASS, "Reseting attributes for mo: " + moName + " is complete"); 
		logger.traceReturn(THIS_CLASS, "reset()");
	}

	/**
	 * Sets values dependent on attribute type.  
	 */
	private void setAttribute(String value, Attribute attribute) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "setAttribute()");
		// handle different types of attributes
		if (attribute instanceof BooleanAttribute) {
			((BooleanAttribute)attribute).setValue(Boolean.valueOf(value));
			// Boolean.valueOf gives true only for "true" in any letter case. Every other text,
			// including an empty one, sets false.
			logger.traceDebug(THIS_CLASS, "Value: " + Boolean.valueOf(value).booleanValue() + " is set for BooleanAttribute: " + attribute.getName());
		} else if (attribute instanceof FloatAttribute) {
			((FloatAttribute)attribute).setValue(Float.parseFloat(value));
			logger.traceDebug(THIS_CLASS, "Value: " + Float.parseFloat(value) + " is set for FloatAttribute: " + attribute.getName());
		} else if (attribute instanceof IntegerAttribute) {
			((IntegerAttribute)attribute).setValue(Integer.parseInt(value));
			logger.traceDebug(THIS_CLASS, "Value: " + Integer.parseInt(value) + " is set for IntegerAttribute: " + attribute.getName());
		} else if (attribute instanceof LongAttribute) {
			((LongAttribute)attribute).setValue(Long.parseLong(value));
			logger.traceDebug(THIS_CLASS, "Value: " + Long.parseLong(value) + " is set for LongAttribute: " + attribute.getName());
		} else if (attribute instanceof ReferenceAttribute) {
			((ReferenceAttribute)attribute).setValue(null);
			logger.traceDebug(THIS_CLASS, "Value: null is set for ReferenceAttribute: " + attribute.getName()
					+ " as default, if the ReferenceAttribute wants to be set, this should be done after the upgrade");
		} else if (attribute instanceof SequenceAttribute) {
			// get the elements of the sequence attribute
			Attribute[] attributeArray = ((SequenceAttribute) attribute).getValue(null);
			logger.traceDebug(THIS_CLASS, "Set SequenceAttribute: " + attribute.getName());
			// sets the comma separated values on the elements and stores them back
			((SequenceAttribute) attribute).setValue(returnAttributeArray(attributeArray, value));
		} else if(attribute instanceof StringAttribute){
			((StringAttribute)attribute).setValue(value);
			logger.traceDebug(THIS_CLASS, "Value: " + value + " is set for StringAttribute: " + attribute.getName());
		}else if (attribute instanceof StructAttribute) {
			logger.traceError(THIS_CLASS, "Can't reset StructAttribute, it's not implemented");
			throw new CrbsAueException("To reset mao StructAttribute isn't implemented");
		} else {
			logger.traceError(THIS_CLASS, "Can't reset attribute, it's an unknown type");
			throw new CrbsAueException("Fail to reset mao attribute, unknown type: " + attribute);
		}
		logger.traceReturn(THIS_CLASS, "setAttribute()");
	}
	
	/**
	 * Splits the text on commas and sets each part, in order, on the element with the same index.
	 * For example "1,2,3" sets elements 0, 1 and 2 to "1", "2" and "3". Text without a comma sets
	 * only element 0. Elements after the last part keep their old values; more parts than elements
	 * throw.
	 */
	protected Attribute[] returnAttributeArray(Attribute[] attributeArray, String str) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "returnAttributeArray()");
		String unique = ",";
		if (str.split(unique, -1).length > attributeArray.length) {
			throw new CrbsAueException("Fail to reset mao SequenceAttribute, more values than elements: " + str);
		}
		// creates a string buffer which covert the string "str" to a new string buffer ( with the string value of "str") and will be used to subtract
		// the string after each "unique" , and only give the string in front of the "unique".
		StringBuffer stringBuffer = new StringBuffer(str);

		if (stringBuffer.toString().indexOf(unique) != -1 ) { 	// checks if the string have the "unique" in.
			
			// With a trailing comma added, every part, including the last, ends in a comma. "1,2"
			// becomes "1,2," and the loop stops once the buffer is empty. Two commas in a row, as
			// in "1,,3", give element 1 an empty part.
			stringBuffer.append(unique);
			int i = 0;
			// delete each substring by "unique"
			while (stringBuffer.length() > 0) {
				// finds out the position of the substring
				int uniqueNumber = stringBuffer.toString().indexOf(unique);
				if (uniqueNumber != -1) {
					// sets the substring value on the element and stores the returned attribute
					attributeArray[i] = returnAttribute(attributeArray[i], stringBuffer.toString().substring(0,uniqueNumber));
					stringBuffer.delete(0, uniqueNumber + 1);
					i++;
				}
			}
		} else {
			attributeArray[0] = returnAttribute(attributeArray[0], stringBuffer.toString().substring(0,stringBuffer.length()));
		}
		logger.traceReturn(THIS_CLASS, "returnAttributeArray()");
		return attributeArray;
	}

	/**
	 * Sets the text on the element by its type and returns the same object. Struct, reference and
	 * sequence elements are not supported and throw.
	 */
	protected Attribute returnAttribute(Attribute attribute, String s) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "returnAttribute()");
		if (attribute instanceof BooleanAttribute) {
			((BooleanAttribute) attribute).setValue(Boolean.valueOf(s));
			logger.traceDebug(THIS_CLASS, "Value (for SequenceAttribute): " + Boolean.valueOf(s).booleanValue() + " is set for BooleanAttribute: " + attribute.getName());
		} else if (attribute instanceof FloatAttribute) {
			((FloatAttribute) attribute).setValue(Float.parseFloat(s));
			logger.traceDebug(THIS_CLASS, "Value (for SequenceAttribute): " + Float.parseFloat(s) + " is set for FloatAttribute: " + attribute.getName());
		} else if (attribute instanceof IntegerAttribute) {
			((IntegerAttribute) attribute).setValue(Integer.parseInt(s));
			logger.traceDebug(THIS_CLASS, "Value (for SequenceAttribute): " + Integer.parseInt(s) + " is set for IntegerAttribute: " + attribute.getName());
		} else if (attribute instanceof LongAttribute) {
			((LongAttribute) attribute).setValue(Long.parseLong(s));
			logger.traceDebug(THIS_CLASS, "Value (for SequenceAttribute): " + Long.parseLong(s) + " is set for LongAttribute: " + attribute.getName());
		} else if(attribute instanceof StringAttribute){
			((StringAttribute) attribute).setValue(s);
			logger.traceDebug(THIS_CLASS, "Value (for SequenceAttribute): " + s + " is set for StringAttribute: " + attribute.getName());
		} else {
			logger.traceError(THIS_CLASS, "Can't reset attribute (for SequenceAttribute), it's an unknown type");
			throw new CrbsAueException("Fail to reset mao SequenceAttribute, unknown type: " + attribute);
		}
		logger.traceReturn(THIS_CLASS, "returnAttribute()");
		return attribute;
	}	
	
	/**
	 * Only null is rejected. Empty text is returned unchanged.
	 */
	private String checkString(String string,String errorMsg) throws CrbsAueException { 
		// if any value is "null", throw exception with error message.
		if (string == null) {
			throw new CrbsAueException(errorMsg);
		}
		return string;
	}

	/**
	 * Returns the Map with all attribute names and values saved in this instance of the "Step2ResetAction".
	 * @return The Map attribute map.
	 */
	public Map getMoAttributeMap() {
		// The internal map itself is returned, so changes made through it affect later calls to
		// reset.
		return moAttributeMap;
	}
}
