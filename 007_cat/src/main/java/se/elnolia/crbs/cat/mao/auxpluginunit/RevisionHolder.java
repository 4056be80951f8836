package se.elnolia.crbs.cat.mao.auxpluginunit;

import java.util.Locale;

import se.elnolia.cello.moframework.MoAccessException;

/**
 *
 * Object containing break up elements of a product Revision.
 * Rules for revision codes:
 *      ^([A-Z]*[0-9]*[A-Z]*)(/?[0-9A-Z]*)$
 *      leadingRevisionLetters: string value, default: ""
 *      leadingRevisionNumber: integer value, default: -1.
 *      revisionLetters: string value, default: ""
 *      trailingRevisionLetters: string value, default: ""
 *      trailingRevisionNumber: integer value, default: max integer
 *
 */
public class RevisionHolder {

    /** Constant String "*". */
    private static final String WILD_CARD_LETTER = "*";
    /** Leading Revision Letters. */
    private String leadingRevisionLetters = "";
    /** Leading Revision Number. */
    private int leadingRevisionNumber = -1;
    /** Revision Letters. */
    private String revisionLetters = "";
    /** Trailing Revision Letters. */
    private String trailingRevisionLetters = "";
    /** Trailing Revision Number. */
    private int trailingRevisionNumber = Integer.MAX_VALUE;
    /** Flag for  denoting if the revision contains a '/' character.
     *  Example Forms are:
     *    r3v/ , r3v/r2a3 and r3v/1
    */
    private boolean slashed = false;
    /** Flag for denoting if the revision  was slashed (/) and contained a number. */
    private boolean slashedWithANumber = false;
    /** Flag for denoting if the revision should match all revisions. */
    private boolean revisionMatchesAll = false;
    /** Flag for denoting if the revision leading revision number is a wild card. */
    private boolean leadingRevisionNumberContainsWildCard = false;
    /** Flag for denoting if the revision revision letters is a wild card. */
    private boolean revisionLettersContainsWildCard = false;
    /** Flag for denoting if the revision trailing revision letters is a wild card. */
    private boolean trailingRevisionLettersContainsWildCard = false;
    /** Flag for denoting if the revision trailing revision number is a wild card. */
    private boolean trailingRevisionNumberContainsWildCard = false;

    /** Product Revision. */
    private final String productRevision;
    /** Flag for denoting if slashed with a number should be included into the revision compare. */
    private final boolean includeSlashedNumbers;

    public RevisionHolder(String inputProductRevision) throws RevisionParseException {

        /* Revision Class with Numbers in Revision after slash excluded from compare. */
        this(inputProductRevision, false);

    }

    public RevisionHolder(String inputProductRevision, boolean inputIncludeSlashedNumbers)
            throws RevisionParseException {

        this.productRevision = inputProductRevision;
        this.includeSlashedNumbers = inputIncludeSlashedNumbers;

        parse(this.productRevision);

    }

    /**
     * Get flag denoting if slashed numbers are included in revision compares.
     *
     * @return true - if slashed numbers are to be included in compares with other RevisionHolders.
     */
    public boolean isIncludeSlashedNumbers() {
        return this.includeSlashedNumbers;
    }

    /**
     * Get flag denoting if revision matches all in compares with other RevisionHolders.
     *
     * @return true - if revision matches all.
     */
    public boolean matchesAll() {
     return this.revisionMatchesAll;
    }

    /**
     * Get flag denoting if revision leading revision number is a wild card.
     *
     * @return true - if leading revision number is a wild card.
     */
    public boolean isLeadingRevisionNumberContainingWildCard() {
     return this.leadingRevisionNumberContainsWildCard;
    }

    /**
     * Get flag denoting if revision revision letters is a wild card.
     *
     * @return true - if revision letters is a wild card.
     */
    public boolean isRevisionLettersContainingWildCard() {
     return this.revisionLettersContainsWildCard;
    }

