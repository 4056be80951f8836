package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnIpAddressPair;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class to handle the parameter secGwAddresses. This class handles the
 * .import specific format.
 */
public class SecGwAddresses extends AbstractParameters {

    /**
     * Class literal shared by every trace call so log lines name this class.
     */
    private static final Class THIS_CLASS = SecGwAddresses.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Security Gateway Addresses.
     */
    protected static final String SEC_GW_ADDRESSES = "SecGwAddresses";

    /**
     * Guards creation and reset of the singleton; delete() takes it too, so a new instance cannot
     * be built while the old one is being torn down.
     */
    private static final Object INSTANCE_MUTEX = new Object();

    private static SecGwAddresses instance = null;

    /**
     * Per-instance lock for the address array and the cursor; separate from INSTANCE_MUTEX so list
     * updates do not block singleton lookup.
     */
    private final Object MUTEX = new Object();

    /**
     * Array of Security Gateway addresses.
     */
    private FqdnIpAddressPair[] secGwAddresses;

    /**
     * Points to the next Security Gateway Addresses.
     */
    private int nextSecGwAddress = 0;

    /**
     * Forced method to ensure Software Specific format requirements for this
     * parameter. Accessed through SEC_GW_ADDRESSES instance()
     *
     * @param rbsConfigurationMao
     *            Parent MAO.
     * @return SecGwAddresses The Singleton instance.
     */
    public static synchronized SecGwAddresses instance(final RbsConfigurationMao rbsConfigurationMao) {

        logger.traceEnter(THIS_CLASS, "instance()");

        // Nested inside the class-level lock so the null check and assignment are atomic with
        // respect to delete().
        synchronized (INSTANCE_MUTEX) {
            if (instance == null) {
                instance = new SecGwAddresses(rbsConfigurationMao);
            }
        }

        logger.traceReturn(THIS_CLASS, "instance()");

        return instance;
    }

    /**
     * This method is used to be able to get access to the Singleton, EVEN if
     * the .import has ceased to exist.
     *
     * @return SecGwAddresses The Singleton instance.
     */
    public static SecGwAddresses instance() {
        // Can return null after delete() or before the first instance(RbsConfigurationMao) call;
        // callers must check.
        return instance;
    }

    /**
     * Constructor.
     *
     * @param rbsConfigurationMaoArg
     *            Parent MAO.
     */
    private SecGwAddresses(final RbsConfigurationMao rbsConfigurationMaoArg) {
        super(rbsConfigurationMaoArg, new String[0]);

        // Loads any stored list at construction, so a recreated singleton starts from the
        // persisted addresses with the cursor at 0.
        retrievePersistently();

    }

    /**
     * Deletes the parameters and resets the Singleton.
     */
    public void delete() {
        delete(null);
    }

    /**
     * Deletes the parameters and resets the Singleton.
     *
     * @param coordinator
     *            Anonymous Transaction Coordinator.
     */
    public void delete(final Coordinator coordinator) {
        synchronized (INSTANCE_MUTEX) {
            // The base delete runs first, then the list is emptied, which also removes the stored
            // attribute, and only then is the singleton cleared.
            super.delete(coordinator);

            // Remove the base for the address pair objects.
            setSecGwAddresses(new FqdnIpAddressPair[0]);
            instance = null;
        }
    }

    /**
     * Returns the Security Gateway addresses as a string.
     *
     * @return String With format toStringInt().
     */
    @Override
    public String toString() {
        return "SecGwAddresses=" + toStringInt();
    }

    /**
     * Sets the secGwAddresses parameter. The format check is NOT performed in
     * this class and the caller should have split the string with
     * FqdnIpAdressPair.split().
     *
     * @param addresses
     *            SecGw Addresses to written.
     */
    public void setSecGwAddresses(final FqdnIpAddressPair[] addresses) {
        logger.traceEnter(THIS_CLASS, "setSecGwAddresses(FqdnIpAddressPair[])");

        synchronized (MUTEX) {
            // A null argument becomes an empty array so later length checks never hit null.
            this.secGwAddresses = addresses == null ? new FqdnIpAddressPair[0] : addresses;
            // A new list always restarts iteration from the first address.
            setNextSecGwAddress(0);
            storePersistently();
        }

        logger.traceReturn(THIS_CLASS, "setSecGwAddresses(FqdnIpAddressPair[])");
    }

