package se.elnolia.crbs.omf.aue.common;

import se.elnolia.cello.aueframework.converter.MoDataFilter;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;

/**
 * Filter used when we need to find all lower levels MO
 */
public class FindMoDataByParentLDNFilter implements MoDataFilter {

        final private String parentLDN;

        /**
         * constructor
         */
        public FindMoDataByParentLDNFilter(final String parentLdn) {

                // Trailing comma so that only MOs below the parent contain this value
                this.parentLDN = parentLdn + ',';
        }

        @Override
        public boolean accept(final MoDataWrapper modatawrapper) {

                // Matches the text anywhere in the LDN, not only at its start.
                if (modatawrapper.getLocalDistinguishedName().indexOf(parentLDN) >= 0) {
                        return true;
                }
                return false;
        }
}
