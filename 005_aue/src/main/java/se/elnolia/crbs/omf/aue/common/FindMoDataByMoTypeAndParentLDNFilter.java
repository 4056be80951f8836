package se.elnolia.crbs.omf.aue.common;

import se.elnolia.cello.aueframework.converter.MoDataFilter;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoFilter;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;

/**
 * Filter class used for finding all MO's with a specific MO type that are direct children of a specific parent LDN
 */
public class FindMoDataByMoTypeAndParentLDNFilter implements MoDataFilter , MoFilter {

	private final String moType;
	private final String parentLdn;

	/**
	 * Constructor
	 */
	public FindMoDataByMoTypeAndParentLDNFilter(final String moType, final String parentLdn){
		this.moType=moType;
		this.parentLdn=parentLdn;
	}

	public boolean accept(final MoDataWrapper modatawrapper) {
		return accept(modatawrapper.getLocalDistinguishedName());
	}

	@Override
	public boolean accept(ManagedObject managedobject) {
		return accept(managedobject.getLocalDistinguishedName());
	}
	
	/**
	 * common checker used by the two methods above to determine if this MO fulfills the search criteria 
	 * @param ldn
	 */
	private boolean accept(final String ldn){
		// Both parts are taken from the LDN text, so the match is on direct children only, not
		// deeper descendants.
		final String parent=LdnUtil.getParentLdn(ldn);
		final String type=LdnUtil.getMoType(ldn);
		// Called on the fields, so a null LDN part just fails to match, while null fields would
		// throw.
		return parentLdn.equals(parent) && moType.equals(type);
	}
}
