/*
 * Checks whether attribute values are unique among MOs, reading each value through a Coordinator.
 * isChildAttrUnique scans one parent's children, while isAttrUnique scans every MO of a type in
 * the repository; its single-attribute form wraps the name and value in one-element arrays. Both
 * skip the MO whose LDN is passed in, so an MO never collides with itself, and both stop scanning
 * at the first collision.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class MaoImplUtilities {
	
	private static final Class THIS_CLASS = MaoImplUtilities.class;
	
	
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	
	
	
	/**
	 * A sibling of another type, the MO named by childMoLdn, or a sibling lacking the attribute
	 * never counts as a clash; NoSuchAttributeException is logged for that sibling and the scan
	 * goes on.
	 */
	public boolean isChildAttrUnique(final String childMoType,
			final String attrName, final Object attrValue,
			final String childMoLdn, final ManagedObject parent,
			final Coordinator coordinator)
			throws MoAccessException, NoSuchAttributeException {
		
		
		logger.traceEnter(THIS_CLASS, "isChildAttrUnique()");
		boolean isUnique = true;
		final MoIterator children = parent.getChildren();
		while (children.hasMoreElements() && isUnique) {
			final ManagedObject child = children.nextMo();
			try {
				if (childMoType.equals(child.getType())
						&& !childMoLdn.equals(child
								.getLocalDistinguishedName())
						&& child.getAttribute(attrName, coordinator).equals(attrValue)) {
					isUnique = false;
				}
			} catch (NoSuchAttributeException e) {
				logger.traceError(THIS_CLASS, "Failed to find "+attrName+" in sibling MO");
			}
		}
		logger.traceReturn(THIS_CLASS, "isChildAttrUnique()");
		return isUnique;
	}

	
	
	
	public boolean isAttrUnique(final String moType, final String[] attrNames,
			final Object[] attrValues, final String ldn,
			final MoRepositoryWrapper repository, Coordinator coordinator)
			throws MoAccessException, MoNotFoundException, NoSuchAttributeException {
		logger.traceEnter(THIS_CLASS, "isAttrUnique()");
		boolean isUnique = true;
		// A null from lookupType means the type is unknown, and it is reported as
		// MoNotFoundException rather than treated as unique.
		final MoIterator i = repository.lookupType(moType);
		if (i == null) {
			throw new MoNotFoundException("moType: "+moType+" not found.");
		}
		while (i.hasMoreElements() && isUnique) {
			final ManagedObject tmpMo = i.nextMo();
			final String tmpLdn = tmpMo.getLocalDistinguishedName();

			if (attrNames.length != attrValues.length) {
				logger.traceError(THIS_CLASS,
						"Invalid Parameter: attrNames and attrValues must have identical size.");
				break;
			}

			// Counts the matching attributes on this one MO, and only a match on all of them is a
			// collision. For example, with names {a,b} and values {1,2}, an MO with a=1 and b=3
			// gives a count of 1, not 2, so it does not clash.
			int attrCollisionCount = 0;
			for (int a = 0; a < attrNames.length; a++) {
				final Object tmpAttrValue = tmpMo.getAttribute(attrNames[a], coordinator);
				// Two Structs are compared with StructImpl.compareStructs; every other pair is
				// compared with equals on the caller's value.
				if (attrValues[a] instanceof Struct &&
						tmpAttrValue instanceof Struct) {
					if (moType.equals(tmpMo.getType())
							&& !ldn.equals(tmpLdn)
							&& StructImpl.compareStructs((Struct) attrValues[a],
									(Struct) tmpAttrValue)) {
						attrCollisionCount++;
					}
				} else {
					if (moType.equals(tmpMo.getType())
							&& !ldn.equals(tmpLdn)
							&& attrValues[a]
									.equals(tmpAttrValue)) {
						attrCollisionCount++;
					}
				}
			}
			if (attrCollisionCount == attrValues.length) {
				isUnique = false;
			}

		}
		logger.traceReturn(THIS_CLASS, "isAttrUnique()");
		return isUnique;
	}

	
	

	public boolean isAttrUnique(final String moType, final String attrName,
			final Object attrValue, final String ldn,
			final MoRepositoryWrapper repository, final Coordinator coordinator)
			throws MoAccessException, MoNotFoundException, NoSuchAttributeException {
		return isAttrUnique(moType, new String[] { attrName },
				new Object[] { attrValue }, ldn, repository, coordinator);
	}
}
