/*
 * Creates one shared PbootParamProxyImpl on the first call and returns that same instance
 * afterwards.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam;

public class PbootParamProxyFactory {

	private static PbootParamProxy pbootParamProxy  = null; 
	
	public static PbootParamProxy getPbootParamProxy(){
		if(pbootParamProxy == null ){
			pbootParamProxy = new PbootParamProxyImpl();
		}
		
		return pbootParamProxy;
	}
}
