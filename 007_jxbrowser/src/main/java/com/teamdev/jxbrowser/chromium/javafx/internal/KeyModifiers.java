/*
 * Keyboard and mouse-button modifier flags, each holding one distinct power of two, so getValue
 * results can be OR-ed into one combined mask.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

public enum KeyModifiers {
    SHIFT_DOWN_MASK(64),
    CTRL_DOWN_MASK(128),
    META_DOWN_MASK(256),
    ALT_DOWN_MASK(512),
    ALT_GRAPH_DOWN_MASK(8192),
    LEFT_BUTTON_MASK(1024),
    MIDDLE_BUTTON_MASK(2048),
    RIGHT_BUTTON_MASK(4096);

    private final int value;

    private KeyModifiers(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
