/*
 * Shows a browser channel's content in a JavaFX Popup, placed at an offset from the parent
 * widget's screen position. show() looks up the Browser channel, waiting for it if needed, wraps
 * it in a PopupWidgetControl and registers a channel-removed listener. It then builds the popup on
 * the FX thread and attaches window-move, focus-loss and scroll listeners, each of which calls
 * dispose(). dispose() hides the render view and sends a dispose message. The popup itself is
 * hidden and the listeners detached only when the channel-removed callback fires for this channel.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DisposePopupMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import java.awt.Rectangle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;
import javafx.stage.Window;

/**
 * Displays the content of a popup browser channel in a JavaFX {@link Popup}
 * positioned relative to its parent widget.
 * <p>
 * The popup has its own channel and a lifecycle separate from the parent
 * widget.
 */
public class PopupView {
    private final int channelId;
    /**
     * Its x and y are offsets added to the widget's top-left screen corner; its width and height
     * become the minimum size of the wrapping pane.
     */
    private final Rectangle bounds;
    final WidgetViewControl widget;
    private Channel channel;
    PopupWidgetControl popupControl;
    /**
     * The listeners are created once here so that the same instances can be passed to
     * removeListener and removeEventHandler when the channel goes away.
     */
    final FocusListener focusListener;
    final WindowPositionListener windowListener;
    final ScrollHandler scrollHandler;
    /**
     * Assigned only inside the runnable that show() queues on the FX thread.
     */
    Popup popup;

    /**
     * Creates new instance of {@link com.teamdev.jxbrowser.chromium.javafx.internal.PopupView}.
     *
     * @param widget
     *            Parent widget relative to which the popup is shown.
     * @param channelId
     *            Identifier of the popup's browser channel
     * @param bounds
     *            Popup bounds relative to the parent widget
     **/
    public PopupView(WidgetViewControl widget, int channelId, Rectangle bounds) {
        this.widget = widget;
        this.channelId = channelId;
        this.bounds = bounds;
        this.focusListener = new FocusListener();
        this.windowListener = new WindowPositionListener();
        this.scrollHandler = new ScrollHandler();
    }

    /**
     * Hides the popup's render view and asks the browser process to dispose the popup.
     */
    public void dispose() {
        // Returns early when show() has not obtained a channel or the channel is closed, so the
        // message is never sent on a missing or closed channel.
        if (channel == null || channel.isClosed()) return;
        popupControl.hideRenderView();
        // The popup window stays visible here; it is hidden by the channel-removed listener
        // registered in show().
        channel.send(new DisposePopupMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Renders popup in specific bounds.
     */
    public void show() {
        final IPC ipc = widget.getIPC();

        if (!ipc.hasChannel(channelId, ChannelType.Browser))
            ipc.waitChannel(channelId, ChannelType.Browser);

        channel = ipc.getChannel(channelId, ChannelType.Browser);
        // With no channel, nothing is shown and no listeners are registered.
        if (channel == null) return;
        popupControl = new PopupWidgetControl(ipc, channel);

        // Captured for the callback, whose own parameter named channel shadows the field.
        final long listenedChannelId = channel.getChannelId();

        ipc.addIPCChannelListener(new IPCChannelAdapter() {
            @Override
            public void onChannelRemoved(Channel channel) {
                boolean browser = channel.getType() == ChannelType.Browser;
                boolean id = channel.getChannelId() == listenedChannelId;

                // Both the type and the id must match, so removing a channel of another type with
                // the same id is ignored.
                if (id && browser) {
                    popupControl.dispose();
                    // Removing itself makes this cleanup run at most once for each show().
                    ipc.removeIPCChannelListener(this);

                    // Hiding the popup and changing nodes and window properties must happen on the
                    // JavaFX application thread, so this work is queued there.
                    Platform.runLater(new Runnable() {
                        public void run() {
                            popup.hide();

                            widget.setPopupShown(false);

                            widget.removeEventHandler(ScrollEvent.SCROLL,
                                    PopupView.this.scrollHandler);

                            Scene scene = widget.getScene();
                            Window window;

                            // The window listeners and the focus listener are detached only while
                            // the widget still has a scene with a window.
                            if (scene != null && (window = scene.getWindow()) != null) {
                                window.yProperty().removeListener(windowListener);
                                window.xProperty().removeListener(windowListener);
                                widget.focusedProperty().removeListener(focusListener);
                            }
                        }
                    });
                }
            }
        });

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                final Scene scene = widget.getScene();
                final Window window = scene != null ? scene.getWindow() : null;
                if (window == null) return;

                Bounds screenBounds = widget.localToScreen(widget.getBoundsInLocal());
                Point2D coordinates = new Point2D(screenBounds.getMinX(), screenBounds.getMinY());
                // For example, a widget at screen (100.5, 200) with bounds.x 10 and bounds.y 30
                // gives a popup at (110, 230), because the cast truncates the fraction.
                final int x = (int) (bounds.x + coordinates.getX());
                final int y = (int) (bounds.y + coordinates.getY());

                // wrap the popup control in a pane of the popup's minimum size
                StackPane pane = new StackPane();
                pane.getChildren().add(popupControl);
                pane.setMinWidth(bounds.width);
                pane.setMinHeight(bounds.height);

                widget.setPopupShown(true);

                // Any window move on either axis disposes the popup, since its screen position
                // would no longer match the widget.
                window.xProperty().addListener(windowListener);
                window.yProperty().addListener(windowListener);
                widget.focusedProperty().addListener(focusListener);

                // dispose this view on scroll event
                widget.addEventHandler(ScrollEvent.SCROLL, scrollHandler);

                // create popup
                popup = new Popup();
                popup.getContent().add(pane);
                popup.show(window, x, y);
            }
        });
    }

    /**
     * Disposes only when focus is lost; a change to focused is ignored.
     */
    final class FocusListener implements ChangeListener<Boolean> {
        private PopupView owner = PopupView.this;

        public void changed(
                ObservableValue<? extends Boolean> observable, Boolean o, Boolean focused) {
            if (focused) return;
            owner.dispose();
        }
    }

    final class WindowPositionListener implements ChangeListener<Number> {
        private PopupView owner = PopupView.this;

        public void changed(ObservableValue<? extends Number> o, Number n1, Number n2) {
            owner.dispose();
        }
    }

    final class ScrollHandler implements EventHandler<ScrollEvent> {
        private PopupView owner = PopupView.this;

        @Override
        public void handle(ScrollEvent scroll) {
            owner.dispose();
        }
    }

    /**
     * Its constructor is private, so only PopupView creates these controls; the override only
     * delegates to the superclass.
     */
    static final class PopupWidgetControl extends WidgetViewControl {
        private PopupWidgetControl(IPC ipc, Channel channel) {
            super(ipc, channel);
        }

        @Override
        public final void hideRenderView() {
            super.hideRenderView();
        }
    }
}
