/*
 * Declares attaching a LogFileWriter, starting and stopping a log listener for given names, and
 * querying default file path and package names.
 */
package se.elnolia.crbs.logging;

import java.util.List;

public interface FileLogger {
    public void connectLogFileWriter(LogFileWriter writer);

    public void startLogListner(List names, AbstractLogger logListener);

    public void stopLogListner();

    public String getDefaultFileLogPath();

    public List getDefaultNameOfPackages();

    public void integrationFinishedOrFailed();

}
