package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import se.elnolia.cello.net.FTPException;
import se.elnolia.cello.net.OutOfResourcesException;
import se.elnolia.cello.pms.generic.FailedException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.common.ZipFileHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.wrappers.InstallerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.wrappers.UpgraderFactory;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.FTPClientWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Implementation (delegator) class of {@link RbsConfigurationUpgrade} that
 * delegates to a {@link Installer} and its used {@link Upgrader}.
 */
public class RbsConfigurationUpgradeImpl implements FileFilter, RbsConfigurationUpgrade {

	/*--------------------------------------------------------------------------*
	 * Constants (static attributes)
	 *--------------------------------------------------------------------------*/

	/** The class to be used in logging */
	private static final Class THIS_CLASS = RbsConfigurationUpgradeImpl.class;
	private static final AbstractLogger logger = LoggingService.getLogger (THIS_CLASS.getName ());

	/*--------------------------------------------------------------------------*
	 * Attributes (instance level attributes)
	 *--------------------------------------------------------------------------*/

	private final transient String ftpService;
	private final transient String userName;
	private final transient String password;
	private final transient String upgradePackagePath;
	private final transient boolean localUpgradePackage;
	protected transient InstallInfo installInfo;
	protected transient UpInfo upInfo;
	private final RbsConfigurationContext rbsConfigurationContext;

	/*--------------------------------------------------------------------------*
	 * Construction
	 *--------------------------------------------------------------------------*/

	/**
	 * Creates a {@link RbsConfigurationUpgradeImpl} instance.
	 *
	 * @param ftpServiceIn
	 *            The FTP service section of the node root. (Accepts an empty
	 *            string.)
	 * @param userNameIn
	 *            The FTP username. (Accepts an empty string.)
	 * @param passwordIn
	 *            The FTP password. (Accepts an empty string.)
	 * @param upgradePackagePathIn
	 *            The path to the upgrade package.
	 * @param localUpgradePackageIn
	 *            If the upgrade package is available locally.
	 * @param rbsConfigurationContextIn
	 *            The {@link RbsConfigurationContext} to use.
	 * @throws UpgradeException
	 *             If the upgrade package could not be found.
	 */
	public RbsConfigurationUpgradeImpl (final String ftpServiceIn, final String userNameIn, final String passwordIn,
			final String upgradePackagePathIn, final boolean localUpgradePackageIn,
			final RbsConfigurationContext rbsConfigurationContextIn) throws UpgradeException {

		try {
			logger.traceEnter (THIS_CLASS, "RbsConfigurationUpgradeImpl(" + upgradePackagePathIn + ')'); //$NON-NLS-1$

			//
			// Check if upgrade package is a local file
			//
			final File upgradePackageFile = new File (upgradePackagePathIn);
			// The existence check applies only to local packages; for a remote package the path is
			// resolved on the FTP server, so nothing is checked here.
			if (localUpgradePackageIn && !upgradePackageFile.exists ()) {
				throw new UpgradeException ("The upgrade package does not exist: " + upgradePackagePathIn); //$NON-NLS-1$
			}

			// Fields are assigned only after the check passes, so a failed check leaves no
			// half-built instance, and the finally block still logs the trace return.
			ftpService = ftpServiceIn;
			userName = userNameIn;
			password = passwordIn;
			upgradePackagePath = upgradePackagePathIn;
			localUpgradePackage = localUpgradePackageIn;
			rbsConfigurationContext = rbsConfigurationContextIn;
		} finally {
			logger.traceReturn (THIS_CLASS, "RbsConfigurationUpgradeImpl(" + upgradePackagePathIn + ')'); //$NON-NLS-1$
		}
	}

	/*--------------------------------------------------------------------------*
	 * Methods
	 *--------------------------------------------------------------------------*/

