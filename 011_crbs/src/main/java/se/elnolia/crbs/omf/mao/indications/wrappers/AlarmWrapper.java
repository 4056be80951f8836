/*
 * Lets callers clear an alarm and read or set its severity, text and additional info through a
 * type that can be swapped for another implementation.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.faultmanagement.AdditionalInfo;

public interface AlarmWrapper {
    void clear();

    void setPerceivedSeverity(String aSeverity);

    void setAdditionalText(String aText);

    void setAdditionalInfo(AdditionalInfo[] value);

    String getPerceivedSeverity();

    String getAdditionalText();

    AdditionalInfo[] getAdditionalInfo();
}
