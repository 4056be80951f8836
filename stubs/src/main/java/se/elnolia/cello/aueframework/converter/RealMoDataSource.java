package se.elnolia.cello.aueframework.converter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: RealMoDataSource, with only what the load modules call.
 * The node stand-in's stored MO data (every persistent MoData of the node), one wrapper per MoData.
 */
public class RealMoDataSource implements MoDataAccessor {
    private final Map wrappers = new IdentityHashMap();

    public RealMoDataSource() {
    }

    private synchronized RealMoDataWrapper wrap(MoData moData) {
        RealMoDataWrapper wrapper = (RealMoDataWrapper) wrappers.get(moData);
        if (wrapper == null) {
            wrapper = new RealMoDataWrapper(moData);
            wrappers.put(moData, wrapper);
        }
        return wrapper;
    }

    /** Every stored MO data, parents before their children (by LDN). */
    private List all() {
        final List moData = MoData.getAllPersistent();
        Collections.sort(moData, new Comparator() {
            public int compare(Object a, Object b) {
                return ((MoData) a).getLocalDistinguishedName().compareTo(((MoData) b).getLocalDistinguishedName());
            }
        });
        final List result = new ArrayList();
        for (Iterator i = moData.iterator(); i.hasNext();) {
            result.add(wrap((MoData) i.next()));
        }
        return result;
    }

    public Collection getByType(String moTypeName) {
        final List result = new ArrayList();
        for (Iterator i = all().iterator(); i.hasNext();) {
            final MoDataWrapper moData = (MoDataWrapper) i.next();
            if (moTypeName.equals(moData.getMoTypeName())) {
                result.add(moData);
            }
        }
        return result;
    }

    public Collection find(MoDataFilter filter) throws AueException {
        final List result = new ArrayList();
        for (Iterator i = all().iterator(); i.hasNext();) {
            final MoDataWrapper moData = (MoDataWrapper) i.next();
            if (filter.accept(moData)) {
                result.add(moData);
            }
        }
        return result;
    }

    public MoDataWrapper findFirst(MoDataFilter filter) throws AueException {
        for (Iterator i = all().iterator(); i.hasNext();) {
            final MoDataWrapper moData = (MoDataWrapper) i.next();
            if (filter.accept(moData)) {
                return moData;
            }
        }
        return null;
    }

    public MoDataWrapper create(String ldn, Coordinator coordinator) throws AueException {
        final String rdn = ldn.substring(ldn.lastIndexOf(',') + 1);
        if (rdn.indexOf('=') <= 0) {
            throw new AueException("Not an LDN: " + ldn);
        }
        try {
            return wrap(new MoData(ldn, rdn.substring(0, rdn.indexOf('=')), true, coordinator));
        } catch (Exception e) {
            throw new AueException("Cannot create MO data " + ldn + ": " + e.getMessage(), e);
        }
    }

    public void delete(MoDataWrapper moData, Coordinator coordinator) throws AueException {
        final RealMoDataWrapper wrapper = (RealMoDataWrapper) moData;
        try {
            wrapper.getMoData().delete(coordinator);
        } catch (Exception e) {
            throw new AueException("Cannot delete MO data " + moData.getLocalDistinguishedName() + ": " + e.getMessage(), e);
        }
        wrapper.setDeleted();
    }

    /**
     * Moves the MO data to another LDN: new stored data with the same revision and attributes
     * replace the old within the transaction; the wrapper then stands for the new data.
     */
    public void moveTo(MoDataWrapper moData, String newLdn, Coordinator coordinator) throws AueException {
        final RealMoDataWrapper wrapper = (RealMoDataWrapper) moData;
        final MoData old = wrapper.getMoData();
        final RealMoDataWrapper moved = (RealMoDataWrapper) create(newLdn, coordinator);
        moved.setRevision(old.getRevision());
        for (Enumeration e = old.getAllPersistentAttributes(); e != null && e.hasMoreElements();) {
            moved.registerPersistentAttr((Attribute) e.nextElement());
        }
        try {
            old.delete(coordinator);
        } catch (Exception e) {
            throw new AueException("Cannot delete MO data " + moData.getLocalDistinguishedName() + ": " + e.getMessage(), e);
        }
        synchronized (this) {
            wrappers.remove(old);
            wrappers.put(moved.getMoData(), wrapper);
        }
        wrapper.setMoData(moved.getMoData());
    }
}
