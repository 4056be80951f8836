package se.elnolia.cello.indications.fropxy;

import se.elnolia.cello.maofro.proxy.MaoFroGenericEventInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericFaultCeasedInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericFaultInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericMomDefinedEventInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericMomDefinedFaultCeaseInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericMomDefinedFaultInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericParameterChdInd;

/*
 * Stand-in of the node platform: MaoFroIndicationSubscriber, with only what the load modules call.
 */
public interface MaoFroIndicationSubscriber {

    void alarmRaised(MaoFroGenericFaultInd indication, String service);

    void alarmRaised(MaoFroGenericMomDefinedFaultInd indication, String service);

    void alarmCeased(MaoFroGenericFaultCeasedInd indication);

    void alarmCeased(MaoFroGenericMomDefinedFaultCeaseInd indication);

    void ceaseAllAlarms(String service);

    void eventRaised(MaoFroGenericEventInd indication);

    void eventRaised(MaoFroGenericMomDefinedEventInd indication);

    void parameterChanged(MaoFroGenericParameterChdInd indication);
}
