/*
 * Defines the callback for an engine request to show the on-screen keyboard for a window; its
 * action answers with whether the keyboard was shown.
 */
package com.teamdev.jxbrowser.os.callback.internal;

import com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle;
import com.teamdev.jxbrowser.callback.AsyncCallback;
import com.teamdev.jxbrowser.callback.AsyncCallbackAction;
import com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard;

import java.util.function.Consumer;

public interface ShowOnScreenKeyboardCallback extends AsyncCallback<ShowOnScreenKeyboardCallback.Params,
                                                                    ShowOnScreenKeyboardCallback.Action> {
    interface Params {
        default WindowHandle windowHandle() {
            // Works only when the Params object is the RPC request itself, as the cast requires.
            return ((ShowOnScreenKeyboard.Request) this).getWindowHandle();
        }
    }

    final class Action extends AsyncCallbackAction<ShowOnScreenKeyboard.Response> {
        public Action(Consumer<ShowOnScreenKeyboard.Response> consumer) {
            super(consumer);
        }

        public void proceed(boolean result) {
            // result becomes the response's keyboardShown flag.
            send(ShowOnScreenKeyboard.Response.newBuilder().setKeyboardShown(result).build());
        }
    }
}
