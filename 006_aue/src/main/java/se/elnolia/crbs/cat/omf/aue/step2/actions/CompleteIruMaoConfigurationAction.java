/*
 * Upgrades a node by adding RD AuxPlugInUnits and their links to each IRU AuxPlugInUnit whose LDN
 * is stored in AUE persistency. perform drives the whole flow. It returns early if any
 * AuxPlugInUnit already references the RD PiuType. Otherwise it deletes every RdiPort and
 * RdicDeviceSet MO and offsets two FroId counters by existing MO counts. Then, for each IRU in
 * turn, it creates eight dots (each with a DeviceGroup and an RdiPort), an RdicDeviceSet under the
 * IRU's DeviceGroup, and eight IRU RdiPorts. LDN numbers, froIds, the accessor and the handler all
 * live in static fields that perform sets or advances but never resets, and the helpers read them.
 */
package se.elnolia.crbs.cat.omf.aue.step2.actions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.FindMoDataByLDNFilter;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.moframework.StructAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.FindMoDataByParentLDNFilter;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.actions.AddStructAttributeAction;
import se.elnolia.crbs.omf.aue.step2.actions.DeleteAllMoInstancesAction;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/*
 * This action creates the following MOs and reservations
 * 
 * ManagedElement=1
 * Equipment=1
 * AuxPlugInUnit=RD-x
 * AuxPlugInUnit=RD-x,DeviceGroup=rd
 * ManagedElement=1
 * Equipment=1
 * AuxPlugInUnit=RD-x,RdiPort=1
 * AuxPlugInUnit=IRUy,RdiPort=x
 * 
 * The generated FroId will be valid only when this action is run once
 * , therefore this action is for backward compatibility and should only
 * be run once for a system that upgrades from previous configuration.
 */

public class CompleteIruMaoConfigurationAction implements MoDataAction {

	/**
	 * Class object passed to every trace call as the source, and whose name names the logger.
	 */
	private static final Class CLASS_NAME = CompleteIruMaoConfigurationAction.class;

	/** Logger of the class */
	private static final AbstractLogger logger = LoggingService.getLogger(CLASS_NAME.getName());

	/**
	 * Persistency key under which the LDNs of the IRUs to complete are stored, one LDN per line as
	 * read in perform.
	 */
	private static final String IRU_CONF_TO_BE_COMPLETED = "irusMoToBeCompleted";

	/**
	 * Used both as the number of dots created per IRU and as the number of RdiPorts created on
	 * each IRU, so the two sets pair up one to one.
	 */
	private static final int NB_OF_RD_PER_IRU = 8;

	private static final String AUX_PIU_MO_TYPE_NAME		= "AuxPlugInUnit";
	private static final String DEV_GRP_MO_TYPE_NAME		= "DeviceGroup";
	private static final String RDI_PORT_MO_TYPE_NAME		= "RdiPort";
	private static final String RDI_DEV_SET_MO_TYPE_NAME		= "RdicDeviceSet";

	private static final String AUX_PIU_IDENTITY_ATTR_NAME			= "AuxPlugInUnitId";
	private static final String DEV_GRP_IDENTITY_ATTR_NAME			= "DeviceGroupId";
	private static final String DEV_SET_IDENTITY_ATTR_NAME			= "RdicDeviceSetId";
	private static final String RDI_PORT_IDENTITY_ATTR_NAME			= "rdiPortId";
	private static final String REMOTE_RDI_PORT_REF_ATTR_NAME		= "remoteRdiPortRef";
	private static final String RESERVED_BY_ATTR_NAME			= "reservedBy";
	private static final String AUX_PIU_POSITION_ATTR_NAME			= "position";
	private static final String AUX_PIU_POS_REF_ATTR_NAME			= "positionRef";
	private static final String AUX_PIU_POS_INFO_ATTR_NAME			= "positionInformation";
	private static final String AUX_PIU_POS_COORD_ATTR_NAME			= "positionCoordinates";
	private static final String AUX_PIU_TYPE_REF_ATTR_NAME			= "piuType";
	/**
	 * Full LDN of the PiuType MO. Each new dot's piuType references it, and each dot's LDN is
	 * appended to its reservedBy. checkExistingRdsInConfiguration compares only the part from
	 * "PiuType=" onward against this same suffix.
	 */
	private static final String AUX_PIU_TYPE_REF_ATTR_VALUE			= "ManagedElement=1,SwManagement=1,PiuType=INITIALRBSRD_*";

	/** Xml String */
	private static final String XML_STRING_FRO_ID			= "froId";

	/**
	 * Number n of the next AuxPlugInUnit=RD-n to create. It advances by one per dot and stays in
	 * step with rdiPortId because both grow by eight per IRU; e.g. the second IRU gets RD-9 to
	 * RD-16.
	 */
	private static int dotId = 1;

