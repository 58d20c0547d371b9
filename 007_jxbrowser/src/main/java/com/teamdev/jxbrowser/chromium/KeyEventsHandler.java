package com.teamdev.jxbrowser.chromium;

/**
 * This interface allows to handle additional key events.
 */
public interface KeyEventsHandler<T> {

    /**
     * Handles a key event.
     *
     * @param eventStruct
     *            A structure that contains data of the key event.
     * @return True if the event was consumed.
     */
    boolean handle(T eventStruct);

    /**
     * Key event types.
     */
    enum KeyEventType {
        /**
         * Declaration order fixes each constant's ordinal, so reordering changes ordinal()
         * results.
         */
        ANY,
        KEY_PRESSED,
        KEY_RELEASED,
        KEY_TYPED
    }
}
