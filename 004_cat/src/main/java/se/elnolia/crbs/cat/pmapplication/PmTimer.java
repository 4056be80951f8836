/*
 * Runs a Runnable once after a delay and delivers it to the main thread. schedule queues a
 * PmTimerTask on a java.util.Timer; when it fires, on the Timer's background thread, the task
 * passes its Runnable to the thread switcher rather than running it.
 */
package se.elnolia.crbs.cat.pmapplication;

import java.util.Timer;
import java.util.TimerTask;

import se.elnolia.crbs.cat.pmcommon.PmBase;

public class PmTimer extends PmBase {

    private PmThreadSwitcherI m_threadSwitcher;
    private Timer             m_timer;

    public PmTimer(PmThreadSwitcherI threadSwitcher) {
	enter("PmTimer");
	m_threadSwitcher = threadSwitcher;
	// A java.util.Timer owns one background thread that runs all scheduled tasks.
	m_timer = new Timer();
    }
    
    public PmTimerTask schedule(int timeOutInMs, Runnable runnable) {
	enter("schedule");
	general("Created timer task with timeout: " + timeOutInMs);
	PmTimerTask timerTask = new PmTimerTask(runnable);
	// One-shot schedule; after cancelTimer, Timer.schedule throws IllegalStateException.
	m_timer.schedule(timerTask, timeOutInMs);
	debug("Timeout in milliseconds: " + timeOutInMs);
	return timerTask;
    }
    
    public void cancelTimer() {
	enter("cancelTimer");
	// Cancels the whole Timer and every task still queued, not one task.
	m_timer.cancel();
    }

    public class PmTimerTask extends TimerTask {

	private Runnable m_runnable;
	
	public PmTimerTask(Runnable runnable) {
	    enter("PmTimerTask");
	    m_runnable = runnable;
	}
	
	public void run() {
	    enter("PmTimerTask.run");
	    // The Runnable is not run here on the timer thread but handed to the switcher.
	    super.cancel();
	    m_threadSwitcher.executeInMainThread(m_runnable);
	}
    }

}
