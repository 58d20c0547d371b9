package com.calsatro.d20.dm.console;

import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.options.BulkImageWRP;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Opens the image processing tool of a library, set to the library's pictures (RES category).
 */
public final class ImageToolsAction extends AbstractAction {

	private final DM _dm;
	private final String _category;

	public ImageToolsAction(DM dm, String category) {
		super("Images...");
		putValue(SHORT_DESCRIPTION, "Process and add many images at once");
		_dm = dm;
		_category = category;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// The cast assumes the action is fired by a component, such as the button it backs; any
		// other source throws ClassCastException.
		new BulkImageWRP(_dm, _category).showDialog((JComponent) ae.getSource());
	}
}
