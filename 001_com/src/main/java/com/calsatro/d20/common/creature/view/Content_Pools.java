/*
 * A Swing panel that lists a creature template's local pools in a table and, when editable, lets
 * the user add, copy, delete, reorder and reset them, opening a pool editor window on
 * double-click. The table model is backed by commonPools, a working list copied from the
 * template's pool container. Table actions change that list, and commit writes it back to the
 * template with setLocalPools. The editor window reports back through update, which runs refresh;
 * refresh merges the working list into the template list and replaces each entry with the
 * template's matching pool. Button enabling follows the table's selection and sorting events.
 */
package com.calsatro.d20.common.creature.view;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.PoolEditorWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.D20Sound;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.calsatro.d20.common.lf.D20TumblerListener;
import com.calsatro.lf.HTMLTooltip;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.EliteMouseAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * Implements TableUpdateRequiredListener so an open PoolEditorWindow can call update and make the
 * table reload.
 */
public class Content_Pools extends AbstractCreatureContent implements TableUpdateRequiredListener {
    private final AbstractApp _app;

    /**
     * Holds this panel for runPoolEditor: inside the double-brace initializer there, this would
     * mean the anonymous ArrayList, not the panel.
     */
    private final Content_Pools instance;

    /**
     * Working list shown by the table. It is a new ArrayList, so adding, removing or reordering
     * rows leaves the template's list alone until commit or refresh. The Pool objects inside are
     * the same ones the template holds.
     */
    private List<Pool> commonPools;

    private static class Cols {

        /**
         * Indices into ALL; resolveValue and Mouser switch on them, so they must stay in the same
         * order as the header names.
         */
        public static final int NAME = 0, TYPE = 1, USES = 2, EDIT = 3;

        private static final String
                ALL[] = {"Name", "Type", "Uses", "Edit"};
    }

    private EditPoolsTableModel _tableModel;

    private MultiSortTable _table;

    private JButton _buttonAdd, _buttonCopy, _buttonDelete, _buttonReset;

    private PoolEditorWindow editorWindow;

    public Content_Pools(final AbstractApp app, final AbstractCreatureInPlay creature, final boolean editable) {
        super(creature, editable);
        _app = app;

        // Runs before instance is set; instance is read only later, when the editor is opened.
        buildContent();

        instance = this;

    }

    //TODO give tooltip info
    public static String formatTooltip(
            final AbstractApp<?> app,
            final Pool commonPool) {
        // Puts the pool name in bold, followed by fixed lines that repeat the column labels rather
        // than pool values.
        final HTMLTooltip tooltip = new HTMLTooltip();

        tooltip.bold(commonPool.getName());
        tooltip.br().append("Name");
        tooltip.br().append("Uses");
        tooltip.br().append("Edit");

        return tooltip.conclude();
    }

    protected void buildContent() {
        _tableModel = new EditPoolsTableModel();
        // Copying here keeps row indices tied to commonPools, which every action below indexes
        // into.
        commonPools = new ArrayList<>(accessCreature().getTemplate().getCreaturePoolContainer().getLocalPools());
        _tableModel.assignList(commonPools);

        _table = buildContent_Table();

        setLayout(new BorderLayout(0, 2));
        add(LAF.Area.sPane(_table), BorderLayout.CENTER);

        // Without the console the button fields stay null; configureButtons is only reached from
        // the console and from listeners added when editable.
        if (isEditable())
            add(buildContent_Console(), BorderLayout.SOUTH);
    }

    protected JComponent buildContent_Console() {
        // Buttons must exist before configureButtons, which reads _buttonCopy and _buttonDelete.
        _buttonAdd = reduceButton(LAF.Button.common(new AddPoolAction()));
        _buttonDelete = reduceButton(LAF.Button.common(new DeleteSelectedPoolsAction()));
        _buttonReset = reduceButton(LAF.Button.common(new ResetPoolsAction()));
        _buttonCopy = reduceButton(LAF.Button.common(new CopySelectedPoolsAction()));

        configureButtons();

        JComponent areaWest = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        areaWest.add(_buttonAdd);
        areaWest.add(_buttonCopy);
        areaWest.add(_buttonDelete);
        areaWest.add(_buttonReset);

        JComponent areaEast = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

        JComponent area = LAF.Area.Background.one();
        area.setLayout(new BorderLayout());
        area.add(areaWest, BorderLayout.WEST);
        area.add(areaEast, BorderLayout.EAST);

        return area;
    }

