/*
 * Shows a browser popup, which is drawn over its own Browser IPC channel, as a heavyweight Swing
 * popup placed relative to a host WidgetView. show() waits for that channel and builds a
 * WidgetView on it. It then creates the Popup and hooks dismiss listeners onto the host widget and
 * its window. Those listeners only call dispose(), which sends a dispose request over the channel.
 * The real teardown runs when IPC reports the channel removed: the channel listener unhooks
 * everything and hides the popup. dispose() does nothing until show() has stored the channel.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DisposePopupMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

public class PopupView {
    final WidgetView widget;
    Popup popup;
    private final Rectangle bounds;
    final MouseWheelListener wheelListener;
    final FocusDismisser focusListener;
    final MoveDismisser componentListener;
    final HierarchyWatcher hierarchyListener;
    private Channel channel;
    private final int channelId;

    public PopupView(WidgetView widget, int channelId, Rectangle bounds) {
        this.widget = widget;
        this.channelId = channelId;
        this.bounds = bounds;
        this.focusListener = new FocusDismisser();
        this.componentListener = new MoveDismisser();
        this.hierarchyListener = new HierarchyWatcher();
        this.wheelListener = new WheelDismisser();
    }

    /**
     * Sends a message to dispose the popup.
     */
    public void dispose() {
        // The closed check avoids sending on a channel that has already gone away. Several dismiss
        // listeners may fire before removal, and each one sends its own request while the channel
        // is still open.
        if (channel != null && !channel.isClosed()) {
            channel.send(new DisposePopupMessage(MessageUIDGenerator.generate()));
        }
    }

    public void show() {
        final IPC ipc = widget.getIPC();
        // waitChannel blocks the calling thread until the channel exists. If getChannel still
        // yields null, show returns without building a popup or adding any listener.
        if (!ipc.hasChannel(channelId, ChannelType.Browser)) {
            ipc.waitChannel(channelId, ChannelType.Browser);
        }
        channel = ipc.getChannel(channelId, ChannelType.Browser);
        if (channel == null) {
            return;
        }
        final WidgetView view = new WidgetView(ipc, channel);
        view.setPreferredSize(bounds.getSize());
        Point locationOnScreen = widget.getLocationOnScreen();
        // Bounds are relative to the host widget. For example, bounds at (10,20) with the widget
        // at screen (100,200) place the popup at (110,220).
        int x = bounds.x + locationOnScreen.x;
        int y = bounds.y + locationOnScreen.y;
        try {
            final PopupFactory sharedInstance = PopupFactory.getSharedInstance();
            Class<?> clazz = sharedInstance.getClass();
            // getDeclaredMethod only finds methods declared on that exact class. The loop
            // therefore climbs from the shared factory's runtime class up to PopupFactory, which
            // declares the non-public getHeavyWeightPopup.
            while (!clazz.isAssignableFrom(PopupFactory.class)) {
                clazz = clazz.getSuperclass();
            }
            Method method = clazz.getDeclaredMethod(
                    "getHeavyWeightPopup", Component.class, Component.class, int.class, int.class);
            method.setAccessible(true);
            popup = (Popup) method.invoke(sharedInstance, widget, view, x, y);
        } catch (Exception e) {
            // A reflective failure is rethrown unchecked after the channel field is set but before
            // any listener is registered.
            throw new RuntimeException(e);
        }
        widget.addHierarchyListener(hierarchyListener);
        widget.addMouseWheelListener(wheelListener);
        Window w = SwingUtilities.getWindowAncestor(widget);
        if (w != null) {
            w.addComponentListener(componentListener);
            w.addWindowFocusListener(focusListener);
        }
        // The anonymous listener compares removed channels against this captured copy rather than
        // the mutable field.
        final Channel currentChannel = channel;
        ipc.addIPCChannelListener(new IPCChannelAdapter() {
            @Override
            public void onChannelRemoved(Channel removedChannel) {
                boolean browserType =
                        removedChannel.getType() == ChannelType.Browser;
                boolean theSameChannel =
                        removedChannel.getChannelId() == currentChannel.getChannelId();
                // Removals of other channels, or of non-Browser channels with the same id, are
                // ignored. This handler undoes every registration that show made, and also clears
                // the Enter-key flag set when the popup was shown.
                if (theSameChannel && browserType) {
                    view.dispose();
                    ipc.removeIPCChannelListener(this);
                    widget.setEnterKeyIgnored(false);
                    widget.removeMouseWheelListener(wheelListener);
                    widget.removeHierarchyListener(hierarchyListener);
                    Window w = SwingUtilities.getWindowAncestor(widget);
                    if (w != null) {
                        w.removeComponentListener(componentListener);
                        w.removeWindowFocusListener(focusListener);
                    }
                    // The hide is posted to the Swing event thread, because Swing components
                    // should only be changed there.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            popup.hide();
                        }
                    });
                }
            }
        });
        // Enter is ignored on the host widget only while the popup is up. The removal handler
        // turns this back off.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                widget.setEnterKeyIgnored(true);
                popup.show();
            }
        });
    }

    /**
     * Each nested listener only calls dispose. A wheel scroll, a window move, a loss of window
     * focus or the widget leaving the screen therefore all ask for the popup's removal.
     */
    final class WheelDismisser implements MouseWheelListener {
        private PopupView popupView = PopupView.this;

        @Override
        public final void mouseWheelMoved(MouseWheelEvent e) {
            popupView.dispose();
        }
    }

    final class HierarchyWatcher implements HierarchyListener {
        private PopupView popupView = PopupView.this;

        @Override
        public final void hierarchyChanged(HierarchyEvent e) {
            // The value 4 equals HierarchyEvent.SHOWING_CHANGED. Dispose is requested only when
            // the showing state changed and the widget is now hidden.
            final long showingChanged = 4;
            if ((e.getChangeFlags() & showingChanged) != 0 &&
                    !popupView.widget.isShowing()) {
                popupView.dispose();
            }
        }
    }

    final class MoveDismisser extends ComponentAdapter {
        private PopupView popupView = PopupView.this;

        @Override
        public final void componentMoved(ComponentEvent e) {
            popupView.dispose();
        }
    }

    final class FocusDismisser extends WindowAdapter {
        private PopupView popupView = PopupView.this;

        @Override
        public final void windowLostFocus(WindowEvent e) {
            popupView.dispose();
        }
    }
}
