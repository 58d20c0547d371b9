/*
 * Base for exporting the chosen library rows on a background blocker thread. Subclasses supply the
 * table model, names, file filter and the images to include. The work reads each selected row's
 * stored object, asks the Judge for a destination on the Swing thread, and writes the images and
 * one XML file per object into a fresh temporary directory. It then zips that directory to the
 * destination. Failures are logged and shown as an error dialog, and the temporary directory is
 * deleted once it exists, whatever the outcome.
 */
package com.calsatro.d20.dm.console;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.util.FileFilterForExtension;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeTempDir;
import com.calsatro.d20.dm.portable.D20PortableExport_Items;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.res.server.ResExportables;
import com.calsatro.storedobject.StoredObjectRef;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Exports the selected rows of a library to one portable file (a GlavBall): each object as
 * "folder/name.extension" and the images they use, in the RES layout an import reads.
 */
public abstract class ExportSelectedTask<T, R extends StoredObjectRef<?>> extends BlockerControl {

	private final DM _dm;
	private final int[] _rows;
	private final String _type, _extension, _folder;

	/**
	 * @param type what is exported, e.g. "Map"
	 * @param extension the file extension of one exported object, e.g. "d20_map"
	 * @param folder the folder of the objects in the file, e.g. "maps"
	 */
	protected ExportSelectedTask(DM dm, BlockerView blocker, int[] rows, String type, String extension, String folder) {
		super("Export" + type + "Task", "Exporting...", blocker, false);
		_dm = dm;
		_rows = rows;
		_type = type;
		_extension = extension;
		_folder = folder;
		// Constructing the task starts the export; no separate start call is needed.
		startThread();
	}

	protected abstract String deriveName(T item);

	@SuppressWarnings("rawtypes")
	protected abstract AbstractTableModelBackedByList peekTableModel();

	protected abstract void populateExportables(List<T> items, ResExportables exportables);

	protected abstract FileFilterForExtension peekFilter();

	/**
	 * Whether the items use images to export along.
	 */
	protected abstract boolean hasExportables();

	/**
	 * The images of the creatures' items.
	 */
	public static void populateCreatureItems(List<CreatureTemplate> creatures, ResExportables exportables) {
		D20PortableExport_Items exportItems = new D20PortableExport_Items();
		for (CreatureTemplate creature : creatures)
			exportItems.addCreatureItems(creature);
		// All creatures' items go into one exporter, stored in exportables under that exporter's
		// category.
		exportables.put(exportItems.getCategory(), exportItems);
	}

	private File chooseDestination(String suggestedName) {
		FileFilterForExtension filter = peekFilter();
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		chooser.setDialogTitle("Export " + _type);
		// The suggested name has illegal characters replaced by '_' and the filter's extension
		// appended.
		chooser.setSelectedFile(new File(FileLibrary.replaceIllegalCharacters(suggestedName, '_') + '.' + filter.getExtension()));
		int[] result = new int[1];
		// The dialog is shown through SwingSafe.runWait, which blocks this worker until the dialog
		// closes; the one-element array carries the result out of the lambda.
		SwingSafe.runWait(() -> result[0] = chooser.showSaveDialog(accessBlocker()));
		if (JFileChooser.APPROVE_OPTION != result[0])
			return null;

		File file = chooser.getSelectedFile();
		if (!filter.accept(file))
			file = new File(file.getParentFile(), file.getName() + '.' + filter.getExtension());
		return file;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void work() {
		File dir = null;
		try {
			List<T> items = new ArrayList<T>();
			for (int row : _rows)
				items.add((T) ((R) peekTableModel().accessRow(row)).accessObject(true));
			if (items.isEmpty())
				return;

			// One item suggests its own name, and several suggest the type plus "s", e.g. "Maps"
			// for type "Map".
			File destination = chooseDestination(1 == items.size() ? deriveName(items.get(0)) : _type + "s");
			if (null == destination)
				return;

			dir = JudgeTempDir.createTempDir2();
			if (hasExportables()) {
				ResExportables exportables = new ResExportables();
				populateExportables(items, exportables);
				// Images are written only when hasExportables is true; otherwise the archive holds
				// just the objects.
				_dm.accessRES().exportCategoryEntitiesToDirectory(exportables, dir);
			}

			for (int i = 0; i < items.size(); i++) {
				T item = items.get(i);
				// The index suffix keeps file names unique when items share a name, e.g. two
				// "Goblin" items become "Goblin_0" and "Goblin_1".
				String name = FileLibrary.replaceIllegalCharacters(deriveName(item), '_') + '_' + i;
				FileLibrary.writeDataToFile(XML.toXML(item), new File(new File(dir, _folder), name + '.' + _extension));
			}

			// The whole temporary tree, the objects under the folder plus any images, becomes the
			// archive at the destination.
			FileLibrary.ZipUtil.addDirectoryToArchive(destination, dir, true);
			D20LF.Dlg.showInfo(accessBlocker(), items.size() + " " + _type + "(s) exported to " + destination.getAbsolutePath());
		} catch (Exception e) {
			LoggingManager.warn(ExportSelectedTask.class, "Failed to export", e);
			D20LF.Dlg.showError(accessBlocker(), "Failed to export " + _type, e);
		} finally {
			// dir is still null at the early returns, so nothing is deleted there; once created,
			// the directory is removed after success or failure.
			if (null != dir)
				FileLibrary.deleteEntireTree(dir);
		}
	}
}
