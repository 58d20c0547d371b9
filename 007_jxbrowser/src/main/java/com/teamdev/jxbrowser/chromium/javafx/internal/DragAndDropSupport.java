/*
 * Bridges drag-and-drop between a JavaFX node and the Chromium engine over an IPC channel, in both
 * directions. When the engine reports a drag start through the channel, the payload is stored, and
 * the node's next mouse drag may start a JavaFX drag whose dragboard carries the URL, text, HTML
 * and custom data. DragHandler, which callers install as the node's DragEvent handler, turns
 * JavaFX enter, over, exit, drop and done events into DragTargetMessage and DragEndedMessage
 * sends. On Windows it first divides the coordinates by the image's device scale factor. dragData
 * and dragStarted are shared by both halves: a drag enter replaces dragData with the dragboard
 * contents, and a drag done clears dragStarted.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.internal.DragAndDropData;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DragEndedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DragTargetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnStartDraggingMessage;

import java.util.HashMap;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

/**
 * The class to provide support for the JavaFX drag-and-drop operations with Chromium Engine.
 *
 */
public class DragAndDropSupport {

    /**
     * Dragboard format that carries the engine's custom drag data alongside the standard URL, text
     * and HTML formats; it is written when a drag starts here and read back on drag enter.
     */
    private final static DataFormat customDataFormat =
            new DataFormat(new String[]{"jxbrowser/chromium-custom"});

    private final Channel channel;
    /**
     * Used here only for its device scale factor, which converts JavaFX coordinates on Windows.
     */
    private final MemoryImage image;

    private final DragHandler dragListener;

    /**
     * Set when the engine reports a drag start and cleared on DRAG_DONE; while it is false,
     * MOUSE_DRAGGED events get dragDetect off, so no JavaFX drag begins.
     */
    private boolean dragStarted;

    private boolean dragAndDropEnabled;

    /**
     * Holds the engine's payload when this node is the drag source, and is overwritten with the
     * dragboard contents on every drag enter.
     */
    private DragAndDropData dragData;

    public DragAndDropSupport(Channel channel, MemoryImage image) {
        this.channel = channel;
        this.image = image;

        // Boolean.valueOf is true only for "true" in any letter case, so any other property value
        // disables drag-and-drop.
        dragAndDropEnabled =
                Boolean.valueOf(System.getProperty("jxbrowser.chromium.dnd.enabled", "true"));

        dragListener = new DragHandler();

        channel.addChannelListener(createChannelListener());
    }

    /**
     * Creates the channel message listener and returns it.
     *
     * @return Returns a new message listener.
     */
    private ChannelListener createChannelListener() {
        return new ChannelListener() {

            @Override
            public void onMessageReceived(final Message message) {
                // Only OnStartDragging is handled; every other message type falls through and is
                // ignored.
                switch (message.getType()) {
                    case OnStartDragging:
                        handleStartDragging((OnStartDraggingMessage) message);
                        break;
                }
            }
        };
    }

    /**
     * Returns the drag handler.
     *
     * @return Returns the drag handler.
     */
    public EventHandler<DragEvent> getDragListener() {
        return dragListener;
    }

    /**
     * Checks if the JxBrowser drag support is enabled.
     *
     * @return Returns {@code true} if the JxBrowser drag support is enabled.
     */
    public boolean isDragAndDropEnabled() {
        return dragAndDropEnabled;
    }

    /**
     * Sets whether the JxBrowser drag support is enabled.
     *
     * @param enabled The flag indicating if the JxBrowser drag support is enabled.
     */
    public void setDragAndDropEnabled(boolean enabled) {
        this.dragAndDropEnabled = enabled;
    }