    /**
     * Get flag denoting if revision trailing revision letters is a wild card.
     *
     * @return true - if trailing revision letters is a wild card.
     */
    public boolean isTrailingRevisionLettersContainingWildCard() {
     return this.trailingRevisionLettersContainsWildCard;
    }

    /**
     * Get flag denoting if revision trailing revision number is a wild card.
     *
     * @return true - if trailing revision number is a wild card.
     */
    public boolean isTrailingRevisionNumberContainingWildCard() {
     return this.trailingRevisionNumberContainsWildCard;
    }

    /**
     * @return The original product revision string.
     */
    public String getProductRevision() {
        return productRevision;
    }

    /**
     *
     * @param localProductRevision
     * @throws RevisionParseException
     */
    private void parse(final String localProductRevision) throws RevisionParseException {

        // A lone "*" sets only the match-all flag. Every other field keeps its default, so a
        // match-all holder compares as "R", -1 and so on in the field-by-field checks.
        if (localProductRevision.equalsIgnoreCase(WILD_CARD_LETTER)) {
             this.revisionMatchesAll = true;
        } else {

            // The parse runs in a fixed order: leading letters, leading number, revision letters,
            // an optional '/', trailing letters, then trailing number. Each step takes the index
            // returned by the one before it. For example, "R2A" gives "R", 2 and "A", and "R3A/1"
            // also sets slashed with a trailing number of 1.
            int index = 0;
            // Parsing works byte by byte and only checks ASCII '0'-'9', '*' and '/', so any other
            // byte counts as a letter.
            byte[] revBytes = localProductRevision.getBytes();
            index = parseLeadingRevisionLetters(index, revBytes);
            index = parseLeadingRevisionNumber(index, revBytes);

            index = parseRevisionLetters(index, revBytes);
            // When the input ends after the revision letters, the slash flags and trailing fields
            // keep their defaults: not slashed and Integer.MAX_VALUE.
            if (index < revBytes.length) {
                if (revBytes[index] == '/') {
                    slashed = true;
                    index++;
                }
                index = parseTrailingRevisionLetters(index, revBytes);
                if (index < revBytes.length) {
                    // The trailing number is parsed only if bytes remain after the trailing
                    // letters.
                    index = parseTrailingRevisionNumbers(index, localProductRevision, revBytes);
                }
            }

        }
    }

    /**
     *
     * @param startPos
     * @param revBytes
     * @return integer for last index pos.
     */
    private int parseLeadingRevisionLetters(final int startPos, final byte[] revBytes) {
        int index = startPos;
        StringBuffer tmpBuf = new StringBuffer(20);

        // Every byte up to the first digit counts as a leading letter, including '*' and '/'. If
        // there is no digit, the whole string lands here and the returned index is the length.
        for (int i = startPos; i < revBytes.length; i++) {
            if (isNumber(revBytes[i])) {
                index = i;
                break;
            }
            tmpBuf.append((char) revBytes[i]);
            index = i + 1;
        }
        leadingRevisionLetters = tmpBuf.toString();
        return index;

    }

    /**
     *
     * @param startPos
     * @param revBytes
     * @return integer for last index pos.
     */
    private int parseLeadingRevisionNumber(final int startPos, final byte[] revBytes) {
        int index = startPos;
        StringBuffer tmpBuf = new StringBuffer(20);
        boolean containsWildCard = false;

        // The loop stops at '*' without moving the index. The wildcard branch below then steps
        // past that single '*' only when no digits came before it.
        for (int i = startPos; i < revBytes.length; i++) {
            if (isWildChar(revBytes[i])) {
                containsWildCard = true;
                break;
            } else if (!isNumber(revBytes[i])) {
                index = i;
                break;
            }
            tmpBuf.append((char) revBytes[i]);
            index = i + 1;
        }
        // Digits that overflow int fall back to -1, which is the same value as "no number". So
        // "R99999999999A" compares like "RA".
        try {
            if (tmpBuf.length() > 0) {
                leadingRevisionNumber = Integer.parseInt(tmpBuf.toString());
            } else if (containsWildCard) {
                index++;
                leadingRevisionNumberContainsWildCard = true;
            }
        } catch (NumberFormatException nfe) {
         leadingRevisionNumber = -1;
         }
        return index;

    }

