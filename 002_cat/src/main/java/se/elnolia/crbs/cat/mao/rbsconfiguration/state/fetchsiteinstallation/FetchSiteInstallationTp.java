/*
 * Downloads the SiteInstallation XML over HTTPS, as a loopable transaction package, from an
 * address given at construction or from a host name built from the node's domain name. execute
 * fetches the file and marks success, or stores the transfer client's error code in a static field
 * and throws. The handlers keep that exception, and loop then either sleeps before another attempt
 * or rethrows it. Retries end after 20 loops, or sooner after three loops that carry one of the
 * permanent error codes. After a successful run the text is read back through
 * getSiteInstallationXml.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

import java.net.MalformedURLException;
import java.net.URL;

import se.elnolia.cello.cns.TransferClientException;
import se.elnolia.cello.cns.TransferClientMgr;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.LoopableTransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class FetchSiteInstallationTp implements LoopableTransactionPackage {

    private static final Class THIS_CLASS = FetchSiteInstallationTp.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    private static final String SLOGAN = "Fetch SiteInstallation";

    /**
     * Pause in milliseconds between attempts, and the value the retry delay is reset to.
     */
    private static final int DELAY_BETWEEN_RETRIES = 1000;

    /**
     * Loop number at which loop stops retrying and throws, since loop compares with >=.
     */
    private static final int NBR_OF_RETRIES = 20;

    /* Control the number of retries when Permanent Error occurs */
    private static final byte PERMANENT_ERROR_RETRIES = 3;

    /**
     * Last error code from a failed fetch. It is static, so all instances share it, the
     * constructor leaves it unchanged, and it stays -1 until a transfer client error is recorded.
     */
    private static short transactionErrorCode = -1;

    /**
     * Number of loop calls that found a permanent error code, compared with
     * PERMANENT_ERROR_RETRIES in loop.
     */
    private static byte countPermanentErrorsInTransactionErrorCode = 0;

    /**
     * Set once that count reaches three, which makes the same loop call throw whatever the loop
     * number.
     */
    private static boolean isStopRetriesAfterPermanenErrorsSet = false;

    private String webServerAddress;

    /**
     * Current sleep between attempts, static and shared, changed only by the two ForBT methods.
     */
    private static int delayBetweenRetries = FetchSiteInstallationTp.DELAY_BETWEEN_RETRIES;

    final RbsConfigurationMao rbsConfigurationMao;

    private String siteInstallationXml;

    /**
     * Set by execute only after fetchFile returns and never cleared, so every later loop call
     * returns false.
     */
    private boolean successfull;

    /**
     * Last exception passed to the handlers. loop rethrows or wraps it when it gives up, and it is
     * null if nothing was handled.
     */
    private Exception exception;

    public FetchSiteInstallationTp(final String webServerAddressIn, final RbsConfigurationMao rbsConfigurationMaoIn) {
        webServerAddress = webServerAddressIn;
        rbsConfigurationMao = rbsConfigurationMaoIn;
        // Resetting the shared permanent-error count and stop flag gives each new instance its own
        // limit of three, while the stored error code carries over.
        countPermanentErrorsInTransactionErrorCode = 0;
        isStopRetriesAfterPermanenErrorsSet = false;
    }

    /**
     * Failures reach the caller as RbsConfigurationFailedException, whether the URL could not be
     * built or the download failed.
     */
    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");
        final URL siURL = getRemoteFilePathUrl();

        try {
            siteInstallationXml = TransferClientMgr.getHttpsTransferClient().fetchFile(siURL);
        } catch (final TransferClientException tce) {
            // The code is stored before throwing so that loop, called afterwards, can check
            // whether it is a permanent error.
            setTransactionErrorCode((short) tce.getErrorCode());

            // The message ends with the name from getErrorCodeDefinition, e.g. code 10 appends "
            // CNS_TRANSFER_CLIENT_FILE_NOT_FOUND".
            throw new RbsConfigurationFailedException(FetchSiteInstallationTp.SLOGAN, "Failed to fetch SiteInstallation file from " + siURL.toExternalForm() + " "
                    + getErrorCodeDefinition(tce.getErrorCode()), tce);
        }
        successfull = true;
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    public static byte getPermanentErrorRetries() {
        return PERMANENT_ERROR_RETRIES;
    }

    public static short getTransactionErrorCode() {
        return transactionErrorCode;
    }

    public static void setTransactionErrorCode(final short mTransactionErrorCode) {
        transactionErrorCode = mTransactionErrorCode;
    }

    public static byte getCountPermanentErrorsInTransactionErrorCode() {
        return countPermanentErrorsInTransactionErrorCode;
    }

    public String getSiteInstallationXml() {
        return siteInstallationXml;
    }

    /**
     * Replaces the sleep between attempts for every instance until resetDelayBetweenRetriesForBT
     * restores 1000 ms.
     */
    public static void setDelayBetweenRetriesForBT(final int delayBetweenRetriesIn) {
        delayBetweenRetries = delayBetweenRetriesIn;
    }

    public static void resetDelayBetweenRetriesForBT() {
        delayBetweenRetries = FetchSiteInstallationTp.DELAY_BETWEEN_RETRIES;
    }

    private URL getRemoteFilePathUrl() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "getRemoteFilePathUrl()");
        final IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        String aiwsDn;

        // A null or blank domain name leaves the fixed prefix alone. For example, domain
        // "site.net" gives host "aiws.ai.example.site.net".
        if (ip.getDomainName() != null && ip.getDomainName().trim().length() != 0) {
            aiwsDn = "aiws.ai." + "example." + ip.getDomainName();
        } else {
            aiwsDn = "aiws.ai." + "example";
        }
        String hostName;
        // Any non-blank address given to the constructor wins and is used untrimmed.
        if (webServerAddress != null && webServerAddress.trim().length() != 0) {
            hostName = webServerAddress;
        } else {
            hostName = aiwsDn;
        }

        URL result;
        try {
            result = new URL("https", hostName, 2497, "/autobind/");
        } catch (final MalformedURLException mfe) {
            throw new RbsConfigurationFailedException(FetchSiteInstallationTp.SLOGAN, "Failed to build SiteInstallation URL", mfe);
        }
        logger.traceReturn(THIS_CLASS, "getRemoteFilePathUrl() " + result.toExternalForm());

        return result;
    }

    /**
     * Only records and traces the exception; loop decides whether to retry or fail.
     */
    @Override
    public void handleExecutionException(final Exception exceptionIn) {
        this.exception = exceptionIn;
        final String msg = "Failed to fetch and parse SiteInstallation file from " + webServerAddress + ", reason: " + exceptionIn;
        logger.traceDebug(THIS_CLASS, msg);

    }

    /**
     * Transaction failures are handled like execution failures, so both count toward the same
     * retry limits.
     */
    @Override
    public void handleTransactionException(final Exception exceptionIn) {
        handleExecutionException(exceptionIn);
    }

    /**
     * Returns true after sleeping while no fetch has succeeded and no limit is reached, returns
     * false once execute has succeeded, and throws when it gives up.
     */
    @Override
    public boolean loop(final int noOfLoops) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "loop() " + noOfLoops);

        if (!successfull) {

            logger.traceDebug(THIS_CLASS, "loop() started noOfLoops: " + noOfLoops + " , successful or not : " + successfull);

            // Permanent errors: host, VC read, VC parse, cert size, URL not valid, file not found
            if (getTransactionErrorCode() == 13
                    || getTransactionErrorCode() == 4
                    || getTransactionErrorCode() == 5
                    || getTransactionErrorCode() == 12
                    || getTransactionErrorCode() == 15
                    || getTransactionErrorCode() == 10) {

                // The counter and the stop flag are static; the constructor resets them, so each
                // new instance starts its own count of permanent errors.
                countPermanentErrorsInTransactionErrorCode++;
                if (countPermanentErrorsInTransactionErrorCode >= PERMANENT_ERROR_RETRIES) {
                    logger.traceDebug(THIS_CLASS, "Breaking out of loop() after following attempts for noOfLoops: " + noOfLoops + ", and permanent error retries: "
                            + countPermanentErrorsInTransactionErrorCode);
                    isStopRetriesAfterPermanenErrorsSet = true;
                }
            }

            // With no permanent errors, calls with noOfLoops 0 to 19 sleep and return true, and
            // the call with 20 throws. With error code 10 on every call, the third failing call
            // throws.
            if (noOfLoops >= NBR_OF_RETRIES || isStopRetriesAfterPermanenErrorsSet) {
                final String msg = "Failed to fetch and parse SiteInstallation file from " + webServerAddress + ", reason: " + exception + " after " + noOfLoops
                        + " attempts";
                logger.traceDebug(THIS_CLASS, msg);
                // An exception that is already a configuration failure is rethrown unchanged and
                // keeps its own message; any other exception, or null, is wrapped.
                if (exception instanceof RbsConfigurationFailedException) {
                    throw (RbsConfigurationFailedException) exception;
                } else {
                    throw new RbsConfigurationFailedException(FetchSiteInstallationTp.SLOGAN, "Failed to fetch SiteInstallation file", exception);
                }
            } else {
                // The failure report entry is written only on loop numbers divisible by three,
                // e.g. 0, 3 and 6.
                if (noOfLoops % 3 == 0) {
                    ConfigurationReportLoggerFactory.getLogger().logFailure(FetchSiteInstallationTp.SLOGAN, "Fetch or parse SiteInstallation.xml failed. Retrying...");
                }
                try {
                    Thread.sleep(delayBetweenRetries);
                } catch (final InterruptedException willNotHappen) {
                    logger.traceDebug(THIS_CLASS, "execute() Interrupted will sleeping before next attempt");
                }
                // With the constant 1000 ms this prints noOfLoops + 1, e.g. "5 seconds" for loop
                // 4.
                logger.traceDebug(THIS_CLASS, "loop() " + (noOfLoops + 1) * DELAY_BETWEEN_RETRIES / 1000 + " seconds");
            }
        }
        logger.traceReturn(THIS_CLASS, "loop() noOfLoops: " + noOfLoops + ", successfull: " + successfull);
        return !successfull;
    }

    // Helper method to get error definitions from error codes
    protected String getErrorCodeDefinition(final int transactionErrorCodeFromCPP) {
        String result = null;
        // Maps a transfer client error code to a name with a leading space, ready to append to
        // messages. Codes outside 1 to 18 give a fixed "not recognized" text, so the result is
        // never null.
        switch (transactionErrorCodeFromCPP) {
            case 1:
                result = " CNS_TRANSFER_CLIENT_SOCKET_ERROR";
                break;

            case 2:
                result = " CNS_TRANSFER_CLIENT_SSL_SOCKET_ERROR ";
                break;

            case 3:
                result = " CNS_TRANSFER_CLIENT_BIO_ERROR ";
                break;

            case 4:
                result = " CNS_TRANSFER_CLIENT_VC_READ_ERROR ";
                break;

            case 5:
                result = " CNS_TRANSFER_CLIENT_VC_PARSE_ERROR ";
                break;

            case 6:
                result = " CNS_TRANSFER_CLIENT_SSL_CONNECT_ERROR ";
                break;

            case 7:
                result = " CNS_TRANSFER_CLIENT_TCP_CANNONT_CONNECT";
                break;

            case 8:
                result = " CNS_TRANSFER_CLIENT_NO_NAME_SERVER ";
                break;

            case 9:
                result = " CNS_TRANSFER_CLIENT_NO_MEMORY";
                break;

            case 10:
                result = " CNS_TRANSFER_CLIENT_FILE_NOT_FOUND";
                break;

            case 11:
                result = " CNS_TRANSFER_CLIENT_FILE_TOO_BIG";
                break;

            case 12:
                result = " CNS_TRANSFER_CLIENT_CERT_SIZE_ERR ";
                break;

            case 13:
                result = " CNS_TRANSFER_CLIENT_HOST_ERROR ";
                break;

            case 14:
                result = " CNS_TRANSFER_CLIENT_INTERNAL_ERR ";
                break;

            case 15:
                result = " CNS_URL_NOT_VALID";
                break;

            case 16:
                result = " CNS_NOT_ACCESSIBLE";
                break;

            case 17:
                result = " CNS_PROC_TERMINATED";
                break;

            case 18:
                result = " CNS_UNKNOWN_RESPONSE";
                break;

            default:
                result = " Error_code_value_not_recognized ";
                break;
        }
        if (result == null) {
            result = "";
        }

        return result;
    }

}
