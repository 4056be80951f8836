/*
 * Handles compatibility-list request signals for radio units by parsing RU data XML from the
 * request, finding the AuxPlugInUnit MO named by its LDN, storing the request's data on that MO
 * and running its reconfigure-program-prepare action inside a transaction. The constructor
 * registers the instance with the PIC proxy as handler for the request signal type, and request()
 * then dispatches by signal number to handleCompatibilityListRequest. Once a transaction exists, a
 * confirm or reject chosen from the MO's RU SW result goes back to the requesting process.
 * Failures are logged and not passed back to the signal caller.
 */
package se.elnolia.crbs.cat.mao.auxpluginunit;

import enea.ose.system.OseProcess;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataXmlParser;
import se.elnolia.crbs.cat.mao.pic.proxy.PicProxy;
import se.elnolia.crbs.cat.mao.pic.signals.OmfMaoPicCompatibilityListCfmSignal;
import se.elnolia.crbs.cat.mao.pic.signals.OmfMaoPicCompatibilityListRejSignal;
import se.elnolia.crbs.cat.mao.pic.signals.OmfMaoPicCompatibilityListReqSignal;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.OseSenderReceiver;
import se.elnolia.crbs.omf.common.proxy.OseSenderReceiverFactoryFactory;
import se.elnolia.crbs.omf.common.proxy.SignalException;
import se.elnolia.crbs.omf.common.proxy.SignalHandler;
import se.elnolia.crbs.omf.common.proxy.SignalObject;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.omfapplication.OmfContext;

/**
 * Main class for RU plugin.
 */

public class RadioUnitManager implements SignalHandler {

    private static final Class THIS_CLASS = RadioUnitManager.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Used only in sendResponse, to find the process that sent the request and this process, which
     * become the reply's receiver and sender.
     */
    private final OseSenderReceiver oseSenderReceiver;

    private final PicProxy picProxy;
    private final OmfContext omfContext;

    /**
     * The handler registration comes before oseSenderReceiver is assigned, so a request delivered
     * during construction could find that field still unset.
     */
    public RadioUnitManager(final PicProxy inputPicProxy, final OmfContext inputOmfContext) {
        picProxy = inputPicProxy;
        omfContext = inputOmfContext;

        // Register as request handler for service messages
        picProxy.addSignalHandler(new OmfMaoPicCompatibilityListReqSignal(), this);

        // Get a OseSenderReceiver implementation (wrapper for ose-signal communication)
        oseSenderReceiver = OseSenderReceiverFactoryFactory.getOseSenderReceiverFactory().getOseSenderReceiver();
    }

