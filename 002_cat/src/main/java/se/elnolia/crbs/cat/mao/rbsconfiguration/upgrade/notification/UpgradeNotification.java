/*
 * Holds one upgrade package notification as fixed values: the FDN, progress count and total, the
 * UpHeader, the UpState and extra text. All fields are public and final and are set once by the
 * constructor. toString joins them into one bracketed line for logging.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification;

/**
 * A representation of Upgrade Package notification
 */
public class UpgradeNotification {

    /**
     * Fields are read directly, with no getters; any of the object fields may be null, since the
     * constructor does no checks.
     */
    public final transient String fdn;
    public final transient int progressCount;
    public final transient int progressTotal;
    public final transient UpHeader upHeader;
    public final transient UpState upState;
    public final transient String additionalInfo;

    /**
     * Create an upgrade notification
     */
    public UpgradeNotification(final String fdn, final int progressCount, final int progressTotal, final UpHeader upHeader,
            final UpState upState, final String additionalInfo) {

        this.fdn = fdn;
        this.progressCount = progressCount;
        this.progressTotal = progressTotal;
        this.upHeader = upHeader;
        this.upState = upState;
        this.additionalInfo = additionalInfo;
    }

    /**
     * @return a human readable display of this class
     */
    public String toString() {
        // Builds text such as "[fdn=F ,progressCount=3 ,progressTotal=10 ,upHeader=H ,upState=S,
        // additionalInfo=A]", where upState prints as its state description and a null field
        // prints as "null".
        final StringBuffer result = new StringBuffer();
        result.append("[fdn=");
        result.append(this.fdn);
        result.append(" ,progressCount=");
        result.append(this.progressCount);
        result.append(" ,progressTotal=");
        result.append(this.progressTotal);
        result.append(" ,upHeader=");
        result.append(this.upHeader);
        result.append(" ,upState=");
        result.append(this.upState);
        result.append(", additionalInfo=");
        result.append(this.additionalInfo);
        result.append("]");

        return result.toString();
    }
}
