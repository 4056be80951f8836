/*
 * Looks up or creates EcBus MOs under ManagedElement=1,Equipment=1, using the repository and
 * factory manager taken from the shared context at construction. getEcBus returns an existing
 * EcBus or builds one wired to the first PlugInUnit, with the next free numeric id.
 * createAndConfigureEcBusMultiCabinet creates one EcBus per entry of the support system data. For
 * each entry it resolves the connector reference with getPlugInUnitById, which matches DU, XMU or
 * IRU ids against distinguished names through small string-slicing helpers. Creation and attribute
 * reads all run inside the caller's coordinator.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.equipment.PlugInUnitMo;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;

/**
 *         The EcBusHelper provides the helper methods required
 *         to look up and construct EcBus objects.
 */
public class EcBusHelper {

    private static final Class THIS_CLASS = EcBusHelper.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    /**
     * Repository used for every type and name lookup in this class; set once from the context.
     */
    private final transient MoRepositoryWrapper aMoRepository;

    /**
     * Factory manager that supplies the EcBus MoFactory for creation.
     */
    private final transient MoFactoryMgrWrapper aFactoryMgr;

    /** Constructor. */
    public EcBusHelper(final GenericMaoContext context) {
        logger.traceEnter(THIS_CLASS, "EcBusHelper() - Constructor");
        
        aMoRepository = context.getMoRepositoryWrapper();
        aFactoryMgr = context.getMoFactoryMgrWrapper();
        
        logger.traceReturn(THIS_CLASS, "EcBusHelper() - Constructor");
    }

