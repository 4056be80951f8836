/*
 * Locates OSS node-discovery objects through a CORBA name service reached with a corbaloc URL.
 * Each public lookup first turns the configured host into a NameService URL, picking an IPv4 or
 * IPv6 address. It then waits until the shared CPP ORB answers, turns the URL into the root naming
 * context and resolves the configured service name there. The two resolve methods narrow the
 * result to their interface and wrap failures in OssNodeDiscoveryException, while
 * verifyOssConnectivity runs the same lookup but lets naming exceptions through. Nothing is
 * cached, so every call repeats the address resolution and the name-service lookup.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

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

public class OssNodeDiscoveryResolverImpl implements OssNodeDiscoveryResolver {

    /**
     * Static fields initialize in text order, so implClass is still null here. The class is
     * therefore always loaded by name through loadClass, and the result is stored in implClass.
     * The later declaration of implClass has no initializer and does not reset it.
     */
    private static final Class THIS_CLASS = OssNodeDiscoveryResolverImpl.implClass == null
            ? ( OssNodeDiscoveryResolverImpl.implClass = loadClass( "se.elnolia.crbs.cat.mao." 
            + "rbsconfiguration.oss.nodediscover.OssNodeDiscoveryResolverImpl" ) ) : OssNodeDiscoveryResolverImpl.implClass;
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Set once in the constructor and used for every lookup. The name is resolved in the root
     * naming context, so it follows the CosNaming string-name syntax parsed by to_name.
     */
    protected final transient String currentNodeDiscoveryServiceName;
    protected final transient String currentNameServerAddress;
    protected final transient int currentNameServicePort;
    /**
     * Selects which address family getNameServiceLocation prefers among the host's resolved
     * addresses.
     */
    protected final transient boolean ipv6;

    public OssNodeDiscoveryResolverImpl(final String nameServerAddress,
            final int nameServicePort, final String nodeDiscoveryServiceName, final boolean isIpv6) {

        this.currentNameServerAddress = nameServerAddress;
        this.currentNameServicePort = nameServicePort;
        this.currentNodeDiscoveryServiceName = nodeDiscoveryServiceName;
        this.ipv6 = isIpv6;
    }

    @Override
    public NodeDiscovery resolveNodeDiscovery() throws OssNodeDiscoveryException {

        OssNodeDiscoveryResolverImpl.logger.traceEnter(THIS_CLASS,
                "resolveNodeDiscovery()");
        final String nameServiceLocation = getNameServiceLocation();
        NodeDiscovery nodeDiscovery = null;
        try {
            // Can throw OssNodeDiscoveryException, the three naming exceptions, or CORBA system
            // exceptions, which are runtime exceptions.
            final org.omg.CORBA.Object nsObj = getNodeServiceObject(nameServiceLocation);

            nodeDiscovery = NodeDiscoveryHelper
                    .narrow(nsObj);

        } catch (final OssNodeDiscoveryException onde) {

            // Rethrown unchanged, so a failure to obtain the ORB keeps its own message instead of
            // being wrapped by the catch below.
            throw onde;

        } catch (final Exception e) {

            // Everything else is wrapped with the service name, configured host and port, and the
            // computed URL. That includes NotFound for an unbound name and any CORBA system
            // exception.
            final String errorMsg = "Could not resolve interface "
                    + this.currentNodeDiscoveryServiceName
                    + ", from name service, " + this.currentNameServerAddress
                    + ":" + this.currentNameServicePort + ": "
                    + nameServiceLocation;

            throw new OssNodeDiscoveryException(errorMsg, e);

        }
        // The return trace is logged only on success; failure paths leave after traceEnter alone.
        OssNodeDiscoveryResolverImpl.logger.traceReturn(THIS_CLASS,
                "resolveNodeDiscovery()");
        return nodeDiscovery;

    }
    
    @Override
    public NodeSecurityIntegration resolveNodeSecurityIntegration() throws OssNodeDiscoveryException {
        
        OssNodeDiscoveryResolverImpl.logger.traceEnter(THIS_CLASS,
                "resolveNodeSecurityIntegration()");
        final String nameServiceLocation = getNameServiceLocation();
        NodeSecurityIntegration nodeSecurityIntegration = null;
        try {
            final org.omg.CORBA.Object nsObj = getNodeServiceObject(nameServiceLocation);

            // Same sequence as resolveNodeDiscovery; only the narrowing helper differs.
            nodeSecurityIntegration = NodeSecurityIntegrationHelper.narrow(nsObj);

        } catch (final OssNodeDiscoveryException onde) {

            throw onde;

        } catch (final Exception e) {

            final String errorMsg = "Could not resolve interface "
                    + this.currentNodeDiscoveryServiceName
                    + ", from name service, " + this.currentNameServerAddress
                    + ":" + this.currentNameServicePort + ": "
                    + nameServiceLocation;

            throw new OssNodeDiscoveryException(errorMsg, e);

        }
        OssNodeDiscoveryResolverImpl.logger.traceReturn(THIS_CLASS,
                "resolveNodeSecurityIntegration()");
        return nodeSecurityIntegration;
    }

    @Override
    public void verifyOssConnectivity() throws NotFound, CannotProceed, InvalidName,
            OssNodeDiscoveryException {

        // Performs the full lookup and discards the object, so success means the name service
        // answered and the name is bound. Unlike in the resolve methods, naming exceptions reach
        // the caller unwrapped.
        getNodeServiceObject(getNameServiceLocation());

    }

    private String getNameServiceLocation() throws OssNodeDiscoveryException {
        OssNodeDiscoveryResolverImpl.logger.traceEnter(THIS_CLASS, "getNameServiceLocation()");
        String currentNameServiceLocation = "";
        try {
           
            // Throws UnknownHostException if the host cannot be resolved, which is wrapped below.
            // A literal IP address resolves to itself without a name lookup.
            final InetAddress[] inetArray = InetAddress.getAllByName(this.currentNameServerAddress);
            InetAddress inet = null;
            // Kept for the fallback below, used when no address of the wanted family exists.
            final InetAddress firstResolvedAddress = inetArray.length > 0 ? inetArray[0] : null;
            
            // Takes the first address of the wanted family in resolver order: an Inet6Address when
            // ipv6 is set, otherwise an Inet4Address.
            for(int i = 0 ; i < inetArray.length ; i++) {
                if(this.ipv6 && inetArray[i] instanceof Inet6Address) {
                    inet = inetArray[i];
                    break;
                } else if(!this.ipv6 && inetArray[i] instanceof Inet4Address) {
                    inet = inetArray[i];
                    break;
                }
            }
            if (inet instanceof Inet6Address) {
                // IPv6 literals need brackets in the URL. For example, ::1 with port 1050 gives
                // corbaloc:iiop:1.2@[0:0:0:0:0:0:0:1]:1050/NameService, since getHostAddress
                // writes the full form.
                currentNameServiceLocation = "corbaloc:iiop:1.2@[" + inet.getHostAddress()
                + "]:" + this.currentNameServicePort + "/NameService";
            } else if (inet instanceof Inet4Address) {
                currentNameServiceLocation = "corbaloc::" + inet.getHostAddress()
                + ":" + this.currentNameServicePort + "/NameService";
            } else {
                // No address of the wanted family was found, so the configured host string is used
                // as given, bracketed only when the first resolved address is IPv6. For example,
                // with ipv6 false and a host that resolves only to IPv6, the URL becomes
                // corbaloc:iiop:1.2@[host]:port/NameService with the host name inside the
                // brackets.
                if(firstResolvedAddress instanceof Inet6Address) {
                    currentNameServiceLocation = "corbaloc:iiop:1.2@[" + this.currentNameServerAddress
                        + "]:" + this.currentNameServicePort + "/NameService";
                } else {
                    currentNameServiceLocation = "corbaloc::" + this.currentNameServerAddress
                    + ":" + this.currentNameServicePort + "/NameService";
                }
            }
           
        } catch (final UnknownHostException e) {
            final String errorMsg = "Failure! Could not resolve Name Server Address:" + this.currentNameServerAddress;
            throw new OssNodeDiscoveryException(errorMsg, e);
        }
        
        OssNodeDiscoveryResolverImpl.logger.traceReturn(THIS_CLASS, "getNameServiceLocation()");
        return currentNameServiceLocation;
    }

    /**
     * Public access to the computed URL; it repeats the address resolution on every call.
     */
    public String getNSLocation() throws OssNodeDiscoveryException {
        return getNameServiceLocation();
    }

    /**
     * Waits until the CPP ORB is available and returns it.
     */
    private ORB getOrb() throws OssNodeDiscoveryException {
        
        boolean orbUp = false;
        ORB cppOrb = null;
        
        // Loops until work_pending returns without BAD_INV_ORDER, which the code treats as the ORB
        // being down. There is no retry limit, so this blocks for as long as that condition lasts.
        while(!orbUp) {
            cppOrb = OrbCreatorFactory.getInstance().getOrbCreator().getOrb();
            // A missing ORB is not retried; it fails at once.
            if(cppOrb == null) {
                final String errorMsg = "Could not get reference to CppOrb";
                OssNodeDiscoveryResolverImpl.logger.traceError(THIS_CLASS, 
                        "getOrb(): Could not get reference to CppOrb");
                throw new OssNodeDiscoveryException("Could not get reference to CppOrb");
            } else {
                try {
                    cppOrb.work_pending();
                    orbUp = true;
                } catch(BAD_INV_ORDER orbDownException) {
                    OssNodeDiscoveryResolverImpl.logger.traceDebug(THIS_CLASS, "The CPP Orb is currently down, waiting for restart.");
                    try {
                        // Polls every 250 ms. An interrupt is only logged, and the loop goes on.
                        Thread.sleep(250);
                    } catch (InterruptedException interrupted) {
                        OssNodeDiscoveryResolverImpl.logger.traceDebug(THIS_CLASS, "Interrupted while waiting for CPP Orb to come alive.");
                    }
                }
            }
            
        }
        return cppOrb;
    }

    private org.omg.CORBA.Object getNodeServiceObject(final String nameServiceLocation)
            throws OssNodeDiscoveryException, NotFound, CannotProceed, InvalidName {

        OssNodeDiscoveryResolverImpl.logger.traceEnter(THIS_CLASS, "getNodeServiceObject()");
        // Blocks until the ORB responds.
        final ORB cppOrb = getOrb();
        final org.omg.CORBA.Object nsRootContext = cppOrb.string_to_object(nameServiceLocation);

        // The extended context is needed for to_name, which parses the service name string into a
        // name. The same object is then used as a plain NamingContext for resolve.
        final NamingContextExt rootNcExt = NamingContextExtHelper.narrow(nsRootContext);
        final NamingContext rootNc = ((NamingContext) rootNcExt);
        OssNodeDiscoveryResolverImpl.logger.traceReturn(THIS_CLASS, "getNodeServiceObject()");

        // NotFound, CannotProceed and InvalidName from to_name or resolve propagate to the caller.
        // Because traceReturn is logged before this line, it appears even when resolve fails.
        return rootNc.resolve(rootNcExt.to_name(this.currentNodeDiscoveryServiceName));
    }

    /**
     * Loads the class with the specified name. Translates ClassNotFoundException to NoClassDefFoundError.
     * 
     * @param className
     *            the name of the class to return
     * @return the Class instance for the specified class
     */
    static Class loadClass( String className ) {
        // Turning the checked ClassNotFoundException into an error with the original as cause lets
        // the THIS_CLASS field initializer call this without exception handling.
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause( e );
        }
    }

    /**
     * Cache filled by the THIS_CLASS initializer; it is package-private and not final.
     */
    static Class implClass;

}
