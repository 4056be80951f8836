/*
 * Turns a site equipment XML file into a flat list of antenna configuration file references, one
 * for each RET sub unit that names a non-empty file. The XML is parsed by AntennaSystemDataFinder
 * using the MO repository taken from the configuration context. The unit-group, near-unit and
 * sub-unit arrays are then walked in nested order. Each qualifying sub unit is paired with an LDN
 * built from its three ids, so the result follows the order of those arrays.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaNearUnitData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaSystemData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaSystemDataFinder;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AntennaUnitGroupData;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.RetSubUnitData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class RetSubUnitParserImpl implements RetSubUnitParser {

	/** Identify the current class */
	private static final Class THIS_CLASS = RetSubUnitParserImpl.class;

	/** Logger */
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Only the reference is kept here. The configuration context and repository are fetched from
	 * it again on every parse call, not at construction.
	 */
	private final RbsConfigurationMao rbsConfigurationMao;
	

	public RetSubUnitParserImpl(final RbsConfigurationMao theRbsConfigurationMao) {
		rbsConfigurationMao = theRbsConfigurationMao;
	}
	
	/**
	 * Returns an empty array, never null, when no sub unit names a file. Nothing here catches what
	 * the finder throws, so its exceptions reach the caller unchanged.
	 */
	@Override
	public AntennaConfigurationFileHolder[] parseAntennaConfigurationFiles(final String siteEquipmentFile) throws AntennaSystemConfigurationFailedException, IOException {
		logger.traceEnter(THIS_CLASS, "parseAntennaConfigurationFiles()");
		final RbsConfigurationContext rbsConfigurationContext = rbsConfigurationMao.getRbsConfigurationContext();
		final MoRepositoryWrapper moRepositoryWrapper = rbsConfigurationContext.getGenericMaoContext().getMoRepositoryWrapper();

		final AntennaSystemDataFinder antennaSystemDataFinder = new AntennaSystemDataFinder();
		final AntennaSystemData antennaSystemData = antennaSystemDataFinder.parseAntennaSystemXmlFile(siteEquipmentFile, moRepositoryWrapper);
		final AntennaUnitGroupData[] antennaUnitGroupData = antennaSystemData.antennaUnitGroupData;

		final List<AntennaConfigurationFileHolder> antennaConfifFilesList = new ArrayList<AntennaConfigurationFileHolder>();
		for(int i = 0; i < antennaUnitGroupData.length; i++) {
			final AntennaNearUnitData[] antennaNearUnitData = antennaUnitGroupData[i].antennaNearUnitData;
			for(int j = 0; j < antennaNearUnitData.length; j++) {
				final RetSubUnitData[] retSubUnitData = antennaNearUnitData[j].retSubUnitData;
				for(int k = 0; k < retSubUnitData.length; k++) {
					// A sub unit whose file is null or the empty string is skipped and yields no
					// holder.
					if(retSubUnitData[k].antennaConfigurationFile != null && !retSubUnitData[k].antennaConfigurationFile.equals("")) {
						// For example, ids "1", "1" and "2" give
						// "ManagedElement=1,Equipment=1,AntennaUnitGroup=1,AntennaNearUnit=1,RetSubUnit=2".
						final String retSubUnitLdn = createLdn(antennaUnitGroupData[i].antennaUnitGroupId, antennaNearUnitData[j].antennaNearUnitId, retSubUnitData[k].retSubUnitId);
						antennaConfifFilesList.add(new AntennaConfigurationFileHolder(retSubUnitLdn,  retSubUnitData[k].antennaConfigurationFile));
					}
				}
			}
		}

		// The array is sized exactly to the list, so toArray fills it in place and this same array
		// is returned.
		final AntennaConfigurationFileHolder result[] = new AntennaConfigurationFileHolder[antennaConfifFilesList.size()];
		antennaConfifFilesList.toArray(result);

		logger.traceReturn(THIS_CLASS, "parseAntennaConfigurationFiles()");
		return result;
	}

	private String createLdn(final String antennaUnitGroupId, final String antennaNearUnitId, final String retSubUnitId) {
		return new StringBuffer().
				append("ManagedElement=1,").
				append("Equipment=1,").
				append("AntennaUnitGroup").append("=").append(antennaUnitGroupId).append(",").
				append("AntennaNearUnit").append("=").append(antennaNearUnitId).append(",").
				append("RetSubUnit").append("=").append(retSubUnitId).
				toString();
	}

	/**
	 * Pairs a sub unit's LDN with the configuration file name read for it. Both fields are final,
	 * set once in the constructor.
	 */
	public static class AntennaConfigurationFileHolder {
		public final String ldn;
		public final String antennaConfigurationFile;

		public AntennaConfigurationFileHolder(final String theLdn, final String theAntennaConfigurationFile) {
			ldn = theLdn;
			antennaConfigurationFile = theAntennaConfigurationFile;
		}
	}

}
