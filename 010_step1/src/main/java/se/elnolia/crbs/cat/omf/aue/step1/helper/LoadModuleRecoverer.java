/*
 * Keeps LoadModule attribute lists keyed by LoadModule id in one shared map and mirrors that map
 * to a recovery file with Java object serialization, so a LoadModule MO can later be recreated
 * from the saved attributes. Callers get the single instance from getInstance; saveLoadModuleData
 * and restoreLoadModuleFromLdn both call readFile first, which loads the file at most once per
 * instance before the map is changed or read. Struct values are wrapped in SerializeableStruct
 * when stored and unwrapped on restore, and the file path comes from the FileHelper given by
 * FileHelperFactory, so a replacement helper redirects both reading and writing.
 */
package se.elnolia.crbs.cat.omf.aue.step1.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Saves LoadModule attributes and restores the LoadModule MO to/from file 
 */
public class LoadModuleRecoverer implements Serializable {

    /**
     * auto-generated serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Placeholder for a recovery file path that is not known yet.
     */
    private static final String NOT_RESOLVED_YET = "Not resolved yet";

    /**
     * LoadModuleType.
     */
    private static final String LOAD_MODULE_TYPE = "LoadModule";

    /**
     * LDN of the SwManagement MO.
     */
    private static final String SW_MANAGEMENT_LDN = "ManagedElement=1,SwManagement=1";
    
    /**
     * Guards lazy creation in getInstance; a separate static object is needed because theInstance
     * may still be null when the lock is taken.
     */
    private static final Object MUTEX = new Object();

    private static LoadModuleRecoverer theInstance = null;

    /**
     * Cached class object used to initialise THIS_CLASS.
     */
    static Class classCache;
    
    /**
     * This class.
     */
    private static final Class THIS_CLASS =
       classCache != null ? classCache :
           (classCache = loadClass("se.elnolia.crbs.cat.omf.aue.step1.helper.LoadModuleRecoverer"));
    
    /**
     * The logger.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Maps a LoadModule id to the List of NameValue entries captured for it; the whole map is
     * written and read as one object, and a later save for the same id replaces the earlier entry.
     */
    private final Map loadModuleMap;
    
    /**
     * Set only after a read attempt ends without an exception, including when no file exists; a
     * failed read leaves it false so the next readFile tries again.
     */
    private boolean fileHasBeenRead;

    /**
     * Class constructor.
     */
    private LoadModuleRecoverer(){
        loadModuleMap = new HashMap();
        fileHasBeenRead = false;
    }

    public static LoadModuleRecoverer getInstance() {
    	synchronized (MUTEX) {
    		if (theInstance == null) {
    			theInstance = new LoadModuleRecoverer();
    		}
    		return theInstance;
    	}
    }

    /**
     * Merges stored file contents in first so saving keeps entries from an earlier run, then
     * copies each attribute by index into a NameValue list and rewrites the whole file.
     */
    public void saveLoadModuleData(String loadModuleId, AttrListImpl theLoadModuleAttributes) {
    	
    	logger.traceEnter(THIS_CLASS, "saveLoadModuleData(" + loadModuleId + ")");
    	
    	readFile();
    	
    	final List nameValuesList = new ArrayList();
    	for (int index = 0; index < theLoadModuleAttributes.size(); index++) {
    		final String attrName = theLoadModuleAttributes.getName(index);
        	final Object attrValue = theLoadModuleAttributes.getValue(index);
        	// Struct values become SerializeableStruct, which records the struct's class name and
        	// name/value pairs so getRealStruct can rebuild it on restore.
        	if (attrValue instanceof Struct) {
        		nameValuesList.add(new NameValue(attrName, new SerializeableStruct((Struct)attrValue)));
        	} else {
        		nameValuesList.add(new NameValue(attrName, attrValue));    		
        	}
    	}
    	loadModuleMap.put(loadModuleId, nameValuesList);
    	saveFile();
    	
    	logger.traceGeneral(THIS_CLASS, "Saved LoadModule data for restoration later: " + loadModuleId);
    	logger.traceReturn(THIS_CLASS, "saveLoadModuleData(" + loadModuleId + ")");
    }

