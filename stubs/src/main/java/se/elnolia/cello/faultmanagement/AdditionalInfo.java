package se.elnolia.cello.faultmanagement;

/*
 * Stand-in of the node platform: AdditionalInfo, with only what the load modules call.
 */
public class AdditionalInfo {

    private final String name;

    private final String value;

    public AdditionalInfo(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