    /**
     *
     * @param startPos
     * @param revBytes
     * @return integer for last index pos.
     */
    private int parseRevisionLetters(final int startPos, final byte[] revBytes) {
        int index = startPos;
        StringBuffer tmpBuf = new StringBuffer(20);
        boolean containsWildCard = false;

        // The loop stops at a digit or '/' so that the caller can decide whether a slash section
        // follows.
        for (int i = startPos; i < revBytes.length; i++) {
            if (isWildChar(revBytes[i])) {
                containsWildCard = true;
                break;
            } else if (isNumber(revBytes[i]) || isSlash(revBytes[i])) {
                index = i;
                break;
            }
            tmpBuf.append((char) revBytes[i]);
            index = i + 1;
        }

        // Letters read before a '*' are kept and the wildcard flag is not set, so "A*" holds the
        // letters "A" and is not treated as a wildcard.
        if (tmpBuf.length() > 0) {
            revisionLetters = tmpBuf.toString();
        } else if (containsWildCard) {
            index++;
            revisionLettersContainsWildCard = true;
        }

        return index;

    }

    /**
     *
     * @param revBytes
     * @return true - if revision character is a  "/".
     */
    private boolean isSlash(final byte revBytes) {
        return (revBytes == '/');
    }

    /**
     *
     * @param revBytes
     * @return true - if revision character is the "*" wildcard character
     */
    private boolean isWildChar(final byte revBytes) {
        return (revBytes == '*');
    }

    /**
     *
     * @param startPos
     * @param revBytes
     * @return integer for last index pos.
     */
    private int parseTrailingRevisionLetters(final int startPos, final byte[] revBytes) {
        int index = startPos;
        StringBuffer tmpBuf = new StringBuffer(20);
        boolean containsWildCard = false;

        for (int i = startPos; i < revBytes.length; i++) {
            if (isWildChar(revBytes[i])) {
                containsWildCard = true;
                break;
            } else if (isNumber(revBytes[i])) {
                break;
            }
            tmpBuf.append((char) revBytes[i]);
            index = i + 1;
        }

        if (tmpBuf.length() > 0) {
            trailingRevisionLetters = tmpBuf.toString();
        } else if (containsWildCard) {
            index++;
            trailingRevisionLettersContainsWildCard = true;
        }

        return index;

    }

    /**
     *
     * @param startPos
     * @param localProductRevision
     * @param revBytes
     * @return integer for last index pos.
     * @throws RevisionParseException
     */
    private int parseTrailingRevisionNumbers(final int startPos, final String localProductRevision,
            final byte[] revBytes) throws RevisionParseException {
        int index = startPos;
        StringBuffer tmpBuf = new StringBuffer(20);
        boolean containsWildCard = false;

        for (int i = startPos; i < revBytes.length; i++) {
            if (isWildChar(revBytes[i])) {
                containsWildCard = true;
                break;
            } else if (isNumber(revBytes[i])) {
                tmpBuf.append((char) revBytes[i]);
            } else {
                break;
            }
        }
        // Only a parsed trailing number can set slashedWithANumber, and only when a '/' was seen
        // earlier. A bare trailing number leaves it false.
        if (tmpBuf.length() > 0) {
            try {
                this.trailingRevisionNumber = Integer.parseInt(tmpBuf.toString());
                this.slashedWithANumber = this.slashed;
            } catch (NumberFormatException nfe) {
                throw new RevisionParseException("Error parsing the trailing revision number from: \""
                  + localProductRevision + "\"", nfe);
            }
        } else if (containsWildCard) {
            trailingRevisionNumberContainsWildCard = true;
        }
        return index;

    }

    /**
     *
     * @param revBytes
     * @return true - if value is a number
     */
    private boolean isNumber(final byte revBytes) {
        return ((revBytes >= '0') && (revBytes <= '9'));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
      // The hash uses the raw revision string, while equals compares the parsed fields
      // case-insensitively and lets wildcards match.
      return this.productRevision.hashCode();
    }