    /**
     *             This method will get the EcBus data object from
     *             the data repository and if not exist will create one.
     *             @return EcBus data Object
     *             @throws SupportSystemConfigurationFailedException
     *             if the creation of EcBus fails
     */
    public ManagedObject getEcBus(final Coordinator coordinator)
                throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "getEcBus()");
        
        // Only the first EcBus found is used; when one exists it is returned at once and nothing
        // is created.
        MoIterator ecBusIterator = aMoRepository.lookupType("EcBus");
        ManagedObject ecBusMo = null;
        if (ecBusIterator != null && ecBusIterator.hasMoreElements()) {
            return (ManagedObject) (ecBusIterator.nextMo());
        } else {
            ManagedObject parent = null;
            // The EcBus is always created under this fixed equipment parent; without it creation
            // cannot proceed.
            parent = (ManagedObject) aMoRepository.lookup("ManagedElement=1,Equipment=1");
            if (parent == null) {
                throw new SupportSystemConfigurationFailedException(
                            "Parent not found", "Unable to find the parent for EcBus.");
            }
            MoFactory ecBusFactory = aFactoryMgr.lookup("EcBus");
            if (ecBusFactory == null) {
                throw new SupportSystemConfigurationFailedException(
                            "MO factory not found", "Unable to find the MO factory for EcBus.");
            }
            AttrListImpl attributes = new AttrListImpl();
            // A new EcBus gets an empty connection type, and the same empty value is written to
            // the report log below.
            attributes.addElement("connectionType", new String (""));
            // The connector is the first PlugInUnit in the repository, or null when there is none;
            // getPlugInUnit does not check this.
            ManagedObject plugInUnitMo = getPlugInUnit(coordinator);
            attributes.addElement("ecBusConnectorRef", plugInUnitMo);
            try {
                // The new id is one more than the trailing digit of the last EcBus the repository
                // returns. With no EcBus present, getTopEcBusId gives 0, so the first bus is
                // created as "1".
                ecBusMo = ecBusFactory.createMo(parent, attributes, String
                            .valueOf((getTopEcBusId() + 1)), null, coordinator);
                String[] param = {"connectionType", "ecBusConnectorRef"};
                Object[] value = {new String(""), plugInUnitMo};
                // The creation is recorded with the same attribute names and values that were
                // passed to the factory.
                ReportLoggerHelper.getInstance().logAction("EcBus", "create", param, value);
            } catch (MoAccessException e) {
                String message = "Failed to create MO. "
                            + "Unable to create the EcBus MO." + e.toString();
                // The access failure is wrapped, with its text appended to the message, so callers
                // see only SupportSystemConfigurationFailedException.
                throw new SupportSystemConfigurationFailedException(
                            "EcBus MO. ", message);
            }
        }
        
        logger.traceReturn(THIS_CLASS, "getEcBus()");
        
        return ecBusMo;
    }

    /**
     *             This method will get the
     *             PlugInUnit data object from
     *             the data repository.
     *             @return PlugInUnit data Object
     */
    public ManagedObject getPlugInUnit(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "getPlugInUnit()");
        
        ManagedObject pluginInUnit;
        
        MoIterator pluginInUnitIterator = aMoRepository.lookupType("PlugInUnit");
        if (pluginInUnitIterator != null && pluginInUnitIterator.hasMoreElements()) {
            // Takes whichever PlugInUnit the iterator yields first; no slot or id is checked.
            pluginInUnit = (ManagedObject) pluginInUnitIterator.nextElement();
        } else {
            pluginInUnit = null;
        }
        
        logger.traceReturn(THIS_CLASS, "getPlugInUnit()");
        
        return pluginInUnit;
    }

    /**
     *             This method will create and configure a EcBus MO.
     *             @param supportSystemData supportSystemData data Object
     *             @throws SupportSystemConfigurationFailedException
     *
     */
    public void createAndConfigureEcBusMultiCabinet(
                final SupportSystemData supportSystemData, final Coordinator coordinator)
                throws SupportSystemConfigurationFailedException {
        
        logger.traceEnter(THIS_CLASS, "createAndConfigureEcBusMultiCabinet()");
        
        ManagedObject parent = (ManagedObject) aMoRepository.lookup("ManagedElement=1,Equipment=1");
        if (parent == null) {
            throw new SupportSystemConfigurationFailedException(
                        "Parent not found", "Unable to find the parent for EcBus.");
        }
        MoFactory ecBusFactory = aFactoryMgr.lookup("EcBus");
        // Each entry of ecBusDataList becomes one EcBus. The first entry that fails, either
        // because its connector is not found or because creation fails, throws and stops the loop.
        for (int i = 0; i < supportSystemData.ecBusDataList.length; i++) {
            AttrListImpl attributes = new AttrListImpl();
            
            logger.traceDebug(THIS_CLASS, "createAndConfigureEcBusMultiCabinet() supportSystemData.ecBusDataList[i].ecBusConnectorRef=" + supportSystemData.ecBusDataList[i].ecBusConnectorRef);
            // ecBusConnectorRef must start with DU, XMU or IRU; any other prefix resolves to null
            // and throws just below.
            ManagedObject plugInUnit = getPlugInUnitById(supportSystemData.ecBusDataList[i].ecBusConnectorRef);
            logger.traceDebug(THIS_CLASS, "createAndConfigureEcBusMultiCabinet() plugInUnitMo=" + plugInUnit);
            if ( plugInUnit ==  null ) {
                throw new SupportSystemConfigurationFailedException(
                        "Object with reference given not found", "Unable to find PlugInUnit/AuxPlugInUnit with id = " + supportSystemData.ecBusDataList[i].ecBusConnectorRef + ".");
            }
            
            attributes.addElement("ecBusConnectorRef", plugInUnit);
            attributes.addElement("connectionType", new String(supportSystemData.ecBusDataList[i].connectionType));

            try {
                // The MO id is only the last character of ecBusId, so an ecBusId ending in "2"
                // creates the EcBus with id "2".
                ecBusFactory.createMo(parent, attributes, makeId(supportSystemData.ecBusDataList[i].ecBusId), null,
                            coordinator);
            } catch (MoAccessException e) {
                String message = "Failed to create MO. "
                            + "Unable to create the EcBus MO." + e.toString();
                throw new SupportSystemConfigurationFailedException(
                            "EcBus MO. ", message);
            }
        }
        
        logger.traceReturn(THIS_CLASS, "createAndConfigureEcBusMultiCabinet()");
    }

    /**
     *             This method will return the MO from
     *             the data objects by using the Id.
     *             @param id of the Data Object
     *             @return MO
     *             @exception SupportSystemConfigurationFailedException
     *                 if getting DU or XMU fails
     */
    private ManagedObject getPlugInUnitById(final String id)
                throws SupportSystemConfigurationFailedException {
        
        logger.traceEnter(THIS_CLASS, "getPlugInUnitById()");
        
        ManagedObject returnObject = null;
        // The three prefixes cannot overlap, so at most one of the branches below runs. The id
        // must not be null, since startsWith is called on it.
        if (id.startsWith("DU")) {
            MoIterator moIteratorDU = aMoRepository.lookupType("PlugInUnit");
            if (moIteratorDU == null) {
                String message = "Failed to get DU: " + id;
                throw new SupportSystemConfigurationFailedException(
                            "Getting DU failure. ", message);
            } else {

                
                logger.traceDebug(THIS_CLASS, "getPlugInUnitById()");
                
                while (moIteratorDU.hasMoreElements()) {
                    
                    // Every PlugInUnit returned here is cast to PlugInUnitMo so that its full
                    // distinguished name can be read.
                    PlugInUnitMo pluginUnitMo = (PlugInUnitMo) moIteratorDU.nextMo();
                    String name = pluginUnitMo.getFullDistinguishedName();
                    
                    logger.traceDebug(THIS_CLASS, "EcBusHelper 1 getPlugInUnitById() name=" + name);
                    logger.traceDebug(THIS_CLASS, "EcBusHelper 2 getPlugInUnitById() makeId(name)=" + makeId(name));
                    logger.traceDebug(THIS_CLASS, "EcBusHelper 2 getPlugInUnitById() makeIdBySlot(name)=" + makeIdBySlot(name));
                    logger.traceDebug(THIS_CLASS, "EcBusHelper 3 getPlugInUnitById() id=" + id );
                    logger.traceDebug(THIS_CLASS, "EcBusHelper 4 getPlugInUnitById() makeId(id)=" + id);
                    
                    // A name whose last character matches the id's is kept as a candidate, used
                    // only when no unit matches by slot.
                    if (returnObject == null && makeId(name).equalsIgnoreCase(makeId(id))) {
                        returnObject = pluginUnitMo;
                    }
                    
                    // Match by slot: for "...,Slot=3,PlugInUnit=1" the slot is "3", matched
                    // against the last character of the id.
                    if (makeIdBySlot(name).equalsIgnoreCase(makeId(id))) {
                        // A slot match always wins and ends the search, replacing any earlier
                        // last-character candidate.
                        returnObject = pluginUnitMo;
                        break;
                    }                    
                }
            }
        }
        
        if (id.startsWith("XMU")) {
            // XMU ids are looked up among AuxPlugInUnit MOs, comparing whatever follows the last
            // "XMU" in each name. For example, id "XMU2" and a name ending in "XMU2" both give "2"
            // and match.
            MoIterator moIteratorXMU = aMoRepository.lookupType("AuxPlugInUnit");
            if (moIteratorXMU == null) {
                String message = "Failed to get XMU: " + id;
                throw new SupportSystemConfigurationFailedException(
                            "Getting XMU failure. ", message);
            } else {
                while (moIteratorXMU.hasMoreElements()) {
                    ManagedObject tmpMO = (ManagedObject) moIteratorXMU.nextMo();
                    String name = tmpMO.getFullDistinguishedName();
                    if (makeXmuId(name).equalsIgnoreCase(makeXmuId(id))) {
                        returnObject = tmpMO;
                        break;
                    }
                }
            }
        }
        
        // Allows an IRU to be used as input for EcBus.
        if (id.startsWith("IRU")) {
            // IRU ids are looked up among the same AuxPlugInUnit MOs as XMU ids, comparing
            // whatever follows the last "IRU". For example, "IRU1" gives "1".
            MoIterator moIteratorIRU = aMoRepository.lookupType("AuxPlugInUnit");
            if (moIteratorIRU == null) {
                String message = "Failed to get IRU: " + id;
                throw new SupportSystemConfigurationFailedException(
                        "Getting IRU failure. ", message);
            } else {
                while (moIteratorIRU.hasMoreElements()) {
                    ManagedObject tmpMO = (ManagedObject) moIteratorIRU.nextMo();
                    String name = tmpMO.getFullDistinguishedName();
                    if (makeIruId(name).equalsIgnoreCase(makeIruId(id))) {
                        returnObject = tmpMO;
                        break;
                    }
                }
            }
        }        

        logger.traceReturn(THIS_CLASS, "getPlugInUnitById()");
        
        // Null when no unit matched or the id had none of the three prefixes; the caller turns
        // that into an exception.
        return returnObject;
    }

    /**
     *             This method will extract the Id and return to the caller.
     *             @param fullName fullDistingusihedName used to extract the Id
     *             @return Id
     */
    private String makeId(final String fullName) {
        // Returns just the final character, so "EcBus=3" gives "3". The name must not be empty.
        String returnString = fullName
                    .substring(fullName.length() - 1);
        return returnString;
    }

    /*
     * This function will extract the slot and return that id:
     */
    private String makeIdBySlot(final String fullName) {
        
        String slot = "Slot";
        // Skips past the last "Slot=" and reads up to the next comma, so "...,Slot=3,PlugInUnit=1"
        // gives "3". A comma must follow the slot value for the substring bounds to be valid.
        int index = fullName.lastIndexOf(slot) + slot.length() + "=".length();
        String returnString = fullName.substring(index, fullName.indexOf(",", index));

        return returnString;
    }

    /*
     * This function will extract the id and return that id:
     */
    private String makeXmuId(final String fullName) {
        String xmuName = "XMU";
        // Returns everything after the last "XMU", so "XMU12" gives "12".
        String returnString = fullName
                    .substring((fullName.lastIndexOf(xmuName) + xmuName.length()));
        return returnString;
    }

    /*
     * This function will extract the id and return that id:
     */
    private String makeIruId(final String fullName) {
        String iruName = "IRU";
        // Returns everything after the last "IRU", so "IRU1" gives "1".
        String returnString = fullName
                    .substring((fullName.lastIndexOf(iruName) + iruName.length()));
        return returnString;
    }    
    
    /*
     * This returns the top ec bus id
     */
    private int getTopEcBusId() {
        logger.traceEnter(THIS_CLASS, "getTopEcBusId()");
        int topId = 0;
        MoIterator ecBusIterator = aMoRepository.lookupType("EcBus");
        if (ecBusIterator != null) {
            ManagedObject[] ecbusMo = null;
            // The loop only keeps the last EcBus the iterator returns, in a fresh one-element
            // array each time. The top id therefore depends on iteration order.
            while (ecBusIterator.hasMoreElements()) {
                ecbusMo = new ManagedObject[1];
                ecbusMo[0] = (ManagedObject) ecBusIterator.nextMo();
            }
            // A null array means the iterator was empty, so the top id stays 0.
            if (ecbusMo == null) {
                topId = 0;
            } else {
                // Only the single trailing character of the distinguished name is parsed as the
                // number, so it must be a digit or parseInt throws NumberFormatException.
                topId = Integer.parseInt(makeId(ecbusMo[0]
                            .getFullDistinguishedName()));
            }
        }
        logger.traceReturn(THIS_CLASS, "getTopEcBusId()");
        return topId;
    }

}
