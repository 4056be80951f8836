package se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.ChildMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinderFactory;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.MoRefType;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class SystemCreatedMosHandler {
	private static final Class THIS_CLASS = SystemCreatedMosHandler.class;
	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	// System Created MO Literals
	private static final String RDN_ID = "RDN";
	private static final String ID_FIELD = "Id";
	private static final String RESERVED_BY = "reservedBy";
	private static final Object FINDER_MUTEX = new Object();

	private MoMetaDataFinder moMetaDataFinderInst = null;
	private MoMetaDataFinder moMetaDataFinderMom = null;
	private final String moType;
	private final GenericMaoContext genericMaoContext;

	private String parentMoType = null;
	private ManagedObject parent = null;

	/**
	 * The finders are stored per instance, but the check-and-set runs under a class-wide lock so
	 * concurrent constructors fetch them one at a time. On IOException the error is only logged
	 * and the finder that failed stays null, so later lookups through it will fail.
	 */
	private void initiateTheFinders(GenericMaoContext aGenericMaoContext) {
		synchronized (FINDER_MUTEX) {
			try {
				if (moMetaDataFinderMom == null)
					moMetaDataFinderMom = aGenericMaoContext.getMoMetaDataFinder();
				if (moMetaDataFinderInst == null)
					moMetaDataFinderInst = MoMetaDataFinderFactory.getFinderInstance(
							"SYSTEM_MO_INSTANCE_DATA",
							aGenericMaoContext.getMoMetaDataNames());
			} catch (IOException e) {
				final String msg = "Could not get the MoMetaDataFinder for the MOM Meta Data and/or the System Mo Instance Data!";
				logger.traceError(THIS_CLASS, msg, e);
			}
		}
	}

	/**
	 * Create a SystemCreatedMosHandler. Create a SystemCreatedMosHandler for
	 * all MO of type specified.
	 * 
	 * @param moName
	 *            mo type
	 * @param aGenericMaoContext
	 *            the GenericMAOContext instance to use (e.g. get the MOM)
	 */
	public SystemCreatedMosHandler(final String moName, final GenericMaoContext aGenericMaoContext) {
		final String msg = new StringBuffer().append(
				"SystemCreatedMosHandler(), ").append(moName).append(", ")
				.append(aGenericMaoContext).toString();
		logger.traceEnter(THIS_CLASS, msg);

		initiateTheFinders(aGenericMaoContext);
		moType = moName;

		genericMaoContext = aGenericMaoContext;

		logger.traceReturn(THIS_CLASS, msg);
	}

	/**
	 * Create a SystemCreatedMosHandler. Create a SystemCreatedMosHandler for
	 * all MO of type specified under parent specified.
	 * 
	 * @param moName
	 *            mo type
	 * @param aParent
	 *            parent Mo, its type is used as parent type.
	 * @param aGenericMaoContext
	 *            the GenericMAOContext instance to use (e.g. get the MOM)
	 */
	public SystemCreatedMosHandler(final String moName, final ManagedObject aParent,
			final GenericMaoContext aGenericMaoContext) {
		final String msg = new StringBuffer().append(
				"SystemCreatedMosHandler(), ").append(moName).append(", ").append(
				aParent).append(", ").append(aGenericMaoContext).toString();

		logger.traceEnter(THIS_CLASS, msg);

		initiateTheFinders(aGenericMaoContext);
		moType = moName;
		// aParent must not be null here; its type is read at once.
		parentMoType = aParent.getType();
		parent = aParent;

		genericMaoContext = aGenericMaoContext;

		logger.traceReturn(THIS_CLASS, msg);
	}

	/**
	 * Create a SystemCreatedMosHandler. Create a SystemCreatedMosHandler for
	 * all MO of type specified under parent with name specified.
	 * 
	 * @param moName
	 *            mo type
	 * @param parentName
	 *            parents mo type, this is not the real parent name.
	 * @param aGenericMaoContext
	 *            the GenericMAOContext instance to use (e.g. get the MOM)
	 */
	public SystemCreatedMosHandler(final String moName, final String parentName,
			final GenericMaoContext aGenericMaoContext) {
		final String msg = new StringBuffer().append(
				"SystemCreatedMosHandler(), ").append(moName).append(", ").append(
				parentName).append(", ").append(aGenericMaoContext).toString();

		logger.traceEnter(THIS_CLASS, msg);

		initiateTheFinders(aGenericMaoContext);
		moType = moName;
		parentMoType = parentName;

		genericMaoContext = aGenericMaoContext;

		logger.traceReturn(THIS_CLASS, msg);
	}

	/**
	 * Create a SystemCreatedMosHandler. Create a SystemCreatedMosHandler for
	 * all MO of type specified under parent specified, with parent of
	 * parentName. If a parent MO is provided, its type is used as parent type,
	 * otherwise parentName is used.
	 * 
	 * @param moName
	 *            mo type
	 * @param parentName
	 *            parents mo type, this is not the real parent name.
	 * @param aParent
	 *            Mo of type parentName.
	 * @param aGenericMaoContext
	 *            the GenericMAOContext instance to use (e.g. get the MOM)
	 */
	public SystemCreatedMosHandler(final String moName, final String parentName,
			final ManagedObject aParent, final GenericMaoContext aGenericMaoContext) {
		final String msg = new StringBuffer().append(
				"SystemCreatedMosHandler(): ").append(moName).append(", ").append(
				parentName).append(", ").append(aParent).append(", ").append(
				aGenericMaoContext).toString();
		logger.traceEnter(THIS_CLASS, msg);
		initiateTheFinders(aGenericMaoContext);
		moType = moName;
		// A given parent MO takes precedence; parentName is used only when aParent is null.
		if (aParent == null) {
			parentMoType = parentName;
		} else {
			parentMoType = aParent.getType();
		}
		parent = aParent;

		genericMaoContext = aGenericMaoContext;

		logger.traceReturn(THIS_CLASS, msg);
	}

	/**
	 * Precondition: parentMoType is not null; findInstances only calls this when it is set.
	 */
	private List filterInstancesByParent(List allInstances) throws MoAccessException {
		final String msg = "filterInstancesByParent()";
		logger.traceEnter(THIS_CLASS, "filterInstancesByParent()");
		List filteredInstances = new ArrayList();

		// Filter per given parent type
		Iterator moIterator = allInstances.iterator();
		while (moIterator.hasNext()) {
			String moInstance = (String) moIterator.next();

			String parentInstanceName = getParentName(moInstance);
			// An instance is kept when its parent name has the prefix "<parentMoType>--", or when
			// parentMoType is "*". The second half ties the parent kind to the constructor: with
			// no parent MO given, only system created parents match; with a parent MO given, only
			// parents that are not system created match.
			if ((parentInstanceName.startsWith(parentMoType + "--") ||
					parentMoType.equals("*")) &&
					((parent == null && isSystemCreated(parentInstanceName)) ||
					(parent != null && !isSystemCreated(parentInstanceName)))) {
				filteredInstances.add(moInstance);
			}
		}

		logger.traceReturn(THIS_CLASS, "filterInstancesByParent()");
		return filteredInstances;
	}

	private List findInstances() throws MoAccessException {
		final String msg = "findInstances()";
		logger.traceEnter(THIS_CLASS, "findInstances()");
		List instances = new ArrayList();

		Map moMap = (Map) moMetaDataFinderInst.getMoMap();
		Set keySet = moMap.keySet();
		Iterator moIterator = keySet.iterator();
		String name = "";
		while (moIterator.hasNext()) {
			name = (String) moIterator.next();

			// Instance names have the form "<type>--<id>". The "--" suffix keeps a type from
			// matching another type whose name merely begins with it, e.g. "Foo" does not match
			// "FooBar--1".
			if (name.startsWith(moType + "--") &&
					isSystemCreated(name)) {
				instances.add(name);
			}
		}

		// Keep only the instances under the given parent type
		if (parentMoType != null) {
			instances = filterInstancesByParent(instances);
		}

		logger.traceReturn(THIS_CLASS, "findInstances()");
		return instances;
	}

	private AttrList getAttributes(final String instanceName) throws MoAccessException {
		final String msg = new StringBuffer().append(
				"getAttributes(instanceName), instanceName = ").append(instanceName).toString();
		logger.traceEnter(THIS_CLASS, msg);

		final AttrListImpl attributes = new AttrListImpl(genericMaoContext.getMoRepositoryWrapper());

		final Iterator attrIterator = moMetaDataFinderInst.getMoAttributes(instanceName).keySet()
		.iterator();

		while (attrIterator.hasNext()) {
			final String attrName = (String) attrIterator.next();
			Object attrValue = null;
			final AttributeMetaData attribData = (AttributeMetaData) moMetaDataFinderInst
			.getMoAttributes(instanceName).get(attrName);

			// only want to process actual MO attributes. not special
			// fields/keys.
			if (isMoAttribute(instanceName, attrName)) {
				// The instance value is the attribute's default value. For MO references it is the
				// name of the referenced MO, which must already be in the repository.
				attrValue = attribData.getData().getDefaultValue(moMetaDataFinderInst);
				if (attribData.getData() instanceof MoRefType) {
					final ManagedObject refValue = (ManagedObject) genericMaoContext
					.getMoRepositoryWrapper().lookup((String) attrValue);
					// If the reference cannot be found, this implies that the
					// MO
					// the reference is pointing to, does not yet exist.
					if (refValue == null) { throw new ReferenceNotYetAvailableException(
							"The MO: " + attrValue + " needed for creation of attribute " +
									attrName + " could not yet be found. Waiting for this MO to be created!",
									(String) attrValue); }

					attributes.addAttribute(attrName, refValue);
				} else {
					attributes.addAttribute(attrName, attrValue);
				}
			}
		}

		logger.traceReturn(THIS_CLASS, msg);
		return attributes;
	}

	/**
	 * @return the parent MO types where system created MOs should be
	 *         instantiated.
	 */
	public List getDetectors() {
		final String entMsg = new StringBuffer().append("getDetectors() - MO Type: ")
		.append(moType).toString();
		logger.traceEnter(THIS_CLASS, entMsg);
		final List parentTypes = new ArrayList();

		String parentName = "";
		String parentType = "";
		try {
			final List instances = findInstances();
			for (final Iterator iter = instances.iterator(); iter.hasNext();) {
				// Every instance has exactly one parent (enforced by getParentName). The parent
				// type is the text before the first "--". A parent name without "--" makes indexOf
				// return -1, and substring then throws StringIndexOutOfBoundsException, which is
				// not caught here.
				parentName = getParentName(iter.next().toString());
				parentType = parentName.substring(0, parentName.indexOf("--"));
				// A parent type is listed only once, and only if it is a GOAM type and the MOM
				// marks it as system created. Order follows the first instance seen.
				if (!"".equals(parentType) && isGoamType(parentType) &&
						moMetaDataFinderMom.getMoData(parentType).isSystemCreated() &&
						!parentTypes.contains(parentType)) {
					parentTypes.add(parentType);
				}
			}
		} catch (MoAccessException e) {
			final String errMsg = "List of parent types could not be created since MoData was not retrieved!";
			logger.traceError(THIS_CLASS, errMsg, e);
		}

		final String retMsg = new StringBuffer().append("getDetectors() = ").append(
				parentTypes.toString()).append(" - Mo Type: ").append(moType).toString();
		logger.traceReturn(THIS_CLASS, retMsg);
		return parentTypes;
	}

	private ManagedObject getManagedObject(final String instanceName) throws MoAccessException {
		final String msg = new StringBuffer().append(
				"getManagedObject(instanceName), instanceName = ").append(instanceName).toString();
		logger.traceEnter(THIS_CLASS, msg);
		ManagedObject result = null;
		ManagedObject mo;
		final String rdnId = getRdnId(instanceName);
		// The type is the text before the first '-', which is the same as before "--" in a
		// well-formed name.
		final String type = instanceName.substring(0, instanceName.indexOf('-'));

		MoIterator moIterator = genericMaoContext.getMoRepositoryWrapper().lookupType(type);
		// A null iterator, or no match, gives null; getMoInstanceData turns that into a
		// ProcessingFailureException.
		if (moIterator != null) {
			// For GOAM types the match also needs the parent's RDN, because the same RDN may occur
			// under several parents. A parent RDN of "*" matches any parent.
			if (isGoamType(type)) {
				final String parentRdnId = getRdnId(getParentName(instanceName));
				while (moIterator.hasMoreElements()) {
					mo = moIterator.nextMo();
					if (mo.getNamingAttributeValue().equals(rdnId) &&
							(mo.getParent().getNamingAttributeValue().equals(parentRdnId) || "*"
									.equals(parentRdnId))) {
						result = mo;
						break;
					}
				}
			} else {
				// For other types the first MO with the same RDN wins; the parent is not checked.
				while (moIterator.hasMoreElements()) {
					mo = moIterator.nextMo();
					if (mo.getNamingAttributeValue().equals(rdnId)) {
						result = mo;
						break;
					}
				}
			}
		}

		logger.traceReturn(THIS_CLASS, msg);
		return result;
	}

	private MoInstanceData getMoInstanceData(final String instanceName)
	throws MoAccessException {
		final String msg = new StringBuffer().append(
				"getMoInstanceData(instanceName), instanceName = ").append(instanceName).toString();
		logger.traceEnter(THIS_CLASS, msg);
		final AttrList attributes = getAttributes(instanceName);
		final String rdnId = getRdnId(instanceName);
		ManagedObject parentMo = null;

		// A parent MO given to the constructor is used for every instance. Otherwise each
		// instance's parent is looked up from its metadata.
		if (parent == null) {
			parentMo = getParent(instanceName);
		} else {
			parentMo = parent;
		}
		if (parentMo == null) {
			final String errMsg = new StringBuffer().append("Parent object for ").append(
					moType).append("=").append(rdnId).append(" can not be found.").toString();
			logger.traceAbnormal(THIS_CLASS, errMsg);
			throw new ProcessingFailureException(errMsg);
		}
		logger.traceReturn(THIS_CLASS, msg);
		return new MoInstanceData(attributes, parentMo, rdnId);
	}

	/**
	 * Get the instance data list.
	 * 
	 * @return list with instance data
	 * @throws MoAccessException
	 *             if the meta data cannot be read
	 */
	public List getMoInstanceDataList() throws MoAccessException {
		final String msg = new StringBuffer().append("getMoInstanceDataList() - MO Type: ")
		.append(moType).toString();
		logger.traceEnter(THIS_CLASS, msg);
		List maoDataList = new ArrayList();

		// One failing instance aborts the whole list: the exception propagates and no partial list
		// is returned.
		Iterator moInstanceIterator = findInstances().iterator();
		while (moInstanceIterator.hasNext()) {
			maoDataList.add(getMoInstanceData((String) moInstanceIterator.next()));
		}

		logger.traceReturn(THIS_CLASS, msg);
		return maoDataList;
	}

	private ManagedObject getParent(final String instanceName) throws MoAccessException {
		final String msg = new StringBuffer().append(
				"getParent(instanceName), instanceName = ").append(instanceName).toString();
		logger.traceEnter(THIS_CLASS, msg);
		final String parentInstanceName = getParentName(instanceName);
		final ManagedObject instanceParent = getManagedObject(parentInstanceName);
		logger.traceReturn(THIS_CLASS, msg);
		return instanceParent;
	}

	private String getParentName(String instanceName) throws MoAccessException {
		final String entMsg = new StringBuffer().append("getParentName(instanceName), instanceName = ")
		.append(instanceName).toString();
		logger.traceEnter(THIS_CLASS, entMsg);
		String parentInstanceName = "";
		// Exactly one parent relationship is required; zero or several is treated as a metadata
		// error.
		if (moMetaDataFinderInst.getChildMetaData(instanceName).size() != 1) {
			final String errMsg = new StringBuffer().append(
					"MoAccessException in XML processing for ").append(moType).append(
							" Child/Parent relationship is not correct.").toString();
			logger.traceAbnormal(THIS_CLASS, errMsg);
			throw new ProcessingFailureException(errMsg);
		}
		Iterator listIterator = moMetaDataFinderInst.getChildMetaData(instanceName).iterator();
		while (listIterator.hasNext()) {
			ChildMetaData child = (ChildMetaData) listIterator.next();
			// Null entries are skipped. If the single entry is null, an empty name is returned.
			if (child != null) {
				parentInstanceName = ((ChildMetaData) child).getParentName();
				break;
			}
		}
		final String retMsg = new StringBuffer().append("getParentName() = ").append(
				parentInstanceName).toString();
		logger.traceReturn(THIS_CLASS, retMsg);
		return parentInstanceName;
	}

	/**
	 * @return the parent MO type, or null if none was given.
	 */
	public String getParentType() {
		return parentMoType;
	}

	private String getRdnId(final String instanceName) throws MoAccessException {
		// Assumes every instance defines an RDN attribute whose default value is a String.
		final String rdnId = (String) moMetaDataFinderInst.getMoAttributes(instanceName, RDN_ID)
		.getData().getDefaultValue(moMetaDataFinderInst);
		return rdnId;
	}

	/*
	 * The special keys of the instance data (RDN, reservedBy and
	 * <instanceName>Id) are not MO attributes.
	 */
	private boolean isMoAttribute(final String instanceName, final String attribName) {
		final boolean result = !(attribName.equals(RDN_ID) || attribName.equals(RESERVED_BY) || attribName
				.equals(instanceName + ID_FIELD));
		return result;
	}

	/**
	 * returns true is the given named mo is system created.
	 * 
	 * @param instanceName
	 *            name of mo.
	 * @return true if system created, else false.
	 */
	private boolean isSystemCreated(final String instanceName) {
		return moMetaDataFinderInst.getMoData(instanceName).isSystemCreated();
	}
	
	protected boolean isGoamType(final String typeName) {
		MoMetaData metaData = (MoMetaData) moMetaDataFinderMom.getMoMap().get(typeName);
		// Types not found in the MOM are treated as not GOAM.
		return metaData == null ? false : metaData.isImplementedAsGenericMAO();
	}
}
