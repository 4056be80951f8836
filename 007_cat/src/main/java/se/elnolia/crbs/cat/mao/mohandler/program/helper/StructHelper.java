package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.util.library.Lib;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Helper class for handling Struct objects.
 * 
 */
public class StructHelper {

  private static final Class THIS_CLASS = StructHelper.class;
  private static final AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  /**
   * We don't want instances of this class.
   */
  private StructHelper() {
  }

  /**
   * Checks if two structs are identical, i.e. they contain equal attribute
   * names and their values are equal. The order is of no importance.
   * 
   * @param structOne
   *          The first struct.
   * @param structTwo
   *          The second struct.
   * 
   * @return true if the two structs are identical.
   */
  public static boolean areIdentical(final Struct structOne,
      final Struct structTwo) {
    boolean result = false;
    try {
      // Equal sizes together with every name of the first struct giving an equal value in the
      // second means the two structs have the same name set, unless a name can repeat.
      result = (structOne.size() == structTwo.size());
      if (result) {
        final String[] namesOne = structOne.getNames();
        for (int i = 0; i < namesOne.length; i++) {
          // A null value for a name in the first struct throws a NullPointerException, which the
          // catch below turns into a false result.
          if (!structOne.getValue(namesOne[i]).equals(
              structTwo.getValue(namesOne[i]))) {
            result = false;
            break;
          }
        }
      }
    }
    // A catch all for errors.
    catch (final Exception e) {
      logger.traceError(THIS_CLASS,
          "Failed to check if the structs are equal.\nStructOne: "
              + Lib.toString(structOne) + "\nStructTwo: "
              + Lib.toString(structTwo), e);
      result = false;
    }

    // Both structs are rendered into the trace string on every call, whatever the trace level.
    logger.traceDebug(THIS_CLASS, "areIdentical(" + Lib.toString(structOne)
        + ", " + Lib.toString(structTwo) + ") returned: " + result);
    return result;
  }
}
