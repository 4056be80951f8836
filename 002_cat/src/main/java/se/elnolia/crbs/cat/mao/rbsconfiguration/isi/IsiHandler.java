package se.elnolia.crbs.cat.mao.rbsconfiguration.isi;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.common.FileHelper.FileException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * ISI is responsible for software installation during the creation of a new
 * configuration for an RBS.
 */

public class IsiHandler {

	private static final Class THIS_CLASS = IsiHandler.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	private RbsConfigurationIsiHelper isiHelper;

	private final RbsConfigurationMao rbsConfiguration;
	private final RbsConfigurationContext rbsConfigurationContext;
	/**
	 * Prepended to every absolute node path, so the file operations can run under another root;
	 * empty means the real root.
	 */
	private String rootDirectoryPrefix = "";

	/**
	 * Constructor
	 * 
	 * @param inRbsConfiguration
	 *            configuration MAO object
	 */
	public IsiHandler(final RbsConfigurationMao inRbsConfiguration) {
		this.rbsConfiguration = inRbsConfiguration;
		this.rbsConfigurationContext = this.rbsConfiguration
				.getRbsConfigurationContext();
	}

	/**
	 * execute() triggers start of ISI logic.
	 * 
	 * @throws RbsConfigurationFailedException
	 *             when installation fails.
	 */
	public void execute() throws RbsConfigurationFailedException {

		logger.traceEnter(THIS_CLASS, "execute()");
		String diskParentPath = "";
		String cvName = "";

		// The rollback list is rewritten (not appended) with the basic CV before any installation,
		// so a failure later still rolls back to it.
		setFirstRollbackCv("basic_cv");
		// 1.Install integration basic package of ISI: specifically BASIC DELIVERY
		diskParentPath = installIntegrationBasicPackage();
		// 2.Only when OAM access or site basic data is present
		try {
			// The startable CV and Nlh.xml are only set up when OAM access or site basic data is
			// present; otherwise the package is installed without a startable CV.
			if (RbsConfigurationHelper.existsAndNotEmpty(FileParameters
					.instance(this.rbsConfiguration).getOamAccessFilePath())
					|| RbsConfigurationHelper
							.existsAndNotEmpty(FileParameters
									.instance(this.rbsConfiguration)
									.getSiteBasicFilePath())) {
				// 3.Set the startable CV and generate Nlh.xml for it
				cvName = setStartableCv(diskParentPath);
				generateNlhFile(cvName);
			}
		} catch (final IOException e) {
			final String msg = "Fail to set Startable CV: ";
			throw new RbsConfigurationFailedException(msg + e.getMessage());
		}
		logger.traceReturn(THIS_CLASS, "execute()");

	}

	/**
	 * setFirstRollbackCv writes the given CV as the first entry of the CV
	 * rollback list.
	 * 
	 * @param cvName
	 *            name of the CV to roll back to
	 */
	protected void setFirstRollbackCv(final String cvName) {

		logger.traceEnter(THIS_CLASS, "setFirstRollbackCv() : " + cvName);
		FileHelper.writeToFile(rootDirectoryPrefix
				+ RbsConfigurationDefinitions.CV_ROLLBACK_LIST, cvName, false);
		logger.traceReturn(THIS_CLASS, "setFirstRollbackCv() : " + cvName);

	}

	/**
	 * setStartableCv() copies the CV pointer file from the integration package
	 * to the node and returns the CV name it contains.
	 * 
	 * @param parentPathIn
	 *            directory holding the integration package disks
	 * @return name of the startable CV
	 */
	protected String setStartableCv(final String parentPathIn)
			throws IOException {

		logger.traceEnter(THIS_CLASS, "setStartableCv()");

		String cvName = "";
		logger.traceDebug(THIS_CLASS, "Integration BP disks are located in: "
				+ parentPathIn);
		final File currentSource = new File(parentPathIn + File.separator
				+ RbsConfigurationDefinitions.CV_POINTER);
		logger.traceDebug(THIS_CLASS, currentSource.getPath());
		final File currentDestination = new File(
				rootDirectoryPrefix + RbsConfigurationDefinitions.CV_POINTER);
		logger.traceDebug(THIS_CLASS, currentDestination.getPath());
		// A destination that cannot be written is deleted so the copy can recreate it; a missing
		// file also reports not writable, and its failed delete raises "Permission denied", so the
		// pointer file must already exist on the node.
		if (!currentDestination.canWrite()) {
			if (!currentDestination.delete()) {
				final String errMsg = "Permission denied: "
						+ currentDestination.getPath();
				throw new IOException(errMsg);
			}
		}
		FileHelper.copyFile(currentSource, currentDestination);
		logger.traceDebug(THIS_CLASS, "startable CV found");
		final long size = FileHelper.getFileSize(currentDestination);
		// The CV name is read from the source file, using the size of the copy just written, so
		// the result matches what now sits on the node; trimming drops trailing newlines and
		// spaces from the pointer file.
		cvName = FileHelper.getInitialFileContents(currentSource, size);
		logger.traceReturn(THIS_CLASS, "setStartableCv(): " + cvName.trim());
		return cvName.trim();

	}

