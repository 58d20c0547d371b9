package com.calsatro.d20.common.lf;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import com.sengent.common.control.exception.UserCancelledException;

/**
 * File choosers.
 */
public final class FileChooserFactory {

	/**
	 * The folder is shared by every caller of this chooser for the life of the program.
	 */
	private static File _lastFolder;

	private FileChooserFactory() {
	}

	/** Lets the user pick one file of the filter's kind; the last folder used is offered again. */
	public static File showBasicOpenChooser(Component anchor, FileFilter filter) throws UserCancelledException {
		JFileChooser chooser = null == _lastFolder ? new JFileChooser() : new JFileChooser(_lastFolder);
		chooser.setFileFilter(filter);
		// Cancel or an error throws and leaves the remembered folder unchanged.
		if (JFileChooser.APPROVE_OPTION != chooser.showOpenDialog(anchor))
			throw new UserCancelledException("open cancelled");
		_lastFolder = chooser.getCurrentDirectory();
		return chooser.getSelectedFile();
	}
}