    /**
     * Method to compare 2 RevisionHolder for equality.
     *
     * @param  otherObj  revision to compare with instance.
     * @return equality result of 2 RevisionHolders, true if equivalent.
     *
     */
    @Override
    public boolean equals(final Object otherObj) {
        // A wildcard in one part on either side skips only that part. The leading letters are
        // always compared, case-insensitively.
        boolean result = true;
        if (otherObj instanceof RevisionHolder) {
            RevisionHolder otherRevisionHolder = (RevisionHolder) otherObj; // CHECKSTYLE IGNORE - Line length.
            boolean leadingRevisionLettersMatch = this.leadingRevisionLetters.equalsIgnoreCase(otherRevisionHolder.getLeadingRevisionLetters()); // CHECKSTYLE IGNORE - Line length.
            result = leadingRevisionLettersMatch;

            result = result && leadingRevisionNumbersMatch(otherRevisionHolder);

            result = result && revisionLettersMatch(otherRevisionHolder);

            result = result && trailingRevisionLettersMatch(otherRevisionHolder);

            result = result && slashedRevision(otherRevisionHolder);

            // If either side is match-all, the two are equal whatever their other fields hold.
            result =  result || this.revisionMatchesAll || otherRevisionHolder.matchesAll();

        } else {
            // A non-RevisionHolder falls back to Object identity, so it is never equal.
            result = super.equals(otherObj);
        }

        return result;
    }

    /**
     * Compare for equality if one of the MoRelease numbers is a wild card "*".
     *
     * @param otherRevisionHolder  revision to compare with instance.
     * @return true if instance revision slashed or otherRevisionHolder is equivalent, false if not.
     */
    private boolean slashedRevision(final RevisionHolder otherRevisionHolder) {
        boolean result = true;

        boolean trailingRevisionNumberMatch = this.trailingRevisionNumber == otherRevisionHolder.getTrailingRevisionNumber(); // CHECKSTYLE IGNORE - Line length.

        // A wildcard trailing number on either side skips the number and both slash-flag checks
        // together.
        if (isTrailingRevisionNumberContainingWildCard() || otherRevisionHolder.isTrailingRevisionNumberContainingWildCard()) { // CHECKSTYLE IGNORE - Line length.

         // switch off matching in this object equals.
         } else {

             result = trailingRevisionNumberMatch;

             // Both slash flags must agree, so "R1A" and "R1A/" are not equal even though their
             // numbers are both Integer.MAX_VALUE.
             boolean slashedMatch = this.isSlashed() == otherRevisionHolder.isSlashed();
             result = result && slashedMatch;

             boolean slashedWithANumberMatch =  this.isSlashedWithANumber() == otherRevisionHolder.isSlashedWithANumber(); // CHECKSTYLE IGNORE - Line length.
             result = result && slashedWithANumberMatch;
         }

        return result;
    }

    /**
     * Compare for equality if one of the MoRelease trailing revision letters is a wild card "*".
     *
     * @param otherRevisionHolder  revision to compare with instance.
     * @return true if instance revision letters or otherRevisionHolder is equivalent, false if not.
     */
    private boolean trailingRevisionLettersMatch(final RevisionHolder otherRevisionHolder) {
        boolean result = true;

        boolean trailingRevisionLettersMatch = this.trailingRevisionLetters.equalsIgnoreCase(otherRevisionHolder.getTrailingRevisionLetters()); // CHECKSTYLE IGNORE - Line length.

        if ((isTrailingRevisionLettersContainingWildCard()) || (otherRevisionHolder.isTrailingRevisionLettersContainingWildCard())) { // CHECKSTYLE IGNORE - Line length.

         // switch off matching in this object equals.
         } else {

             result = trailingRevisionLettersMatch;
         }

        return result;
    }

