/*
 * Keeps one shared RbsConfigurationSiteBasic behind a singleton factory. The first
 * getRbsConfigurationSiteBasic call builds an RbsConfigurationSiteBasicImpl from its arguments,
 * and later calls return that same object. setRbsConfigurationSiteBasic replaces the shared
 * object. Both methods lock on the class object, so a get and a set never interleave.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;

/**
 * A factory to get the interface to activate site basics
 * 
 */
public class RbsConfigurationSiteBasicFactory {
	private static RbsConfigurationSiteBasic rbsConfigurationSiteBasic = null;
	private static RbsConfigurationSiteBasicFactory instance = new RbsConfigurationSiteBasicFactory();

	private RbsConfigurationSiteBasicFactory() {

	}

	public static RbsConfigurationSiteBasicFactory getInstance() {
		return instance;
	}

	public RbsConfigurationSiteBasic getRbsConfigurationSiteBasic(RbsConfigurationMao rbsConfiguration,
			boolean inValidate, ExpressSecurityActivation aEsa, Object aEsaLock) {
		synchronized (RbsConfigurationSiteBasicFactory.class) {
			// Arguments are used only on the first call, or after the shared object has been set
			// to null; otherwise they are ignored.
			if (rbsConfigurationSiteBasic == null) {
				rbsConfigurationSiteBasic = new RbsConfigurationSiteBasicImpl(rbsConfiguration, inValidate, aEsa,
						aEsaLock);
			}
			return rbsConfigurationSiteBasic;
		}
	}

	public void setRbsConfigurationSiteBasic(RbsConfigurationSiteBasic inputRbsConfigurationSiteBasic) {
		synchronized (RbsConfigurationSiteBasicFactory.class) {
			rbsConfigurationSiteBasic = inputRbsConfigurationSiteBasic;
		}

	}

}
