package se.elnolia.crbs.supsys.externalnode;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * MAO for the ExternalNode MO type; deleting it removes its whole subtree of child MOs before the
 * node itself.
 */
public class ExternalNodeMaoImpl extends GenericMao {

	private static final Class THIS_CLASS = ExternalNodeMaoImpl.class;
	private static final AbstractLogger logger;

	static {
		logger = LoggingService.getLogger(THIS_CLASS.getName());
	}
	
	private static final String MO_TYPE = "ExternalNode";
	// MO Attributes
	public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

	/**
	 * Creates an ExternalNodeMAO.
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
	public ExternalNodeMaoImpl(final ManagedObject parentMo, final AttrList attrList, final String fdnAttrName,
			final GenericMaoContext mc, final Integer instanceId, 
			final Coordinator c, final InitialMaoContext imc) throws MoAccessException {
		// MO_TYPE is passed so the generic MAO is bound to the ExternalNode class; the restore
		// constructor does not pass it.
		super(parentMo, attrList, fdnAttrName, MO_TYPE, mc, instanceId, c, imc);
		logger.traceEnter(THIS_CLASS, "ExternalNodeMaoImpl() - constructor");
		logger.traceReturn(THIS_CLASS, "ExternalNodeMaoImpl() - constructor");
	}

	/**
	 * Constructor used at restore.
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
	public ExternalNodeMaoImpl(final MoDataWrapper mow, final String fdnAttrName,
			final GenericMaoContext genericMaoContext, final InitialMaoContext imc)
			throws MoNameAlreadyTakenException, MoAccessException {
		super(mow, fdnAttrName, genericMaoContext, imc);
		logger.traceEnter(THIS_CLASS, "Constructor used at restore");
		logger.traceReturn(THIS_CLASS, "Constructor used at restore");
	}

	/**
	 * Deletes the MAO and its children.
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
		// Children go first so the superclass delete never runs on an MO that still has children.
		this.deleteChildren(this, c);
		super.delete(c);
	}

	/**
	 * Depth-first, post-order removal: each MO's own children are deleted before the MO itself, so
	 * every delete happens on a leaf. The recursion depth equals the depth of the subtree.
	 */
	private void deleteChildren(final ManagedObject moParent, final Coordinator c) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "deleteChildren()");

		final MoIterator moIterator = moParent.getChildren();

		// A null iterator is treated as having no children, so the recursion stops there.
		if (moIterator != null) {
			while (moIterator.hasMoreElements()) {
				final ManagedObject mo = moIterator.nextMo();
				// Recursing before mo.delete keeps the leaves-first order; swapping these two
				// lines would delete a parent that still has children.
				this.deleteChildren(mo, c);
				logger.traceDebug(THIS_CLASS, new StringBuffer().append("Deleting MO: ").append(mo).toString());
				mo.delete(c);
			}
		}
		logger.traceReturn(THIS_CLASS, "deleteChildren()");
	}
}