    @Override
    public void refresh() {

        // Nothing happens when the working list is null or empty. Otherwise each working pool
        // missing from the template list is appended to it: working [A, B] with template [A]
        // leaves template [A, B].
        if (null != commonPools && commonPools.size() > 0) {
            for (Pool commonPool : commonPools) {
                if (!accessCreature().getTemplate().getCreaturePoolContainer().getLocalPools().contains(commonPool)) {
                    accessCreature().getTemplate().getCreaturePoolContainer().getLocalPools().add(commonPool);
                }
            }

            // Then each working entry takes the template's matching pool, so it picks up
            // template-side changes such as edits made in the editor window, while rows deleted or
            // reordered in the table stay as they are.
            final List<Pool> templatePools = accessCreature().getTemplate().getCreaturePoolContainer().getLocalPools();
            for (int i = 0; i < commonPools.size(); i++) {
                final int at = templatePools.indexOf(commonPools.get(i));
                if (at >= 0)
                    commonPools.set(i, templatePools.get(at));
            }
            // The model is given the list again and told every row changed, so each cell is read
            // afresh from the replaced Pool objects.
            _table.updateUI();
            _tableModel.assignList(commonPools);
            _tableModel.fireTableDataChanged();
        }
    }

    @Override
    public void commit(final AbstractCreatureInPlay template) {
        // Replaces the given creature's template pools with the working list; a null list leaves
        // the template unchanged.
        if (null != commonPools) {
            template.getTemplate().getCreaturePoolContainer().setLocalPools(commonPools);
        }
    }

    private MultiSortTable buildContent_Table() {
        final MultiSortTable table = D20LF.Tbl.common();
        table.setModel(_tableModel);
        table.addMouseListener(new Mouser());

        table.setColumnSelectionAllowed(true);
        table.setRowHeight(24);

        final TableColumnModel columns = table.getColumnModel();

        // Column 3 is Cols.EDIT, which only shows an icon.
        columns.getColumn(3).setMaxWidth(30);

        // These listeners only drive the console buttons, so they are skipped when the console is
        // not built.
        if (isEditable()) {
            table.addPropertyChangeListener(new SortListener());
            table.getSelectionModel().addListSelectionListener(new Selector());
        }

        return table;
    }

    private void configureButtons() {
        // Copy and Delete depend on having a selection; Add and Reset stay enabled.
        final boolean hasSelections = _table.getSelectedRowCount() > 0;
        final boolean notSorting = !_table.isSorting();

        final JComponent buttons[] = {_buttonCopy, _buttonDelete};

        int i = buttons.length;
        while (i-- > 0)
            buttons[i].setEnabled(hasSelections);
    }

    private void runPoolEditor(final Pool commonPool) {

        // The editor receives a one-element listener list holding this panel, so its changes come
        // back through update, along with the pool and the template's local behaviors.
        JFXThread.runSafe(() -> {
            editorWindow = new PoolEditorWindow(
                    new ArrayList<TableUpdateRequiredListener>() {{
                        add(instance);
                    }},
                    commonPool, accessCreature().getTemplate().getLocalBehaviorsContainer().getBehaviors(), _app, false);


            editorWindow.build();

        });
    }

    protected List<Pool> getTraits(final Map<String, Pool> known) {
        // Keeps each distinct map value once, in map iteration order; contains uses equals, so
        // equal pools under different keys collapse to one.
        final ArrayList<Pool> traits = new ArrayList<>();
        for (final Pool commonPool : known.values())
            if (!traits.contains(commonPool))
                traits.add(commonPool);

        return traits;
    }

