package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.OrbCreatorFactory;

/**
 * Implementation of OssNodeIpAddressChangedResolver interface; resolves the
 * CORBA interface that will receive the node IP Address change messages.
 * 
 * This implementation will first get a reference to the ORB, it will 
 * then resolve the configured service name through the name service.
 * 
 * It will block until the ORB is up; on success or failure of the
 * resolve it will return to the caller.
 */
public class OssNodeIpAddressChangedResolverImpl implements OssNodeIpAddressChangedResolver
{
  /**
   * Fails class loading with NoClassDefFoundError if the name no longer matches this class after a
   * rename.
   */
  private static final Class THIS_CLASS = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.OssNodeIpAddressChangedResolverImpl");
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
  protected final transient String currentNodeIpAddressChangedServiceName;
  protected final transient String currentNameServerAddress;
  protected final transient int currentNameServicePort;
  
  /**
   * Creates a resolver for the given name service location and service name.
   */
  public OssNodeIpAddressChangedResolverImpl (final String nameServerAddress
                                             ,final int nameServicePort
                                             ,final String nodeIpAddressChangedServiceName)
  {
    this.currentNameServerAddress = nameServerAddress;
    this.currentNameServicePort = nameServicePort;
    this.currentNodeIpAddressChangedServiceName = nodeIpAddressChangedServiceName;
  }
  
  /**
   * Uses the CppOrb to locate the CORBA name service and then resolve the NodeIpAddressChange interface.
   * 
   * No caching is done; the reference is resolved on every call.
   * @return  NodeIpAddressChange
   */
  public NodeIpAddressChange resolveNodeIpAddressChange () throws OssNodeIpAddressChangedException
  {
    // Stays empty until the URL is built, so the error message only adds a location once one
    // exists.
    String nameServiceLocation = "";
    NodeIpAddressChange nodeIpAddressChange = null;
    try
    {
        ORB cppOrb = getOrb();
      
        nameServiceLocation = "corbaloc::" + this.currentNameServerAddress + ":" + this.currentNameServicePort + "/NameService";
        org.omg.CORBA.Object nsObj = getNodeServiceObject(cppOrb, nameServiceLocation);
        // narrow returns null if the name service holds a null reference, and throws BAD_PARAM if
        // the object is of another type.
        nodeIpAddressChange = NodeIpAddressChangeHelper.narrow(nsObj);
        logger.traceDebug(THIS_CLASS, "Successfully narrowed the interface to: " + nodeIpAddressChange);
        return nodeIpAddressChange;
      
    } catch(OssNodeIpAddressChangedException onde)
    {
      throw onde;
    } catch (Exception e)
    {
      String errorMsg
        = "Could not resolve interface " + this.currentNodeIpAddressChangedServiceName + ", from name service, "
          + this.currentNameServerAddress + ":" + this.currentNameServicePort;
      
      if (nameServiceLocation.equals("") == false)
      {
        errorMsg += ": " + nameServiceLocation;
      }
      throw new OssNodeIpAddressChangedException(errorMsg, e);
    }
  }

    /**
     * Returns a reference to an Orb Implementation via the orb service wrapper.
     * 
     * @return An implementation of the org.omg.CORBA.ORB type.
     * @throws OssNodeIpAddressChangedException Throw in the event a valid
     *                                          orb reference cannot be established
     */
    public static ORB getOrb() throws OssNodeIpAddressChangedException {
        // Loops with no limit or timeout: while the ORB reports BAD_INV_ORDER, this call never
        // returns.
        boolean orbUp = false; //Assume orb is down.
        ORB cppOrb = null;

        while(!orbUp) {
            //Refresh our orb reference if the previous was down.
            cppOrb = OrbCreatorFactory.getInstance().getOrbCreator().getOrb();

            // A missing ORB counts as a hard failure and is not retried, unlike an ORB that is
            // down.
            if (cppOrb == null) {
                String errorMsg = "Could not get reference to CppOrb";
                logger.traceError(THIS_CLASS, "getOrb(): " + errorMsg);
                throw new OssNodeIpAddressChangedException(errorMsg);
            }

            try {
                // work_pending is used only as a liveness probe; its result is ignored.
                cppOrb.work_pending(); //will throw EXCEPTION if orb is not up.
                orbUp = true;
            } catch (BAD_INV_ORDER orbDownException) {
                logger.traceDebug(THIS_CLASS, "The CPP Orb is currently down, waiting for restart.");
                try {
                    // Polls every 250 ms. An interrupt is logged and swallowed, so the loop goes
                    // on and the interrupt flag is cleared.
                    Thread.sleep(250);
                } catch (InterruptedException interrupted) {
                    logger.traceDebug(THIS_CLASS, "Interrupted while waiting for CPP Orb to come alive.");
                }
            }
        }

        //At this point the orb is up.
        return cppOrb;
    }
  
  /**
   * Returns object reference for the service name specified at construction,
   * nominated object is obtained from the specified name server location.
   *  
   * @param cppOrb orb responsible for providing nominated name service url.
   * @param nameServiceLocation location of name service hosting nominated service.
   * @return object reference for nominated service through specified ORB reference. 
   * @throws OssNodeIpAddressChangedException 
   */
  private org.omg.CORBA.Object getNodeServiceObject(ORB cppOrb, String nameServiceLocation) throws OssNodeIpAddressChangedException, NotFound, CannotProceed, InvalidName
  {
    NamingContextExt rootNcExt;
    NamingContext rootNc;
    try
    {
      // string_to_object only parses the corbaloc URL; connection errors may first appear at
      // narrow or at resolve.
      org.omg.CORBA.Object nsRootContext = cppOrb.string_to_object(nameServiceLocation);
      rootNcExt = NamingContextExtHelper.narrow(nsRootContext);
      rootNc = rootNcExt;
    }
    catch(Exception exc) 
    {
      String errorMsg =
        "Could not connect to name service, " + this.currentNameServerAddress 
           + ":" + this.currentNameServicePort;
      
      if (nameServiceLocation.equals("") == false)
      {
        errorMsg += ": " + nameServiceLocation;
      }
      throw new OssNodeIpAddressChangedException(errorMsg, exc);
    }
    // Lookup exceptions are not caught here and go up to resolveNodeIpAddressChange; the service
    // name is parsed as a stringified CosNaming name.
    return rootNc.resolve(rootNcExt.to_name(this.currentNodeIpAddressChangedServiceName));
  }

    /**
     * This method replaces the normal class.forName method as it avoids the
     * repetitive try/catch statements. The method only throws a
     * NoClassDefFoundError that will ultimately cause termination.
     * @param className the name of the class to be loaded
     * @return The class object associated with the name passed in
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (final ClassNotFoundException cna) {
            // Turns the checked exception into an Error and keeps the cause, so static
            // initialisers can call it.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cna);
        }
    }
}
