/*
 * Hands out one shared RetSubUnitParser. The first call to getRetSubUnitParser builds it, and
 * setRetSubUnitParser can replace it. Both methods lock on the class object.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

public class RetSubUnitParserFactory {
	private static RetSubUnitParserFactory instance = new RetSubUnitParserFactory();	
	private RetSubUnitParser retSubUnitParser = null;
	
	private RetSubUnitParserFactory() { }
	
	public static RetSubUnitParserFactory getInstance() {
		return instance;
	}
	
	public RetSubUnitParser getRetSubUnitParser(final RbsConfigurationMao rbsConfigurationMao) {
		synchronized (RetSubUnitParserFactory.class) {
			// The argument is only used when no parser exists yet. Later calls ignore it and
			// return the cached parser.
			if (retSubUnitParser == null) {
				retSubUnitParser = new RetSubUnitParserImpl(rbsConfigurationMao);
			}
			return retSubUnitParser;
		}
	}
	
	public void setRetSubUnitParser(final RetSubUnitParser inputRetSubUnitParser) {
		synchronized (RetSubUnitParserFactory.class) {
			retSubUnitParser = inputRetSubUnitParser;
		}
	}
	
}
