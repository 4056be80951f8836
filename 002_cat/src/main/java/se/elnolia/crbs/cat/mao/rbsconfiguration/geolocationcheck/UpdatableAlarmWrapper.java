package se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck;

import se.elnolia.cello.faultmanagement.AdditionalInfo;

/**
 * Lets the geolocation check replace the additional info of a raised alarm and clear it.
 */
interface UpdatableAlarmWrapper {

    /**
     * This method is used to replace existing additional info associated with current alarm
     * 
     * @param additionalInfo
     *            new additional info that will replace existing one
     */
    void setAdditionalInfo(AdditionalInfo[] additionalInfo);

    /**
     * This method is used to clear alarm in fault management
     */
    void clear();
}
