/**
 * Utility class to print meta-data information about
 * the library or application to System.out when this
 * class is invoked from command-line.
 */
public class What {

    public What() { }

    public static void main(String[] args) {
        // Prints a fixed build identification block; nothing is read from the arguments or the
        // environment, so the output is always the same.
        System.out.println("@(#)/repo/jenkins1/workspace/OAM_Delivery/oam/erbs/node/lm/crbsAue1LmU/build crbsAue1Lm jvm ${view}\n@(#)CXC1730136/26 R23B 2016-10-27 13:42:43 GMT+01:00 00000000-00000000-0000\n");
    }
}
