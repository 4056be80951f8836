/*
 * Gathers managed-element settings given as strings: a document server address, three NTP server
 * addresses each with an active flag, a local time zone with a daylight-saving flag, a software
 * server URL list and a user-defined document library. Addresses, time zone and URL list are
 * stored as given and stay final. Each of the four flags goes through
 * ParserHelper.convertOptionBoolean only when its input is non-null. The remaining non-final
 * fields have setters, so callers can change them after construction.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

public class ManagedElementDataData {

    /**
     * The "" initializer runs before the constructor body, which always overwrites it with
     * inDocumentServerAddress, so a null argument leaves this field null rather than "".
     */
    private transient String documentServerAddress = "";
    private final transient String ntpServerAddressPrimary;
    /**
     * Boolean.FALSE stays in place whenever the matching constructor argument is null, because the
     * parse step is skipped.
     */
    private transient Boolean ntpServiceActivePrimary = Boolean.FALSE;
    private final transient String ntpServerAddressSecondary;
    private transient Boolean ntpServiceActiveSecondary = Boolean.FALSE;
    private final transient String ntpServerAddressThird;
    private transient Boolean ntpServiceActiveThird = Boolean.FALSE;
    private final transient String nodeLocalTimeZone;
    private transient Boolean daylightSavingTime = Boolean.FALSE;
    private final transient String swServerUrlList;
    /**
     * Like documentServerAddress, the "" default is always replaced by the constructor argument,
     * including when that argument is null.
     */
    private transient String docLibUserDefined = "";

    public ManagedElementDataData(final String inDocumentServerAddress, final String inNtpServerAddressPrimary,
            final String inNtpServiceActivePrimary, final String inNtpServerAddressSecondary,
            final String inNtpServiceActiveSecondary, final String inNtpServerAddressThird,
            final String inNtpServiceActiveThird, final String inNodeLocalTimeZone,
            final String inDaylightSavingTime, final String inSwServerUrlList,
            final String inDocLibUserDefined) throws IOException {

        this.documentServerAddress = inDocumentServerAddress;
        this.ntpServerAddressPrimary = inNtpServerAddressPrimary;
        // A null inNtpServiceActivePrimary keeps the FALSE default, so
        // getNtpServiceActivePrimary() returns Boolean.FALSE. Any other string is passed to the
        // parser together with the attribute name, and the constructor declares IOException.
        if (inNtpServiceActivePrimary != null) {
            this.ntpServiceActivePrimary =
                    ParserHelper.convertOptionBoolean("ntpServiceActivePrimary", inNtpServiceActivePrimary);
        }
        this.ntpServerAddressSecondary = inNtpServerAddressSecondary;
        // Follows the same rule as the primary flag: null keeps FALSE, and anything else is parsed
        // under the name "ntpServiceActiveSecondary".
        if (inNtpServiceActiveSecondary != null) {
            this.ntpServiceActiveSecondary =
                    ParserHelper.convertOptionBoolean("ntpServiceActiveSecondary", inNtpServiceActiveSecondary);
        }
        this.ntpServerAddressThird = inNtpServerAddressThird;
        // Follows the same null-keeps-FALSE rule for the third server's flag.
        if (inNtpServiceActiveThird != null) {
            this.ntpServiceActiveThird =
                    ParserHelper.convertOptionBoolean("ntpServiceActiveThird", inNtpServiceActiveThird);
        }
        this.nodeLocalTimeZone = inNodeLocalTimeZone;
        // The daylight-saving flag follows the same rule: it parses only a non-null string and
        // otherwise stays FALSE.
        if (inDaylightSavingTime != null) {
            this.daylightSavingTime =
                    ParserHelper.convertOptionBoolean("daylightSavingTime", inDaylightSavingTime);
        }
        this.swServerUrlList = inSwServerUrlList;
        this.docLibUserDefined = inDocLibUserDefined;
    }

    public String getDocumentServerAddress() {
        return documentServerAddress;
    }

    /**
     * Setters exist only for the non-final fields. The server addresses, time zone and URL list
     * are fixed once the constructor returns.
     */
    public void setDocumentServerAddress(final String documentServerAddressIn) {
        this.documentServerAddress = documentServerAddressIn;
    }

    public String getNtpServerAddressPrimary() {
        return ntpServerAddressPrimary;
    }

    public Boolean getNtpServiceActivePrimary() {
        return ntpServiceActivePrimary;
    }

    public void setNtpServiceActivePrimary(final Boolean ntpServiceActivePrimaryIn) {
        this.ntpServiceActivePrimary = ntpServiceActivePrimaryIn;
    }

    public String getNtpServerAddressSecondary() {
        return ntpServerAddressSecondary;
    }

    public Boolean getNtpServiceActiveSecondary() {
        return ntpServiceActiveSecondary;
    }

    public void setNtpServiceActiveSecondary(final Boolean ntpServiceActiveSecondaryIn) {
        this.ntpServiceActiveSecondary = ntpServiceActiveSecondaryIn;
    }

    public String getNtpServerAddressThird() {
        return ntpServerAddressThird;
    }

    public Boolean getNtpServiceActiveThird() {
        return ntpServiceActiveThird;
    }

    public void setNtpServiceActiveThird(final Boolean ntpServiceActiveThirdIn) {
        this.ntpServiceActiveThird = ntpServiceActiveThirdIn;
    }

    public String getNodeLocalTimeZone() {
        return nodeLocalTimeZone;
    }

    public Boolean getDaylightSavingTime() {
        return daylightSavingTime;
    }

    public void setDaylightSavingTime(final Boolean daylightSavingTimeIn) {
        this.daylightSavingTime = daylightSavingTimeIn;
    }

    public String getSwServerUrlList() {
        return swServerUrlList;
    }

    public String getDocLibUserDefined() {
        return docLibUserDefined;
    }

    public void setDocLibUserDefined(final String docLibUserDefinedIn) {
        this.docLibUserDefined = docLibUserDefinedIn;
    }
}
