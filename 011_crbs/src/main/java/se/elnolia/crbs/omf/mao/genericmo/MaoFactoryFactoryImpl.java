/*
 * Picks and caches one MaoFactory per MO type name. getMoFactory decides which kind of factory a
 * type gets: a per-type class found by reflection, a deprecated generic one, a system-created one,
 * or a plain generic one. The private getters each build that factory on first request from the
 * OmfContext's GenericMaoContext for the type. All kinds share the mInstances map and the lock on
 * this object, so the check and the put happen under one lock. A type therefore keeps whichever
 * factory was stored for it first, even if a later call would have chosen another kind.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos.SystemCreatedMaoFactoryImpl;
import se.elnolia.crbs.omf.omfapplication.OmfContext;

public class MaoFactoryFactoryImpl implements MaoFactoryFactory {
	private static AbstractLogger logger = LoggingService.getLogger(MaoFactoryFactoryImpl.class.getName());
	private static final Class THIS_CLASS = MaoFactoryFactoryImpl.class;
	/**
	 * Maps an MO type name to its MaoFactory; within this class it is read and written only while
	 * holding this object's lock.
	 */
	protected final Map mInstances = new HashMap();
	
	private final OmfContext omfContext;
	
	public MaoFactoryFactoryImpl(OmfContext aOmfContext) {
		omfContext = aOmfContext;
	}
	
	/**
	 * The order of the tests sets precedence. A type with its own factory class wins even if it is
	 * deprecated or system created, and replacedBy metadata comes next. System created and partly
	 * system created types both get SystemCreatedMaoFactoryImpl, and anything else gets
	 * GenericMaoFactory.
	 */
	public MaoFactory getMoFactory(final MoMetaData currentMo) {
		logger.traceEnter(THIS_CLASS, "getMoFactory("+currentMo.getName()+")" );
		MaoFactory currentFac = null;
		// moTypeHasSpecialFactory runs Class.forName on every call, including when the factory for
		// the type is already cached.
		if (moTypeHasSpecialFactory( currentMo.getName() )) {
			currentFac = getSpecialMaoFactory(currentMo.getName());
		} else if (isDeprecatedGenericMao( currentMo.getName() )) {
			currentFac = getDeprecatedGenericMaoFactory(currentMo.getName());
		} else if (currentMo.isSystemCreated()) {
			currentFac = getSystemCreatedMaoFactory(currentMo
					.getName());
		} else if (currentMo.isPartlySystemCreated()) {
			currentFac = getSystemCreatedMaoFactory(currentMo
					.getName());
		} else {
			currentFac = getGenericMaoFactory(currentMo.getName());
		}
		logger.traceReturn(THIS_CLASS, "getMoFactory("+currentMo.getName()+")");
		return currentFac;
	}
	
	/**
	 * Unlike the metadata overload, this one never looks for a special factory class and takes
	 * system creation from the caller's flag rather than from metadata; deprecation is still read
	 * through the MoMetaDataFinder.
	 */
	public MaoFactory getMoFactory(final String moType, final boolean isSystemCreated) throws IOException {
		logger.traceEnter(THIS_CLASS, "getMoFactory("+moType+", "+isSystemCreated+")" );
		MaoFactory currentFac = null;
		if (isDeprecatedGenericMao(moType)) {
			currentFac = getDeprecatedGenericMaoFactory(moType);
		} else if(isSystemCreated) {
			currentFac = getSystemCreatedMaoFactory(moType);
		} else {
			currentFac = getGenericMaoFactory(moType);
		}
		logger.traceReturn(THIS_CLASS, "getMoFactory("+moType+", "+isSystemCreated+")");
		return currentFac;
	}

	private MaoFactory getSystemCreatedMaoFactory(final String moType) {
		logger.traceEnter(THIS_CLASS, "getSystemCreatedMaoFactory("+moType+")" );
		// The check and the insert happen under one lock, so two threads asking for the same new
		// type share a single instance.
		synchronized (this) {
			MaoFactory res = null;
			if (mInstances.get(moType) == null) {
				final GenericMaoContext genericMaoContext = omfContext
						.getGenericMaoContext(moType);
				final MaoFactory instance = new SystemCreatedMaoFactoryImpl(moType,
						genericMaoContext);
				mInstances.put(moType, instance);
			}
			res = (MaoFactory) mInstances.get(moType);
			logger.traceReturn(THIS_CLASS, "getSystemCreatedMaoFactory("+moType+")");
			return res;
		}
	}

	private boolean moTypeHasSpecialFactory(String moType ) {
		return getSpecialMaoFactoryClass(moType) != null;
	}
	
	/**
	 * Reads and writes mInstances while holding the same lock as the other getters, so the
	 * instance for a type is created only once.
	 */
	private synchronized MaoFactory getSpecialMaoFactory(String moType ) {
        MaoFactory specialMaoFactory = (MaoFactory) mInstances.get(moType);
        if (specialMaoFactory == null) {
            try {
            	Class specialMaoFactoryClass = getSpecialMaoFactoryClass( moType );
                // Each special factory class needs a public constructor taking (String,
                // GenericMaoContext), since getConstructor finds only public constructors.
                Class[] parameterTypes = {String.class, GenericMaoContext.class};
                Constructor constructor = specialMaoFactoryClass.getConstructor(parameterTypes);
                Object[] parameterValues = {moType, omfContext.getGenericMaoContext(moType)};
                specialMaoFactory = (MaoFactory) constructor.newInstance(parameterValues);
                mInstances.put(moType, specialMaoFactory);
            } catch (Exception e) {
                String errorMsg = "The specialMaoFactory for mo type " + moType + " is having problems with its constructor.";
                logger.traceError(THIS_CLASS, errorMsg, e);
                throw new RuntimeException(errorMsg, e);
            }
        }
        return specialMaoFactory;
    }
	
	/**
	 * Returns null when no class of the derived name exists or when the class found does not
	 * implement MaoFactory.
	 */
	private Class getSpecialMaoFactoryClass(String moType) {
		Class specialFactoryClass = null;
		String className = "";
        try {
			Locale aLocale = Locale.getDefault();
			String maoPackage = omfContext.getGenericMaoContext(moType).getMoMetaDataNames().getMaoPackageName();
			// For package p and type Foo this gives p.foo.FooMaoFactory: the subpackage is the
			// type lower-cased with the default locale, and the simple name keeps the type's own
			// case.
			className = maoPackage+'.'+moType.toLowerCase(aLocale)+'.'+moType+"MaoFactory";
            specialFactoryClass = Class.forName(className);
            if(!MaoFactory.class.isAssignableFrom(specialFactoryClass)) {
            	specialFactoryClass = null;
            }
        } catch (ClassNotFoundException e) {
	    	// A missing class is the normal case, so it is logged at debug level only; exceptions
	    	// from getGenericMaoContext are not caught here and propagate.
	    	logger.traceDebug(THIS_CLASS, "ignore this exception as MO type does not have to have a specialized class."+e);
        }
        return specialFactoryClass;
	}
	
	
	/**
	 * Get an instance of GenericMaoFactory. The GenericMaoFactory
	 * instance for an mo type will only be created once.
	 *
	 *@param moType name of mo type to get autogenerated factory for.
	 *@return MaoFactory instance.
	 */
	private MaoFactory getGenericMaoFactory(String moType) {
		logger.traceEnter(THIS_CLASS, "getGenericMaoFactory()"+moType);
		MaoFactory res = null;
		synchronized (this) {
			if (mInstances.get(moType) == null) {
				GenericMaoContext genericMaoContext = omfContext
						.getGenericMaoContext(moType);
				MaoFactory instance = new GenericMaoFactory(moType,
						genericMaoContext);
				mInstances.put(moType, instance);
			}
			res =  (MaoFactory) mInstances.get(moType);
		}
		logger.traceReturn(THIS_CLASS, "getGenericMaoFactory()"+moType);
		return res;
	}
	
	/**
	 * Get an instance of DeprecatedGenericMaoFactory. The DeprecatedGenericMaoFactory
	 * instance for an mo type will only be created once.
	 *
	 *@param moType name of mo type to get autogenerated factory for.
	 *@return MaoFactory instance.
	 */
	private MaoFactory getDeprecatedGenericMaoFactory(String moType) {
		logger.traceEnter(THIS_CLASS, "getDeprecatedGenericMaoFactory()"+moType);
		MaoFactory res = null;
		synchronized (this) {
			if (mInstances.get(moType) == null) {
				GenericMaoContext genericMaoContext = omfContext
						.getGenericMaoContext(moType);
				MaoFactory instance = new DeprecatedGenericMaoFactory(moType,
						genericMaoContext);
				mInstances.put(moType, instance);
			}
			res =  (MaoFactory) mInstances.get(moType);
		}
		logger.traceReturn(THIS_CLASS, "getDeprecatedGenericMaoFactory()"+moType);
		return res;
	}	
	
	private boolean isDeprecatedGenericMao(String moType) {
		logger.traceEnter(THIS_CLASS, "isDeprecatedGenericMao()"+moType);
		boolean isDeprecated = false;
		// an mo type that has been replaced by another is deprecated
		MoMetaDataFinder moMetaDataFinder = omfContext.getMoMetaDataFinder();
		// The getMoData result is used without a null check, so the type must be known to the
		// finder.
		MoMetaData moMetaData = moMetaDataFinder.getMoData(moType);
		Struct replacedBy = moMetaData.getReplacedBy();
		if(replacedBy != null) {
			isDeprecated = true;
		}
		logger.traceReturn(THIS_CLASS, "isDeprecatedGenericMao()"+moType);
		return isDeprecated;
	}
}