	@Override
	public UpgradeInfo prepare (final Coordinator coordinator, final MoRepositoryWrapper moRepositoryWrapper,
			final MoFactoryMgrWrapper moFactoryWrapper) throws UpgradeException {
		try {
			logger.traceEnter (THIS_CLASS, "prepare()"); //$NON-NLS-1$

			// Local packages are unzipped and their UCF is read from disk, while remote packages
			// only have their UCF fetched over FTP. Either way upInfo is set before the installer
			// runs.
			if (localUpgradePackage) {
				//Upgrade package is local - no need to fetch zipped package
				updateProgressReportInformation (500, 2, "Upgrade package is local - no need to fetch it", true);

				final File unpackedDirectory = unpackLocalUpgradePackage ();
				logger.traceGeneral (THIS_CLASS, "Unpacked local UP to: " + unpackedDirectory); //$NON-NLS-1$

				File upRoot = unpackedDirectory;
				// If the unzip directory cannot be read, listFiles returns null and the loop
				// throws. The general catch below then wraps that as an UpgradeException.
				final File zipDirFiles[] = unpackedDirectory.listFiles ();

				// Find the subfolders in the UP_unzip_dir
				for (int index = 0; index < zipDirFiles.length; index++) {
					// When several subdirectories exist, the last one returned by listFiles wins,
					// and that order is not defined. With no subdirectory, the unzip directory
					// itself is searched for the UCF.
					if (zipDirFiles[index].isDirectory ()) {
						// Set the upRoot to the subfolder
						upRoot = zipDirFiles[index];
					}
				}

				upInfo = getUpInfoFromLocalUpDirectory (upRoot);
				logger.traceGeneral (THIS_CLASS,
						"Fetched UP info from local UCF: " + upInfo.productNumber + ", " + upInfo.productRevision); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				upInfo = getUpInfoFromUcfOnFtp ();
				logger.traceGeneral (THIS_CLASS,
						"Fetched UP info from remote UCF: " + upInfo.productNumber + ", " + upInfo.productRevision); //$NON-NLS-1$ //$NON-NLS-2$
			}

			final Installer installer = InstallerFactory.getInstance ().getInstaller (rbsConfigurationContext);
			// installInfo is stored on the instance because install() and upgrade() read it later,
			// so prepare() must be called first on the same object.
			installInfo = installer.prepare (upInfo, moRepositoryWrapper, moFactoryWrapper, ftpService,
					upInfo.upgradeControlFile, coordinator);
			return new UpgradeInfo (installInfo.moCreated, upInfo.getUpId ());
		} catch (final UpgradeException ue) {
			throw ue;
		} catch (final Exception e) {
			throw new UpgradeException ("Could not upgrade with upgrade package: " + upgradePackagePath, e); //$NON-NLS-1$
		} finally {
			logger.traceReturn (THIS_CLASS, "prepare()"); //$NON-NLS-1$
		}
	}

	/**
	 * Initializes the installation, including the upgrade package MO that holds
	 * internal information.
	 *
	 * @param coordinator
	 *            The {@link Coordinator} to use.
	 */
	@Override
	public void install (final Coordinator coordinator) throws UpgradeException {
		try {
			logger.traceEnter (THIS_CLASS, "install()"); //$NON-NLS-1$

			// The installer is fetched again from the factory rather than kept from prepare().
			// Only installInfo carries state between the steps.
			Installer installer = InstallerFactory.getInstance ().getInstaller (rbsConfigurationContext);
			installer.install (installInfo, coordinator);
		} finally {
			logger.traceReturn (THIS_CLASS, "install()"); //$NON-NLS-1$
		}
	}

	/**
	 * Executes the upgrade. Should be called after <code>install()</code>.
	 *
	 * @param moRepositoryWrapper
	 *            The {@link MoRepositoryWrapper} to use.
	 * @param coordinator
	 *            The {@link Coordinator} to use.
	 * @return {@code true} if reboot is requested, otherwise {@code false}
	 *         (i.e. the upgrade is suspended).
	 */
	@Override
	public boolean upgrade (final MoRepositoryWrapper moRepositoryWrapper, final Coordinator coordinator)
			throws UpgradeException {
		boolean upgrading = true;
		try {
			logger.traceEnter (THIS_CLASS, "upgrade()"); //$NON-NLS-1$
			Upgrader upgrader = UpgraderFactory.getInstance ().getUpgrader (rbsConfigurationContext);
			// This depends on prepare() having set upInfo and install() having run; otherwise a
			// NullPointerException is thrown here.
			upgrading = upgrader.upgrade (upInfo.getUpId (), installInfo.upgradePackageMo, coordinator,
					moRepositoryWrapper);
		} finally {
			logger.traceReturn (THIS_CLASS, "upgrade()"); //$NON-NLS-1$
		}
		return upgrading;
	}

