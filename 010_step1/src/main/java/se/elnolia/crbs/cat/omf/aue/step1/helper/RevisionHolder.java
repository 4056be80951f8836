/*
 * Splits a hardware product revision string such as "R1A/2" into leading letters, leading number,
 * inner letters, trailing letters and trailing number, plus slash and wild-card flags, and
 * compares two such revisions. The constructor parses once, and the fields are only written during
 * that parse. equals treats a wild-carded part on either side as matching, and a lone "*" as
 * matching everything. isGreaterThan walks the parts from left to right and decides at the first
 * part that differs, while isLessThan swaps the operands. An overflowing trailing number surfaces
 * as the nested RevisionParseException.
 */
package se.elnolia.crbs.cat.omf.aue.step1.helper;

import java.util.Locale;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * This class represents a Revision Holder, it is used primarily to post process HW-Pid data inparticular Revision:s
 */
public class RevisionHolder {
  /**
   * Only a whole revision equal to this string takes the match-all path; per-character star checks
   * in isWildChar compare against the character literal instead.
   */
  private static final String WILD_CARD_LETTER = "*";

  private static final String EMPTY_STRING = "";

  private String leadingRevisionLetters = EMPTY_STRING;

  /**
   * Stays -1 when no digits follow the leading letters or when the digits overflow int, so "R"
   * sorts below "R1".
   */
  private int leadingRevisionNumber = -1;

  private String revisionLetters = EMPTY_STRING;

  private String trailingRevisionLetters = EMPTY_STRING;

  /**
   * Integer.MAX_VALUE when absent, so a revision without a trailing number ranks above any
   * revision with one in getNonSlashedResult.
   */
  private int trailingRevisionNumber = Integer.MAX_VALUE;

  private boolean slashed = false;

  /**
   * True only when a trailing number was parsed after a slash, as in "R1A/2"; "R1A01" has trailing
   * number 1 but leaves this false.
   */
  private boolean slashedWithANumber = false;

  private boolean revisionMatchesAll = false;

  private boolean leadingRevisionNumberContainsWildCard = false;

  private boolean revisionLettersContainsWildCard = false;

  private boolean trailingRevisionLettersContainsWildCard = false;

  private boolean trailingRevisionNumberContainsWildCard = false;

  private final String productRevision;

  private final boolean includeSlashedNumbers;

  public RevisionHolder(String inputProductRevision) throws RevisionParseException {
    this(inputProductRevision, false);
  }

  public RevisionHolder(String inputProductRevision, boolean inputIncludeSlashedNumbers) throws RevisionParseException {
    this.productRevision = inputProductRevision;
    this.includeSlashedNumbers = inputIncludeSlashedNumbers;
    // Parsing runs here, before any getter or comparison can be called; the input must be non-null
    // because parse calls equalsIgnoreCase on it.
    parse(this.productRevision);
  }

  public boolean isIncludeSlashedNumbers() {
    return this.includeSlashedNumbers;
  }

  public boolean matchesAll() {
    return this.revisionMatchesAll;
  }

  public boolean isLeadingRevisionNumberContainingWildCard() {
    return this.leadingRevisionNumberContainsWildCard;
  }

  public boolean isRevisionLettersContainingWildCard() {
    return this.revisionLettersContainsWildCard;
  }

  public boolean isTrailingRevisionLettersContainingWildCard() {
    return this.trailingRevisionLettersContainsWildCard;
  }

  public boolean isTrailingRevisionNumberContainingWildCard() {
    return this.trailingRevisionNumberContainsWildCard;
  }

  public String getProductRevision() {
    return this.productRevision;
  }