	/**
	 * Searches a directory tree for a directory with the target's name and
	 * returns the path of its parent directory, or an empty string if none is
	 * found.
	 * 
	 * @throws FileException
	 *             when the root directory does not exist.
	 */
	private String searchFileDirectory(final File rootDirectoryIn,
			final String targetDirectoryIn) throws FileException {

		logger.traceEnter(THIS_CLASS, "searchFileDirectory()");
		String path = "";
		final File targetDirectory = new File(targetDirectoryIn);
		if (rootDirectoryIn.exists() && rootDirectoryIn.isDirectory()) {
			// listFiles() returns null on an I/O error even for an existing directory, which
			// Arrays.asList would reject.
			final List fileList = Arrays.asList(rootDirectoryIn.listFiles());
			for (int i = 0; i < fileList.size(); i++) {
				final File currentDirectory = (File) fileList.get(i);
				// Recursion descends only into directories not named like the target, and stops at
				// the first non-empty result, so the first match in listing order wins and names
				// are compared ignoring case.
				if (currentDirectory.isDirectory()
						&& !currentDirectory.getName().equalsIgnoreCase(
								targetDirectory.getName())) {
					path = searchFileDirectory(currentDirectory,
							targetDirectoryIn);
					if (!path.equalsIgnoreCase("")) {
						break;
					}
				} else if (currentDirectory.isDirectory()
						&& currentDirectory.getName().equalsIgnoreCase(
								targetDirectory.getName())) {
					path = rootDirectoryIn.getPath();
					break;
				}
			}
		} else {
			// A missing subdirectory met during recursion also raises this, and the caller turns
			// it into a failed installation.
			throw new FileException(rootDirectoryIn.getName()
					+ "does not exist.");
		}
		logger.traceReturn(THIS_CLASS, "searchFileDirectory() search in: "
				+ rootDirectoryIn + "; find: " + path);
		return path;
	}

