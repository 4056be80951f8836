package se.elnolia.cello.cns;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/*
 * Stand-in of the node platform: the HTTPS transfer client, with only what the load modules call.
 * Every web server it is asked to reach is the local file server folder of this machine, the
 * setting node.fileserver.dir (a system property; by default the folder "node-fileserver" in the
 * temporary folder): the file that a URL names is the file at the URL's path in that folder. The
 * host and port of the URL are not used.
 */

public class TransferClient {

    /** Error code for a file that the server does not have. */
    public static final int FILE_NOT_FOUND = 10;

    /** Fetches the file that the URL names and returns its text. */
    public String fetchFile(final URL url) throws TransferClientException {
        final String dir = System.getProperty("node.fileserver.dir",
                new File(System.getProperty("java.io.tmpdir"), "node-fileserver").getPath());
        final File file = new File(dir, url.getPath());
        if (!file.isFile()) {
            throw new TransferClientException("No such file: " + url, FILE_NOT_FOUND);
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            throw new TransferClientException("Cannot read " + url + ": " + e, FILE_NOT_FOUND);
        }
    }
}
