/**
 * Prints one fixed what-string, marked by its @(#) prefix, to standard output and exits.
 */
public class What {

    public static void main(String[] args) {
        System.out.println("@(#)/repo/jenkins1/workspace/OAM_Delivery/oam/erbs/node/lm/rbsCatoamAue1LmU/build rbsCatoamAue1Lm jvm ${view}\n@(#)CXC1734036/26 R23F 2016-10-27 13:44:21 GMT+01:00 00000000-00000000-0000\n");
    }
}
