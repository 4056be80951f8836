/*
 * A single method that hands out FTPClientWrapper instances.
 */
package se.elnolia.crbs.omf.mao.wrappers;

public interface FTPClientWrapperFactory {
    public FTPClientWrapper getFTPClientWrapper();
}
