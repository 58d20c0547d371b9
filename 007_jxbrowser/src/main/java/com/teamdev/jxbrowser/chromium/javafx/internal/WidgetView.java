/*
 * A JavaFX pane that hosts the browser widget control for a channel and swaps it for a fullscreen
 * control while the browser shows a fullscreen widget. The constructor adds the main control on
 * the FX thread and listens for OnShowFullscreenWidget messages on its channel. When such a
 * message arrives, it resolves the named Browser channel, puts a new control in place of the main
 * one, and registers a removal listener that later restores the main control. Most calls are
 * forwarded to whichever control is active. Drag-and-drop, scale factor and native handle always
 * use the main control.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.KeyFilter;
import com.teamdev.jxbrowser.chromium.internal.MacShortcutSupport;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.LatchUtil;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowFullscreenWidgetMessage;

import java.awt.Rectangle;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.StackPane;

public class WidgetView extends StackPane {
    final WidgetViewControl control;
    WidgetViewControl fullscreenControl;

    public WidgetView(IPC ipc, Channel channel) {
        // The control is created right away, but adding it as a child is queued on the FX thread.
        this.control = new WidgetViewControl(ipc, channel);

        Platform.runLater(new Runnable() {
            public void run() {
                getChildren().add(control);
            }
        });

        control.getChannel().addChannelListener(new ChannelAdapter() {
            @Override
            public void onMessageReceived(Message message) {
                MessageType type = message.getType();
                // Every other message type on this channel is ignored.
                if (type != MessageType.OnShowFullscreenWidget) return;
                OnShowFullscreenWidgetMessage msg = (OnShowFullscreenWidgetMessage) message;
                final int channelId = msg.getChannelId();

                final IPC ipc = control.getIPC();

                if (!ipc.hasChannel(channelId, ChannelType.Browser))
                    ipc.waitChannel(channelId, ChannelType.Browser);

                final Channel channel = ipc.getChannel(channelId, ChannelType.Browser);
                // If the fullscreen channel cannot be obtained, the main control stays in place.
                if (channel == null) return;

                // The latch ties the swap to the later restore, so fullscreenControl is assigned
                // before the restore code reads it.
                final CountDownLatch latch = new CountDownLatch(1);

                Platform.runLater(new Runnable() {
                    public void run() {
                        fullscreenControl = new WidgetViewControl(ipc, channel);
                        // The main control is removed and kept, so it can be put back unchanged
                        // when fullscreen ends.
                        getChildren().remove(control);
                        getChildren().add(fullscreenControl);
                        latch.countDown();
                    }
                });

                ipc.addIPCChannelListener(new IPCChannelAdapter() {
                    @Override
                    public void onChannelRemoved(Channel fsChannel) {
                        boolean browser = fsChannel.getType() == ChannelType.Browser;
                        // channelId is the fullscreen channel named in the message, not the main
                        // control's channel.
                        boolean id = fsChannel.getChannelId() == channelId;

                        if (id && browser) {
                            // One-shot: each fullscreen session's listener removes itself on its
                            // own channel's removal.
                            ipc.removeIPCChannelListener(this);

                            Platform.runLater(new Runnable() {
                                public void run() {
                                    // The swap runnable was queued before this listener was
                                    // registered, and runLater keeps submission order, so the
                                    // latch is normally already released when this runs.
                                    LatchUtil.await(latch, new IllegalStateException(
                                            "Fullscreen widget has not been created."));

                                    // The render view is hidden before the control leaves the
                                    // scene graph.
                                    fullscreenControl.hideRenderView();
                                    getChildren().remove(fullscreenControl);
                                    getChildren().add(control);
                                    // Clearing the field makes getActiveControl return the main
                                    // control again.
                                    fullscreenControl = null;
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    protected void setMacShortcutSupport(MacShortcutSupport<KeyEvent> shortcutSupport) {
        getActiveControl().setMacShortcutSupport(shortcutSupport);
    }

    /**
     * Calls made during fullscreen reach the fullscreen control, and calls made after restore
     * reach the main control.
     */
    private WidgetViewControl getActiveControl() {
        return fullscreenControl == null ? control : fullscreenControl;
    }

    protected void dispose() {
        getActiveControl().dispose();
    }

    public void setBounds(Rectangle bounds) {
        getActiveControl().setBounds(bounds);
    }

    public Image getImage() {
        return getActiveControl().getImage();
    }

    public void setDragAndDropEnabled(boolean enabled) {
        // Applies to the main control only, even during fullscreen.
        control.setDragAndDropEnabled(enabled);
    }

    public boolean isDragAndDropEnabled() {
        return control.isDragAndDropEnabled();
    }

    public double getDeviceScaleFactor() {
        return control.getDeviceScaleFactor();
    }

    public void setKeyFilter(KeyFilter<KeyEvent> filter) {
        getActiveControl().setKeyFilter(filter);
    }

    public void setToolTipText(String text) {
        getActiveControl().setToolTipText(text);
    }

    /**
     * Always the main control's handle, even while a fullscreen control is active.
     */
    public long getNativeHandle() {
        return control.getNativeHandle();
    }

    public void focus() {
        getActiveControl().focus();
    }

    public void unfocus() {
        getActiveControl().unfocus();
    }

    public void forwardMouseWheelEvent(ScrollEvent event) {
        getActiveControl().forwardMouseWheelEvent(event);
    }

    public void forwardMouseEvent(MouseEvent event) {
        getActiveControl().forwardMouseEvent(event);
    }

    public void forwardKeyEvent(KeyEvent event) {
        getActiveControl().forwardKeyEvent(event);
    }
}
