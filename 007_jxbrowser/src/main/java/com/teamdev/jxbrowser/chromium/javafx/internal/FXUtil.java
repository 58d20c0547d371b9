package com.teamdev.jxbrowser.chromium.javafx.internal;

import java.util.HashMap;
import java.util.Map;

import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.stage.Window;

/**
 * Utility class for working with the JavaFX objects.
 *
 */
public class FXUtil {

    /**
     * Only the seven listed mouse types are mapped. Any other type, such as DRAG_DETECTED, yields
     * 0 from getNativeEventType.
     */
    private static final Map<EventType<MouseEvent>, MouseEventType> mouseEventTypes;

    private static final Map<EventType<KeyEvent>, KeyEventType> keyEventTypes;

    static {
        mouseEventTypes = new HashMap<EventType<MouseEvent>, MouseEventType>();
        mouseEventTypes.put(MouseEvent.MOUSE_CLICKED, MouseEventType.MOUSE_CLICKED);
        mouseEventTypes.put(MouseEvent.MOUSE_PRESSED, MouseEventType.MOUSE_PRESSED);
        mouseEventTypes.put(MouseEvent.MOUSE_RELEASED, MouseEventType.MOUSE_RELEASED);
        mouseEventTypes.put(MouseEvent.MOUSE_MOVED, MouseEventType.MOUSE_MOVED);
        mouseEventTypes.put(MouseEvent.MOUSE_ENTERED, MouseEventType.MOUSE_ENTERED);
        mouseEventTypes.put(MouseEvent.MOUSE_EXITED, MouseEventType.MOUSE_EXITED);
        mouseEventTypes.put(MouseEvent.MOUSE_DRAGGED, MouseEventType.MOUSE_DRAGGED);

        keyEventTypes = new HashMap<EventType<KeyEvent>, KeyEventType>();
        keyEventTypes.put(KeyEvent.KEY_PRESSED, KeyEventType.KEY_PRESSED);
        keyEventTypes.put(KeyEvent.KEY_RELEASED, KeyEventType.KEY_RELEASED);
        keyEventTypes.put(KeyEvent.KEY_TYPED, KeyEventType.KEY_TYPED);
    }


    /**
     * Returns the native mouse event type.
     *
     * @param event A mouse event.
     * @return Returns the mouse event type.
     */
    public static int getNativeEventType(final MouseEvent event) {
        final EventType<? extends MouseEvent> eventType = event.getEventType();
        final MouseEventType nativeEventType = mouseEventTypes.get(eventType);
        if (nativeEventType != null) {
            return nativeEventType.getValue();
        }
        // Callers get 0 for an unmapped type rather than an exception.
        return 0;
    }

    /**
     * Returns the native key event type.
     *
     * @param event A key event.
     * @return Returns the key event type.
     */
    public static int getNativeEventType(final KeyEvent event) {
        final EventType<KeyEvent> eventType = event.getEventType();
        final KeyEventType nativeEventType = keyEventTypes.get(eventType);
        if (nativeEventType != null) {
            return nativeEventType.getValue();
        }
        return 0;
    }

