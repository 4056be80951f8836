/**
 * This is the command What (UNIX)
 * 
 */
public class What {

    /**
     * Prints the fixed identification text, each line marked with @(#) as the UNIX what command
     * expects, then exits.
     */
    public static void main(String[] args) {
        System.out
                .println("@(#)/repo/catg2ci/workspace/FOX_06/sup/build/lm/crbsSsAue1LmU/build crbsSsAue1Lm jvm ** NONE **\n@(#)CXC1729046/26 R24C 2016-11-04 11:24:24 CET 868ab7cc-c7931886-61d7\n");
    }
}
