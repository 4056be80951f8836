package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * This interface creates instances of the IndicationHandler interface.
 */
public interface IndicationHandlerFactory {

  /**
   * Creates a IndicationHandler instance
   * 
   * @param mo
   *          The managed object in question
   * @param genericMaoContext
   *          The MAO context
   * 
   * @return the IndicationHandler instance
   */
  IndicationHandler createIndicationHandler(final ManagedObject mo, final GenericMaoContext genericMaoContext);
}
