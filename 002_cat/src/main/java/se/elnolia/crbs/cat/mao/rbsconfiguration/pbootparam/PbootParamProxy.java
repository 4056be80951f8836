/*
 * Fetches a boot parameter's value by its name.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam;

public interface PbootParamProxy {
	
	public String getPbootParameter(String pbootParameterName);
}