	// Number of the next radio dot referenced from an IRU RdiPort
	private static int rdiPortId = 1;

	// FroId counters, incremented for each created MO of the corresponding type.
	private static int auxPiuRdiFroIdGen = 0;
	private static int deviceGrpFroIdGen = 0;
	/**
	 * Shared by dot RdiPorts and IRU RdiPorts. With a start of 0, the first IRU's dot ports get
	 * froIds 0 to 7 and its own ports 8 to 15, and the next IRU continues at 16.
	 */
	private static int rdiPortFroIdGen = 0;
	private static int rdicDevSetFroIdGen = 0;

	/**
	 * Identity of the DeviceGroup created under each dot, giving LDNs like
	 * AuxPlugInUnit=RD-3,DeviceGroup=rd.
	 */
	private static final String DEV_GRP_IDENTITY = "rd";
	private static final String DEV_SET_IDENTITY = "rdic";

	/**
	 * Id of the single RdiPort under each dot, and the start value of the per-IRU counter for the
	 * IRU port each dot references.
	 */
	private static final int RDI_PORT_IDENTITY = 1;
	/**
	 * RdiPort id on the dot side that each IRU RdiPort references. It must equal the id used when
	 * the dot ports are created, or the IRU references would point at no port.
	 */
	private static final int RDI_PORT_IRU_IDENTITY = 1;

	/** The data modification access */
	private static MoDataAccessor moDataAccessor;

	/**
	 * Set on each perform call from the context attribute and used there to read the list of IRU
	 * LDNs.
	 */
	private static Step2Handler step2Handler;

	/**
	 * Entry point. After the early-return check, the delete, counter offsetting and per-IRU
	 * creation steps all run inside the same coordinator transaction passed in.
	 */
	@SuppressWarnings({ "unchecked" })
	public void perform(final MoDataWrapper dataWrapper, final ConverterContext converterContext, final Coordinator coordinator)
			throws CrbsAueException {

		logger.traceEnter(CLASS_NAME, "perform()");
		String iruLdns = "";
		String tmpAuxPiuLdn = "";
		// Stored in the static field because the create helpers use moDataAccessor directly rather
		// than taking it from the context.
		moDataAccessor = converterContext.getMoDataAccessor();

		step2Handler =  (Step2Handler) converterContext.getAttribute("CURRENT_STEP2_HANDLER");

		logger.traceGeneral(CLASS_NAME, "AUE2: Starting to check if any pre-existing RD already configured on node.");
		// If any RD is already configured, nothing is deleted or created and the counters are left
		// untouched.
		if (checkExistingRdsInConfiguration(converterContext)) {
			logger.traceGeneral(CLASS_NAME, "AUE2: Pre-existing RD already configured on node (matched on piuType). RD-related AUE will NOT be executed on this node.");
			return;
		}
		logger.traceGeneral(CLASS_NAME, "AUE2: No pre-existing RD on node, continuing AUE2 action.");

		// Remove existing RdiPort and RdicDeviceSet MOs before they are recreated
		deleteExistingConfig(converterContext, coordinator);

		// When this is null or empty, no MOs are created, but the RdiPort and RdicDeviceSet
		// deletion above has already happened.
		iruLdns = step2Handler.retrieveFromAuePersistency("",  IRU_CONF_TO_BE_COMPLETED);

		// We are assuming there is no RD existing in configuration

		int totalNbOfAuxPiu	= checkTotalNumberOfExistingAuxPiu(converterContext);
		// Counts are taken after the deletion, which removes only RdiPort and RdicDeviceSet MOs,
		// so these two types are unaffected. The RdiPort and RdicDeviceSet counters get no offset.
		int totalNbOfDevGrp	= checkTotalNumberOfExistingDevGrp(converterContext);

		// Offsetting the counters keeps new froIds above the count of existing MOs. With 3
		// existing AuxPlugInUnits (IRUs included), RD-1 gets froId 3 and RD-2 gets froId 4.
		auxPiuRdiFroIdGen+= totalNbOfAuxPiu;
		deviceGrpFroIdGen+= totalNbOfDevGrp;

		if (iruLdns != null && iruLdns.length() > 0) {

			// Splits the stored string into lines. readLine treats \n, \r and \r\n as separators,
			// and each line is used as one IRU AuxPlugInUnit LDN.
			BufferedReader reader = new BufferedReader(new StringReader(iruLdns));

			try {
				// For each IRU, create 8 dots and 16 reservedBy refs between both
				while ((tmpAuxPiuLdn = reader.readLine()) != null) {

					logger.traceDebug(CLASS_NAME, "AuxPlugInUnit type IRU found" + tmpAuxPiuLdn);
					// Looked up before the dots are created, so only the IRU's existing
					// DeviceGroup children are seen.
					String parentLdn = fetchIruDeviceGroupLdn(tmpAuxPiuLdn, converterContext);

					// Dots come first. Each dot's RdiPort refers to IRU port LDNs RdiPort=1..8
					// that createIruRdiPorts creates two calls later in this same pass.
					createRadioDotsConnctedToThisIru(converterContext, tmpAuxPiuLdn, coordinator);
					createRdicDeviceSet(parentLdn, coordinator);
					createIruRdiPorts(tmpAuxPiuLdn, coordinator);

				}

			} catch (IOException ioex) {
				// Only the IOException message is carried into the CrbsAueException; its stack
				// trace is not copied here, unlike in throwException.
				logger.traceError(CLASS_NAME, "AUE 2 Action Upgrade CompleteIruMaoConfigurationAction failed");
				CrbsAueException cae = new CrbsAueException(ioex.getMessage());
				throw cae;
			}
		}

		logger.traceReturn(CLASS_NAME, "perform() executed");
	}





