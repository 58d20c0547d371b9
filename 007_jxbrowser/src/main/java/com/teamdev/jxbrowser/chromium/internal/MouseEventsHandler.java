package com.teamdev.jxbrowser.chromium.internal;

/**
 * This interface allows to handle additional mouse events.
 */
public interface MouseEventsHandler<T> {

    /**
     * Handles a mouse event.
     *
     * @param event  A structure that contains data of the mouse event.
     * @return        True if the event was consumed.
     */
    boolean handle(T event);

    /**
     * Mouse event types, each with its numeric value.
     */
    enum MouseEventType {
        /**
         * The numeric values are set apart from declaration order; from(int) matches on them, not
         * on ordinal().
         */
        PRESS           (0),
        RELEASE         (1),
        MOVE            (2),
        ENTER           (3),
        EXIT            (4),
        CONTEXT_MENU    (5),
        WHEEL           (6);

        MouseEventType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Returns the type with the given numeric value, or null if there is none.
         */
        public static MouseEventType from(int value) {
            // Returns the first match, so each value must stay unique.
            for (MouseEventType eventType : values()) {
                if (eventType.value == value) {
                    return eventType;
                }
            }
            // An unknown value such as 7 or -1 gives null rather than an exception.
            return null;
        }

        private final int value;
    }
}
