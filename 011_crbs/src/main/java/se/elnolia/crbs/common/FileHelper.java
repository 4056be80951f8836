package se.elnolia.crbs.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * This class is a helper class used to perform various File operations.
 */
public class FileHelper {
    private static final Class THIS_CLASS = FileHelper.class;

    /**
     * Integer.MIN_VALUE is a sentinel meaning "no depth limit"; the recursion passes it on
     * unchanged.
     */
    private static final int ALL_SUB_DIRS = Integer.MIN_VALUE;


    public static void createDirectoryTree(String dirName)
        throws FileException {

        File dir = new File(dirName);
        // A directory that already exists counts as success; mkdirs also creates any missing
        // parents.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new FileException("Could not create directory, " + StringHelper.doubleQuote(dir.getAbsolutePath()));
        }
    }

    /**
     * Method for deleting directory trees.
     *
     * @param dir The file to delete.
     * @param levelUpwards The levels upwards tree branch to remove.
     * @throws FileException If too many levels are given or the deletion fails.
     */
    public static void
        deleteDirectoryTree(File dir,
                            int levelUpwards) throws FileException {
        if (dir.exists()) {
            // Go up the directory tree and delete the root specified
            // by the levelUpwards variable.
            String directory = dir.getPath();

            // Each pass removes one trailing path element. For example, "a/b/c" with 2 levels
            // becomes "a", and then the whole "a" tree is deleted.
            for (int i = 0; i < levelUpwards; i++) {
                int index = directory.lastIndexOf(File.separator);

                if (index < 0) {
                    throw new FileException("To many levels upwards specified.");
                }

                directory = directory.substring(0, index);
            }

            // Levels of zero or less delete dir itself.
            deleteDirectoryTree(new File(directory));
        }
    }


    /**
     * Method for deleting directory trees.
     *
     * @param dir The directory to recursively delete.
     * @throws FileException If dir is not a directory or the deletion fails.
     */
    public static void deleteDirectoryTree(File dir) throws FileException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new FileException(CommonDefinitions.MUST_DELETE_FROM_A_DIRECTORY);
            }

            // listFiles returns null on an I/O error, which makes asList throw a
            // NullPointerException.
            List directoryFiles = Arrays.asList(dir.listFiles());

            for (int i = 0; i < directoryFiles.size(); i++) {
                File currentFile = ((File)directoryFiles.get(i));

                // Contents must be removed before the directory itself, because delete fails on a
                // non-empty directory.
                if (currentFile.isDirectory()) {
                    deleteDirectoryTree(currentFile);
                } else {
                    if (!currentFile.delete()) {
                        throw new FileException("Could not delete file: " +
                                                StringHelper.doubleQuote(currentFile.getPath()));
                    }
                }
            }

            // Finally delete the current directory itself.
            if (!dir.delete()) {
                throw new FileException("Could not delete directory: " +
                                        StringHelper.doubleQuote(dir.getPath()));
            } else {
                // After a successful delete the directory is checked once more and deleted again
                // if it still exists.
                if (dir.exists()) {
                    if (!dir.delete()) {
                        throw new FileException("Could not delete directory: " +
                                                StringHelper.doubleQuote(dir.getPath()));
                    }
                }
            }
        }
    }

    /**
     * This method is used to append a string message to a file. A newline will
     * be added if missing.
     *
     * @param filePath The path and the name of the file.
     * @param message The string message to be appended to the file.
     */
    public static void appendToFile(String filePath, String message) {
        FileHelper.writeToFile(filePath, message, true);
    }

    /**
     * This method is used to write or append a string message to a file.
     * A newline will be added if missing.
     *
     * @param filePath The path and the name of the file.
     * @param message The string message to be appended to the file.
     * @param append The append flag - will append or write over an existing
     *                file.
     */
    public static void writeToFile(String filePath,
                                   String message,
                                   boolean append) {

        // Locks on the class so that concurrent writes within this JVM do not interleave in a
        // file.
        synchronized (THIS_CLASS) {
            FileOutputStream fos = null;

            try {
                File file = new File(filePath);

                // Creates missing parent directories. The result of mkdirs is not checked; a
                // failure shows up when the stream is opened.
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                fos = new FileOutputStream(filePath, append);

                // Adds a trailing newline only when the message lacks one, so each call ends on
                // its own line.
                if (message.endsWith(CommonDefinitions.NEW_LINE)) {
                    fos.write(message.getBytes());
                } else {
                    fos.write((message + CommonDefinitions.NEW_LINE).getBytes());
                }

                fos.close();
            } catch (Exception e) {
                // Ok.
            } finally {
                try {
                    // Runs even after the close in the try block. If the stream was never opened,
                    // fos is null and the resulting exception is swallowed.
                    fos.close();
                } catch (Exception e) {
                    // Ok.
                }
            }
        }
    }


    /**
     * This method is used to get the total size of the specified files.
     *
     * @param aFileList The files to check file sizes for.
     * @return The total size of the files.
     */
    public static long getTotalSize(String[] aFileList) {
        File[] files = new File[aFileList.length];

        for (int i = 0; i < aFileList.length; i++) {
            files[i] = new File(aFileList[i]);
        }

        return FileHelper.getTotalSize(files);
    }


    /**
     * This method is used to get the total size of the specified files.
     *
     * @param files The files to check file sizes for.
     * @return The total size of the files.
     */
    public static long getTotalSize(File[] files) {
        long totalSize = 0;

        for (int i = 0; i < files.length; i++) {
            // File.length is 0 for files that do not exist, so missing paths add nothing to the
            // total.
            totalSize += files[i].length();
        }

        return totalSize;
    }

    /**
     * This method is used to get the size for a file or a directory.
     *
     * @param file The file - or dir to check file sizes for.
     * @return The total size of the files.
     */
    public static long getFileSize(File file) {
        long fileSize = 0;

        // Sums only file lengths; directory entries themselves add nothing.
        if (file.isDirectory()) {
            List directoryFiles = Arrays.asList(file.listFiles());

            for (int i = 0; i < directoryFiles.size(); i++) {
                File currentFile = ((File)directoryFiles.get(i));

                if (currentFile.isDirectory()) {
                        fileSize += getFileSize(currentFile);
                } else {
                    fileSize += currentFile.length();
                }
            }
        } else {
            fileSize += file.length();
        }

        return fileSize;
    }

    /**
     * This method creates a list of File objects for a
     * specific file extension (case insensitive), based on
     * the result of getDirectoryContents.
     *
     * @param file File name.
     * @param extension File extension to filter by.
     * @param subLevels The levels to do subsearches for, -2147483648 means all levels,
     *  0 or less means no subsearches at all, 1 means subsearches of one level, etc.
     * @return A list of the non-directory File objects matching the file extension.
     */
    public static List getFilesOfType(File file, String extension, int subLevels) {
    	List allFiles = getDirectoryContents(file, subLevels);
    	// Walks backwards so that removing an element does not shift the ones still to be visited.
    	for (int i = allFiles.size() -1; i >= 0; i--) {
    		File tmpFile = (File) allFiles.get(i);
			// A case-insensitive suffix match, so the extension "xml" also matches "fooxml";
			// passing ".xml" requires the dot.
			if (tmpFile.isDirectory() || !tmpFile.getName().toLowerCase(Locale.getDefault()).endsWith(extension.toLowerCase(Locale.getDefault()))) {
				allFiles.remove(i);
			}
		}
        return allFiles;
    }

    /**
     * This method is used to sort the files received as parameter based on the last date the files were modified,
     * latest file coming first.
     *
     * @param files - The provided files
     * @return the same file array, but sorted
     */
    public static File[] sortFilesByDate(final File[] files)  {
        // Sorts the caller's array in place, newest first; files with equal timestamps compare as
        // equal.
        Arrays.sort(files, new Comparator() {

            public int compare(Object o1, Object o2) {
                if (((File)o1).lastModified() > ((File)o2).lastModified()) {
                    return -1;
                } else if (((File)o1).lastModified() < ((File)o2).lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return files;
    }

    /**
     * This recursive method creates a list of File objects from
     * the supplied file.
     * This method will search all branches, to limit the depth use the other method.
     *
     * @param file File name.
     * @return A list of File objects.
     *         If a directory is specified, the directory and its entire tree
     *         of directories and files will be returned. If a file is passed,
     *         the files of its parent directory and their subtrees are returned.
     */
    public static List getDirectoryContents(File file) {
        return getDirectoryContents(file, ALL_SUB_DIRS);
    }


    /**
     * This recursive method creates a list of File objects from
     * the supplied file.
     *
     * @param file File name.
     * @param subLevels The levels to do subsearches for, -2147483648 means all levels,
     *  0 or less means no subsearches at all, 1 means subsearches of one level, etc.
     * @return A list of File objects.
     *         If a directory is specified, the directory and its tree
     *         of directories and files will be returned. If a file is passed,
     *         the files of its parent directory are used instead.
     */
    public static List getDirectoryContents(File file, int subLevels) {
        List allFiles = new ArrayList();

        List directoryFiles;


        if (file.isDirectory()) {
            allFiles.add(file);
            directoryFiles = Arrays.asList(file.listFiles());
        } else {
            // Removes the name to leave the parent path. A bare name gives "", and new
            // File("").listFiles() then returns null.
            String dir = file.getPath().substring(0, file.getPath().length() - file.getName().length());
            directoryFiles = Arrays.asList(new File(dir).listFiles());
        }

        for (int i = 0; i < directoryFiles.size(); i++) {
            File currentFile = ((File)directoryFiles.get(i));
            int nextLevels;
            // Decreases the remaining depth per level unless it is the unlimited sentinel.
            if (subLevels == ALL_SUB_DIRS) {
                nextLevels = subLevels;
            } else {
                nextLevels = subLevels - 1;
            }

            // When the depth is used up, subdirectories are dropped entirely, not listed.
            if ((subLevels == ALL_SUB_DIRS || subLevels > 0) && currentFile.isDirectory()) {
                allFiles.addAll(getDirectoryContents(currentFile, nextLevels));
            } else {
                if (!currentFile.isDirectory()) {
                    allFiles.add(currentFile);
                }
            }
        }

        return allFiles;
    }

    /**
     * Method for returning a time stamped log file name.
     *
     * @param prefix The prefix for the file name.
     * @param suffix The suffix for the file name.
     * @param extension The extension for the file name.
     * @return The resulting time stamped file name.
     */
    public static String getTimeStampedFileName(String prefix,
                                                String suffix,
                                                String extension) {
        String tmpExt;

        // Accepts an extension with or without the leading dot, so "log" and ".log" both give
        // ".log".
        if (extension.startsWith(CommonDefinitions.EXTENSION_SEPARATOR)) {
            tmpExt = extension;
        } else {
            tmpExt = CommonDefinitions.EXTENSION_SEPARATOR + extension;
        }

        // Example: ("run_", "_a", "log") gives "run_2016_10_27_134142_a.log".
        return prefix + DateTimeHelper.getDateTime() +
               suffix + tmpExt;
    }


    /**
     * Method for extracting a file name from a file path.
     *
     * @param filePath The file path from where the file name will
     *                 be extracted.
     * @return The name of the file without the file path.
     */
    public static String extractFileNameFromFilePath(String filePath) {
        int delimiter = filePath.lastIndexOf(File.separatorChar);

        // With no separator, lastIndexOf gives -1 and the whole path is returned.
        return filePath.substring(delimiter + 1);
    }


    /**
     * Method for extracting a directory name from a file path, the name
     * will end with the file separator if the name of the file is stripped.
     *
     * @param filePath The file path from where the dir will
     *                 be extracted from.
     * @return The name of the directory without the file name.
     */
    public static String extractFileDirFromFilePath(String filePath) {
        int delimiter = filePath.lastIndexOf(File.separatorChar);

        // With no separator, the result is the empty string.
        return filePath.substring(0, delimiter + 1);
    }


    /**
     * Copies one file.
     *
     * @param fileToCopyFrom The file to read from.
     * @param fileToCopyTo The file to write to.
     * @throws IOException A copy operation exception if it should fail.
     */
    public static void copyFile(File fileToCopyFrom,
                                File fileToCopyTo) throws IOException {
        byte[] chunk = new byte[4096];
        FileInputStream fis = new FileInputStream(fileToCopyFrom);
        FileOutputStream fos = new FileOutputStream(fileToCopyTo);

        int readLength = fis.read(chunk);
        // read returns -1 at end of stream; zero also ends the loop.
        while (readLength > 0) {
            fos.write(chunk, 0, readLength);
            readLength = fis.read(chunk);
        }
        
        // The streams are not closed if a read or write throws.
        fis.close();
        fos.close();
    }

    /**
     * Returns maximum numberOfBytesToRead bytes from the start of fileToRead.
     *
     * @param fileToRead The file to read.
     * @param numberOfBytesToRead The max number of bytes from the start of fileToRead to read.
     * @return A String with the contents of the first bytes of fileToRead.
     * @throws IOException in case of file reading errors.
     */
    public static String getInitialFileContents(File fileToRead,
                                                long numberOfBytesToRead) throws IOException {
        // The file size caps the read, so a request past the end reads the whole file.
        long truncatedBytesToRead = Math.min(numberOfBytesToRead, fileToRead.length());
        FileInputStream fis = new FileInputStream(fileToRead);
        int chunkSize = 1024;
        // A chunk of zero bytes makes read return 0 at once, which gives an empty result.
        if (truncatedBytesToRead < chunkSize) {
            chunkSize = (int) truncatedBytesToRead;
        }

        byte[] chunk = new byte[chunkSize];
        int readLength = 0;
        StringBuffer fileContents = new StringBuffer();

        long writtenNumberOfBytes = 0L;
        readLength = fis.read(chunk);
        while (readLength > 0) {
            // Trims the last chunk so the total stays exactly at the cap.
            if (writtenNumberOfBytes + readLength > truncatedBytesToRead) {
                int lengthToWrite = (int)  (truncatedBytesToRead - writtenNumberOfBytes);
                // The bytes are decoded with the platform default charset. Cutting at a byte count
                // can split a multibyte character.
                fileContents.append(new String(chunk, 0, lengthToWrite));
                writtenNumberOfBytes += lengthToWrite;
            } else {
                fileContents.append(new String(chunk, 0, readLength));
                writtenNumberOfBytes += readLength;
            }
            if (writtenNumberOfBytes >= truncatedBytesToRead) {
                break;
            }
            readLength = fis.read(chunk);
        }
        fis.close();
        return fileContents.toString();
    }

    /**
     * Creates a new temporary directory under default system temporary directory.
     * The name of the new directory will be in the form:
     * ${java.io.tmpdir}/&lt;prefix&gt;&lt;current-system-time&gt;
     * A directory will never be overwritten!
     * @param prefix  - The prefix to be used, if prefix is null "should_be_removed_" will be used instead.
     * @return The newly created File instance.
     * @throws IOException - In case of any errors while creating the directory.
     */
    public static File createTempDirectory(String prefix) throws IOException {
        final String tempDirName = System.getProperty("java.io.tmpdir") + File.separator
            + (prefix == null ? "should_be_removed_" : prefix) + System.currentTimeMillis();
        final File tempDir = new File(tempDirName);
        // mkdir, not mkdirs, so the temp directory must already exist, and an existing directory
        // gives a failure rather than being reused.
        if (tempDir.mkdir()) {
            return tempDir;
        } else {
            throw new IOException("Failed to create temporary directory: " + tempDirName);
        }
    }

    /**
     * Custom FileException.
     *
     */
    public static class FileException extends Exception {

        /** The serialVersionUID */
        private static final long serialVersionUID = 1L;

        /**
         * FileException constructor passes the message to the Exception.
         *
         * @param msg The message to pass to the Exception.
         */
        public FileException(String msg) {
            super(msg);
        }

        /**
         * FileException constructor passes the message and a throwable to the Exception.
         *
         * @param msg The message to pass to the Exception.
         * @param cause The throwable to pass to the Exception.
         */
        public FileException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

}