	/**
	 * Checks if RDs Piu's already exists in configuration
	 * 
	 * @param converterContext ConverterContext
	 * 
	 * @return true if match on RD piuType found, false otherwise
	 */
	private boolean checkExistingRdsInConfiguration(ConverterContext converterContext) throws CrbsAueException {

		// Scans every AuxPlugInUnit and stops at the first whose piuType reference ends in the RD
		// PiuType. Example: an LDN ending in ",PiuType=INITIALRBSRD_*" yields a substring equal to
		// rdPiuType, so the method returns true.
		logger.traceEnter(CLASS_NAME, "checkExistingRdsInConfiguration()");
		MoDataAccessor accessor = converterContext.getMoDataAccessor();
		String rdPiuType = "PiuType=INITIALRBSRD_*";
		// A null accessor is only traced, and the method then reports false, i.e. no RD found.
		if (accessor == null) {
			logger.traceAbnormal(CLASS_NAME, "MoDataAccessor accessor is null");
		}
		else {
			Collection AuxPlugInUnitMos = converterContext.getMoDataAccessor().getByType(AUX_PIU_MO_TYPE_NAME);

			Iterator AuxPlugInUnitMosMoIter = AuxPlugInUnitMos.iterator();

			// for each aux_piu
			while (AuxPlugInUnitMosMoIter.hasNext()) {
				MoDataWrapper realMoDataWrapper = (MoDataWrapper) AuxPlugInUnitMosMoIter.next();

				String ldn = realMoDataWrapper.getLocalDistinguishedName();
				logger.traceGeneral(CLASS_NAME, "AUE2: AUXPIU LDN: " + ldn);
				// Assumes every AuxPlugInUnit carries a piuType ReferenceAttribute whose LDN
				// contains "PiuType=".
				String AuxPlugInUnitPiuType = ((ReferenceAttribute) realMoDataWrapper.getAttribute( AUX_PIU_TYPE_REF_ATTR_NAME)).getReferenceAsLDN();
				int start = AuxPlugInUnitPiuType.lastIndexOf("PiuType=");
				String inputPiuType = AuxPlugInUnitPiuType.substring(start);
				logger.traceGeneral(CLASS_NAME, "AUE2: AUXPIU PIUTYPE: " + inputPiuType);
				if(rdPiuType.equals(inputPiuType)){
					logger.traceReturn(CLASS_NAME, "checkExistingRdsInConfiguration(): RD PiuType found!");
					return true;
				}
			}
		}
		logger.traceReturn(CLASS_NAME, "checkExistingRdsInConfiguration() executed");
		return false;
	}

	/**
	 * Removes every RdiPort and RdicDeviceSet MO on the node, whatever its parent, so the loop in
	 * perform can recreate them with fresh froIds.
	 */
	private void deleteExistingConfig(ConverterContext converterContext, final Coordinator coordinator) throws CrbsAueException {

		logger.traceEnter(CLASS_NAME, "deleteExistingConfig()");

		MoDataAccessor accessor = converterContext.getMoDataAccessor();
		DeleteAllMoInstancesAction deleteAllMoInstancesAction = new DeleteAllMoInstancesAction();

		if(accessor == null){
			logger.traceAbnormal(CLASS_NAME, "MoDataAccessor accessor is null");

		}else{
			try{			
				// Both collections are fetched before any deletion starts.
				Collection rdiPortsMos    = converterContext.getMoDataAccessor().getByType(RDI_PORT_MO_TYPE_NAME);
				Collection rdiDevSetMos   = converterContext.getMoDataAccessor().getByType(RDI_DEV_SET_MO_TYPE_NAME);

				Iterator rdiPortsMosMoIter    = rdiPortsMos.iterator();
				Iterator rdiDevSetMosMoIter   = rdiDevSetMos.iterator();

				while (rdiPortsMosMoIter.hasNext()) {
					MoDataWrapper realMoDataWrapper = (MoDataWrapper) rdiPortsMosMoIter.next();
					deleteAllMoInstancesAction.perform(realMoDataWrapper, converterContext, coordinator);
				}
				while (rdiDevSetMosMoIter.hasNext()) {
					MoDataWrapper realMoDataWrapper = (MoDataWrapper) rdiDevSetMosMoIter.next();
					deleteAllMoInstancesAction.perform(realMoDataWrapper, converterContext, coordinator);
				}

			}catch(AueException ae){
				// Converts the framework exception so the method can declare only
				// CrbsAueException.
				throwException(ae);
			}
		}
		logger.traceReturn(CLASS_NAME, "deleteExistingConfig() executed");
	}


