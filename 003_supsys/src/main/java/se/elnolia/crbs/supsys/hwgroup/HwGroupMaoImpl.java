package se.elnolia.crbs.supsys.hwgroup;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * MAO for the HwGroup MO type. Unlike ExternalNodeMaoImpl, delete does not remove any children
 * here.
 */
public class HwGroupMaoImpl extends GenericMao {

	/**
	 * Attribute names as they appear on the HwGroup MO; they must match the MOM spelling exactly,
	 * including the capital H in HwGroupId.
	 */
	public static final String ATTRIBUTE_HW_GROUP_ID = "HwGroupId";
	public static final String ATTRIBUTE_POSITION_INFORMATION = "positionInformation";
	public static final String ATTRIBUTE_USER_LABEL = "userLabel";
	public static final String ATTRIBUTE_RESERVED_BY = "reservedBy";
	private static final Class THIS_CLASS = HwGroupMaoImpl.class;
	private static final AbstractLogger logger;

	static {
		logger = LoggingService.getLogger(THIS_CLASS.getName());
	}
	private static final String MO_TYPE = "HwGroup";
	
	/**
	 * Creates an HwGroupMAO.
	 * 
	 * @param parentMo
	 *            The parent Managed Object.
	 * @param attrList
	 *            The attribute list.
	 * @param fdnAttrName
	 *            The FDN attribute name.
	 * @param mc
	 *            The MAO context for this MAO.
	 * @param instanceId
	 *            The instance ID of the MO, according to the class attribute definition.
	 * @param c
	 *            The coordinator to use.
	 * @param imc
	 *            The Initial MAO Context reference.
	 * 
	 * @throws MoAccessException
	 *             A error occured communication with MOM
	 */
	public HwGroupMaoImpl(final ManagedObject parentMo, final AttrList attrList, final String fdnAttrName,
							final GenericMaoContext mc, final Integer instanceId,
							final Coordinator c, final InitialMaoContext imc) throws MoAccessException {
		// MO_TYPE binds this generic MAO to the HwGroup class.
		super(parentMo, attrList, fdnAttrName, MO_TYPE, mc, instanceId, c, imc);
		logger.traceEnter(THIS_CLASS, "HwGroupMaoImpl() - constructor");
		logger.traceReturn(THIS_CLASS, "HwGroupMaoImpl() - constructor");
	}

	/**
	 * Constructor used by reconstructor.
	 * 
	 * @param mow
	 *            The MO data wrapper.
	 * @param fdnAttrName
	 *            The FDN attribute name.
	 * @param genericMaoContext
	 *            The context to use.
	 * @param imc
	 *            The Initial MAO Context reference.
	 * @throws MoNameAlreadyTakenException
	 *             Thrown if the MO already exists
	 * @throws MoAccessException
	 *             A error occured communication with MOM
	 */
	public HwGroupMaoImpl(final MoDataWrapper mow, final String fdnAttrName,
							final GenericMaoContext genericMaoContext, final InitialMaoContext imc)
			throws MoNameAlreadyTakenException, MoAccessException {
		super(mow, fdnAttrName, genericMaoContext, imc);
		logger.traceEnter(THIS_CLASS, "HwGroupMaoImpl() - reconstructor");
		logger.traceReturn(THIS_CLASS, "HwGroupMaoImpl() - reconstructor");
	}

	/**
	 * Deletes the MAO.
	 * 
	 * @param c
	 *            The coordinator to use.
	 * @throws ResourceUnavailableException
	 *             This is a common MO exception well known by MO superiors.
	 * @throws MoAccessException
	 *             A error occured communication with MOM.
	 */
	@Override
	public void delete(final Coordinator c) throws ResourceUnavailableException, MoAccessException {
		logger.traceEnter(THIS_CLASS, "delete()");

		// Only the superclass delete runs; any children are left to whatever that call does.
		super.delete(c);

		logger.traceReturn(THIS_CLASS, "delete()");
	}

}
