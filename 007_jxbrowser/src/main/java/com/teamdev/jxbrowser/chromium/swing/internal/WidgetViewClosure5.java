/*
 * Waits for removal of the Browser IPC channel with the given id, then takes down the host
 * widget's fullscreen view. On a match it unregisters itself first, so it acts only once. On the
 * Swing event thread it waits on the latch, then removes fullscreenView, resets the layout and
 * gives focus back to the widget.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.LatchUtil;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;

import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

final class WidgetViewClosure5 extends IPCChannelAdapter {
    final WidgetView widget;
    final CountDownLatch latch;
    private int channelId;

    WidgetViewClosure5(WidgetView widget, int channelId, CountDownLatch latch) {
        this.widget = widget;
        this.channelId = channelId;
        this.latch = latch;
    }

    @Override
    public final void onChannelRemoved(Channel channel) {
        boolean browserType = channel.getType() == ChannelType.Browser;
        if (channel.getChannelId() == this.channelId && browserType) {
            this.widget.ipc.removeIPCChannelListener(this);
            this.widget.setBounds(this.widget.getBounds());
            SwingUtilities.invokeLater(new Runnable() {
                private WidgetViewClosure5 listener = WidgetViewClosure5.this;

                @Override
                public final void run() {
                    // Removal proceeds only after the latch signals that the fullscreen view was
                    // created. The exception is handed to LatchUtil for the case where that wait
                    // does not succeed.
                    LatchUtil.await(this.listener.latch, new IllegalStateException("Fullscreen widget has not been created."));
                    this.listener.widget.remove(this.listener.widget.fullscreenView);
                    this.listener.widget.setLayout(null);
                    // Clearing the field lets later code see that no fullscreen view is attached.
                    this.listener.widget.fullscreenView = null;
                    this.listener.widget.requestFocus();
                }
            });
        }
    }
}
