/*
 * Finds the node's serial number, first from the product data of the Slot=1 MO and, if that MO is
 * absent, by running the "pboot sh param" command. For the command, stdout and stderr are read on
 * two threads. The stdout reader keeps only the lines that contain the serial number marker, and
 * the first such line is returned from the marker onwards. Every failure surfaces as
 * RbsConfigurationFailedException with the slogan "Serial Number".
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.equipment.SlotMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * 
 * Class for getting serial number.
 * 
 */
public class SerialNumber {

    private static final Class THIS_CLASS = SerialNumber.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String PBOOT_SH_PARAM = "pboot sh param";
    private static final String SERIAL_NUMBER = "*serialnumber=";

    /**
     * Returns the serial number, read from slot 1 if present, otherwise from the pboot parameters.
     */
    public String getSerialNumber(final MoRepositoryWrapper moRepository, final Coordinator coordinator) throws RbsConfigurationFailedException {

        String serialNumber = null;

        // A null lookup result means the slot MO does not exist, which selects the pboot fallback;
        // an existing MO never falls back, even if reading it fails.
        final SlotMo slotMo = (SlotMo) moRepository.lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1");
        if (slotMo == null) {
            serialNumber = getSerialNumberThroughPboot();
        } else {
            try {
                serialNumber = (String) slotMo.getProductData(coordinator).getValue("serialNumber");
            } catch (final Exception e) {
                throw new RbsConfigurationFailedException("Serial Number",
                            "Failed to read serial number in ManagedElement=1,Equipment=1,Subrack=1,Slot=1", e);
            }
        }
        return serialNumber;
    }

    private String getSerialNumberThroughPboot() throws RbsConfigurationFailedException {

        try {

            final Runtime rt = Runtime.getRuntime();
            // Runtime.exec(String) splits the command on whitespace, so it runs "pboot" with the
            // arguments "sh" and "param".
            final Process proc = rt.exec(PBOOT_SH_PARAM);

            // Read any errors and the requested line separately

            final ErrorGobbler errorGobbler = new ErrorGobbler(proc.getErrorStream());
            final OutputGobbler outputGobbler = new OutputGobbler(proc.getInputStream(), SERIAL_NUMBER);

            // Both streams are drained while the process runs, so it cannot block on a full pipe
            // and leave waitFor waiting forever.
            errorGobbler.start();
            outputGobbler.start();

            final int exitVal = proc.waitFor();

            // A non-zero exit fails here, before any output is read, and the stderr text collected
            // by errorGobbler is not included in the message.
            if (exitVal != 0) {
                throw new RbsConfigurationFailedException("Serial Number",
                        "Exit value " + exitVal + " from command " + PBOOT_SH_PARAM);
            }

            // Make sure all output has been read before using the buffer
            outputGobbler.join();

            // Only the output gobbler is joined, because it may still be reading the last lines
            // after the process has exited; the error gobbler's buffer is never read.
            return extractSerialNumber(outputGobbler.getBuffer());

        } catch (final RbsConfigurationFailedException rce) {
            // Rethrown as is, so the generic catch below does not wrap it a second time.
            throw rce;
        } catch (final Exception e) {
            throw new RbsConfigurationFailedException("Serial Number", "Failed to read serial number with command "
                        + PBOOT_SH_PARAM, e);
        }
    }

    /**
     * Extract the serial number from the returned output from PBOOT_SH_PARAM command, using the first
     * line that contains it
     */
    private String extractSerialNumber(final String[] output) throws RbsConfigurationFailedException {
        for (int i = 0; i < output.length; i++) {
            final int pos = output[i].indexOf(SERIAL_NUMBER);
            if (pos > -1) {
                // The returned value keeps the marker, for example the line "  *serialnumber=X1 "
                // becomes "*serialnumber=X1".
                final String serialNumber = output[i].substring(pos).trim(); // this gives *serialnumber=<value>
                if (serialNumber.length() > 0) {
                    return serialNumber;
                }
            }
        }
        throw new RbsConfigurationFailedException("Serial Number",
                    "Failed to find a serial number in the output of command " + PBOOT_SH_PARAM);
    }

    /**
     * Gobble stdout or stderr from a process, discard data that does not contain a grepFor
     * string if such is supplied
     *
     */
    protected abstract class AbstractStreamGobbler extends Thread {

        private final InputStream is;
        /**
         * Filled by the reader thread and read by the caller only after join, which makes the
         * additions visible to the caller.
         */
        protected final List buffer = new ArrayList(); // A list of String rows

        protected AbstractStreamGobbler(final InputStream aIs) {
            is = aIs;
        }

        protected String[] getBuffer() {
            return (String[]) buffer.toArray(new String[buffer.size()]);
        }

        protected abstract void add(String line);

        /**
         * Reads until end of stream. If an IOException occurs, its text is appended directly to
         * the buffer and bypasses add, so it is not filtered by the grep string.
         */
        public void run() {
            try {
                final InputStreamReader isr = new InputStreamReader(is);
                final BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    add(line);
                }
            } catch (final IOException ioe) {
                logger.traceDebug(THIS_CLASS, "Failed to read from inputStream");
                logger.traceDebugStackTrace(THIS_CLASS, ioe);
                buffer.add(ioe.toString());
            }
        }
    }

    protected class OutputGobbler extends AbstractStreamGobbler {

        private final String grepFor;

        /**
         * @param aIs inputstream to read
         * @param aGrepFor if not null only keep lines containing aGrepFor
         */
        protected OutputGobbler(final InputStream aIs, final String aGrepFor) {
            super(aIs);
            this.grepFor = aGrepFor;
        }

        @Override
        protected void add(final String line) {
            // A null grepFor keeps every line; otherwise only the lines that contain the marker
            // anywhere are kept.
            if ((grepFor == null) || (line.indexOf(grepFor) > -1)) {
                buffer.add(line);
            }
        }
    }

    protected class ErrorGobbler extends AbstractStreamGobbler {

        protected ErrorGobbler(final InputStream aIs) {
            super(aIs);
        }

        @Override
        protected void add(final String line) {
            // Joins all stderr lines into a single element, for example "a" then "b" gives
            // ["a\nb"].
            if (buffer.size() > 0) {
                buffer.set(0, buffer.get(0) + "\n" + line);
            } else {
                buffer.add(line);
            }
        }
    }
}
