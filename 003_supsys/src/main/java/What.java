/**
 * What application.
 */
public class What {

	/**
	 * Entry point which prints the what string.
	 * 
	 * @param args
	 *            this argument is not used
	 */
	public static void main(final String[] args) {
		// The leading "@(#)" marker on each line lets tools that scan a binary for that prefix
		// find the text.
		System.out.println("@(#)/repo/catg2ci/workspace/FOX_06/sup/build/lm/crbsSoamLmU/build soamLm jvm ** NONE **\n@(#)CXC1730620/26 R24C 2016-11-04 11:24:30 CET 868ab7cc-c7931888-61d7\n");
	}
}
