/*
 * Opens an XML resource as an InputStream, treating the name either as a file path or as a class
 * path resource, depending on a static test-mode flag shared by all callers. The flag starts false
 * and keeps its value until setTestMode changes it.
 */
package se.elnolia.crbs.omf.aue.common.xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

public class XmlResourceFactory {
  
  private static boolean testMode = false;
  
  private static final Class THIS_CLASS = XmlResourceFactory.class;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  
  private XmlResourceFactory() {
	}

  /**
   * 
   * @param xmlResource
   * @return the XmlInputStream, may be null
   */
  public static InputStream getXmlInputStream(final String xmlResource) {
    logger.traceEnter(THIS_CLASS,"getXmlInputStream( " + xmlResource + " )");
    InputStream inputStream = null;
    if (testMode) {
      try {
      // In test mode the name is a file system path; a missing or unreadable file leaves the
      // stream null instead of failing.
      inputStream = new FileInputStream(xmlResource);
      } catch (IOException ioe) {
        //JUNIT Test is ok with null stream.
      }
    } else {
        // Otherwise the name is looked up through the system class loader, which returns null when
        // no such resource exists.
        inputStream = ClassLoader.getSystemClassLoader().getResourceAsStream(xmlResource);
    }
    logger.traceReturn(THIS_CLASS,"getXmlInputStream()");
    return inputStream;
  }

  public static void setTestMode(final boolean inputTestMode) {
    testMode = inputTestMode;
  }

}