    /**
     * Returns the JavaFX event type for specified native event type value.
     *
     * @param nativeType The native event type value.
     * @return Returns the JavaFX event type value.
     */
    public static EventType<KeyEvent> getJavaEventType(final int nativeType) {
        // This is a linear search over three entries. An unmatched value throws
        // IllegalArgumentException rather than returning null.
        for (Map.Entry<EventType<KeyEvent>, KeyEventType> entry : keyEventTypes.entrySet()) {
            if (entry.getValue().getValue() == nativeType) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("Unsupported event type: " + nativeType);
    }

    /**
     * Returns the integer value for the specified JavaFX key event modifiers.
     *
     * @param event The JavaFX key event.
     * @return Returns the key modifiers bitmask.
     */
    public static int getModifiers(KeyEvent event) {
        // Each held modifier adds its own mask by OR, so Shift with Control gives both masks
        // combined and no modifier gives 0.
        int modifiers = 0;
        if (event.isShiftDown()) {
            modifiers |= KeyModifiers.SHIFT_DOWN_MASK.getValue();
        }
        if (event.isControlDown()) {
            modifiers |= KeyModifiers.CTRL_DOWN_MASK.getValue();
        }
        if (event.isAltDown()) {
            modifiers |= KeyModifiers.ALT_DOWN_MASK.getValue();
        }
        if (event.isMetaDown()) {
            modifiers |= KeyModifiers.META_DOWN_MASK.getValue();
        }

        return modifiers;
    }

    /**
     * Returns the integer value for the specified JavaFX scroll event modifiers.
     *
     * @param scrollEvent The JavaFX scroll event.
     * @return Returns the key modifiers bitmask.
     */
    public static int getModifiers(ScrollEvent scrollEvent) {
        // This uses the same masks as the key variant, so key and scroll events produce values of
        // the same layout.
        int modifiers = 0;
        if (scrollEvent.isShiftDown()) {
            modifiers |= KeyModifiers.SHIFT_DOWN_MASK.getValue();
        }
        if (scrollEvent.isControlDown()) {
            modifiers |= KeyModifiers.CTRL_DOWN_MASK.getValue();
        }
        if (scrollEvent.isAltDown()) {
            modifiers |= KeyModifiers.ALT_DOWN_MASK.getValue();
        }
        if (scrollEvent.isMetaDown()) {
            modifiers |= KeyModifiers.META_DOWN_MASK.getValue();
        }
        return modifiers;
    }

    /**
     * Returns the integer value for the specified JavaFX mouse event modifiers.
     *
     * @param event The JavaFX mouse event.
     * @return Returns the key modifiers bitmask.
     */
    public static int getNativeModifiers(MouseEvent event) {
        int modifiers = 0;
        if (event.isShiftDown()) {
            modifiers |= KeyModifiers.SHIFT_DOWN_MASK.getValue();
        }
        if (event.isControlDown()) {
            modifiers |= KeyModifiers.CTRL_DOWN_MASK.getValue();
        }
        if (event.isAltDown()) {
            modifiers |= KeyModifiers.ALT_DOWN_MASK.getValue();
        }
        if (event.isMetaDown()) {
            modifiers |= KeyModifiers.META_DOWN_MASK.getValue();
        }

        // Button bits share the int with the keyboard masks, and several buttons can be set at
        // once.
        if (event.isPrimaryButtonDown()) {
            modifiers |= KeyModifiers.LEFT_BUTTON_MASK.getValue();
        }
        if (event.isMiddleButtonDown()) {
            modifiers |= KeyModifiers.MIDDLE_BUTTON_MASK.getValue();
        }
        if (event.isSecondaryButtonDown()) {
            modifiers |= KeyModifiers.RIGHT_BUTTON_MASK.getValue();
        }

        return modifiers;
    }

    /**
     * Returns the JavaFX modifiers.
     *
     * @param nativeModifiers The native event modifiers bitmask.
     * @return Returns the JavaFX modifiers object.
     */
    public static FXModifiers getJavaModifiers(final int nativeModifiers) {
        boolean shiftDown = false;
        boolean metaDown = false;
        boolean controlDown = false;
        boolean altDown = false;

        // Bits are read directly: 1 sets control, 2 shift, 4 alt and 8 meta. For example, 3 means
        // Shift and Control, and any other bits are ignored.
        if ((nativeModifiers & 2) != 0) {
            shiftDown = true;
        }
        if ((nativeModifiers & 1) != 0) {
            controlDown = true;
        }
        if ((nativeModifiers & 4) != 0) {
            altDown = true;
        }
        if ((nativeModifiers & 8) != 0) {
            metaDown = true;
        }

        // The argument order is shift, meta, control, alt, which differs from the order the bits
        // are tested above.
        return new FXModifiers(shiftDown, metaDown, controlDown, altDown);
    }

    /**
     * Returns the window for the specified node instance, or null if the node is not
     * attached to a scene yet.
     *
     * @param node The node.
     * @return Returns the window instance for the node.
     */
    public static Window getWindowForNode(Node node) {
        // Returns null for a null node, for a node without a scene, and for a scene that is not
        // yet in a window.
        if (node != null) {
            final Scene scene = node.getScene();
            if (scene != null) {
                return scene.getWindow();
            }
        }
        return null;
    }
}
