/*
 * Reacts to a recognized drag gesture by asking the subclass for the data and starting a copy
 * drag, with itself as the drag source listener, so a subclass can override the DragSourceAdapter
 * callbacks to follow the drag.
 */
package com.sengent.jadvanced.dnd;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.InvalidDnDOperationException;

import com.sengent.common.logging.LoggingManager;

/**
 * Starts a copy drag with what getTransferable() gives (nothing is dragged when it gives null).
 */
public abstract class DnDDragAdapter extends DragSourceAdapter implements DragGestureListener {

	protected abstract Transferable getTransferable();

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		Transferable transferable = getTransferable();
		if (null == transferable)
			return;
		try {
			dge.startDrag(DragSource.DefaultCopyDrop, transferable, this);
		} catch (InvalidDnDOperationException e) {
			// A gesture that cannot start a drag is only logged as a warning.
			LoggingManager.warn(DnDDragAdapter.class, "Drag not started", e);
		}
	}
}