    /**
     * Pushes a new Security Gateway address to the array to be used when
     * sending CVs.
     *
     * @param address
     *            FqdnIpAddressPair The new Security Gateway Address to be pushed on stack.
     */
    public void pushSecGwAddress(final FqdnIpAddressPair address) {
        logger.traceEnter(THIS_CLASS, "pushSecGwAddress()");

        synchronized (MUTEX) {
            // The array is replaced, not resized in place, so any array handed out earlier by
            // getSecGwAddresses() keeps its old contents.
            FqdnIpAddressPair[] secGwAddressesCopy = secGwAddresses;
            secGwAddresses = new FqdnIpAddressPair[secGwAddressesCopy.length + 1];
            for (int i = 0; i < secGwAddressesCopy.length; i++) {
                secGwAddresses[i] = secGwAddressesCopy[i];
            }

            // The cursor is untouched and nothing is persisted here, so a pushed address lives
            // only in memory until the next store.
            secGwAddresses[secGwAddressesCopy.length] = address;
        }

        logger.traceReturn(THIS_CLASS, "pushSecGwAddress()");
    }

    /**
     * Value for Security Gateway Addresses set as an array of IPv4 addresses,
     * four ints per address.
     *
     * @param addresses
     *            int[] IPv4.
     */
    public void setSecGwAddresses(final int[] addresses) {
        logger.traceEnter(THIS_CLASS, "setSecGwAddresses(int[])");

        int[] addr = addresses;
        if (addr == null) {
            addr = new int[0];
        }

        int noOfAddresses;
        // Four ints form one address; a trailing group of fewer than four is dropped, e.g. 10 ints
        // give 2 addresses.
        int i = addr.length;
        int k = 4;
        noOfAddresses = i / k;
        StringBuffer ab;
        synchronized (MUTEX) {
            secGwAddresses = new FqdnIpAddressPair[noOfAddresses];

            for (int a = 0; a < noOfAddresses; a++) {
                ab = new StringBuffer();
                for (int b = 0; b < k; b++) {
                    ab.append((((b == 0)) ? "" : ".") + addr[a * k + b]);
                }
                // Entries built from ints carry only the IP part; the FQDN is null.
                secGwAddresses[a] = new FqdnIpAddressPair(ab.toString(), null);
            }

            // A new list always restarts iteration from the first address.
            setNextSecGwAddress(0);
            storePersistently();
        }

        logger.traceReturn(THIS_CLASS, "setSecGwAddresses(int[])");
    }

    /**
     * Sets parameter.
     *
     * @param paramName
     *            String
     * @param paramValue
     *            String
     * @return boolean
     */
    @Override
    protected boolean setParameter(final String paramName, final String paramValue) {
        logger.traceEnter(THIS_CLASS, "setParameter() " + paramName + "=\"" + paramValue + "\"");

        boolean result = false;
        synchronized (MUTEX) {
            // Only the SecGwAddresses name is accepted; any other name returns false and changes
            // nothing.
            if (SEC_GW_ADDRESSES.equals(paramName)) {
                setSecGwAddresses(FqdnIpAddressPair.split(paramValue));
                result = true;
            }
        }

        logger.traceReturn(THIS_CLASS, "setParameter()");

        return result;
    }

    /**
     * Get the value of secGwAddresses.
     *
     * @return the value of secGwAddresses
     */
    public FqdnIpAddressPair[] getSecGwAddresses() {
        synchronized (MUTEX) {
            // Returns the live internal array, not a copy.
            return secGwAddresses;
        }
    }

    /**
     * Check whether SecGwAddresses is defined or not.
     *
     * @return boolean True if not defined, false otherwise.
     */
    public boolean isEmpty() {

        FqdnIpAddressPair[] address = getSecGwAddresses();
        if ((address == null) || (address.length <= 0)) {
            return true;
        }

        // Treats the list as undefined when its first entry is null or has neither an IP address
        // nor an FQDN, even if later entries exist.
        return (address[0] == null)
                || (isEmpty(address[0].getIpAddress()) && isEmpty(address[0].getFqdn()));

    }