  private void parse(String localProductRevision) throws RevisionParseException {

    // Every other field keeps its default on this branch, so match-all holders compare only
    // through the flag.
    if (localProductRevision.equalsIgnoreCase(RevisionHolder.WILD_CARD_LETTER)) {
      // a lone wild card matches every revision
      this.revisionMatchesAll = true;
    } else {
      int index = 0;
      // Each helper takes a start index and returns where the next part begins, so the calls must
      // run in this order.
      byte[] revBytes = localProductRevision.getBytes();

      // we analyze the leading part of the revision
      index = parseLeadingRevisionLetters(0, revBytes);
      // Trace for "R1A/2": the leading letters stop at '1', giving "R" and index 1; the number
      // gives 1 and index 2; the inner letters give "A" and stop at '/' with index 3.
      index = parseLeadingRevisionNumber(index, revBytes);

      // we analyze the inner part of the revision
      index = parseRevisionLetters(index, revBytes);

      // we analyze the outer part of the revision
      if (index < revBytes.length) {
        // A slash between the inner and trailing parts is consumed here, so for "R1A/2" the index
        // moves from 3 to 4.
        if (!isSlash(revBytes[index])) {
          // not slashed
        } else {
          this.slashed = true;
          index++;
        }
        // regardless if we have a slash or not we might have trailing revision letters or a combination of
        // revision letters and numbers
        index = parseTrailingRevisionLetters(index, revBytes);

        // In "R1A/2" the index still points at '2', because the trailing letters stop at the first
        // digit without consuming it.
        if (index < revBytes.length) {
          // trailingRevisionNumber input is not empty
          parseTrailingRevisionNumbers(index, localProductRevision, revBytes);
        }
      }
    }

  }

  /**
   * Every non-digit byte up to the first digit counts, including '/' and '*', which set no flags
   * in this part; "*1A" gives leading letters "*". With no digit at all, the whole string lands
   * here and the index ends at its length.
   */
  private int parseLeadingRevisionLetters(int startPos, byte[] revBytes) {
    int index = startPos;
    StringBuffer tmpBuf = new StringBuffer(20);
    for (int i = startPos; i < revBytes.length; i++) {
      if (!isNumber(revBytes[i])) {
        tmpBuf.append((char) revBytes[i]);
        index = i + 1;
      } else {
        index = i;
        break;
      }
    }
    this.leadingRevisionLetters = tmpBuf.toString();
    return index;
  }

  /**
   * A star ends the scan, but it is marked as a wild card and skipped only when no digit came
   * before it. Digits that overflow int leave the number at -1 instead of failing.
   */
  private int parseLeadingRevisionNumber(int startPos, byte[] revBytes) {
    int index = startPos;
    StringBuffer tmpBuf = new StringBuffer(20);
    boolean containsWildCard = false;
    for (int i = startPos; i < revBytes.length; i++) {
      if (isWildChar(revBytes[i])) {
        containsWildCard = true;
        break;
      }
      if (isNumber(revBytes[i])) {
        tmpBuf.append((char) revBytes[i]);
        index = i + 1;
      } else {
        index = i;
        break;
      }
    }
    try {
      if (tmpBuf.length() > 0) {
        this.leadingRevisionNumber = Integer.parseInt(tmpBuf.toString());
      } else if (containsWildCard) {
        // The loop broke on the star at the start position, so this steps past it and the inner
        // letters begin after it.
        index++;
        this.leadingRevisionNumberContainsWildCard = true;
      }
    } catch (NumberFormatException nfe) {
      this.leadingRevisionNumber = -1;
    }
    return index;
  }

  /**
   * A digit or a slash ends the inner letters. Star handling mirrors the leading number: "R1*"
   * yields number 1, wild inner letters, and index 3.
   */
  private int parseRevisionLetters(int startPos, byte[] revBytes) {
    int index = startPos;

    StringBuffer tmpBuf = new StringBuffer(20);
    boolean containsWildCard = false;
    for (int i = startPos; i < revBytes.length; i++) {
      if (isWildChar(revBytes[i])) {
        containsWildCard = true;
        break;
      }
      if ((!isNumber(revBytes[i])) && (!isSlash(revBytes[i]))) {
        tmpBuf.append((char) revBytes[i]);
        index = i + 1;
      } else {
        index = i;
        break;
      }
    }
    if (tmpBuf.length() > 0) {
      this.revisionLetters = tmpBuf.toString();
    } else if (containsWildCard) {
      index++;
      this.revisionLettersContainsWildCard = true;
    }
    return index;
  }

  private boolean isSlash(byte revByte) {
    return revByte == '/';
  }

  private boolean isWildChar(byte revByte) {
    return revByte == '*';
  }

