/*
 * Shows a dialog panel where the user picks items from a sorted, filterable item table, or creates
 * a new blank item instead. The constructor sorts the given list and shows it through a table
 * model. A double-click or OK runs recognizePressedOK, which checks the number of selected rows,
 * copies the chosen templates and offers to attach matching pools. The "Add New" action skips
 * selection and closes the dialog itself. Callers read getChosenItem, getChosenItems or
 * isNewItemAdded after the dialog closes.
 */
package com.calsatro.d20.common.item;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.calsatro.common.util.Pair;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.lf.win.MGOKReadyPanel;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.jadvanced.event.EliteMouseAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class GenericItemChooser extends D20OKCancelReadyPanel {
    private final GenericItemInventoryTable _table;
    /**
     * Is 1 when only one item may be chosen and Integer.MAX_VALUE otherwise, so the upper check in
     * recognizePressedOK only matters in single-choice mode.
     */
    private final int _itemSelectionLimit;
    private final List<ItemTemplate> _allItems;
    private final AbstractApp abstractApp;
    /**
     * Stays null until OK succeeds or "Add New" runs, so getChosenItem throws NullPointerException
     * if read after a cancel.
     */
    private ItemTemplate[] _itemsChosen;
    private JButton _buttonAddNew;
    /**
     * Set to true only by AddNewAction, which tells the caller the chosen item is a fresh template
     * rather than one from the list.
     */
    private boolean newItemAdded;

    public boolean isNewItemAdded() {
        return newItemAdded;
    }

    public GenericItemChooser(boolean allowMultiple, AbstractApp<?> app, List<ItemTemplate> items) {
        abstractApp = app;
        _itemsChosen = null;

        _itemSelectionLimit = allowMultiple ? Integer.MAX_VALUE : 1;

        GenericItemInventoryTableModel model = new GenericItemInventoryTableModel(app);
        // Sorts the caller's list in place by ItemTemplate's natural order; the model then shows
        // that same list object.
        Collections.sort(items);
        _allItems = items;
        model.assignList(_allItems);

        _table = new GenericItemInventoryTable(model, false);
        _table.addMouseListener(new Clicker());

        ItemTableWithFilterArea tableWithFilter = new ItemTableWithFilterArea(_table);

        setLayout(new BorderLayout());
        setBorder(D20LF.Brdr.padded(4));
        add(tableWithFilter, BorderLayout.CENTER);
        add(buildAddButton(), BorderLayout.SOUTH);

        setPreferredSize(new Dimension(350, 400));

        // Keyboard focus starts on the component the filter area declares, rather than on the
        // table.
        setInitialFocusComponent(tableWithFilter.getFilter().declareInitialFocus());
    }

    protected Component buildAddButton() {
        _buttonAddNew = LAF.Button.common(new AddNewAction());
        return _buttonAddNew;
    }

    @Override
    protected void recognizePressedOK() throws Exception {
        // These indices go to accessItems, which reads them from the model's filtered list.
        int[] selected = _table.getSelectedModelRows();
        if (0 == selected.length)
            throw new VerificationException("Select an item first");

        // For example, in single-choice mode with 2 rows selected this reports "Selection of 2
        // exceeds the limit of 1" and the dialog stays open.
        if (selected.length > _itemSelectionLimit)
            throw new VerificationException("Selection of " + selected.length + " exceeds the limit of " + _itemSelectionLimit);

        // The selection goes through serialization-based deep cloning before pools are attached,
        // so the pool step works on this array, not on the table's templates.
        ItemTemplate[] temp = (ItemTemplate[]) ObjectLibrary.deepCloneUsingSerialization(_table.accessSelected(selected));
        checkPoolPresentForItems(temp);
        // Assigned only after both checks pass, so a VerificationException leaves the earlier
        // result unchanged.
        _itemsChosen = temp;
    }

    /**
     * Looks up a pool in the app's pool library by each item's name and asks once for all matches.
     * For example, with three items of which one has a pool, one pair is collected and one prompt
     * is shown. Answering yes appends each pool to its item's pool list, and answering no leaves
     * the items unchanged.
     */
    private void checkPoolPresentForItems(ItemTemplate[] temp) {
        List<Pair<ItemTemplate, Pool>> poolItems = new ArrayList<>();
        for (ItemTemplate template: temp) {
            Pool pool = abstractApp.accessPoolLibrary().getPool(template.getName());
            if (pool != null) {
                poolItems.add(new Pair<>(template, pool));
            }
        }
        if (poolItems.size() > 0) {
            if (D20LF.Dlg.showConfirmation(_table, "There are pools for a number of items. Attach pools to items?")) {
                for (Pair<ItemTemplate, Pool> p: poolItems) {
                    p.fst.getPools().add(p.snd);
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return "Select Item";
    }

    public ItemTemplate getChosenItem() {
        return _itemsChosen[0];
    }

    public ItemTemplate[] getChosenItems() {
        return _itemsChosen;
    }

    private class Clicker extends EliteMouseAdapter {

        @Override
        protected void leftPressed(MouseEvent me) {
            // A double-click goes through doClick_OK, so it passes the same validation as the OK
            // button.
            if (2 == me.getClickCount())
                GenericItemChooser.this.doClick_OK();
        }
    }

    private class AddNewAction extends AbstractAction {
        private AddNewAction() {
            super("Add New");
            putValue(Action.SHORT_DESCRIPTION, "Create and add new item.");
        }

        /**
         * Does not use recognizePressedOK; it sets the result, the not-cancelled flag and the OK
         * close source itself, so the caller sees an OK close. The window is disposed only when
         * allowClosingWindow permits.
         */
        public void actionPerformed(ActionEvent ae) {
            ItemTemplate[] temp = new ItemTemplate[1];
            temp[0] = new ItemTemplate();
            checkPoolPresentForItems(temp);
            _itemsChosen = temp;

            newItemAdded = true;
            setCancelled(false);

            assignDialogCloseSource(MGOKReadyPanel.CLOSE_SOURCE_OK);

            if (allowClosingWindow())
                SwingUtilities.getWindowAncestor(GenericItemChooser.this).dispose();
        }
    }
}
