package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan;

/**
 * Factory for retreiving a {@link VlanScanProxy} for the {@link VlanScanProxyImpl}
 * proxy methods.
 */
public class VlanScanProxyFactory {

    private static VlanScanProxy vlanScanProxy = null;
    
    /**
     * @return the vlan scan proxy, if one has not already been set it is initially
     * created with default settings.  
     */
    public static VlanScanProxy getVlanScanProxy() {
        // Lazy creation without synchronisation; concurrent first calls may each create an
        // instance.
        if ( vlanScanProxy == null ) {
            vlanScanProxy = new VlanScanProxyImpl();
        }
        return vlanScanProxy;
    }

    /**
     * Replaces the shared proxy for every later caller; passing null makes the next get create a
     * default again.
     */
    public static void setVlanScanProxy(final VlanScanProxy vlanScanProxyIn) {
        vlanScanProxy = vlanScanProxyIn;
    }

}