    /**
     * Handles a dragging start.
     *
     * @param message The start drag message from the Chromium Engine.
     */
    private void handleStartDragging(final OnStartDraggingMessage message) {
        // When disabled, no JavaFX drag is started, and the engine is sent DragEnded at once
        // instead.
        if (!isDragAndDropEnabled()) {
            channel.send(new DragEndedMessage(MessageUIDGenerator.generate()));
        } else {
            // Kept until the JavaFX DRAG_DETECTED event arrives, where it fills the dragboard.
            this.dragData = new DragAndDropData(message.getURL(),
                                                message.getURLTitle(),
                                                message.getText(),
                                                message.getHTML(),
                                                message.getCustomData(),
                                                message.getHTMLBaseURL());

            this.dragStarted = true;
        }
    }

    /**
     * Handles the mouse drag event.
     *
     * @param mouseEvent The mouse event.
     */
    public boolean handleMouseDragEvent(MouseEvent mouseEvent) {
        // Returning false leaves the mouse event to the caller's normal handling.
        if (!isDragAndDropEnabled()) {
            return false;
        }

        // JavaFX fires DRAG_DETECTED only when dragDetect is set on a dragged event, so this ties
        // gesture detection to whether the engine has begun a drag.
        if (mouseEvent.getEventType().equals(MouseEvent.MOUSE_DRAGGED)) {
            mouseEvent.setDragDetect(dragStarted);
        }

        if (dragStarted && mouseEvent.getEventType().equals(MouseEvent.DRAG_DETECTED)) {
            final Node sceneNode = (Node)mouseEvent.getSource();

            // Only COPY is offered as a transfer mode for drags that leave this node.
            final Dragboard dragboard = sceneNode.startDragAndDrop(TransferMode.COPY);

            // The URL title and HTML base URL are not put on the dragboard, so a drop back onto
            // this node sees them as empty strings from handleDragEntered.
            final Map<DataFormat, Object> content = new HashMap<DataFormat, Object>();
            content.put(DataFormat.URL, dragData.getURL());
            content.put(DataFormat.PLAIN_TEXT, dragData.getText());
            content.put(DataFormat.HTML, dragData.getHTML());
            content.put(customDataFormat, dragData.getCustomData());

            dragboard.setContent(content);

            // True tells the caller that a JavaFX drag was started from this mouse event.
            return true;
        }

        return false;
    }

    /**
     * The class to process the drag events and send the notifications to
     * the Chromium Engine.
     */
    final class DragHandler implements EventHandler<DragEvent> {

        /**
         * The drop flag.
         */
        private boolean dropped;

        /**
         * The drag enter flag.
         */
        private boolean entered;

        /**
         * The support owner.
         */
        private DragAndDropSupport owner;

        /**
         * Keeps an explicit reference to the enclosing support object, whose fields the handler
         * reads and writes.
         */
        DragHandler() {
            owner = DragAndDropSupport.this;
        }

        /**
         * Handles the drag event.
         *
         * @param event The drag event.
         */
        @Override
        public void handle(final DragEvent event) {
            // When disabled, the event is returned unconsumed, so other handlers still receive it.
            if (!owner.isDragAndDropEnabled()) {
                return;
            }

            final EventType<DragEvent> eventType = event.getEventType();

            if (eventType.equals(DragEvent.DRAG_ENTERED)) {
                handleDragEntered(event);
            } else if (eventType.equals(DragEvent.DRAG_OVER)) {
                handleDragOver(event);
            } else if (eventType.equals(DragEvent.DRAG_EXITED)) {
                handleDragLeave();
            } else if (eventType.equals(DragEvent.DRAG_DONE)) {
                handleDragDone(event);
            } else if (eventType.equals(DragEvent.DRAG_DROPPED)) {
                handleDragDrop(event);
            }

            // Every drag event reaching this point is consumed, including types none of the
            // branches handle.
            event.consume();
        }

        private void handleDragDrop(final DragEvent event) {
            // The drop message is sent only if a drag enter was seen (entered is passed as the
            // drop flag); DragEnded is sent either way. Setting dropped stops DRAG_DONE from
            // ending the drag a second time.
            sendDragEnded(getScreenPoint(event), getLocalPoint(event), entered, owner.dragData);
            dropped = true;
        }

