/*
 * Static string helpers for product numbers: normalize passes blanks with an empty replacement to
 * StringHelper and then turns every slash into a percent sign, while convertSlashToPercent turns
 * CXP/1 into CXP%1 and convertPercentToSlash reverses it.
 */
package se.elnolia.crbs.cat.omf.aue.step1.helper;

import se.elnolia.crbs.common.StringHelper;

public class ProductNumberHelper {

	private static final String BLANK_STRING = " ";
	private static final String EMPTY_STRING = "";

	private ProductNumberHelper() {}
	
	public static final String convertProductNumber(String productNumber) {
		return StringHelper.replaceInString(productNumber, BLANK_STRING, EMPTY_STRING);
	}
	
	public static final String convertPercentToSlash(String productNumber) {
		return productNumber.replace('%', '/');
	}
	
	public static final String convertSlashToPercent(String productNumber) {
		return productNumber.replace('/', '%');
	}
	
	public static final String normalize(String productNumber) {
		return convertSlashToPercent(convertProductNumber(productNumber));
	}
}
