package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.SoftwareErrorException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.common.xml.XmlPack;
import se.elnolia.crbs.cat.common.xml.XmlPackFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * The rollback stack modelled stack controlling all entries pushed on to the
 * stack. The stack will be a singleton.
 */
public class RollbackStackImpl implements RollbackStack {
	/** The rollback tag in the XML. */
	protected static final String						ROLLBACK								= "rollback";
	/** The rollback version string. */
	protected static final String						ROLLBACK_VERSION			= "R1A";
	/** The instance of this class, used by external classes. */
	private static RollbackStackImpl				instance;
	/** Variable holding this class. */
	private static final Class					THIS_CLASS							= RollbackStackImpl.class;
	/** The logger for this class. */
	private static final AbstractLogger	logger									= LoggingService.getLogger(THIS_CLASS.getName());
	
	/** The attribute used for securing the rollback stack into the persistant storage reterived in the MO. */
	private static final String						persistantStorageAttributeName	= ROLLBACK;
	
	/** The rollback stack where transactions are pushed. */
	private final Stack												theRollbackStack;
	/** The transaction to rollbackresourcemap */
	private final Map													transactionToRollbackResourceMap;
	
	/** The rbsConfigurationMao instance object. */
	private final RbsConfigurationMao							rbsConfigurationMao;
	
	/** The MoRepositoryWrapper */
	private final MoRepositoryWrapper							moRepositoryWrapper;
	
