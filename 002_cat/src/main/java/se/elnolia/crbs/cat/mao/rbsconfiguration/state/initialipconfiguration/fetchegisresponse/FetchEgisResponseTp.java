/*
 * Fetches the EGIS response over HTTPS as one retryable step, driven by a transaction framework
 * that calls execute and then loop with a growing attempt count. execute asks the CNS HTTPS
 * transfer client for a fixed URL. On failure it stores the client's numeric error code and
 * throws. handleExecutionException and handleTransactionException keep the exception. loop then
 * uses the success flag, the attempt count and the stored code to choose between sleeping and
 * trying again or rethrowing. The retry delay can be overridden through the BT setters and
 * restored afterwards.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.fetchegisresponse;

import java.net.MalformedURLException;
import java.net.URL;

import se.elnolia.cello.cns.TransferClientException;
import se.elnolia.cello.cns.TransferClientMgr;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.LoopableTransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Transaction package fetching the EGIS response to an HTTPS request against EGIS.
 * This does not involve any MOs but is done using the CNS HTTPS transfer client.
 */
public class FetchEgisResponseTp implements LoopableTransactionPackage {

    /**
     * Retry bookkeeping lives in static fields, so it carries over between instances of this
     * package. The permanent-error count and stop flag are reset when a new package is created.
     */
    private final static Class THIS_CLASS = FetchEgisResponseTp.class;
    private final static AbstractLogger logger = LoggingService.getLogger(FetchEgisResponseTp.class.getName());

    private final URL egisUrl;

    private final static String SLOGAN = "Get EGIS data";
    private final static String EXCEPTION_MESSAGE = "Failed to fetch EGIS response";
    private static final int DELAY_BETWEEN_RETRIES = 1000; // 1 seconds
    /**
     * Upper bound on attempts: loop throws once the attempt count it receives reaches 20.
     */
    private static final int NBR_OF_RETRIES = 20;
    /**
     * Number of attempts that end with a permanent error code, after which loop stops retrying
     * early.
     */
    private static final byte PERMANENT_ERROR_RETRIES = 3;

    /**
     * Starts at -1 and afterwards holds the code of the latest transfer failure. Only execute's
     * failure path writes it.
     */
    private static short transactionErrorCode = -1;
    private static byte countPermanentErrorsInTransactionErrorCode = 0;
    private static boolean isStopRetriesAfterPermanentErrorsSet = false;

    /**
     * Sleep before the next attempt, in milliseconds. Because it is static, the BT setters change
     * it for every instance.
     */
    private static int delayBetweenRetries = DELAY_BETWEEN_RETRIES;

    private String egisResponseXml = null;
    /**
     * Set only in execute, after fetchFile returns without an exception. While it is false, loop
     * retries or gives up.
     */
    private boolean successfull;
    private Exception exception;


