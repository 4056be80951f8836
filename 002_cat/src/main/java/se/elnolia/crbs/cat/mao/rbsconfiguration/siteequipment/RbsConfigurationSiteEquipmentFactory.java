/*
 * Keeps one process-wide RbsConfigurationSiteEquipment that is built on first request and can be
 * replaced through the setter. Both methods lock on the factory's Class object, which is looked up
 * by name and cached in a static field on first use. Once an instance is stored, the getter's
 * arguments are ignored.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

public class RbsConfigurationSiteEquipmentFactory {
	/**
	 * Shared by every caller; null means the next get call builds a new instance.
	 */
	private static RbsConfigurationSiteEquipment rbsConfigurationSiteEquipment = null;
	private static RbsConfigurationSiteEquipmentFactory instance = new RbsConfigurationSiteEquipmentFactory();

	// Class object used as the lock, resolved lazily by name
	static Class factoryClass;

	private RbsConfigurationSiteEquipmentFactory() {

	}

	/**
	 * Returns the RbsConfigurationSiteEquipmentFactory instance
	 * 
	 * @return instance
	 */
	public static RbsConfigurationSiteEquipmentFactory getInstance() {
		return instance;
	}

	/**
	 * Returns the RbsConfigurationSiteEquipment instance
	 * 
	 * @return instance
	 */
	public RbsConfigurationSiteEquipment getRbsConfigurationSiteEquipment(final RbsConfigurationMao rbsConfiguration, final boolean validateXml) {
		if (factoryClass == null) {
			factoryClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.RbsConfigurationSiteEquipmentFactory");
		}
		final RbsConfigurationSiteEquipment result;
		synchronized (factoryClass) {
			if (rbsConfigurationSiteEquipment == null) {
				// Only the arguments of the call that finds the field empty are used.
				rbsConfigurationSiteEquipment = new RbsConfigurationSiteEquipmentImpl(rbsConfiguration, validateXml);
			}
			// Read inside the lock, so a concurrent set cannot change what this call returns.
			result = rbsConfigurationSiteEquipment;
		}
		return result;
	}

	/**
	 * Replaces the shared RbsConfigurationSiteEquipment instance
	 * 
	 * @param rbsConfigurationSiteEquipment the instance to use from now on
	 */
	public void setRbsConfigurationSiteEquipment(final RbsConfigurationSiteEquipment rbsConfigurationSiteEquipment) {
		if (factoryClass == null) {
			factoryClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.RbsConfigurationSiteEquipmentFactory");
		}
		synchronized (factoryClass) {
			// Storing null makes the next get build a fresh instance.
			RbsConfigurationSiteEquipmentFactory.rbsConfigurationSiteEquipment = rbsConfigurationSiteEquipment;
		}
	}

	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrows as an unchecked Error that keeps the original cause; initCause returns
			// Throwable, hence the cast.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
