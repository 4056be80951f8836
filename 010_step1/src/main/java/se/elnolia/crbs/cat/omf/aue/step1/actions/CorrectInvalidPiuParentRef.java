/*
 * Corrects a parentRef only when the real parent is a PlugInUnit, reading that parent's froId from
 * the live MO repository's resourceId attribute instead of from table data. Only the froId is
 * compared; when it differs, a new reference is built with the real froId and the FRO type from
 * the existing reference. A null return means no correction, whether the parent is of another
 * type, the reference is already correct, or the froId could not be read.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.MoRepositoryWrapper;
import se.elnolia.crbs.omf.aue.step1.MoRepositoryWrapperFactory;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;

public class CorrectInvalidPiuParentRef extends AbstractCorrectInvalidParentRef {

	private static final Class THIS_CLASS = CorrectInvalidPiuParentRef.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	private static final String PLUG_IN_UNIT_MO_TYPE = "PlugInUnit";
	private static final String PLUG_IN_UNIT_FRO_ID_ATTR_NAME = "resourceId";

	/*
	 * The parent MO instance ref is compared to the true parent one, if a
	 * difference is found a correction is made and the new parent instance ref
	 * is returned.
	 */
	@Override
	public String getCorrectedParentMoRef(final String realParentLdn,
			final String parentRefLdn, final String parentRefFroId, final String parentRefFroType)
			throws TableDataException {

		String parentRef = null;

		// Parents of any other MO type are left as they are, so the method returns null.
		if (LdnUtil.getMoType(realParentLdn).equals(PLUG_IN_UNIT_MO_TYPE)) {
			final String realParentFroId = getPiuFroId(realParentLdn);
			if (realParentFroId == null) {
				logger.traceAbnormal(
						THIS_CLASS,
						new StringBuffer()
								.append("Could not read froId from ")
								.append(realParentLdn)
								.append(", correction not possible").toString());
				// Without a readable froId there is nothing to compare against, so the reference
				// is left unchanged.
				return null;
			} else {
				// Only the froId is checked; a differing LDN or FRO type alone does not lead to a
				// correction.
				if (!parentRefFroId.equals(realParentFroId)) {
					logger.traceDebug(
							THIS_CLASS,
							new StringBuffer()
									.append("Found inconsistency during inspection of parentRef attribute for ")
									.append(tableData.getTableName())
									.append(" expected froId = ")
									.append(realParentFroId)
									.append(" but found ")
									.append(parentRefFroId)
									.toString());
					// Keeps the FRO type from the existing reference and replaces only the froId.
					parentRef = getParentMoRef(realParentLdn, realParentFroId, parentRefFroType);
				} else {
					logger.traceDebug(THIS_CLASS, "parentRef is correct, no update needed");
				}
			}
		} else {
			logger.traceDebug(THIS_CLASS,
					"parent is not a PlugInUnit MO, no correction needed");
		}
		return parentRef;
	}

	/*
	 * Get the froId of the PlugInUnit MO
	 */
	private String getPiuFroId(final String ldn) {
		final MoRepositoryWrapper moRepository = MoRepositoryWrapperFactory
				.getMoRepositoryWrapper();
		// Walks every PlugInUnit instance and picks the one whose LDN matches exactly, case
		// included.
		final MoIterator moIt = moRepository.lookupType(PLUG_IN_UNIT_MO_TYPE);
		String froId = null;
		while (moIt.hasMoreElements()) {
			final ManagedObject mo = moIt.nextMo();
			if (mo.getLocalDistinguishedName().equals(ldn)) {
				try {
					final Integer attribute = (Integer) mo.getAttribute(
							PLUG_IN_UNIT_FRO_ID_ATTR_NAME, null);
					froId = String.valueOf(attribute.intValue());
					// Stops at the first MO whose resourceId is read; after a MoAccessException
					// the loop keeps checking later MOs.
					break;
				} catch (final MoAccessException e) {
					logger.traceError(THIS_CLASS,
							"Could not fetch attribute resourceId", e);
				}
			}
		}
		// Null when no PlugInUnit with this LDN exists or its resourceId could not be read.
		return froId;
	}
}