    /**
     * Compare for equality if one of the MoRelease revision letters is a wild card "*".
     *
     * @param otherRevisionHolder  revision to compare with instance.
     * @return true if instance revision letters or otherRevisionHolder is equivalent, false if not.
     */
    private boolean revisionLettersMatch(final RevisionHolder otherRevisionHolder) {
        boolean result = true;

        boolean revisionLettersMatch =  this.revisionLetters.equalsIgnoreCase(otherRevisionHolder.getRevisionLetters());

        if ((isRevisionLettersContainingWildCard()) || (otherRevisionHolder.isRevisionLettersContainingWildCard())) { // CHECKSTYLE IGNORE - Line length.

         // switch off matching in this object equals.
         } else {

             result = revisionLettersMatch;
         }

        return result;
    }

    /**
     * Compare for equality if one of the MoRelease leading revision numbers is a wild card "*".
     *
     * @param otherRevisionHolder  revision to compare with instance.
     * @return true if instance leading revision number or otherRevisionHolder is equivalent, false if not.
     */
    private boolean leadingRevisionNumbersMatch(final RevisionHolder otherRevisionHolder) {
        boolean result = true;

        boolean leadingRevisionNumberMatch = this.leadingRevisionNumber == otherRevisionHolder.getLeadingRevisionNumber();

        if ((isLeadingRevisionNumberContainingWildCard()) || (otherRevisionHolder.isLeadingRevisionNumberContainingWildCard())) { // CHECKSTYLE IGNORE - Line length.

         // switch off matching in this object equals.
         } else {

             result = leadingRevisionNumberMatch;
         }

        return result;
    }

    /**
     *
     * Method to compare 2 RevisionHolder for order.
     *
     * @param  otherRevisionHolder  revision to compare with instance.
     * @return true if instance rev is greater than otherRevisionHolder.
     */
   public boolean isGreaterThan(final RevisionHolder otherRevisionHolder) {
        boolean result = true;

        // Matches all or slashed numbers excluded - never greater.
        boolean doNotIncludeSlashedNumbers = (!this.includeSlashedNumbers && !otherRevisionHolder.isIncludeSlashedNumbers()); // CHECKSTYLE IGNORE - Line length.

        if ((doNotIncludeSlashedNumbers) && // CHECKSTYLE IGNORE - Line length.
             (this.revisionMatchesAll || this.slashedWithANumber || otherRevisionHolder.isSlashedWithANumber())) {
             result = false;
         } else {

             // Compare Leading Part.
             result = getLeadingRevisionLettersResult(otherRevisionHolder);

         }
         return result;
     }

    /**
     * @param otherRevisionHolder
     * @return boolean based on compare of instance leading revision letters.
     */
    private boolean getLeadingRevisionLettersResult(final RevisionHolder otherRevisionHolder) {
        boolean result = true;
        // The comparison is case-insensitive and lexicographic in the default locale, so "b" beats
        // "A".
        if (this.leadingRevisionLetters.toLowerCase(Locale.getDefault()).compareTo(
                otherRevisionHolder.getLeadingRevisionLetters().toLowerCase(Locale.getDefault())) > 0) {
            result = true;
        } else if (this.leadingRevisionLetters.toLowerCase(Locale.getDefault()).compareTo(
                otherRevisionHolder.getLeadingRevisionLetters().toLowerCase(Locale.getDefault())) < 0) {
            result = false;
        } else {
            // Neutral so far, check Leading Rev Number.
            result = getLeadingRevisionNumberResult(otherRevisionHolder);
        }
        return result;
    }

    /**
     * @param otherRevisionHolder
     * @return boolean based on compare of instance leading revision number.
     */
    private boolean getLeadingRevisionNumberResult(final RevisionHolder otherRevisionHolder) {
        boolean result = true;
        if ((!this.leadingRevisionNumberContainsWildCard) && // CHECKSTYLE IGNORE - Line length.
             (!otherRevisionHolder.isLeadingRevisionNumberContainingWildCard())) {

             // A missing number is -1, so "R1" is greater than "R" and "R" is never greater than
             // "R1".
             if (this.leadingRevisionNumber > otherRevisionHolder.getLeadingRevisionNumber()) {
                 result = true;
             } else if (this.leadingRevisionNumber < otherRevisionHolder.getLeadingRevisionNumber()) {
                 result = false;
             } else {
                 // Neutral so far, check revision Letters.
                 result = getRevisionLettersResult(otherRevisionHolder);
             }
         } else {
             // A wildcard on either side makes the ordering false in both directions.
             result = false; // Cannot Compare to wildcard Fail this compare.
         }

        return result;
    }

