/*
 * Constants naming the XpProgram managed object type and its userLabel attribute key.
 */
package se.elnolia.crbs.cat.mao.xpprogram;

public interface XpProgramMao
{
    // MO attributes
    public static final String USER_LABEL = "userLabel";
    public static final String TYPE_NAME = "XpProgram";

}