    /**
     * Method to get the next Sec Gw Address.
     *
     * @return FqdnIpAddressPair The next Sec GW address, or null if there is
     *         none left.
     */
    public FqdnIpAddressPair getSecGwAddress() {
        logger.traceEnter(THIS_CLASS, "getSecGwAddress()");

        FqdnIpAddressPair result = null;

        synchronized (MUTEX) {

            // Once the cursor passes the end it stays there and null is returned until
            // setNextSecGwAddress or a new list resets it.
            if (nextSecGwAddress >= secGwAddresses.length) {

                result = null;

            } else {

                result = secGwAddresses[nextSecGwAddress++];
            }

            /**
             * Store to Persistent repository.
             */
            storePersistently();
        }

        logger.traceReturn(THIS_CLASS, "getSecGwAddress() " + result);

        return result;
    }

    /**
     * Method to check if an extra Sec Gw Address exists.
     *
     * @return boolean True, if ready for first round or another pass False if
     *         the last address was passed once before.
     */
    public boolean hasNextSecGwAddress() {
        boolean result = false;

        logger.traceEnter(THIS_CLASS, "hasNextSecGwAddress()");

        // Reads without MUTEX, so the answer may already be stale when getSecGwAddress() is
        // called.
        if (secGwAddresses.length > nextSecGwAddress) {
            result = true;
        }

        logger.traceReturn(THIS_CLASS, "hasNextSecGwAddress() " + result);

        return result;
    }

    /**
     * protected void retrievePersistently().
     *
     * Get any stored parameters from storage area.
     */
    protected void retrievePersistently() {

        logger.traceEnter(THIS_CLASS, "retrievePersistently()");

        final String secGwAddr = (String) rbsConfigurationMao.retrievePersistently(SEC_GW_ADDRESSES);

        if ((secGwAddr != null) && (secGwAddr.trim().length() > 0)) {
            // Stored form is comma separated, matching what toStringInt() writes.
            secGwAddresses = FqdnIpAddressPair.split(secGwAddr, ",");
        } else {
            secGwAddresses = new FqdnIpAddressPair[0];
        }

        logger.traceReturn(THIS_CLASS, "retrievePersistently() " + secGwAddr);

        return;
    }

    /**
     * void storePersistently().
     *
     * Stores the parameters in storage area.
     */
    private void storePersistently() {

        logger.traceEnter(THIS_CLASS, "storePersistently()");

        // Just remove the attribute.
        if (secGwAddresses.length == 0) {
            // An empty list is persisted by removing the attribute, so a later retrieve sees null
            // and rebuilds an empty array.
            rbsConfigurationMao.removeAdditionalAttribute(SEC_GW_ADDRESSES, null);
        }

        // So there is at least one alternative, persist!
        else {
            try {
                String asString = toStringInt();
                rbsConfigurationMao.storePersistently(SEC_GW_ADDRESSES, asString);
                logger.traceDebug(THIS_CLASS, "storePersistently() " + asString);
            } catch (final MoAccessException hopfullyWontHappen) {
                // A store failure is only logged; the in-memory list stays changed.
                logger.traceError(THIS_CLASS, "Failed to store " + SEC_GW_ADDRESSES + "="
                                + toStringInt() + " persistently");
            }
        }

        logger.traceReturn(THIS_CLASS, "storePersistently()");
    }

    /**
     * String toStringInt().
     *
     * String init - used by toString method as well.
     *
     * @return String with format fqdnIpPair[0] + "," + Addr[1] + "," +
     *         Addr[n]...
     */
    private String toStringInt() {

        final StringBuffer secGwAddrSb = new StringBuffer();

        for (int i = 0; i < secGwAddresses.length; i++) {
            // Comma-joined with no trailing separator, e.g. "a,b,c"; the retrieve side splits on
            // the same comma.
            secGwAddrSb.append(((i == 0) ? "" : ",") + secGwAddresses[i]);
        }

        return secGwAddrSb.toString();
    }

    /**
     * Sets the index of the next Security Gateway address.
     */
    public void setNextSecGwAddress(int inNextSecGwAddress) {
        // Not synchronized and not range-checked; a value past the end makes the next get return
        // null.
        nextSecGwAddress = inNextSecGwAddress;
    }

}
