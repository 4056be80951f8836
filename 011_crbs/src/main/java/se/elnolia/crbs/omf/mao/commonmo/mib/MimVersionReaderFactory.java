/*
 * Wraps a MoMetaDataFinder in a MimVersionReaderImpl once, at construction, and returns that same
 * reader on every getMimVersionReader call. MibHandlerFactoryImpl uses it when first building its
 * handler.
 */
package se.elnolia.crbs.omf.mao.commonmo.mib;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;

public class MimVersionReaderFactory {
	
	private static AbstractLogger logger = LoggingService.getLogger(MimVersionReaderFactory.class.getName());
	private static final Class THIS_CLASS = MimVersionReaderFactory.class;

	private final MimVersionReader theInstance;
	
	/**
	 * @param aFinder the finder
	 */
	public MimVersionReaderFactory(final MoMetaDataFinder aFinder) {
		logger.traceEnter(THIS_CLASS, "MimVersionReaderFactory() constructor called");
		// A null finder is passed through unchanged; the reader then answers with the default
		// constants.
		theInstance = new MimVersionReaderImpl(aFinder);
		logger.traceReturn(THIS_CLASS, "MimVersionReaderFactory() constructor called");
	}


	/**
	 * @return a MimVersionReader
	 */
	protected MimVersionReader getMimVersionReader() {
		return theInstance;
	}

}
