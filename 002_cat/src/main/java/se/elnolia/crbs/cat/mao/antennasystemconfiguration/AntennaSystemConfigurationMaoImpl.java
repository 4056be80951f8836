/*
 * Builds the antenna-system part of the managed-object tree under ManagedElement=1,Equipment=1
 * from an XML description. actionConfigureAntennaSystem parses the file with
 * AntennaSystemDataFinder into an AntennaSystemData tree. configureAntennaSystem then walks its
 * AntennaUnitGroupData array in two passes: the first finds or creates every MO level by level
 * through findOrCreateMo, and the second turns the LDN strings in the data into MO references and
 * sets them as attributes. Every MO operation uses the caller's Coordinator, and every lookup goes
 * through the MO repository cached at construction. Failures surface as
 * AntennaSystemConfigurationFailedException, rewrapped at each tree level so the cause chain names
 * every id on the way down, and each successful create is reported through ReportLoggerHelper.
 */
package se.elnolia.crbs.cat.mao.antennasystemconfiguration;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaNearUnitData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaSubUnitData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaSystemData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaSystemDataFinder;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaUnitData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaUnitGroupData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AuPortData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.ExtTmaConnectorData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.ExternalTmaData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.MulticastAntennaBranchData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.RetSubUnitData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.RfBranchData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.TmaSubUnitData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.TmfConfigurationData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.reportlogger.AntennaSystemConfigurationReportLogger;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.reportlogger.ReportLoggerHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLoggerService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * MAO for the AntennaSystemConfiguration MO type, built on GenericMao. Its one action configures
 * the equipment tree; it keeps no state between calls beyond the context and repository taken from
 * the GenericMaoContext, so every call re-reads the repository.
 */
public class AntennaSystemConfigurationMaoImpl extends GenericMao implements AntennaSystemConfigurationMao {

	/*
	 * Tracing declaration for CRBS trace functionality
	 */
	private static final Class THIS_CLASS = AntennaSystemConfigurationMaoImpl.class;

	/**
	 * Type name handed to the GenericMao super constructor when a new instance is created; the
	 * recover constructor takes its type from the caller instead.
	 */
	private static final String MO_TYPE = "AntennaSystemConfiguration";
	/**
	 * Shared trace logger; each method brackets its work with traceEnter and traceReturn using its
	 * own method name string, so trace output shows the nesting of the create and reference
	 * levels.
	 */
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/*
	 * Field declaration
	 */
	private final GenericMaoContext aGenericMaoContext;
	/**
	 * Both fields are set from the same GenericMaoContext in either constructor: the context
	 * supplies MO factories for creation, and the repository is used for every LDN lookup in
	 * findAndCheckMo and the parent lookups for missing RfPort and Transceiver MOs.
	 */
	private final MoRepositoryWrapper aMoRepository;

	/**
	 * Constructs the AntennaSystemConfiguration MO with the specified {@code GenericMaoContext} which provides the
	 * MO repository wrapper and the MO factory manager wrapper.
	 * 
	 * @param genericMaoContext
	 *            the <code>GenericMaoContext</code> to be used by the class
	 */
	public AntennaSystemConfigurationMaoImpl(final ManagedObject parent, final AttrList attributes, final String identity,
	                                         final GenericMaoContext genericMaoContext, final Integer softwareRevision,
	                                         final Coordinator coordinator, final InitialMaoContext initialMaoContext)
	                                                                                                                  throws MoAccessException {
		// Normal creation path: the GenericMao base registers the MO with the given parent,
		// attributes and identity under MO_TYPE, and only afterwards are the context and
		// repository cached for the action methods.
		super(parent, attributes, identity, MO_TYPE, genericMaoContext, softwareRevision, coordinator, initialMaoContext);
		aGenericMaoContext = genericMaoContext;
		aMoRepository = genericMaoContext.getMoRepositoryWrapper();

	}

	/**
	 * Recover constructor.
	 */
	public AntennaSystemConfigurationMaoImpl(final MoDataWrapper recoveredData, final String moType,
	                                         final GenericMaoContext genericMaoContext, final InitialMaoContext initialMaoContext)
	                                                                                                                           throws MoNameAlreadyTakenException,
	                                                                                                                           MoAccessException {
		// Recovery path rebuilds the MO from stored data; the two fields must still be filled
		// here, because the action methods dereference them without null checks.
		super(recoveredData, moType, genericMaoContext, initialMaoContext);
		aGenericMaoContext = genericMaoContext;
		aMoRepository = genericMaoContext.getMoRepositoryWrapper();
	}

