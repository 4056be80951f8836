/*
 * Extracts every entry of a zip archive into a target directory, creating the directory tree first
 * and then writing each file entry through a shared 4096-byte buffer. Before anything is written,
 * the canonical path of each entry is compared with the canonical target path, and an entry that
 * would land outside the target stops the extraction. A FileException passes through unchanged,
 * and any other failure, including that path check, is wrapped in a new FileException naming the
 * archive and the target.
 */
package se.elnolia.crbs.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class ZipFileHelper extends FileHelper
{
    protected final static Class THIS_CLASS = loadClass("se.elnolia.crbs.common.ZipFileHelper");
    protected final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public static void unzipFile(String fileToBeUnzipped, String targetDirectory) throws FileException
    {
        logger.traceEnter(THIS_CLASS, "unzipFile()");
        try
        {
            byte[] bytesIn = new byte[4096];
            FileHelper.createDirectoryTree(targetDirectory);
            ZipFile zipFile = new ZipFile(fileToBeUnzipped);
            Enumeration zipEnum = zipFile.entries();
            // entries must not be extracted outside of the target directory
            String targetPath = new File(targetDirectory).getCanonicalPath() + File.separator;

            while (zipEnum.hasMoreElements())
            {
                ZipEntry item = (ZipEntry) zipEnum.nextElement();
                if (item.isDirectory())
                {
                    File newDir = new File(targetDirectory, item.getName());
                    // The directory's own path also gets a separator so that an entry naming the
                    // target itself, which canonicalises to "/data/out", still matches
                    // "/data/out/".
                    if (!(newDir.getCanonicalPath() + File.separator).startsWith(targetPath))
                    {
                        throw new IOException("Zip entry outside of target directory: " + item.getName());
                    }
                    if (!newDir.exists())
                    {
                        newDir.mkdirs();
                    }
                }
                else
                {
                    String newFileStr = new StringBuffer().append(targetDirectory).append(File.separator).append(
                            item.getName()).toString();

                    File newFile = new File(newFileStr);
                    // An entry such as "../etc/f" canonicalises outside the target and fails this
                    // check.
                    if (!newFile.getCanonicalPath().startsWith(targetPath))
                    {
                        throw new IOException("Zip entry outside of target directory: " + item.getName());
                    }
                    InputStream inputStream = zipFile.getInputStream(item);

                    // Parent directories are created here because a file entry may come before, or
                    // without, an entry for its directory.
                    if (!newFile.getParentFile().exists())
                    {
                        newFile.getParentFile().mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(newFile);
                    // read returns -1 at end of entry, which ends the loop; a read of 0 bytes
                    // writes nothing.
                    for (int length = inputStream.read(bytesIn); length >= 0; length = inputStream.read(bytesIn))
                    {
                        fos.write(bytesIn, 0, length);
                    }
                    inputStream.close();
                    fos.close();
                }
            }
            zipFile.close();
        }
        catch (FileException fe)
        {
            // Rethrown as is so that it is not wrapped a second time by the general handler below.
            throw fe;
        }
        catch (Exception e)
        {
            // The original exception is kept as the cause, so an IOException for an entry outside
            // the target is still visible inside the FileException.
            throw new FileException(new StringBuffer().append("Could not unzip file ").append(
                    StringHelper.doubleQuote(fileToBeUnzipped)).append(" to directory ").append(
                    StringHelper.doubleQuote(targetDirectory)).toString(), e);
        }
        // Logged only when every entry has been extracted without an exception.
        logger.traceReturn(THIS_CLASS, "unzipFile()");
    }

    //////////////////////////////////////通用工具方法//////////////////////////////////////
    static Class cachedClass;

    static Class loadClass(String className)
    {
        // The first class loaded is cached and returned on every later call whatever name is
        // passed, and a missing class is reported as NoClassDefFoundError.
        if (cachedClass == null) {
            try {
                cachedClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return cachedClass;
    }
}
