/*
 * Acts as one of the creature importers. importCreatures asks the Judge for one or more native
 * creature files and gathers the creatures of each through importd20Pro. Each file is read whole
 * into a GlavBall, its resources are imported into RES, and its images are repaired. Every
 * creature entry is then parsed from XML, rewired with the import's wiring, and has its transient
 * references restored. A cancelled file dialog gives an empty list. A file that fails is reported
 * and skipped, so the other files still import.
 */
package com.calsatro.d20.dm.console.creature;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.util.FileFilterForExtension;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.DMCreatureImportServices;
import com.calsatro.d20.dm.JPGRepair;
import com.calsatro.d20.dm.portable.DecisionVC_AcceptUploadedCreature;
import com.calsatro.res.server.ResWiring;
import com.ralvavia.plugin.api.ImageImportService;
import com.ralvavia.plugin.api.ImportCreaturePlugin;
import com.ralvavia.plugin.api.ImportMessageLog;
import com.sengent.common.control.exception.UserCancelledException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports creatures exported by d20Pro itself (".d20_ctr" files, a GlavBall of creatures and
 * their images).
 */
final class ImportCreaturePlugin_Native implements ImportCreaturePlugin {

	/**
	 * Limits the file dialog to the d20_ctr extension.
	 */
	static final class NativeFileFilter extends FileFilterForExtension {
		NativeFileFilter() {
			super("d20_ctr", "Native d20Pro format");
		}
	}

	private final DM _dm;

	ImportCreaturePlugin_Native(DM dm) {
		_dm = dm;
	}

	@Override
	public String toString() {
		// This string is the name the importer chooser's list shows.
		return "d20Pro Creatures (.d20_ctr)";
	}

	/**
	 * Asks for the files, and reads the creatures of each; a file that fails is reported.
	 */
	@Override
	public List<CreatureTemplate> importCreatures(ImageImportService svc, ImportMessageLog log) throws Exception {
		File[] files;
		try {
			NativeFileFilter filter = new NativeFileFilter();
			files = D20LF.Dlg.showFileMultiOpen(_dm, null, "ImportCreaturePlugin_Native", filter.getExtension(), "Import", filter);
		} catch (UserCancelledException uce) {
			return new ArrayList<CreatureTemplate>();
		}

		List<CreatureTemplate> creatures = new ArrayList<CreatureTemplate>();
		for (File file : files)
			try {
				// Expects the service to be the DM's import service. Any other type fails this
				// file with a ClassCastException, which is reported like any other failure.
				creatures.addAll(importd20Pro((DMCreatureImportServices) svc, file));
			} catch (Exception e) {
				D20LF.Dlg.showError(_dm.accessAppBlockerView(), "Failed to import: " + file.getName(), e);
			}
		return creatures;
	}

	/**
	 * The creatures of one file, their images (and their items' images) added to RES and rewired.
	 */
	List<CreatureTemplate> importd20Pro(DMCreatureImportServices svc, File file) throws Exception {
		// A .zip file is first copied into a .glavball file beside it, and that copy is what gets
		// read.
		if (Console_AbstractLibrary.isLegacy(file))
			file = Console_AbstractLibrary.convertZipToGlavBall(file);

		// The whole file is loaded into memory.
		GlavBall glavball = new GlavBall(FileLibrary.getBytesFromSmallFile(file));
		// The returned wiring is used to rewire each creature below.
		ResWiring wiring = _dm.accessRES().importCategoryEntities(glavball, _dm.getCryptPacket(), false);
		JPGRepair.repairImages(_dm, wiring);

		List<CreatureTemplate> creatures = new ArrayList<CreatureTemplate>();
		for (String entry : glavball.getFileKeys())
			if (entry.startsWith("creature") && entry.endsWith(".d20_ctr")) {
				CreatureTemplate template = (CreatureTemplate) XML.fromXML(glavball.unpackToMemory(entry));
				DecisionVC_AcceptUploadedCreature.rewireCreature(template, wiring);
				template.restoreTransientReferences(_dm.accessBinder_CreatureClass());
				creatures.add(template);
			}
		return creatures;
	}
}
