/*
 * Transaction resource that undoes an MO registration. prepare always votes true and commit does
 * nothing. Only rollback acts: it asks the RbsConfigurationUnlockHelper singleton to deregister
 * the managed object captured at construction.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.transaction.Resource;

public class ResourceForUnlockHelperMoCleanUp implements Resource {

    private ManagedObject moToDeRegister;

    public ResourceForUnlockHelperMoCleanUp(ManagedObject anMoToDeRegister) {
        moToDeRegister = anMoToDeRegister;
    }

    @Override
    public void commit() {
        // do nothing
    }

    @Override
    public boolean prepare() {
        // on prepare always return OK
        return true;
    }

    @Override
    public void rollback() {

        RbsConfigurationUnlockHelper.getInstance().deRegisterCreatedMo(moToDeRegister);

    }

}
