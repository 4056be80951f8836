/**
 * Prints one fixed build identification text, followed by an extra blank line, to standard output.
 */
public class What {

	public static void main(String[] args) {
		
		System.out.println("@(#)/repo/jenkins1/workspace/OAM_Delivery/oam/erbs/node/lm/rbsRbsManagerLmU/build rbsRbsManagerLm jvm ${view}\n@(#)CXC1732443/26 R23F 2016-10-27 13:45:12 GMT+01:00 00000000-00000000-0000\n");
	}
}