    /**
     * @param otherRevisionHolder
     * @return boolean based on compare of instance revision letters.
     */
    private boolean getRevisionLettersResult(final RevisionHolder otherRevisionHolder) {
        boolean result = true;

        String revLetters = this.revisionLetters.toLowerCase(Locale.getDefault());
        String otherRevLetters = otherRevisionHolder.getRevisionLetters().toLowerCase(Locale.getDefault());

        if ((!this.revisionLettersContainsWildCard) && // CHECKSTYLE IGNORE - Line length.
             (!otherRevisionHolder.isRevisionLettersContainingWildCard())) {

             // Length decides before alphabetical order, so "AA" is greater than "Z", and any
             // letters are greater than none.
             if (revLetters.length() < otherRevLetters.length()) {
                 result = false;
             } else if (revLetters.length() > otherRevLetters.length()) {
                 result = true; // note: revisionLetter "" (not existing) is less than any REV letter so far.
             } else if (revLetters.compareTo(otherRevLetters) > 0) {
                 result = true;
             } else if (revLetters.compareTo(otherRevLetters) < 0) {
                 result = false;
             } else {
                 // Neutral so far, check trailing Rev Number.
                 result = getNonSlashedResult(otherRevisionHolder);
             }
         } else {
             result = false; // Cannot Compare to wildcard Fail this compare.
         }
        return result;
    }

    /**
     * @param otherRevisionHolder
     * @return boolean based on compare of instance trailing revision number.
     */
    private boolean getNonSlashedResult(final RevisionHolder otherRevisionHolder) {
        boolean result = true;
        if ((!this.trailingRevisionNumberContainsWildCard) && // CHECKSTYLE IGNORE - Line length.
             (!otherRevisionHolder.isTrailingRevisionNumberContainingWildCard())) {
             // The trailing numbers are compared here only when neither side is slashed. Unslashed
             // values with no number hold Integer.MAX_VALUE, so "R1A" is greater than "R1A5".
             if ((!this.slashed) && (!otherRevisionHolder.isSlashed())) {
                 if (this.trailingRevisionNumber > otherRevisionHolder.getTrailingRevisionNumber()) {
                     result = true;
                 } else if (this.trailingRevisionNumber < otherRevisionHolder.getTrailingRevisionNumber()) {
                     result = false;
                 } else {
                     // Neutral so far, check trailing revision letters.
                     result = getSlashedResult(otherRevisionHolder);
                 }
             } else {
                 // Neutral so far, do compares with slashed numbers.
                 result = getSlashedResult(otherRevisionHolder);
             }
         } else {
             result = false; // Cannot Compare to wildcard Fail this compare.
         }
        return result;
    }

