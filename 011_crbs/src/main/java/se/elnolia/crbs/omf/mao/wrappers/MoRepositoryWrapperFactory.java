/*
 * Hands out a MoRepositoryWrapper without exposing the implementation class.
 */
package se.elnolia.crbs.omf.mao.wrappers;

public interface MoRepositoryWrapperFactory {
    public MoRepositoryWrapper getMoRepository();
}
