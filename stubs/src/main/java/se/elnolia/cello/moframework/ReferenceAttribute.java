package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ReferenceAttribute, a persistent reference to another MO, kept
 * as its LDN and looked up in the MO tree when read.
 */
public class ReferenceAttribute extends Attribute {

    private String ldn;

    public ReferenceAttribute(String name, boolean avcNotifier) {
        super(name, avcNotifier);
    }

    public ReferenceAttribute(String name, String ldn, boolean avcNotifier) {
        super(name, avcNotifier);
        this.ldn = ldn;
    }

    public ManagedObject getValue(Coordinator coordinator) {
        return MoRepository.instance().lookup(ldn);
    }

    public String getReferenceAsLDN() {
        return ldn;
    }

    public void setValue(ManagedObject mo) {
        ldn = mo == null ? null : mo.getLocalDistinguishedName();
    }

    Object saved() {
        return ldn;
    }

    void restore(Object saved) {
        ldn = (String) saved;
    }
}
