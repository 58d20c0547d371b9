/*
 * Connects the Windows on-screen keyboard with the engines. Engine requests to show or hide the
 * keyboard reach native code through ToolkitLibrary, and native show or hide events flow back to
 * the engines as asynchronous notifications. All live instances sit in one static synchronized
 * list, and the native Callback walks that list, so each instance hears events for every
 * registered window, not only its own. An instance joins the list when constructed and leaves it
 * only through cleanup. Native events arrive only for window handles passed to addNativeListeners,
 * until removeNativeListeners is called for them.
 */
package com.teamdev.jxbrowser.os.internal;

import com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle;
import com.teamdev.jxbrowser.engine.internal.EngineImpl;
import com.teamdev.jxbrowser.internal.Maybe;
import com.teamdev.jxbrowser.internal.ToolkitLibrary;
import com.teamdev.jxbrowser.internal.Wrappers;
import com.teamdev.jxbrowser.internal.rpc.ServiceConnectionImpl;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.os.callback.internal.HideOnScreenKeyboardCallback;
import com.teamdev.jxbrowser.os.callback.internal.ShowOnScreenKeyboardCallback;
import com.teamdev.jxbrowser.os.internal.rpc.NotifyOnScreenKeyboardHiddenRequest;
import com.teamdev.jxbrowser.os.internal.rpc.NotifyOnScreenKeyboardShownRequest;
import com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardStub;
import com.teamdev.jxbrowser.ui.internal.Geometry;
import com.teamdev.jxbrowser.ui.internal.rpc.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnScreenKeyboard {

    /**
     * Callback iterates this list while holding its lock, as a synchronized list requires, so add
     * and remove take the same lock to stay ordered with that iteration.
     */
    private static final List<OnScreenKeyboard> keyboards = Collections.synchronizedList(new ArrayList<>());
    private final ServiceConnectionImpl<OnScreenKeyboardStub> rpc;

    public static boolean isEnabled() {
        return Environment.isWindows();
    }

    public void cleanup() {
        synchronized (keyboards) {
            keyboards.remove(this);
        }
    }

    public static Maybe<OnScreenKeyboard> maybeNewInstance(EngineImpl engine) {
        // Off Windows the supplier returns null, so no instance is built and nothing joins the
        // shared list.
        return Maybe.of(() -> isEnabled() ? new OnScreenKeyboard(engine) : null);
    }

    private void notifyShown(WindowHandle windowHandle, int x, int y, int width, int height) {
        // The native x, y, width and height become the occluded rectangle, converted from the
        // geometry type to its RPC form.
        Rect occludedRect = Wrappers.unwrap(Geometry.newRect(x, y, width, height), Rect.class);

        NotifyOnScreenKeyboardShownRequest.Builder builder = NotifyOnScreenKeyboardShownRequest.newBuilder()
                                                                                               .setOccludedRect(occludedRect)
                                                                                               .setWindowHandle(windowHandle);
        rpc.invokeAsync(rpc.stub()::notifyOnScreenKeyboardShown, builder.build());
    }

    private void notifyHidden(WindowHandle windowHandle) {
        NotifyOnScreenKeyboardHiddenRequest.Builder builder = NotifyOnScreenKeyboardHiddenRequest.newBuilder()
                                                                                                 .setWindowHandle(windowHandle);
        rpc.invokeAsync(rpc.stub()::notifyOnScreenKeyboardHidden, builder.build());
    }

    public static void addNativeListeners(long windowHandle) {
        if (isEnabled()) {
            // Each registration gets a fresh Callback, but every Callback broadcasts to the same
            // static list.
            ToolkitLibrary.instance().registerOskEventHandler(windowHandle, new Callback());
        }
    }

    public static void removeNativeListeners(long windowHandle) {
        if (isEnabled()) {
            ToolkitLibrary.instance().unregisterOskEventHandler(windowHandle);
        }
    }

    private OnScreenKeyboard(EngineImpl engine) {
        synchronized (keyboards) {
            keyboards.add(this);
        }
        rpc = new ServiceConnectionImpl<>(engine.id(),
                                          engine.connection(),
                                          OnScreenKeyboardStub::new);
        rpc.set(ShowOnScreenKeyboardCallback.class, (params, tell) -> {
            long windowHandle = params.windowHandle().getValue();
            // tell::proceed is handed to native code as the completion, so the engine's reply
            // carries the native shown or not-shown result whenever native code reports it.
            ToolkitLibrary.instance().showOnScreenKeyboard(windowHandle, tell::proceed);
        });
        rpc.set(HideOnScreenKeyboardCallback.class, (params, tell) -> {
            ToolkitLibrary.instance().hideOnScreenKeyboard(params.windowHandle().getValue());
            // Replies right after the native hide call, since there is no result to report.
            tell.proceed();
        });
    }

    public static class Callback {
        @SuppressWarnings("unused") // Called from the DLL.
        public void onShow(long windowHandle, int x, int y, int width, int height) {
            synchronized (keyboards) {
                for (OnScreenKeyboard keyboard : keyboards) {
                    // A new WindowHandle message is built for each instance from the raw native
                    // handle.
                    keyboard.notifyShown(WindowHandle.newBuilder().setValue(windowHandle).build(),
                                         x, y, width, height);
                }
            }
        }

        @SuppressWarnings("unused") // Called from the DLL.
        public void onHide(long windowHandle) {
            synchronized (keyboards) {
                for (OnScreenKeyboard keyboard : keyboards) {
                    keyboard.notifyHidden(WindowHandle.newBuilder().setValue(windowHandle).build());
                }
            }
        }
    }
}
