/*
 * Makes a component a copy-only drop target for lists of files. A drag that carries no file list
 * is refused when it enters. A dropped file list is accepted and passed to the subclass's
 * handleDrop. Any exception from handleDrop is logged and the drop marked failed rather than
 * thrown.
 */
package com.calsatro.d20.common.lf;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;

import com.sengent.common.logging.LoggingManager;

/**
 * Accepts files dropped on the component and hands them to handleDrop.
 */
public abstract class FileDropper extends DropTargetAdapter {

	protected FileDropper(JComponent target) {
		// The DropTarget attaches itself to the component, so no reference is kept; the final true
		// makes it active at once.
		new DropTarget(target, DnDConstants.ACTION_COPY, this, true);
	}

	protected abstract void handleDrop(List<File> files) throws Exception;

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		else
			dtde.rejectDrag();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent dtde) {
		if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			dtde.rejectDrop();
			return;
		}
		dtde.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			// The file-list flavour delivers a List of File, which is what lets the unchecked cast
			// hold.
			handleDrop((List<File>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor));
			dtde.dropComplete(true);
		} catch (Exception e) {
			LoggingManager.severe(FileDropper.class, "Failed to handle dropped files", e);
			dtde.dropComplete(false);
		}
	}
}
