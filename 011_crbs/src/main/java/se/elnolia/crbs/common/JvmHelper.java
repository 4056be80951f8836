package se.elnolia.crbs.common;

import java.util.Date;

/**
 * Get information about the JVM.
 */
public class JvmHelper {

    /** Returns a String containing the name of all the current threads in the
     * JVM (Java Virtual Machine).
     *
     * @return String containing current thread names.
     */
    public static String getAllThreadNames() {
        return getAllThreadNames(Thread.currentThread());
    }


    /** Returns a String containing the name of all the current threads in the
     * JVM (Java Virtual Machine).
     *
     * @param thread a thread on which the top level parent is searched and
     * used to search for all other threads from.
     *
     * @return String containing the thread names.
     */
    public static String getAllThreadNames(Thread thread) {
        // Find all threads in the JVM and print them out as a string.
        ThreadGroup top;

        // Climbs to the root thread group so that all threads in the JVM get counted.
        for (top = thread.getThreadGroup();
             top.getParent() != null; top = top.getParent()) {
            ;
        }

        // create a thread array that is twice as big as the current set of threads.
        Thread[] threads = new Thread[top.activeCount() * 2];
        int count = top.enumerate(threads);
        StringBuffer strBuffer = new StringBuffer();

        for (int i = 0; i < count; i++) {
            // The hash code is added to tell apart threads that have the same name.
            strBuffer.append("Thread[").append(Integer.toString(i)).
                append("] = ").append(threads[i].toString()).
                    append("  (").append(Long.toString(threads[i].hashCode())).
                        append(")").append("\n");
        }

        return strBuffer.toString();
    }


    /** Returns the current thread count.
     *
     * @return int the number of threads.
     */
    public static int getNumberOfThreads() {
        return getNumberOfThreads(Thread.currentThread());
    }


    /** Returns the current thread count.
     *
     * @param thread a thread on which the top level parent is searched and
     * used to search for all other threads from.
     *
     * @return int the number of threads.
     */
    public static int getNumberOfThreads(Thread thread) {
        // Find the top level thread group and count all threads in the JVM.
        ThreadGroup top;

        // Same climb to the root group as in getAllThreadNames.
        for (top = thread.getThreadGroup();
             top.getParent() != null; top = top.getParent()) {
            ;
        }

    // create a thread array that is twice as big as the current set of threads.
    Thread[] threads = new Thread[top.activeCount() * 2];
    // The count is what enumerate stored, so it never exceeds the array length.
    int count = top.enumerate(threads);

    return count;
    }


    /**
     * Returns the number of bytes that are currently used by the JVM.
     *
     * @return long the number of bytes that are currently used by the JVM.
     */
    public static long getUsedMemory() {
        // Requests a collection first so the figure leaves out garbage that can be reclaimed. It
        // is only a request, and the call can be slow.
        System.gc();

        long totMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long usedMemory = (totMemory - freeMemory);

        return usedMemory;
    }


    /**
     * Returns the number of Megabytes that are currently used by the JVM.
     *
     * @return double the number of Megabytes that are currently used by the JVM.
     */
    public static double getUsedMemoryInMegaBytes() {
        long memory = getUsedMemory();

        // Uses decimal megabytes, so 1,500,000 bytes gives 1.5.
        return (memory / 1000000.0);
    }


    /**
     * Returns the number of threads and the amount of memory used by
     * the JVM.
     *
     * @return the number of threads and the amount of memory used by
     *         the JVM.
     */
    public static String getNumberOfThreadsAndUsedMemory() {
    	return getNumberOfThreadsAndUsedMemory(Thread.currentThread());
    }

    /**
     * Returns the number of threads and the amount of memory used by
     * the JVM.
     *
     * @param thread a thread on which the top level parent is searched and
     * used to search for all other threads from.
     *
     * @return the number of threads and the amount of memory used by
     *         the JVM.
     */
    public static String getNumberOfThreadsAndUsedMemory(Thread thread) {
        // Runs a garbage collection through getUsedMemoryInMegaBytes on every call.
        StringBuffer result = new StringBuffer().append("Number of threads: ").
            append(Integer.toString(getNumberOfThreads(thread))).
            append(", Used memory: ").
            append(Double.toString(getUsedMemoryInMegaBytes())).
            append(" MB");

        return result.toString();
    }
    
    /** 
     * Return date and time, number of threads, used memory and all threadnames.
     * 
     * @return a string with information about threads and how much memory the 
     * JVM is using.
     */
    public static String getThreadsAndUsedMemory() {
                // The thread count and the name list are taken separately, so they may disagree if
                // threads start or stop in between.
                StringBuffer result = new StringBuffer()
                            .append("Time: ").append(new Date().toString())
                            .append("\nNumber of threads: ")
                            .append(Integer.toString(getNumberOfThreads(Thread.currentThread())))
                            .append("\nUsed memory: ").append(Double.toString(getUsedMemoryInMegaBytes())).append(" MB")
                            .append("\n").append(getAllThreadNames());
                return result.toString();
        }
}
