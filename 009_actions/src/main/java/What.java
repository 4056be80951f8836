/**
 * Prints a fixed two-line build identification text, each line tagged with an "@(#)" marker, to
 * standard output.
 */
public class What
{
    
    public static void main(String[] args)
    {
        System.out.println("@(#)/vobs/crbs/sup/lm/crbsSsAue2LmU/build crbsSsAue2Lm jvm crbs_LM_crbsSsAue2Lm_R0_S7.16\n"
                           + "@(#)CXC1729047/7 R17X 2012-06-27 02:06:47 CEST "
                           + "93d6044d-c792da8f-4e90\n");
    }
    
}
