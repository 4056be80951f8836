/*
 * Keeps the outer IP configuration record (outer DNS server, initial security gateway address and
 * FQDN, outer address, subnet mask and default router) as one shared instance, read and written by
 * name through the AbstractParameters base. instance(mao) creates it once under INSTANCE_MUTEX and
 * delete clears it under the same lock, so the no-argument instance() returns null before the
 * first creation or after a delete. isOuterEmpty tells whether the outer interface lacks any of
 * its three addressing values.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * The class representing the parameters of the outer ip configuration.
 * This is a singleton class to allow sharing of ipaddress, subnet mask etc. information.
 */
public class OuterIpConfigurationData extends AbstractParameters { 

	private static final Class THIS_CLASS = OuterIpConfigurationData.class;

	final private static AbstractLogger logger = LoggingService.getLogger(OuterIpConfigurationData.class.getName());
	
	/* Parameters from outer record */
   	final static String OUTER_DNS_SERVER = "outerDnsServer";
    final static String INITIAL_SECGW_IP_ADD = "SecGwIpAdd";
    final static String INITIAL_SECGW_FQDN = "SecGwFqdn";
    final static String OUTER_IP_ADDRESS = "outerIpAddress";
    final static String OUTER_SUBNET_MASK = "outerSubnetMask";
    final static String OUTER_DEFAULT_ROUTER_ZERO = "outerDefaultRouter0";

    
    /**
     * Only these six names are passed to the base class; a new outer parameter needs both a
     * constant and an entry here.
     */
    private static final String[] parameters = {
     	OUTER_DNS_SERVER, INITIAL_SECGW_IP_ADD, INITIAL_SECGW_FQDN,OUTER_IP_ADDRESS, OUTER_SUBNET_MASK, OUTER_DEFAULT_ROUTER_ZERO    
    };
    
    /** Object on which to synchronize access to the instance */
    private static final Object INSTANCE_MUTEX = new Object();
    
    private static OuterIpConfigurationData instance;
    
      
    /**
     * Protected rather than private, so subclasses and classes in this package can build an
     * instance outside the singleton path.
     */
    protected OuterIpConfigurationData(RbsConfigurationMao rbsConfigurationMaoIn) {
		super(rbsConfigurationMaoIn, parameters);
	}
    
    /**
     * Returns the existing object when there is one and ignores the given mao; the mutex is shared
     * with delete.
     */
    public static synchronized OuterIpConfigurationData instance(RbsConfigurationMao rbsConfigurationMao) {
		logger.traceEnter(THIS_CLASS, "instance()");
		synchronized (INSTANCE_MUTEX) {
			if (instance == null) {
				instance = new OuterIpConfigurationData(rbsConfigurationMao);
			}
		}			
		logger.traceReturn(THIS_CLASS, "instance()");
		return instance;
	}
    
    public static OuterIpConfigurationData instance() {
		return instance;
	}

	public void delete() {
		delete(null);
	}
	
	/**
	 * The base delete runs before the reference is dropped, so a later instance(mao) builds a new
	 * object.
	 */
	public void delete(final Coordinator coordinator) {
		synchronized(INSTANCE_MUTEX) {
			super.delete(coordinator);
			instance = null;
		}
	}
	
	  public String getOuterDnsServer(){
	        return (getParameter(OUTER_DNS_SERVER));
	    }
	    public void setOuterDnsServer(String dnsServer){
	        setParameter(OUTER_DNS_SERVER,dnsServer);
	    }
	    
	    public String getInitialSecGwIpAdd(){
	        return (getParameter(INITIAL_SECGW_IP_ADD));
	    }
	    public void setInitialSecGwIpAdd(String initialIpAdd){
	        setParameter(INITIAL_SECGW_IP_ADD,initialIpAdd);
	    }
	    
	    public String getInitialSecGwFqdn(){
	        return (getParameter(INITIAL_SECGW_FQDN));
	    }
	    public void setInitialSecGwFqdn(String initialFqdn){
	        setParameter(INITIAL_SECGW_FQDN,initialFqdn);
	    }
	    public String getOuterIpAddress(){
	        return (getParameter(OUTER_IP_ADDRESS));
	    }
	    
	    /**
	     * True as soon as any one of address, subnet mask or default router is empty according to
	     * the base isEmpty. For example, with address and mask set but the router blank the result
	     * is true; only all three present give false.
	     */
	    public boolean isOuterEmpty() {
	        return (isEmpty(getParameter(OUTER_IP_ADDRESS)) || isEmpty(getParameter(OUTER_SUBNET_MASK)) || isEmpty(getParameter(OUTER_DEFAULT_ROUTER_ZERO)));
	    }
	    
	    public void setOuterIpAddress(String ipAddress){
	        setParameter(OUTER_IP_ADDRESS,ipAddress);
	    }
	    
	    public String getOuterSubnetMask(){
	        return (getParameter(OUTER_SUBNET_MASK));
	    }
	    public void setOuterSubnetMask(String subnetMask){
	        setParameter(OUTER_SUBNET_MASK,subnetMask);
	    }
	    
	    public String getOuterDefaultRouterZero(){
	        return (getParameter(OUTER_DEFAULT_ROUTER_ZERO));
	    }
	    public void setOuterDefaultRouterZero(String defaultRouterZero){
	        setParameter(OUTER_DEFAULT_ROUTER_ZERO,defaultRouterZero);
	    }
}