    /**
     * @param otherRevisionHolder
     * @return boolean based on compare of instance trailing group  (after slash) revision letters.
     */
    private boolean getSlashedResult(final RevisionHolder otherRevisionHolder) {
        boolean result = true;
        // Slashed numbers are included if either side asks for them. When both sides carry one,
        // their numbers decide: "R1A/2" is greater than "R1A/1".
        boolean doIncludeSlashedNumbers = this.includeSlashedNumbers || otherRevisionHolder.isIncludeSlashedNumbers();
        boolean allSlashedNumbers = (doIncludeSlashedNumbers) && // CHECKSTYLE IGNORE - Line length.
                this.slashedWithANumber && otherRevisionHolder.isSlashedWithANumber();
        boolean oneSlashedNumber = (doIncludeSlashedNumbers) && // CHECKSTYLE IGNORE - Line length.
                    (   (  this.slashedWithANumber   && !otherRevisionHolder.isSlashedWithANumber()) ||
                        ((!this.slashedWithANumber) && otherRevisionHolder.isSlashedWithANumber())  );
        boolean thisIsSlashed =
            (   this.slashed   && (!otherRevisionHolder.isSlashed()));
        boolean otherIsSlashed =
            ((!this.slashed)   && otherRevisionHolder.isSlashed());
        if ((!this.trailingRevisionLettersContainsWildCard) && // CHECKSTYLE IGNORE - Line length.
             (!otherRevisionHolder.isTrailingRevisionLettersContainingWildCard())) {

             // Both setup with Rev No. or not & same value.
             if (allSlashedNumbers) {
                 result = (this.trailingRevisionNumber > otherRevisionHolder.getTrailingRevisionNumber());
             } else if (oneSlashedNumber) {

                 // When only one side has a slashed number, neither side is greater.
                 result = false;
             } else if (thisIsSlashed) {
                     // A slashed revision beats an unslashed one only when it has trailing
                     // letters. An unslashed one beats a slashed one only when the slashed side
                     // has none.
                     result = !this.trailingRevisionLetters.equals("");
             } else if (otherIsSlashed) {
                 result = otherRevisionHolder.getTrailingRevisionLetters().equals("");
             } else if (this.trailingRevisionLetters.compareTo(otherRevisionHolder.getTrailingRevisionLetters()) > 0) {
                 result = true; // neutral passes compare, only revisionLetters compare passed.
             } else {
                 result = false;
             }
         } else {
             result = false; // Cannot Compare to wildcard Fail this compare.
         }
        return result;
    }

    /**
     *
     * Method to compare 2 RevisionHolder for order.
     *
     * @param otherRevisionHolder Determine if Product Revision is less than instance.
     * @return true if instance rev is less than otherRevisionHolder.
     */
    public boolean isLessThan(final RevisionHolder otherRevisionHolder) {
        // This is defined through isGreaterThan with the sides swapped. The includeSlashedNumbers
        // and match-all rules therefore apply from the other holder's side, and both methods can
        // be false for the same pair.
        return otherRevisionHolder.isGreaterThan(this);
    }

    /**
     *
     * Exception occurred during Product Revision parse.
     */
    public class RevisionParseException extends MoAccessException {
     private static final long serialVersionUID = 1L;
    public RevisionParseException(final String errorMsg, final Throwable throwable) {
        super(errorMsg);
        // The cause is kept only as a variable value for getMessage and is not passed on as the
        // exception's cause.
        addVariableValue("Original Exception", throwable);
    }
    public String getMessage() {
        // The message is the reason tag followed by the recorded variables, which include the
        // cause text.
        StringBuffer message = new StringBuffer(super.getReasonTag()).
            append("\nCaused by: ").append(getVariablesAsString());
        return message.toString();
    }
   }

    /**
     *
     * @return String Leading Revision Letters
     */
    public String getLeadingRevisionLetters() {
        return this.leadingRevisionLetters;
    }

    /**
     * @return integer The leading Revision Number
     */
    public int getLeadingRevisionNumber() {
        return this.leadingRevisionNumber;
    }

    /**
     *
     * @return String Revision Letters
     */
    public String getRevisionLetters() {
        return this.revisionLetters;
    }

    /**
     *
     * @return String Trailing Revision Letters
     */
    public String getTrailingRevisionLetters() {
        return this.trailingRevisionLetters;
    }

    /**
     *
     * @return integer Trailing Revision Number
     */
    public int getTrailingRevisionNumber() {
        return this.trailingRevisionNumber;
    }

    /**
     * @return boolean if the Revision contains a '/' character
     *  (NOTE: example for which is true:  r3v/ , r3v/r2a3 and r3v/1)
     */
    public boolean isSlashed() {
        return this.slashed;
    }

    /**
     * @return boolean if the Revision contains a '/' character followed by a number. (NOTE: example r3v/1)
     */
    public boolean isSlashedWithANumber() {
        return this.slashedWithANumber;
    }

}
