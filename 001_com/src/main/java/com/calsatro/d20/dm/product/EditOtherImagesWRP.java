/*
 * Dialog panel that edits an ordered list of image file paths. It starts from the caller's list,
 * which is copied in and never written to. The user adds files through a multi-select image
 * chooser and removes selected entries, and resolvePaths hands back the result. The list model is
 * the panel's only state.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserCancelledException;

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
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Edits the list of a product's other images (shown beneath its description).
 */
final class EditOtherImagesWRP extends D20OKCancelReadyPanel {
	private static final long serialVersionUID = 1L;

	private final DM _dm;
	/**
	 * Handed to the file dialog unchanged.
	 */
	private final String _pathKey;
	private final DefaultListModel<String> _paths;
	private final JList<String> _list;

	EditOtherImagesWRP(DM dm, List<String> paths, String pathKey) {
		_dm = dm;
		_pathKey = pathKey;
		_paths = new DefaultListModel<>();
		for (String path : paths)
			_paths.addElement(path);
		_list = new JList<>(_paths);

		JComponent console = LAF.Area.clear(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		console.add(LAF.Button.common(new AddAction()));
		console.add(LAF.Button.common(new RemoveAction()));

		JComponent listArea = LAF.Area.sPane(_list);
		listArea.setPreferredSize(new Dimension(500, 240));
		add(listArea, BorderLayout.CENTER);
		add(console, BorderLayout.SOUTH);
	}

	@Override
	public String getTitle() {
		return "Other Images";
	}

	List<String> resolvePaths() {
		// Returns a new list in display order; the caller's list changes only if the caller stores
		// this one.
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < _paths.size(); i++)
			paths.add(_paths.get(i));
		return paths;
	}

	private class AddAction extends AbstractAction {
		AddAction() {
			super("Add...");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			try {
				// Cancelling the chooser throws UserCancelledException, which leaves the list as
				// it was.
				File[] files = D20LF.Dlg.showFileMultiOpen(_dm, EditOtherImagesWRP.this, _pathKey, "png", "Add",
						new FileNameExtensionFilter("Images", D20LF.IMAGE_EXTENSIONS));
				// Each file is stored by absolute path and skipped if that path is already listed,
				// so adding the same image twice keeps one entry.
				for (File file : files)
					if (!_paths.contains(file.getAbsolutePath()))
						_paths.addElement(file.getAbsolutePath());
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
			// Removes by value, once per selected path; since paths are kept unique, each call
			// removes exactly the selected entry.
			for (String path : _list.getSelectedValuesList())
				_paths.removeElement(path);
		}
	}
}
