package se.elnolia.cello.cns;

/*
 * Stand-in of the node platform: VendorCredentialsMgr, with only what the load modules call. The
 * node stand-in has no vendor credentials stored.
 */

public final class VendorCredentialsMgr {

    private static final VCInterface VC_INTERFACE = new VCInterface();

    private VendorCredentialsMgr() {
    }

    public static VCInterface getVCInterface() {
        return VC_INTERFACE;
    }

    /** The vendor credentials of the node. */
    public static class VCInterface {

        /** Whether vendor credentials are stored on the node: none are. */
        public boolean isVCPresent() throws VendorCredentialsException {
            return false;
        }
    }
}
