/** This program shows identification information. */
public class What
{
    public static void main(String[] arguments)
    {
        // Prints two lines, each starting with the "@(#)" marker that the what utility searches
        // for; "${view}" is printed literally, because Java strings do no substitution.
        System.out.println("@(#)"+
                    "/repo/catg2ci/workspace/PM_Delivery/pm_fwk/iwas1/pmfBl/cppPmApplicationBl/catPmApplicationLmU/build"+
                    " rbsCatoamPmLm"+
                    " jvm"+
                    " ${view}"+
             "\n@(#)CXC1737810/26 R24B 2016-11-02 12:40:33 CET 00000000-00000000-0000"+
             "\n");
    }
}
