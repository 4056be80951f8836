package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.ORB;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.OrbCreatorFactory;

/**
 * Watches the ORB for one shutdown and one restart, then ends; a new thread is needed to watch the
 * next cycle.
 */
public class OrbSupervisingThread extends Thread {

  private static final Class THIS_CLASS = OrbSupervisingThread.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Static so setRetryInterval can change it before a thread is created. Each instance copies it
   * when built, so a change does not affect threads that already exist.
   */
  private static int defaultRetryInterval = 250;

  private final int retryInterval = defaultRetryInterval;

  /**
   * Clearing this ends either wait loop at its next check, so a stop can be delayed by up to one
   * retry interval.
   */
  protected boolean keepRunning = true;

  private boolean orbDown = false;

  private boolean orbRestarted = false;

  public OrbSupervisingThread() {
    super("lteRbsOmf_ORB_Supervising_Thread");
  }

  /**
   * 
   * Call this method to stop the orb supervising thread safely
   */
  public void stopIt() {
    keepRunning = false;
  }

  /**
   * 
   * @param theDefaultRetryInterval used when unit testing
   */
  public static void setRetryInterval(final int theDefaultRetryInterval) {
    // Outside a run with the UNIT_TEST system property set to true, the call is ignored and the
    // 250 ms default stays in place.
    if (System.getProperty("UNIT_TEST", "false").equalsIgnoreCase("true")) {
      defaultRetryInterval = theDefaultRetryInterval;
    }
  }

  /**
   * 
   * @return true if the ORB is down and then back up again later on
   */
  public boolean orbHasBeenDownAndComeUpAgain() {
    // True only after both phases have finished; a thread stopped early, or an ORB that never went
    // down, reports false.
    return this.orbDown && this.orbRestarted;
  }

  @Override
  public void run() {
    // First wait for the current ORB to go down
    this.orbDown = waitForOrbToGoDown();

    // Then wait for it to come back again
    waitForOrbToComUpAgain(this.orbDown);
  }

  private boolean waitForOrbToGoDown() {
    logger.traceEnter(THIS_CLASS, "waitForOrbToGoDown()");
    // Only OrbIsDownException ends this loop with the ORB marked down; a normal check or any other
    // exception sleeps and polls again.
    while (this.keepRunning && !this.orbDown) {

      final ORB cppOrb;
      try {
        // Get the current CPP OORB.
        cppOrb = OrbCreatorFactory.getInstance().getOrbCreator().getOrb();
        // Check the status of the current CPP OORB.
        checkOrbStatus(cppOrb);
        this.orbDown = false;
        // Wait for some time before trying again
        waitForNextRetry();
      } catch (final OrbIsDownException orbDownException) {
        this.orbDown = true;
        logger.traceGeneral(THIS_CLASS, "ORB is shut down");
      } catch (final Exception ignore) {
        // Other exceptions are not taken as the ORB being down
        this.orbDown = false;
        waitForNextRetry();
      }
    }
    logger.traceReturn(THIS_CLASS, new StringBuffer().append("waitForOrbToGoDown(").append(orbDown)
        .append(")").toString());
    return this.orbDown;
  }

  private void waitForOrbToComUpAgain(final boolean orbHasBeenDown) {
    // If the first phase ended through stopIt without seeing the ORB go down, this loop never runs
    // and orbRestarted stays false.
    while (this.keepRunning && orbHasBeenDown && !this.orbRestarted) {
      // Get the current CPP OORB.
      final ORB cppOrb;
      try {
        cppOrb = OrbCreatorFactory.getInstance().getOrbCreator().getOrb();
        // Check the status of the current CPP OORB.
        checkOrbStatus(cppOrb);
        // If we get here, the ORB is online again
        this.orbRestarted = true;
        logger.traceGeneral(THIS_CLASS, "ORB is restarted");
      } catch (final OrbIsDownException orbDownException) {
        this.orbRestarted = false;
        waitForNextRetry();
      } catch (final Exception ignore) {
        // Other exceptions are taken as the ORB not being up yet
        this.orbRestarted = false;
        waitForNextRetry();
      }
    }
  }

  private void waitForNextRetry() {
    try {
      // An interrupt is logged and swallowed, so it shortens a single sleep but does not stop the
      // thread; stopIt is the way to stop it.
      Thread.sleep(retryInterval);
    } catch (final InterruptedException interrupted) {
      logger.traceDebug(THIS_CLASS, "Interrupted while waiting for CPP OORB.");
    }

  }

  /**
   * Checks the current CPP OORB status.
   *
   * @param cppOrb
   * the CPP OORB to check the status for.
   * @throws OrbIsDownException
   * will be thrown if the ORB is down.
   */
  private void checkOrbStatus(final ORB cppOrb) throws OrbIsDownException {
    // A null ORB returns normally and counts as up, so it cannot be reported as down.
    try {
      // The work_pending call throws BAD_INV_ORDER if the ORB is shut down.
      if (cppOrb != null) {
        // A shut-down ORB throws BAD_INV_ORDER here, which is turned into the private
        // OrbIsDownException so the callers can tell a shutdown apart from other failures.
        cppOrb.work_pending();
      }
    } catch (final BAD_INV_ORDER orbDownException) {
      throw new OrbIsDownException();
    }

  }

  /**
   * Exception to indicate that the ORB is down.
   */
  private class OrbIsDownException extends Exception {

    public OrbIsDownException() {
      super("The ORB is down");
    }
  }
}