  /**
   * Unlike the inner letters, a slash here is kept as a letter. The scan stops at a digit, leaving
   * the index on it for the trailing number, or at a star.
   */
  private int parseTrailingRevisionLetters(int startPos, byte[] revBytes) {
    int index = startPos;
    StringBuffer tmpBuf = new StringBuffer(20);
    boolean containsWildCard = false;
    for (int i = startPos; i < revBytes.length; i++) {
      if (isWildChar(revBytes[i])) {
        containsWildCard = true;
        break;
      }
      if (!isNumber(revBytes[i])) {
        tmpBuf.append((char) revBytes[i]);
        index = i + 1;
      } else {
        break;
      }
    }
    if (tmpBuf.length() > 0) {
      this.trailingRevisionLetters = tmpBuf.toString();
    } else if (containsWildCard) {
      index++;
      this.trailingRevisionLettersContainsWildCard = true;
    }
    return index;
  }

  /**
   * Unlike the leading number, an int overflow here is reported as RevisionParseException instead
   * of being defaulted.
   */
  private int parseTrailingRevisionNumbers(int startPos, String localProductRevision, byte[] revBytes)
      throws RevisionParseException {
    int index = startPos;
    StringBuffer tmpBuf = new StringBuffer(20);
    boolean containsWildCard = false;
    for (int i = startPos; i < revBytes.length; i++) {
      if (isWildChar(revBytes[i])) {
        containsWildCard = true;
        break;
      }
      if (isNumber(revBytes[i])) {
        tmpBuf.append((char) revBytes[i]);
      } else {
        break;
      }
    }
    if (tmpBuf.length() > 0) {
      try {
        this.trailingRevisionNumber = Integer.parseInt(tmpBuf.toString());
        // Copies the slash flag, so the flag is set only when a slash preceded this number.
        this.slashedWithANumber = this.slashed;
      } catch (NumberFormatException nfe) {
        throw new RevisionParseException(
            "Error parsing the trailing revision number from: \"" + localProductRevision + "\"", nfe);
      }
    } else if (containsWildCard) {
      this.trailingRevisionNumberContainsWildCard = true;
    }
    return index;
  }

  private boolean isNumber(byte revByte) {
    return ((revByte >= '0') && (revByte <= '9'));
  }

  @Override
  public int hashCode() {
    return this.productRevision.hashCode();
  }

  /**
   * Parts are compared in order, with letters compared case-insensitively; a wild-carded part on
   * either side counts as matching, but the leading letters have no wild-card flag.
   * Non-RevisionHolder arguments fall back to Object identity.
   */
  @Override
  public boolean equals(Object otherObj) {
    boolean result = true;
    if (otherObj instanceof RevisionHolder) {
      RevisionHolder otherRevisionHolder = (RevisionHolder) otherObj;
      boolean leadingRevisionLettersMatch = this.leadingRevisionLetters
          .equalsIgnoreCase(otherRevisionHolder.getLeadingRevisionLetters());
      result = leadingRevisionLettersMatch;
      result = result && leadingRevisionNumbersMatch(otherRevisionHolder);
      result = result && revisionLettersMatch(otherRevisionHolder);
      result = result && trailingRevisionLettersMatch(otherRevisionHolder);
      result = result && slashedRevision(otherRevisionHolder);
      // This is applied after the chain so that a match-all holder equals anything, even though
      // all its parts are defaults.
      result = result || this.revisionMatchesAll || otherRevisionHolder.matchesAll();
    } else {
      result = super.equals(otherObj);
    }
    return result;
  }

  /**
   * Unless either trailing number is wild, the numbers and both slash flags must agree. So "R1A/2"
   * does not equal "R1A02", even though both trailing numbers are 2.
   */
  private boolean slashedRevision(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    boolean trailingRevisionNumberMatch = this.trailingRevisionNumber == otherRevisionHolder
        .getTrailingRevisionNumber();
    if ((!this.isTrailingRevisionNumberContainingWildCard())
        && (!otherRevisionHolder.isTrailingRevisionNumberContainingWildCard())) {
      result = trailingRevisionNumberMatch;
      boolean slashedMatch = this.isSlashed() == otherRevisionHolder.isSlashed();
      result = result && slashedMatch;
      boolean slashedWithANumberMatch = this.isSlashedWithANumber() == otherRevisionHolder.isSlashedWithANumber();
      result = result && slashedWithANumberMatch;

    }
    return result;
  }

  private boolean trailingRevisionLettersMatch(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    boolean trailingRevisionLettersMatch = this.trailingRevisionLetters
        .equalsIgnoreCase(otherRevisionHolder.getTrailingRevisionLetters());
    if ((!this.isTrailingRevisionLettersContainingWildCard())
        && (!otherRevisionHolder.isTrailingRevisionLettersContainingWildCard())) {
      result = trailingRevisionLettersMatch;
    }
    return result;
  }

