/*
 * Runs an external command with Runtime.exec and returns its standard output and standard error as
 * text in a CommandOutput. The calling thread drains standard output while a second thread drains
 * standard error, so a child that writes a lot to either pipe does not fill it and block. The
 * error reader is joined, then the process is awaited, before the result is built. Failures to
 * launch or read are not thrown. They are appended to the standard error text instead. THIS_CLASS
 * and the logger are set up while the class initialises, through classForName.
 */
package se.elnolia.crbs.cat.common;

import java.io.BufferedInputStream;

import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class ExternalCommandHelper {

    private ExternalCommandHelper() {
    }

    /**
     * Both buffers are StringBuffer because stdErr is appended from the reader thread and from
     * this thread's catch block. The command string is handed to exec as given.
     */
    public static CommandOutput runCommand(final String command) {
        logger.traceEnter(THIS_CLASS, "runCommand(" + command + ")");

        final StringBuffer stdOut = new StringBuffer();
        final StringBuffer stdErr = new StringBuffer();

        try {
            final Process process = Runtime.getRuntime().exec(command);
            // Output is read while the process runs; the exit is awaited afterwards.

            final BufferedInputStream stdErrStream = new BufferedInputStream(process.getErrorStream());
            final Thread stdErrReader = new Thread() {
                public void run() {
                    try {
                        final byte[] errChunk = new byte[1024];
                        int errLength = stdErrStream.read(errChunk);
                        // A read of -1 at end of stream stops the loop, and so would a read of 0.
                        while (errLength > 0) {
                            stdErr.append(new String(errChunk, 0, errLength));
                            errLength = stdErrStream.read(errChunk);
                        }
                    } catch (Exception e) {
                        // A read failure on the error pipe ends that thread and leaves its stack
                        // trace text in the same buffer as the child's error output.
                        stdErr.append(ExceptionHelper.convertToString(e));
                    }
                }
            };
            stdErrReader.start();

            final byte[] chunk = new byte[1024];
            int readLength = 0;
            final BufferedInputStream stdOutStream = new BufferedInputStream(process.getInputStream());
            readLength = stdOutStream.read(chunk);
            // Standard output is read here while standard error is read on a separate thread.
            while (readLength > 0) {
                stdOut.append(new String(chunk, 0, readLength));
                readLength = stdOutStream.read(chunk);
            }

            // Joining first guarantees stdErr holds everything the child wrote before the result
            // copies it. The exit status from waitFor is not kept.
            stdErrReader.join();
            process.waitFor();
        } catch (Exception e) {
            // Reached for exec failures, read failures on standard output and interruptions of
            // join or waitFor. Whatever output was gathered so far is still returned.
            stdErr.append(ExceptionHelper.convertToString(e));
        }

        logger.traceReturn(THIS_CLASS, "runCommand(" + command + ")");
        return new CommandOutput(command, stdOut, stdErr);
    }

    /**
     * The buffers are turned into Strings in the constructor, so later appends to them do not
     * change the result.
     */
    public static class CommandOutput {
        public final String command;
        public final String stdOut;
        public final String stdErr;

        public CommandOutput(final String inputCommand, final StringBuffer inputStdOut, final StringBuffer inputStdErr) {
            command = inputCommand;
            stdOut = inputStdOut.toString();
            stdErr = inputStdErr.toString();
        }
    }

    /**
     * cachedClass is still null while the class initialises, so this loads the class by its own
     * name and stores it in cachedClass.
     */
    private static final Class THIS_CLASS = ExternalCommandHelper.cachedClass == null ? (ExternalCommandHelper.cachedClass = classForName("se.elnolia.crbs.cat.common.ExternalCommandHelper")) : ExternalCommandHelper.cachedClass;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    static Class cachedClass;

    /**
     * A ClassNotFoundException is wrapped as a NoClassDefFoundError with the original as its
     * cause. rethrow then throws any Throwable without declaring it.
     */
    static Class classForName(final String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked generic cast lets a checked Throwable escape undeclared. The RuntimeException
     * return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw ((T)t);
    }
}