        private void handleDragDone(final DragEvent event) {
            // Covers drags that finish without a drop on this node, such as a release elsewhere,
            // so the engine is still told the drag ended.
            if (!dropped) {
                sendDragEnded(getScreenPoint(event), getLocalPoint(event), entered, owner.dragData);
                dropped = true;
            }
            // Cleared on every drag done, so the next drag needs a fresh OnStartDragging before a
            // mouse drag can start one.
            owner.dragStarted = false;
        }

        private void handleDragLeave() {
            // After a drop, exit sends nothing; a leave goes out only if a matching enter was
            // sent.
            if (!dropped) {
                final DragAndDropData data = owner.dragData;
                if (entered) {
                    // A leave has no position, so all four coordinates are sent as zero.
                    owner.channel.send(new DragTargetMessage(MessageUIDGenerator.generate(),
                                                             DragTargetMessage.Flag.DragTargetDragLeave,
                                                             0, 0, 0, 0,
                                                             DragTargetMessage.WebDragOperation.WebDragOperationNone,
                                                             0,
                                                             data.getURL(), data.getURLTitle(), data.getText(),
                                                             data.getHTML(), data.getCustomData(),
                                                             data.getHTMLBaseURL()));
                }
            }
            // Reset even after a drop, so a later drag over or drop without a new enter sends no
            // target messages.
            entered = false;
        }

        private void handleDragOver(final DragEvent event) {
            if (!dropped) {
                // Accepting the gesture's own transfer mode lets JavaFX deliver DRAG_DROPPED to
                // this node.
                event.acceptTransferModes(event.getTransferMode());

                final Point2D screenPoint = getScreenPoint(event);
                final Point2D localPoint = getLocalPoint(event);

                if (entered) {
                    int x = (int)localPoint.getX();
                    int y = (int)localPoint.getY();
                    int screenX = (int)screenPoint.getX();
                    int screenY = (int)screenPoint.getY();

                    // Compound division on an int truncates: at scale factor 1.5, a local x of 301
                    // becomes (int)(301 / 1.5) = (int)200.67 = 200. The coordinates are already
                    // truncated to int before the division.
                    if (Environment.isWindows()) {
                        final double scaleFactor = owner.image.getDeviceScaleFactor();
                        x /= scaleFactor;
                        y /= scaleFactor;
                        screenX /= scaleFactor;
                        screenY /= scaleFactor;
                    }

                    // Every enter, over and drop message offers the same operation value,
                    // WebDragOperationEvery, whatever the JavaFX transfer mode is.
                    final DragTargetMessage.WebDragOperation operation =
                            DragTargetMessage.WebDragOperation.WebDragOperationEvery;

                    owner.channel.send(new DragTargetMessage(MessageUIDGenerator.generate(),
                                                             DragTargetMessage.Flag.DragTargetDragOver,
                                                             x, y, screenX, screenY,
                                                             operation, 0,
                                                             owner.dragData.getURL(), owner.dragData.getURLTitle(),
                                                             owner.dragData.getText(), owner.dragData.getHTML(),
                                                             owner.dragData.getCustomData(), owner.dragData.getHTMLBaseURL()));
                }
            }
        }

