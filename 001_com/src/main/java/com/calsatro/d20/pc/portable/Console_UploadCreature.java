/*
 * Puts three upload buttons on a panel wrapped in a blocker. Each button is tied to one subsystem
 * and one file extension. It opens a multi-file chooser, then starts an UploadTask that sends each
 * chosen file through the PC's file uploader under that subsystem, on its own thread. The blocker
 * covers the panel if the upload runs past the block delay.
 */
package com.calsatro.d20.pc.portable;

import com.calsatro.common.util.FileFilterForExtension;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.util.CryptUtil;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.filechooser.FileFilter;

/**
 * Sends the Judge a creature (a .d20_ctr file), a map marker or a status icon picked from this
 * machine. The Judge decides whether to accept it.
 */
public class Console_UploadCreature extends Console_Abstract
{
	private final PC _pc;
	/**
	 * Set only by buildContent_Initial. The actions and tasks use it as the chooser's parent, the
	 * error dialogs' parent and the view to block, so the content must be built before any button
	 * acts.
	 */
	private BlockerView _blockable;

	public Console_UploadCreature(PC pc)
	{
		_pc = pc;
	}

	@Override
	public String getName()
	{
		return "Upload";
	}

	@Override
	public Icon defineStartMenuIcon()
	{
		return LAF.StartMenu.LIBRARY_ICON;
	}

	@Override
	protected JComponent buildContent_Initial()
	{
		JComponent area = PanelFactory.newClearPanel(new GridLayout(0, 1, 0, 4));
		area.setBorder(D20LF.Brdr.padded(4));
		// The arguments are button name, tooltip, subsystem, extension and chooser description.
		area.add(LAF.Button.common(new UploadAction("Upload Creature", "Send a Creature file to the Judge", "d20_ctr", "d20_ctr", "D20PRO Creature")));
		area.add(LAF.Button.common(new UploadAction("Upload Marker", "Send a map marker image to the Judge", "markers", "png", "PNG image")));
		area.add(LAF.Button.common(new UploadAction("Upload Status Icon", "Send a status icon image to the Judge", "status", "png", "PNG image")));
		_blockable = D20LF.Spcl.blocker(PanelFactory.newHuggingPanelN(area));
		return _blockable;
	}

	private class UploadAction extends AbstractAction
	{
		private final String _subsystem, _extension, _description;

		private UploadAction(String name, String tip, String subsystem, String extension, String description)
		{
			super(name);
			putValue(SHORT_DESCRIPTION, tip);
			_subsystem = subsystem;
			_extension = extension;
			_description = description;
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			FileFilter filter = new FileFilterForExtension(_extension, _description);
			final File[] files;
			try
			{
				// The chooser key is the class name plus the subsystem, for example the class name
				// followed by "markers". Each button therefore gets its own key.
				files = D20LF.Dlg.showFileMultiOpen(_pc, _blockable, Console_UploadCreature.class.getName() + _subsystem, _extension, "Upload", filter);
			}
			catch (UserCancelledException uce)
			{
				// Cancelling the chooser ends the action with nothing sent.
				return;
			}
			// Building the task starts it, so no reference is kept.
			new UploadTask(files, _subsystem);
		}
	}

	private class UploadTask extends BlockerControl
	{
		private final File[] _files;
		private final String _subsystem;

		private UploadTask(File[] files, String subsystem)
		{
			super(UploadTask.class, "Uploading...", _blockable);
			_files = files;
			_subsystem = subsystem;
			// Started only after the fields are assigned, because work() reads them on the new
			// thread.
			startThread();
		}

		@Override
		protected void work()
		{
			// Each file is tried on its own: a failed upload is logged and shown, and the loop
			// goes on to the next file. Each success posts a system message naming the file.
			for (File file : _files)
			{
				try
				{
					// The third argument is whether CryptUtil finds the file encoded.
					_pc.accessFileUploader().uploadFile(file, _subsystem, CryptUtil.isEncoded(file));
					_pc.displaySystemMessage("Sent " + file.getName() + " to the Judge.");
				}
				catch (TransportException | IOException e)
				{
					String msg = "Failed to upload " + file.getName();
					LoggingManager.warn(Console_UploadCreature.class, msg, e);
					D20LF.Dlg.showError(_blockable, msg);
				}
			}
		}
	}
}
