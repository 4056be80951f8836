/*
 * Base for groups of named string parameters that are kept both in an in-memory map and in
 * RbsConfigurationMao's persistent store. The constructor loads every name in a fixed name array
 * from the store. Reads then come from the map, while setParameter and delete change the map and
 * the store together, optionally under a transaction Coordinator. Map access after construction
 * goes through one per-instance lock. Subclasses can move values stored under old parameter names
 * and use the static helpers for indentation and list splitting.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import java.util.ArrayList;
import java.util.HashMap;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.SensitiveDataHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public abstract class AbstractParameters {

    private static final Class THIS_CLASS = AbstractParameters.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());


    protected static final String NOT_SET = "";
    protected static final String COMMA = ",";
    protected static final String SPACE = " ";

    private static final String INDENTATION = "  ";

    /**
     * Guards parameterMap. setParameter holds it across the store call, so a concurrent
     * getParameter waits until that call returns.
     */
    private final Object MUTEX = new Object();

    protected final RbsConfigurationMao rbsConfigurationMao;

    private final String[] parameterNames;

    /**
     * Keys are exactly the constructor's names, and values are non-null because missing values
     * become empty strings. This is what lets setParameter reject unknown names and lets toString
     * call length() without a null check.
     */
    private final HashMap parameterMap = new HashMap();

    /**
     * Only sub classes of this class can be instantiated
     */
    protected AbstractParameters(final RbsConfigurationMao rbsConfigurationMaoIn, final String[] parameterNamesIn) {

        rbsConfigurationMao = rbsConfigurationMaoIn;
        parameterNames = parameterNamesIn;

        retrievePersistently();
    }

    public void delete() {

        synchronized(MUTEX) {

            for (int p = 0; p < parameterNames.length; p++) {
                // Null means no transaction; the overload below passes one. Resetting to empty
                // instead of removing the key keeps the name acceptable to setParameter.
                rbsConfigurationMao.removeAdditionalAttribute(parameterNames[p], null);
                parameterMap.put(parameterNames[p], NOT_SET);
            }
        }
    }

    public void delete(final Coordinator coordinator) {

        synchronized(MUTEX) {

            for (int p = 0; p < parameterNames.length; p++) {
                rbsConfigurationMao.removeAdditionalAttribute(parameterNames[p], coordinator);
                parameterMap.put(parameterNames[p], NOT_SET);
            }
        }
    }

    public String toString() {

        final StringBuffer result = new StringBuffer();

        for (int p = 0; p < parameterNames.length; p++) {
            final String value = getParameter(parameterNames[p]);
            if (value.length() > 0) {
                // Only non-empty values appear, as name=value; with names a and b set to 1 and 2
                // the result is a=1, b=2.
                result.append((p == 0 ? NOT_SET : COMMA + SPACE) + parameterNames[p] + "=" + value);
            }
        }

        return result.toString();
    }

    protected String[] getParameterNames() {
        return parameterNames;
    }

    protected String getParameter(String paramName) {

        logger.traceEnter(THIS_CLASS, "getParameter " + paramName);

        synchronized(MUTEX) {

            final String value = (String)parameterMap.get(paramName);

            logger.traceReturn(THIS_CLASS, "getParameter value = " + value);

            return value;
        }
    }

    /**
     * Returns the value stored under correctName. When that is empty, it returns the first old
     * name whose stored value is non-null, read straight from the store. Unlike
     * correctParameterName, it moves nothing.
     */
    protected String getConvertParameter(final String correctName, final String[] oldNames) {

        String valueReturn = getParameter(correctName);

        if (isEmpty(valueReturn) && oldNames != null) {

            // Correct name has no value, try old names

            for (int i = 0; oldNames.length > i; i++) {

                String value = (String)rbsConfigurationMao.retrievePersistently(oldNames[i]);

                if (value != null) {   // Found an old parameter name, return the value

                    return  value;
                }
            }
        }
        return valueReturn;

    }

    protected String correctParameterName(final String correctName,
                                          final String[] oldNames,
                                          final Coordinator coordinator) {

        logger.traceEnter(THIS_CLASS, "correctParameterName");

        // Uses the same lookup as getConvertParameter, but a value found under an old name is
        // written under correctName and the old attribute is removed, both under the coordinator.
        // The loop stops at the first hit, leaving later old names untouched.
        String valueReturn = getParameter(correctName);

        if (isEmpty(valueReturn) && oldNames != null) {

            // Correct name has no value, try old names

            for (int i = 0; oldNames.length > i; i++) {

                String value = (String)rbsConfigurationMao.retrievePersistently(oldNames[i]);

                if (value != null) {   // Found an old parameter name, rewrite it with the correct name

               valueReturn = value;

                logger.traceDebug(THIS_CLASS, "Oldname=" + oldNames[i] +
                        " Correctname=" + correctName +
                        " Value=" + value);

                    setParameter(correctName, value, coordinator);
                    rbsConfigurationMao.removeAdditionalAttribute(oldNames[i],coordinator);

                    break;
                }
            }
        }

        logger.traceReturn(THIS_CLASS, "correctParameterName");

        return valueReturn;

    }

    /**
     * Moves values stored under old parameter names to the current names. Parameters that never
     * had other names have nothing to correct.
     *
     * @return the corrected values, for tracing
     */
    public String correctParameterNames(final Coordinator coordinator) {
        // The default moves nothing and returns the empty string, so any subclass can be asked to
        // correct its names.
        return NOT_SET;
    }

    protected boolean setParameter(String paramName, String paramValue) {

        // A null coordinator makes storePersistently use the store call without a transaction.
        return setParameter(paramName, paramValue, null);
    }

    protected boolean setParameter(String paramName, String paramValue, Coordinator coordinator) {

        logger.traceEnter(THIS_CLASS, "setParameter " + paramName + " = " + paramValue);

        synchronized(MUTEX) {

            boolean result = false;

            // A name not given to the constructor returns false and nothing is stored; a null
            // value is kept as the empty string.
            if (parameterMap.containsKey(paramName)) {
                parameterMap.put(paramName, notNull(paramValue));
                storePersistently(paramName, coordinator);
                result = true;
            }

            logger.traceEnter(THIS_CLASS, "setParameter result = " + result);

            return result;
        }
    }

    protected String retrievePersistently(String paramName) {

        // Reads the store directly, bypassing the map, and turns null into the empty string.
        return notNull((String)rbsConfigurationMao.retrievePersistently(paramName));
    }

    private void retrievePersistently() {

        for (int p = 0; p < parameterNames.length; p++) {
            parameterMap.put(parameterNames[p], notNull((String)rbsConfigurationMao.retrievePersistently(parameterNames[p])));
        }
    }

    private void storePersistently(String paramName, Coordinator coordinator) {

        try {

            // Writes the value setParameter just put in the map, while the caller still holds the
            // lock.
            if (coordinator == null) {
                rbsConfigurationMao.storePersistently(paramName, parameterMap.get(paramName));
            }
            else {
                rbsConfigurationMao.storePersistently(paramName, parameterMap.get(paramName), coordinator);
            }

        } catch(MoAccessException hopfullyWontHappen) {

            // The failure is logged and not rethrown, so setParameter still returns true and the
            // map keeps the new value.
            logger.traceError(THIS_CLASS,  "Failed to store " + paramName + "=" + parameterMap.get(paramName) + " persistently");

       }
    }

    protected SensitiveDataHelper getSensitiveDataHelper() {
        RbsConfigurationContext context = rbsConfigurationMao.getRbsConfigurationContext();
        SensitiveDataHelper sensitiveDataHelper = (SensitiveDataHelper) context.getHelper(SensitiveDataHelper.class);
		return sensitiveDataHelper;
    }

    protected static String notNull(String someParam) {

        return someParam == null ? NOT_SET : someParam;
    }

    protected static boolean isEmpty(String someParam) {

        return (someParam == null || NOT_SET.equals(someParam));
    }

    protected static String getIndentation(final int indentLevel) {

        // Two spaces per level: level 3 gives six spaces, and zero or a negative level gives the
        // empty string.
        final StringBuffer indentation = new StringBuffer();

        for (int i = 0; i < indentLevel; i++) {
            indentation.append(INDENTATION);
        }

        return indentation.toString();
    }

    protected static String[] split(final String delimterSeparatedList) {

        // A comma anywhere makes commas the only delimiter, so spaces inside entries are kept: 'a
        // b, c' gives [a b, c]. Otherwise spaces split the list: ' a  b ' gives [a, b].
        if ( (delimterSeparatedList.indexOf(COMMA) != -1) ) {
            return split(delimterSeparatedList, COMMA);
        }
        else {
            return split(delimterSeparatedList.trim(), SPACE);
        }
    }

    public static String[] split(final String delimterSeparatedList, String delimeter) {

        final ArrayList strList = new ArrayList();
        int delimeterPos = -1;

        do {

            int prevDelimeterPos = delimeterPos;

            // Each search starts just past the previous delimiter, from 0 on the first pass. A
            // result of -1 makes the rest of the string the last piece and ends the loop.
            delimeterPos = delimterSeparatedList.indexOf(delimeter, prevDelimeterPos+1);

            final String tmpAddress = delimterSeparatedList.substring(
                    prevDelimeterPos+1,
                    (delimeterPos == -1 ? delimterSeparatedList.length() : delimeterPos))
            .trim();

            // Blank pieces from doubled or trailing delimiters are dropped: 'x,,y,' gives [x, y],
            // and an empty input gives an empty array.
            if (tmpAddress.length() > 0) {
                strList.add(tmpAddress);
            }

        } while (delimeterPos != -1);

        return (String[])strList.toArray(new String[strList.size()]);
    }
}
