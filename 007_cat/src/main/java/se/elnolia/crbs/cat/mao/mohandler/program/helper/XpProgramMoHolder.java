package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.cello.equipment.GenericProgramBase;

/**
 * Class XpProgramMoHolder() Helper for xpProgramMo
 *
 */
public class XpProgramMoHolder {
  /**
   * True only when the program was newly created rather than matched to an existing one.
   */
  public final boolean isCreated;
  public final GenericProgramBase xpProgramMo;

  /**
   * Constructor: (Helper for xpProgramMo returned from the HelperClass)
   *
   * @param inputIsCreated
   * @param inputXpProgramMo
   */
  public XpProgramMoHolder(final boolean inputIsCreated, final GenericProgramBase inputXpProgramMo) {
    isCreated = inputIsCreated;
    xpProgramMo = inputXpProgramMo;
  }

  public String toString() {
    return new StringBuffer().append(xpProgramMo).append(" - created: ").append(isCreated).toString();
  }
}
