/*
 * Holds the shared MAO context and a cache of helpers keyed by class. getHelper builds a helper by
 * reflection on the first request for its class, initialises it with this context, and returns
 * that same instance on later requests. putHelper replaces the cached entry for a class.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class RbsConfigurationContext {
	
	private final Map helpers = new HashMap();
	
	private final GenericMaoContext genericMaoContext;
	private final RbsConfigurationMao rbsConfiguration;

	public RbsConfigurationContext(final GenericMaoContext genericMaoContextIn, final RbsConfigurationMao rbsConfigurationIn) {
		genericMaoContext = genericMaoContextIn;
		rbsConfiguration = rbsConfigurationIn;
	}
	
	/**
	 * On a miss the class must have an accessible no-argument constructor. Reflection failures are
	 * rethrown as RuntimeException, and a class that is not an AbstractRbsConfigurationHelper
	 * fails the cast.
	 */
	public AbstractRbsConfigurationHelper getHelper(final Class clazz) {
		AbstractRbsConfigurationHelper helper = null;
		if(helpers.containsKey(clazz)) {
			helper = (AbstractRbsConfigurationHelper) helpers.get(clazz);
		} else {
			try {
				helper = (AbstractRbsConfigurationHelper) clazz.newInstance();
				helper.init(genericMaoContext, rbsConfiguration, this);
				helpers.put(clazz, helper);
			} catch (final InstantiationException ie) {
				throw new RuntimeException(ie);
			} catch (final IllegalAccessException iae) {
				throw new RuntimeException(iae);
			}
		}
		return helper;
	}
	
	/**
	 * The old entry is removed before the type check. A rejected helper, including null, therefore
	 * leaves the class uncached, and the next getHelper builds a fresh one.
	 */
	public void putHelper(final Class clazz, final AbstractRbsConfigurationHelper helper) throws MoAccessException {
		if (helpers.containsKey(clazz)) {
			helpers.remove(clazz);
		}
		if(clazz.isInstance(helper)) {
			helpers.put(clazz, helper);
		} else {
			throw new RbsConfigurationFailedException("Unable to add helper",
					"Helper does not implement RbsConfigurationHelper interface.");
		}
	}

	public GenericMaoContext getGenericMaoContext() {
		return genericMaoContext;
	}

	public MoRepositoryWrapper getMoRepositoryWrapper() {
		return genericMaoContext.getMoRepositoryWrapper();
	}

	public MoFactoryMgrWrapper getMoFactoryMgrWrapper() {
		return genericMaoContext.getMoFactoryMgrWrapper();
	}

	public RbsConfigurationMao getRbsConfigurationMao() {
		return rbsConfiguration;
	}
}
