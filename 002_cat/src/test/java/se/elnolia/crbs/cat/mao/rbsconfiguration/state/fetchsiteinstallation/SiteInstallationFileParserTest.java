package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;

/**
 * The Site Installation file that the node fetches from the web server is checked against the
 * schema of its revision before anything of it is stored: a wrong one is refused with its reason.
 */
public class SiteInstallationFileParserTest {

    /**
     * Read once. Every test edits its own copy.
     */
    private static String siteInstallation;

    @BeforeClass
    public static void readTheFile() throws Exception {
        siteInstallation = new String(Files.readAllBytes(new File(ClassLoader.getSystemResource(
                "rbsconfiguration/fileserver/autobind").toURI()).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aFileWithoutTheLogicalNameIsRefused() {
        // The leading space goes with the attribute so the tag stays well-formed. The refusal is
        // then for the missing logicalName, not for syntax.
        refused(siteInstallation.replace(" logicalName=\"RBS01\"", ""), "logicalName");
    }

    @Test
    public void anotherRootElementIsRefused() {
        // replace changes every occurrence, opening and closing tag alike. Only the root's name
        // differs, not the file's well-formedness.
        refused(siteInstallation.replace("RbsSiteInstallationFile", "SiteInstallation"),
                "the root element is SiteInstallation, not RbsSiteInstallationFile");
    }

    @Test
    public void aRevisionWithoutASchemaIsRefused() {
        refused(siteInstallation.replace("revision=\"K\"", "revision=\"Q\""),
                "Could not find validation schema for SiteInstallation revision Q");
    }

    /**
     * The message must carry both the general "Invalid Site Installation file" and the specific
     * reason.
     */
    private static void refused(final String text, final String reason) {
        try {
            // a refused file is not stored: no RbsConfiguration MO is needed for it
            new SiteInstallationFileParser(text, null).parse();
            fail("taken: " + text);
        } catch (final RbsConfigurationFailedException expected) {
            final String message = expected.getFormattedMessages();
            assertTrue(message, message.contains("Invalid Site Installation file") && message.contains(reason));
        }
    }
}
