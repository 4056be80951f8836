package se.elnolia.cello.maofro.framework;

/*
 * Stand-in of the node platform: FroData, with only what the load modules call.
 */
public class FroData {

    private final int froId;

    public FroData(final int froId) {
        this.froId = froId;
    }

    public int getFroId() {
        return froId;
    }
}
