/*
 * Builds and parses the request signal that sets the LED indication, tagged with
 * ELIB_BC_SET_VISUAL_INDICATION_REQ. initSend writes the common address, the 16-bit command and a
 * trailing 16-bit field of 0xFFFF to the superclass's output stream. initReceive reads the same
 * layout back in the same order, so the two methods must change together. Read and write
 * IOExceptions are traced and not rethrown.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This is the Request signal for setting the Led values.
 */
public class BcServerSetVisualIndicationReqSignal extends AbstractBcServerSignal {

     // Logger
    private static final Class THIS_CLASS = BcServerSetVisualIndicationReqSignal.class;
    private static final AbstractLogger logger =
        LoggingService.getLogger(THIS_CLASS.getName());


    private int ledCommand;

    /**
     * Constructor
     * @param commandIn : The led command.
     */
    public BcServerSetVisualIndicationReqSignal(final int commandIn){
        super(BcServerSignalNumbers.ELIB_BC_SET_VISUAL_INDICATION_REQ);

        ledCommand = commandIn;
    }



    /**
     * Default Constructor.
     */
    public BcServerSetVisualIndicationReqSignal () {
        // Used when the signal is filled from received data, so ledCommand stays 0 until
        // initReceive sets it.
        super(BcServerSignalNumbers.ELIB_BC_SET_VISUAL_INDICATION_REQ);
    }


    /**
     * Return the ledCommand.
     *
     */
    public int getLedCommand () {
        return ledCommand;
    }


    /**
     * Initializes a signal from a byte array.
     */
    protected void initReceive() {

        logger.traceEnter(THIS_CLASS,
                              "initReceive()");

        SignalInputStream sis = getSignalInputStream();

        try {
            // the common address
            readElibNodeCommonAddressInfoS(sis);

            // readU16 gives an unsigned value from 0 to 65535, which fits in the int field.
            ledCommand = sis.readU16();
            // skip the trailing 16-bit field
            sis.readU16();
        } catch (IOException e) {
            // Callers see no failure here; ledCommand keeps its earlier value if the read of the
            // command itself threw.
            logger.traceAbnormal(THIS_CLASS,
                    "Can't read signal data" + e.toString());

        }


        logger.traceReturn(THIS_CLASS, "initReceive()");

    }


    /**
     * Initializes a byte array to send.
     */
    protected void initSend() {

        logger.traceEnter(THIS_CLASS,
                              "initSend() " + ledCommand);


        SignalOutputStream sos = getSignalOutputStream();

        try {
            // Write CommonAddress
            writeElibNodeCommonAddressInfoS(sos);

            // The order here is the wire layout: address, command, then the trailing field that
            // initReceive skips.
            sos.writeU16(ledCommand);
            sos.writeU16(0xFFFF);

            sos.flush();
        } catch (IOException e) {
             logger.traceAbnormal(THIS_CLASS,
                       "Can't write signal data" + e.toString());
         }

        logger.traceReturn(THIS_CLASS, "initSend()");
    }


}
