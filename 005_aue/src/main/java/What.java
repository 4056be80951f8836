/**
 * Prints a fixed two-line build identification text to standard output, each line starting with
 * the @(#) marker.
 */
public class What {

	public static void main(String[] args) {

		String buildinfo = "@(#)/repo/jenkins1/workspace/OAM_Delivery/oam/erbs/node/lm/crbsAue2LmU/build crbsAue2Lm jvm ${view}\n" +
		                   "@(#)CXC1730137/26 R23B 2016-10-27 13:43:34 GMT+01:00 00000000-00000000-0000\n";

		System.out.println(buildinfo);

	}
}