        private void handleDragEntered(final DragEvent event) {
            final Dragboard dragboard = event.getDragboard();

            // Formats missing from the dragboard are sent as empty strings rather than null, and
            // the URL title and base URL are always empty for incoming drags.
            String url = "";
            String html = "";
            String text = "";
            String customData = "";

            if (dragboard.hasUrl()) {
                url = dragboard.getUrl();
            }

            if (dragboard.hasString()) {
                text = dragboard.getString();
            }

            if (dragboard.hasHtml()) {
                html = dragboard.getHtml();
            }

            if (dragboard.hasContent(customDataFormat)) {
                customData = (String)dragboard.getContent(customDataFormat);
            }

            // Replaces any payload stored from the engine's drag start, so the later over, leave
            // and drop messages describe what this node received.
            owner.dragData = new DragAndDropData(url, "", text, html, customData, "");

            final Point2D screenPoint = getScreenPoint(event);
            final Point2D localPoint = getLocalPoint(event);

            sendDragEnter(owner.dragData, screenPoint, localPoint);

            // A new enter resets dropped, so the flags from an earlier gesture don't suppress this
            // one's over and leave messages.
            entered = true;
            dropped = false;
        }

        /**
         * Sends the engine a drag enter at the event's local and screen position, scaled on
         * Windows in the same way as drag over.
         */
        private void sendDragEnter(final DragAndDropData data,
                                   final Point2D screenPoint,
                                   final Point2D localPoint) {
            int x = (int)localPoint.getX();
            int y = (int)localPoint.getY();
            int screenX = (int)screenPoint.getX();
            int screenY = (int)screenPoint.getY();

            if (Environment.isWindows()) {
                final double scaleFactor = image.getDeviceScaleFactor();
                x /= scaleFactor;
                y /= scaleFactor;
                screenX /= scaleFactor;
                screenY /= scaleFactor;
            }

            final DragTargetMessage.WebDragOperation operation =
                    DragTargetMessage.WebDragOperation.WebDragOperationEvery;

            owner.channel.send(new DragTargetMessage(MessageUIDGenerator.generate(),
                                                     DragTargetMessage.Flag.DragTargetDragEnter,
                                                     x, y, screenX, screenY,
                                                     operation, 0,
                                                     data.getURL(), data.getURLTitle(),
                                                     data.getText(), data.getHTML(),
                                                     data.getCustomData(), data.getHTMLBaseURL()));
        }

        /**
         * Sends a drop message only when drop is true, then always sends DragEnded with the same
         * scaled coordinates and the operation's ordinal.
         */
        private void sendDragEnded(final Point2D screenPoint,
                                   final Point2D localPoint, final boolean drop,
                                   final DragAndDropData data) {
            int x = (int)localPoint.getX();
            int y = (int)localPoint.getY();
            int screenX = (int)screenPoint.getX();
            int screenY = (int)screenPoint.getY();

            if (Environment.isWindows()) {
                final double scaleFactor = owner.image.getDeviceScaleFactor();
                x /= scaleFactor;
                y /= scaleFactor;
                screenX /= scaleFactor;
                screenY /= scaleFactor;
            }

            final DragTargetMessage.WebDragOperation operation =
                    DragTargetMessage.WebDragOperation.WebDragOperationEvery;

            if (drop) {
                owner.channel.send(new DragTargetMessage(MessageUIDGenerator.generate(),
                                                         DragTargetMessage.Flag.DragTargetDrop,
                                                         x, y, screenX, screenY,
                                                         operation, 0,
                                                         data.getURL(),
                                                         data.getURLTitle(),
                                                         data.getText(),
                                                         data.getHTML(),
                                                         data.getCustomData(),
                                                         data.getHTMLBaseURL()));
            }

            // DragEnded carries the operation as its enum ordinal, not as the enum itself.
            owner.channel.send(new DragEndedMessage(MessageUIDGenerator.generate(),
                                                    x, y, screenX, screenY,
                                                    operation.ordinal()));
        }

        /**
         * Builds a point from the event's screen coordinates; getLocalPoint below builds one from
         * its node-relative coordinates. Each caller converts both to ints before sending.
         */
        private static Point2D getScreenPoint(final DragEvent event) {
            return new Point2D(event.getScreenX(), event.getScreenY());
        }

        private static Point2D getLocalPoint(final DragEvent event) {
            return new Point2D(event.getX(), event.getY());
        }
    }

}
