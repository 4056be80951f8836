/*
 * Packs a file or a directory tree into a new zip archive, and tests whether an archive has an
 * entry whose name contains a given text. addToZipFile gets the file list from getSubFiles, which
 * recurses into directories. It names each entry with getAbsFileName as a path relative to the
 * given base. isZipEntryExist opens the archive with ZipFile and scans the entry names. It logs
 * and returns false when the file cannot be opened as a zip.
 */
package se.elnolia.crbs.cat.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipFileHelper extends se.elnolia.crbs.common.ZipFileHelper {

    private ZipFileHelper() {
    }

    /**
     * FileOutputStream creates or truncates zipFilePath, so any earlier archive there is replaced
     * rather than extended.
     */
    public static void addToZipFile(final String zipFilePath, final String directoryOrFileToBeAdded) throws IOException {
        final List fileList = getSubFiles(new File(directoryOrFileToBeAdded));
        final ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
        ZipEntry ze = null;
        final byte[] buf = new byte[1024];
        int readLen = 0;
        for (int i = 0; i < fileList.size(); i++) {
            final File currentFile = (File) fileList.get(i);
            // For base /data/in and file /data/in/a/b.txt the entry name is a plus File.separator
            // plus b.txt.
            ze = new ZipEntry(getAbsFileName(directoryOrFileToBeAdded, currentFile));
            ze.setSize(currentFile.length());
            ze.setTime(currentFile.lastModified());

            // Opening the next entry closes the previous one, so each file's bytes land in its own
            // entry.
            zos.putNextEntry(ze);

            final InputStream inStream = new BufferedInputStream(new FileInputStream(currentFile));
            while ((readLen = inStream.read(buf, 0, 1024)) != -1) {
                zos.write(buf, 0, readLen);
            }
            inStream.close();
        }
        zos.close();
    }

    /**
     * Depth first, in listFiles order, with each subdirectory's files inserted where it was found.
     * Empty directories add nothing, so they get no entry.
     */
    private static List getSubFiles(final File inBaseDir) {
        final List fileList = new ArrayList();
        final File[] currentList;
        if (inBaseDir.isFile()) {
            fileList.add(inBaseDir);
            return fileList;
        }
        currentList = inBaseDir.listFiles();
        for (int i = 0; i < currentList.length; i++) {
            if (currentList[i].isFile()) {
                fileList.add(currentList[i]);
            }
            if (currentList[i].isDirectory()) {
                fileList.addAll(getSubFiles(currentList[i]));
            }
        }
        return fileList;
    }

    /**
     * Climbs the parents, prepending each name with File.separator, until a parent equals new
     * File(inBaseDir) or the root is passed. File.equals compares paths as written, so the base
     * must be spelled the same way as the files' parents.
     */
    private static String getAbsFileName(final String inBaseDir, final File inFileName) {
        File real = inFileName;
        String absName = real.getName();

        for (;;) {
            real = real.getParentFile();
            if ((real == null) || (real.equals(new File(inBaseDir)))) {
                break;
            }

            absName = new StringBuffer().append(real.getName()).append(File.separator).append(absName).toString();
        }

        return absName;
    }

    /**
     * Checks if a ZipEntry with the specified name exists in a zip file.
     * 
     * @param inFile
     *            the <code>File</code> zip file
     * @param inEntryName
     *            entry name to look for
     * @return <code>true</code> if an entry with the specified name exists
     */
    public static boolean isZipEntryExist(final File inFile, final String inEntryName) {
        boolean result = false;

        ZipFile zipFile = null;

        try {
            // A file that is not a zip makes ZipFile throw ZipException.
            zipFile = new ZipFile(inFile);
        }catch (Exception e) { // NOPMD
            // if not a zip file throws ZipException, logging the exception
            logger.traceError(THIS_CLASS, e.getMessage());
            return result;
        }

        if (zipFile != null) {
            final Enumeration zipEnum = zipFile.entries();
            while (zipEnum.hasMoreElements()) {
                final ZipEntry item = (ZipEntry) zipEnum.nextElement();
                // This is a substring match, so b.txt also matches dir/ab.txt. The first hit stops
                // the scan.
                if (item.getName().indexOf(inEntryName) != -1) {
                    result = true;
                    break;
                }
            }
            // close zip file
            try {
                // A failed close is only logged, and the result found is still returned.
                zipFile.close();
            }catch (IOException e) { // NOPMD
                // logging exception
                logger.traceError(THIS_CLASS, e.getMessage());
            }
            // clear ref.
            zipFile = null;
        }

        return result;
    }

}
