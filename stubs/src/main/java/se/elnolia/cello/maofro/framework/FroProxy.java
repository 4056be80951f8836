package se.elnolia.cello.maofro.framework;

import java.util.Collection;
import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: FroProxy, with only what the load modules call.
 */
public interface FroProxy {

    FroData create(Coordinator coordinator, Collection parameters) throws MoAccessException;

    void delete(Coordinator coordinator, int froId, Collection parameters) throws MoAccessException;

    Map getAttributes(Coordinator coordinator, int froId, Collection parameters) throws MoAccessException;

    void setAttributes(Coordinator coordinator, int froId, Collection parameters) throws MoAccessException;

    Map actionWithCfm(Coordinator coordinator, int froId, int actionId, Collection parameters) throws MoAccessException;

    void actionWithoutCfm(Coordinator coordinator, int froId, int actionId, Collection parameters) throws MoAccessException;

    void subscribeService();
}
