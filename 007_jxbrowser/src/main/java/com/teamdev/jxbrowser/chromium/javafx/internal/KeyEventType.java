/*
 * Three key event kinds, each carrying a fixed integer code that getValue returns unchanged.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

public enum KeyEventType {
    KEY_PRESSED(401),
    KEY_RELEASED(402),
    KEY_TYPED(400);

    private final int value;

    private KeyEventType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