    /**
     * - Request handler for receiving messages on the board <br>
     * - Convert ose signal to specific signal object
     * 
     * @param requestSignalObj
     *            the received ose signal object wrapped into a specific signal object subclass
     * @return the received signal back
     */
    public SignalObject request(final SignalObject requestSignalObj) {
        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Received new request signal: ").append(requestSignalObj).toString());
        // Only one signal number is acted on; every other number is logged as abnormal and
        // otherwise ignored.
        final int signalNumber = requestSignalObj.getSignalNumber();
        // Handle signal identified by signal request number
        switch (signalNumber) {
        case 24379924:
            try {
                // The cast assumes the object for this number is a compatibility-list request; a
                // ClassCastException, like any parse or lookup failure, is caught below and only
                // logged.
                handleCompatibilityListRequest((OmfMaoPicCompatibilityListReqSignal) requestSignalObj);
            } catch (Exception e) {
                e.printStackTrace();
                logger.traceError(THIS_CLASS, new StringBuffer().append("Failed to parse identity information for the RU. Reason: ")
                        .append(e.getMessage()).toString(), e);
            }
            break;
        default:
            logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("Ignoring unknown signal ").append(signalNumber).toString());
            break;

        }
        // The same object is returned whether handling succeeded, failed or was skipped, so the
        // caller cannot tell the outcomes apart.
        return requestSignalObj;
    }

    /**
     * Method that acts on OmfMaoPicCompatibilityListReqSignal messages. Calls reconfigureProgramPrepare and then handles sending signal responses according to the operation outcome.
     * 
     * @param compListReqSignal
     *            the OmfMaoPicCompatibilityListReqSignal Signal object received from NCS.
     */
    protected void handleCompatibilityListRequest(final OmfMaoPicCompatibilityListReqSignal compListReqSignal) throws SAXException,
            IOException, ParserConfigurationException {

        final String ruDataXml = compListReqSignal.getRuDataXml();
        final RuDataXmlParser ruDataXmlParser = new RuDataXmlParser();
        // Parsing must finish before getRuDataHolder is read; malformed XML throws SAXException
        // out of this method and no reply is sent.
        ruDataXmlParser.parse(ruDataXml);
        final RuDataHolder ruDataHolder = ruDataXmlParser.getRuDataHolder();

        final MoRepositoryWrapper moRepositoryWrapper = (MoRepositoryWrapper) omfContext.getMoRepositoryWrapper();
        // A null result or an MO of another type falls through to the error log at the end, and no
        // reply signal is sent in that case.
        final ManagedObject managedObject = moRepositoryWrapper.lookup(ruDataHolder.getLdn());
        if (isAuxPlugInUnitMaoImpl(managedObject)) {
            final AuxPlugInUnitMaoImpl auxPlugInUnitMaoImpl = (AuxPlugInUnitMaoImpl) managedObject;
            // The parsed holder, compatibility list XML and running LMC info are stored on the MO
            // before any transaction exists, so they stay stored even if the transaction cannot be
            // created or is rolled back.
            auxPlugInUnitMaoImpl.storeRuDataHolder(ruDataHolder);
            auxPlugInUnitMaoImpl.storeCompatibilityListXml(compListReqSignal.getCompatibilityListXml());
            auxPlugInUnitMaoImpl.storeRunningLmcInfoXml(compListReqSignal.getRunningLmcInfo());
            Control control = null;

            try {
                final TransactionFactory transFact = omfContext.getGenericMaoContext("AuxPlugInUnit")
                        .getTransactionServicesFactory().getCppTransactionFactory();
                // If creation throws TransactionRolledBackException, control stays null,
                // isControlOk returns false and the request ends with no reply.
                control = transFact.create(0);
            } catch (TransactionRolledBackException trbe) {
                logger.traceError(
                        THIS_CLASS,
                        new StringBuffer()
                                .append("Failed to create transaction for call to \"reconfigureProgramPrepare\", on AuxPlugInUnit MO. Reason: ")
                                .append(trbe.reason).toString(), trbe);
            }

            if (isControlOk(control)) {
                final Coordinator coordinator = control.getCoordinator();
                try {
                    auxPlugInUnitMaoImpl.setTriggeredFromNodeControl();
                    // Starts empty so that, if the prepare action or getFilePath throws, the
                    // response still gets a non-null path.
                    String loadModuleFilePath = "";
                    try {
                        auxPlugInUnitMaoImpl.actionReconfigureProgramPrepare(coordinator);
                        loadModuleFilePath = auxPlugInUnitMaoImpl.getFilePath(coordinator);
                        control.getTerminator().commit();
                    } finally {
                        // Runs whether prepare and commit succeed or throw, so the requester gets
                        // a reply in both cases; which reply depends only on getRuSwResult at that
                        // moment.
                        sendResponse(loadModuleFilePath, compListReqSignal, auxPlugInUnitMaoImpl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.traceError(
                            THIS_CLASS,
                            new StringBuffer()
                                    .append("Call to \"reconfigureProgramPrepare\", on AuxPlugInUnit MO, failed. Reason: ")
                                    .append(e.getMessage()).toString(), e);
                    try {
                        // Reached for any exception from the flagging, prepare, file path, commit
                        // or response steps; a rollback that fails is only logged.
                        control.getTerminator().rollback();
                    } catch (InactiveTransactionException ite) {
                        logger.traceError(
                                THIS_CLASS,
                                new StringBuffer()
                                        .append("Failed to rollback transaction when calling \"reconfigureProgramPrepare\" on AuxPlugInUnit MO. Reason: ")
                                        .append(ite.reason).toString(), ite);
                    }
                }
            }

        } else {
            logger.traceError(THIS_CLASS, new StringBuffer().append("Failed to resolve AuxPlugInUnit MO for LDN: \"")
                    .append(ruDataHolder.getLdn()).append("\"").toString());
        }
    }

    private void sendResponse(final String loadmoduleFilePath, final OmfMaoPicCompatibilityListReqSignal compListReqSignal,
            final AuxPlugInUnitMaoImpl auxPlugInUnitMaoImpl) throws MoAccessException {
        // The reply goes to whichever process sent the request signal, read from the wrapped raw
        // signal.
        final OseProcess sender = oseSenderReceiver.getSender(compListReqSignal.getOseSignal());
        // RU SW result: 1 = confirm, 3 = inconclusive confirm, 2 = reject
        if (auxPlugInUnitMaoImpl.getRuSwResult() == 1) {
            // With a result of 1 the confirm carries an empty path even when a load module path
            // was read; only result 3 passes the path on.
            sendConfirm(oseSenderReceiver.getThisProcess(), sender, false, "", compListReqSignal);
        } else if (auxPlugInUnitMaoImpl.getRuSwResult() == 3) {
            sendConfirm(oseSenderReceiver.getThisProcess(), sender, true, loadmoduleFilePath, compListReqSignal);
        } else if (auxPlugInUnitMaoImpl.getRuSwResult() == 2) {
            // Any result other than 1, 2 or 3 sends nothing, so the requester gets no reply.
            sendReject(oseSenderReceiver.getThisProcess(), sender, compListReqSignal);
        }
    }

    /**
     * 
     * Checks that a control could be created from the transaction factory.
     * 
     * @param control
     *            Value to be verified.
     * @return true if the control is not null
     */
    private boolean isControlOk(final Control control) {
        // Null is the only failure this detects, and that happens only when create threw
        // TransactionRolledBackException above.
        boolean controlOk = true;
        if (control == null) {
            controlOk = false;
            logger.traceAbnormal(THIS_CLASS, "Could not create a control from the transaction factory");
        }
        return controlOk;
    }

    /**
     * 
     * Verifies if given ManagedObject is instance of AuxPlugInUnitMaoImpl or not.
     * 
     * @param managedObject
     *            the ManagedObject to be verified.
     * @return true if ManagedObject is instance of AuxPlugInUnitMaoImpl
     */
    private boolean isAuxPlugInUnitMaoImpl(final ManagedObject managedObject) {
        // A null managedObject gives false, so callers need no separate null check.
        return managedObject != null && managedObject instanceof AuxPlugInUnitMaoImpl;
    }

    /**
     * Method for sending a PIC confirm response (Success/Conditional Success) as reply to the received request from NCS for compatibility list.
     * */
    private void sendConfirm(final OseProcess sender, final OseProcess receiver, final boolean inconclusive, final String lmFilePath,
            final OmfMaoPicCompatibilityListReqSignal compListReqSignal) {
        final OmfMaoPicCompatibilityListCfmSignal cfm = new OmfMaoPicCompatibilityListCfmSignal();
        // Both references are copied unchanged from the request into the reply.
        cfm.setClientRef(compListReqSignal.getClientRef());
        cfm.setServerRef(compListReqSignal.getServerRef());
        cfm.setInconclusive(inconclusive);
        // For a result of 1 this is the empty string passed by sendResponse; for result 3 it is
        // the path read after prepare, or empty if prepare threw.
        cfm.setLmFilePath(lmFilePath);
        try {
            // A SignalException is caught and logged here, so a failed send never reaches
            // sendResponse or the rollback in handleCompatibilityListRequest.
            picProxy.sendSignal(sender, receiver, cfm.getOseSignal());
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Sent confirm to NC. Inconclusive: ").append(inconclusive)
                    .append(" - LM file path: \"").append(lmFilePath).append("\"").toString());
        } catch (SignalException se1) {
            logger.traceError(THIS_CLASS, new StringBuffer().append("Failed to send confirm signal to Node Control. Reason: ")
                    .append(se1.getMessage()).toString(), se1);
        }
    }

    /**
     * Method for sending a PIC reject response in case of problems (during Prepare)
     * */
    private void sendReject(final OseProcess sender, final OseProcess receiver, final OmfMaoPicCompatibilityListReqSignal compListReqSignal) {
        final OmfMaoPicCompatibilityListRejSignal rej = new OmfMaoPicCompatibilityListRejSignal();
        // As with the confirm, the request's client and server references are carried over
        // unchanged; a reject has no path or inconclusive flag.
        rej.setClientRef(compListReqSignal.getClientRef());
        rej.setServerRef(compListReqSignal.getServerRef());
        try {
            // Send failures are logged and not rethrown, matching sendConfirm.
            picProxy.sendSignal(sender, receiver, rej.getOseSignal());
        } catch (SignalException se1) {
            logger.traceError(THIS_CLASS, new StringBuffer().append("Failed to send reject signal to Node Control. Reason: ")
                    .append(se1.getMessage()).toString(), se1);
        }
    }
}
