/*
 * Lists key event kinds: pressed, released, typed, plus ANY.
 */
package com.teamdev.jxbrowser.chromium.internal;

public enum KeyEventType {

    ANY,
    KEY_PRESSED,
    KEY_RELEASED,
    KEY_TYPED

}