  private boolean revisionLettersMatch(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    boolean revisionLettersMatch = this.revisionLetters.equalsIgnoreCase(otherRevisionHolder.getRevisionLetters());
    if ((!this.isRevisionLettersContainingWildCard())
        && (!otherRevisionHolder.isRevisionLettersContainingWildCard())) {
      result = revisionLettersMatch;
    }
    return result;
  }

  private boolean leadingRevisionNumbersMatch(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    boolean leadingRevisionNumberMatch = this.leadingRevisionNumber == otherRevisionHolder.getLeadingRevisionNumber();
    if ((!this.isLeadingRevisionNumberContainingWildCard())
        && (!otherRevisionHolder.isLeadingRevisionNumberContainingWildCard())) {
      result = leadingRevisionNumberMatch;
    }
    return result;
  }

  /**
   * Unless either side opts into slashed numbers, this side is never greater if it matches all or
   * if either side has a slashed number. Otherwise the result cascades through the getXxxResult
   * methods below, and a wild card met on either side yields false.
   */
  public boolean isGreaterThan(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    boolean doNotIncludeSlashedNumbers = (!this.includeSlashedNumbers)
        && (!otherRevisionHolder.isIncludeSlashedNumbers());

    if (doNotIncludeSlashedNumbers) {
      if (this.revisionMatchesAll || this.slashedWithANumber || otherRevisionHolder.isSlashedWithANumber()) {
        result = false;
      } else {
        result = getLeadingRevisionLettersResult(otherRevisionHolder);
      }
    } else {
      result = getLeadingRevisionLettersResult(otherRevisionHolder);
    }

    return result;
  }

  /**
   * Letters are lowercased under the default locale before comparing, so "S" against "r" returns
   * true without looking further.
   */
  private boolean getLeadingRevisionLettersResult(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    // make the comparison case insensitive
    if (this.leadingRevisionLetters.toLowerCase(Locale.getDefault()).compareTo(
        otherRevisionHolder.getLeadingRevisionLetters().toLowerCase(Locale.getDefault())) > 0) {
      result = true;
    } else if (this.leadingRevisionLetters.toLowerCase(Locale.getDefault()).compareTo(
        otherRevisionHolder.getLeadingRevisionLetters().toLowerCase(Locale.getDefault())) < 0) {
      result = false;
    } else {
      result = getLeadingRevisionNumberResult(otherRevisionHolder);
    }

    return result;
  }

  /**
   * "R2A" against "R1B" is true here because 2 > 1, before the inner letters are reached.
   */
  private boolean getLeadingRevisionNumberResult(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    if (this.leadingRevisionNumberContainsWildCard || otherRevisionHolder.isLeadingRevisionNumberContainingWildCard()) {
      result = false;
    } else if (this.leadingRevisionNumber > otherRevisionHolder.getLeadingRevisionNumber()) {
      result = true;
    } else if (this.leadingRevisionNumber < otherRevisionHolder.getLeadingRevisionNumber()) {
      result = false;
    } else {
      result = getRevisionLettersResult(otherRevisionHolder);
    }

    return result;
  }

  private boolean getRevisionLettersResult(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    if (this.revisionLettersContainsWildCard || otherRevisionHolder.isRevisionLettersContainingWildCard()) {
      result = false;
    } else if (this.revisionLetters.toLowerCase(Locale.getDefault()).compareTo(
        otherRevisionHolder.getRevisionLetters().toLowerCase(Locale.getDefault())) > 0) {
      result = true;
    } else if (this.revisionLetters.toLowerCase(Locale.getDefault()).compareTo(
        otherRevisionHolder.getRevisionLetters().toLowerCase(Locale.getDefault())) < 0) {
      result = false;
    } else {
      result = getNonSlashedResult(otherRevisionHolder);
    }

    return result;
  }

