package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

/**
 * Listens for an update of bounds of a {@link Browser} associated with this
 * listener.
 */
public interface BoundsListener {
    /**
     * Invoked when the bounds of a {@link Browser} associated with this listener
     * are requested to be updated.
     *
     * @param bounds The new bounds of the underlying {@link Browser}.
     */
    void onBoundsUpdateRequested(Rectangle bounds);
}
