/*
 * A dialog panel that imports an image file into one resource category. The path comes from the
 * text field, filled in from the given file or from the Browse chooser. On OK, recognizePressedOK
 * checks the file against the image filename filter and refuses a name already in the category
 * folder. It then copies the file there, creating folders as needed, rescans the resources, and
 * keeps the new entity's ID for accessChosenID. Every failure is raised as a UserVisibleException.
 */
package com.calsatro.d20.common.lf.res;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

/**
 * Imports an image file into a resource category: the file is copied into the category's folder
 * of the campaign's resources, the resources are rescanned, and the new entity's ID is the
 * chosen one.
 */
@SuppressWarnings("serial")
class ImportImageWRP extends D20OKCancelReadyPanel {

	private final DM _dm;
	private final String _category;
	private final JTextField _textFile = D20LF.T.field("", 14, 24);
	/**
	 * Stays 0 until an import succeeds.
	 */
	private short _chosenID;

	ImportImageWRP(DM dm, JComponent anchor, String category, File file) {
		_dm = dm;
		_category = category;
		if (null != file)
			_textFile.setText(file.getAbsolutePath());

		JPanel fileRow = LAF.Area.clear(2, 0);
		fileRow.add(_textFile, BorderLayout.CENTER);
		fileRow.add(LAF.Button.common(new AbstractAction("Browse...") {
			@Override
			public void actionPerformed(ActionEvent ae) {
				JFileChooser chooser = new JFileChooser();
				// Cancelling the chooser leaves the field as it was.
				if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(ImportImageWRP.this))
					_textFile.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		}), BorderLayout.EAST);

		add(D20LF.Pnl.labeled("Image ", fileRow), BorderLayout.CENTER);
	}

	@Override
	public String getTitle() {
		return "Import Image";
	}

	short accessChosenID() {
		return _chosenID;
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		// The path is trimmed so that spaces around a typed path do not make the file check fail.
		File source = new File(_textFile.getText().trim());
		if (!source.isFile() || !new D20LF.ImageFilenameFilter().accept(source.getParentFile(), source.getName()))
			throw new UserVisibleException("Please choose an image file.");

		File targetDir = new File(_dm.accessCampaign().getRES(), _category);
		File target = new File(targetDir, source.getName());
		// Checked before copying; Files.copy without REPLACE_EXISTING would also refuse, but this
		// gives a readable message.
		if (target.exists())
			throw new UserVisibleException("An image named " + source.getName() + " is already there.");
		try {
			Files.createDirectories(targetDir.toPath());
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
			// The rescan comes after the copy so that getID below can find the new file.
			_dm.accessRES().scanAllForChanges();
		} catch (IOException ioe) {
			throw new UserVisibleException("Failed to import " + source.getName(), ioe);
		}
		// The target keeps the source's name, so the source name is the one looked up in the
		// category.
		_chosenID = _dm.accessRES().getID(_category, source.getName());
		_dm.recognizeResourceRefresh();
	}
}
