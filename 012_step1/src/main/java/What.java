/**
 * Prints a fixed identification string to standard output and then exits.
 */
public class What {
    public static void main(String[] args) {
        System.out.println("@(#)/vobs/crbs/sup/lm/crbsSsAue1LmU/build crbsSsAue1Lm jvm crbs_LM_crbsSsAue1Lm_R0_S7.16\n@(#)CXC1729046/7 R17V 2012-06-27 01:51:34 CEST 93d6044d-c79300fd-4aff\n");
    }
}
