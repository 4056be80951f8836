/*
 * Keeps one shared list of web server addresses and a cursor that hands them out in turn, and
 * stores both in the configuration store as "addresses#cursor". The list comes from the stored
 * value when instance(mao) creates the object. After that it can be replaced from FqdnOrIpAddress
 * objects, from a parameter string, or from a flat int array read four at a time, and every
 * replacement sets the cursor back to zero. getNextWebServerAddress moves the cursor forward and
 * stores it again, and an empty list removes the stored attribute instead. MUTEX guards the list
 * and the cursor, and INSTANCE_MUTEX guards the singleton reference that delete clears.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnOrIpAddress;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class WebServerAddresses extends AbstractParameters {

	private final static Class THIS_CLASS= WebServerAddresses.class;
	private final static AbstractLogger logger= LoggingService.getLogger(WebServerAddresses.class.getName());
	//Parameter name
	protected final static String WEB_SERVER_ADDRESSES= "WebServerAddresses";
	/**
	 * Separates the address list from the cursor in the stored string.
	 */
	private final String NEXT_ADDRESS_DELIMETER= "#";

	private final static Object INSTANCE_MUTEX= new Object();
	private static WebServerAddresses instance= null;
	private final Object MUTEX= new Object();
	private FqdnOrIpAddress[] webServerAddresses= null;
	private int nextWebServerAddress= 0;

	/**
	 * Creates the object on the first call only; later calls ignore the argument.
	 */
	public synchronized static WebServerAddresses instance(RbsConfigurationMao rbsConfigurationMaoIn)  {
		logger.traceEnter(THIS_CLASS, "instance()");
		synchronized(INSTANCE_MUTEX) {
			if (instance == null) {
				instance= new WebServerAddresses(rbsConfigurationMaoIn);
			}
		}
		logger.traceReturn(THIS_CLASS, "instance()");
		return instance;
	}
	
	/**
	 * Returns null until instance(mao) has run, and again after delete.
	 */
	public static WebServerAddresses instance(){
		return instance;
	}

	private WebServerAddresses(RbsConfigurationMao rbsConfigurationMaoIn) {
		super(rbsConfigurationMaoIn, new String[]{});
		retrievePersistently();
	}

	public void delete(Coordinator coordinator) {
		synchronized(INSTANCE_MUTEX) {
			super.delete(coordinator);
			// The empty list resets the cursor and removes the stored attribute.
			setWebServerAddresses(new FqdnOrIpAddress[]{});
			instance= null;
		}
	}
	
	public void delete(){
		delete(null);
	}

	@Override
	public String toString() {
		return "WebServerAddresses=" + toStringInt();
	}

	/**
	 * 
	 * @param webServerAddressesIn the webServerAddresses to set
	 */
	public void setWebServerAddresses(FqdnOrIpAddress[] webServerAddressesIn) {
		logger.traceEnter(THIS_CLASS, "setWebServerAddresses(FqdnOrIpAddress[])");
		synchronized(MUTEX) {
			// A null argument becomes an empty list; any other array is kept as given, not copied.
			this.webServerAddresses= (webServerAddressesIn == null? new FqdnOrIpAddress[]{} : webServerAddressesIn);
			nextWebServerAddress= 0; // reset pointer to first address in list
			storePersistently();
		}
		logger.traceReturn(THIS_CLASS, "setWebServerAddresses(FqdnOrIpAddress[])");
	}
	
	public void setWebServerAddresses(int[] addresses) {
		logger.traceEnter(THIS_CLASS, "setWebServerAddresses()");
		int nbrOfAddresses=addresses.length/4;
		synchronized(MUTEX) {
			this.webServerAddresses= new FqdnOrIpAddress[nbrOfAddresses];
			for(int a=0;a<nbrOfAddresses;a++){
				StringBuffer ab=new StringBuffer();
				for(int b=0;b<4;b++){
					ab.append((b == 0? "" : ".") + addresses[a*4+b]);
				}
				// Each address is built as FqdnOrIpAddress(0, text) from the dotted string.
				webServerAddresses[a]=new FqdnOrIpAddress(0,ab.toString());
			}
			nextWebServerAddress= 0; // reset pointer to first address in list
			storePersistently();
		}
		logger.traceReturn(THIS_CLASS, "setWebServerAddresses()");
	}

	protected boolean setParameter(String paramName, String paramValue) {
		logger.traceEnter(THIS_CLASS, "setParameter() " + paramName + "=\"" + paramValue + "\"");
		boolean result= false;
		synchronized(MUTEX) {
			if (WEB_SERVER_ADDRESSES.equals(paramName)) {
				// Parsing is done by FqdnOrIpAddress.split, and the setter takes the reentrant
				// MUTEX again and resets the cursor.
				setWebServerAddresses(FqdnOrIpAddress.split(paramValue));
				result= true;
			}
		}
		logger.traceReturn(THIS_CLASS, "setParameter()");
		return result;
	}

	/**
	 * Returns the held array itself, not a copy.
	 */
	public FqdnOrIpAddress[] getWebServerAddresses() {
		synchronized(MUTEX) {
			return webServerAddresses;
		}
	}
	
	/**
	 * Counts as empty when the list has no entries, or when its first entry is null or has an
	 * empty value by the inherited isEmpty check. Entries after the first are not looked at.
	 */
	public boolean isEmpty(){
		FqdnOrIpAddress[] address=this.getWebServerAddresses();
		if(address.length>0){
			return((address[0]==null) || isEmpty(address[0].getAddressValue()));
		}else{
			return true;
		}
	}

	public boolean hasNextWebServerAddress() {
		logger.traceEnter(THIS_CLASS, "hasNextWebServerAddress()");
		boolean result;
		synchronized(MUTEX) {
			result= (nextWebServerAddress < webServerAddresses.length);
		}
		logger.traceReturn(THIS_CLASS, "hasNextWebServerAddress() " + result);
		return result;
	}

	public FqdnOrIpAddress getNextWebServerAddress() throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getNextWebServerAddress()");
		FqdnOrIpAddress result;
		synchronized(MUTEX) {
			// hasNextWebServerAddress takes MUTEX again, which the reentrant monitor allows.
			if (hasNextWebServerAddress()) {
				// The moved cursor is stored at once, so after a restart handing out carries on
				// from the next address.
				result= webServerAddresses[nextWebServerAddress++]; //retrieve next address in list and increment to next address in list
				storePersistently();
			} else {
				throw new RbsConfigurationFailedException("Internal error, there is no more webServerAddresses in list");
			}
		}
		logger.traceReturn(THIS_CLASS, "getNextWebServerAddress() " + result);
		return result;
	}

	protected void retrievePersistently() {
		logger.traceEnter(THIS_CLASS, "retrievePersistently()");
		String webServAddrString= notNull((String)rbsConfigurationMao.retrievePersistently(WEB_SERVER_ADDRESSES));

		if ((webServAddrString != null) && (webServAddrString.trim().length() > 0)) {
			int nextAddressIdDelimeterPos= webServAddrString.indexOf(NEXT_ADDRESS_DELIMETER);
			webServerAddresses= FqdnOrIpAddress.split(webServAddrString.substring(0, nextAddressIdDelimeterPos), ",");
			nextWebServerAddress= Integer.parseInt(webServAddrString.substring(nextAddressIdDelimeterPos + 1));
		} else {
			webServerAddresses= new FqdnOrIpAddress[]{};
		}
		logger.traceReturn(THIS_CLASS, "retrievePersistently() " + webServAddrString);
	}

	private void storePersistently() {
		logger.traceEnter(THIS_CLASS, "storePersistently()");
		// This string is used only in the error message when storing fails.
		StringBuffer webServAddrSb= new StringBuffer();
		for (int i=0; i < webServerAddresses.length; i++) {
			webServAddrSb.append((i == 0? "" : ",") + webServerAddresses[i]);
		}
		if (webServerAddresses.length == 0) {
			//Delete value permanently
			rbsConfigurationMao.removeAdditionalAttribute(WEB_SERVER_ADDRESSES, null);
		} else {
			// store WebServerAddresses and nextWebServerAddress persistently (203.0.113.1,203.0.113.2#1)
			try {
				// Unlike the list built above, this text also carries "#cursor".
				String asString= toStringInt();
				rbsConfigurationMao.storePersistently(WEB_SERVER_ADDRESSES, asString);
				logger.traceDebug(THIS_CLASS, "storePersistently() " + asString);
			} catch (MoAccessException hopfullyWontHappen) {
				logger.traceError(THIS_CLASS, "Failed to store WebServerAddresses=" + webServAddrSb.toString() + " persistently");
			}
		}
		logger.traceReturn(THIS_CLASS, "storePersistently()");
	}

	/**
	 * Builds the "addresses#cursor" form that retrievePersistently parses; toString reuses it.
	 */
	private String toStringInt() {
		StringBuffer webServAddrSb= new StringBuffer();
		for (int i=0; i < webServerAddresses.length; i++) {
			webServAddrSb.append((i == 0? "" : ",") + webServerAddresses[i]);
		}
		webServAddrSb.append(NEXT_ADDRESS_DELIMETER + nextWebServerAddress);
		return webServAddrSb.toString();
	}
}
