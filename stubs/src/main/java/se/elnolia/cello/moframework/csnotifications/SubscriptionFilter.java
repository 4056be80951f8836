package se.elnolia.cello.moframework.csnotifications;

import java.util.Arrays;

/*
 * Stand-in of the node platform: SubscriptionFilter, the MO types a subscriber is told of.
 */
public class SubscriptionFilter {

    private String[] moTypes;

    public void setMoTypes(String[] moTypes) {
        this.moTypes = moTypes;
    }

    boolean accepts(String moType) {
        return moTypes != null && Arrays.asList(moTypes).contains(moType);
    }
}
