/*
 * Defines how an AttributeManager is built for one generic managed object from its indication
 * handler and context; building it may fail with MoAccessException.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.indications.IndicationHandler;

public interface AttributeManagerFactory {

    public AttributeManager createAttributeManager(GenericManagedObject genericManagedObject,
            IndicationHandler anIndicationHandler, GenericMaoContext genericMaoContext) throws MoAccessException;
}