    @Override
    public void update(Object commonPool) {
        refresh();
    }

    private class EditPoolsTableModel extends AbstractTableModelBackedByList<Pool> {

        @Override
        public String[] declareColumns() {
            return Cols.ALL;
        }

        @Override
        public Object resolveValue(Pool commonPool, int column) {
            switch (column) {
                case Cols.NAME:
                    return commonPool.getName();

                case Cols.TYPE:
                    return commonPool.getSourceLink() == null ? "" : commonPool.getSourceLink().getTriggerType();

                case Cols.USES:
                    return commonPool.getDescription();

                case Cols.EDIT:
                    return resolveEditColumn(commonPool);

                default:
                    LoggingManager.severe(Content_Classes.class, "Unexpected column: " + column);
                    return "?";
            }
        }

        private Object resolveEditColumn(Pool commonPool) {
            // Every row gets the same edit icon; the pool is not consulted.
            return LAF.Icons.EDIT();
        }

        /**
         * Opens the editor for the pool it was built with.
         */
        private class EditMarkerAction extends AbstractAction {
            private final Pool commonPool;

            public EditMarkerAction(Pool commonPool) {
                this.commonPool = commonPool;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                runPoolEditor(commonPool);
            }
        }
    }

    private static class TumblerField implements D20TumblerListener {

        private D20TextFieldWithTumbler _tumbler;

        private int min = 0;

        public TumblerField(final JTextField text, final int magnitude) {
            _tumbler = new D20TextFieldWithTumbler(text, magnitude, this);
        }

        public TumblerField(final JTextField text, final int magnitude, int min) {
            _tumbler = new D20TextFieldWithTumbler(text, magnitude, this);
            this.min = min;
        }

        @Override
        public void recognizeTumblerDelta(final int delta) {
            final JTextField avail = _tumbler.accessTextField();
            try {
                int value = Integer.parseInt(avail.getText());
                value += delta;
                if (value < 0)
                {
                    value = 0;
                }

                avail.setText(Integer.toString(value));
            } catch (final NumberFormatException nfe) {
                avail.setText("0");
            }
        }

        public JTextField accessTextField() {
            return (_tumbler.accessTextField());
        }

        public D20TextFieldWithTumbler getTumbler() {
            return _tumbler;
        }
    }

    private static class PoolComparator implements Comparator<Pool> {

        @Override
        public int compare(Pool o1, Pool o2) {

            return 1;
        }
    }

    private class Mouser extends EliteMouseAdapter {
        protected void leftClicked(final MouseEvent me) {
            final Point mouseAt = me.getPoint();

            // Only double-clicks act; single clicks are left to the table's selection handling.
            if (me.getClickCount() >= 2) {
                // editing the existing selection

                final int row = _table.modelRowAtPoint(mouseAt);
                if (row < 0)
                    // contextual editing not supported
                    return;

                // The row index is looked up in the model, so it has to be a model row, not a view
                // row.
                final Pool commonPool = _tableModel.accessRow(row);

                final int col = _table.columnAtPoint(mouseAt);
                // NAME, USES and EDIT open the editor; a double-click on TYPE does nothing.
                switch (col) {

                    case Cols.NAME:
                    case Cols.USES:
                    case Cols.EDIT:
                        runPoolEditor(commonPool);
                        break;

                    default:
                        return;
                }
            }
        }
    }

