/*
 * Turns an uncaught exception into a text report of its message and stack frames, hands it with
 * the thread's description to native code, then kills the current process.
 */
package com.solmetix.security;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static CrashHandler INSTANCE = new CrashHandler();
    String Crash = "";

    private CrashHandler()
    {
    }

    public static CrashHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        // A null message is appended as the text "null", and the report is never cleared, so later
        // crashes append to earlier ones.
        Crash = Crash + e.getMessage();

        for (StackTraceElement item : e.getStackTrace())
            Crash = Crash + "\n" + item.toString();

        crashFromJava(t.toString(), Crash);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // Hands the crashing thread and the collected report to native code.
    public native void crashFromJava(String Thread, String Exception);
}
