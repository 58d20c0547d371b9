package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.List;

/**
 * Copies the product's images of one RES category of the campaign into the archive folder, under
 * the category ("FLR/x.png"), where the Marketplace import puts them back into the RES.
 */
final class ExportRESLogic {

	private final String _category;
	private final List<String> _paths;

	ExportRESLogic(String category, List<String> paths) {
		_category = category;
		_paths = paths;
	}

	/**
	 * Cancellation is checked before each file, so a stop keeps the files already copied. A listed
	 * path absent from the RES aborts the whole export rather than being skipped.
	 */
	void export(DM dm, File folder, ProgressListener progress, Stoppable stopper) throws Exception {
		File source = new File(dm.accessCampaignConcrete().getRES(), _category);
		File dest = new File(folder, _category);
		for (int i = 0; i < _paths.size(); i++) {
			if (!stopper.stillAlive())
				throw new Stoppable.DeathSignaledException("Export canceled");
			String path = _paths.get(i);
			// The count is 1-based for the user, e.g. "Exporting FLR 3/12...".
			progress.updateMessage("Exporting " + _category + ' ' + (i + 1) + '/' + _paths.size() + "...");
			File file = new File(source, path);
			if (!file.isFile())
				throw new UserVisibleException("Missing " + _category + " file: " + file.getAbsolutePath());
			// A nested path keeps its subfolders under the category in the archive.
			File target = new File(dest, path);
			FileLibrary.ensurePathExists(target);
			FileLibrary.copyFile(file, target);
		}
	}
}