	/**
	 * We call this method to install Integration Basic Package during ISI.
	 * First locates the extracted package, then merges its disk directories
	 * into the matching hard disks.
	 * 
	 * @return directory holding the integration package disks
	 * @throws RbsConfigurationFailedException
	 */
	protected String installIntegrationBasicPackage()
			throws RbsConfigurationFailedException {

		logger.traceEnter(THIS_CLASS, "installIntegrationBasicPackage()");
		final String[] disks = { RbsConfigurationDefinitions.HARD_DISK_C,
				RbsConfigurationDefinitions.HARD_DISK_D };
		final String[] ihbpDisks = { RbsConfigurationDefinitions.HARD_DISK_C2,
				RbsConfigurationDefinitions.HARD_DISK_D };

		// build the directory paths
		String unzip_dir = FileParameters.instance(this.rbsConfiguration)
				.getIntegrationBasicPackageFileExtractPath();

		if (!unzip_dir.endsWith(File.separator)) {
			unzip_dir = unzip_dir + File.separator;
		}
		String diskParentPath = "";
		try {
			// The parent of the first C2 directory found is taken as the root of all package
			// disks; D is looked up beside it.
			diskParentPath = searchFileDirectory(new File(unzip_dir),
					RbsConfigurationDefinitions.HARD_DISK_C2);
			// An empty path means the tree exists but holds no C2 directory; it is reported the
			// same way as a missing extract directory.
			if (diskParentPath.length() == 0) {
				final String msg = "Fail to find: "
						+ RbsConfigurationDefinitions.HARD_DISK_C2 + " in: "
						+ unzip_dir;
				throw new FileException(msg);
			}
		} catch (final FileException e1) {
			final String msg = "Fail to find: "
					+ RbsConfigurationDefinitions.HARD_DISK_C2 + " in: "
					+ unzip_dir;
			logger.info(THIS_CLASS, msg);
			throw new RbsConfigurationFailedException(
					"install Integration Basic Package failed.");
		}
		// This listing is overwritten in the loop before any use.
		File[] fileList = new File(unzip_dir).listFiles();
		isiHelper = (RbsConfigurationIsiHelper) this.rbsConfigurationContext
				.getHelper(RbsConfigurationIsiHelper.class);

		// Local disks and package disks are paired by index: C is filled from C2, and D from D, so
		// both arrays must stay the same length and order.
		for (int m = 0; m < disks.length; m++) {
			final File currentDisk = new File(rootDirectoryPrefix + disks[m]);
			fileList = currentDisk.listFiles();
			logger.info(THIS_CLASS, "start Integration Basic Package Installation in "
					+ currentDisk.getName());
			// Only the C disk is merged with move semantics; the D disk is copied, so its source
			// tree stays in the extracted package.
			final boolean useMove = currentDisk.getAbsolutePath().equals(
					rootDirectoryPrefix + RbsConfigurationDefinitions.HARD_DISK_C);
			if (fileList != null) {
				for (int n = 0; n < fileList.length; n++) {
					// Only existing top-level directories of the local disk are merged; a package
					// directory with no local counterpart of the same name is not installed, and
					// backup_isi, systemfiles and logfiles are always left untouched.
					if (!ifNotInstallationDirectory(fileList[n])) {
						if (fileList[n].isDirectory()) {
							final StringBuffer rollbackListBuffer = new StringBuffer();
							try {
								final File currentSource = new File(diskParentPath
										+ File.separator + ihbpDisks[m] + File.separator
										+ fileList[n].getName());
								if (currentSource.exists() && currentSource.isDirectory()) {
									isiHelper
											.mergeDirectoryTree(currentSource, fileList[n],
													rollbackListBuffer, useMove);
									// Rollback entries are appended per merged directory, so the
									// ISI rollback file grows across all disks in one run.
									FileHelper
											.writeToFile(
													rootDirectoryPrefix
															+ RbsConfigurationDefinitions.ISI_ROLL_BACK_FILE,
													rollbackListBuffer.toString(), true);
								}
							} catch (final FileException exp) {
								final String msg = "Fail to install: " + ihbpDisks[m]
										+ " in: " + unzip_dir + exp.getMessage();
								logger.info(THIS_CLASS, msg);
								// The entries collected before the failure are still appended, so
								// a partial merge can be rolled back.
								FileHelper
										.writeToFile(
												rootDirectoryPrefix
														+ RbsConfigurationDefinitions.ISI_ROLL_BACK_FILE,
												rollbackListBuffer.toString(), true);
								throw new RbsConfigurationFailedException(
										"install Integration Basic Package failed.");
							}
						}
					} else {
						logger.info(getClass(), "keep current " + fileList[n].getName());
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "installIntegrationBasicPackage(): "
				+ diskParentPath);
		return diskParentPath;
	}

	/**
	 * generateNlhFile() creates Nlh.xml based upon the ran software
	 * configuration version supplied as input.
	 * 
	 * @param ranSWCvIn
	 * @throws RbsConfigurationFailedException
	 */
	protected void generateNlhFile(final String ranSWCvIn)
			throws RbsConfigurationFailedException {

		String errorMsg = "";
		logger.traceEnter(THIS_CLASS, "generateNlhFile() RanSwCv: " + ranSWCvIn);
		this.isiHelper = (RbsConfigurationIsiHelper) this.rbsConfigurationContext
				.getHelper(RbsConfigurationIsiHelper.class);
		try {
			// only generate Nlh.xml when the autointegration directory exists
			final File autointegrationDir = new File(
					rootDirectoryPrefix + "/c/systemfiles/lte/autointegration/");
			// A missing autointegration directory is treated as an error and fails the whole
			// configuration, not skipped.
			if (!autointegrationDir.isDirectory()) {
				logger.traceDebug(THIS_CLASS,
						"generateNlhFile(): /c/systemfiles/lte/autointegration/ is not directory");
				errorMsg = "/c/systemfiles/lte/autointegration/ is not directory";

				throw new Exception(errorMsg);
			}
			isiHelper.generateNlhFile(rootDirectoryPrefix
					+ "/c/systemfiles/lte/autointegration/Nlh.xml", ranSWCvIn);
		} catch (final Exception e) {
			errorMsg = "Exception received when generating NLH File.";
			throw new RbsConfigurationFailedException(errorMsg);
		}
		logger.traceReturn(THIS_CLASS, "generateNlhFile()");
	}

	/**
	 * ifNotInstallationDirectory() returns true on files that are not to be
	 * installed
	 * 
	 * @param directoryIn
	 * @return boolean value
	 */
	private boolean ifNotInstallationDirectory(final File directoryIn) {

		final boolean result = directoryIn.getName().equalsIgnoreCase("backup_isi")
				|| directoryIn.getName().equalsIgnoreCase("systemfiles")
				|| directoryIn.getName().equalsIgnoreCase("logfiles");
		return result;
	}

	/**
	 * Sets the root directory prefix.
	 * 
	 * @param rootDirectoryPrefixIn
	 */
	protected void setRootDirectoryPrefix(final String rootDirectoryPrefixIn) {

		this.rootDirectoryPrefix = rootDirectoryPrefixIn;
	}

	/**
	 * Returns the root directory prefix
	 * 
	 * @return root directory prefix
	 */
	protected String getRootDirectoryPrefix() {

		return this.rootDirectoryPrefix;
	}

}
