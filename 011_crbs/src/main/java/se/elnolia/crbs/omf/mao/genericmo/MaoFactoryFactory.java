/*
 * Resolves the MaoFactory for an MO type, given either its metadata or its type name; the
 * name-based lookup may throw IOException.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import java.io.IOException;

import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;

public interface MaoFactoryFactory {

	public MaoFactory getMoFactory(MoMetaData moData);

    public MaoFactory getMoFactory(String moType, boolean throwException) throws IOException;
}
