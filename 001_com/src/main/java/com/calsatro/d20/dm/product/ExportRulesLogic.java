/*
 * Copies the rules files the product names from the campaign RES's "ManuallySpecified" folder into
 * the same folder under the archive folder. Each name in the set picks one entry of
 * ProductBlueprintModel.generateRulesMapping, whose value is the file's path relative to that
 * folder. The export checks for cancellation before each copy and stops at the first missing file,
 * leaving any files already copied in place.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Copies the campaign's rules files the product carries (ProductBlueprintModel's rules mapping)
 * into the archive folder under "ManuallySpecified", as the Marketplace import reads them.
 */
final class ExportRulesLogic {
	private static final String RULES_FOLDER = "ManuallySpecified";

	private final Set<String> _rules;

	ExportRulesLogic(Set<String> rules) {
		_rules = rules;
	}

	void export(DM dm, File folder, ProgressListener progress, Stoppable stopper) throws Exception {
		// An empty set returns before the campaign is accessed or any progress message is shown.
		if (_rules.isEmpty())
			return;
		File source = new File(dm.accessCampaignConcrete().getRES(), RULES_FOLDER);
		File dest = new File(folder, RULES_FOLDER);
		for (Map.Entry<String, String> entry : ProductBlueprintModel.generateRulesMapping().entrySet()) {
			// A name in the set with no key in the mapping is never reached, so it is skipped
			// without error. Files are copied in the mapping's iteration order, not the set's.
			if (!_rules.contains(entry.getKey()))
				continue;
			if (!stopper.stillAlive())
				throw new Stoppable.DeathSignaledException("Export canceled");
			progress.updateMessage("Exporting " + entry.getKey() + "...");
			File file = new File(source, entry.getValue());
			if (!file.isFile())
				throw new UserVisibleException("Missing rules file: " + file.getAbsolutePath());
			File target = new File(dest, entry.getValue());
			FileLibrary.ensurePathExists(target);
			FileLibrary.copyFile(file, target);
		}
	}
}
