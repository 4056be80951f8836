package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.crbs.common.StringHelper;

/**
 * Helper class normalizing product numbers
 * 
 */
public class ProductNumberHelper {

  /**
   * We don't want this class to be instantiated, let it be private.
   */
  private ProductNumberHelper() {
  }

  /**
   * The blank that is removed from product numbers.
   */
  private static final String BLANK_STRING = " ";

  /**
   * Normalizes a product number
   * 
   * @param productNumber
   *          the product number to normalize
   * @return the normalized product number
   */
  public static final String normalize(final String productNumber) {
    // Blanks are removed first and then "/" is turned into "%"; for example, "ROJ 123/1" becomes
    // "ROJ123%1".
    return convertSlashToPercent(convertProductNumber(productNumber));
  }

  /**
   * Converts a product number given in percent to slash.
   * 
   * @param productNumber
   * @return productNumber with / instead of %
   */
  public static final String convertPercentToSlash(final String productNumber) {
    // Every '%' is replaced, not just the first one.
    return productNumber.replace('%', '/');
  }

  /**
   * Converts a product number given in slash to percent.
   * 
   * @param productNumber
   * @return productNumber with % instead of /
   */
  public static final String convertSlashToPercent(final String productNumber) {
    return productNumber.replace('/', '%');
  }

  /**
   * Removes all blanks from a product number.
   * 
   * @param productNumber
   * @return the product number without blanks.
   */
  public static final String convertProductNumber(final String productNumber) {
    // Only the space character is removed; tabs and other whitespace stay in the product number.
    return StringHelper
        .replaceInString(productNumber, BLANK_STRING, "");
  }

}
