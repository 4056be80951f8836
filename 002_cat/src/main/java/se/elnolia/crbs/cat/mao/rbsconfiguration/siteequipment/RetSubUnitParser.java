package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import java.io.IOException;

import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;

/**
 * Reads the antenna configuration files from the given folder and returns one holder per file, as
 * an array.
 */
public interface RetSubUnitParser {
    /**
     * Parses the antenna configuration files and stores their content in an
     * array of holder objects.
     * 
     * @param fileStorageFolder
     *            Folder to store files.
     * @return a holder for the data from each file.
     * @throws IOException
     * @throws AntennaSystemConfigurationFailedException
     * 
     */
    public RetSubUnitParserImpl.AntennaConfigurationFileHolder[] parseAntennaConfigurationFiles(final String fileStorageFolder)
            throws AntennaSystemConfigurationFailedException, IOException;
}