    private class Selector implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent lse) {
            // Waits until the selection settles so the buttons are updated once per change.
            if (!lse.getValueIsAdjusting())
                configureButtons();
        }
    }

    private class SortListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Re-checks the buttons whenever the table reports a change to its sortingStatus
            // property.
            if ("sortingStatus".equals(evt.getPropertyName()))
                configureButtons();
        }
    }

    private class DeleteSelectedPoolsAction extends SelectedPoolsAction {

        private DeleteSelectedPoolsAction() {
            super("Delete");
            putValue(Action.SHORT_DESCRIPTION, "Deletes each selected Traits");
        }

        /**
         * Asks for confirmation first. Removal runs from the last selected index down so earlier
         * indices stay valid: with ascending [1, 3] on [A, B, C, D], index 3 goes first, giving
         * [A, B, C], then index 1, giving [A, C]. selected[i] is an int, so List.remove(int)
         * removes by position.
         */
        public void recognizeSelected(final int[] selected) {
            final boolean confirmed = D20LF.Dlg.showConfirmation(_table, "Delete " + selected.length + " Trait(s)?");
            if (!confirmed)
                return;

            final List<Pool> traits = _tableModel.accessList();

            int i = selected.length;
            while (i-- > 0)
                traits.remove(selected[i]);

            _tableModel.fireTableDataChanged();
        }
    }

    private class CopySelectedPoolsAction extends SelectedPoolsAction {

        private CopySelectedPoolsAction() {
            super("Copy");
            putValue(Action.SHORT_DESCRIPTION, "Makes a copy of each selected Traits");
        }


        public void recognizeSelected(final int[] selected) {
            // Goes from the end so each insertion doesn't shift selected indices not yet handled.
            // A deep copy of the Pool is inserted at its own index, which puts it directly above
            // the original.
            int i = selected.length;
            while (i-- > 0) {
                final int index = selected[i];
                final Pool existingTrait = commonPools.get(index);
                commonPools.add(index, (Pool) ObjectLibrary.deepCloneUsingSerialization(existingTrait));
            }
            _tableModel.fireTableDataChanged();

            // With ascending indices, the k-th selected row has k copies inserted above it, so its
            // copy is at selected[k] + k and the original directly below. Example [1, 3] on [A, B,
            // C, D] gives [A, B', B, C, D', D] and selects 1, 2, 4 and 5.
            final int[] newlySelected = new int[selected.length * 2];
            for (int i1 = 0; i1 < selected.length; i1++) {
                final int expandedIndex = i1 * 2;
                final int adjustedIndex = selected[i1] + i1;

                newlySelected[expandedIndex] = adjustedIndex;
                newlySelected[expandedIndex + 1] = adjustedIndex + 1;
            }
            _table.setSelectedModelRows(newlySelected);

        }
    }

    private abstract class SelectedPoolsAction extends AbstractAction {

        private SelectedPoolsAction(final String name) {
            super(name);
        }

        public final void actionPerformed(final ActionEvent ae) {
            // Shared entry point for the selection-based actions: subclasses only run with at
            // least one model row selected; otherwise an error dialog is shown.
            final int[] selected = _table.getSelectedModelRows();
            if (selected.length > 0)
                recognizeSelected(selected);
            else
                D20LF.Dlg.showError(_table, "Select one or more Traits and try again");
        }

        public abstract void recognizeSelected(int[] selected);

    }

    private class AddPoolAction extends AbstractAction {

        private AddPoolAction() {
            super("Add");
            putValue(Action.SHORT_DESCRIPTION, "Adds a new pool");
        }


        public void actionPerformed(final ActionEvent ae) {
            // Sorting is cancelled first; the new pool is appended at the end of the working list,
            // and that last model index is selected and scrolled into view.
            _table.cancelSorting();

            final Pool commonPool = _app.accessPoolLibrary().buildDefaultPool();
            generateUnusedName(commonPool);
            if (!commonPools.contains(commonPool)) {
                commonPools.add(commonPool);
                _tableModel.assignList(commonPools);

                // The list is reassigned before the insert event so the model already holds the
                // new row when the table asks for it.
                int rowAdded = commonPools.size() - 1;
                _tableModel.fireTableRowsInserted(rowAdded, rowAdded);
                _table.setSelectedModelRow(rowAdded);
                _table.scrollSelectionToVisible();
            }
        }

    }

    private boolean generateUnusedName(final Pool pool) {
        // The base name is read once so suffixes replace each other rather than pile up: "Pool" is
        // tried as "Pool", then "Pool 2", "Pool 3" and so on up to "Pool 999". It returns true at
        // the first name for which contains is false. After 999 failed checks it returns false,
        // and the pool is left named "Pool 1000".
        final String name = pool.getName();

        int tries = 1;
        while (tries++ < 1000) {
            if (!commonPools.contains(pool)) {
                return true;
            }

            pool.setName(name + " " + tries);
        }

        return false;
    }

    private class ResetPoolsAction extends AbstractAction {

        private ResetPoolsAction() {
            super("Reset");
            putValue(Action.SHORT_DESCRIPTION, "Reset all Traits to defaults. **WARNING** This action will remove custom Tratis.");
        }


        public final void actionPerformed(final ActionEvent ae) {
            // Empties the working list and calls rest on each pool in the template's list. Because
            // refresh skips its body when the working list is empty, the later
            // fireTableDataChanged is what redraws the table.
            commonPools.clear();
            for (Pool commonPool : accessCreature().getTemplate().getCreaturePoolContainer().getLocalPools()) {
                commonPool.rest();
            }
            refresh();
            _tableModel.fireTableDataChanged();


        }
    }

    private class BumpUpSelectedPoolsAction extends BumpSelectedPoolsAction {

        private BumpUpSelectedPoolsAction() {
            putValue(Action.NAME, "Move Up");
            putValue(Action.SHORT_DESCRIPTION, "Moves each selected Trait up in the table");
        }

        /**
         * Returns null when the top selected row is already row 0, which makes the caller beep.
         * Swaps run top-down so adjacent selected rows move as a block: [2, 3] on [A, B, C, D]
         * gives [A, C, B, D], then [A, C, D, B]. The selection becomes [1, 2].
         */
        protected int[] apply(final int[] selected, final List<Pool> traits) {
            if (selected[0] == 0)
                return null;

            for (int i = 0; i < selected.length; i++) {
                final int index = selected[i];

                final int indexAbove = index - 1;
                final Pool temp = traits.get(indexAbove);
                traits.set(indexAbove, traits.get(index));
                traits.set(index, temp);
            }

            int i = selected.length;
            while (i-- > 0)
                selected[i]--;

            return selected;
        }

    }

    private abstract class BumpSelectedPoolsAction extends SelectedPoolsAction {

        private BumpSelectedPoolsAction() {
            // Subclasses replace this name through putValue(Action.NAME).
            super("Copy");
        }

        protected abstract int[] apply(final int[] selected, final List<Pool> traits);


        /**
         * apply changes the list and the index array in place and returns that same array, or null
         * to refuse; on success the table reloads and the shifted rows are selected again.
         */
        public void recognizeSelected(final int[] selected) {
            final List<Pool> traits = _tableModel.accessList();
            final int[] newSelection = apply(selected, traits);
            if (null != newSelection) {
                _tableModel.fireTableDataChanged();
                _table.setSelectedModelRows(selected);
            } else
                D20Sound.beep();
        }
    }

    private class BumpDownSelectedPoolsAction extends BumpSelectedPoolsAction {

        private BumpDownSelectedPoolsAction() {
            putValue(Action.NAME, "Move Down");
            putValue(Action.SHORT_DESCRIPTION, "Moves each selected Traits down in the table");
        }

        protected int[] apply(final int[] selected, final List<Pool> traits) {
            // Returns null when the last selected row is already the final row. Swaps run
            // bottom-up: [1, 2] on [A, B, C, D] gives [A, B, D, C], then [A, D, B, C]. The
            // selection becomes [2, 3].
            if (selected[selected.length - 1] == traits.size() - 1)
                return null;

            int i = selected.length;
            while (i-- > 0) {
                final int index = selected[i];

                final int indexBelow = index + 1;
                final Pool temp = traits.get(indexBelow);
                traits.set(indexBelow, traits.get(index));
                traits.set(index, temp);
            }

            int i1 = selected.length;
            while (i1-- > 0)
                selected[i1]++;

            return selected;
        }

    }

}