	// *****************************************************************************
	// ---------------- Private methods
	// *****************************************************************************
	/**
	 * Constructs this RollbackStackImpl class. The constructor is not reachable external (private).
	 * 
	 * @param inRbsConfigurationMao
	 *            The Mao isntance for the rbsConfiguration
	 * 
	 * @param inMoRepositoryWrapper
	 *            The MoRepositoryWrapper.
	 * 
	 */
	private RollbackStackImpl(final RbsConfigurationMao inRbsConfigurationMao, final MoRepositoryWrapper inMoRepositoryWrapper){
		logger.traceEnter(THIS_CLASS, "RollbackStackImpl()");
		
		theRollbackStack = new Stack();
		transactionToRollbackResourceMap = new HashMap();
		
		rbsConfigurationMao = inRbsConfigurationMao;
		
		moRepositoryWrapper = inMoRepositoryWrapper;
		
		logger.traceReturn(THIS_CLASS, "RollbackStackImpl()");
	}//RollbackStackImpl
	
	
	/**
	 * Initialize the stack with the XML from persistant storage. The aditional
	 * commands are pushed onto the already existing stack.
	 */
	private void initRollbackStack() {
		// The stored XML is whatever the last commit or clearStack wrote; null means nothing has
		// been stored yet and the stack stays empty.
		final String xmlString = (String) rbsConfigurationMao.retrievePersistently(persistantStorageAttributeName);
		if (xmlString != null) { // Something is already retrieved from persistant storage.
			final RollbackStackXmlHandler rollbackStackXmlHandler = new RollbackStackXmlHandler(this, moRepositoryWrapper, rbsConfigurationMao.getRbsConfigurationContext().getMoFactoryMgrWrapper());
			try {
				// Sets a JVM-wide property, so any later XMLReaderFactory call in the same process
				// also gets this parser.
				System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");
				final XMLReader xr = XMLReaderFactory.createXMLReader();
				// External entities are not resolved
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				xr.setContentHandler(rollbackStackXmlHandler);
				xr.setErrorHandler(rollbackStackXmlHandler);
				final StringReader stringReader = new StringReader(xmlString);
				// The handler pushes parsed items onto this instance, which is why parsing runs
				// after construction rather than inside the constructor.
				xr.parse(new InputSource(stringReader));
			} catch (SAXException saxe) {
				// A parse error is only logged; items parsed before the error stay on the stack,
				// so the stack may be partly restored.
				logger.traceAbnormal(THIS_CLASS, saxe.getMessage());
			} catch (IOException ioe) {
				logger.traceAbnormal(THIS_CLASS, ioe.getMessage());
			}
		}// if
	} // initRollbackStack
	
	
	/**
	 * Get the only instance of this class.
	 * 
	 * @param inRbsConfigurationMao
	 *            The Mao isntance for the rbsConfiguration
	 * 
	 * @param inMoRepositoryWrapper
	 *            The MoRepositoryWrapper.
	 * 
	 * @return The instance of this class
	 */
	public static RollbackStack getInstance(final RbsConfigurationMao inRbsConfigurationMao, final MoRepositoryWrapper inMoRepositoryWrapper) {
		boolean newInstance = false;
		// Only the creation is locked. Parsing stored XML runs outside the lock, so a second
		// caller can get the instance before its stack is filled.
		synchronized (THIS_CLASS) {
			if (instance == null) {
				instance = new RollbackStackImpl(inRbsConfigurationMao, inMoRepositoryWrapper);
				newInstance = true;
			}// if
		} // synchronized
		if (newInstance) {
			instance.initRollbackStack();
		}
		return instance;
	} // getInstance
	
	
	/**
	 * Used for getting a new RollbackStack instance, replacing the current one.
	 * 
	 * @param inRbsConfigurationMao
	 *            The Mao isntance for the rbsConfiguration
	 * @param inMoRepositoryWrapper
	 *            The MoRepositoryWrapper. 
	 * 
	 * @return The new RollbackStack instance
	 */
	public static RollbackStack getNewInstanceForBT(final RbsConfigurationMao inRbsConfigurationMao,final MoRepositoryWrapper inMoRepositoryWrapper) {
		synchronized (THIS_CLASS) {
			// Replaces the shared instance unconditionally; holders of the old one, such as an
			// existing RollbackHandler, keep using the old stack.
			instance = new RollbackStackImpl(inRbsConfigurationMao, inMoRepositoryWrapper);
		}
		instance.initRollbackStack();
		return instance;
	}
	
		
	// *****************************************************************************
	// ---------------- Public methods
	// *****************************************************************************
	/**
	 * Creates and pushes a rollback command onto the stack, telling that the
	 * command reversing a CREATE command is a DELETE command. The
	 * RollbackResource of the transaction is set up if it does not exist yet.
	 * 
	 * @param ldn
	 *            The LDN for the created MO.
	 * @param attributeNames
	 *            The attribute names for the create command.
	 * @param attributeValues
	 *            The attribute values for the create command.
	 * @param coordinator
	 *            The current coordinator.
	 */
	public void pushCreate(final String ldn, final String[] attributeNames, final Object[] attributeValues, final Coordinator coordinator) {
		final int tranactionId = coordinator.getTransactionID();
		// The first push in a transaction registers a resource with push-at-commit true; later
		// pushes in the same transaction reuse it whatever flag they pass.
		final RollbackResource rollbackResource = initRollbackResource(coordinator, tranactionId, true);
		// The item is only buffered in the resource; it reaches the shared stack only when the
		// transaction commits.
		rollbackResource.add(new CreateRollbackStackItem(rbsConfigurationMao.getRbsConfigurationContext().getMoFactoryMgrWrapper(), ldn, attributeNames, attributeValues));
	} // pushCreate
	
	
	/**
	 * Creates and pushes a rollback command onto the stack, telling that the
	 * command reversing a SET is basically another set. The RollbackResource
	 * of the transaction is set up if it does not exist yet.
	 * 
	 * @param ldn
	 *            The LDN for the MO.
	 * @param attributeNames
	 *            The attribute names for the set command.
	 * @param attributeValues
	 *            The attribute values for the set command.
	 * @param coordinator
	 *            The current coordinator.
	 */
	public void pushSet(final String ldn, final String[] attributeNames, final Object[] attributeValues, final Coordinator coordinator) {
		final int tranactionId = coordinator.getTransactionID();
		final RollbackResource rollbackResource = initRollbackResource(coordinator, tranactionId, true);
		rollbackResource.add(new SetRollbackStackItem(ldn, attributeNames, attributeValues));
	} // pushSet
	
	
	/**
	 * Creates and pushes a rollback command onto the stack. The
	 * RollbackResource of the transaction is set up if it does not exist yet.
	 * 
	 * @param ldn
	 *            The LDN for the MO.
	 * @param actionName
	 *            The action name.
	 * @param attributeNames
	 *            The attribute names for the action command.
	 * @param attributeValues
	 *            The attribute values for the action.
	 * @param coordinator
	 *            The current coordinator.
	 */
	public void pushAction(final String ldn, final String actionName, final String[] attributeNames, final Object[] attributeValues, final Coordinator coordinator) {
		final int tranactionId = coordinator.getTransactionID();
		final RollbackResource rollbackResource = initRollbackResource(coordinator, tranactionId, true);
		rollbackResource.add(new ActionRollbackStackItem(ldn, actionName, attributeNames, attributeValues));
	} // pushAction
	
	
	/**
	 * Creates and pushes a rollback command onto the stack, telling that the
	 * command reversing a DELETE command is a CREATE command. The
	 * RollbackResource of the transaction is set up if it does not exist yet.
	 * 
	 * @param ldn
	 *            The LDN for the deleted MO.
	 * @param coordinator
	 *            The current coordinator.
	 */
	public void pushDelete(final String ldn, final Coordinator coordinator) {
		final int tranactionId = coordinator.getTransactionID();
		final RollbackResource rollbackResource = initRollbackResource(coordinator, tranactionId, true);
		rollbackResource.add(new DeleteRollbackStackItem(ldn));
	} // pushDelete
	
	
	/**
	 * @return TRUE if the stack is empty, else FALSE.
	 */
	public boolean isEmpty() {
		return this.theRollbackStack.isEmpty();
	} // isEmpty
	
	
	/**
	 * The method will initialize the RollbackResource for the first time that
	 * method for pushing commands on the stack has been done. The registration
	 * will be for rollback or commit including the appropriate stacks.
	 * 
	 * The initialization includes adding the rollbackResource to be used for
	 * coming commands.
	 * 
	 * @param coordinator
	 *            The current coordinator.
	 * @param transactionId
	 *            The current transactionId.
	 * @param pushRollbackResource
	 *            This is true if rollback stack item should be pushed back to
	 *            the rollback stack at commit, else false.
	 * 
	 * @return The RollbackResource to use from now on for this transaction.
	 */
	private RollbackResource initRollbackResource(final Coordinator coordinator, final int transactionId, final boolean pushRollbackResource) {
		RollbackResource rollbackResource;
		// One resource per transaction id. The push-at-commit flag is fixed by the first call, so
		// mixing pushes and pops in one transaction uses whichever flag came first.
		if (rollbackResourceExist(transactionId)) {
			rollbackResource = getRollbackResource(transactionId);
		} // if
		else {
			rollbackResource = new RollbackResource(this, transactionId, pushRollbackResource);
			try {
				// If the transaction is already inactive the resource is never registered or
				// mapped, but is still returned; items added to it will never reach the stack, and
				// a popped item would be lost.
				coordinator.registerResource(rollbackResource);
				addRollbackResource(transactionId, rollbackResource);
			} catch (InactiveTransactionException e) {
				logger.traceError(THIS_CLASS, e.getMessage());
			}
		} // else
		return rollbackResource;
	}
	