	/**
	 * Retrieve number of AuxPlugInUnit MOs before
	 * creating new RDs and RDIs
	 * 
	 * @param converterContext ConverterContext
	 * 
	 * @return int total number of existing auxPiuMos
	 */
	private int checkTotalNumberOfExistingAuxPiu(ConverterContext converterContext) throws CrbsAueException {

		// Returns the number of AuxPlugInUnit MOs of any type, IRUs included, that exist when
		// called.
		logger.traceEnter(CLASS_NAME, "checkTotalNumberOfExistingAuxPiu() ");

		Collection mos = converterContext.getMoDataAccessor().getByType( AUX_PIU_MO_TYPE_NAME);
		logger.traceReturn(CLASS_NAME, "checkTotalNumberOfExistingAuxPiu() executed");
		return mos.size();
	}

	/**
	 * Retrieve number of DeviceGroups existing before
	 * creating new RDs.
	 * 
	 * @param converterContext {@link ConverterContext}
	 * 
	 * @return int total number of existing devGrpMos
	 */
	private int checkTotalNumberOfExistingDevGrp(ConverterContext converterContext) throws CrbsAueException {

		logger.traceEnter(CLASS_NAME, "checkTotalNumberOfExistingDevGrp() ");

		// Counts DeviceGroup MOs under any parent, not only those under dots.
		Collection mos = converterContext.getMoDataAccessor().getByType( DEV_GRP_MO_TYPE_NAME );
		logger.traceReturn(CLASS_NAME, "checkTotalNumberOfExistingDevGrp() executed");
		return mos.size();
	}

