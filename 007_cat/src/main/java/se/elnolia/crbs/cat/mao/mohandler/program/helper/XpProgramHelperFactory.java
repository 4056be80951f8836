package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class XpProgramHelperFactory {
  private static final Class THIS_CLASS = XpProgramHelperFactory.class;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * There is one eager, process-wide instance, so a stub set through setXpProgramHelper applies to
   * every later caller until it is reset to null.
   */
  private static final XpProgramHelperFactory instance = new XpProgramHelperFactory();
  /**
   * The field is neither volatile nor synchronized, so a stub set on one thread may not be seen on
   * another.
   */
  private XpProgramHelper xpProgramHelperStub = null;

  private XpProgramHelperFactory() {
  }

  /**
   * Returns the XpProgramHelperFactory instance
   * 
   * @return The XpProgramHelperFactory instance
   */
  public static XpProgramHelperFactory getInstance() {
    return instance;
  }

  /**
   * Returns the XpProgramHelper for production use or test use. The helper
   * returned depends on the helper configured with
   * {@link XpProgramHelperFactory#setXpProgramHelper(XpProgramHelper)}.
   * 
   * @return The XpProgramHelper to use.
   */
  public XpProgramHelper getXpProgramHelper(AuxPlugInUnitMao mao, GenericMaoContext ctx) {
    XpProgramHelper xpProgramHelperToReturn;
    // With no stub set, every call builds a new XpProgramHelperImpl bound to the given mao and
    // ctx. A stub, when set, ignores both arguments and is shared.
    if (xpProgramHelperStub == null) {
      xpProgramHelperToReturn = new XpProgramHelperImpl(mao, ctx);
      logger.traceGeneral(THIS_CLASS, "Returned a new implementation of the XpProgramHelper "
          + "interface: " + xpProgramHelperToReturn);
    } else {
      xpProgramHelperToReturn = xpProgramHelperStub;
      logger.traceGeneral(THIS_CLASS, "Returned the BT implementation of the XpProgramHelper "
          + "interface: " + xpProgramHelperToReturn);
    }
    return xpProgramHelperToReturn;
  }

  /**
   * Method for setting the helper to use instead of the normal one.
   * 
   * @param xpProgramHelperToSet
   *          The XpProgramHelper to use instead of the normal
   *          {@link XpProgramHelperImpl}.
   */
  public void setXpProgramHelper(final XpProgramHelper xpProgramHelperToSet) {
    // Passing null clears the stub and brings back the normal per-call implementation.
    xpProgramHelperStub = xpProgramHelperToSet;
    logger.traceGeneral(THIS_CLASS, "Set a BT instance of "
        + "XpProgramHelper: " + xpProgramHelperToSet);
  }

}
