package se.elnolia.cello.net;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/*
 * Stand-in of the node platform: FTPClient. Every file server it is asked to reach is a local
 * folder on this machine: the setting node.fileserver.dir (a system property; by default the
 * folder "node-fileserver" in the temporary folder). The host and the user's name and password
 * are not used.
 */
public class FTPClient {

    private static File serverFile(final String filename) {
        final String dir = System.getProperty("node.fileserver.dir",
                new File(System.getProperty("java.io.tmpdir"), "node-fileserver").getPath());
        return new File(dir, filename);
    }

    /** Fetches the server's file to the local path. */
    public void get(final String host, final String username, final String password, final String localPath,
            final String filename) throws FTPException, OutOfResourcesException {
        final File source = serverFile(filename);
        if (!source.isFile()) {
            throw new FTPException("No such file on " + host + ": " + filename);
        }
        try {
            Files.copy(source.toPath(), new File(localPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (final IOException e) {
            throw new FTPException("Cannot get " + filename + ": " + e);
        }
    }

    /** Stores the local file on the server under the file name. */
    public void put(final String host, final String username, final String password, final String localPath,
            final String filename) throws FTPException, OutOfResourcesException {
        final File target = serverFile(filename);
        try {
            target.getParentFile().mkdirs();
            Files.copy(new File(localPath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (final IOException e) {
            throw new FTPException("Cannot put " + filename + ": " + e);
        }
    }
}
