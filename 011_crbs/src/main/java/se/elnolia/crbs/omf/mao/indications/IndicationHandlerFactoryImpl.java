/*
 * Creates a new IndicationHandlerImpl for each call, bound to the given managed object and MAO
 * context; no instances are cached or shared.
 */
package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * This class creates instances of the IndicationHandler interface.
 */
public class IndicationHandlerFactoryImpl implements IndicationHandlerFactory {

  @Override
  public IndicationHandler createIndicationHandler(final ManagedObject aMo, final GenericMaoContext genericMaoContext) {
    return new IndicationHandlerImpl(aMo, genericMaoContext);

  }

}