  /**
   * Trailing numbers are compared only when neither side is slashed, so "R1A" beats "R1A01"
   * because MAX_VALUE > 1. If either side is slashed or the numbers tie, getSlashedResult decides.
   */
  private boolean getNonSlashedResult(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    if (this.trailingRevisionNumberContainsWildCard || otherRevisionHolder.isTrailingRevisionNumberContainingWildCard()) {
      result = false;
    } else if ((!this.slashed) && (!otherRevisionHolder.isSlashed())) {
      if (this.trailingRevisionNumber > otherRevisionHolder.getTrailingRevisionNumber()) {
        result = true;
      } else if (this.trailingRevisionNumber < otherRevisionHolder.getTrailingRevisionNumber()) {
        result = false;
      } else {
        result = getSlashedResult(otherRevisionHolder);
      }
    } else {
      result = getSlashedResult(otherRevisionHolder);
    }

    return result;
  }

  /**
   * The branches are checked in a fixed order. Trailing-letter wild cards come first. Next,
   * slashed numbers are compared only when both sides have them and either side includes them.
   * Then a one-sided slash wins only with trailing letters, so "R1A/B" beats "R1A" but "R1A/" does
   * not. Last come plain trailing letters.
   */
  private boolean getSlashedResult(RevisionHolder otherRevisionHolder) {
    boolean result = true;
    boolean doIncludeSlashedNumbers = this.includeSlashedNumbers || otherRevisionHolder.isIncludeSlashedNumbers();
    // both this and other one is of slashedWithANumber
    boolean allSlashedNumbers = doIncludeSlashedNumbers && this.slashedWithANumber
        && otherRevisionHolder.isSlashedWithANumber();
    // only one is of slashedWithANumber
    boolean oneSlashedNumber = doIncludeSlashedNumbers
        && ((this.slashedWithANumber && !otherRevisionHolder.isSlashedWithANumber()) || (!this.slashedWithANumber && otherRevisionHolder
            .isSlashedWithANumber()));
    boolean thisIsSlashed = (this.slashed && !otherRevisionHolder.isSlashed());
    boolean otherIsSlashed = (!this.slashed && otherRevisionHolder.isSlashed());

    if (this.trailingRevisionLettersContainsWildCard
        || otherRevisionHolder.isTrailingRevisionLettersContainingWildCard()) {
      result = false;
    } else if (allSlashedNumbers) {
      result = this.trailingRevisionNumber > otherRevisionHolder.getTrailingRevisionNumber();
    } else if (oneSlashedNumber) {
      result = false;
    } else if (thisIsSlashed) {
      result = !this.trailingRevisionLetters.equals(EMPTY_STRING);
    } else if (otherIsSlashed) {
      result = otherRevisionHolder.getTrailingRevisionLetters().equals(EMPTY_STRING);
    } else {
      // This compareTo is case-sensitive, unlike the lowercased letter comparisons above.
      result = this.trailingRevisionLetters.compareTo(otherRevisionHolder.getTrailingRevisionLetters()) > 0;
    }

    return result;
  }

  /**
   * This is not the negation of isGreaterThan: equal or wild-carded revisions give false both
   * ways.
   */
  public boolean isLessThan(RevisionHolder otherRevisionHolder) {
    return otherRevisionHolder.isGreaterThan(this);
  }

  public String getLeadingRevisionLetters() {
    return this.leadingRevisionLetters;
  }

  public int getLeadingRevisionNumber() {
    return this.leadingRevisionNumber;
  }

  public String getRevisionLetters() {
    return this.revisionLetters;
  }

  public String getTrailingRevisionLetters() {
    return this.trailingRevisionLetters;
  }

  public int getTrailingRevisionNumber() {
    return this.trailingRevisionNumber;
  }

  public boolean isSlashed() {
    return this.slashed;
  }

  public boolean isSlashedWithANumber() {
    return this.slashedWithANumber;
  }

  /**
   * Thrown when a revision fails to parse; its message includes the original exception so that it is easy to
   * identify the source of the problem.
   */
  public class RevisionParseException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    /**
     * Class constructor for the MoAccessException
     * 
     * @param errorMsg
     *            The message describing the exception.
     * @param throwable
     *            The throwable
     */
    public RevisionParseException(String errorMsg, Throwable throwable) {
      // Only the message reaches the superclass; the cause is stored as a named variable value.
      // Being an inner class, the exception is created through an enclosing RevisionHolder.
      super(errorMsg);
      this.addVariableValue("Original Exception", throwable);
    }

    @Override
    public String getMessage() {
      // The reason tag is followed by the stored variables, which include the original exception
      // passed to the constructor.
      StringBuffer message = new StringBuffer(super.getReasonTag()).append("\nCaused by: ").append(
          getVariablesAsString());
      return message.toString();
    }

  }
}
