/*
 * Provides the DM's item tab of a creature editor. Its footer adds an Add action that lets the
 * user pick items, copies them through serialization and adds them to the creature. If the chooser
 * flags a newly added item, the item editor opens on it. The image chooser the base class asks for
 * lists RES entities of category ITEM; callItemBrowser wraps buildItemBrowser in a function so the
 * browser opens only when that function is applied.
 */
package com.calsatro.d20.dm.creature;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.view.Content_Items;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.item.GenericItemChooser;
import com.calsatro.d20.common.item.ItemInventoryTable;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.lf.res.CategoryEntityChooserView;
import com.calsatro.d20.dm.DM;
import com.calsatro.res.server.RESEntity;
import com.sengent.common.ObjectLibrary;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class DMContent_Items
		extends
			Content_Items<DM> {
	private static final Logger lg = Logger.getLogger(DMContent_Items.class);

	public DMContent_Items(DM app, AbstractCreatureInPlay template) {
		super(app, template, true);
	}

	@Override
	protected Action[] defineFooterConsole() {
		// Array order is the button order: Equip, Add, Drop, Destroy, Sync. Only Add is defined in
		// this class; the others come from Content_Items.
		Action[] actions = {new Content_Items.EquipItemAction(), new NewItemAction(), new Content_Items.DropItemAction(), new Content_Items.DestroySelectedItemsAction(), new Content_Items.SyncItemAction()};
		return actions;
	}

	private class NewItemAction
			extends
				AbstractAction {
		private NewItemAction() {
			super("Add");
			putValue(SHORT_DESCRIPTION, "Add from the ItemLibrary to this creature's inventory.");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			GenericItemChooser chooser = new GenericItemChooser(true, _app, (List) _app.accessFeatureTriggerLibrary().getFeatureTriggers("Item"));
			chooser.showDialog(DMContent_Items.this);
			if (!chooser.isCancelled()) {
				ItemTemplate[] items = chooser.getChosenItems();
				try {
					// Adds the result of deepCloneUsingSerialization rather than the array the
					// chooser returned. Any exception from cloning, adding or opening the editor
					// is only logged with the clone-failure message and is not rethrown.
					items = (ItemTemplate[]) ObjectLibrary.deepCloneUsingSerialization(items);
					addItems(items);
					// The editor opens on the first chosen item, so this path expects at least one
					// item to have been chosen.
					if (chooser.isNewItemAdded())
						((ItemInventoryTable) _table).runEditor(items[0]);
				} catch (Exception e) {
					lg.error("Failed to clone items");
				}
			}
		}
	}

	public static Optional<Function<Short, Optional<Short>>> callItemBrowser(DM dm, JComponent anchor) {
		// The returned function ignores the ID it is given and builds a new browser each time it
		// is applied.
		return Optional.of(currentID -> buildItemBrowser(dm, anchor));
	}

	/**
	 * If the ITEM listing fails, the failure is logged as a warning, an error dialog is shown, and
	 * empty is returned without opening a chooser. Cancelling the chooser also returns empty.
	 */
	private static Optional<Short> buildItemBrowser(DM dm, JComponent anchor) {
		final String category = "ITEM";
		Collection<RESEntity> entities = null;
		try {
			entities = dm.accessRES().getListing(category);
		} catch (IOException ioe) {
			final String msg = "Failed to get entity listing";
			lg.warn(msg, ioe);
			D20LF.Dlg.showError(anchor, msg + " - see log");
			return Optional.empty();
		}

		CategoryEntityChooserView view = new CategoryEntityChooserView(dm, category, entities);
		view.showDialog(anchor);
		if (!view.isCancelled()) return Optional.of(view.getSelectedID());
		return Optional.empty();
	}

	@Override
	protected Optional<Function<Short, Optional<Short>>> buildImageChooser() {
		return callItemBrowser(this._app, this);
	}
}
