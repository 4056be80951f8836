package se.elnolia.crbs.supsys.omf.aue.step2;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.step2.AbstractLastConversionStep;
import se.elnolia.crbs.omf.aue.step2.AbstractRbsAueStep2;
import se.elnolia.crbs.supsys.omf.aue.common.CrbsSsMetaData;

/**
 * Support-system AUE step 2 (crbsSsAue2Lm): converts the support-system MO data that step 1
 * (CrbsSsAue1) collected, with the support-system metadata. Its last conversion step has nothing
 * of its own to do beyond the reset file.
 */
public class CrbsSsAue2 extends AbstractRbsAueStep2 {

    /**
     * Throws CrbsAueException when the support-system metadata cannot be made.
     */
    public CrbsSsAue2() throws CrbsAueException {
        super(new CrbsSsMetaData());
    }

    public AbstractLastConversionStep getLastConversionStep(final XmlHolder resetXmlHolder) {
        return new AbstractLastConversionStep(resetXmlHolder) {
            // Empty: a new step is made per call around the given reset file, with no
            // support-system work added.
            public void aueSpecificConvert(final ConverterContext context) {
            }
        };
    }
}
