/*
 * Mutable holder for one unit's LDN and product data, with every field defaulting to the empty
 * string and the product number normalized on entry. It offers a completeness check and two text
 * renderings, one with and one without the LDN.
 */
package se.elnolia.crbs.cat.omf.aue.step1.helper;

/**
 * This POJO class represents a RuDataHolder.
 *
 */
public class RuDataHolder {

  private static final String EMPTY_STRING = "";

  private String ldn = EMPTY_STRING;

  private String productName = EMPTY_STRING;

  private String productNumber = EMPTY_STRING;

  private String productRevision = EMPTY_STRING;

  private String serialNumber = EMPTY_STRING;

  /**
   * The serial number is not required. A field set to null counts as initialized, because only
   * equality with the empty string is tested.
   */
  public boolean isRequiredDataInitialized() {
    return !(EMPTY_STRING.equals(this.ldn) || EMPTY_STRING.equals(this.productName)
        || EMPTY_STRING.equals(this.productNumber) || EMPTY_STRING.equals(this.productRevision));
  }

  public String getLdn() {
    return this.ldn;
  }

  public void setLdn(String inputLdn) {
    this.ldn = inputLdn;
  }

  public String getProductName() {
    return this.productName;
  }

  public void setProductName(String inputProductName) {
    this.productName = inputProductName;
  }

  public String getProductNumber() {
    return this.productNumber;
  }

  public void setProductNumber(String inputProductNumber) {
    // Only the product number is converted on the way in; the other setters store their input as
    // given.
    this.productNumber = ProductNumberHelper.convertProductNumber(inputProductNumber);
  }

  public String getProductRevision() {
    return this.productRevision;
  }

  public void setProductRevision(String inputProductRevision) {
    this.productRevision = inputProductRevision;
  }

  public String getSerialNumber() {
    return this.serialNumber;
  }

  public void setSerialNumber(String inputSerialNumber) {
    this.serialNumber = inputSerialNumber;
  }

  public String getHwPidString() {
    StringBuffer contents = new StringBuffer(500);
    contents.append("Product name: \"").append(productName).append("\"\nProduct number: \"").append(productNumber)
        .append("\"\nProduct revision: \"").append(productRevision).append("\"\nSerial number: \"")
        .append(serialNumber).append('"');
    return contents.toString();
  }

  @Override
  public String toString() {
    StringBuffer contents = new StringBuffer(500);
    // Puts the LDN line before the same four lines that getHwPidString returns.
    contents.append("LDN: \"").append(ldn).append('\n').append(getHwPidString());
    return contents.toString();
  }

}
