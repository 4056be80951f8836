package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoFactoryMgr;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoRepository;

/*
 * Stand-in of the node platform: RealMoAccessor, the MO accessor over the node's own MO tree and
 * factory registry.
 */
public class RealMoAccessor implements MoAccessor {

    public ManagedObject lookup(String ldn) {
        return MoRepository.instance().lookup(ldn);
    }

    public MoIterator lookupType(String moType) {
        return MoRepository.instance().lookupType(moType);
    }

    public MoFactory lookupMoFactory(String moType) {
        return MoFactoryMgr.instance().lookup(moType);
    }
}
