package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeTempDir;
import com.calsatro.res.server.ResExportables;
import com.calsatro.storedobject.StoredObjectRef;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Puts the product's objects of one library into the archive folder, each as a portable file of
 * its own ("folder/name_i.extension", holding the object and the images it uses), as the
 * Marketplace import (ImportDownloadedContentLogic) reads them.
 */
abstract class ExportStoredRefLogic<T extends Serializable, R extends StoredObjectRef<T>> {

	private final String _type, _extension, _folder;

	/**
	 * @param type what is exported, e.g. "Map"
	 * @param extension the file extension of one exported object, e.g. "d20_map"
	 * @param folder the folder of the objects, in the archive and in each object's file
	 */
	ExportStoredRefLogic(String type, String extension, String folder) {
		_type = type;
		_extension = extension;
		_folder = folder;
	}

	protected abstract List<R> readReferences(DM dm, ProductBlueprintModel blueprint) throws Exception;

	protected abstract String deriveName(T item);

	/** The images the objects use, to export along; none by default. */
	protected void populateExportables(List<T> items, ResExportables exportables) {
	}

	/**
	 * Per reference, in order: cancel check, load, fill a fresh temp folder with images and XML,
	 * zip it into the archive folder, delete the temp folder.
	 */
	final void export(DM dm, ProductBlueprintModel blueprint, File folder, ProgressListener progress, Stoppable stopper) throws Exception {
		List<R> refs = readReferences(dm, blueprint);
		for (int i = 0; i < refs.size(); i++) {
			if (!stopper.stillAlive())
				throw new Stoppable.DeathSignaledException("Export canceled");
			progress.updateMessage("Exporting " + _type + ' ' + (i + 1) + '/' + refs.size() + "...");

			T item = refs.get(i).accessObject(true);
			// A fresh folder per object keeps one object's images out of another's file.
			File dir = JudgeTempDir.createTempDir2();
			try {
				ResExportables exportables = new ResExportables();
				populateExportables(Collections.singletonList(item), exportables);
				// The RES is asked only when the object uses images.
				if (!exportables.isEmpty())
					dm.accessRES().exportCategoryEntitiesToDirectory(exportables, dir);

				// The index keeps names unique: two maps named "Cave" give "Cave_0" and "Cave_1".
				// Characters illegal in file names become '_'.
				String name = FileLibrary.replaceIllegalCharacters(deriveName(item), '_') + '_' + i;
				String filename = name + '.' + _extension;
				// Inside the object's file the XML sits at the same relative path as the file in
				// the archive, e.g. "maps/Cave_0.d20_map".
				FileLibrary.writeDataToFile(XML.toXML(item), new File(new File(dir, _folder), filename));
				FileLibrary.ZipUtil.addDirectoryToArchive(new File(new File(folder, _folder), filename), dir, true);
			} finally {
				// The temp folder is removed on success, failure and cancel alike.
				FileLibrary.deleteEntireTree(dir);
			}
		}
	}
}
