/**
 * Prints a fixed what-style identification string to standard output, then exits.
 */
public class What
{
   public static void main(String [] args)
   {
      System.out.println("@(#)/repo/jenkins1/workspace/OAM_Delivery/oam/erbs/node/lm/rbsCatoamLmU/build rbsCatoamLm jvm ${view}\n@(#)CXC1733962/26 R23F 2016-10-27 13:44:52 GMT+01:00 00000000-00000000-0000\n");
   }
}
