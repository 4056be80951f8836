package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.io.File;

import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;

public class RbsConfigurationReportHelper {

	/**
	 * Uses a new directory name for each class load, stamped with the current time in
	 * milliseconds, under the user's home directory.
	 */
	public static final String dirName = new StringBuffer().append(System.getProperty("user.home")).
																		append(File.separator).append("TestDirName").
																		append(System.currentTimeMillis()).
																		append(File.separator).toString();

	private static final File dir = new File(RbsConfigurationReportHelper.dirName);

	// Used as a monitor to wait for the writer thread.
	public static Object waitForWriterThread = new Object();

	static {

		dir.mkdirs();

		// On JVM exit, stops the report logger and waits at most 10 seconds for the writer thread
		// to notify. It then deletes the log file and the directory, and the directory delete
		// succeeds only if the directory is empty. All exceptions are swallowed.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

			public void run() {
				try {
					// First call stop
					ConfigurationReportLoggerFactory.getLogger().stop();

					// Then wait
					synchronized (waitForWriterThread) {
						waitForWriterThread.wait(10000L);

						// Delete the configuration report log and its directory.
						new File(new StringBuffer().append(RbsConfigurationReportHelper.dirName).
										append("configurationReport.log").toString()).delete();
						RbsConfigurationReportHelper.dir.delete();
					}
				} catch (final Exception e) {
					// Do nothing
				}
			}
		}));
	}
}
