/*
 * Applies an XML input of updated integration parameters to the node configuration. SMRS data is
 * parsed and stored first, then the RIC. A section missing from the input is skipped without
 * error. When a stored SMRS server is replaced by a different one, the initial access control list
 * is also switched to the new server. Storage and parse failures become
 * RbsConfigurationFailedException with the slogan "Update Input".
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import java.io.IOException;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ric.parser.RicInfoParser;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.parser.SmrsInfoParser;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.ModifyInitialAccessControlListTp;
import se.elnolia.crbs.common.ExceptionHelper;

public class UpdateRbsIntegrationParametersAction extends AbstractRbsConfigurationAction {

    private static final Class THIS_CLASS = UpdateRbsIntegrationParametersAction.class;

    protected long timeToSleep = 10000;

    private final String updatedParametersXml;

    public UpdateRbsIntegrationParametersAction(RbsConfigurationMao inputRbsConfigurationMao, String inputUpdatedParametersXml) {
        super(THIS_CLASS, inputRbsConfigurationMao);
        // Trimmed once here so both parsers see the same text; a null
        // argument fails here with NullPointerException.
        this.updatedParametersXml = inputUpdatedParametersXml.trim();
    }

    public void execute() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "execute()");

        // SMRS is handled before the RIC; if it throws, the exception propagates and the RIC is
        // not processed at all.
        parseSmrsInfo();
        parseRicInfo();

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    private void parseRicInfo() throws RbsConfigurationFailedException {
        try {
            final RicInfoParser ricInfoParser = new RicInfoParser();
            ricInfoParser.parse(this.updatedParametersXml);
            // With no RIC in the input nothing is stored and the progress report is left
            // unchanged.
            if (ricInfoParser.isRicInfoPresent()) {
                final String ric = ricInfoParser.getRic();
                this.sensitiveDataHelper.storeRbsIntegrationCode(ric, null);
                // Reached only after the store returns, so a failed store leaves the wrong-RIC
                // entry in the progress report.
                ProgressReportHandler.getInstance().removeWrongRbsIntegrationCode();
                this.logger.traceGeneral(THIS_CLASS, "Stored updated RIC persistently");
            }
        } catch (final MoAccessException mae) {
            final String slogan = "Update Input";
            // The message does not quote the input XML, which may include the SMRS password.
            final String message = ExceptionHelper.appendReason("Failed to store RIC data persistently", mae);
            throw new RbsConfigurationFailedException(slogan, message, mae);
        } catch (final IOException ioe) {
            final String slogan = "Update Input";
            final String message = ExceptionHelper.appendReason("Failed to parse RIC info from the input", ioe);
            throw new RbsConfigurationFailedException(slogan, message, ioe);
        }

    }

    private void parseSmrsInfo() throws RbsConfigurationFailedException {
        try {
            final SmrsInfoParser smrsInfoParser = new SmrsInfoParser();
            smrsInfoParser.parse(this.updatedParametersXml);

            if (smrsInfoParser.isSmrsInfoPresent()) {
                final String smrsUserName = smrsInfoParser.getSmrsUserName();
                final String smrsPassword = smrsInfoParser.getSmrsPassword();
                final String smrsServer = smrsInfoParser.getSmrsServer();
                final String summaryFilePath = smrsInfoParser.getSummaryFilePath();

                final RbsConfigurationSmrsHelper rbsConfigurationSmrsHelper = (RbsConfigurationSmrsHelper) this.rbsConfigurationContext
                        .getHelper(RbsConfigurationSmrsHelper.class);

                // Read before the new data is stored, so the comparison below sees the value in
                // effect before this update.
                final String oldSmrsServer = FileParameters.instance(this.rbsConfigurationMao).getSmrsAddress();

                rbsConfigurationSmrsHelper.storeSmrsDataPersistently(smrsUserName, smrsPassword, smrsServer, summaryFilePath);

                // A null old server skips the ACL change. The comparison ignores case, so "Srv1"
                // replaced by "srv1" changes nothing. A null new server against a non-null old one
                // counts as different.
                if ((oldSmrsServer != null) && !oldSmrsServer.equalsIgnoreCase(smrsServer)) {
                    updateInitialAcl(oldSmrsServer, smrsServer);
                }

                // Cleared only after the store and any ACL change succeed; a failure in either
                // leaves the SMRS error reported.
                ProgressReportHandler.getInstance().removeErroneousSmrsInfo();

                // Only the user name is logged; the password and server are kept out of the trace.
                this.logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Stored updated SMRS user name persistently: ")
                        .append(StringHelper.doubleQuote(smrsUserName)).toString());
            }
        } catch (final MoAccessException mae) {
            // The slogan is the same for all four failure paths, so the message text is what tells
            // SMRS from RIC and storage from parsing.
            final String slogan = "Update Input";
            final String message = ExceptionHelper.appendReason("Failed to store SMRS data persistently", mae);
            throw new RbsConfigurationFailedException(slogan, message, mae);
        } catch (final IOException ioe) {
            final String slogan = "Update Input";
            final String message = ExceptionHelper.appendReason("Failed to parse SMRS info from the input", ioe);
            throw new RbsConfigurationFailedException(slogan, message, ioe);
        }

    }

    /**
     * Swaps the old SMRS server for the new one in the initial access control list. The change is
     * applied by running a ModifyInitialAccessControlListTp through TransactionHandler.
     */
    private void updateInitialAcl(String oldSmrsServer, String smrsServer) throws RbsConfigurationFailedException {
        TransactionHandler.run(new ModifyInitialAccessControlListTp(this.moRepositoryWrapper, oldSmrsServer, smrsServer));
    }

}
