/*
 * Creates the SectorEquipmentFunction MO under ManagedElement=1 from parsed sector equipment data,
 * inside a transaction coordinator supplied by the caller. init must run first, since it takes the
 * MO repository and factory manager from the generic context. createSectorFunctionMo then resolves
 * each rfBranch reference to an existing RfBranch or MulticastAntennaBranch MO and gathers the
 * attributes. It creates the MO only when none exists at its LDN. Failures surface as
 * RbsConfigurationFailedException, and a fault reason is recorded through RbsConfigurationHelper
 * only when ManagedElement=1 is missing.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.SectorEquipmentData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SectorHelper
			extends AbstractRbsConfigurationHelper {

    private static final Class THIS_CLASS = SectorHelper.class;
    // Logger
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Both fields are set by init and stay null until then. Calling createSectorFunctionMo before
	 * init therefore fails with a NullPointerException on the first lookup.
	 */
	private MoFactoryMgrWrapper aFactoryMgr;
	private MoRepositoryWrapper aMoRepository;			
			
	/** Slogan to be used in fault when a Sector Function configuration fault occurs */
	private static final String sfFailureSlogan = "Sector Function configuration failure";

	/**
	 * super.init runs before the two wrappers are cached from the same generic context.
	 */
	protected void init(final GenericMaoContext aGenericMaoContext,
			            final RbsConfigurationMao aRbsConfiguration,
           			    final RbsConfigurationContext aRbsConfigurationContext) {
		super.init(aGenericMaoContext, aRbsConfiguration, aRbsConfigurationContext);
		aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
		aFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
	}
	
	/**
	 * Every referenced branch is checked before the code asks whether the sector MO already
	 * exists. A bad reference therefore fails the call even when the MO is present. Creation,
	 * unlock registration and report logging happen only on the create path.
	 */
	protected void createSectorFunctionMo(final SectorEquipmentData sectorEquipmentData, final Coordinator coordinator) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createSectorFunctionMo()");

        // get System created MO = ManagedElement=1 
        final ManagedObject managedElement = this.aMoRepository.lookup("ManagedElement=1");
        // A missing root is the only failure here that records a fault reason and slogan on the
        // shared RbsConfigurationHelper before throwing. The later failures only throw.
        if (managedElement == null) {        	
        	final String msg = "Could not find the system created MO ManagedElement=1";
        	((RbsConfigurationHelper) rbsConfigurationContext.
	      		getHelper(RbsConfigurationHelper.class)).
	      		setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, sfFailureSlogan, msg);
            throw new RbsConfigurationFailedException(msg);
        }

        // With sectorFunctionId "1" this gives "ManagedElement=1,SectorEquipmentFunction=1". The
        // same LDN is used for the existence check and in the failure messages.
        String currentLDN = new StringBuffer().
    		append("ManagedElement=1").append(",").
    		append("SectorEquipmentFunction").append("=").
    		append(sectorEquipmentData.sectorFunctionId).
    		toString();

        // factory for the Managed Object "SectorEquipmentFunction"
        final MoFactory sfMoFactory = aFactoryMgr.lookup("SectorEquipmentFunction");

        //parse all available parameters, so that they can be sent to the create Mo as attributes
        final AttrListImpl attrList = new AttrListImpl();

        //get RfBranch references, falling back to MulticastAntennaBranch
		final String[] rfBranchData = sectorEquipmentData.antennaEquipment.rfbranchRef;
		// Holds one MO per rfbranchRef entry, in the same order, so duplicate refs give duplicate
		// entries. An empty ref array gives an empty list.
		final List<ManagedObject> rfBranches = new ArrayList<ManagedObject>();
		for(int i = 0; i < rfBranchData.length; i++) {
			// Each ref is split at its first dash. "2-3" gives group "2" and branch "3", so the
			// candidates are "ManagedElement=1,Equipment=1,AntennaUnitGroup=2,RfBranch=3" and the
			// matching MulticastAntennaBranch=3 LDN.
			final String antennaUnitGroupId = getAntennaUnitGroupId(rfBranchData[i]);
			final String rfBranchId = getRfBranchId(rfBranchData[i]);
			final String rfBranchLdn = new StringBuffer().
				append("ManagedElement=1").append(",").
				append("Equipment=1").append(",").
				append("AntennaUnitGroup").append("=").append(antennaUnitGroupId).append(",").
				append("RfBranch").append("=").append(rfBranchId).
				toString();
			final String multicastAntennaBranchLdn = new StringBuffer().
				append("ManagedElement=1").append(",").
				append("Equipment=1").append(",").
				append("AntennaUnitGroup").append("=").append(antennaUnitGroupId).append(",").
				append("MulticastAntennaBranch").append("=").append(rfBranchId).
				toString();
			// Both candidates are looked up on every pass, even when the RfBranch exists.
			final ManagedObject rfBranch = aMoRepository.lookup(rfBranchLdn);
			final ManagedObject multicastAntennaBranchMo = aMoRepository.lookup(multicastAntennaBranchLdn);
			ManagedObject addBranchMo = null;
			// An RfBranch wins over a MulticastAntennaBranch with the same ids. The call fails
			// only when neither exists, and the message then names only the RfBranch LDN.
			if(rfBranch != null) {
				addBranchMo = rfBranch;
			} else if(multicastAntennaBranchMo != null) {
				addBranchMo = multicastAntennaBranchMo;
			} else {
				final String faultMsg = new StringBuffer().
					append("Could not find the referenced RfBranch MO with LDN: ").
					append(rfBranchLdn).
					append(".").
					toString();
				throw new RbsConfigurationFailedException("SectorEquipmentFunction", faultMsg);
			}
			rfBranches.add(addBranchMo);
		}
		
		// The resolved branch MOs go in as one array attribute. The other three values are copied
		// straight from the data.
		attrList.addElement("rfBranchRef", rfBranches.toArray(new ManagedObject[(rfBranches.size())]));			
        attrList.addElement("configuredOutputPower", sectorEquipmentData.configuredOutputPower);
        attrList.addElement("mixedModeRadio", sectorEquipmentData.mixedModeRadio);
        attrList.addElement("txPowerPersistentLock", sectorEquipmentData.txPowerPersistentLock);
                
        try {
        	
    		// If the MO already exists, nothing is created, the attribute list is dropped and
    		// nothing is logged. A repeat run therefore leaves the existing MO as it is.
    		ManagedObject sfMo = aMoRepository.lookup(currentLDN);
    		if (sfMo == null) {
                // The MO is created as a child of ManagedElement=1, with sectorFunctionId as its
                // id, inside the caller's coordinator.
                sfMo = sfMoFactory.createMo(
                		managedElement,
                		attrList,
                		sectorEquipmentData.sectorFunctionId,
                		null,
                		coordinator);
                // The new MO is registered with the shared unlock helper under the same
                // coordinator it was created in.
                RbsConfigurationUnlockHelper.getInstance().registerCreatedMo(sfMo, coordinator);
                
                // The report entry records the LDN, rebuilt the same way as currentLDN, together
                // with the mixedModeRadio value.
                ConfigurationReportLoggerFactory.getLogger().
        			logAction("SectorEquipmentFunction",
        					"create",
        					new String[] {
        						"LDN",
        						"mixedModeRadio"},
        					new Object[] {
        						new StringBuffer().
        						append("ManagedElement=1").append(",").
        						append("SectorEquipmentFunction").append("=").
        						append(sectorEquipmentData.sectorFunctionId).
        						toString(),
        						sectorEquipmentData.mixedModeRadio});
    		}
        } catch (MoAccessException mae) {
        	// MO access errors and inactive-transaction errors are wrapped with the same message,
        	// and the original exception is kept as the cause.
        	final String msg = new StringBuffer().
    			append("Failed to create the MO with LDN: ").
    			append(currentLDN).
    			append(".").
    			toString();
        	throw new RbsConfigurationFailedException("SectorEquipmentFunction", msg, mae);	
        } catch (InactiveTransactionException ite) {
        	final String msg = new StringBuffer().
    			append("Failed to create the MO with LDN: ").
    			append(currentLDN).
    			append(".").
    			toString();
        	throw new RbsConfigurationFailedException("SectorEquipmentFunction", msg, ite);	
        }
        
		logger.traceReturn(THIS_CLASS, "createSectorFunctionMo()");
	}
	
	/**
	 * Returns the text before the first dash, so "2-3" gives "2". Without a dash, indexOf returns
	 * -1 and substring(0, -1) throws. That exception becomes a configuration failure naming the
	 * ref.
	 */
	private String getAntennaUnitGroupId(final String rfBranchId) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, new StringBuilder("getAntennaUnitGroupId() ").append(rfBranchId).toString());
		String result = null;
		try {
			result = rfBranchId.substring(0, rfBranchId.indexOf('-'));
		}
		catch (StringIndexOutOfBoundsException exception) {
			throw new RbsConfigurationFailedException("SectorEquipmentFunction", new StringBuilder("Unable to extract rfBranchRef from ").append(rfBranchId).toString(), exception);
		}
		logger.traceReturn(THIS_CLASS, new StringBuilder("getAntennaUnitGroupId() ").append(result).toString());
		return result;
	}

	/**
	 * Returns the text after the first dash: "2-3" gives "3" and "2-3-4" gives "3-4". Without a
	 * dash, indexOf + 1 is 0, so the whole string comes back and no exception is thrown.
	 */
	private String getRfBranchId(final String rfBranchId) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, new StringBuilder("getRfBranchId() ").append(rfBranchId).toString());
		String result = null;
		try {
			result = rfBranchId.substring(rfBranchId.indexOf('-') + 1);
		}
		catch (StringIndexOutOfBoundsException exception) {
			throw new RbsConfigurationFailedException("SectorEquipmentFunction", new StringBuilder("Unable to extract rfBranchRef from ").append(rfBranchId).toString(), exception);
		}
		logger.traceReturn(THIS_CLASS, new StringBuilder("getRfBranchId() ").append(result).toString());
		return result;
	}

	/**
	 * Uses the runtime class, so a subclass reports its own name.
	 */
	@Override
	public String getHelperName() {
		return this.getClass().getName();
	}

}
