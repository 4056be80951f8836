package se.elnolia.crbs.cat.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * @see se.elnolia.crbs.common.FileHelper
 *      Extension of the COMMON FileHelper class.
 */
public class FileHelper extends se.elnolia.crbs.common.FileHelper {

    // PMD Avoid private constructor
    public static final String AVOID_PMD = "";

    private FileHelper() {
    }

    /**
     * Reads the whole file in 1024-byte chunks, decoding it as a whole with the platform default charset.
     */
    public static String getFileContents(final File fileToRead) throws IOException {
        final FileInputStream fis = new FileInputStream(fileToRead);
        final byte[] chunk = new byte[1024];
        int readLength = 0;
        // The buffer is presized from the file length, with 10 extra, to avoid regrowth.
        final StringBuffer fileContents = new StringBuffer((int) (fileToRead.length() + 10));

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        readLength = fis.read(chunk);
        while (readLength > 0) {
            bytes.write(chunk, 0, readLength);
            readLength = fis.read(chunk);
        }
        fileContents.append(bytes.toString());

        fis.close();
        return fileContents.toString();
    }

    /**
     * Reads at most numberOfBytesToRead bytes, capped at the file length.
     */
    public static String getInitialFileContents(final File fileToRead, final long numberOfBytesToRead) throws IOException {
        final long truncatedBytesToRead = Math.min(numberOfBytesToRead, fileToRead.length());

        final FileInputStream fis = new FileInputStream(fileToRead);
        final byte[] chunk;
        // For a small limit the chunk is sized to the limit, so a single read suffices. For
        // example, a limit of 100 on a 5000-byte file reads exactly 100 bytes.
        if (truncatedBytesToRead < 1024) {
            chunk = new byte[(int) truncatedBytesToRead];
        }else {
            chunk = new byte[1024];
        }
        int readLength = 0;
        final StringBuffer fileContents = new StringBuffer();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        long writtenNumberOfBytes = 0;
        readLength = fis.read(chunk);
        while (readLength > 0) {
            // Only the part of the last chunk that fits the limit is kept. For example, with a
            // limit of 1500, the first read takes 1024 bytes and the second appends 476.
            if (writtenNumberOfBytes + readLength > truncatedBytesToRead) {
                final int lengthToWrite = (int) (truncatedBytesToRead - writtenNumberOfBytes);
                bytes.write(chunk, 0, lengthToWrite);
                writtenNumberOfBytes += lengthToWrite;
            }else {
                bytes.write(chunk, 0, readLength);
                writtenNumberOfBytes += readLength;
            }

            // Stops as soon as the limit is reached, so the rest of the file is never read.
            if (writtenNumberOfBytes >= truncatedBytesToRead) {
                break;
            }
            readLength = fis.read(chunk);
        }
        fileContents.append(bytes.toString());

        fis.close();
        return fileContents.toString();
    }

    /**
     * Deletes the files contained within a specified directory (ignoring sub-directories).
     * 
     * @param directory
     *            The directory from which files are to be deleted.
     * @throws FileException
     *             Thrown if any error occurred.
     */
    public static void deleteFilesInDirectory(final File directory) throws FileException {
        // A directory that does not exist is silently ignored.
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                throw new FileException("Deletion must start from a directory.");
            }
            final List list = Arrays.asList(directory.listFiles());
            for (int i = 0; i < list.size(); i++) {
                final File file = (File) list.get(i);
                // Subdirectories and their contents are left untouched.
                if (file.isFile()) {
                    // Deletion stops at the first failure, and files already deleted stay deleted.
                    if (!file.delete()) {
                        throw new FileException("Could not delete file: " + se.elnolia.crbs.common.StringHelper.doubleQuote(file.getPath()));
                    }
                }
            }
        }
    }

    /**
     * Deletes the files contained within a specified directory (ignoring sub-directories) that have the specified file extension (minus the
     * '.').
     * 
     * @param directory
     *            The directory from which files are to be deleted.
     * @param fileExtension
     *            The file extension (minus the '.') of the files to be deleted.
     * @throws FileException
     *             Thrown if any error occurred.
     */
    public static void deleteFilesInDirectory(final String fileExtension, final File directory) throws FileException {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                throw new FileException("Deletion must start from a directory.");
            }
            final List list = Arrays.asList(directory.listFiles());
            for (int i = 0; i < list.size(); i++) {
                final File file = (File) list.get(i);
                if (file.isFile()) {
                    // This is a case-insensitive suffix match with no dot required, so "txt"
                    // matches both "a.txt" and "atxt".
                    if (file.getName().toLowerCase(Locale.getDefault()).endsWith(fileExtension.toLowerCase(Locale.getDefault()))) {
                        if (!file.delete()) {
                            throw new FileException("Could not delete file: " + se.elnolia.crbs.common.StringHelper.doubleQuote(file.getPath()));
                        }
                    }
                }
            }
        }
    }
}
