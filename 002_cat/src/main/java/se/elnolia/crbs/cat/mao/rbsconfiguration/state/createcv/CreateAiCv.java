/*
 * Creates a configuration version and reports whether it succeeded.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.createcv;

public interface CreateAiCv {

    public boolean createCv(final String newCvName, final String comment, final String faultMsg);
}
