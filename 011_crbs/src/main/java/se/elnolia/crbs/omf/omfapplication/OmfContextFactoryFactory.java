package se.elnolia.crbs.omf.omfapplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class for getting access to the correct OmfContextFactory version
 *
 *
 */
public class OmfContextFactoryFactory {


	/**
	 * Gets the OmfContextFactory singleton for the version identified by the argument
	 *
	 * @param version the version suffix identifying an implementation, or null or empty for the default one
	 * @return the Singleton OmfContextFactory
	 * @throws OmfContextCreateFailureException if it was not possible to create or get the OmfContextFactory
	 */
	public static OmfContextFactory getOmfContextFactoryInstance(String version) throws OmfContextCreateFailureException {
		// A successful invoke that returns null is passed on to the caller as null.
		OmfContextFactory omfContextFactoryInterface = null;

		//If a non-empty version is given, append it to the implementation name
		String omfContextFactoryClassName = "se.elnolia.crbs.omf.omfapplication."
				+ "OmfContextFactoryImpl"
				+ ((version == null || version.length() == 0) ? "" : "_" + version);

		// Example: version "2" loads OmfContextFactoryImpl_2; a null or empty version loads
		// OmfContextFactoryImpl.
		try {
			// Load class by name and get its getInstance method
			Class omfContextFactoryClass = Class.forName(omfContextFactoryClassName);
			// Finds only a public, no-argument getInstance; it is invoked with a null receiver, so
			// it must be static.
			Method getInstance = omfContextFactoryClass.getMethod("getInstance");
			// Call the instance method of the contained implementation class
			omfContextFactoryInterface = (OmfContextFactory) getInstance.invoke(null);
		} catch (ClassNotFoundException cnfe) {
			// Each reflection failure is reduced to its toString text, so only the message is
			// kept, not the cause chain.
			throw new OmfContextCreateFailureException(cnfe.toString());
		} catch (NoSuchMethodException nsme) {
			throw new OmfContextCreateFailureException(nsme.toString());
		} catch (IllegalAccessException iae) {
			throw new OmfContextCreateFailureException(iae.toString());
		} catch (InvocationTargetException ite) {
			// Failures thrown inside getInstance arrive wrapped here; a ClassCastException from
			// the cast above is not caught and escapes unwrapped.
			throw new OmfContextCreateFailureException(ite.toString());
		}

		return omfContextFactoryInterface;
	}
}
