/*
 * Base class for the helpers that RbsConfigurationContext creates by reflection. Each subclass
 * needs a no-argument constructor that reflection can reach.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration;

import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public abstract class AbstractRbsConfigurationHelper {

	protected RbsConfigurationContext rbsConfigurationContext;
	protected GenericMaoContext genericMaoContext;
	protected RbsConfigurationMao rbsConfiguration;
	
	/**
	 * Constructor
	 */
	protected AbstractRbsConfigurationHelper() {
	}

	/**
	 * The context calls this right after construction, so the three fields are null until then.
	 */
	protected void init(final GenericMaoContext aGenericMaoContext, final RbsConfigurationMao aRbsConfiguration, final RbsConfigurationContext aRbsConfigurationContext) {
		genericMaoContext = aGenericMaoContext;
		rbsConfiguration = aRbsConfiguration;
		rbsConfigurationContext = aRbsConfigurationContext;
	}
	
	public abstract String getHelperName();

}
