/*
 * Maps the key codes of C, X, V, A, Z and Y to editing command names such as Copy or Undo.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

public class WebFrameCommandFactory {

    private static final Map<Integer, String> COMMANDS = new HashMap<Integer, String>();

    static {
        COMMANDS.put(KeyEvent.VK_C, "Copy");
        COMMANDS.put(KeyEvent.VK_X, "Cut");
        COMMANDS.put(KeyEvent.VK_V, "Paste");
        COMMANDS.put(KeyEvent.VK_A, "SelectAll");
        COMMANDS.put(KeyEvent.VK_Z, "Undo");
        COMMANDS.put(KeyEvent.VK_Y, "Redo");
    }

    /**
     * Any key code not in the table, including null, yields null, since a HashMap lookup allows a
     * null key.
     */
    public static String create(final Integer keyCode) {
        return COMMANDS.get(keyCode);
    }
}
