/*
 * Holds the Node record's parameters (DHCP client identifier, logical name, unique logical name
 * and client UTC time) as one shared instance, reading and writing each by name through the
 * AbstractParameters base. Callers create it with instance(mao), and the no-argument instance()
 * only returns what already exists. delete clears the instance so the next instance(mao) builds a
 * fresh one. correctParameterNames maps the lower-case spellings onto the capitalised names.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * The class representing the parameters from the Node rdn.
 * This is a singleton class to allow sharing of DhcpClientIdentifier etc. information.
 */
public class NodeParameters extends AbstractParameters {		

	private static final Class THIS_CLASS = NodeParameters.class;

	final private static AbstractLogger logger = LoggingService.getLogger(NodeParameters.class.getName());
	
	protected final static String DHCP_CLIENT_IDENTIFIER = "DhcpClientIdentifier";
    /**
     * Lower-case spelling that correctParameterNames folds into DHCP_CLIENT_IDENTIFIER; it is not
     * in the parameters list.
     */
    final protected static String DHCP_CLIENT_IDENTIFIER_STARTING_WITH_LOWER_CASE = "dhcpClientIdentifier";
    protected final static String LOGICAL_NAME = "LogicalName";
    protected static final String LOGICAL_NAME_STARTING_WITH_LOWER_CASE = "logicalName";
    protected final static String UNIQUE_LOGICAL_NAME = "UniqueLogicalName";
    protected final static String CLIENT_UTC_TIME = "ClientUtcTime";
    
    /**
     * Only these four names are handed to the base class, so a new Node parameter needs an entry
     * here as well as a constant.
     */
    private static final String[] parameters = {
    	DHCP_CLIENT_IDENTIFIER, LOGICAL_NAME, UNIQUE_LOGICAL_NAME, CLIENT_UTC_TIME
    };
    
    /** Object on which to synchronize access to the instance */
    private static final Object INSTANCE_MUTEX = new Object();
    
    
    private static NodeParameters instance;
    
    /**
     * Creation is guarded by INSTANCE_MUTEX, the same lock delete takes, so creating and clearing
     * cannot interleave; once an instance exists, the mao argument is ignored.
     */
    public static synchronized NodeParameters instance(RbsConfigurationMao rbsConfigurationMao) {
		logger.traceEnter(THIS_CLASS, "instance()");
		synchronized (INSTANCE_MUTEX) {
			if (instance == null) {
				instance = new NodeParameters(rbsConfigurationMao);
			}
		}			
		logger.traceReturn(THIS_CLASS, "instance()");
		return instance;
	}
    
    public static NodeParameters instance() {
		return instance;
	}		
    	
	private NodeParameters(RbsConfigurationMao rbsConfigurationMaoIn) {
		super(rbsConfigurationMaoIn, parameters);
	}
	
	public void delete() {
		delete(null);
	}
	/**
	 * Runs the base delete first and then drops the reference, so instance() returns null until
	 * instance(mao) runs again.
	 */
	public void delete(final Coordinator coordinator) {
		synchronized(INSTANCE_MUTEX) {
			super.delete(coordinator);
			instance = null;
		}
	}
	
	public String getDhcpClientIdentifier() {
		return getParameter(DHCP_CLIENT_IDENTIFIER);
	}

	public void setDhcpClientIdentifier(final String dhcpClientIdentifier) {
        setParameter(DHCP_CLIENT_IDENTIFIER, dhcpClientIdentifier);
	}
	
	@Override
	public String correctParameterNames(Coordinator coordinator) {
		// LogicalName is corrected before DhcpClientIdentifier, and the two returned strings are
		// joined with a comma, so results "a" and "b" give "a,b".
		String removedParametersByCorrectingParameter = correctParameterName(LOGICAL_NAME, new String[]{LOGICAL_NAME_STARTING_WITH_LOWER_CASE},coordinator);
		
		return removedParametersByCorrectingParameter + "," + correctParameterName(DHCP_CLIENT_IDENTIFIER, new String[]{DHCP_CLIENT_IDENTIFIER_STARTING_WITH_LOWER_CASE},coordinator);
	}
	
	public String getLogicalName() {
		return getParameter(LOGICAL_NAME);
	}

	public void setLogicalName(final String logicalName) {
        setParameter(LOGICAL_NAME, logicalName);
	}

	public String getUniqueLogicalName() {
		return getParameter(UNIQUE_LOGICAL_NAME);
	}
	
	public void setUniqueLogicalName(final String uniqueLogicalName) {
        setParameter(UNIQUE_LOGICAL_NAME, uniqueLogicalName);
	}
	
	public String getClientUtcTime() {
		return getParameter(CLIENT_UTC_TIME);
	}

	public void setClientUtcTime(final String clientUtcTime) {
        setParameter(CLIENT_UTC_TIME, clientUtcTime);
	}
}
