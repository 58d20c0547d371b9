/*
 * Pushes a browser widget's geometry to the other end of a Channel, then tells registered
 * observers. Each update sends two messages: the widget's screen location with its bounds inside
 * the window, and the window's own bounds. Subclasses supply these three values and a way to run
 * code on the UI thread. updateBounds hops through a dedicated task executor onto that thread,
 * while updateBoundsWithoutDelay does the same work on the caller's thread. Every send is skipped
 * once the channel is closed.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.internal.geometry.Point;
import com.teamdev.jxbrowser.chromium.internal.geometry.Rect;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetWidgetBoundsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetWindowBoundsMessage;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public abstract class BoundsUpdater {

    private final TaskExecutorService taskExecutorService;

    private final TaskExecutorService.TaskExecutor taskExecutor;

    /**
     * Observers are called in the order they were added; adding or removing one from inside
     * onBoundsUpdated makes the for-each loop in notifyObservers throw
     * ConcurrentModificationException.
     */
    private final List<Observer> observers;

    private final BrowserType browserType;

    private final Channel channel;

    /**
     * The executor is started here and is stopped only by dispose.
     */
    public BoundsUpdater(BrowserType browserType, Channel channel) {
        this.browserType = browserType;
        this.channel = channel;
        taskExecutorService = new TaskExecutorService();
        taskExecutor = taskExecutorService.create();
        observers = new ArrayList<Observer>();
        taskExecutor.start();
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void dispose() {
        taskExecutor.stop();
        taskExecutorService.stop();
    }

    /**
     * Asynchronous path: the executor task only forwards the work to postToUiThread, so the caller
     * returns at once and the geometry is read and sent on the UI thread.
     */
    public void updateBounds() {
        taskExecutor.invoke(new Runnable() {
            @Override
            public void run() {
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendWidgetBounds();
                        sendWindowBounds();
                        notifyObservers();
                    }
                });
            }
        });
    }

    /**
     * Runs the same three steps on the calling thread, bypassing both the executor and
     * postToUiThread.
     */
    public void updateBoundsWithoutDelay() {
        sendWidgetBounds();
        sendWindowBounds();
        notifyObservers();
    }

    /**
     * Sends a widget message with its fields left as constructed, then a window message with an
     * empty Rectangle at 0,0.
     */
    public void resetBounds() {
        if (channel.isClosed()) {
            return;
        }
        channel.send(new SetWidgetBoundsMessage());
        SetWindowBoundsMessage windowBoundsMessage = new SetWindowBoundsMessage();
        windowBoundsMessage.bounds = new Rectangle();
        channel.send(windowBoundsMessage);
    }

    private void notifyObservers() {
        for (Observer observer : observers) {
            observer.onBoundsUpdated();
        }
    }

    private void sendWidgetBounds() {
        if (channel.isClosed()) {
            return;
        }
        // Screen coordinates come from getLocationOnScreen, while the window offset and the size
        // come from getBoundsInWindow.
        final Point point = getLocationOnScreen();
        final Rect rect = getBoundsInWindow();

        final SetWidgetBoundsMessage boundsMessage = new SetWidgetBoundsMessage();
        boundsMessage.screenX = point.getX();
        boundsMessage.screenY = point.getY();
        boundsMessage.windowX = rect.getX();
        boundsMessage.windowY = rect.getY();
        boundsMessage.width = rect.getWidth();
        boundsMessage.height = rect.getHeight();

        channel.send(boundsMessage);
    }

    /**
     * Decides how the runnable reaches the UI thread; updateBounds depends on it for sending and
     * notifying.
     */
    protected abstract void postToUiThread(Runnable runnable);

    public abstract Point getLocationOnScreen();

    public abstract Rect getBoundsInWindow();

    public abstract Rect getWindowBounds();

    /**
     * Final, so subclasses cannot change it; copies the Rect field by field into an AWT Rectangle,
     * e.g. Rect(10, 20, 800, 600) becomes x=10, y=20, width=800, height=600.
     */
    final void sendWindowBounds() {
        if (channel.isClosed()) {
            return;
        }
        final SetWindowBoundsMessage message = new SetWindowBoundsMessage();
        final Rect rect = getWindowBounds();

        message.bounds = new java.awt.Rectangle(
                rect.getX(), rect.getY(),
                rect.getWidth(), rect.getHeight());
        channel.send(message);
    }

    public BrowserType getBrowserType() {
        return browserType;
    }

    public interface Observer {

        void onBoundsUpdated();
    }
}
