package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class is used for sistributing different types of MaoAttributes. For an MO it calls the getMoAttributes at the
 * MoMetaDataFinder and constructs the attributes from the basic attributes. More complicated MOs can use the
 * attributes from here, but also have their own implementation of attributes.
 * 
 */
public interface MaoAttributeFactory {

	/**
	 * Returns attribute name to LocalAttribute for every locally stored attribute of the given MO
	 * type; attributes whose data type is not handled are left out of the map.
	 */
	public Map getMaoStoredAttributes(final String aMoTypeName, final MoRepositoryWrapper aMoRepositoryWrapper)
			throws MoAccessException;

}
