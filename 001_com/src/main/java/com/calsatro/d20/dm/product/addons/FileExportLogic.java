package com.calsatro.d20.dm.product.addons;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeFolderManager;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.List;

/**
 * Copies a product's add-on files of one category (e.g. "rules") from the Judge's add-on folder
 * into the archive folder under the category, where the Marketplace import puts them back.
 */
public final class FileExportLogic {

	private final String _category;
	private final List<String> _paths;

	/**
	 * @param paths relative to the category's add-on folder
	 */
	public FileExportLogic(String category, List<String> paths) {
		_category = category;
		_paths = paths;
	}

	public void export(DM dm, File folder, ProgressListener progress, Stoppable stopper) throws Exception {
		// Each file keeps the same relative path: ADDON_FOLDER/category/path is copied to
		// folder/category/path.
		File source = new File(JudgeFolderManager.ADDON_FOLDER, _category);
		File dest = new File(folder, _category);
		for (int i = 0; i < _paths.size(); i++) {
			// The stop request is checked before each file; files already copied stay in the
			// folder.
			if (!stopper.stillAlive())
				throw new Stoppable.DeathSignaledException("Export canceled");
			String path = _paths.get(i);
			progress.updateMessage("Exporting " + _category + ' ' + (i + 1) + '/' + _paths.size() + "...");
			File file = new File(source, path);
			// A missing source file ends the export with an error naming the file.
			if (!file.isFile())
				throw new UserVisibleException("Missing add-on file: " + file.getAbsolutePath());
			File target = new File(dest, path);
			// Creates the target's folders, so nested paths can be copied.
			FileLibrary.ensurePathExists(target);
			FileLibrary.copyFile(file, target);
		}
	}
}
