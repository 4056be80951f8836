package se.elnolia.cello.aueframework.converter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import se.elnolia.cello.aueframework.common.RealEnvironment;
import se.elnolia.cello.aueframework.common.RealLogger;
import se.elnolia.cello.aueframework.common.RealStringDatabase;
import se.elnolia.cello.aueframework.common.TransactionWrapperFactoryImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoFactoryMgr;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.cello.transaction.TransactionServiceImpl;

/*
 * Stand-in of the node platform: ConverterFramework, with only what the load modules call.
 * The upgrade framework's step 2 (convert), as the node's upgrade request starts it after step 1. The
 * node starts the framework's converter Mopplets (DataConverterMopplet) as it starts any LM; at an
 * upgrade the framework makes each of them anew, then the upgrade's step-2 Mopplet (which subscribes
 * to them in its init), and has every converter's upgrade handler convert the node's stored MO data.
 * The node then starts on the converted data: the MO factories recover the new MO tree from it.
 */
public final class ConverterFramework {
    /** Classes of the converter Mopplets the node started, in start order. */
    private static final List converterClasses = new ArrayList();

    private ConverterFramework() {
    }

    static synchronized void register(DataConverterMopplet converter) {
        if (!converterClasses.contains(converter.getClass())) {
            converterClasses.add(converter.getClass());
        }
    }

    /**
     * Runs step 2 of an upgrade with the given step-2 Mopplet class; an exception of a converter
     * ends it and is thrown on.
     */
    public static void convert(String step2MoppletClass) throws Exception {
        final Set oldLdns = new HashSet();
        for (Iterator i = MoData.getAllPersistent().iterator(); i.hasNext();) {
            oldLdns.add(((MoData) i.next()).getLocalDistinguishedName());
        }
        final Class[] classes;
        synchronized (ConverterFramework.class) {
            classes = (Class[]) converterClasses.toArray(new Class[converterClasses.size()]);
        }
        final List converters = new ArrayList();
        for (int i = 0; i < classes.length; i++) {
            final DataConverterMopplet converter = (DataConverterMopplet) classes[i].newInstance();
            converter.init();
            converter.start();
            converters.add(converter);
        }
        final Mopplet step2 = (Mopplet) Class.forName(step2MoppletClass).newInstance();
        step2.init();
        step2.start();
        for (int i = 0; i < converters.size(); i++) {
            final ConverterContextImpl context = new ConverterContextImpl();
            context.setLogger(RealLogger.instance());
            context.setEnvironment(new RealEnvironment());
            context.setTransactionWrapperFactory(
                    new TransactionWrapperFactoryImpl(TransactionServiceImpl.instance(), context));
            context.setMoDataSource(new RealMoDataSource());
            context.setReferenceUtilities(new ReferenceUtilitiesImpl());
            context.setStringDatabase(new RealStringDatabase());
            ((DataConverterMopplet) converters.get(i)).getUpgradeHandler(context).upgrade(context);
        }
        recoverMoTree(oldLdns);
    }

    /**
     * The MOs of the old stored data leave the tree; the MO factory of each converted MO data's class
     * recovers its MO, parents before children. Data of a class that no factory serves stay data.
     */
    private static void recoverMoTree(Set oldLdns) throws MoNameAlreadyTakenException {
        final List data = MoData.getAllPersistent();
        for (Iterator i = data.iterator(); i.hasNext();) {
            oldLdns.add(((MoData) i.next()).getLocalDistinguishedName());
        }
        for (Iterator i = MoRepository.instance().getAll().iterator(); i.hasNext();) {
            final ManagedObject mo = (ManagedObject) i.next();
            if (oldLdns.contains(mo.getLocalDistinguishedName())) {
                MoRepository.instance().remove(mo, null);
            }
        }
        Collections.sort(data, new Comparator() {
            public int compare(Object a, Object b) {
                return ((MoData) a).getLocalDistinguishedName().compareTo(((MoData) b).getLocalDistinguishedName());
            }
        });
        for (Iterator i = data.iterator(); i.hasNext();) {
            final MoData moData = (MoData) i.next();
            final MoFactory factory = MoFactoryMgr.instance().lookup(moData.getMoTypeName());
            if (factory != null) {
                factory.recoverMo(moData);
            }
        }
    }
}