    public FetchEgisResponseTp() throws RbsConfigurationFailedException {
        countPermanentErrorsInTransactionErrorCode = 0;
        isStopRetriesAfterPermanentErrorsSet = false;
        // A MalformedURLException here is wrapped, so construction fails instead of leaving the
        // final URL unset.
        try {
            egisUrl = new URL("https", "provisioning.example", 443, "/airequest");
        } catch (final MalformedURLException e) {
            throw new RbsConfigurationFailedException(SLOGAN, "Failed to build EGIS URL", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");
        try {
            ConfigurationReportLoggerFactory.getLogger().logInformation("Sending HTTPS request to EGIS",
                                                                        egisUrl.toString());
            // Returns the response body as a string. A TransferClientException carries the CNS
            // error code that loop uses to classify the failure.
            egisResponseXml = TransferClientMgr.getHttpsTransferClient().fetchFile(egisUrl);
        } catch (final TransferClientException e) {
            setTransactionErrorCode((short) e.getErrorCode());
            // The code's label from getErrorCodeDefinition is appended to the message; for
            // example, code 10 gives "Failed to fetch EGIS response
            // CNS_TRANSFER_CLIENT_FILE_NOT_FOUND".
            throw new RbsConfigurationFailedException(SLOGAN, EXCEPTION_MESSAGE + getErrorCodeDefinition(e.getErrorCode()), e);
        }
        successfull = true;
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    public static byte getPermanentErrorRetries(){
        return PERMANENT_ERROR_RETRIES;
    }
    public static short getTransactionErrorCode() {
        return transactionErrorCode;
    }

    public static void setTransactionErrorCode(final short mTransactionErrorCode) {
        transactionErrorCode = mTransactionErrorCode;
    }

    public static byte getCountPermanentErrorsInTransactionErrorCode(){
        return countPermanentErrorsInTransactionErrorCode;
    }

    /**
     * Returns if the transaction package has been able to successfully fetch an EGIS response.
     *
     * @return The success status.
     */
    public boolean getSuccessful() {
        return successfull;
    }

    /**
     * Returns the fetched EGIS response XML is available.
     *
     * @return EGIS response XML or null if not successfully fetched.
     */
    public String getEgisResponse() {
        return egisResponseXml;
    }

    /**
     * Overrides the delay in milliseconds between retries.
     *
     * @param delayBetweenRetriesIn the delay in milliseconds
     */
    public static void setDelayBetweenRetriesForBT(final int delayBetweenRetriesIn){
        delayBetweenRetries = delayBetweenRetriesIn;
    }

    /**
     * Restores the default delay between retries.
     */
    public static void resetDelayBetweenRetriesForBT(){
        delayBetweenRetries = DELAY_BETWEEN_RETRIES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleExecutionException(final Exception exceptionIn) {
        // Kept so loop can rethrow it once retries are exhausted. An
        // RbsConfigurationFailedException is rethrown as is; any other exception is wrapped.
        exception = exceptionIn;
        logger.traceDebug(THIS_CLASS, EXCEPTION_MESSAGE + ", reason: " + exceptionIn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleTransactionException(final Exception exceptionIn) {
        handleExecutionException(exceptionIn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean loop(final int noOfLoops) throws RbsConfigurationFailedException {
        // Returns true to request another attempt and false when the fetch has succeeded; throws
        // when giving up. After a successful fetch, all retry logic is skipped.
        logger.traceEnter(THIS_CLASS, "loop() " + noOfLoops);
        if(!successfull) {
            logger.traceDebug(THIS_CLASS, "loop() started noOfLoops: " + noOfLoops + " , successful or not : " + successfull);
            // Permanent errors: host error (13), VC read (4), VC parse (5), cert size (12),
            // URL not valid (15), file not found (10) and not accessible (16)
            if (getTransactionErrorCode() == 13 || getTransactionErrorCode() == 4
                    || getTransactionErrorCode() == 5 || getTransactionErrorCode() == 12
                    || getTransactionErrorCode() == 15 || getTransactionErrorCode() == 10
                    || getTransactionErrorCode() == 16) {
                // Counts calls where the latest code is permanent. If code 13 occurs on every
                // attempt, the count reaches 3 on the third loop call; the stop flag is set and
                // that same call throws instead of sleeping. Non-permanent codes such as 7 do not
                // add to the count, and attempts continue until the count reaches 20.
                countPermanentErrorsInTransactionErrorCode++;
                if (countPermanentErrorsInTransactionErrorCode >= PERMANENT_ERROR_RETRIES) {
                    logger.traceDebug(THIS_CLASS,"Breaking out of loop() after following attempts for noOfLoops: "+ noOfLoops +", and permanent error retries: " + countPermanentErrorsInTransactionErrorCode);
                    isStopRetriesAfterPermanentErrorsSet = true;
                }
            }

                // Both limits are checked before sleeping, so the final failing attempt does not
                // wait.
                if (noOfLoops >= NBR_OF_RETRIES || isStopRetriesAfterPermanentErrorsSet) {
                    logger.traceDebug(THIS_CLASS, EXCEPTION_MESSAGE + ", reason: " + exception + " after " + noOfLoops + " attempts");
                    if (exception instanceof RbsConfigurationFailedException) {
                        throw (RbsConfigurationFailedException) exception;
                    } else {
                        throw new RbsConfigurationFailedException(SLOGAN, EXCEPTION_MESSAGE, exception);
                    }
                }
                try {
                    // An interrupt only ends this sleep early; the method still returns true and
                    // requests another attempt.
                    Thread.sleep(delayBetweenRetries);
                } catch (final InterruptedException willNotHappen) {
                    logger.traceDebug(THIS_CLASS, "execute() Interrupted will sleeping before next attempt");
                }

                // The logged figure works out to noOfLoops + 1, for example 5 when noOfLoops is 4,
                // because it uses the fixed constant rather than delayBetweenRetries.
                logger.traceDebug(THIS_CLASS, "loop() " + (((noOfLoops + 1) * DELAY_BETWEEN_RETRIES) / 1000) + " seconds");

        }
        logger.traceReturn(THIS_CLASS, "loop() noOfLoops: " + noOfLoops +", successfull: "+successfull);

        return !successfull;
    }

   /**
    * Maps a CNS transfer client error code to a label with a leading space, so the label can be
    * appended directly to a message.
    */
   protected String getErrorCodeDefinition(final int transactionErrorCodeFromCPP) {
        String result = null;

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
            // Covers -1, 0, negative values and any code above 18.
            default:
                result = " Error_code_value_not_recognized ";
        }
        return (result != null) ? result : "";
    }

}
