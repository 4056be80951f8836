package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.crbs.common.ParserHelper;

/**
 *
 * Container Java class to store values in the SiteBasic.xml eNodeBFunction element
 */
public class ENodeBFunctionData  {

    // LDN of the referenced IpAccessHostEt
    private final transient String upIpAddressRef;

    /**
     * Held as passed in; this class keeps no copy of it.
     */
    private final transient RbsConfigurationData rbsConfigurationData;

    // Value from attribute critical in subelement TimeAndPhaseSync in the Policy section of the SiteBasic file
    private final transient Boolean timeAndPhaseSynchCritical;

    // Value from attribute alignment in subelement TimeAndPhaseSync in the Policy section of the SiteBasic file
    private final transient Boolean timeAndPhaseSynchAlignment;

    /**
     * Base maximum deviation; the per-technology fields below are separate values and this class
     * does not combine them.
     */
    private final transient Integer timePhaseMaxDeviation;

    // Optional override of timePhaseMaxDeviation for CDMA2000
    private final transient Integer timePhaseMaxDeviationCdma2000;

    // Optional override of timePhaseMaxDeviation for "MBMS"
    private final transient Integer timePhaseMaxDeviationMbms;

    //Optional override of timePhaseMaxDeviation for "OTDOA"
    private final transient Integer timePhaseMaxDeviationOtdoa;

    //Optional override of timePhaseMaxDeviation for "SIB16"
    private final transient Integer timePhaseMaxDeviationSib16;

    //Optional override of timePhaseMaxDeviation for "TDD"
    private final transient Integer timePhaseMaxDeviationTdd;

    // LDN of the referenced DnsResolver
    private final transient String dnsSelectionS1X2Ref;

    /**
    * Creates an instance of this class using the supplied parameters.
    * @param inupIpAddressRef Value to store in the upIpAddressRef field
    * @param inRbsConfigurationData Value to store in the rbsConfigurationData field
    */
    public ENodeBFunctionData(String inupIpAddressRef,
                              RbsConfigurationData inRbsConfigurationData) {
        // build IpAccessHostEt reference
        if (inupIpAddressRef == null) {
            // A null reference stays null rather than becoming a prefix with no identifier, so
            // callers can tell an absent reference from a set one.
            this.upIpAddressRef = null;
        }
        else {
            // Only the bare identifier from SiteBasic is given, so it is prefixed to form the full
            // LDN; an input of 2 becomes ManagedElement=1,IpSystem=1,IpAccessHostEt=2. An empty
            // string still yields the prefix with no identifier.
            this.upIpAddressRef = new StringBuffer()
            .append("ManagedElement=1,IpSystem=1,IpAccessHostEt=")
            .append(inupIpAddressRef)
            .toString();
        }

        this.rbsConfigurationData = inRbsConfigurationData;

        // This constructor carries no Policy values, so every TimeAndPhaseSync field and the DNS
        // reference are null, meaning not given.
        this.timeAndPhaseSynchCritical = null;

        this.timeAndPhaseSynchAlignment = null;

        this.timePhaseMaxDeviation = null;

        this.timePhaseMaxDeviationCdma2000 = null;

        this.timePhaseMaxDeviationMbms = null;

        this.timePhaseMaxDeviationOtdoa = null;

        this.timePhaseMaxDeviationSib16 = null;

        this.timePhaseMaxDeviationTdd = null;

        this.dnsSelectionS1X2Ref = null;
    }

