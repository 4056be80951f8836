package se.elnolia.cello.moframework;

import java.util.Map;

import se.elnolia.cello.indications.fropxy.MaoFroIndicationSubscriber;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ManagedObjectBase, the base of the MO classes that the load
 * modules implement. It names the MO in the MO tree (the repository) and holds its place there;
 * what the MO's attributes are is left to the subclass, through the hooks below.
 */
public abstract class ManagedObjectBase implements ManagedObject {

    private final String type;

    private final String identity;

    private final String ldn;

    private final InitialMaoContext maoContext;

    private ManagedObject parent;

    private Integer id;

    private boolean removed;

    private boolean created = true;

    /** Creates the MO under its parent, in the coordinator's transaction. */
    protected ManagedObjectBase(ManagedObject parent, String type, String identity, Coordinator coordinator,
            InitialMaoContext context) throws MoAccessException {
        if (coordinator == null) {
            throw new TransactionRequiredException("Creating " + type + "=" + identity + " needs a transaction");
        }
        if (parent != null && (parent.isRemoved() || MoRepository.instance().lookup(parent.getLocalDistinguishedName()) == null)) {
            throw new MoNotFoundException("The parent " + parent.getLocalDistinguishedName() + " does not exist");
        }
        this.type = type;
        this.identity = identity;
        this.parent = parent;
        this.maoContext = context;
        this.ldn = (parent == null ? "" : parent.getLocalDistinguishedName() + ",") + type + "=" + identity;
        MoRepository.instance().add(this, coordinator);
    }

    /** Recovers the MO of that LDN, from its persistent data, outside any transaction. */
    protected ManagedObjectBase(String ldn, InitialMaoContext context) throws MoNameAlreadyTakenException {
        int cut = ldn.lastIndexOf(',');
        String rdn = ldn.substring(cut + 1);
        this.ldn = ldn;
        this.type = rdn.substring(0, rdn.indexOf('='));
        this.identity = rdn.substring(rdn.indexOf('=') + 1);
        this.parent = cut < 0 ? null : MoRepository.instance().lookup(ldn.substring(0, cut));
        this.maoContext = context;
        MoRepository.instance().add(this, null);
    }

    public InitialMaoContext getMaoContext() {
        return maoContext;
    }

    // ----- name and place in the tree

    public String getType() {
        return type;
    }

    public String getLocalDistinguishedName() {
        return ldn;
    }

    /** This node knows no network above its ManagedElement, so the full name is the local one. */
    public String getFullDistinguishedName() {
        return ldn;
    }

    public String getRelativeDistinguishedName() {
        return type + "=" + identity;
    }

    public String getNamingAttributeValue() {
        return identity;
    }

    public String getNamePrefix() {
        return parent == null ? "" : parent.getLocalDistinguishedName();
    }

    public ManagedObject getParent() {
        return parent;
    }

    public void setParent(ManagedObject parent) {
        this.parent = parent;
    }

    public MoIterator getChildren() {
        return new MoListIterator(MoRepository.instance().childrenOf(ldn));
    }

    /** The tree is kept by name in the repository, so a child is there once it is created. */
    public void addChild(ManagedObject child) {
    }

    public void removeChild(ManagedObject child) {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isResolved() {
        return true;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isCreated() {
        return created;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    // ----- attributes

    public Object getAttribute(String attrName, Coordinator coordinator) throws MoAccessException {
        return getAttribute(attrName, false, coordinator);
    }

    public Object[] getAttributes(String[] attrNames, Coordinator coordinator) throws MoAccessException {
        return getAttributes(attrNames, false, coordinator);
    }

    /** The naming attribute answers here; any other attribute is the subclass's. */
    protected Object getAttribute(String attrName, boolean clearCache, Coordinator coordinator) throws MoAccessException {
        if (attrName.equals(Character.toLowerCase(type.charAt(0)) + type.substring(1) + "Id")) {
            return identity;
        }
        return getAdditionalAttribute(attrName, coordinator);
    }

    protected Object[] getAttributes(String[] attrNames, boolean clearCache, Coordinator coordinator)
            throws MoAccessException {
        preGetAttributes(attrNames, coordinator);
        Object[] values = new Object[attrNames.length];
        for (int i = 0; i < attrNames.length; i++) {
            values[i] = getAttribute(attrNames[i], clearCache, coordinator);
        }
        return values;
    }

    protected Object getAdditionalAttribute(String attrName, Coordinator coordinator) throws MoAccessException {
        throw new NoSuchAttributeException(attrName, "The MO class " + type + " has no attribute " + attrName);
    }

    protected void deleteAdditionalAttribute(String attrName, Coordinator coordinator) {
    }

    public void preGetAttributes(String[] attrNames, Coordinator coordinator) throws MoAccessException {
    }

    public Object getMoAttribute(String attrName, Coordinator coordinator) throws MoAccessException {
        return getAttribute(attrName, coordinator);
    }

    public String getRdnId(Coordinator coordinator) throws MoAccessException {
        return identity;
    }

    public void setAttribute(String attrName, Object value, Coordinator coordinator) throws MoAccessException {
        throw new AttrNotSettableException(attrName, "The attribute " + attrName + " of " + ldn + " cannot be set");
    }

    public void setAttributes(String[] attrNames, Object[] values, Coordinator coordinator) throws MoAccessException {
        for (int i = 0; i < attrNames.length; i++) {
            setAttribute(attrNames[i], values[i], coordinator);
        }
    }

    public void setAttributeWithoutValidation(String attrName, Object value, Coordinator coordinator)
            throws MoAccessException {
        setAttribute(attrName, value, coordinator);
    }

    public Object preSet(String attrName, Map attributes, Object value, Coordinator coordinator) throws MoAccessException {
        return value;
    }

    public AttrList addMaoParametersAtCreate(AttrList froParameters, AttrList maoParameters, Coordinator coordinator)
            throws MoAccessException {
        return maoParameters;
    }

    /** The PM counters of this MO by name; an MO without counters has none. */
    public Map filterPmCounters(Coordinator coordinator) throws MoAccessException {
        return new java.util.HashMap();
    }

    // ----- the functional resource behind the MO

    public MaoFroIndicationSubscriber getIndicationSubscriber() {
        return null;
    }

    public String getServiceName() {
        return null;
    }

    public Map sendActionWithCfm(String action, Coordinator coordinator, Map parameters) throws MoAccessException {
        throw new FroRequestFailedException("The MO " + ldn + " has no functional resource for " + action);
    }

    public void sendActionWithoutCfm(String action, Coordinator coordinator, Map parameters) throws MoAccessException {
        sendActionWithCfm(action, coordinator, parameters);
    }

    // ----- delete

    /** Whether this MO takes over the place of another MO; a plain MO does not. */
    protected boolean replacesAnotherMO() {
        return false;
    }

    /** Takes the MO out of the tree; an MO with children stays. */
    public void delete(Coordinator coordinator) throws MoAccessException {
        if (coordinator == null) {
            throw new TransactionRequiredException("Deleting " + ldn + " needs a transaction");
        }
        if (getChildren().size() > 0) {
            throw new MoHasChildrenException("The MO " + ldn + " has children");
        }
        MoRepository.instance().remove(this, coordinator);
    }

    protected void deleteMo(Coordinator coordinator) throws MoAccessException {
        delete(coordinator);
    }

    public void deleteInternal(Coordinator coordinator) throws MoAccessException {
        delete(coordinator);
    }

    public String toString() {
        return ldn;
    }
}
