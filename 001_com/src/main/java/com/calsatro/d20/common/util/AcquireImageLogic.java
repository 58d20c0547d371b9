package com.calsatro.d20.common.util;

import com.sengent.common.logging.LoggingManager;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Taking in an image file from outside the program.
 */
public final class AcquireImageLogic
{
	private AcquireImageLogic()
	{
	}

	/**
	 * Accepts a file dropped onto a component and hands the first dropped file to handleFile.
	 */
	public abstract static class ImageDropper extends TransferHandler
	{
		private static final long serialVersionUID = 1L;

		protected abstract boolean handleFile(File file);

		@Override
		public boolean canImport(TransferSupport support)
		{
			// Only file lists are accepted; dropped text or raw images are refused.
			return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
		}

		@Override
		public boolean importData(TransferSupport support)
		{
			if (!canImport(support))
				return false;
			try
			{
				List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				// Only the first file is used; an empty list returns false without calling
				// handleFile.
				return !files.isEmpty() && handleFile((File) files.get(0));
			}
			catch (Exception e)
			{
				// Any failure, such as an unavailable flavor, an I/O error or an entry that is not
				// a File, is logged and the drop is refused.
				LoggingManager.warn(ImageDropper.class, "Failed to take the dropped file", e);
				return false;
			}
		}
	}
}