    /**
     * Rewrites the recovery file from the full map; any failure, such as an unwritable path, is
     * logged and swallowed, so the in-memory update still stands.
     */
    private void saveFile() {
    	// Locks the singleton, which exists here because the private constructor is only reached
    	// through getInstance; readFile takes the same lock, so these two file operations do not
    	// interleave.
    	synchronized (LoadModuleRecoverer.theInstance) {
    		final String recoveryFilePath = FileHelperFactory.getInstance().getFileHelper().getLoadModuleRecoveryFilePath();
    		try {
    			final FileOutputStream fileOutputStream = new FileOutputStream(recoveryFilePath);
    			final ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
    			writeObject(objectOutputStream);
    			fileOutputStream.close();
    		} catch (Exception e) {
    			logger.traceError(THIS_CLASS, "Failed to store LoadModule recovery data to file: " + recoveryFilePath, e);
    		}
    	}
    }

    /**
     * Loads the map from the recovery file at most once per instance; when the helper reports no
     * file, the map stays as it is and the read still counts as done.
     */
    private void readFile() {
    	synchronized (LoadModuleRecoverer.theInstance) {
    		if (!fileHasBeenRead) {
    			String recoveryFilePath = NOT_RESOLVED_YET;
    			try {
			    	logger.traceGeneral(THIS_CLASS, "FileHelperFactory.getInstance(): "+ FileHelperFactory.getInstance());
    				final FileHelper fileHelper = FileHelperFactory.getInstance().getFileHelper();
			    	logger.traceGeneral(THIS_CLASS, "fileHelper: " + fileHelper);
    				recoveryFilePath = fileHelper.getLoadModuleRecoveryFilePath();
    				if (fileHelper.filePathExists(recoveryFilePath)) {
    					final FileInputStream fileInputStream = new FileInputStream(recoveryFilePath);
    					final ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
    					try {
    						readObject(objectInputStream);
    					}catch (InvalidClassException e) {
	    					File file = new File(recoveryFilePath);
	    				    // On a class mismatch, bytes are read into a buffer sized to the file
	    				    // length and hex-dumped for debugging: each byte is masked to 0..255,
	    				    // offset by 0x100 to force three hex digits and trimmed, so 0x0A
	    				    // becomes 10a and then 0a.
	    				    byte[] bytes = new byte[(int) file.length()];
	    					fileInputStream.read(bytes);
	    					String hexcode ="";
	    					for ( int i = 0; i< bytes.length ; i++){
	    						hexcode += Integer.toString( ( bytes[i] & 0xff ) + 0x100, 16).substring( 1 );
	    					}
	    					logger.traceDebug(THIS_CLASS, "Restore has failed "+e.getMessage()
	    							+" dumping file " + recoveryFilePath +" as hexcode. "  
	    							+hexcode);
    					}
	    				fileInputStream.close(); 
    				}
    				// Also reached after an InvalidClassException was caught, so an incompatible
    				// file is not retried and the map keeps its contents.
    				fileHasBeenRead = true;
    			} catch (Exception e) {
    				logger.traceError(THIS_CLASS, "Failed to read LoadModule recovery data from file: " + recoveryFilePath, e);
    			}
    		}	
    	}
    }

	/**
	 * Rebuilds the LoadModule MO named by the LDN from saved attributes, creating it under
	 * SwManagement=1 through the LoadModule MoFactory and reserving it with the given coordinator,
	 * then returns whatever the MO accessor finds at that LDN, which can be null.
	 */
	public ManagedObject restoreLoadModuleFromLdn(String theLoadModuleLdn,
												  CollectorContext collectorContext, Coordinator theCoordinator) throws MoAccessException
	{

		logger.traceEnter(THIS_CLASS, "restoreLoadModuleFromLdn(" + theLoadModuleLdn + ")");
		try {
			readFile();
			final String loadModuleId = convertToIdFromLdn(theLoadModuleLdn);
			logger.traceDebug(THIS_CLASS, "LoadModule ID: " + loadModuleId);
			final Object retrivedObject = loadModuleMap.get(loadModuleId);
			// If nothing was saved for the id, no MO is created and the lookup below alone decides
			// the result.
			if (retrivedObject instanceof List) {
				final AttrListImpl attributes = new AttrListImpl();
				final List retrievedDataList = (List) retrivedObject;
				NameValue[] nameValues = new NameValue[retrievedDataList.size()];
				retrievedDataList.toArray(nameValues);
				for (int index = 0; index < nameValues.length; index++) {
					if (nameValues[index].value instanceof SerializeableStruct) {
						final SerializeableStruct serializeableStruct = (SerializeableStruct) nameValues[index].value;
						attributes.addElement(nameValues[index].name, serializeableStruct.getRealStruct());
					} else {
						attributes.addElement(nameValues[index].name, nameValues[index].value);
					}
				}

				final MoFactory moFactory = collectorContext.getMoAccessor().lookupMoFactory(LOAD_MODULE_TYPE);
				final ManagedObject swManagementMo = collectorContext.getMoAccessor()
						.lookup(SW_MANAGEMENT_LDN);
				final LoadModuleMoSU_Access localLoadModuleMo = (LoadModuleMoSU_Access) moFactory
						.createMo(swManagementMo,
								attributes,
								loadModuleId,
								null,
								theCoordinator
						);

				localLoadModuleMo.reserve(theCoordinator);

				logger.traceGeneral(THIS_CLASS, "Restored LoadModule MO: " + localLoadModuleMo);
				}
		} catch (MoAccessException mae) {
			logger.traceError(THIS_CLASS, "failed to restore " +
										 LOAD_MODULE_TYPE + " MO, " +
										  theLoadModuleLdn +", deleted by CPP!");
			throw mae;
		}
		ManagedObject restoredLoadModule = collectorContext.getMoAccessor().lookup(theLoadModuleLdn);
		logger.traceReturn(THIS_CLASS, "restoreLoadModuleFromLdn(" +
									   ((restoredLoadModule==null)? "null" : restoredLoadModule.getLocalDistinguishedName()) + ")");
		return restoredLoadModule;

	}

