package se.elnolia.crbs.cat.mao.rbsconfiguration.security;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

/******************************************************************************
 * Factory for handling the possibilities of having only one instance of
 * IpSecThreadImpl for actual execution.
 * 
 */
public class IpSecThreadFactory {

    /**
     * This is static and guarded by the class lock in both accessors, so every caller sees the
     * same thread object.
     */
    private static AbstractIpSecThread ipSecThread = null;

    private boolean createNewIpSecThread = true;

    private static IpSecThreadFactory instance = new IpSecThreadFactory();

    private IpSecThreadFactory() {
    }

    /**
     * Returns the instance of the IpSecThreadFactory
     * 
     * @return The only instance of this factory.
     */
    public static IpSecThreadFactory getInstance() {
        return instance;
    }

    /**
     * Get the specific implementetion for the IpSecThread
     * 
     * @param inRbsConfigurationMao
     * @return
     */
    public AbstractIpSecThread getIpSecThread(final RbsConfigurationMao inRbsConfigurationMao) {
        synchronized (IpSecThreadFactory.class) {
            // While createNewIpSecThread is true, every call builds a fresh IpSecThreadImpl. Once
            // setIpSecThread has run, the thread it was given is returned on every call unless
            // that thread is null.
            if ((null == ipSecThread) || createNewIpSecThread) {
                ipSecThread = new IpSecThreadImpl(inRbsConfigurationMao);
            }
            return ipSecThread;
        }
    }

    protected void setCreateNewIpSecThread(final boolean inCreateNewIpSecThread) {
        this.createNewIpSecThread = inCreateNewIpSecThread;
    }

    public void setIpSecThread(final AbstractIpSecThread inputIpSecThread) {
        synchronized (IpSecThreadFactory.class) {
            setCreateNewIpSecThread(false);
            ipSecThread = inputIpSecThread;
        }
    }

}
