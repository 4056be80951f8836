public class What {

    /**
     * Prints a fixed identification string. The ${view} text is printed literally, because Java
     * string literals do no placeholder substitution.
     */
    public static void main(String[] args) {

        System.out.println("@(#)/repo/jenkins1/workspace/OAM_Delivery/oam/erbs/node/lm/rbsCatoamAue2LmU/build " +
                "rbsCatoamAue2Lm jvm ${view}\n" + "@(#)CXC1734037/26 R23F 2016-10-27 13:44:34 GMT+01:00 " +
                "00000000-00000000-0000\n");
    }
}
