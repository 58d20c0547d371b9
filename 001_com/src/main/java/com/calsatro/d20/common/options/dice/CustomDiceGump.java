/*
 * Lets the user save, roll and delete named dice in a permanent tabletop gump. buildGumpContent
 * builds the content and loads the list. After every save or delete, the list model is refilled
 * from the campaign's custom-dice folder, so the files on disk decide what the list shows. Each
 * entry is one serialized CustomDice file, and that file's name minus the extension gives the dice
 * their name.
 */
package com.calsatro.d20.common.options.dice;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.dice.CustomDice;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

/**
 * Dice the user names and keeps (e.g. "Fireball" 6d6). Each is saved as a file in the
 * campaign's preference folder under its name; a roll goes to the app like a core dice roll.
 */
public class CustomDiceGump extends AbstractTabletopGump
{
	/**
	 * Only files ending in this are read back, and it is cut off the file name to get the dice
	 * name.
	 */
	private static final String EXTENSION = ".dice";

	private final AbstractApp<?> _app;
	/**
	 * Created along with the gump and installed into the list once the list is built; load refills
	 * it in place, so the list updates without being rebuilt.
	 */
	private final DefaultListModel<CustomDiceItem> _model = new DefaultListModel<>();
	private JList<CustomDiceItem> _list;
	/**
	 * These stay null until buildGumpContent runs; the actions read them, so they work only after
	 * the content is built.
	 */
	private JTextField _textName, _textDice;

	public CustomDiceGump(AbstractApp<?> app)
	{
		super();
		_app = app;
	}

	/** A list row: the dice and how they read. */
	private static final class CustomDiceItem
	{
		private final CustomDice _dice;

		private CustomDiceItem(CustomDice dice)
		{
			_dice = dice;
		}

		@Override
		public String toString()
		{
			return _dice.accessName() + " (" + _dice.getDice() + ")";
		}
	}

	/**
	 * The folder is worked out from the current campaign on every call, and mkdirs creates it if
	 * it is missing, so listing and writing also work on a new campaign.
	 */
	private File accessFolder()
	{
		File folder = new File(_app.accessCampaign().getPrefFolder(), "custom_dice");
		folder.mkdirs();
		return folder;
	}

	@Override
	public String accessTitle()
	{
		return "Custom Dice";
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu()
	{
		return null;
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop)
	{
		return new TabletopGumpModel(new Rectangle(40, 40, 300, 300));
	}

	@Override
	protected JComponent buildGumpContent()
	{
		// The helper builds an empty list, and the shared model then replaces the list's own
		// model.
		_list = D20LF.Spcl.list(new Object[0]);
		_list.setModel(_model);
		load();

		_textName = new JTextField(8);
		_textDice = new JTextField(6);

		JComponent areaNew = D20LF.Pnl.row(D20LF.Pnl.labeled("Name ", _textName), D20LF.Pnl.labeled(" Dice ", _textDice), LAF.Button.common(new SaveAction()));

		JComponent areaButtons = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		areaButtons.add(LAF.Button.common(new RollAction()));
		areaButtons.add(LAF.Button.common(new DeleteAction()));

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 4));
		area.setBorder(D20LF.Brdr.padded(4));
		area.add(areaNew, BorderLayout.NORTH);
		area.add(D20LF.Spcl.sPane(_list), BorderLayout.CENTER);
		area.add(areaButtons, BorderLayout.SOUTH);
		return area;
	}

	private void load()
	{
		_model.clear();
		// listFiles returns null when the folder cannot be listed; in that case the list stays
		// empty.
		File[] files = accessFolder().listFiles((dir, name) -> name.endsWith(EXTENSION));
		if (null == files)
			return;
		// Sorting the files orders the entries alphabetically by file name.
		Arrays.sort(files);
		for (File file : files)
		{
			try
			{
				CustomDice dice = (CustomDice) FileLibrary.readObjectFromFile(file);
				// The name is not serialized: it is the file's name.
				String name = file.getName();
				// For example, "Fireball.dice" has 13 characters; cutting off the 5 of ".dice"
				// leaves "Fireball".
				dice.assignName(name.substring(0, name.length() - EXTENSION.length()));
				_model.addElement(new CustomDiceItem(dice));
			}
			catch (Exception e)
			{
				LoggingManager.warn(CustomDiceGump.class, "Failed to read custom dice: " + file.getAbsolutePath(), e);
			}
		}
	}

	private File defineFile(String name)
	{
		// The name is passed through encodeIllegalCharacters before it is used as a file name;
		// saving under a name that already exists writes to the same file and so replaces the
		// stored dice.
		return new File(accessFolder(), FileLibrary.encodeIllegalCharacters(name) + EXTENSION);
	}

	private class SaveAction extends AbstractAction
	{
		private SaveAction()
		{
			super("Save");
			putValue(SHORT_DESCRIPTION, "Keep these dice under this name");
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			// The name is checked first and the dice text is parsed second; either check can fail,
			// in which case an error is shown and nothing is written.
			String name = _textName.getText().trim();
			if (name.isEmpty())
			{
				D20LF.Dlg.showError(_list, "Please enter a name for the dice.");
				return;
			}
			Dice dice;
			try
			{
				// Anything the Dice constructor throws counts as badly formatted dice text.
				dice = new Dice(_textDice.getText().trim());
			}
			catch (Exception e)
			{
				D20LF.Dlg.showError(_list, "Dice must read like 3d6+2.");
				return;
			}
			try
			{
				FileLibrary.writeObjectToFile(new CustomDice(dice, name), defineFile(name));
			}
			catch (Exception e)
			{
				D20LF.Dlg.showError(_list, "Failed to save the dice", e);
			}
			// The reload runs even after a failed write, so the list shows whatever is actually on
			// disk.
			load();
		}
	}

	private class RollAction extends AbstractAction
	{
		private RollAction()
		{
			super("Roll");
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			CustomDiceItem item = _list.getSelectedValue();
			if (null == item)
			{
				D20LF.Dlg.showInfo(_list, "Select the dice to roll.");
				return;
			}
			// The app receives a new Dice built from the stored dice, the same way a core dice
			// roll reaches it.
			_app.recognizeRoll(new Dice(item._dice.getDice()));
		}
	}

	private class DeleteAction extends AbstractAction
	{
		private DeleteAction()
		{
			super("Delete");
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			CustomDiceItem item = _list.getSelectedValue();
			// With nothing selected, Delete does nothing and shows no message, unlike Roll.
			if (null == item)
				return;
			// A failed delete is only logged; the reload still runs, so the entry stays in the
			// list while its file remains.
			if (!defineFile(item._dice.accessName()).delete())
				LoggingManager.warn(CustomDiceGump.class, "Failed to delete custom dice: " + item._dice.accessName());
			load();
		}
	}
}