    /**
    * Creates an instance of this class using the supplied parameters.
    * @param inupIpAddressRef Value to store in the upIpAddressRef field
    * @param inRbsConfigurationData Value to store in the rbsConfigurationData field
    * @param inTimeAndPhaseSynchCritical Value to store in the timeAndPhaseSynchCritical field
    * @param inTimeAndPhaseSynchAlingment Value to store in the timeAndPhaseSynchAlignment field
    * @param inTimePhaseMaxDeviation Value to store in the timePhaseMaxDeviation field
    * @param inTimePhaseMaxDeviationCdma2000 Value to store in the timePhaseMaxDeviationCdma2000 field
    * @param inTimePhaseMaxDeviationMbms Value to store in the timePhaseMaxDeviationMbms field
    * @param inTimePhaseMaxDeviationOtdoa Value to store in the timePhaseMaxDeviationOtdoa field
    * @param inTimePhaseMaxDeviationSib16 Value to store in the timePhaseMaxDeviationSib16 field
    * @param inTimePhaseMaxDeviationTdd Value to store in the timePhaseMaxDeviationTdd field
    * @param inDnsSelectionS1X2Ref Value to store in the dnsSelectionS1X2Ref field
    * @throws IOException whenever a value cannot be converted.
    */
    public ENodeBFunctionData(String inupIpAddressRef,
                              RbsConfigurationData inRbsConfigurationData,
                              String inTimeAndPhaseSynchCritical,
                              String inTimeAndPhaseSynchAlingment,
                              String inTimePhaseMaxDeviation,
                              String inTimePhaseMaxDeviationCdma2000,
                              String inTimePhaseMaxDeviationMbms,
                              String inTimePhaseMaxDeviationOtdoa,
                              String inTimePhaseMaxDeviationSib16,
                              String inTimePhaseMaxDeviationTdd,
                              String inDnsSelectionS1X2Ref)
    throws IOException {

        // build IpAccessHostEt reference
        if (inupIpAddressRef == null) {
            this.upIpAddressRef = null;
        }
        else {
            this.upIpAddressRef = new StringBuffer()
            .append("ManagedElement=1,IpSystem=1,IpAccessHostEt=")
            .append(inupIpAddressRef)
            .toString();
        }

        this.rbsConfigurationData = inRbsConfigurationData;

        // timeAndPhaseSynchCritical
        this.timeAndPhaseSynchCritical = ParserHelper
        .convertOptionBoolean("timeAndPhaseSynchCritical",
                              inTimeAndPhaseSynchCritical);

        // timeAndPhaseSynchAlignment
        this.timeAndPhaseSynchAlignment = ParserHelper
        .convertOptionBoolean("timeAndPhaseSynchAlignment",
                              inTimeAndPhaseSynchAlingment);
        // timePhaseMaxDeviation
        this.timePhaseMaxDeviation = ParserHelper.convertIntegerAttribute(
                                         "timePhaseMaxDeviation",
                                         inTimePhaseMaxDeviation);

        // timePhaseMaxDeviationCdma2000
        this.timePhaseMaxDeviationCdma2000 =
            ParserHelper.convertIntegerAttribute(
                "timePhaseMaxDeviationCdma2000",
                inTimePhaseMaxDeviationCdma2000);

        // timePhaseMaxDeviationMbms
        this.timePhaseMaxDeviationMbms =
            ParserHelper.convertIntegerAttribute("timePhaseMaxDeviationMbms",
                                                 inTimePhaseMaxDeviationMbms);
        // timePhaseMaxDeviationOtdoa
        this.timePhaseMaxDeviationOtdoa =
            ParserHelper.convertIntegerAttribute(
                "timePhaseMaxDeviationOtdoa",
                inTimePhaseMaxDeviationOtdoa);
        // timePhaseMaxDeviationSib16
        this.timePhaseMaxDeviationSib16 =
            ParserHelper.convertIntegerAttribute(
                "timePhaseMaxDeviationSib16",
                inTimePhaseMaxDeviationSib16);

        //timePhaseMaxDeviationTdd
        this.timePhaseMaxDeviationTdd =
            ParserHelper.convertIntegerAttribute(
                "timePhaseMaxDeviationTdd",
                inTimePhaseMaxDeviationTdd);

        // Same prefixing rule as upIpAddressRef but under DnsResolver; a value of 1 becomes
        // ManagedElement=1,IpSystem=1,DnsResolver=1.
        if (inDnsSelectionS1X2Ref == null) {
            this.dnsSelectionS1X2Ref = null;
        } else {
            this.dnsSelectionS1X2Ref = new StringBuffer()
            .append("ManagedElement=1,IpSystem=1,DnsResolver=")
            .append(inDnsSelectionS1X2Ref)
            .toString();
        }
    }

    /**
    * Gets the dnsSelectionS1X2Ref value.
    * @return The dnsSelectionS1X2Ref value
    */
    public String getDnsSelectionS1X2Ref() {
        return this.dnsSelectionS1X2Ref;
    }

    /**
    * Gets the upIpAddressRef value.
    * @return The upIpAddressRef value
    */
    public String getUpIpAddressRef() {
        return this.upIpAddressRef;
    }

    /**
    * Gets the rbsConfigurationData value.
    * @return The rbsConfigurationData value
    */
    public RbsConfigurationData getRbsConfigurationData() {
        return this.rbsConfigurationData;
    }

    /**
    * Gets the timeAndPhaseSynchCritical value.
    * @return The timeAndPhaseSynchCritical value
    */
    public Boolean getTimeAndPhaseSynchCritical() {
        return this.timeAndPhaseSynchCritical;
    }

    /**
    * Gets the timeAndPhaseSynchAlignment value.
    * @return The timeAndPhaseSynchAlignment value
    */
    public Boolean getTimeAndPhaseSynchAlignment() {
        return this.timeAndPhaseSynchAlignment;
    }

    /**
    * Gets the timePhaseMaxDeviation value.
    * @return The timePhaseMaxDeviation value
    */
    public Integer getTimePhaseMaxDeviation() {
        return this.timePhaseMaxDeviation;
    }

    /**
    * Gets the timePhaseMaxDeviationCdma2000 value.
    * @return the timePhaseMaxDeviationCdma2000 value
    */
    public Integer getTimePhaseMaxDeviationCdma2000() {
        return this.timePhaseMaxDeviationCdma2000;
    }

    /**
    * Gets the timePhaseMaxDeviationMbms value.
    * @return The timePhaseMaxDeviationMbms value.
    */
    public Integer getTimePhaseMaxDeviationMbms() {
        return this.timePhaseMaxDeviationMbms;
    }

    /**
    * Gets the timePhaseMaxDeviationOtdoa value.
    * @return the timePhaseMaxDeviationOtdoa value
    */
    public Integer getTimePhaseMaxDeviationOtdoa() {
        return this.timePhaseMaxDeviationOtdoa;
    }

    /**
    * Gets the timePhaseMaxDeviationSib16 value.
    * @return The timePhaseMaxDeviationSib16 value
    */
    public Integer getTimePhaseMaxDeviationSib16() {
        return this.timePhaseMaxDeviationSib16;
    }

    /**
    * Gets the timePhaseMaxDeviationTdd value .
    * @return The timePhaseMaxDeviationTdd value
    */
    public Integer getTimePhaseMaxDeviationTdd() {
        return this.timePhaseMaxDeviationTdd;
    }
}