	/**
	 * Continues the upgrade. Should be called after the upgrade rebooted the
	 * node or failed.
	 *
	 * @param upId
	 *            The UP id for identifying the right installation.
	 * @param coordinator
	 *            The {@link Coordinator} to use.
	 * @param moRepositoryWrapper
	 *            The {@link MoRepositoryWrapper} to use.
	 * @return {@code true} if reboot is requested, otherwise {@code false}
	 *         (i.e. the upgrade is suspended).
	 */
	@Override
	public boolean continueUpgrade (final String upId, final Coordinator coordinator,
			final MoRepositoryWrapper moRepositoryWrapper) throws UpgradeException {
		boolean rebootRequestedCalled = true;

		try {
			logger.traceEnter (THIS_CLASS, "continueUpgrade()"); //$NON-NLS-1$

			// The MO is looked up by upId rather than read from installInfo, because after a
			// reboot this instance may not have run prepare().
			final UpgradePackageMo upgradePackageMo = UpgradeHelper.getUpgradePackageMo (coordinator,
					moRepositoryWrapper, upId);

			final Upgrader upgrader = UpgraderFactory.getInstance ().getUpgrader (rbsConfigurationContext);
			rebootRequestedCalled = upgrader.continueUpgrade (upId, upgradePackageMo, coordinator, moRepositoryWrapper);
			// Cleanup runs only when no reboot was requested, because deleteZippedUPandDir does
			// nothing for true. The path is fixed and does not follow the unzip_tmp_dir property.
			deleteZippedUPandDir (rebootRequestedCalled, "/c/ftp_up/");

		} finally {
			logger.traceReturn (THIS_CLASS, "continueUpgrade()"); //$NON-NLS-1$
		}

		return rebootRequestedCalled;
	}