	private void addRollbackResource(final int transactionId, final RollbackResource rollbackResource) {
		// Keys are boxed ints, so lookups by equal transaction ids match regardless of Integer
		// identity.
		this.transactionToRollbackResourceMap.put(new Integer(transactionId), rollbackResource);
	}
	
	private boolean rollbackResourceExist(final int transactionId) {
		return this.transactionToRollbackResourceMap.containsKey(new Integer(transactionId));
	}
	
	private void removeRollbackResource(final int transactionId) {
		this.transactionToRollbackResourceMap.remove(new Integer(transactionId));
	}
	
	private RollbackResource getRollbackResource(final int transactionId) {
		return (RollbackResource) this.transactionToRollbackResourceMap.get(new Integer(transactionId));
	}
	
	/**
	 * Pop the next element on the stack.
	 * 
	 * @param coordinator
	 *            The current coordinator.
	 * @return The next rollback item, or NULL if stack is empty.
	 */
	public AbstractRollbackStackItem popNextRollbackItem(final Coordinator coordinator) {
		final int tranactionId = coordinator.getTransactionID();
		final RollbackResource rollbackResource = initRollbackResource(coordinator, tranactionId, false);
		
		AbstractRollbackStackItem rollbackStackItem = null;
		// An empty stack yields null and registers a resource with nothing in it.
		if (!this.theRollbackStack.empty()) {
			rollbackStackItem = (AbstractRollbackStackItem) this.theRollbackStack.pop();
			// The popped item is kept in the resource so an abort can return it to the stack.
			rollbackResource.add(rollbackStackItem);
		} // if
		
		return rollbackStackItem;
	} // popNextRollbackItem
	
	
	/**
	 * Push the rollback stack item to the rollback stack.
	 * 
	 * @param rollbackStackItem
	 *            The stack item to push back to the stack again.
	 */
	protected void pushRollbackStackItem(final AbstractRollbackStackItem rollbackStackItem) {
		theRollbackStack.push(rollbackStackItem);
	}
	
	
	/**
	 * Clears the RollbackResource item from the commit/rollback register.
	 * Called when the transaction have performed a commit.
	 * 
	 * Also save the stack on persistant storage i.e. generate XML and push the
	 * XML String onto the persistant storage.
	 * 
	 * @param transactionId
	 *            the current transaction id
	 */
	protected void commit(final int transactionId) {
		// The whole stack is written out on every commit, not only the change made by this
		// transaction. A null XML string from a failed transform is still passed on to storage.
		final String tmpString = generatePersistantXmlFromStack();
		try {
			// A storage failure is only logged; the in-memory stack stays committed and the stored
			// copy falls behind it.
			this.rbsConfigurationMao.storePersistently(persistantStorageAttributeName, tmpString);
		} catch (MoAccessException e) {
			logger.traceAbnormal(THIS_CLASS, e.getMessage());
		}
		removeRollbackResource(transactionId);
	} // commit
	
	
	/**
	 * Generates an XML string to be saved on persistant storage.
	 * 
	 * @return The XML String generated
	 */
	private String generatePersistantXmlFromStack() {
		final Enumeration enumeration = theRollbackStack.elements();
		final XmlPack xmlPack = XmlPackFactory.getXmlPack();
		final Document document = xmlPack.createDocument();
		
		final Element topElement = document.createElement(ROLLBACK);
		topElement.setAttribute("version", ROLLBACK_VERSION);
		document.appendChild(topElement);
		
		// Items are written bottom to top, so the order in the XML matches the stack order after
		// reloading, if the reader pushes them in document order.
		while (enumeration.hasMoreElements()) {
			final AbstractRollbackStackItem rollbackStackItem = (AbstractRollbackStackItem) enumeration.nextElement();
			rollbackStackItem.packItem(topElement, xmlPack, document);
		}// while;
		
		String xmlString = null;
		try {
			xmlString = xmlPack.transformDocument(document);
		} catch (SoftwareErrorException e) {
			logger.traceError(THIS_CLASS, e.getMessage());
		}
		return xmlString;
	}//generatePersistantXmlFromStack
	
	
	/**
	 * Clear the stack and save this on persistant storage i.e. generate XML and push the XML String onto the persistant storage.
	 */
	public void clearStack(){
		this.theRollbackStack.clear();
		// Open resources are forgotten too, so a later commit or abort of a running transaction
		// still acts on the stack through its own resource reference.
		this.transactionToRollbackResourceMap.clear();
		// Writing the empty stack replaces the stored XML with an empty rollback element, so the
		// cleared state survives a restart.
		final String tmpString = generatePersistantXmlFromStack();
		try {
			this.rbsConfigurationMao.storePersistently(persistantStorageAttributeName, tmpString);
		} catch (MoAccessException e) {
			logger.traceAbnormal(THIS_CLASS, e.getMessage());
		}
	} // clearStack
	
	
} // RollbackStackImpl
