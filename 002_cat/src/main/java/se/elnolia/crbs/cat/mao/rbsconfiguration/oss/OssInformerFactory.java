package se.elnolia.crbs.cat.mao.rbsconfiguration.oss;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;

/**
 * This is a factory for a oss informer.
 * It returns the stub set with setOssInformer, if any.
 *
 */
public class OssInformerFactory {

    /**
     * Static and shared by all callers; once set, every later create call returns this same
     * instance until it is set again.
     */
    private static OssInformer stub = null ;

    /**
     * Not to be instantiated.
     */
    private OssInformerFactory() {

    }

    /**
     * Generate and return an OSS informer.
     * @param rbsConfigurationContext is the context used by a new informer
     * @return is an OSS informer
     */
    public static OssInformer createOssInformer( RbsConfigurationContext rbsConfigurationContext) {
        OssInformer result = null;
        if ( stub == null ) {
            // With no stub set, each call builds a new informer for the given context.
            result = new OssInformerImpl(rbsConfigurationContext);
        } else {
            result = stub ;
        }
        return result ;
    }

    /**
     * Set the stub to use as the informer.
     * @param ossInformer is the informer to set
     */
    public static void setOssInformer( OssInformer ossInformer ) {
        // Passing null clears the stub, so createOssInformer goes back to building real informers.
        stub = ossInformer ;
    }
}
