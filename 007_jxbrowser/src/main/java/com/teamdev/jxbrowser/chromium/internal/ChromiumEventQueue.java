/*
 * Runs submitted tasks one at a time, in submission order, on one named background thread, and
 * logs a task's exception instead of letting it escape.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChromiumEventQueue {

    private static final Logger LOGGER = LoggerProvider.getBrowserLogger();

    /**
     * A single-thread pool keeps tasks strictly sequential.
     */
    private final ExecutorService executor =
            Executors.newFixedThreadPool(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "Browser Events Thread");
                }
            });

    public void invokeLater(final Runnable task) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Without this catch, submit would hold the exception silently in the discarded
                // Future.
                try {
                    task.run();
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Failed to execute task", e);
                }
            }
        });
    }

    public void dispose() {
        LOGGER.info("Shutting down event queue...");
        // Queued tasks still run, but shutdown does not wait for them, and later invokeLater calls
        // are rejected.
        executor.shutdown();
        LOGGER.info("Shutting down event queue... [DONE]");
    }
}