	/**
	 * Creates 8 radio dots for this IRU, each with a DeviceGroup and an RdiPort
	 * referring to the corresponding RdiPort of the IRU.
	 * 
	 * Ex. auto generated LDN : ManagedElement=1,Equipment=1,AuxPlugInUnit=RD-n
	 */
	private void createRadioDotsConnctedToThisIru(ConverterContext context, String iruAuxPiuLdn, final Coordinator coordinator) throws CrbsAueException {

		// For iteration i, the dot number is the static dotId while the referenced IRU port is the
		// local rdiId. For example, with dotId at 9, RD-9's RdiPort=1 refers to IRU,RdiPort=1, and
		// RD-16's refers to IRU,RdiPort=8.
		logger.traceEnter(CLASS_NAME, "createRadioDotsConnctedToThisIru()");

		String auxPiuDotLdn = "";
		String rdiLdn		= "";
		String devGrpDotLdn	= "";

		// Local counter for the IRU RdiPort referenced by each dot
		int rdiId = RDI_PORT_IDENTITY;

		String remoteIruRdiRefLdn = "";

		for(int i = 0; i < NB_OF_RD_PER_IRU; i++){

			try {
				auxPiuDotLdn	= AUX_PIU_MO_TYPE_NAME + "=" + "RD-" + Integer.toString(dotId);
				auxPiuDotLdn	= "ManagedElement=1,"  // MO ROOT
							 + "Equipment=1,"  // EQUIPMENT
							+  auxPiuDotLdn;

				devGrpDotLdn	= auxPiuDotLdn + "," + DEV_GRP_MO_TYPE_NAME + "=" + DEV_GRP_IDENTITY;
				rdiLdn			= auxPiuDotLdn + "," + RDI_PORT_MO_TYPE_NAME + "=" + Integer.toString(RDI_PORT_IDENTITY);
				remoteIruRdiRefLdn = iruAuxPiuLdn + "," + RDI_PORT_MO_TYPE_NAME + "=" + rdiId;

				MoDataWrapper radDotMo	= moDataAccessor.create(auxPiuDotLdn, coordinator);
				// Registers the new MO for write access in the coordinator's transaction before
				// any attribute is added.
				radDotMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);

				addFroIdAttribute(radDotMo, Integer.toString(auxPiuRdiFroIdGen));
				addStringAttribute(radDotMo, AUX_PIU_IDENTITY_ATTR_NAME, ("RD-" + Integer.toString(dotId)));
				// Sets position to 0.
				addIntegerAttribute(radDotMo, AUX_PIU_POSITION_ATTR_NAME);
				addStringAttribute(radDotMo, AUX_PIU_POS_INFO_ATTR_NAME, "");
				// The "EMPTY" marker makes addReferenceAttribute register positionRef with a null
				// value instead of a reference.
				addReferenceAttribute(radDotMo, AUX_PIU_POS_REF_ATTR_NAME, "EMPTY");
				addReferenceAttribute(radDotMo, AUX_PIU_TYPE_REF_ATTR_NAME, AUX_PIU_TYPE_REF_ATTR_VALUE);
				// piu is not reserved
				addReservedByAttribute(radDotMo, "", coordinator);
				// Gives the dot a positionCoordinates struct copied from the IRU, so the IRU MO
				// must have one.
				addPositionStructAttribute(iruAuxPiuLdn, radDotMo, context, coordinator);
				// Adds the back-reference on the shared PiuType MO, pairing with the piuType
				// reference set just above.
				updatePiuTypeReservedBy(auxPiuDotLdn, coordinator, context);

				// Incremented only after the AuxPlugInUnit's attributes are all set, so the
				// DeviceGroup and RdiPort use their own counters for this dot.
				auxPiuRdiFroIdGen++;

				MoDataWrapper devGrpMo = moDataAccessor.create(devGrpDotLdn, coordinator);
				devGrpMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);
				addFroIdAttribute(devGrpMo, Integer.toString(deviceGrpFroIdGen));
				addStringAttribute(devGrpMo, DEV_GRP_IDENTITY_ATTR_NAME, DEV_GRP_IDENTITY);
				deviceGrpFroIdGen++;
                            
				MoDataWrapper rdiPortMo = moDataAccessor.create(rdiLdn, coordinator);
				rdiPortMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);
				addFroIdAttribute(rdiPortMo, Integer.toString(rdiPortFroIdGen));
				addStringAttribute(rdiPortMo, RDI_PORT_IDENTITY_ATTR_NAME, Integer.toString(RDI_PORT_IDENTITY));
				addReferenceAttribute(rdiPortMo, REMOTE_RDI_PORT_REF_ATTR_NAME, remoteIruRdiRefLdn);
				// The port's single reservedBy entry is the same IRU port LDN it references.
				addReservedByAttribute(rdiPortMo, remoteIruRdiRefLdn, coordinator);

