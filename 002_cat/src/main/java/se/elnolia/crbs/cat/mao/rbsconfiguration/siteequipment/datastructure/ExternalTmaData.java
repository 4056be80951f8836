/*
 * Holds the settings of one external TMA as final fields. The constructor copies each argument
 * into the field of the same name, with no parsing, conversion or checks. Most timing and current
 * values come in pairs for branch A and branch B.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/**
 * Class to hold data read from a SiteEquipment XML file about the ExternalTma Objects.  
 */
public class ExternalTmaData {
    
    /**
     * Kept as a String, unlike the numeric fields, and not interpreted here.
     */
    public final transient String internalPower;
    public final transient int ulGain;
    public final transient int dlTrafficDelayA;
    public final transient int ulTrafficDelayA;
    public final transient int dlTrafficDelayB;
    public final transient int ulTrafficDelayB;
    public final transient int dlAttenuation;
    public final transient String tmaType;
    public final transient boolean tmaDegradedSupported;

    /**
     * Current limits per branch, stored as given; the constructor does not compare a low limit
     * with its high limit.
     */
    public final transient int currentLowLimA;
    public final transient int currentLowLimB;
    public final transient int currentHighLimA;
    public final transient int currentHighLimB;

    /**
     * Initialises references and simple members.
     */
    public ExternalTmaData(String internalPowerIn, int ulGainIn,
            int dlTrafficDelayAIn, int ulTrafficDelayAIn,
            int dlTrafficDelayBIn, int ulTrafficDelayBIn,
            int dlAttenuationIn, String tmaTypeIn,
            boolean tmaDegradedSupportedIn, int currentLowLimAIn,
            int currentLowLimBIn, int currentHighLimAIn, int currentHighLimBIn) {
        
        // The A and B parameters are all ints, so a caller that swaps their order still compiles;
        // keep the argument order in step with the assignments below.
        this.internalPower = internalPowerIn;
        this.ulGain = ulGainIn;
        this.dlTrafficDelayA = dlTrafficDelayAIn;
        this.ulTrafficDelayA = ulTrafficDelayAIn;
        this.dlTrafficDelayB = dlTrafficDelayBIn;
        this.ulTrafficDelayB = ulTrafficDelayBIn;
        this.dlAttenuation = dlAttenuationIn;
        this.tmaType = tmaTypeIn;
        this.tmaDegradedSupported = tmaDegradedSupportedIn;
        this.currentLowLimA = currentLowLimAIn;
        this.currentLowLimB = currentLowLimBIn;
        this.currentHighLimA = currentHighLimAIn;
        this.currentHighLimB = currentHighLimBIn;
    }
}
