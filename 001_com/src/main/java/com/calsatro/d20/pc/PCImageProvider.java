package com.calsatro.d20.pc;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.common.util.RESImageUpdateListener;
import com.calsatro.res.CategoryIDKey;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.client.RESClient;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.threadedqueue.ThreadedQueue;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Serves cached images at once. On a cache miss it queues a background fetch and returns the
 * category's anonymous image, then tells listeners on the event thread once the fetch is done.
 */
public class PCImageProvider extends ImageProvider {

    private final RESClient _res;

    private final LiveContentDelivery _dispatcher;

    /**
     * Listeners are copied in dispatch before being handed to the event thread, so an add or
     * remove made after that does not change the notification already queued.
     */
    private final ArrayList<RESImageUpdateListener> _listeners;

    public PCImageProvider(final RESClient res) {
        this._res = res;
        this._listeners = new ArrayList<RESImageUpdateListener>();

        // Create a background thread to aid in dispatching requests to DM
        this._dispatcher = new LiveContentDelivery();
    }

    public void addListener(final RESImageUpdateListener listener) {
        this._listeners.add(listener);
    }

    public void removeListener(final RESImageUpdateListener listener) {
        this._listeners.remove(listener);
    }

    /**
     * Service class which provides a mechanism to be given an arbitrary request for an external resource and then
     * dispatch the resource to the local installation of the associated data provider resource service.
     */
    private class LiveContentDelivery extends ThreadedQueue {
        private LiveContentDelivery() {
            super(LiveContentDelivery.class.getSimpleName(), 1, 1);
        }

        @Override
        protected void handleThreadException(final Throwable t) {
            LoggingManager.severe(LiveContentDelivery.class, "Thread tripped", t);
        }

        @Override
        protected void dispatch(final Object obj) {
            // Only CategoryIDKey objects are ever queued, by getEntityAsImage below.
            final CategoryIDKey nub = (CategoryIDKey) obj;

            LoggingManager.debug(PCImageProvider.class, "Getting image form dispatch: " + nub);
            try {
                // The returned image is not kept. Listeners only get a signal that an image
                // changed, not the image itself.
                PCImageProvider.this._res.getEntityAsImage(nub.getCategory(), nub.getID());

                final ArrayList<RESImageUpdateListener> listeners = new ArrayList<RESImageUpdateListener>(_listeners);
                // Listeners are called on the Swing event thread, the same thread getEntityAsImage
                // requires.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        for (final RESImageUpdateListener listener : listeners)
                            listener.recognizeUpdatedImage();
                    }
                });
            } catch (final UnknownEntityException uee) {
                LoggingManager.severe(LiveContentDelivery.class, uee.getMessage(), uee);

                // TODO: Flag the subscription as invalid to prevent further
                // useless attempts to retrieve the image
            } catch (final IOException ioe) {
                LoggingManager.warn(LiveContentDelivery.class, ioe.getMessage(), ioe);
                // Probably a network issue, just report to console and move on
            } catch (final TransportException te) {
                LoggingManager.warn(LiveContentDelivery.class, te.getMessage(), te);
                // Probably a network issue, just report to console and move on
            } catch (Exception e) {
                // Catch-all so a failure for one key is logged here rather than reaching
                // handleThreadException.
                LoggingManager.severe(LiveContentDelivery.class, "Unexpected exception", e);
            }
        }
    }

    @Override
    protected Image getEntityAsImage(final String category, final short id) throws UnknownEntityException, IOException {
        // Must be called on the event thread.
        D20LF.throwIfNotEventThread();

        LoggingManager.debug(PCImageProvider.class, "get image from cache: " + category + ":" + id);

        final Image img = this._res.getCachedImageOrNull(category, id);
        if (null != img)
            return img;

        final CategoryIDKey nub = new CategoryIDKey(category, id);
        LoggingManager.debug(PCImageProvider.class, "image is not cached, dispatching to request");
        // Unique add keeps one pending request per key, so repeated misses while a fetch waits do
        // not queue duplicates.
        this._dispatcher.addUniqueForDispatching(nub);

        // Placeholder until the fetch finishes. The same call made later can return a different
        // image.
        return getAnonymous(category);
    }
}