	/**
	 * Unpacks the zipped local upgrade package.
	 *
	 * @return The directory the package was unpacked to.
	 * @throws FileHelper.FileException
	 *             If there is any problem with the unpacking.
	 */
	protected File unpackLocalUpgradePackage () throws FileHelper.FileException {
		logger.traceEnter (THIS_CLASS, "unpackLocalUpgradePackage()"); //$NON-NLS-1$
		try {
			// The unzip directory can be overridden by a system property
			final String unzipDir = System.getProperty ("unzip_tmp_dir",
					"/c/systemfiles/lte/autointegration/UP_unzip_dir");
			ZipFileHelper.unzipFile (upgradePackagePath, unzipDir);

			return new File (unzipDir);
		} finally {
			logger.traceReturn (THIS_CLASS, "unpackLocalUpgradePackage()"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets {@link UpInfo} from local UPs and UCFs.
	 *
	 * @param unpackedDirectory
	 *            The root directory of the unpacked upgrade package.
	 * @throws SAXException
	 *             If there is any problem with the parsing of the UCF.
	 * @throws IOException
	 *             If there is any problem with the IO of the UCF.
	 * @throws ParserConfigurationException
	 *             If there is any problem with the parser configuration of the
	 *             UCF.
	 * @throws UpgradeException
	 *             If there is any problem.
	 */
	protected UpInfo getUpInfoFromLocalUpDirectory (final File unpackedDirectory)
			throws UpgradeException, SAXException, IOException, ParserConfigurationException {
		try {
			logger.traceEnter (THIS_CLASS, "getUpInfoFromLocalUpDirectory(" + unpackedDirectory + ')'); //$NON-NLS-1$

			final File localUcf = findLocalUcfs (unpackedDirectory);

			UpInfo localUpInfo = getUpInfoFromLocalUcf (localUcf.getAbsolutePath ());
			// A local package is served from the node itself, so the loopback address replaces the
			// caller's FTP service, while the configured credentials are kept.
			localUpInfo.ftpService = "127.0.0.1";
			localUpInfo.userName = userName;
			localUpInfo.password = password;
			// Unlike the remote case, the control file here is the absolute local path of the UCF,
			// not upgradePackagePath.
			localUpInfo.upgradeControlFile = localUcf.getAbsolutePath ();

			return localUpInfo;
		} finally {
			logger.traceReturn (THIS_CLASS, "getUpInfoFromLocalUpDirectory(" + unpackedDirectory + ')'); //$NON-NLS-1$
		}
	}

	/**
	 * Gets {@link UpInfo} from FTP fetched UPs and UCFs.
	 *
	 * @throws FailedException
	 *             If fetching UCF file from remote repository failed.
	 * @throws FTPException
	 *             If there is any problem with FTP.
	 * @throws OutOfResourcesException
	 *             If there is any problem with FTP.
	 * @throws SAXException
	 *             If there is any problem with the parsing of the UCF.
	 * @throws IOException
	 *             If there is any problem with the IO of the UCF.
	 * @throws ParserConfigurationException
	 *             If there is any problem with the parser configuration of the
	 *             UCF.
	 */
	protected UpInfo getUpInfoFromUcfOnFtp () throws FailedException, FTPException, OutOfResourcesException,
			SAXException, IOException, ParserConfigurationException {
		try {
			logger.traceEnter (THIS_CLASS, "getUpInfoFromUcfOnFtp()"); //$NON-NLS-1$
			updateProgressReportInformation (500, 3, "Retrieving UCF info from remote upgrade package", true);

			// In remote mode upgradePackagePath names the UCF itself, and its last path segment
			// becomes the local file name. For example, "/up/CXP123.xml" becomes "CXP123.xml".
			// Note that the split uses the local File.separatorChar, not '/'.
			String ucfFileName = upgradePackagePath;
			final int index = upgradePackagePath.lastIndexOf (File.separatorChar);
			if (index > -1) {
				ucfFileName = upgradePackagePath.substring (index + 1);
			}

			final FTPClientWrapper ftpClientWrapper = rbsConfigurationContext.getGenericMaoContext ()
					.getFTPClientWrapperFactory ().getFTPClientWrapper ();
			// The fallback value ends with a slash so the file name can be appended directly. A
			// value set through the property needs its own trailing separator.
			final String localUcfPath = System.getProperty ("rbs_ftp_temp_dir",
					"/c/systemfiles/lte/autointegration/") + ucfFileName;
			// The remote UCF is downloaded to localUcfPath and then parsed from there.
			ftpClientWrapper.get (ftpService, userName, password, localUcfPath, upgradePackagePath);

			UpInfo localUpInfo = getUpInfoFromLocalUcf (localUcfPath);

			localUpInfo.ftpService = ftpService;
			localUpInfo.userName = userName;
			localUpInfo.password = password;
			localUpInfo.upgradeControlFile = upgradePackagePath;

			updateProgressReportInformation (500, 5, "Finsished retrieving UCF info from remote upgrade package", true);
			return localUpInfo;
		} catch (final FailedException fe) {
			// Each FTP failure is reported to the progress report with status 4 before being
			// rethrown. Parse errors (SAXException, IOException, ParserConfigurationException)
			// propagate without a report.
			updateProgressReportInformation (500, 4,
					ExceptionHelper.appendReason ("Failed retrieving Upgrade package, \"" + upgradePackagePath
							+ "\", from remote upgrade package", fe),
					true);
			throw fe;
		} catch (final FTPException ftpe) {
			updateProgressReportInformation (500, 4, ExceptionHelper.appendReason("Failed retrieving Upgrade package, \""
					+ upgradePackagePath + "\", from remote upgrade package due to FTPException", ftpe), true);
			throw ftpe;
		} catch (final OutOfResourcesException ore) {
			updateProgressReportInformation (500, 4,
					ExceptionHelper.appendReason ("Failed retrieving Upgrade package, \"" + upgradePackagePath
							+ "\", from remote upgrade package due to OutOfResourcesException", ore),
					true);
			throw ore;
		} finally {
			logger.traceReturn (THIS_CLASS, "getUpInfoFromUcfOnFtp()"); //$NON-NLS-1$
		}
	}

	/**
	 * Constructs information from a local UCF.
	 *
	 * @param localUcfFilePath
	 *            The path of the local UCF.
	 * @throws ParserConfigurationException
	 *             If a DocumentBuilder cannot be created which satisfies the
	 *             configuration requested.
	 * @throws SAXException
	 *             If any parse errors occur.
	 * @throws IOException
	 *             If any IO errors occur.
	 */
	protected UpInfo getUpInfoFromLocalUcf (final String localUcfFilePath)
			throws SAXException, IOException, ParserConfigurationException {
		try {
			logger.traceEnter (THIS_CLASS, "getUpInfoFromLocalUcf(" + localUcfFilePath + ')'); //$NON-NLS-1$

			// parse UCF
			final UpgradeControlFileParser parser = new UpgradeControlFileParser ();
			parser.parse (localUcfFilePath);
			return parser.getUpInfo ();
		} finally {
			logger.traceReturn (THIS_CLASS, "getUpInfoFromLocalUcf(" + localUcfFilePath + ')'); //$NON-NLS-1$
		}
	}

	/**
	 * Finds the (one and only one) UCF that is in a local (unpacked) unzipped
	 * upgrade package.
	 *
	 * @param unpackedDirectory
	 *            The UP root directory.
	 * @return The {@code File} representing the (one and only one) UCF.
	 * @throws UpgradeException
	 *             If no or more than one UCF files was found.
	 */
	protected File findLocalUcfs (final File unpackedDirectory) throws UpgradeException {
		try {
			logger.traceEnter (THIS_CLASS, "findLocalUcfs(" + unpackedDirectory + ')'); //$NON-NLS-1$
			// Passing this as the filter means that only regular files named cxp*.xml directly in
			// this directory are counted; subdirectories are not searched. If the directory is
			// unreadable, listFiles returns null and files.length throws.
			final File[] files = unpackedDirectory.listFiles (this);
			if (files.length < 1) {
				throw new UpgradeException (
						"No upgrade control files found in local upgrade package: " + unpackedDirectory); //$NON-NLS-1$
			} else if (files.length > 1) {
				// All candidate names are listed comma-separated, for example "A.xml, B.xml", so
				// the operator can see which files conflict.
				StringBuffer errorMsg = new StringBuffer (
						"Upgrade packages with more than one upgrade control file is not supported. Found: ");
				for (int index = 0; index < files.length; index++) {
					errorMsg.append (files[index].getName ());
					if (index < files.length - 1) {
						errorMsg.append (", ");
					}
				}
				throw new UpgradeException (errorMsg.toString ());
			}

			logger.traceGeneral (THIS_CLASS, "Found local UCF: " + files[0]); //$NON-NLS-1$
			return files[0];
		} finally {
			logger.traceReturn (THIS_CLASS, "findLocalUcfs(" + unpackedDirectory + ')'); //$NON-NLS-1$
		}
	}

	/**
	 * Accept method for {@link FileFilter} when used with
	 * {@code listFiles(FileFilter)} to identify potential UCFs, that starts
	 * with CXP and ends with .xml.
	 *
	 * @param fileToBeChecked
	 *            The file too check.
	 * @return {@code true} if the file is a potential UCF.
	 */
	@Override
	public boolean accept (final File fileToBeChecked) {
		// The name is lowercased, so "CXP123.XML" also matches. The null check below comes too
		// late to guard this line.
		final String fileName = fileToBeChecked.getName ().toLowerCase (Locale.getDefault ());
		return (fileToBeChecked != null) && fileToBeChecked.isFile () && fileName.endsWith (".xml")
				&& fileName.startsWith ("cxp");
	}

	private void updateProgressReportInformation (final int integrationStepNumber, final int status,
			final String detailedInformation, final boolean updateProgressReport) {
		ProgressReportHandler.getInstance ().updateProgressReportInformation (integrationStepNumber, status,
				detailedInformation, updateProgressReport);
	}

	public void deleteZippedUPandDir (boolean rebootRequestedCalled, String localUpgradePackageDir)
			throws UpgradeException {
		logger.traceEnter (THIS_CLASS, "deleteZippedUPandDir()"); //$NON-NLS-1$
		if (!rebootRequestedCalled) {
			logger.traceDebug (THIS_CLASS, "rebootRequestedCalled :" + rebootRequestedCalled); //$NON-NLS-1$
			File zippedUPdir = new File (localUpgradePackageDir);
			// The file list is read before the existence check. If the directory is missing,
			// listFile is null and listFile.length throws inside the try, which is then wrapped as
			// an UpgradeException.
			File listFile[] = new File (localUpgradePackageDir).listFiles ();
			String dirName = zippedUPdir.getName ();
			try {
				if (zippedUPdir.exists () && listFile.length > 0) {
					for (int i = 0; i < listFile.length; i++) {
						// Only regular files are deleted, and the return value of delete is
						// ignored. If a subdirectory is present, the final delete of the parent
						// directory silently fails.
						if (listFile[i].isFile ()) {
							String fileName = listFile[i].getName ();
							long fileSize = listFile[i].length ();
							listFile[i].delete ();
							logger.traceDebug (THIS_CLASS, "Delete the zipped UP file -file name :" + fileName + ","
									+ " file size :" + fileSize + " bytes");
						}
					}
					zippedUPdir.delete ();
					logger.traceDebug (THIS_CLASS, "Delete the directory for zipped UP - directory name :" + dirName);
				}

			} catch (Exception e) {
				throw new UpgradeException ("Could not delete the zip file and Directorty: " + localUpgradePackageDir, //$NON-NLS-1$
						e);
			} finally {
				// The trace return is logged only when cleanup was attempted. When a reboot was
				// requested, no return trace follows the enter trace.
				logger.traceReturn (THIS_CLASS, "deleteZippedUPandDir()"); //$NON-NLS-1$
			}
		}

	}
}
