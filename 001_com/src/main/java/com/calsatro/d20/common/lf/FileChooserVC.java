/*
 * Pairs a file name field with a Browse button that opens an open-file chooser; an approved pick
 * writes the file's absolute path into the field. The chooser starts in the folder of the typed
 * path when it has one, else in the folder last approved under the same path key. That memory is
 * static, so every instance built with the same key shares it.
 */
package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;

/**
 * A file name field with a Browse button. The folder last browsed under the same path key is
 * offered again.
 */
public class FileChooserVC {

	private static final Map<String, File> _lastFolders = new HashMap<>();

	private final AbstractApp<?> _app;
	private final String _pathKey;
	private final JTextField _text = D20LF.T.field("", 14, 24);
	private final JButton _button;

	public FileChooserVC(AbstractApp<?> app, String pathKey) {
		_app = app;
		_pathKey = pathKey;
		_button = LAF.Button.common(new AbstractAction("Browse...") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				browse();
			}
		});
	}

	public JComponent buildView() {
		JPanel area = LAF.Area.clear(2, 0);
		area.add(_text, BorderLayout.CENTER);
		area.add(_button, BorderLayout.EAST);
		return area;
	}

	public void pokeFilename(String filename) {
		_text.setText(null == filename ? "" : filename);
	}

	public String peekFilename() {
		return _text.getText().trim();
	}

	public JButton peekButton() {
		return _button;
	}

	public JTextField peekTextField() {
		return _text;
	}

	private void browse() {
		File start = _lastFolders.get(_pathKey);
		String current = peekFilename();
		// A bare name like "a.txt" has no parent, so the remembered folder stays; "maps/a.txt"
		// starts in maps instead.
		if (!current.isEmpty() && new File(current).getParentFile() != null)
			start = new File(current).getParentFile();
		JFileChooser chooser = null == start ? new JFileChooser() : new JFileChooser(start);
		// Without an app, the chooser is placed over the text field rather than the app's frame.
		if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(null == _app ? _text : _app.accessFrame())) {
			// Only an approved choice updates the remembered folder and the field; cancelling
			// leaves both as they were.
			_lastFolders.put(_pathKey, chooser.getCurrentDirectory());
			pokeFilename(chooser.getSelectedFile().getAbsolutePath());
		}
	}
}
