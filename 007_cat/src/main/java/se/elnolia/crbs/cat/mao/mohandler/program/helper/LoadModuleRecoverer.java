package se.elnolia.crbs.cat.mao.mohandler.program.helper;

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

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Used to recover LoadModule MOs CPP has deleted.<br>
 * This object saves (in a file) the created LoadModules, so that when the error
 * occurs, it tries to recover from it by creating the deleted LoadModule again.
 */
public class LoadModuleRecoverer implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String NOT_RESOLVED_YET = "Not resolved yet";
    private static final Object MUTEX = new Object();

    private static LoadModuleRecoverer theInstance = null;

    private static final Class<?> THIS_CLASS = LoadModuleRecoverer.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final Map loadModuleMap = new HashMap();
    private boolean fileHasBeenRead = false;

    /**
     * Don't instantiate this class.<br>
     * Call LoadModuleRecoverer.getInstance() instead
     *
     */
    private LoadModuleRecoverer() {
        fileHasBeenRead = false;
    }

    /**
     * Return the one and only instance of the LoadModuleRecoverer
     *
     * @return the only instance of this class
     */
    public static LoadModuleRecoverer getInstance() {
        synchronized (MUTEX) {
            if (theInstance == null) {
                theInstance = new LoadModuleRecoverer();
            }

            return theInstance;
        }
    }

    /**
     * Save the LoadModule data in a file for later use, just in case it is removed by someone (CPP)
     *
     * @param loadModuleId
     *            the new LoadModule ID/RDN
     * @param theLoadModuleAttributes
     *            all required parameters for the creation of the LoadModule MO
     */
    public void saveLoadModuleData(final String loadModuleId, final AttrListImpl theLoadModuleAttributes) {

        logger.traceEnter(THIS_CLASS, "saveLoadModuleData(" + loadModuleId + ")");

        // The file is loaded before the map is changed, so that saving rewrites the whole file
        // with both the old entries and this new one instead of only the entries made since
        // startup.
        readFile();

        final List nameValuesList = new ArrayList();
        String attrName;
        Object attrValue;
        for (int i = 0; i < theLoadModuleAttributes.size(); i++) {
            attrName = theLoadModuleAttributes.getName(i);
            attrValue = theLoadModuleAttributes.getValue(i);
            if (attrValue instanceof Struct) {
                // Struct values are wrapped because the map is written with Java serialization and
                // every stored value has to be serializable; the wrapper is unwrapped again on
                // restore.
                nameValuesList.add(new NameValue(attrName, new SerializeableStruct((Struct) attrValue)));
            } else {
                nameValuesList.add(new NameValue(attrName, attrValue));
            }
        }
        // The list replaces any earlier entry for the same ID, so saving an ID twice keeps only
        // the latest attributes.
        loadModuleMap.put(loadModuleId, nameValuesList);

        if (fileHasBeenRead) {
            saveFile();
        } else {
            logger.traceError(THIS_CLASS, "LoadModule recovery file not read, keeping existing file: "
                    + loadModuleId);
        }

        logger.traceGeneral(THIS_CLASS, "Saved LoadModule data for restoration later: " + loadModuleId);

        logger.traceReturn(THIS_CLASS, "saveLoadModuleData(" + loadModuleId + ")");
    }

    /**
     * Serializes the LoadModule data to disk
     */
    private void saveFile() {
        // This locks on theInstance, which is only set by getInstance, so the methods depend on
        // getInstance having been called first.
        synchronized (theInstance) {
            final String recoveryFilePath = FileHelperFactory.getInstance().getFileHelper()
                    .getLoadModuleRecoveryFilePath();

            try {
                // The file is truncated and rewritten on every save; if writing fails partway, the
                // log shows the error but the file may stay incomplete.
                final FileOutputStream fos = new FileOutputStream(recoveryFilePath);

                ObjectOutputStream out = new ObjectOutputStream(fos);

                writeObject(out);

                // Closing the object stream flushes what it buffers and closes the file stream.
                out.close();
            } catch (final Exception e) {
                logger.traceError(THIS_CLASS, "Failed to store LoadModule recovery data to file: "
                        + recoveryFilePath, e);
            }
        }
    }

    /**
     * Initialises the object from disk, only once
     */
    private void readFile() {
        synchronized (theInstance) {
            // The file is read at most once; fileHasBeenRead becomes true only when no exception
            // escapes, so a failed read is tried again on the next call.
            if (!fileHasBeenRead) {
                String recoveryFilePath = NOT_RESOLVED_YET;
                try {
                    logger.traceGeneral(THIS_CLASS, "FileHelperFactory.getInstance(): "
                            + FileHelperFactory.getInstance());
                    final FileHelper fileHelper = FileHelperFactory.getInstance().getFileHelper();
                    logger.traceGeneral(THIS_CLASS, "fileHelper: " + fileHelper);
                    recoveryFilePath = fileHelper.getLoadModuleRecoveryFilePath();
                    // When there is no recovery file the map stays empty and this still counts as
                    // read.
                    if (fileHelper.filePathExists(recoveryFilePath)) {
                        final FileInputStream fis = new FileInputStream(recoveryFilePath);
                        final ObjectInputStream in = new ObjectInputStream(fis);
                        try {
                            // A class version mismatch does not abort the read: the contents are
                            // logged as hex and the map is left as it was.
                            readObject(in);
                        } catch (final InvalidClassException e) {
                            /*
                             * Dump the file
                             */

                            File file = new File(recoveryFilePath);
                            // The dump goes through the same stream that readObject used, so the
                            // bytes already consumed are not part of it.
                            byte[] fileContent = new byte[(int) file.length()];

                            fis.read(fileContent);
                            String hexcode = "";
                            for (int i = 0; i < fileContent.length; i++) {
                                // Adding 0x100 and dropping the first digit gives two hex digits
                                // per byte, e.g. 0x0A becomes "10a", then "0a".
                                hexcode = hexcode
                                        + Integer.toString((fileContent[i] & 0xff) + 0x100, 16)
                                                .substring(1);
                            }

                            logger.traceDebug(THIS_CLASS, "Restore has failed " + e.getMessage()
                                    + " dumping file " + recoveryFilePath + " as hexcode. " + hexcode);
                        }
                        fis.close();
                    }

                    // This is not reached after an IOException or ClassNotFoundException, so those
                    // failures lead to another read later.
                    fileHasBeenRead = true;
                } catch (final Exception e) {
                    logger.traceError(THIS_CLASS, "Failed to read LoadModule recovery data from file: "
                            + recoveryFilePath, e);
                }
            }
        }
    }

    /**
     * Recover a deleted LoadModule from storage
     *
     * @param theLoadModuleLdn
     *            the ldn of the LoadModule MO that the CPP previously has deleted
     * @param genericMaoContext
     *            the current context in which this transaction occurs
     * @param theCoordinator
     *            the current coordinator
     * @return the LoadModule MO looked up by the ldn, or null
     * @throws MoAccessException
     */
    public ManagedObject restoreLoadModuleFromLdn(final String theLoadModuleLdn,
            final GenericMaoContext genericMaoContext, final Coordinator theCoordinator)
            throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "restoreLoadModuleFromLdn(" + theLoadModuleLdn + ")");

        try {

            readFile();

            final String loadModuleId = convertToIdFromLdn(theLoadModuleLdn);

            logger.traceDebug(THIS_CLASS, "LoadModule ID: " + loadModuleId);

            // A missing ID gives null, which is not a List, so nothing is created and the method
            // only looks the LDN up.
            final Object retrivedObject = loadModuleMap.get(loadModuleId);
            if (retrivedObject instanceof List) {
                final AttrListImpl attributes = new AttrListImpl();
                final List retrievedDataList = (List) retrivedObject;
                NameValue[] nameValues = new NameValue[retrievedDataList.size()];
                retrievedDataList.toArray(nameValues);
                for (int i = 0; i < nameValues.length; i++) {
                    if (nameValues[i].value instanceof SerializeableStruct) {
                        final SerializeableStruct serializeableStruct = (SerializeableStruct) nameValues[i].value;
                        attributes.addElement(nameValues[i].name, serializeableStruct.getRealStruct());
                    } else {
                        attributes.addElement(nameValues[i].name, nameValues[i].value);
                    }
                }

                /*
                 * Create the MO
                 */
                final MoFactory moFactory = genericMaoContext.getMoFactoryMgrWrapper().lookup("LoadModule");
                final MoRepositoryWrapper repositoryWrapper = genericMaoContext.getMoRepositoryWrapper();
                final ManagedObject swManagementMo = repositoryWrapper.lookup("ManagedElement=1,SwManagement=1");
                // The LoadModule is always created under ManagedElement=1,SwManagement=1, whatever
                // parent the given LDN names.
                final LoadModuleMoSU_Access localLoadModuleMo = (LoadModuleMoSU_Access) moFactory.createMo(
                        swManagementMo, attributes, loadModuleId, null, theCoordinator);

                /*
                 * Reserve the MO
                 */
                localLoadModuleMo.reserve(theCoordinator);

                logger.traceGeneral(THIS_CLASS, "Restored LoadModule MO: " + localLoadModuleMo);
            }
        } catch (MoAccessException mae) {
            logger.traceError(THIS_CLASS, "failed to restore LoadModule MO, " + theLoadModuleLdn
                    + ", deleted by CPP!");
            // The error is logged and then rethrown, so the caller still sees the failed
            // recreation.
            throw mae;
        }

        // The result comes from a repository lookup and not from the MO just created, so it is
        // null when nothing was restored and the LDN does not exist.
        final ManagedObject managedObject = genericMaoContext.getMoRepositoryWrapper().lookup(
                theLoadModuleLdn);

        logger.traceReturn(THIS_CLASS, "restoreLoadModuleFromLdn("
                + (managedObject == null ? "null" : managedObject.getLocalDistinguishedName()) + ")");

        return managedObject;
    }

    /**
     * Extract the ID/RDN value of the load module
     *
     * @param theLoadModuleLdn
     *            the ldn from which to extract the RDN value of the load module
     * @return the ID/RDN value of the load module MO, or the input itself if it is not an ldn
     */
    private String convertToIdFromLdn(final String theLoadModuleLdn) {
        String loadModuleId = theLoadModuleLdn;
        // Input that is not an LDN is used as the ID unchanged, matching the key passed to
        // saveLoadModuleData.
        if (LdnHelper.isLdn(theLoadModuleLdn)) {
            loadModuleId = LdnHelper.getRdnAttributeValue(theLoadModuleLdn);
        }
        return loadModuleId;
    }

    /**
     * Initialises this object from disk
     *
     * @param inputStream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(final ObjectInputStream inputStream) throws IOException,
            ClassNotFoundException {
        final Object readObject = inputStream.readObject();
        // Any stream content other than a Map is ignored and the current entries stay.
        if (readObject instanceof Map) {
            final Map newerEntries = new HashMap(loadModuleMap);
            loadModuleMap.clear();
            loadModuleMap.putAll((Map) readObject);
            loadModuleMap.putAll(newerEntries);
        }
    }

    /**
     * Serializes the LoadModule data to the stream
     *
     * @param outputStream
     * @throws IOException
     */
    private void writeObject(final ObjectOutputStream outputStream) throws IOException {
        outputStream.writeObject(loadModuleMap);
    }

    /**
     * Internally used for restoring deleted Load Module MOs
     */
    private static class NameValue implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;
        private final Object value;

        public NameValue(final String theName, final Object theValue) {
            super();

            name = theName;
            value = theValue;
        }
    }

    /**
     * Internally used for restoring deleted Load Module MOs
     */
    private static class SerializeableStruct implements Serializable {

        private static final long serialVersionUID = 1L;

        private final static Object DEFAULT_VALUE = new Object();

        /**
         * The array is sized from size() but filled from getNames(); entries stay null if names is
         * shorter.
         */
        private final NameValue[] nameValues;
        private final String structClassName;

        /**
         * Convert to a serializable structure
         *
         * @param theStruct
         *            the structure to be converted
         */
        public SerializeableStruct(final Struct theStruct) {
            super();

            final int length = theStruct.size();
            nameValues = new NameValue[length];

            final String[] names = theStruct.getNames();

            Object theValue;
            for (int i = 0; i < names.length; i++) {
                // A value that getValue fails to give is stored as DEFAULT_VALUE, a plain Object;
                // that is not serializable, so saving such a struct makes saveFile fail and log an
                // error.
                theValue = DEFAULT_VALUE;
                try {
                    theValue = theStruct.getValue(names[i]);
                } catch (final Exception ignore) {
                    theValue = DEFAULT_VALUE;
                }
                nameValues[i] = new NameValue(names[i], theValue);
            }

            // The concrete class name is kept so getRealStruct can rebuild the same StructImpl
            // kind.
            structClassName = theStruct.getClass().getName();
        }

        /**
         * Recreate the recovery struct
         *
         * @return the struct
         */
        public Struct getRealStruct() {
            final String[] names = new String[nameValues.length];
            final Object[] values = new Object[nameValues.length];

            for (int i = 0; i < names.length; i++) {
                names[i] = nameValues[i].name;
                values[i] = nameValues[i].value;
            }

            Struct result = null;
            // The name is matched ignoring case; any other class name gives the commonmo
            // StructImpl.
            if ("se.elnolia.cello.moframework.StructImpl".equalsIgnoreCase(structClassName)) {
                result = new StructImpl(names, values);
            } else {
                result = new se.elnolia.crbs.omf.mao.commonmo.StructImpl(names, values);
            }

            return result;
        }
    }
}