				// Prepare for next iteration
				dotId++;
				rdiId++;
				rdiPortFroIdGen++;

			} catch(AueException ae) {
				throwException(ae);
			}

		}
		logger.traceReturn(CLASS_NAME, "createRadioDotsConnctedToThisIru() executed");
	}

	/**
	 * Creates the RdicDeviceSet MO under the given IRU DeviceGroup
	 * ManagedElement=1,Equipment=1,AuxPlugInUnit=IRUx,DeviceGroup=y,RdicDeviceSet=rdic
	 */
	private void createRdicDeviceSet(String parentLdn, final Coordinator coordinator) throws CrbsAueException {

			// The MO is created as a child of the LDN returned by fetchIruDeviceGroupLdn, which is
			// empty when the IRU has no DeviceGroup child.
			logger.traceEnter(CLASS_NAME, "createRdicDeviceSet() belongning to IRU:" + parentLdn);

			/**
			 * ManagedElement=1,Equipment=1,AuxPlugInUnit=IRUx,DeviceGroup=y,RdicDeviceSet=rdic
			 */
			String devSetLdn = parentLdn + "," + RDI_DEV_SET_MO_TYPE_NAME + "=" + DEV_SET_IDENTITY;

			try {
				MoDataWrapper devSetMo = moDataAccessor.create(devSetLdn, coordinator);	
				devSetMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);
				addFroIdAttribute(devSetMo, Integer.toString(rdicDevSetFroIdGen));
				addStringAttribute(devSetMo, DEV_SET_IDENTITY_ATTR_NAME, DEV_SET_IDENTITY);

				// One RdicDeviceSet is created per IRU, so this counter advances once per IRU.
				rdicDevSetFroIdGen++;

			} catch (AueException ae) {
				throwException(ae);
			}

			logger.traceReturn(CLASS_NAME, "createRdicDeviceSet() executed");
	}
        
        /**
         * Creates IRU RdiPorts 1 to 8, each referencing and reserved by RdiPort=1 of the dot
         * numbered by the static rdiPortId. For the first IRU, IRU RdiPort=1 refers to RD-1 and
         * RdiPort=8 refers to RD-8. This mirrors the references set by
         * createRadioDotsConnctedToThisIru only while rdiPortId and dotId start equal.
         */
        private void createIruRdiPorts(String iruAuxPiuLdn, final Coordinator coordinator) throws CrbsAueException {
            logger.traceEnter(CLASS_NAME, "createIruRdiPorts() port belongning to IRU:" + iruAuxPiuLdn);
            
            try {
                for(int i = 0; i < NB_OF_RD_PER_IRU; i++){
                    
                    String iruRdiPortLdn = iruAuxPiuLdn + "," + RDI_PORT_MO_TYPE_NAME + "=" + Integer.toString(i + 1);
                    String remoteRdRdiRefLdn = "ManagedElement=1,"  // MO ROOT
					 + "Equipment=1,"  // EQUIPMENT
					+  AUX_PIU_MO_TYPE_NAME + "=" + "RD-" + rdiPortId + "," + RDI_PORT_MO_TYPE_NAME + "=" + RDI_PORT_IRU_IDENTITY;
                
                    MoDataWrapper iruRdiPortMo = moDataAccessor.create(iruRdiPortLdn, coordinator);
                    iruRdiPortMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);
                    addFroIdAttribute(iruRdiPortMo, Integer.toString(rdiPortFroIdGen));
                    // The rdiPortId attribute matches the LDN id, running 1..8.
                    addStringAttribute(iruRdiPortMo, RDI_PORT_IDENTITY_ATTR_NAME, Integer.toString(i + 1));
                    addReferenceAttribute(iruRdiPortMo, REMOTE_RDI_PORT_REF_ATTR_NAME, remoteRdRdiRefLdn);
                    addReservedByAttribute(iruRdiPortMo, remoteRdRdiRefLdn, coordinator );
        
                    rdiPortFroIdGen++;
                    // Not reset per IRU, so the second IRU's ports refer to RD-9 through RD-16,
                    // the same numbers its dots received.
                    rdiPortId++;
                }
                
            } catch (AueException ae) {
                throwException(ae);
            }
            
            logger.traceReturn(CLASS_NAME, "createIruRdiPorts() executed");
        }
        /**
	 * This implementation depends on the fact that each IRU/AuxPiu contains
	 * exactly one device group; the first DeviceGroup child found is returned.
	 * 
	 * Therefore pre-requisite here is that above relation must remain to 1 always.
	 * 
	 */
	private String fetchIruDeviceGroupLdn(String auxPiuLdn, ConverterContext converterContext) throws CrbsAueException {

		// Returns the LDN of the first child whose MO type is DeviceGroup, or an empty string when
		// there are no children or none of that type.
		logger.traceEnter(CLASS_NAME, "fetchIruDeviceGroupLdn() belongning to IRU:" + auxPiuLdn);

		MoDataAccessor moDataAccessor;
		String devGroupLdn = "";

		try {
			moDataAccessor = converterContext.getMoDataAccessor();
			// Uses this method's own accessor from the context rather than the static field set in
			// perform.
			Collection children = moDataAccessor.find(new FindMoDataByParentLDNFilter(auxPiuLdn));
			if (children != null) {
				Iterator childIter = children.iterator();
				while (childIter.hasNext()) {
					MoDataWrapper moDataWrapper = (MoDataWrapper) childIter.next();

					// By default all IRUs have ONLY one child of type DeviceGroup.
					if(moDataWrapper.getMoTypeName().compareTo(DEV_GRP_MO_TYPE_NAME) == 0){
						devGroupLdn = moDataWrapper.getLocalDistinguishedName();
						break;
					}
					logger.traceGeneral(CLASS_NAME, "Got child " + devGroupLdn);
				}

			} else {
				logger.traceAbnormal(CLASS_NAME, " IRUI has No device group: " + auxPiuLdn);
			}

		} catch (AueException ae) {
			throwException(ae);
		}

		logger.traceReturn(CLASS_NAME, "fetchIruDeviceGroupLdn() executed");
		return devGroupLdn;
	}


	/**
	 * Add froId Attribute to the Mo data
	 * 
	 * @param dataWrapper Modata Wrapper
	 * @param froId Value of the froId to be added to the dataWrapper
	 */
	private void addFroIdAttribute(MoDataWrapper dataWrapper, String froId) throws CrbsAueException {
		logger.traceEnter(CLASS_NAME, "addFroIdAttribute()");

		// The froId arrives as a decimal string made by Integer.toString and is parsed back to int
		// here.
		IntegerAttribute froIdAttribute = new IntegerAttribute(XML_STRING_FRO_ID, false, Integer.parseInt(froId));
		dataWrapper.registerPersistentAttr(froIdAttribute);

		logger.traceReturn(CLASS_NAME, "addFroIdAttribute() executed");
	}

	private void addIntegerAttribute(MoDataWrapper dataWrapper, String attributeName) throws CrbsAueException {
		logger.traceEnter(CLASS_NAME, "addIntegerAttribute()");

		IntegerAttribute intAttribute = new IntegerAttribute(attributeName, false);
		intAttribute.setValue(0);
		dataWrapper.registerPersistentAttr(intAttribute);

		logger.traceReturn(CLASS_NAME, "addIntegerAttribute() executed");
	}

	private void addStringAttribute(MoDataWrapper dataWrapper, String attributeName, String attributeValue) throws CrbsAueException {
		logger.traceEnter(CLASS_NAME, "addStringAttribute()");

		StringAttribute stringAttribute = new StringAttribute(attributeName, false, attributeValue);
		dataWrapper.registerPersistentAttr(stringAttribute);

		logger.traceReturn(CLASS_NAME, "addStringAttribute() executed");
	}

	private void addReferenceAttribute(MoDataWrapper moData, String attributeName, String refValue) throws CrbsAueException {
		logger.traceEnter(CLASS_NAME, "addReferenceAttribute()");

		ReferenceAttribute refAttr;
		// "EMPTY" is a marker value. It creates a reference attribute whose value is set to null,
		// while any other string is stored as the reference LDN.
		if(refValue.compareTo("EMPTY") == 0){
			refAttr = new ReferenceAttribute(attributeName, false);
			refAttr.setValue(null);	
		}
		else{
			refAttr = new ReferenceAttribute(attributeName, refValue, false);
		}
		moData.registerPersistentAttr(refAttr);

		logger.traceReturn(CLASS_NAME, "addReferenceAttribute()");
	}

	/**
	 * Registers the reservedBy sequence with no element when refLdn is empty, or with exactly one
	 * unnamed reference element otherwise. It then re-registers the MO for write access in the
	 * coordinator.
	 */
	private void addReservedByAttribute(MoDataWrapper moData, String refLdn, final Coordinator coordinator) throws CrbsAueException {
		logger.traceEnter(CLASS_NAME, "addReservedByAttribute()");

		SequenceAttribute seqAttr = new SequenceAttribute(RESERVED_BY_ATTR_NAME, false);

		if(refLdn.compareTo("") != 0){
			ReferenceAttribute attrExtract = new ReferenceAttribute("", refLdn, false);
			seqAttr.addElement(attrExtract);
		}

		try {
			moData.registerPersistentAttr(seqAttr);
			moData.handleTransaction(coordinator, MoData.WRITE_ACCESS);
		} catch(AueException ae) {
			throwException(ae);
		}

		logger.traceReturn(CLASS_NAME, "addReservedByAttribute()");
	}

	/**
	 * Copies altitude, latitude, longitude and geoDatum from the IRU's positionCoordinates into a
	 * new positionCoordinates struct on the dot. The casts assume the first three are
	 * IntegerAttribute elements and geoDatum is a StringAttribute.
	 */
	private void addPositionStructAttribute(String iruAuxPiuLdn, MoDataWrapper moData, ConverterContext converterContext, final Coordinator coordinator) throws CrbsAueException {
		// add struct attribute and use AddStructAttributeAction to add it to the MO
		StructAttribute positionStructAttribute = fetchRadioPosition(iruAuxPiuLdn, converterContext);

		final String NAME_ELEMENT = "nameElement";
		final String TYPE_ELEMENT = "typeElement";
		final String DEFAULT_VALUE_ELEMENT = "defaultValueElement";
		// AddStructAttributeAction reads its input from this map: "name" and "isAvcNotifier",
		// plus, for each element k from 1 to 4, keys nameElementk, typeElementk and
		// defaultValueElementk. For example, nameElement2 is "latitude".
		HashMap actionMap = new HashMap();
		actionMap.put("name", AUX_PIU_POS_COORD_ATTR_NAME);
		actionMap.put("isAvcNotifier", "false");
		int index = 1;

		// First retrieve copy attributes from IRU
		IntegerAttribute altitudeAttribute = (IntegerAttribute) positionStructAttribute.getElement("altitude", coordinator);
		int altitudeValue = altitudeAttribute.getValue(coordinator);
		IntegerAttribute latitudeAttribute = (IntegerAttribute) positionStructAttribute.getElement("latitude", coordinator);
		int latitudeValue = latitudeAttribute.getValue(coordinator);
		IntegerAttribute longitudeAttribute = (IntegerAttribute) positionStructAttribute.getElement("longitude", coordinator);
		int longitudeValue = longitudeAttribute.getValue(coordinator);
		StringAttribute geoDatumAttribute = (StringAttribute) positionStructAttribute.getElement("geoDatum", coordinator);
		String geoDatumValue = geoDatumAttribute.getValue(coordinator);

		actionMap.put(NAME_ELEMENT + index, "altitude");
		actionMap.put(TYPE_ELEMENT + index, "Integer");
		// Values are passed as strings, so the copied integers go through Integer.toString.
		actionMap.put(DEFAULT_VALUE_ELEMENT + index, Integer.toString(altitudeValue));
		index++;
		actionMap.put(NAME_ELEMENT + index, "latitude");
		actionMap.put(TYPE_ELEMENT + index, "Integer");
		actionMap.put(DEFAULT_VALUE_ELEMENT + index, Integer.toString(latitudeValue));
		index++;
		actionMap.put(NAME_ELEMENT + index, "longitude");
		actionMap.put(TYPE_ELEMENT + index, "Integer");
		actionMap.put(DEFAULT_VALUE_ELEMENT + index, Integer.toString(longitudeValue));
		index++;
		actionMap.put(NAME_ELEMENT + index, "geoDatum");
		actionMap.put(TYPE_ELEMENT + index, "String");
		actionMap.put(DEFAULT_VALUE_ELEMENT + index, geoDatumValue);
		AddStructAttributeAction structAction = new AddStructAttributeAction(actionMap);
		// Called with a null coordinator, unlike the other MO writes in this class.
		structAction.perform(moData, converterContext, null);
	}

	/**
	 * Looks the MO up by exact LDN and returns the positionCoordinates attribute of the first
	 * match. It returns null if no MO matches or the accessor is null.
	 */
	private StructAttribute fetchRadioPosition(String auxPlugInUnitLdn, ConverterContext converterContext) throws CrbsAueException {
		logger.traceEnter(CLASS_NAME, "fetchRadioPosition()");

		StructAttribute positionStructAttr = null;
		MoDataAccessor accessor = converterContext.getMoDataAccessor();
		if(accessor == null){
			logger.traceAbnormal(CLASS_NAME, "MoDataAccessor accessor is null");
		}
		else{
			try{
				Collection mos = accessor.find(new FindMoDataByLDNFilter(auxPlugInUnitLdn));
				Iterator moIter = mos.iterator();
				if(moIter.hasNext()){
					MoDataWrapper realMoDataWrapper = (MoDataWrapper) moIter.next();
					positionStructAttr = (StructAttribute) realMoDataWrapper.getAttribute(AUX_PIU_POS_COORD_ATTR_NAME);
				}
			}catch(AueException ae){
				throwException(ae);
			}
		}
		logger.traceReturn(CLASS_NAME, "fetchRadioPosition() executed");
		return positionStructAttr;
	}

	@SuppressWarnings("unchecked")
	private void updatePiuTypeReservedBy(String auxPlugInUnitLdn, final Coordinator coordinator, ConverterContext converterContext) throws CrbsAueException {
		logger.traceEnter(CLASS_NAME, "updatePiuTypeReservedBy()");

		final String reservedByAttrName = RESERVED_BY_ATTR_NAME;
		MoDataAccessor accessor = converterContext.getMoDataAccessor();
		if(accessor == null){
			logger.traceAbnormal(CLASS_NAME, "MoDataAccessor accessor is null");
		}else{
			try{
				Collection mos = accessor.find(new FindMoDataByLDNFilter(AUX_PIU_TYPE_REF_ATTR_VALUE));
				// One reference object is built and added to every matching MO's sequence.
				ReferenceAttribute theNewRefAttribute = new ReferenceAttribute("", auxPlugInUnitLdn, false);
				Iterator moIter = mos.iterator();

				// This loop is used just for correctness and safety purposes, it supposed
				// to have only one such relation RD-PIU --> PIU-TYPE
				while(moIter.hasNext()){
					MoDataWrapper realMoDataWrapper = (MoDataWrapper) moIter.next();
					SequenceAttribute seqAttribute = (SequenceAttribute) realMoDataWrapper.getAttribute(reservedByAttrName);
					if (seqAttribute == null) {
						throw new CrbsAueException("Attribute " + reservedByAttrName + " do not exist");
					} else {			
						seqAttribute.addElement(theNewRefAttribute);
					}
					realMoDataWrapper.handleTransaction(coordinator, MoData.WRITE_ACCESS);
				}

			}catch(AueException ae){
				throwException(ae);
			}
		}
		logger.traceReturn(CLASS_NAME, "updatePiuTypeReservedBy() executed");
	}

	/**
	 * Always throws. It keeps the original message and stack trace, so traces still point at the
	 * failing framework call.
	 */
	private void throwException(AueException ae) throws CrbsAueException {

		CrbsAueException cae = new CrbsAueException(ae.getMessage());
		cae.setStackTrace(ae.getStackTrace());
		throw cae;
	}

}
