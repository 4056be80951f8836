/*
 * Classifies how the software named in a load module's product data relates to a compatibility
 * list, and returns one of three codes: no match, pre-installed software, or software on the DU.
 * matchAgainstLm reads the product number and revision from the struct. If they directly match the
 * list's own number and revision, it returns SW_ON_DU at once. Otherwise it tags every list item
 * with a matching criterion, and getSwMatchingResult then reduces those tags to a single code. The
 * tags are written into the SwListItemHolder objects of the caller's list, so the reduction must
 * always run after the tagging. Separately, isProductNumberAndRevisonCompatibleWithLmc performs an
 * inclusive range check, and public revision comparison helpers built on RevisionHolder support
 * both paths.
 */
package se.elnolia.crbs.cat.mao.auxpluginunit;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.util.library.Lib;
import se.elnolia.crbs.cat.mao.auxpluginunit.RevisionHolder.RevisionParseException;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.LmcListHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.SwListItemHolder;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class CompatibilityListSwMatcher {

    /**
     * Result codes returned by matchAgainstLm; each value doubles as an index into MATCH_CRITERIA
     * for logging.
     */
    public static final int NO_SW_MATCH = 0;

    public static final int PRE_INSTALLED_SW = 1;

    public static final int SW_ON_DU = 2;

    /**
     * Names indexed by the result codes above, so index 0, 1 and 2 must stay aligned with
     * NO_SW_MATCH, PRE_INSTALLED_SW and SW_ON_DU; a new code without a name here would make the
     * final log line in matchAgainstLm throw ArrayIndexOutOfBoundsException.
     */
    protected static final String[] MATCH_CRITERIA = { "NO_SW_MATCH", "PRE_INSTALLED_SW", "SW_ON_DU" };

    /**
     * Attribute keys read from the load module product data struct.
     */
    private static final String PRODUCT_NUMBER = "productNumber";

    private static final String PRODUCT_REVISION = "productRevision";

    private static final Class THIS_CLASS = CompatibilityListSwMatcher.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private CompatibilityListSwMatcher() {
    }

    /**
     * Returns SW_ON_DU, PRE_INSTALLED_SW or NO_SW_MATCH for the load module against the desired
     * list, and as a side effect sets the matching criteria on the list's items when the direct
     * match fails. A MoAccessException is logged with its reason tag and rethrown unchanged.
     */
    public static int matchAgainstLm(final Struct loadModuleProductData,
            final LmcListHolder desiredLmcListHolder) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "matchAgainstLm()");

        // Starts as NO_SW_MATCH, but both branches below overwrite it.
        int result = 0;

        try {

            logger
                    .traceGeneral(THIS_CLASS, "Trying to match, " + desiredLmcListHolder.getProductNumber() + "_"
                            + desiredLmcListHolder.getProductRevision() + ", against: "
                            + Lib.toString(loadModuleProductData));

            String loadModuleProdNo;
            String loadModuleProdRev;

            // Any failure while reading or converting the attributes, including a
            // ClassCastException if a value is not a String, is wrapped in SwMatchingException
            // with the original as its cause.
            try {
                String tmpLoadModuleProdNo = (String) loadModuleProductData
                        .getValue(PRODUCT_NUMBER);
                // Only the load module's number is converted; the list numbers are compared as
                // they are, so the converted form is what every later comparison sees.
                loadModuleProdNo = ProductNumberHelper.convertProductNumber(tmpLoadModuleProdNo);
                loadModuleProdRev = (String) loadModuleProductData.getValue(PRODUCT_REVISION);
            } catch (final Exception e) {
                throw new SwMatchingException(
                        "Failed to retrieve load module product data, when matching SW", e);
            }

            // Parsed up front so a malformed load module revision fails before any list item is
            // touched.
            final RevisionHolder loadModuleRevisionHolder = new RevisionHolder(loadModuleProdRev);

            // Direct match: the revision must not be slashed with a number, the number must equal
            // the list's own case-insensitively, and the revision must be equal to or above the
            // list's revision. Because && short-circuits, the revision comparison runs only when
            // the first two checks pass.
            if (!loadModuleRevisionHolder.isSlashedWithANumber()
                    && desiredLmcListHolder.getProductNumber().equalsIgnoreCase(loadModuleProdNo)
                    && isGreaterThanOrEqualTo(loadModuleProdRev, desiredLmcListHolder
                            .getProductRevision())) {
                result = SW_ON_DU;

                logger.traceGeneral(THIS_CLASS, "Product numbers matched and desired SW revision ("
                        + loadModuleProdRev
                        + ") is greater than or equal to load module SW revision: "
                        + desiredLmcListHolder.getProductRevision());
            } else {

                // Fallback path: each item is tagged first, and getSwMatchingResult then reads
                // only those tags, so this order must be kept.
                final SwListItemHolder[] swListItemHolders = desiredLmcListHolder.getSwListItems();

                for (int j = 0; j < swListItemHolders.length; j++) {
                    // Mutates the caller's SwListItemHolder, so its matching criteria remain set
                    // after this method returns.
                    checkSwListItemCompatibility(loadModuleProdNo, loadModuleProdRev,
                            swListItemHolders[j]);
                }

                result = getSwMatchingResult(loadModuleProdRev, desiredLmcListHolder);
            }

            logger.traceGeneral(THIS_CLASS,
                    "Matching of SW against the compatibility list resulted in: \""
                            + MATCH_CRITERIA[result] + "\"");
        } catch (final MoAccessException mae) {
            logger.traceError(THIS_CLASS,
                    "Failed to match SW on DU against the comaptibility list. Reason: "
                            + mae.getReasonTag(), mae);
            throw mae;
        }

        logger.traceReturn(THIS_CLASS, "matchAgainstLm(" + result + ")");
        return result;
    }

    /**
     * 
     * @param productNumber
     *            product number.
     * @param productRevision
     *            product revision.
     * @param lmcListHolder
     *            The LMC list holder.
     * @return true if the product number and revision are between a lower & higher bound.
     * @throws MoAccessException
     *             exception
     */
    public static boolean isProductNumberAndRevisonCompatibleWithLmc(final String productNumber,
            final String productRevision, final LmcListHolder lmcListHolder)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "isProductNumberAndRevisonCompatibleWithLmc()");
        boolean isWithinRange = false;

        try {
            logger.traceGeneral(THIS_CLASS, "Trying to match SW with product number, \""
                    + productNumber + "\", and product revision, \"" + productRevision + "\""
                    + "  with compatibility list for \"" + lmcListHolder.getProductNumber() + "-"
                    + lmcListHolder.getProductRevision() + "\"");

            // The true flag includes slashed numbers in the comparison, unlike matchAgainstLm,
            // which uses the one-argument constructor or passes false.
            final RevisionHolder loadModuleRevisionHolder = new RevisionHolder(productRevision,
                    true);
            final SwListItemHolder[] swListItemHolders = lmcListHolder.getSwListItems();

            for (int i = 0; i < swListItemHolders.length; i++) {
                final RevisionHolder startRevisionHolder = new RevisionHolder(swListItemHolders[i]
                        .getSwProductStartRevision(), true);
                final RevisionHolder stopRevisionHolder = new RevisionHolder(swListItemHolders[i]
                        .getSwProductStopRevision(), true);
                final String runningSwProductNumber = swListItemHolders[i].getSwProductNumber();

                // Plain case-insensitive equality, without the % and / normalisation that
                // productNumbersMatch applies.
                final boolean productNumbersOk = runningSwProductNumber
                        .equalsIgnoreCase(productNumber);
                // The start bound is inclusive, built from greater-than or equals since
                // RevisionHolder is used here without a combined operator.
                final boolean startRevOk = loadModuleRevisionHolder
                        .isGreaterThan(startRevisionHolder)
                        || loadModuleRevisionHolder.equals(startRevisionHolder);
                final boolean stopRevOk = loadModuleRevisionHolder.isLessThan(stopRevisionHolder)
                        || loadModuleRevisionHolder.equals(stopRevisionHolder);

                if (productNumbersOk && startRevOk && stopRevOk) {
                    isWithinRange = true;
                    break;
                }
            }

            logger.traceGeneral(THIS_CLASS, "Matching of SW (" + productNumber + "-"
                    + productRevision + ") against the compatibility list resulted in: \""
                    + isWithinRange + "\"");
        } catch (final MoAccessException mae) {
            logger.traceError(THIS_CLASS,
                    "Failed to match SW on DU against the comaptibility list. Reason: "
                            + mae.getReasonTag(), mae);
            throw mae;
        }

        logger.traceReturn(THIS_CLASS, "isProductNumberAndRevisonCompatibleWithLmc()");

        return isWithinRange;
    }

    /**
     * Reduces the item tags to one code. SW_ON_DU is chosen if every item has a different product
     * number, or if some item is tagged SW on DU and the revision is at or above the stop of every
     * pre-installed item. Otherwise the result is 1 if any item is pre-installed and 0 if none is.
     * Example: items tagged SW on DU and pre-installed with stop S give 2 when the revision is not
     * below S, and 1 when it is below S.
     */
    private static int getSwMatchingResult(final String loadModuleProdRev,
            final LmcListHolder preInstalledSw) throws RevisionParseException {

        int result = 0;

        final boolean productNumberChanged = isProductNumberChanged(preInstalledSw);
        final boolean swOnDuPresent = isSwOnDuPresent(preInstalledSw);
        final boolean greaterOrEqualToAll = isGreaterOrEqualToAll(loadModuleProdRev,
                preInstalledSw);

        if (greaterOrEqualToAll) {
            logger.traceGeneral(THIS_CLASS,
                    "SW on DU is greater than ALL List Items with match \"PreInstalled SW\"");
        }

        if (productNumberChanged || (swOnDuPresent && greaterOrEqualToAll)) {
            result = SW_ON_DU;
        } else {

            final boolean preInstalledPresent = isPreInstalledPresent(preInstalledSw);

            if (preInstalledPresent) {
                logger.traceGeneral(THIS_CLASS, "List Item with match \"PreInstalled SW\" available");
            }

            // The literals 1 and 0 equal PRE_INSTALLED_SW and NO_SW_MATCH.
            result = preInstalledPresent ? 1 : 0;
        }

        return result;
    }

    private static boolean isProductNumberChanged(final LmcListHolder preInstalledSw) {
        // Starts true, so a list with no items counts as a changed product number and leads to
        // SW_ON_DU.
        boolean result = true;

        final SwListItemHolder[] swListItemHolders = preInstalledSw.getSwListItems();

        for (int i = 0; i < swListItemHolders.length; i++) {
            if (swListItemHolders[i].getMatchingCriteria() != SwListItemHolder.SW_CRITERIA_DIFFERENT_PROD_NO) {
                result = false;
                break;
            }
        }

        if (result) {
            logger.traceGeneral(THIS_CLASS,
                    "Product number of RU SW has been changed - load \"SW on DU\"");
        }

        return result;
    }

    private static boolean isSwOnDuPresent(final LmcListHolder preInstalledSw) {
        boolean result = false;

        final SwListItemHolder[] swListItemHolders = preInstalledSw.getSwListItems();

        for (int i = 0; i < swListItemHolders.length; i++) {
            if (swListItemHolders[i].getMatchingCriteria() == SwListItemHolder.SW_CRITERIA_SW_ON_DU) {
                result = true;

                logger.traceGeneral(THIS_CLASS, "List Item, start: "
                        + swListItemHolders[i].getSwProductStartRevision() + ", stop: "
                        + swListItemHolders[i].getSwProductStopRevision()
                        + " has match \"SW on DU\"");

                break;
            }
        }

        return result;
    }

    private static boolean isGreaterOrEqualToAll(final String loadModuleProdRev,
            final LmcListHolder preInstalledSw) throws RevisionParseException {
        // Only pre-installed items can make this false; with none present it stays true.
        boolean result = true;

        final SwListItemHolder[] swListItemHolders = preInstalledSw.getSwListItems();

        for (int i = 0; i < swListItemHolders.length; i++) {
            if (swListItemHolders[i].getMatchingCriteria() == SwListItemHolder.SW_CRITERIA_PREINSTALLED_SW) {

                // Slashed numbers are excluded, and a revision equal to the stop is not less than
                // it, so equality keeps the result true.
                if (isLessThan(loadModuleProdRev, swListItemHolders[i].getSwProductStopRevision(),
                        false)) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    private static boolean isPreInstalledPresent(final LmcListHolder preInstalledSw) {
        boolean result = false;

        final SwListItemHolder[] swListItemHolders = preInstalledSw.getSwListItems();

        for (int i = 0; i < swListItemHolders.length; i++) {
            if (swListItemHolders[i].getMatchingCriteria() == SwListItemHolder.SW_CRITERIA_PREINSTALLED_SW) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Sets exactly one matching criterion on the item. A different product number gives a
     * different-number tag. Otherwise the item is handled by whether the load module revision is
     * slashed with a number, which decides between exact string matching and range comparison.
     */
    private static void checkSwListItemCompatibility(final String loadModuleProdNo,
            final String loadModuleProdRev, final SwListItemHolder swListItemHolder)
            throws RevisionParseException {
        if (productNumbersMatch(loadModuleProdNo, swListItemHolder.getSwProductNumber())) {
            if (isRevisionSlashedWithANumber(loadModuleProdRev)) {
                handleSlashedWithANumber(loadModuleProdRev, swListItemHolder);
            } else {

                handleNotSlashedWithANumber(loadModuleProdRev, swListItemHolder);
            }
        } else {
            swListItemHolder.setMatchingCriteria(SwListItemHolder.SW_CRITERIA_DIFFERENT_PROD_NO);

            logger.traceGeneral(THIS_CLASS,
                    "Pre-installed SW on RU has different product number ("
                            + swListItemHolder.getSwProductNumber() + ") than SW on the DU ("
                            + loadModuleProdNo + ") - \"No Match\"");
        }
    }

    /**
     * Treats %, / and _ as the same separator and ignores case, so "ABC/12", "abc%12" and "ABC_12"
     * all match.
     */
    private static boolean productNumbersMatch(final String loadModuleProdNo,
            final String compListProductNumber) {

        String tmpLmProdNo = StringHelper.replaceInString(loadModuleProdNo, "%", "_");
        tmpLmProdNo = StringHelper.replaceInString(tmpLmProdNo, "/", "_");
        String tmpCompListProdNo = StringHelper.replaceInString(compListProductNumber, "%", "_");
        tmpCompListProdNo = StringHelper.replaceInString(tmpCompListProdNo, "/", "_");

        return tmpLmProdNo.equalsIgnoreCase(tmpCompListProdNo);
    }

    /**
     * For a slashed load module revision, the item counts as pre-installed only when both its
     * start and stop revision strings equal the revision, ignoring case; any other item gets no
     * match and no ordering is attempted.
     */
    private static void handleSlashedWithANumber(final String prodRevision,
            final SwListItemHolder swListItemHolder) {
        if (prodRevision.equalsIgnoreCase(swListItemHolder.getSwProductStartRevision())
                && prodRevision.equalsIgnoreCase(swListItemHolder.getSwProductStopRevision())) {
            swListItemHolder.setMatchingCriteria(SwListItemHolder.SW_CRITERIA_PREINSTALLED_SW);

            logger.traceGeneral(THIS_CLASS, "List Item, start: "
                    + swListItemHolder.getSwProductStartRevision() + ", stop: "
                    + swListItemHolder.getSwProductStopRevision()
                    + " slashed with a number same as SW on DU: " + prodRevision
                    + " - \"PreInstalled SW\"");
        } else {
            swListItemHolder.setMatchingCriteria(SwListItemHolder.SW_CRITERIA_NO_MATCH);

            logger.traceGeneral(THIS_CLASS, "List Item, start: "
                    + swListItemHolder.getSwProductStartRevision() + ", stop: "
                    + swListItemHolder.getSwProductStopRevision()
                    + " slashed with a number not same as SW on DU: " + prodRevision
                    + " - \"No Match\"");
        }
    }

    /**
     * Only the item's start revision is checked for a slash; if it is slashed the item gets no
     * match, since a slashed item cannot be compared with an unslashed load module revision. Both
     * range comparisons below pass false, so slashed numbers are ignored.
     */
    private static void handleNotSlashedWithANumber(final String prodRevision,
            final SwListItemHolder swListItemHolder) throws RevisionParseException {
        final RevisionHolder revisionHolder = new RevisionHolder(swListItemHolder
                .getSwProductStartRevision());

        if (revisionHolder.isSlashedWithANumber()) {
            swListItemHolder.setMatchingCriteria(SwListItemHolder.SW_CRITERIA_NO_MATCH);

            logger.traceGeneral(THIS_CLASS, "List Item, start: "
                    + swListItemHolder.getSwProductStartRevision() + ", stop: "
                    + swListItemHolder.getSwProductStopRevision()
                    + " is slashed with a number, but SW on DU: " + prodRevision
                    + " is not - \"No Match\"");
        } else {
            // Below start gives no match, above stop gives SW on DU, and anything inside the range,
            // with both ends included, gives pre-installed SW.
            if (isLessThan(prodRevision, swListItemHolder.getSwProductStartRevision(), false)) {
                // A revision equal to the start is not less than it, and one equal to the stop is
                // not greater than it, so both bounds fall through to the pre-installed branch.
                swListItemHolder.setMatchingCriteria(SwListItemHolder.SW_CRITERIA_NO_MATCH);

                logger.traceGeneral(THIS_CLASS, "List Item, start: "
                        + swListItemHolder.getSwProductStartRevision() + ", stop: "
                        + swListItemHolder.getSwProductStopRevision()
                        + " has a start revision greater than SW on DU: " + prodRevision
                        + " - \"No Match\"");
            } else if (isGreaterThan(prodRevision, swListItemHolder.getSwProductStopRevision(),
                    false)) {
                swListItemHolder.setMatchingCriteria(SwListItemHolder.SW_CRITERIA_SW_ON_DU);

                logger.traceGeneral(THIS_CLASS, "List Item, start: "
                        + swListItemHolder.getSwProductStartRevision() + ", stop: "
                        + swListItemHolder.getSwProductStopRevision()
                        + " has a stop revision less than SW on DU: " + prodRevision
                        + " - \"SW on DU\"");
            } else {
                swListItemHolder.setMatchingCriteria(SwListItemHolder.SW_CRITERIA_PREINSTALLED_SW);

                logger.traceGeneral(THIS_CLASS, "List Item, start: "
                        + swListItemHolder.getSwProductStartRevision() + ", stop: "
                        + swListItemHolder.getSwProductStopRevision()
                        + " has a stop revision greater than or equal to SW on DU: " + prodRevision
                        + " - \"PreInstalled SW\"");
            }
        }
    }

    /**
     * Parsing may throw RevisionParseException, which is passed on to the caller and stops the
     * tagging loop partway through, leaving the items before it already tagged.
     */
    private static boolean isRevisionSlashedWithANumber(final String productRevision)
            throws RevisionParseException {
        final RevisionHolder revisionHolder = new RevisionHolder(productRevision);

        return revisionHolder.isSlashedWithANumber();
    }

    /**
     * 
     * @param prodRefToBeLeast
     *            the product reference to be least
     * @param prodRefToBeGreatest
     *            the product reference to be greatest
     * @param includeSlashedNumbers
     *            indicates whether the slashed numbers should be included in the comparison
     * @return a boolean indicating whether the first parameter is less than the second.
     * @throws RevisionParseException
     *             exception
     */
    public static boolean isLessThan(final String prodRefToBeLeast, final String prodRefToBeGreatest,
            final boolean includeSlashedNumbers) throws RevisionParseException {
        // Built by swapping the arguments and asking whether the second is greater than the first,
        // so equal revisions give false.
        final RevisionHolder greatestRevisionHolder = new RevisionHolder(prodRefToBeGreatest,
                includeSlashedNumbers);
        final RevisionHolder leastRevisionHolder = new RevisionHolder(prodRefToBeLeast,
                includeSlashedNumbers);

        return greatestRevisionHolder.isGreaterThan(leastRevisionHolder);
    }

    /**
     * Uses the one-argument RevisionHolder constructor, unlike the public helpers, which take an
     * explicit slashed-number flag; the result is true on equality or when the first revision is
     * greater.
     */
    private static boolean isGreaterThanOrEqualTo(final String prodRefToBeGreatest,
            final String prodRefToBeLeast) throws RevisionParseException {
        final RevisionHolder greatestRevisionHolder = new RevisionHolder(prodRefToBeGreatest);
        final RevisionHolder leastRevisionHolder = new RevisionHolder(prodRefToBeLeast);

        return greatestRevisionHolder.equals(leastRevisionHolder)
                || greatestRevisionHolder.isGreaterThan(leastRevisionHolder);
    }

    /**
     * 
     * @param prodRefToBeGreatest
     *            the product reference to be greatest
     * @param prodRefToBeLeast
     *            the product reference to be least
     * @param includeSlashedNumbers
     *            indicates whether the slashed numbers should be included in the comparison
     * @return a boolean indicating whether the first parameter is greater than the second.
     * @throws RevisionParseException
     *             exception
     */
    public static boolean isGreaterThan(final String prodRefToBeGreatest,
            final String prodRefToBeLeast, final boolean includeSlashedNumbers)
            throws RevisionParseException {
        // Strict comparison: equal revisions give false, which is why the caller's range check
        // treats a revision equal to the stop as pre-installed.
        final RevisionHolder greatestRevisionHolder = new RevisionHolder(prodRefToBeGreatest,
                includeSlashedNumbers);
        final RevisionHolder leastRevisionHolder = new RevisionHolder(prodRefToBeLeast,
                includeSlashedNumbers);

        return greatestRevisionHolder.isGreaterThan(leastRevisionHolder);
    }
}
