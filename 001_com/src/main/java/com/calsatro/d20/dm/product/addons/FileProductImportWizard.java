/*
 * Collects files the user picks, limited to the valid extensions. On OK it copies each into the
 * destination, which is the root joined with each initialPath part, and records each target's path
 * relative to the root with '/' separators. _pathsToImport changes only when OK succeeds, so
 * callers check isFinished before reading getPathsToImport.
 */
package com.calsatro.d20.dm.product.addons;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.filechooser.FileFilter;

/**
 * Imports files for a product: the files chosen (of the valid extensions) are copied into the
 * product's folder under the root (root/company/product), and their paths relative to the root
 * are the paths to import.
 */
public final class FileProductImportWizard extends D20OKCancelReadyPanel {
	private static final long serialVersionUID = 1L;

	private final DM _dm;
	private final File _root;
	/**
	 * Folder names joined under the root, in order, to give the destination.
	 */
	private final List<String> _initialPath;
	private final String _type;
	private final String[] _validExtensions;
	private final DefaultListModel<File> _files;
	private final JList<File> _list;
	/**
	 * Stays empty until an OK succeeds. A later successful OK replaces its contents.
	 */
	private final List<String> _pathsToImport = new ArrayList<>();

	public FileProductImportWizard(DM dm, String root, List<String> initialPath, String type, String[] validExtensions) {
		_dm = dm;
		_root = new File(root);
		_initialPath = initialPath;
		_type = type;
		_validExtensions = validExtensions;
		_files = new DefaultListModel<>();
		_list = new JList<>(_files);

		JComponent console = LAF.Area.clear(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		console.add(LAF.Button.common(new AddAction()));
		console.add(LAF.Button.common(new RemoveAction()));

		JComponent listArea = LAF.Area.sPane(_list);
		listArea.setPreferredSize(new Dimension(500, 240));
		// The destination depends only on fields set above, so the label shows the folder the
		// files will go to.
		add(LAF.Label.dialog("Copied into: " + peekDestination().getPath()), BorderLayout.NORTH);
		add(listArea, BorderLayout.CENTER);
		add(console, BorderLayout.SOUTH);
	}

	@Override
	public String getTitle() {
		return "Import " + _type + " Files";
	}

	/**
	 * For example, root "/lib" with initialPath ["co", "prod"] gives "/lib/co/prod". An empty list
	 * gives the root itself.
	 */
	private File peekDestination() {
		File dest = _root;
		for (String part : _initialPath)
			dest = new File(dest, part);
		return dest;
	}

	/**
	 * The ending is matched without regard to case, so "Map.PNG" matches ".png". With no
	 * extensions, no name is valid.
	 */
	private boolean isValid(String name) {
		String lower = name.toLowerCase();
		for (String ext : _validExtensions)
			if (lower.endsWith(ext.toLowerCase()))
				return true;
		return false;
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		if (_files.isEmpty())
			throw new UserVisibleException("Please add the files to import.");
		File dest = peekDestination();
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < _files.size(); i++) {
			File file = _files.get(i);
			// The target keeps only the file's name, not its folder.
			File target = new File(dest, file.getName());
			try {
				FileLibrary.ensurePathExists(target);
				// Compares canonical paths, so a file already in the destination is not copied
				// onto itself.
				if (!file.getCanonicalFile().equals(target.getCanonicalFile()))
					FileLibrary.copyFile(file, target);
			} catch (Exception e) {
				// The first failure stops the loop. Files copied before it stay in place, and
				// _pathsToImport is left unchanged.
				throw new UserVisibleException("Failed to import " + file.getName(), e);
			}
			// For example, root "/lib" and target "/lib/co/prod/x.png" give "co/prod/x.png".
			paths.add(_root.toPath().relativize(target.toPath()).toString().replace(File.separatorChar, '/'));
		}
		// Replaced only after every file has been handled.
		_pathsToImport.clear();
		_pathsToImport.addAll(paths);
	}

	public boolean isFinished() {
		return isOK();
	}

	public List<String> getPathsToImport() {
		return _pathsToImport;
	}

	private class AddAction extends AbstractAction {
		AddAction() {
			super("Add...");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					// Folders are accepted so that the user can move through them in the chooser.
					return file.isDirectory() || isValid(file.getName());
				}

				@Override
				public String getDescription() {
					return _type + " Files";
				}
			};
			try {
				File[] files = D20LF.Dlg.showFileMultiOpen(_dm, FileProductImportWizard.this, FileProductImportWizard.class.getName(), _type, "Import", filter);
				// Each file is checked again against the extensions, and a file already listed is
				// skipped, so the list holds no duplicates.
				for (File file : files)
					if (file.isFile() && isValid(file.getName()) && !_files.contains(file))
						_files.addElement(file);
			} catch (UserCancelledException uce) {
				// nothing chosen
			}
		}
	}

	private class RemoveAction extends AbstractAction {
		RemoveAction() {
			super("Remove");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// removeElement drops the first equal entry. Since the list holds no duplicates, that
			// removes the selected file.
			for (File file : _list.getSelectedValuesList())
				_files.removeElement(file);
		}
	}
}
