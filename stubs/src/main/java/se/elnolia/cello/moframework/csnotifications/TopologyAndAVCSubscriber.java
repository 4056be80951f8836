package se.elnolia.cello.moframework.csnotifications;

import java.util.List;

/*
 * Stand-in of the node platform: TopologyAndAVCSubscriber, told of MOs created, deleted and of
 * their attribute value changes (a list of NameValue).
 */
public interface TopologyAndAVCSubscriber {

    void moCreated(String ldn);

    void moDeleted(String ldn);

    void moChanged(String ldn, List attributeNameValueList);

    void queueOverflow();
}