	/**
	 * Accepts either a full LDN or a bare id: an LDN is reduced with
	 * LdnHelper.getRdnAttributeValue, anything else is used unchanged.
	 */
	private String convertToIdFromLdn(String theLoadModuleLdn) {
		String loadModuleId = theLoadModuleLdn;
		if (LdnHelper.isLdn(theLoadModuleLdn)) {
			loadModuleId = LdnHelper.getRdnAttributeValue(theLoadModuleLdn);
		}
		return loadModuleId;
	}

	/**
	 * Replaces the map contents only when the stored object is a Map; any other object leaves the
	 * map unchanged. The signature also matches the private hook Java serialization uses.
	 */
	private void readObject(final ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
    	final Object readObject = inputStream.readObject();
    	if (readObject instanceof Map) {
    		loadModuleMap.clear();
    		loadModuleMap.putAll((Map) readObject);
    	}
    }

    private void writeObject(final ObjectOutputStream outputStream) throws IOException {
    	outputStream.writeObject(loadModuleMap);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private static class NameValue implements Serializable {

        /**
         * auto-generated serial version UID
         */
        private static final long serialVersionUID = 1L;

        private final String name;
    	private final Object value;
    	
    	public NameValue(final String theName, final Object theValue) {
    		name = theName;
    		value = theValue;
    	}
    }
 
    /**
     * Serializable copy of a Struct: its class name plus name/value pairs in getNames order, from
     * which getRealStruct builds a new Struct.
     */
    private static class SerializeableStruct implements Serializable {

        /**
         * auto-generated serial version UID
         */
        private static final long serialVersionUID = 1L;

        private static final Object DEFAULT_VALUE = null;
    	
        private final String structClassName;
    	private final NameValue[] nameValues;
    	
    	public SerializeableStruct(Struct theStruct) {
    		final int length = theStruct.size();
    		nameValues = new NameValue[length];
			final String[] names = theStruct.getNames();
			for (int index = 0; index < names.length; index++) {
				Object theValue = DEFAULT_VALUE;
				try {
					theValue = theStruct.getValue(names[index]);
				} catch (Exception ignore) {
					// A value that cannot be read is kept as null so names and
					// values stay aligned.
					theValue = DEFAULT_VALUE;
				}
				
				nameValues[index] = new NameValue(names[index], theValue);
			}
						
    		structClassName = theStruct.getClass().getName();
    	}
    	
    	public Struct getRealStruct() {
    		final String[] names = new String[nameValues.length];
    		final Object[] values = new Object[nameValues.length];
    		for (int index = 0; index < names.length; index++) {
    			names[index] = nameValues[index].name;
    			values[index] = nameValues[index].value;
    		}
    		Object restoredStruct;
    		// The class name is compared ignoring case; a struct saved from
    		// se.elnolia.cello.moframework.StructImpl is rebuilt as that class, any other as the
    		// unqualified StructImpl.
    		if ("se.elnolia.cello.moframework.StructImpl".equalsIgnoreCase(structClassName)) {
    			restoredStruct = new se.elnolia.cello.moframework.StructImpl(names, values);
    		} else {
    			restoredStruct = new StructImpl(names, values);
    		}
    		return (Struct) restoredStruct;
    		
    	}

    }

}
