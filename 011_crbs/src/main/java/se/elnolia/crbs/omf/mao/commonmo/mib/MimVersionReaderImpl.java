/*
 * Answers the MIM type, version and release from a MoMetaDataFinder, or from the interface's
 * default constants when the finder is null. With a finder, the version string carries the release
 * as well, so getMimRelease reports no separate release.
 */
package se.elnolia.crbs.omf.mao.commonmo.mib;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;

public class MimVersionReaderImpl implements MimVersionReader {
	
	private static AbstractLogger logger = LoggingService.getLogger(MimVersionReaderImpl.class.getName());
	private static final Class THIS_CLASS = MimVersionReaderImpl.class;

	private final MoMetaDataFinder theFinder;
	
	/**
	 * constructor
	 * @param finder
	 */
	public MimVersionReaderImpl(final MoMetaDataFinder finder) {
		theFinder = finder;
	}
	
	/**
	 * get the MO META data "mimType"
	 * @return the mim type
	 */
	public String getMimType() {
		logger.traceEnter(THIS_CLASS, "getMimType()");
		
		String res = null;
		
		if(theFinder == null){
			res = DEFAULT_MIM_TYPE;
		} else {
			res = theFinder.getMimType();
		}	
		
		logger.traceReturn(THIS_CLASS, "getMimType() = " + res);

		return res;
	}
	
	
	/**
	 * get the MO META data "mimVersion"
	 * @return the mim version
	 */
	public String getMimVersion() {
		logger.traceEnter(THIS_CLASS, "getMimVersion");
		String res = null;
		
		if(theFinder == null){
			res = DEFAULT_MIM_VERSION;
		}
		else{
			// Joins version and release with a dot: a version of "3" and a release of "2" give
			// "3.2". A null release makes the StringBuffer constructor throw NullPointerException,
			// while a null version becomes the text "null" in the result.
			final String version = theFinder.getMimVersion();	
			final StringBuffer release = new StringBuffer(theFinder.getMimRelease());
			res = version + '.' + release.toString();
		}
		logger.traceReturn(THIS_CLASS, "getMimVersion() = " + res);

		return res;
	}
	
	public String getMimRelease() {
		logger.traceEnter(THIS_CLASS, "getMimRelease");
		String res = null;
		
		// Without a finder the default release is returned; with one, MibHandlerImpl writes an
		// empty release.
		if(theFinder == null){
			res = DEFAULT_MIM_RELEASE;
		}
		else{
			// the release is already part of the version string
			res = "";
		}
		
		logger.traceReturn(THIS_CLASS, "getMimRelease() = " + res);

		return res;
	}
}
