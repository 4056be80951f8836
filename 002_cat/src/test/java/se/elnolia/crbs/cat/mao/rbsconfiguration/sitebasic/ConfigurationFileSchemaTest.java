/*
 * Checks the integration's Site Basic and Site Equipment files against the parsers' schema
 * validation. A good file must yield the expected data structure, and a broken one must make
 * parsing fail with a telling message. Bad variants are made by text replacement on the two files
 * read once at class start. Each variant is written to a new temporary file, since the parser
 * takes a path. One test instead builds a small OAM access file and converts it directly.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SiteBasicData;

/**
 * The rules that the integration's Site Basic and Site Equipment files are checked against before
 * their MOs are made: the schema of the file's revision, as the parsers load it.
 */
public class ConfigurationFileSchemaTest {

    /**
     * Schema folder handed to the parser, where a schema is looked up by the file's revision.
     */
    private static final String SCHEMAS = "rbsManagerMetaData/rbsConfiguration/";

    /**
     * One folder for the whole class, removed after the last test; every parse call adds a new
     * file to it.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Never changed; tests derive their variants from it with replace.
     */
    private static String siteBasic;

    private static String siteEquipment;

    @BeforeClass
    public static void readTheFiles() throws Exception {
        siteBasic = read("rbsconfiguration/fileserver/smrs/RBS01/SiteBasic.xml");
        siteEquipment = read("rbsconfiguration/fileserver/smrs/RBS01/SiteEquipment.xml");
    }

    @Test
    public void theSiteBasicFileOfTheIntegrationIsValidAndGivesItsData() throws Exception {
        final SiteBasicData data = SiteBasicParserHelper.createSiteBasicDataStructure(parse(siteBasic).getXMLelements());
        assertEquals("K", data.getFormatData().getRevision());
        assertEquals("127.0.0.1", data.geteNodeBFunctionData().getRbsConfigurationData().getOssCorbaNameServer());
        assertEquals("2", data.getIpInterfaceData()[0].getIpInterfaceId());
        assertEquals(new Integer(2), data.getIpInterfaceData()[0].getVid());
        assertEquals("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=2",
                data.getIpSystemData().getIpAccessHostEtData()[0].getIpInterfaceMoRefLdn());
    }

    @Test
    public void anIpSyncReferenceOnIpHost12NamesThatHostsIpSyncRef() throws Exception {
        // The attribute is inserted right after the selectionProcessMode text. If the file lacks
        // that exact text, replace changes nothing and the assertion fails. The map is keyed by
        // priority, so ref 1 is looked up with 1.
        final SiteBasicData data = SiteBasicParserHelper.createSiteBasicDataStructure(parse(siteBasic.replace(
                "selectionProcessMode=\"QL_DISABLED\"", "selectionProcessMode=\"QL_DISABLED\" syncPriorityRef1=\"ip-12-1\"")).getXMLelements());
        assertEquals("ManagedElement=1,IpSystem=1,IpAccessHostEt=12,IpSyncRef=1",
                data.getSynchronizationData().getSyncPriorityRefMap().get(new Integer(1)));
    }

    @Test
    public void aSiteBasicFileWithoutTheENodeBFunctionIsRefused() throws Exception {
        // the RbsConfiguration part of ENodeBFunction (OSS name server, node identity) is what the
        // Site Basic state stores for the OSS; without it the state cannot go on
        refused(siteBasic.replaceAll("(?s)<ENodeBFunction>.*</ENodeBFunction>", ""), "ENodeBFunction");
    }

    @Test
    public void aRevisionWithoutASchemaIsRefused() throws Exception {
        // The file's revision chooses its schema, so an unknown revision fails before any content
        // check.
        refused(siteEquipment.replace("revision=\"K\"", "revision=\"Q\""), "Could not find validation schema for SiteEquipment revision Q");
    }

    @Test
    public void anOamAccessConfigurationWithTwoNetworkSyncsGivesATimingReferenceForEach() throws Exception {
        final File file = FOLDER.newFile();
        Files.write(file.toPath(), ("<SiteBasic><OamAccessConfiguration ossCorbaNameServer=\"127.0.0.1\">"
                + "<NetworkSync syncSlot=\"DU-1\" syncPriority=\"1\"/><NetworkSync syncSlot=\"DU-1\" syncPriority=\"2\"/><Servers/>"
                + "<IPoverGigabitEthernet syncIpAddress=\"10.2.2.10\" syncSubnetMask=\"255.255.255.0\" defaultRouter0=\"10.2.2.1\""
                + " syncVid=\"2\" syncIpSlot=\"DU-1\"/></OamAccessConfiguration></SiteBasic>").getBytes(StandardCharsets.UTF_8));
        // Uses the one-argument createParser, without the schema folder that parse passes. The
        // first parsed element goes straight to the converter together with a new MO repository.
        final SiteBasicData data = DtdSiteBasicDataConverter.convertOamAccessConfiguration((se.elnolia.crbs.omf.mao.xml.XMLElement)
                ParserHelper.createParser(file.getPath()).getXMLelements().get(0),
                new se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapperFactoryImpl().getMoRepository());
        // One timing reference is expected for each of the two NetworkSync elements, although both
        // name the same slot.
        assertEquals(2, data.getTuSyncRefData().length);
    }

    /**
     * Passes only if parsing throws an IOException whose message contains the reason. The
     * AssertionError from fail is not an IOException, so it is not caught here and the test fails.
     */
    private static void refused(final String text, final String reason) throws IOException {
        try {
            parse(text);
            fail("taken: " + text);
        } catch (final IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(reason));
        }
    }

    private static se.elnolia.crbs.omf.mao.xml.Parser parse(final String text) throws IOException {
        final File file = FOLDER.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Refusals surface as IOException from this call, which is what refused relies on.
        return ParserHelper.createParser(file.getPath(), true, SCHEMAS);
    }

    private static String read(final String resource) throws Exception {
        // File(URI) accepts only file: URIs, so the resource must be a plain file on the
        // classpath, not inside a jar. A missing resource gives null and a NullPointerException.
        return new String(Files.readAllBytes(new File(ClassLoader.getSystemResource(resource).toURI()).toPath()),
                StandardCharsets.UTF_8);
    }
}
