/*
 * Lists add-on jar files for the product. The available items are the ".jar" files
 * FileLibrary.getDirectoryContent finds under the add-on folder's "rules" subfolder. Each is kept
 * as its path relative to that folder, with '/' separators. The blueprint stores them as a set, so
 * the tab sorts them on reading and their order is lost on writing.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeFolderManager;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The product's rules add-ons: jar files of the Judge's add-on "rules" folder. The blueprint keeps
 * their paths relative to that folder, as a set.
 */
public class HotJarProductAssetVC extends TabularProductAssetVC<String> {
	static final String CATEGORY = "rules";

	@Override
	protected String peekType() {
		return "Add-on";
	}

	@Override
	protected List<String> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) {
		// The set comes back in no fixed order, so the table is sorted to show the same order each
		// time.
		List<String> paths = new ArrayList<>(blueprint.getAddonsRulesPaths());
		Collections.sort(paths);
		return paths;
	}

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint) {
		// A HashSet drops duplicate paths and keeps no order.
		blueprint.setAddonsRulesPaths(new HashSet<>(peekItems()));
	}

	private class JarTableModel extends AbstractTableModelBackedByList<String> {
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
	protected AbstractTableModelBackedByList<String> buildTableModel() {
		return new JarTableModel();
	}

	@Override
	protected List<String> availableItems(DM dm) throws UserVisibleException {
		File dir = new File(JudgeFolderManager.ADDON_FOLDER, CATEGORY);
		List<String> items = new ArrayList<>();
		try {
			// The filter lowercases the name, so "Rules.JAR" matches as well as "rules.jar". The
			// relative path has separators turned into '/', and a jar directly in the folder is
			// stored as just "x.jar".
			for (File file : FileLibrary.getDirectoryContent(dir, true, (d, name) -> name.toLowerCase().endsWith(".jar")))
				items.add(dir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
		} catch (Exception e) {
			// A failure while listing becomes one user-visible error, here "Failed to access
			// Add-on items.", with the cause attached.
			throw new UserVisibleException("Failed to access " + peekType() + " items.", e);
		}
		// Sorting makes the offered list match the sorted order of readFromBlueprint.
		Collections.sort(items);
		return items;
	}
}
