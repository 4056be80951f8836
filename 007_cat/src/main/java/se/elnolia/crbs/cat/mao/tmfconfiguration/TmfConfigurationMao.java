/*
 * Declares the type name string that identifies TmfConfiguration managed objects.
 */
package se.elnolia.crbs.cat.mao.tmfconfiguration;

public interface TmfConfigurationMao {
	
	public static final String TYPE_NAME = "TmfConfiguration";
	
}
