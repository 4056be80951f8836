package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.ConversionAction;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * The base class for all XML input generation actions. Each input generation
 * action has a method which is specific for each FRO.
 * 
 * <p>
 * There are some general methods, which all actions have too. All methods that
 * should be used by all/some implementing actions only have protected access.
 * </p>
 */
public abstract class AbstractConversionAction implements ConversionAction {

    private final AbstractLogger logger;

    /**
     * The HashMap used for the MO action arguments.<br>
     * This HashMap is cleared before new arguments are set, so that old values
     * (action arguments) do not spill over to the new action.
     */
    protected final Map paramMap = new HashMap();

    public AbstractConversionAction() {
        logger = LoggingService.getLogger(getClass().getName());
    }

    /**
     * Set the arguments for an MO action.
     * 
     * @param moActionArgsMap
     *            A HashMap containing all the arguments.
     */
    public void setMoActionArgs(final Map moActionArgsMap) {
        // The incoming map is copied, not kept, so later changes by the caller do not reach this
        // action; a null argument makes putAll throw after the map has already been cleared.
        paramMap.clear();
        paramMap.putAll(moActionArgsMap);
    }

    /**
     * Get the next available FRO Id from the parent to make it unique.
     * 
     * @param froIdColumnDatas
     *            The data array containing the froIds of the children of this
     *            (parent) FRO.
     * @return The next available FRO Id.
     */
    protected int getNextAvailableFroId(final Object[] froIdColumnDatas) {
        // Result is one more than the largest numeric id seen, or 0 when the array is empty or
        // holds no numbers. Example: ids "0", "3", "x", "1" give 4.
        int froId = 0;
        for (int row = 0; row < froIdColumnDatas.length; row++) {
            try {
                // A null element throws NullPointerException here, which the catch below does not
                // handle.
                final int currId = Integer.parseInt(froIdColumnDatas[row].toString());
                if (currId >= froId) {
                    froId = currId + 1;
                }
            } catch (NumberFormatException e) {
                // Non-numeric ids are logged and skipped rather than failing the whole lookup.
                logger.traceAbnormal(getClass(), e.getMessage());
            }
        }

        return (froId);
    }

    /**
     * The main method in the abstract class. All extensions of
     * <code>AbstractConversionAction</code> must implement it. The method is
     * used to convert an MO instance
     * 
     * <p>
     * If the action can not be performed properly, a <code>CrbsAueException</code>
     * is thrown, which will stop the rest of the processing.
     * </p>
     * 
     * @param context
     *            The AueContext holding the attribute values passed between all
     *            the CREATE_MO and DELETE_MO PlugIns.
     * @exception CrbsAueException
     *                General exception for all problems in a CREATE_MO
     *                implementation.
     * @exception NoSuchTableException
     *                An exception thrown in case the DeleteMo tries to delete a
     *                table that doesn't exist.
     * @exception TableAlreadyExistsException
     *                An exception thrown in case the CreateMo tries to create a
     *                table that already exists.
     * @see se.elnolia.crbs.omf.aue.common.actions.ConversionAction#convert(se.elnolia.cello.aueframework.common.AueContext context)
     */
    public abstract void convert(final AueContext context) throws CrbsAueException,
            NoSuchTableException, TableAlreadyExistsException;

    /**
     * Get the String value for a parameter identified by its key. The value
     * could not be null or empty "".
     * 
     * @param key
     *            The parameter key string.
     * @param localParamMap
     *            The local paramMap string.
     * @param errorMsg
     *            The error message in case of exception.
     * @return the parameter value corresponding to the key.
     * 
     * @throws CrbsAueException
     *             If paramMap is missing some important parameter.
     */
    protected String getAndCheckParamMapString(final String key, final Map localParamMap,
            final String errorMsg) throws CrbsAueException {

        // A non-String value for the key fails with ClassCastException instead of the supplied
        // error message.
        final String keyValue = (String) localParamMap.get(key);
        if ((keyValue == null) || keyValue.equals("")) {
            throw new CrbsAueException(errorMsg);
        }
        return keyValue;
    }

    /**
     * Get the String value for a parameter identified by its key. The value
     * could be null or empty "".
     * 
     * @param key
     *            The parameter key string.
     * @param localParamMap
     *            The local paramMap string.
     * @return the parameter value corresponding to the key.
     */
    protected String getWithoutCheckParamMapString(final String key, final Map localParamMap) {
        return (String) localParamMap.get(key);
    }

    /**
     * Print a Map to a string, in format like
     * "key1=value1, key2=value2, key3=value3".
     * 
     * @param map
     * @return the map String.
     */
    protected String map2String(final Map map) {
        final StringBuffer buf = new StringBuffer();

        // Order follows the map's own iteration order, so a HashMap gives no fixed key order. Keys
        // must be Strings or the cast below fails.
        final Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            // The separator goes in before every entry except the first, so an empty map gives "".
            if (buf.length() > 0) {
                buf.append(", ");
            }
            final String name = (String) iter.next();
            buf.append(name).append('=').append(map.get(name));
        }

        return buf.toString();
    }

    /**
     * Get the parentLdn from an MO LDN. The parent LDN is simply (ldnparts -
     * last ldn part).
     * 
     * @param ldn
     *            The LDN of the <code>FROTypeName=FROId</code>
     * @return The parent LDN String.
     * @throws CrbsAueException
     *             Can not find the parent of the MO (or the split of the ldn is
     *             wrong).
     */
    protected String getParentLdn(final String ldn) throws CrbsAueException {
        // Only the last component is dropped: "A=1,B=2,C=3" gives "A=1,B=2". A single-component
        // LDN has no parent and is rejected.
        final int lastIndex = ldn.lastIndexOf(',');
        if (lastIndex == -1) {
            throw new CrbsAueException(new StringBuffer().append("No parent found for LDN: ")
                    .append(AueUtil.doubleQuote(ldn)).toString());
        }

        final String parentLdn = ldn.substring(0, lastIndex);
        return parentLdn;
    }

    /**
     * Get the FroTypeName from an MO LDN. The FroTypeName is the part between
     * the last ',' (or the start of the LDN) and the last '='.
     * 
     * @param ldn
     *            The LDN of the <code>FROTypeName=FROId</code>
     * @return FroTypeName.
     * @throws CrbsAueException
     *             If the LDN contains no '='.
     */
    protected String getFroTypeFromLdn(final String ldn) throws CrbsAueException {
        // Example: "A=1,B=2" yields "B"; "B=2" yields "B" since the start index falls back to 0.
        int fromIndex = ldn.lastIndexOf(',');
        final int toIndex = ldn.lastIndexOf('=');
        if (fromIndex == -1) {
            fromIndex = 0;
        } else {
            fromIndex = fromIndex + 1;
        }

        // If the last '=' comes before the last ',', substring throws
        // StringIndexOutOfBoundsException rather than this exception.
        if (toIndex == -1) {
            throw new CrbsAueException(new StringBuffer().append("No FroTypeName found for LDN: ")
                    .append(AueUtil.doubleQuote(ldn)).toString());
        }

        final String froTypeName = ldn.substring(fromIndex, toIndex);
        return froTypeName;
    }
}
