/*
 * Holds one software entry of a compatibility list: a product number, a start and a stop revision,
 * and a matching criterion set by callers. The product number passes through
 * ProductNumberHelper.convertProductNumber when it is set, while revisions are stored as given.
 * compareTo orders entries by number, then start revision, then stop revision, and toString
 * renders the three strings for logging.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.parser;

import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;

public class SwListItemHolder implements Comparable {

    private static final String EMPTY_STRING = "";

    /**
     * Integer codes passed to setMatchingCriteria; this class stores the value but does not
     * interpret it.
     */
    public static final int SW_CRITERIA_NOT_INITIALIZED = -1;

    public static final int SW_CRITERIA_NO_MATCH = 0;

    public static final int SW_CRITERIA_SW_ON_DU = 1;

    public static final int SW_CRITERIA_PREINSTALLED_SW = 2;

    public static final int SW_CRITERIA_DIFFERENT_PROD_NO = 3;

    /**
     * Stays SW_CRITERIA_NOT_INITIALIZED (-1) until setMatchingCriteria is called.
     */
    private int matchingCriteria = SW_CRITERIA_NOT_INITIALIZED;

    /**
     * The three strings start empty so compareTo and toString work before any setter runs.
     */
    private String swProductNumber = EMPTY_STRING;

    private String swProductStartRevision = EMPTY_STRING;

    private String swProductStopRevision = EMPTY_STRING;

    /**
     * @return the matchingCriteria
     */
    public int getMatchingCriteria() {
        return matchingCriteria;
    }

    /**
     * @param inputMatchingCriteria
     *            the matchingCriteria to set
     */
    public void setMatchingCriteria(final int inputMatchingCriteria) {
        matchingCriteria = inputMatchingCriteria;
    }

    @Override
        public String toString() {
        final StringBuffer contents = new StringBuffer(1000);

        contents.append("SW product number: \"").append(swProductNumber).append(
                "\"\nSW product start revision: \"").append(swProductStartRevision)
                .append("\"\nSW product stop revision: \"").append(swProductStopRevision)
                .append('"');

        return contents.toString();
    }

    /**
     * @return the swProductNumber
     */
    public String getSwProductNumber() {
        return swProductNumber;
    }

    /**
     * @param inputSwProductNumber
     *            the swProductNumber to set
     */
    public void setSwProductNumber(final String inputSwProductNumber) {
        // Converts on entry, so getSwProductNumber returns the converted form, and two items whose
        // raw numbers convert to the same string are ordered by their revisions.
        swProductNumber = ProductNumberHelper.convertProductNumber(inputSwProductNumber);
    }

    /**
     * @return the swProductStartRevision
     */
    public String getSwProductStartRevision() {
        return swProductStartRevision;
    }

    /**
     * @param inputSwProductStartRevision
     *            the swProductStartRevision to set
     */
    public void setSwProductStartRevision(final String inputSwProductStartRevision) {
        swProductStartRevision = inputSwProductStartRevision;
    }

    /**
     * @return the swProductStopRevision
     */
    public String getSwProductStopRevision() {
        return swProductStopRevision;
    }

    /**
     * @param inputSwProductStopRevision
     *            the swProductStopRevision to set
     */
    public void setSwProductStopRevision(final String inputSwProductStopRevision) {
        swProductStopRevision = inputSwProductStopRevision;
    }

    /**
     * Each field is compared with String.compareTo, which works by character code, not by number:
     * start revision "R1A" sorts after "R10A" because 'A' is greater than '0'. An object that is
     * not an SwListItemHolder compares as equal and yields 0.
     */
    @Override
        public int compareTo(final Object otherObj) {
        int result = 0;

        if (otherObj instanceof SwListItemHolder) {
            final SwListItemHolder otherSwListItemHolder = (SwListItemHolder) otherObj;

            if (swProductNumber.equals(otherSwListItemHolder.getSwProductNumber())) {
                if (swProductStartRevision.equals(otherSwListItemHolder
                        .getSwProductStartRevision())) {
                    result = swProductStopRevision.compareTo(otherSwListItemHolder
                            .getSwProductStopRevision());
                } else {
                    result = swProductStartRevision.compareTo(otherSwListItemHolder
                            .getSwProductStartRevision());
                }
            } else {
                result = swProductNumber.compareTo(otherSwListItemHolder
                        .getSwProductNumber());
            }
        }

        return result;
    }
}
