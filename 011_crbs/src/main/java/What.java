/**
 * Prints two fixed identification lines, each prefixed with "@(#)", built only from concatenated
 * constant strings; it reads no arguments.
 */
public class What {
        public static void main(String[] args) {
                System.out.println("@(#)" + "/repo/jenkins1/workspace/OAM_Delivery/oam/erbs/node/lm/crbsGoamLmU/build crbsGoamLm jvm ${view}" + "\n" +
                                "@(#)" + "CXC1730135" + "/26 " + "R23C" + " " + "2016-10-27 13:41:42 GMT+01:00" + " " + "00000000-00000000-0000" + "\n");
    }
}
