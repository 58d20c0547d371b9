/*
 * Player-side item panel for a creature that supplies the footer of item actions; its Add action
 * lets the player pick item templates from a chooser, copies them with
 * ObjectLibrary.deepCloneUsingSerialization, adds the copies to the inventory and opens the editor
 * on the first copy when the chooser reports a newly created item.
 */
package com.calsatro.d20.pc.console.creature;

import com.calsatro.d20.common.creature.view.Content_Items;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.item.GenericItemChooser;
import com.calsatro.d20.common.item.ItemInventoryTable;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.pc.PC;
import com.sengent.common.ObjectLibrary;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
final class PlayerContent_Items extends Content_Items<PC> {

    private static final Logger lg = Logger.getLogger(PlayerContent_Items.class);

    public PlayerContent_Items(final PC app, final AbstractCreatureInPlay template) {
        super(app, template, true);
    }

    @Override
    protected Action[] defineFooterConsole() {
        return new Action[] { new EquipItemAction(), new NewItemAction(), new DropItemAction(),
                new DestroySelectedItemsAction(), new SyncItemAction() };
    }

    private class NewItemAction extends AbstractAction {
        private NewItemAction() {
            super("Add");
            putValue(SHORT_DESCRIPTION, "Create a new blank item");
        }

        public void actionPerformed(final ActionEvent ae) {
            // The chooser is offered only the triggers the PC's feature trigger library files
            // under "Item", passed as a raw List.
            final List triggers = (List) ((PC) _app).accessFeatureTriggerLibrary().getFeatureTriggers("Item");
            final GenericItemChooser chooser = new GenericItemChooser(true, PlayerContent_Items.this._app, triggers);
            chooser.showDialog(PlayerContent_Items.this);
            // A cancelled dialog leaves the inventory unchanged.
            if (!chooser.isCancelled()) {
                ItemTemplate[] items = chooser.getChosenItems();
                try {
                    // addItems and the editor receive the cloned array, not the array the chooser
                    // returned.
                    items = (ItemTemplate[]) ObjectLibrary.deepCloneUsingSerialization(items);
                    addItems(items);

                    // Only items[0] is opened in the editor.
                    if (chooser.isNewItemAdded()) {
                        ((ItemInventoryTable) _table).runEditor(items[0]);
                    }
                } catch (final Exception e) {
                    // Any exception from cloning, adding or editing is logged here without its
                    // stack trace and not rethrown; if cloning fails, nothing is added.
                    lg.error("Failed to clone items");
                }
            }
        }
    }
}
