package com.teamdev.jxbrowser.chromium;

/**
 * Listens for a focus request of a {@link Browser} associated with this
 * listener.
 */
public interface FocusListener {
    /**
     * Invoked when the focus of a {@link Browser} associated with this listener
     * is requested.
     */
    void onFocusRequested();
}
