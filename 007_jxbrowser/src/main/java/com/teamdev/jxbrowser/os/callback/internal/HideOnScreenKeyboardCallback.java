/*
 * Defines the callback for an engine request to hide the on-screen keyboard for a window: the
 * parameters read the window handle from the RPC request, and the action replies with an empty
 * response.
 */
package com.teamdev.jxbrowser.os.callback.internal;

import com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle;
import com.teamdev.jxbrowser.callback.AsyncCallback;
import com.teamdev.jxbrowser.callback.AsyncCallbackAction;
import com.teamdev.jxbrowser.os.internal.rpc.HideOnScreenKeyboard;

import java.util.function.Consumer;

public interface HideOnScreenKeyboardCallback extends AsyncCallback<HideOnScreenKeyboardCallback.Params,
                                                                    HideOnScreenKeyboardCallback.Action> {
    interface Params {
        default WindowHandle windowHandle() {
            // Assumes the Params object is the RPC request itself; any other implementation fails
            // this cast.
            return ((HideOnScreenKeyboard.Request) this).getWindowHandle();
        }
    }

    final class Action extends AsyncCallbackAction<HideOnScreenKeyboard.Response> {
        public Action(Consumer<HideOnScreenKeyboard.Response> consumer) {
            super(consumer);
        }

        public void proceed() {
            send(HideOnScreenKeyboard.Response.newBuilder().build());
        }
    }
}
