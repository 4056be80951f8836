/*
 * Sets the unique logical name on the Licensing managed object found at a fixed distinguished
 * name, passing the coordinator with the write. The name is trimmed when the action is built and
 * checked against a length limit in execute before any lookup. Every failure path ends as
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import se.elnolia.cello.licensing.LicensingMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.common.ExceptionHelper;

/**
 * Description: Action used to set the Unique Logical Name (ULN) of the ERBS.
 * The ULN is set on the Licensing Mo thats managed by the MO Framework.
 */

public class SetUniqueLogicalNameAction extends AbstractRbsConfigurationAction {

	protected static final int MAX_ULN_LENGTH = 255;

	private final static Class THIS_CLASS = SetUniqueLogicalNameAction.class;

	private final String uniqueLogicalName;
	private final Coordinator coordinator;

	public SetUniqueLogicalNameAction(
			RbsConfigurationMao inputRbsConfigurationMao,
			String inputUniqueLogicalName, Coordinator inputCoordinator) {
		super(THIS_CLASS, inputRbsConfigurationMao);
		// Trimming here makes a null name fail at construction. The length checked later is the
		// trimmed length, so "  abc " counts as 3.
		this.uniqueLogicalName = inputUniqueLogicalName.trim();
		this.coordinator = inputCoordinator;
	}

	public void execute() throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "execute()");
		// A name of exactly 255 characters passes, while 256 is rejected before the repository is
		// touched.
		if (uniqueLogicalName.length() <= MAX_ULN_LENGTH) {
			ManagedObject lic = moRepositoryWrapper.lookup("ManagedElement=1,SystemFunctions=1,Licensing=1");

			// A null lookup result also fails this test, so a missing object and an object of
			// another type give the same message.
			if (lic instanceof LicensingMo) {
				try {
					LicensingMo licensingMo = (LicensingMo) lic;
					licensingMo.setUln(uniqueLogicalName, coordinator);

				} catch (MoAccessException mae) {
					String slogan = "Licensing";
					// The cause's message is double-quoted, and the reason from the exception is
					// appended before being wrapped with the "Licensing" slogan.
					String errorMsg = "Failed to execute action: " + StringHelper.doubleQuote(ExceptionHelper.getExceptionMessage(mae));
					throw new RbsConfigurationFailedException(slogan, ExceptionHelper.appendReason(errorMsg, mae), mae);
				}
			} else {
				throw new RbsConfigurationFailedException("Could not find Licensing Mo in repository");
			}
		} else {
			throw new RbsConfigurationFailedException("The unique logical name is too long");
		}
		// Reached only on success; each thrown path skips this trace.
		logger.traceReturn(THIS_CLASS, "execute()");

	}
}
