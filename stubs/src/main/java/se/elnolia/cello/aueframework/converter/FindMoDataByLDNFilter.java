package se.elnolia.cello.aueframework.converter;

/*
 * Stand-in of the node platform: FindMoDataByLDNFilter, with only what the load modules call.
 * Chooses the MO data of one LDN.
 */
public class FindMoDataByLDNFilter implements MoDataFilter {
    private final String ldn;

    public FindMoDataByLDNFilter(String ldn) {
        this.ldn = ldn;
    }

    public boolean accept(MoDataWrapper moData) {
        return ldn.equals(moData.getLocalDistinguishedName());
    }
}
