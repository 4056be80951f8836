/*
 * Checked exception that carries only the message passed to its constructor.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport;

public class FileSizeExceededException extends Exception {

	public FileSizeExceededException(String errorMsg) {
		super(errorMsg);
	}
}
