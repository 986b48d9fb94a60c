// Stand-in for Cockroach: hands every uncaught exception, main thread included, to one handler.
package com.wanjian.cockroach;

public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private Cockroach() {
    }

    /**
     * An exception that escapes the main looper, or any other thread, reaches the handler in place
     * of the default crash handling; the handler decides whether the process ends.
     */
    public static synchronized void install(final ExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (handler != null) {
                    handler.handlerException(thread, throwable);
                }
            }
        });
    }
}
