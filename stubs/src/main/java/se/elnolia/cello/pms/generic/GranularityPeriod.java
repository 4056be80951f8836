package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: GranularityPeriod, with only what the load modules call.
 */

public final class GranularityPeriod {

    public static final GranularityPeriod FIFTEEN_MIN = new GranularityPeriod(900);

    private final int seconds;

    private GranularityPeriod(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }
}
