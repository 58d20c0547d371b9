package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.dm.DM;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An asset tab of image files of one RES category of the campaign (tiles, tokens). The blueprint
 * keeps their paths relative to the category's folder.
 */
public abstract class RESProductAssetVC extends TabularProductAssetVC<String> {

	/** The RES category, e.g. "FLR". */
	protected abstract String getCategory();

	private class RESTableModel extends AbstractTableModelBackedByList<String> {
		@Override
		public Object resolveValue(String row, int column) {
			return row;
		}

		@Override
		public String[] declareColumns() {
			return new String[]{"File Name"};
		}
	}

	@Override
	protected final AbstractTableModelBackedByList<String> buildTableModel() {
		return new RESTableModel();
	}

	@Override
	protected final List<String> availableItems(DM dm) throws UserVisibleException {
		try {
			// Paths are relative to the category folder and always use '/' separators, so the
			// blueprint reads the same on every platform.
			File dir = new File(dm.accessCampaignConcrete().getRES(), getCategory());
			List<String> items = new ArrayList<>();
			for (File file : FileLibrary.getDirectoryContent(dir, true, null))
				if (file.isFile())
					items.add(dir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
			// Sorted so the Add chooser lists the files in name order.
			Collections.sort(items);
			return items;
		} catch (Exception e) {
			throw new UserVisibleException("Failed to access " + peekType() + " items.", e);
		}
	}

	// Drops available items that fall under a path that is already assigned.
	@Override
	protected final List<String> removeSuperfluousItems(List<String> availItems, List<String> alreadyAssigned) {
		// Plain string prefix test: an assigned "walls" drops "walls/a.png", so an assigned folder
		// covers every file below it.
		List<String> survivors = new ArrayList<>();
		for (String avail : availItems) {
			boolean willSurvive = true;
			for (String assigned : alreadyAssigned)
				if (avail.startsWith(assigned)) {
					willSurvive = false;
					break;
				}
			if (willSurvive)
				survivors.add(avail);
		}
		return survivors;
	}
}