	/**
	 * Configures the antenna system. The action will parse the input XML file and send the information to methods that
	 * creates and set the attributes of MOs under the Equipment MO.
	 * 
	 * @param antennaSystemXmlFile
	 *            the path for the input XML, which contains information describing the antenna system.
	 * @param coordinator
	 *            The coordinator which determines the scope of the transaction.
	 * @throws AntennaSystemConfigurationFailedException
	 *             if the file could not be parsed or the antenna system could not be configured
	 */
	public void actionConfigureAntennaSystem(final String antennaSystemXmlFile, final Coordinator coordinator)
	                                                                                                         throws AntennaSystemConfigurationFailedException {
		final String methodName = "actionConfigureAntennaSystem()";
		logger.traceEnter(THIS_CLASS, methodName + " path: " + antennaSystemXmlFile);
		// Parsing and configuration are split so a parse error is reported as its own failure
		// before any MO is touched.
		final AntennaSystemData antennaSystemData = parseAntennaSystemXmlFile(antennaSystemXmlFile);
		// A null result from the parser ends the action quietly: nothing is configured and no
		// exception is raised.
		if (antennaSystemData != null) {
			configureAntennaSystem(antennaSystemData, coordinator);
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Delegates to a fresh AntennaSystemDataFinder on each call and passes it the MO repository.
	 * Only an IOException is turned into AntennaSystemConfigurationFailedException here; any other
	 * exception from the finder propagates unchanged. Being protected, it can be overridden to
	 * supply data without a file.
	 */
	protected AntennaSystemData parseAntennaSystemXmlFile(final String antennaSystemXmlFile)
	                                                                                        throws AntennaSystemConfigurationFailedException {
		final String methodName = "parseAntennaSystemXmlFile()";
		logger.traceEnter(THIS_CLASS, methodName);
		final AntennaSystemDataFinder finder = new AntennaSystemDataFinder();
		AntennaSystemData antennaSystemData = null;
		try {
			antennaSystemData = finder.parseAntennaSystemXmlFile(antennaSystemXmlFile, aMoRepository);
		} catch (final IOException ioe) {
			// The slogan and fault message become the outer layer of the exception; the
			// IOException is kept as the cause so its detail is not lost.
			final String slogan = "Error parsing file";
			final String faultMsg = "Could not parse Antenna System XML file.";
			throw new AntennaSystemConfigurationFailedException(slogan, faultMsg, ioe);
		}
		logger.traceReturn(THIS_CLASS, methodName);
		return antennaSystemData;
	}

	/**
	 * Configures the antenna system.
	 * 
	 * @param antennaSystemData
	 *            the <code>AntennaSystemData</code> which contains the antenna system data structure.
	 * @param coordinator
	 *            The coordinator which determines the scope of the transaction.
	 * @throws AntennaSystemConfigurationFailedException
	 *             if an MO or a reference could not be found or created
	 */
	public void configureAntennaSystem(final AntennaSystemData antennaSystemData, final Coordinator coordinator)
	                                                                                                            throws AntennaSystemConfigurationFailedException {
		final String methodName = "configureAntennaSystem()";
		logger.traceEnter(THIS_CLASS, methodName);
		// All antenna unit groups hang under this fixed LDN; if the Equipment MO is absent the
		// lookup throws "MO not found" and nothing below it is created.
		final ManagedObject equipmentMo = findAndCheckMo("ManagedElement=1,Equipment=1");

		// Creation must run to completion before references are set: a reference in one group may
		// point at an MO created later in the same pass, such as an RfBranch or AntennaSubunit,
		// and the reference pass only looks MOs up, except for RfPort and Transceiver, which it
		// creates when missing.
		createAntennaUnitGroupAndChildren(equipmentMo, antennaSystemData.antennaUnitGroupData, coordinator);
		// Reference pass over the same data; it rebuilds every LDN from the ids instead of holding
		// on to the MOs returned by the first pass.
		createAntennaUnitGroupAndChildrenRefs(equipmentMo, antennaSystemData.antennaUnitGroupData, coordinator);
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/*
	 * MO CREATE LEVEL
	 */

	protected void createAntennaUnitGroupAndChildren(final ManagedObject equipmentMo,
	                                                 final AntennaUnitGroupData[] antennaUnitGroupData,
	                                                 final Coordinator coordinator)
	                                                                               throws AntennaSystemConfigurationFailedException {
		final String methodName = "createAntennaUnitGroupAndChildren()";
		logger.traceEnter(THIS_CLASS, methodName);
		// A null array means the file held no groups; the method then returns without creating
		// anything. Every create method below treats a null child array the same way.
		if (antennaUnitGroupData != null) {
			for (int i = 0; i < antennaUnitGroupData.length; i++) {
				try {
					// The group carries no attributes, so null is passed; createMo then
					// substitutes an empty list, and logCreate reports the create with blank names
					// and values.
					final ManagedObject antennaUnitGroupMo = findOrCreateMo("AntennaUnitGroup", equipmentMo,
					                                                        antennaUnitGroupData[i].antennaUnitGroupId, null,
					                                                        coordinator);
					// Children are handled in a fixed order: AntennaUnit (with its AntennaSubunit
					// and AuPort children), RfBranch, AntennaNearUnit, ExternalTMA,
					// MulticastAntennaBranch, then TmfConfiguration. Only parent-before-child is
					// needed here; cross references are left to the second pass.
					createAntennaUnitAndChildren(antennaUnitGroupMo, antennaUnitGroupData[i].antennaUnitData, coordinator);
					createRfBranch(antennaUnitGroupMo, antennaUnitGroupData[i].rfBranchData, coordinator);
					createAntennaNearUnitAndChildren(antennaUnitGroupMo, antennaUnitGroupData[i].antennaNearUnitData,
					                                 coordinator);
					createExternalTmaAndChildren(antennaUnitGroupMo, antennaUnitGroupData[i].externalTmaData, coordinator);
					createMulticastAntennaBranch(antennaUnitGroupMo, antennaUnitGroupData[i].multicastAntennaBranchData,
					                             coordinator);

					createTmfConfiguration(antennaUnitGroupMo, antennaUnitGroupData[i].tmfConfigurationData, coordinator);

				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					// Wrapping adds this group's id on top of the child's own wrapped failure,
					// e.g. "AntennaUnitGroup id 1" around "AntennaUnit id 2" around "Could not
					// create MO of type AntennaUnit". The loop stops at the first failing group;
					// groups handled earlier are not undone here.
					throw new AntennaSystemConfigurationFailedException(
					                                                    "AntennaUnitGroup configuration failed",
					                                                    "Could not configure AntennaUnitGroup with id: "
					                                                                    + antennaUnitGroupData[i].antennaUnitGroupId,
					                                                    ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each ExternalTMA under the group, then its ExtTmaConnector children under it. The
	 * TMA's RfPort reference is set later in createExternalTmaRefs.
	 */
	protected void createExternalTmaAndChildren(final ManagedObject antennaUnitGroupMo,
	                                            final ExternalTmaData[] externalTmaData, final Coordinator coordinator)
	                                                                                                                   throws AntennaSystemConfigurationFailedException {
		final String methodName = "createExternalTmaAndChildren()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (externalTmaData != null) {
			for (int i = 0; i < externalTmaData.length; i++) {
				try {
					final AttrListImpl attrList = new AttrListImpl();
					// powerSupervisionSupported is optional: when the parsed value is null the
					// attribute is left out of the create list rather than sent as null.
					if (externalTmaData[i].powerSupervisionSupported != null) {
						attrList.addElement("powerSupervisionSupported", externalTmaData[i].powerSupervisionSupported);
					}
					final ManagedObject externalTmaMo = findOrCreateMo("ExternalTMA", antennaUnitGroupMo,
					                                                   externalTmaData[i].externalTmaId, attrList, coordinator);

					// The connectors need the TMA MO as parent, so they are created inside the
					// same try and a connector failure is reported under this TMA's id.
					createExtTmaConnector(externalTmaMo, externalTmaData[i].extTmaConnectorData, coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException("ExternalTma configuration failed",
					                                                    "Could not configure ExternalTma with id: "
					                                                                    + externalTmaData[i].externalTmaId, ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates one ExtTmaConnector per entry under the given ExternalTMA.
	 */
	protected void createExtTmaConnector(final ManagedObject externalTmaMo,
	                                     final ExtTmaConnectorData[] extTmaConnectorData, final Coordinator coordinator)
	                                                                                                                    throws AntennaSystemConfigurationFailedException {
		final String methodName = "createExtTmaConnector()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (extTmaConnectorData != null) {
			for (int i = 0; i < extTmaConnectorData.length; i++) {
				try {
					final AttrListImpl attrList = new AttrListImpl();
					// Unlike the TMA itself, all four connector attributes are added every time,
					// whatever value the parsed data holds.
					attrList.addElement("dlAttenuation", extTmaConnectorData[i].dlAttenuation);
					attrList.addElement("ulGain", extTmaConnectorData[i].ulGain);
					attrList.addElement("dlTrafficDelay", extTmaConnectorData[i].dlTrafficDelay);
					attrList.addElement("ulTrafficDelay", extTmaConnectorData[i].ulTrafficDelay);
					findOrCreateMo("ExtTmaConnector", externalTmaMo, extTmaConnectorData[i].extTmaConnectorId, attrList,
					               coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException(
					                                                    "ExtTmaConnector configuration failed",
					                                                    "Could not configure ExtTmaConnector with id: "
					                                                                    + extTmaConnectorData[i].extTmaConnectorId, ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each AntennaNearUnit and then its RetSubUnit and TmaSubUnit children; the ANU's
	 * RfPort link and the sub-units' links are left to createAntennaNearUnitAndChildrenRefs.
	 */
	protected void createAntennaNearUnitAndChildren(final ManagedObject antennaUnitGroupMo,
	                                                final AntennaNearUnitData[] antennaNearUnitData,
	                                                final Coordinator coordinator)
	                                                                              throws AntennaSystemConfigurationFailedException {
		final String methodName = "createAntennaNearUnitAndChildren()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (antennaNearUnitData != null) {
			for (int i = 0; i < antennaNearUnitData.length; i++) {
				try {
					final AttrListImpl attrList = new AttrListImpl();
					attrList.addElement("anuType", antennaNearUnitData[i].anuType);
					attrList.addElement("iuantDeviceType", antennaNearUnitData[i].iuantDeviceType);
					// A missing uniqueId is sent as an empty string, so the attribute is always
					// part of the create list while anuType and iuantDeviceType go in as parsed.
					attrList.addElement("uniqueId",
					                    (antennaNearUnitData[i].uniqueId == null) ? "" : antennaNearUnitData[i].uniqueId);
					final ManagedObject antennaNearUnit = findOrCreateMo("AntennaNearUnit", antennaUnitGroupMo,
					                                                     antennaNearUnitData[i].antennaNearUnitId, attrList,
					                                                     coordinator);
					// RET sub-units are created before TMA sub-units; both take the near unit as
					// parent and a failure in either is reported under this near unit's id.
					createRetSubUnit(antennaNearUnit, antennaNearUnitData[i].retSubUnitData, coordinator);
					createTmaSubUnit(antennaNearUnit, antennaNearUnitData[i].tmaSubUnitData, coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException("AntennaNearUnit configuration failed",
					                                                    "Could not configure AntennaNearUnit with id: "
					                                                                    + antennaNearUnitData[i].antennaNearUnitId,
					                                                    ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each RetSubUnit with only its electricalAntennaTilt; which AntennaSubunit it
	 * controls is recorded later from the AntennaSubunit side in createRetSubUnitRefs.
	 */
	protected void createRetSubUnit(final ManagedObject antennaNearUnit, final RetSubUnitData[] retSubUnitData,
	                                final Coordinator coordinator) throws AntennaSystemConfigurationFailedException {
		final String methodName = "createRetSubUnit()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (retSubUnitData != null) {
			for (int i = 0; i < retSubUnitData.length; i++) {
				try {
					final AttrListImpl attrList = new AttrListImpl();
					attrList.addElement("electricalAntennaTilt", retSubUnitData[i].electricalAntennaTilt);
					findOrCreateMo("RetSubUnit", antennaNearUnit, retSubUnitData[i].retSubUnitId, attrList, coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException("RetSubUnit configuration failed",
					                                                    "Could not configure RetSubUnit with id: "
					                                                                    + retSubUnitData[i].retSubUnitId, ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each TmaSubUnit; every attribute is optional and left out when null, so an entry
	 * with none of them is created with an empty list. Its RfBranch link is set later in
	 * createTmaSubUnitRefs.
	 */
	protected void createTmaSubUnit(final ManagedObject antennaNearUnit, final TmaSubUnitData[] tmaSubUnitData,
	                                final Coordinator coordinator) throws AntennaSystemConfigurationFailedException {
		final String methodName = "createTmaSubUnit()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (tmaSubUnitData != null) {
			for (int i = 0; i < tmaSubUnitData.length; i++) {
				try {
					final AttrListImpl attrList = new AttrListImpl();
					if (tmaSubUnitData[i].dlAttenuation != null) {
						attrList.addElement("dlAttenuation", tmaSubUnitData[i].dlAttenuation);
					}
					if (tmaSubUnitData[i].dlTrafficDelay != null) {
						attrList.addElement("dlTrafficDelay", tmaSubUnitData[i].dlTrafficDelay);
					}
					if (tmaSubUnitData[i].ulTrafficDelay != null) {
						attrList.addElement("ulTrafficDelay", tmaSubUnitData[i].ulTrafficDelay);
					}
					if (tmaSubUnitData[i].tmaType != null) {
						attrList.addElement("tmaType", tmaSubUnitData[i].tmaType);
					}
					findOrCreateMo("TmaSubUnit", antennaNearUnit, tmaSubUnitData[i].tmaSubUnitId, attrList, coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException("TmaSubUnit configuration failed",
					                                                    "Could not configure TmaSubUnit with id: "
					                                                                    + tmaSubUnitData[i].tmaSubUnitId, ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each RfBranch under the group with its four attenuation and delay values, always
	 * added. Its AuPort and RfPort references, and RfPort supervision settings, are applied in
	 * createRfBranchRefs.
	 */
	protected void createRfBranch(final ManagedObject antennaUnitGroupMo, final RfBranchData[] rfBranchData,
	                              final Coordinator coordinator) throws AntennaSystemConfigurationFailedException {
		final String methodName = "createRfBranch()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (rfBranchData != null) {
			for (int i = 0; i < rfBranchData.length; i++) {
				try {
					final AttrListImpl attrList = new AttrListImpl();
					attrList.addElement("dlAttenuation", rfBranchData[i].dlAttenuation);
					attrList.addElement("ulAttenuation", rfBranchData[i].ulAttenuation);
					attrList.addElement("dlTrafficDelay", rfBranchData[i].dlTrafficDelay);
					attrList.addElement("ulTrafficDelay", rfBranchData[i].ulTrafficDelay);
					findOrCreateMo("RfBranch", antennaUnitGroupMo, rfBranchData[i].rfBranchId, attrList, coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException("RfBranch configuration failed",
					                                                    "Could not configure RfBranch with id: "
					                                                                    + rfBranchData[i].rfBranchId, ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each AntennaUnit under the group and then its AntennaSubunit children beneath it.
	 */
	protected void createAntennaUnitAndChildren(final ManagedObject antennaUnitGroupMo,
	                                            final AntennaUnitData[] antennaUnitData,
	                                            final Coordinator coordinator)
	                                                                          throws AntennaSystemConfigurationFailedException {
		final String methodName = "createAntennaUnitAndChildren()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (antennaUnitData != null) {
			for (int i = 0; i < antennaUnitData.length; i++) {
				try {
					final AttrListImpl attrList = new AttrListImpl();
					// mechanicalAntennaTilt is the only AntennaUnit attribute and is left out when
					// the parsed value is null.
					if (antennaUnitData[i].mechanicalAntennaTilt != null) {
						attrList.addElement("mechanicalAntennaTilt", antennaUnitData[i].mechanicalAntennaTilt);
					}

					final ManagedObject antennaUnitMo = findOrCreateMo("AntennaUnit", antennaUnitGroupMo,
					                                                   antennaUnitData[i].antennaUnitId, attrList, coordinator);
					createAntennaSubUnitAndChildren(antennaUnitMo, antennaUnitData[i].antennaSubUnitData, coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException("AntennaUnit configuration failed",
					                                                    "Could not configure AntennaUnit with id: "
					                                                                    + antennaUnitData[i].antennaUnitId,
					                                                    ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each antenna sub-unit under its AntennaUnit, followed by the AuPort children of that
	 * sub-unit.
	 */
	protected void createAntennaSubUnitAndChildren(final ManagedObject antennaUnitMo,
	                                               final AntennaSubUnitData[] antennaSubUnitData,
	                                               final Coordinator coordinator)
	                                                                             throws AntennaSystemConfigurationFailedException {
		final String methodName = "createAntennaSubUnitAndChildren()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (antennaSubUnitData != null) {
			for (int i = 0; i < antennaSubUnitData.length; i++) {
				try {
					final AttrListImpl attrList = new AttrListImpl();
					// minTotalTilt is always sent, while maxTotalTilt is added only when present.
					attrList.addElement("minTotalTilt", antennaSubUnitData[i].minTotalTilt);
					if (antennaSubUnitData[i].maxTotalTilt != null) {
						attrList.addElement("maxTotalTilt", antennaSubUnitData[i].maxTotalTilt);
					}
					// The MO type string is "AntennaSubunit"; findOrCreateMo builds the LDN from
					// this exact string, and relative references in the data, such as
					// antennaSubUnitRef, must use the same spelling to resolve in the second pass.
					final ManagedObject antennaSubUnitMo = findOrCreateMo("AntennaSubunit", antennaUnitMo,
					                                                      antennaSubUnitData[i].antennaSubUnitId, attrList,
					                                                      coordinator);
					createAuPort(antennaSubUnitMo, antennaSubUnitData[i].auPortData, coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException("AntennaSubUnit configuration failed",
					                                                    "Could not configure AntennaSubUnit with id: "
					                                                                    + antennaSubUnitData[i].antennaSubUnitId,
					                                                    ascfe);

				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each AuPort under an antenna sub-unit; AuPorts carry no attributes, and RfBranch
	 * entries later point at them by relative LDN.
	 */
	protected void createAuPort(final ManagedObject antennaSubUnitMo, final AuPortData[] auPortData,
	                            final Coordinator coordinator) throws AntennaSystemConfigurationFailedException {
		final String methodName = "createAuPort()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (auPortData != null) {
			for (int i = 0; i < auPortData.length; i++) {
				try {
					// The list passed is empty, so size is zero and logCreate reports the create
					// with blank names and values.
					findOrCreateMo("AuPort", antennaSubUnitMo, auPortData[i].auPortId, new AttrListImpl(), coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException("AuPort configuration failed",
					                                                    "Could not configure AuPort with id: "
					                                                                    + auPortData[i].auPortId, ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each MulticastAntennaBranch under the group with no attributes; its Transceiver
	 * references are filled in by createMulticastAntennaBranchRefs.
	 */
	protected void createMulticastAntennaBranch(final ManagedObject antennaUnitGroupMo,
	                                            final MulticastAntennaBranchData[] multicastAntennaBranchData,
	                                            final Coordinator coordinator)
	                                                                          throws AntennaSystemConfigurationFailedException {
		final String methodName = "createMulticastAntennaBranch()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (multicastAntennaBranchData != null) {
			for (int i = 0; i < multicastAntennaBranchData.length; i++) {
				try {
					findOrCreateMo("MulticastAntennaBranch", antennaUnitGroupMo,
					               multicastAntennaBranchData[i].multicastAntennaBranchId, new AttrListImpl(), coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException(
					                                                    "MulticastAntennaBranch configuration failed",
					                                                    "Could not configure MulticastAntennaBranch with id: "
					                                                                    + multicastAntennaBranchData[i].multicastAntennaBranchId,
					                                                    ascfe);

				}
			}
		}
	}

	/*
	 * MO CREATE REFERENCE LEVEL
	 */

	private void createAntennaUnitGroupAndChildrenRefs(final ManagedObject equipmentMo,
	                                                   final AntennaUnitGroupData[] antennaUnitGroupData,
	                                                   final Coordinator coordinator)
	                                                                                 throws AntennaSystemConfigurationFailedException {
		final String methodName = "createAntennaUnitGroupAndChildrenRefs()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (antennaUnitGroupData != null) {
			for (int i = 0; i < antennaUnitGroupData.length; i++) {
				try {
					// Rebuilds the group LDN the same way findOrCreateMo built it, e.g.
					// "ManagedElement=1,Equipment=1" plus id 1 gives
					// "ManagedElement=1,Equipment=1,AntennaUnitGroup=1". The reference methods
					// append relative paths to this string.
					final String antennaUnitGroupLdn = equipmentMo.getLocalDistinguishedName()
					                                   + ","
					                                   + "AntennaUnitGroup"
					                                   + "=" + antennaUnitGroupData[i].antennaUnitGroupId;
					// Reference order is RfBranch, ExternalTMA, AntennaNearUnit with its
					// sub-units, then MulticastAntennaBranch. TmfConfiguration and AntennaUnit
					// entries carry no references and are not visited here.
					createRfBranchRefs(antennaUnitGroupData[i].rfBranchData, antennaUnitGroupLdn, coordinator);
					createExternalTmaRefs(antennaUnitGroupData[i].externalTmaData, antennaUnitGroupLdn, coordinator);
					createAntennaNearUnitAndChildrenRefs(antennaUnitGroupData[i].antennaNearUnitData, antennaUnitGroupLdn,
					                                     coordinator);
					createMulticastAntennaBranchRefs(antennaUnitGroupData[i].multicastAntennaBranchData, antennaUnitGroupLdn,
					                                 coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					// Any reference failure is rewrapped with the group id, like the creation
					// pass; the first failure ends the pass.
					throw new AntennaSystemConfigurationFailedException(
					                                                    "Creation of AntennaUnitGroup references failed",
					                                                    "Could not create references for AntennaUnitGroup with id: "
					                                                                    + antennaUnitGroupData[i].antennaUnitGroupId,
					                                                    ascfe);
				}
			}
		}

		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * For each RfBranch this sets two independent links: the auPortRef array, built from relative
	 * LDNs, and the rfPortRef, built from a full LDN. The rfPort case also pushes VSWR supervision
	 * settings onto the RfPort.
	 */
	private void createRfBranchRefs(final RfBranchData[] rfBranchData, final String antennaUnitGroupLdn,
	                                final Coordinator coordinator) throws AntennaSystemConfigurationFailedException {
		final String methodName = "createRfBranchRefs()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (rfBranchData != null) {
			for (int i = 0; i < rfBranchData.length; i++) {
				// LDN of the RfBranch created in the first pass, e.g. group LDN
				// "…,AntennaUnitGroup=1" and id 2 give "…,AntennaUnitGroup=1,RfBranch=2".
				final String currentRfBranchLdn = antennaUnitGroupLdn + "," + "RfBranch" + "=" + rfBranchData[i].rfBranchId;
				if (rfBranchData[i].auPortRef != null) {
					// One slot per listed AuPort, so all of them are set in a single attribute
					// write; an empty array in the data sets an empty reference list.
					final ManagedObject[] auPortRef = new ManagedObject[rfBranchData[i].auPortRef.length];
					for (int j = 0; j < rfBranchData[i].auPortRef.length; j++) {
						// The AuPort ref is appended straight to the group LDN with no separator
						// added, so each entry must begin with its own comma, e.g.
						// ",AntennaUnit=1,AntennaSubunit=1,AuPort=1". Any AuPort that does not
						// resolve stops the whole method with "MO not found".
						final String toRefLdn = antennaUnitGroupLdn + rfBranchData[i].auPortRef[j];
						auPortRef[j] = findAndCheckMo(toRefLdn);
					}
					setAuPortRefOnRfBranchMo(coordinator, currentRfBranchLdn, auPortRef);
				}
				if (rfBranchData[i].rfPortRef != null) {
					// Unlike the AuPort refs, rfPortRef is used as a complete LDN on its own, not
					// as a suffix of the group LDN.
					final String toRfPortRefLdn = rfBranchData[i].rfPortRef;
					ManagedObject referencedRfPortMo = null;
					try {
						// A missing RfPort is not an error here: the exception only logs the miss,
						// referencedRfPortMo stays null, and the next block creates the port.
						referencedRfPortMo = findAndCheckMo(toRfPortRefLdn);
					} catch (final AntennaSystemConfigurationFailedException e) {
						logger.info(
						            THIS_CLASS,
						            "createRfBranchRefs()" + " rfPort with ldn=" + toRfPortRefLdn
						                            + " not found, attempt to create");
					}
					if (referencedRfPortMo == null) {
						// The parent LDN is everything before the last comma, e.g.
						// "A=1,B=2,RfPort=3" gives parent "A=1,B=2". With no comma at all,
						// parentLdnId stays null.
						final int lastIndex = toRfPortRefLdn.lastIndexOf(",");
						String parentLdnId = null;
						if (lastIndex >= 0) {
							parentLdnId = toRfPortRefLdn.substring(0, lastIndex);
						}
						final ManagedObject parentMo = aMoRepository.lookup(parentLdnId);
						// The identity for the new MO is derived from the full RfPort LDN by
						// LdnHelper.getRdnAttributeValue.
						final String identity = LdnHelper.getRdnAttributeValue(toRfPortRefLdn);
						final MoFactoryMgrWrapper aFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
						final MoFactory rfPortFactory = aFactoryMgr.lookup("RfPort");
						final AttrListImpl attrList = new AttrListImpl();
						try {
							// The port is created straight through the factory with an empty
							// attribute list, bypassing createMo, so this creation is not reported
							// through logCreate.
							referencedRfPortMo = rfPortFactory.createMo(parentMo, attrList, identity, null, coordinator);
						} catch (final MoAccessException mae) {
							throw new AntennaSystemConfigurationFailedException(
							                                                    "Incorrect reference",
							                                                    "Unable to create missing RfPort MO, RfPort reference possibly wrong Check SiteEquipment input file"
							                                                                    + "RfBranch and RfPort", mae);
						}

					}
					try {

						// Both VSWR supervision values come from the RfBranch entry and are
						// written to the RfPort every time an rfPortRef is given, whether the port
						// was found or just created.
						referencedRfPortMo.setAttribute("vswrSupervisionActive", rfBranchData[i].vswrSupervisionActive,
						                                coordinator);

						referencedRfPortMo.setAttribute("vswrSupervisionSensitivity",
						                                rfBranchData[i].vswrSupervisionSensitivity, coordinator);
					} catch (final MoAccessException e) {
						throw new AntennaSystemConfigurationFailedException("MO setAttribute problem",
						                                                    "Cant set RfPort attributes", e);
					}
					try {
						// The RfBranch must already exist from the creation pass; if not,
						// findAndCheckMo throws before the rfPortRef write.
						final ManagedObject rfBranchMo = findAndCheckMo(currentRfBranchLdn);
						rfBranchMo.setAttribute("rfPortRef", referencedRfPortMo, coordinator);
					} catch (final MoAccessException mae) {
						throw new AntennaSystemConfigurationFailedException("Incorrect reference",
						                                                    "Unable to create reference between RfBranch and RfPort",
						                                                    mae);
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Looks up the RfBranch by LDN and writes the full AuPort array to its auPortRef attribute. A
	 * lookup failure propagates as is; a rejected write becomes an "Incorrect reference" failure.
	 */
	private void setAuPortRefOnRfBranchMo(final Coordinator coordinator, final String currentRfBranchLdn,
	                                      final ManagedObject[] auPortRef) throws AntennaSystemConfigurationFailedException {
		try {
			final ManagedObject rfBranchMo = findAndCheckMo(currentRfBranchLdn);
			rfBranchMo.setAttribute("auPortRef", auPortRef, coordinator);
		} catch (final MoAccessException mae) {
			throw new AntennaSystemConfigurationFailedException("Incorrect reference",
			                                                    "Unable to create reference between RfBranch and AuPort", mae);
		}
	}

	/**
	 * Sets rfPortRef on each ExternalTMA that names one. Both MOs must already exist: unlike
	 * createRfBranchRefs, a missing RfPort here fails instead of being created.
	 */
	private void createExternalTmaRefs(final ExternalTmaData[] externalTmaData, final String antennaUnitGroupLdn,
	                                   final Coordinator coordinator) throws AntennaSystemConfigurationFailedException {
		final String methodName = "createExternalTmaRefs()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (externalTmaData != null) {
			for (int i = 0; i < externalTmaData.length; i++) {
				if (externalTmaData[i].rfPortRef != null) {
					final String currentExternalTmaLdn = antennaUnitGroupLdn + "," + "ExternalTMA" + "="
					                                     + externalTmaData[i].externalTmaId;
					try {
						final ManagedObject currentExternalTma = findAndCheckMo(currentExternalTmaLdn);
						// rfPortRef is a full LDN, looked up as given.
						final ManagedObject referencedRfPortMo = findAndCheckMo(externalTmaData[i].rfPortRef);
						currentExternalTma.setAttribute("rfPortRef", referencedRfPortMo, coordinator);
					} catch (final MoAccessException mae) {
						throw new AntennaSystemConfigurationFailedException(
						                                                    "Incorrect reference",
						                                                    "Unable to create reference between ExternalTMA and RfPort",
						                                                    mae);
					}

				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Final step of the transceiver linking: writes the resolved array to the branch's
	 * transceiverRef attribute.
	 */
	private void setTransceiverRefOnMulticastAntennaBranchMo(final Coordinator coordinator,
	                                                         final String currentMulticastAntennaBranchLdn,
	                                                         final ManagedObject[] transceiverRef)
	                                                                                              throws AntennaSystemConfigurationFailedException {
		final String methodName = "setTransceiverRefOnMulticastAntennaBranchMo()";
		logger.traceEnter(THIS_CLASS, methodName);
		try {
			final ManagedObject multicastAntennaBranchMo = findAndCheckMo(currentMulticastAntennaBranchLdn);
			multicastAntennaBranchMo.setAttribute("transceiverRef", transceiverRef, coordinator);
		} catch (final NoSuchAttributeException nsae) {
			throw new AntennaSystemConfigurationFailedException("No such attribute: transceiverRef",
			                                                    "No such attribute for MulticastAntennaBranch: transceiverRef",
			                                                    nsae);
		} catch (final MoAccessException mae) {
			throw new AntennaSystemConfigurationFailedException("Incorrect reference",
			                                                    "Unable to create reference between MulticastAntennaBranch and Transceiver",
			                                                    mae);
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Resolves each MulticastAntennaBranch's Transceiver LDNs, creating any Transceiver that does
	 * not exist, and sets the result as the branch's transceiverRef array.
	 */
	private void createMulticastAntennaBranchRefs(final MulticastAntennaBranchData[] multicastAntennaBranchData,
	                                              final String antennaUnitGroupLdn, final Coordinator coordinator)
	                                                                                                              throws AntennaSystemConfigurationFailedException {
		final String methodName = "createMulticastAntennaBranchRefs()";
		logger.traceEnter(THIS_CLASS, methodName);
		// With no branch data the method traces the group LDN and returns early.
		if (multicastAntennaBranchData == null) {
			logger.traceReturn(THIS_CLASS, methodName + ": no input for: " + antennaUnitGroupLdn);
			return;
		}

		for (int i = 0; i < multicastAntennaBranchData.length; i++) {
			// Branches without a transceiverRef list are skipped; they keep whatever
			// transceiverRef they had.
			if (multicastAntennaBranchData[i].transceiverRef == null) {
				logger.traceDebug(THIS_CLASS, "no TransceiverRef for MulticastAntennaBranch="
				                              + multicastAntennaBranchData[i].multicastAntennaBranchId);
				continue;
			}

			final String currentMulticastAntennaBranchLdn = antennaUnitGroupLdn + "," + "MulticastAntennaBranch" + "="
			                                                + multicastAntennaBranchData[i].multicastAntennaBranchId;
			// The array has one slot per listed LDN, and each slot is filled by either a lookup or
			// a create before the single write.
			final ManagedObject[] transceiverRef = new ManagedObject[multicastAntennaBranchData[i].transceiverRef.length];
			for (int j = 0; j < multicastAntennaBranchData[i].transceiverRef.length; j++) {
				// Transceiver refs are complete LDNs, not suffixes of the group LDN.
				final String toRefLdn = multicastAntennaBranchData[i].transceiverRef[j];
				ManagedObject referencedTransceiverMo = null;
				try {
					referencedTransceiverMo = findAndCheckMo(toRefLdn);
				} catch (final AntennaSystemConfigurationFailedException e) {
					logger.traceDebug(THIS_CLASS, methodName + " transceiver with ldn=" + toRefLdn
					                              + " not found, attempt to create");
					// Same split as for RfPort: "X=1,Transceiver=4" yields parent "X=1", and the
					// identity is taken from the full LDN.
					final int lastIndex = toRefLdn.lastIndexOf(",");
					String parentLdnId = null;
					if (lastIndex >= 0) {
						parentLdnId = toRefLdn.substring(0, lastIndex);
					}
					final ManagedObject parentMo = aMoRepository.lookup(parentLdnId);
					// Here a missing parent stops the method with "missing MO" before any factory
					// call.
					if (parentMo == null) {
						throw new AntennaSystemConfigurationFailedException("missing MO: " + parentLdnId,
						                                                    "unable to create Transceiver MO: " + toRefLdn);
					}
					final String identity = LdnHelper.getRdnAttributeValue(toRefLdn);
					final MoFactoryMgrWrapper aFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
					final MoFactory transceiverFactory = aFactoryMgr.lookup("Transceiver");
					final AttrListImpl attrList = new AttrListImpl();
					try {
						// The new Transceiver gets an empty attribute list and is not reported
						// through logCreate, since createMo is bypassed.
						referencedTransceiverMo = transceiverFactory.createMo(parentMo, attrList, identity, null,
						                                                      coordinator);
					} catch (final MoAccessException mae) {
						throw new AntennaSystemConfigurationFailedException(
						                                                    "Incorrect reference",
						                                                    "Unable to create missing Transceiver MO, Transceiver reference possibly wrong Check SiteEquipment input file"
						                                                                    + "MulticastAntennaBranch and Transceiver",
						                                                    mae);
					}

				}
				transceiverRef[j] = referencedTransceiverMo;
			}
			// Each branch gets its array in one write; a failing branch ends the loop, so later
			// branches get no references.
			setTransceiverRefOnMulticastAntennaBranchMo(coordinator, currentMulticastAntennaBranchLdn, transceiverRef);
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * For each AntennaNearUnit, sets its rfPortRef when one is given, then handles the references
	 * of its RET and TMA sub-units.
	 */
	private void createAntennaNearUnitAndChildrenRefs(final AntennaNearUnitData[] antennaNearUnitData,
	                                                  final String antennaUnitGroupLdn, final Coordinator coordinator)
	                                                                                                                  throws AntennaSystemConfigurationFailedException {
		final String methodName = "createAntennaNearUnitAndChildrenRefs()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (antennaNearUnitData != null) {
			for (int i = 0; i < antennaNearUnitData.length; i++) {
				// The near unit's rfPortRef is a full LDN; the near unit's own LDN is rebuilt from
				// the group LDN and its id.
				final String referencedRfPortLdn = antennaNearUnitData[i].rfPortRef;
				final String antennaNearUnitLdn = antennaUnitGroupLdn
				                                  + ","
				                                  + "AntennaNearUnit"
				                                  + "="
				                                  + antennaNearUnitData[i].antennaNearUnitId;
				if (antennaNearUnitData[i].rfPortRef != null) {
					try {
						// The RfPort is looked up first, so a missing port fails before the near
						// unit is checked; neither is created here.
						final ManagedObject referencedRfPortMo = findAndCheckMo(referencedRfPortLdn);
						final ManagedObject currentAntennaNearUnit = findAndCheckMo(antennaNearUnitLdn);
						currentAntennaNearUnit.setAttribute("rfPortRef", referencedRfPortMo, coordinator);
					} catch (final MoAccessException mae) {
						throw new AntennaSystemConfigurationFailedException(
						                                                    "Incorrect reference",
						                                                    "Unable to create reference between AntennaNearUnit and RfPort",
						                                                    mae);
					}
				}
				// Sub-unit references are processed for every near unit, whether or not it had an
				// rfPortRef. Both calls get the group LDN because their references are relative to
				// the group.
				createRetSubUnitRefs(antennaNearUnitData[i].retSubUnitData, antennaNearUnitLdn, antennaUnitGroupLdn,
				                     coordinator);
				createTmaSubUnitRefs(antennaNearUnitData[i].tmaSubUnitData, antennaNearUnitLdn, antennaUnitGroupLdn,
				                     coordinator);
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Links each RetSubUnit to an antenna sub-unit. The write goes the other way: the
	 * AntennaSubunit's retSubunitRef attribute is set to point at the RetSubUnit.
	 */
	private void createRetSubUnitRefs(final RetSubUnitData[] retSubUnitData, final String antennaNearUnitLdn,
	                                  final String antennaUnitGroupLdn, final Coordinator coordinator)
	                                                                                                  throws AntennaSystemConfigurationFailedException {
		final String methodName = "createRetSubUnitRefs()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (retSubUnitData != null) {
			for (int i = 0; i < retSubUnitData.length; i++) {
				if (retSubUnitData[i].antennaSubUnitRef != null) {
					final String currentRetSubUnitLdn = antennaNearUnitLdn + "," + "RetSubUnit" + "="
					                                    + retSubUnitData[i].retSubUnitId;
					// antennaSubUnitRef is a suffix appended to the group LDN, so it must start
					// with its own comma, e.g. ",AntennaUnit=1,AntennaSubunit=1".
					final String referencedAntennaSubUnitLdn = antennaUnitGroupLdn + retSubUnitData[i].antennaSubUnitRef;
					try {
						final ManagedObject currentRetSubUnitMo = findAndCheckMo(currentRetSubUnitLdn);
						final ManagedObject referencedAntennaSubUnitMo = findAndCheckMo(referencedAntennaSubUnitLdn);
						// If several RetSubUnits name the same sub-unit, each write replaces the
						// previous one and the last in array order wins.
						referencedAntennaSubUnitMo.setAttribute("retSubunitRef", currentRetSubUnitMo, coordinator);
					} catch (final MoAccessException mae) {
						throw new AntennaSystemConfigurationFailedException(
						                                                    "Incorrect reference",
						                                                    "Unable to create reference between AntennaSubunit and RetSubUnit",
						                                                    mae);
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Links each TmaSubUnit to an RfBranch by setting tmaRef on the RfBranch, so again the
	 * attribute lives on the referenced MO rather than on the sub-unit.
	 */
	private void createTmaSubUnitRefs(final TmaSubUnitData[] tmaSubUnitData, final String antennaNearUnitLdn,
	                                  final String antennaUnitGroupLdn, final Coordinator coordinator)
	                                                                                                  throws AntennaSystemConfigurationFailedException {
		final String methodName = "createTmaSubUnitRefs()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (tmaSubUnitData != null) {
			for (int i = 0; i < tmaSubUnitData.length; i++) {
				if (tmaSubUnitData[i].rfBranchRef != null) {
					final String currentTmaSubUnitLdn = antennaNearUnitLdn + "," + "TmaSubUnit" + "="
					                                    + tmaSubUnitData[i].tmaSubUnitId;
					// Despite the variable name, this holds the RfBranch LDN: rfBranchRef appended
					// to the group LDN, e.g. ",RfBranch=1".
					final String referencedAntennaSubUnitLdn = antennaUnitGroupLdn + tmaSubUnitData[i].rfBranchRef;
					try {
						final ManagedObject referencedRfBranchMo = findAndCheckMo(referencedAntennaSubUnitLdn);
						final ManagedObject currentTmaSubUnitMo = findAndCheckMo(currentTmaSubUnitLdn);
						// As with RET, two TmaSubUnits naming the same RfBranch overwrite each
						// other's tmaRef; the last one processed wins.
						referencedRfBranchMo.setAttribute("tmaRef", currentTmaSubUnitMo, coordinator);
					} catch (final MoAccessException mae) {
						throw new AntennaSystemConfigurationFailedException(
						                                                    "Incorrect reference",
						                                                    "Unable to create reference between RfBranch and TmaSubUnit",
						                                                    mae);
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Creates each TmfConfiguration under the group. operatingBand, operatingMode and
	 * channelNumber1 are always in the create list; the remaining settings are added only when
	 * non-null.
	 */
	protected void createTmfConfiguration(final ManagedObject antennaUnitGroupMo,
	                                      final TmfConfigurationData[] tmfConfigurationData,
	                                      final Coordinator coordinator) throws AntennaSystemConfigurationFailedException {
		final String methodName = "createTmfConfiguration()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (tmfConfigurationData != null) {
			for (int i = 0; i < tmfConfigurationData.length; i++) {
				try {
					final AttrListImpl attrList = new AttrListImpl();
					attrList.addElement("operatingBand", tmfConfigurationData[i].operatingBand);
					attrList.addElement("operatingMode", tmfConfigurationData[i].operatingMode);
					attrList.addElement("channelNumber1", tmfConfigurationData[i].channelNumber1);
					if (tmfConfigurationData[i].channelNumber2 != null) {
						attrList.addElement("channelNumber2", tmfConfigurationData[i].channelNumber2);
					}
					if (tmfConfigurationData[i].frequencyDistance != null) {
						attrList.addElement("frequencyDistance", tmfConfigurationData[i].frequencyDistance);
					}
					if (tmfConfigurationData[i].antBtoRbsB != null) {
						attrList.addElement("antBtoRbsB", tmfConfigurationData[i].antBtoRbsB);
					}
					if (tmfConfigurationData[i].dcMonitoringRbsA != null) {
						attrList.addElement("dcMonitoringRbsA", tmfConfigurationData[i].dcMonitoringRbsA);
					}
					if (tmfConfigurationData[i].dcToRetBlocked != null) {
						attrList.addElement("dcToRetBlocked", tmfConfigurationData[i].dcToRetBlocked);
					}
					if (tmfConfigurationData[i].dcMonitoringAntA != null) {
						attrList.addElement("dcMonitoringAntA", tmfConfigurationData[i].dcMonitoringAntA);
					}
					if (tmfConfigurationData[i].dcMonitoringAntB != null) {
						attrList.addElement("dcMonitoringAntB", tmfConfigurationData[i].dcMonitoringAntB);
					}
					findOrCreateMo("TmfConfiguration", antennaUnitGroupMo, tmfConfigurationData[i].tmfConfigurationId,
					               attrList, coordinator);
				} catch (final AntennaSystemConfigurationFailedException ascfe) {
					throw new AntennaSystemConfigurationFailedException("TmfConfiguration configuration failed",
					                                                    "Could not configure TmfConfiguration with id: "
					                                                                    + tmfConfigurationData[i].tmfConfigurationId,
					                                                    ascfe);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Registers report logger.
	 * 
	 * @param reportLogger
	 *            AntennaSystemConfigurationReportLogger instance.
	 */
	public void registerReportLogger(final AntennaSystemConfigurationReportLogger reportLogger) {
		final String methodName = "registerReportLogger()";
		logger.traceEnter(THIS_CLASS, methodName);
		if (ConfigurationReportLoggerFactory.getReportFile() == null
		    || ConfigurationReportLoggerFactory.getTheCallbackObject() == null) {
			final String errorMsg = "Programming fault, register of AntennaSystemConfigurationReportLogger "
			                        + "has failed. The init method  of class ConfigurationReportLoggerFactory has not beeen called before registerReportLogger, "
			                        + "or the file and callbackobject was null. "
			                        + "Trying to recover from fault by assuming ConfigurationReportLoggerService has been used for init";
			logger.traceError(THIS_CLASS, errorMsg);
			final String filename = ConfigurationReportLoggerService.getConfigurationReportLogger()
			                                                        .getDefaultConfigurationReportPath();
			// The default path is used only as a condition: it is not handed on. When it is null,
			// registration is skipped and only the error trace remains.
			if (filename != null) {
				ReportLoggerHelper.getInstance().registerReportLogger(reportLogger);
				logger.traceGeneral(THIS_CLASS,
				                    "Recover was successfull, register of AntennaSystemConfigurationReportLogger is complete");
			}
		} else {
			ReportLoggerHelper.getInstance().registerReportLogger(reportLogger);
		}
		logger.traceReturn(THIS_CLASS, methodName);
	}

	/**
	 * Finds and check MO
	 * 
	 * @return ManagedObject
	 * @throws AntennaSystemConfigurationFailedException
	 */
	private ManagedObject findAndCheckMo(final String ldn) throws AntennaSystemConfigurationFailedException {
		final String methodName = "findAndCheckMo()";
		logger.traceEnter(THIS_CLASS, methodName + " ldn: " + ldn);
		final ManagedObject mo = aMoRepository.lookup(ldn);
		if (mo == null) {
			throw new AntennaSystemConfigurationFailedException("MO not found", "Could not find MO with ldn " + ldn + ".");
		}
		logger.traceReturn(THIS_CLASS, methodName);
		return mo;
	}

	/**
	 * Finds or creates MO according to the parameters supplied. First tries to look up the target MO supplied. If
	 * successful -> return Else -> create the MO under the supplied parent MO
	 * 
	 * @param moType
	 * @param parent
	 * @param identity
	 * @param attrList
	 * @param coordinator
	 * @return ManagedObject
	 * @throws AntennaSystemConfigurationFailedException
	 */

	private ManagedObject findOrCreateMo(final String moType, final ManagedObject parent, final String identity,
	                                     final AttrListImpl attrList, final Coordinator coordinator)
	                                                                                                throws AntennaSystemConfigurationFailedException {
		final String methodName = "findOrCreateMo()";
		logger.traceEnter(THIS_CLASS, methodName + " " + moType);
		ManagedObject result = null;

		// e.g. parent "…,AntennaUnitGroup=1", type "RfBranch", id "2" gives
		// "…,AntennaUnitGroup=1,RfBranch=2".
		final String moToFind = parent.getLocalDistinguishedName() + "," + moType + "=" + identity;
		try {
			// The "not found" exception is used purely as a signal to create; failures in createMo
			// are not caught and reach the caller.
			result = findAndCheckMo(moToFind);
		} catch (final AntennaSystemConfigurationFailedException ascfe) {
			result = createMo(moType, parent, identity, attrList, coordinator);
		}
		logger.traceReturn(THIS_CLASS, methodName + " " + moType);
		return result;
	}

	/**
	 * Creates a MO according to the parameters supplied.
	 * 
	 * @param moType
	 * @param parent
	 * @param identity
	 * @param attrList
	 * @param coordinator
	 * @return ManagedObject
	 * @throws AntennaSystemConfigurationFailedException
	 */
	private ManagedObject createMo(final String moType, final ManagedObject parent, final String identity,
	                               final AttrListImpl attrList, final Coordinator coordinator)
	                                                                                          throws AntennaSystemConfigurationFailedException {
		ManagedObject createdMo = null;
		// Resolving the factory first means an unknown type fails before any create is attempted.
		final MoFactory moFactory = findAndCheckFactory(moType);
		// A null attrList is swapped for an empty list before reaching the factory.
		AttrListImpl attributeList = new AttrListImpl();
		if (attrList != null) {
			attributeList = attrList;
		}
		try {
			createdMo = moFactory.createMo(parent, attributeList, identity, null, coordinator);

		} catch (final MoAccessException mae) {
			throw new AntennaSystemConfigurationFailedException("Create failed", "Could not create MO of type " + moType
			                                                                     + " with id: " + identity, mae);

		}
		// Reporting happens only after a successful create and receives the caller's list,
		// possibly null, which logCreate handles.
		logCreate(moType, attrList);
		return createdMo;
	}

	/**
	 * Logs report info for the create operation. Reads attributes and their values from the attributeList.
	 * 
	 * @param moType
	 * @param attrList
	 */
	private void logCreate(final String moType, final AttrListImpl attrList) {
		final String methodName = "logCreate() ";
		logger.traceEnter(THIS_CLASS, methodName + moType);
		if (attrList != null && attrList.size() > 0) {
			final String[] names = new String[attrList.size()];
			final Object[] values = new Object[attrList.size()];
			for (int index = 0; index < attrList.size(); index++) {
				names[index] = attrList.getName(index);
				values[index] = attrList.getValue(index);
			}
			ReportLoggerHelper.getInstance().logAction(moType, "create", names, values);
		} else {
			ReportLoggerHelper.getInstance().logAction(moType, "create", "", "");
		}
		logger.traceReturn(THIS_CLASS, methodName + moType);

	}

	/**
	 * Finds and check MOFactory
	 * 
	 * @param moType
	 * @return the MO factory for the given MO type
	 * @throws AntennaSystemConfigurationFailedException
	 */
	private MoFactory findAndCheckFactory(final String moType) throws AntennaSystemConfigurationFailedException {
		final String methodName = "findAndCheckFactory() ";
		logger.traceEnter(THIS_CLASS, methodName + moType);
		final MoFactory moFactory = aGenericMaoContext.getMoFactoryMgrWrapper().lookup(moType);
		if (moFactory == null) {
			throw new AntennaSystemConfigurationFailedException("MO factory not found",
			                                                    "Could not find MO factory for type " + moType + ".");
		}
		logger.traceReturn(THIS_CLASS, methodName + moType);
		return moFactory;
	}
}
