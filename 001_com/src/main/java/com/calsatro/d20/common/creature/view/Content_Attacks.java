/*
 * Shows a creature template's attacks in a table and, when editable, lets the user add, copy,
 * delete, reorder, alphabetize and edit them. The table model is given the template's attack list,
 * and each console action changes the model's list in place and then fires a model event so the
 * table redraws. Double-clicking a cell opens a small editor popup chosen by the clicked column.
 * refresh reloads the model from the creature and commit writes a copy of the model's list back to
 * a template. Button enablement is recomputed whenever the selection or the sorting state changes,
 * because moving rows only works while the table shows list order.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.D20Sound;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.view.attack.declare.AttacksTableModel;
import com.calsatro.d20.common.creature.view.attack.editor.CreatureAttackEditorGump;
import com.calsatro.d20.common.creature.view.attack.editor.CreatureAttackEditorGump_Cascade;
import com.calsatro.d20.common.creature.view.attack.editor.CreatureAttackEditorGump_Damage;
import com.calsatro.d20.common.creature.view.attack.editor.CreatureAttackEditorGump_Defense;
import com.calsatro.d20.common.creature.view.attack.editor.CreatureAttackEditorGump_Multiplier;
import com.calsatro.d20.common.creature.view.attack.editor.CreatureAttackEditorGump_Type;
import com.calsatro.d20.common.dice.AttackRollListener;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.calsatro.d20.common.lf.D20Tumbler;
import com.calsatro.d20.common.lf.D20TumblerListener;
import com.calsatro.lf.HTMLTooltip;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.EliteMouseAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class Content_Attacks extends AbstractCreatureContent {
    private static final long serialVersionUID = -813859972951014724L;

    /**
     * Application context, used for the tooltip preference, custom defense names and as the owner
     * passed to the editor popups.
     */
    private final AbstractApp _app;

    private EditAttacksTableModel _tableModel;
    private MultiSortTable _table;
    /**
     * These buttons are created only by buildContent_Console, so they stay null in read-only
     * views; configureButtons is reached only from that method and from listeners that are
     * registered only when editable.
     */
    private JButton _buttonAdd;
    private JButton _buttonCopy;
    private JButton _buttonDelete;
    private JButton _buttonPreview;

    private JButton _buttonBumpUp;
    private JButton _buttonBumpDown;
    private JButton _buttonABC;

    public Content_Attacks(
            AbstractApp app,
            AbstractCreatureInPlay creature,
            AttackRollListener listenerAttack,
            boolean editable) {
        super(creature, editable);
        _app = app;

        // Called after _app is set because the table model resolves the Vs column through _app.
        buildContent();
    }

    protected void buildContent() {
        _tableModel = new EditAttacksTableModel();
        // The model starts with the attack list taken from the creature's template.
        _tableModel.assignList(accessCreature().getTemplate().getAttacks());

        // The table must exist before the console is built, since configureButtons reads its
        // selection and sorting state.
        _table = buildContent_Table();

        setLayout(new BorderLayout(0, 2));

        add(LAF.Area.sPane(_table), BorderLayout.CENTER);
        if (isEditable())
            add(buildContent_Console(), BorderLayout.SOUTH);
    }

    protected JComponent buildContent_Console() {
        _buttonAdd = reduceButton(LAF.Button.common(new AddAttackAction()));
        _buttonDelete = reduceButton(LAF.Button.common(new DeleteSelectedAttacksAction()));
        _buttonPreview = reduceButton(LAF.Button.common(new PreviewAttacksAction()));
        _buttonCopy = reduceButton(LAF.Button.common(new CopySelectedAttacksAction()));
        _buttonBumpUp = D20Tumbler.buildUpButton(new BumpUpSelectedAttacksAction());
        _buttonBumpDown = D20Tumbler.buildDownButton(new BumpDownSelectedAttacksAction());
        _buttonABC = reduceButton(LAF.Button.common(new SortAttacksAction()));

        // Sets the initial enabled state; with nothing selected, Copy, Delete and both move
        // buttons start disabled.
        configureButtons();

        JComponent areaWest = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        areaWest.add(_buttonAdd);
        areaWest.add(_buttonCopy);
        areaWest.add(_buttonDelete);
        areaWest.add(_buttonPreview);

        JComponent areaEast = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        areaEast.add(PanelFactory.newFloatingPanelV(_buttonBumpUp));
        areaEast.add(PanelFactory.newFloatingPanelV(_buttonBumpDown));
        areaEast.add(_buttonABC);

        JComponent area = LAF.Area.Background.one();
        area.setLayout(new BorderLayout());
        area.add(areaWest, BorderLayout.WEST);
        area.add(areaEast, BorderLayout.EAST);

        return area;
    }

    private class AddAttackAction extends AbstractAction {
        private AddAttackAction() {
            super("Add");
            putValue(SHORT_DESCRIPTION, "Adds a new Attack");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Sorting is cancelled before the append so the new attack's position in the table
            // follows the list order.
            _table.cancelSorting();
            ArrayList<CreatureAttack> attacks = accessCreature().getTemplate().getAttacks();
            attacks.add(new CreatureAttack());
            _tableModel.assignList(attacks);
            // The new attack was appended, so its model row is the last index; with 3 existing
            // attacks it is row 3.
            int rowAdded = attacks.size() - 1;
            _tableModel.fireTableRowsInserted(rowAdded, rowAdded);
            _table.setSelectedModelRow(rowAdded);
            _table.scrollSelectionToVisible();
        }
    }

    private abstract class SelectedAttackAction extends AbstractAction {
        private SelectedAttackAction(String name) {
            super(name);
        }

        @Override
        public final void actionPerformed(ActionEvent ae) {
            // Indices are model rows, so they address the attack list directly even when the view
            // is sorted.
            int[] selected = _table.getSelectedModelRows();
            if (selected.length > 0)
                recognizeSelected(selected);
            else
                D20LF.Dlg.showError(_table, "Select one or more Attacks and try again");
        }

        public abstract void recognizeSelected(int[] selected);
    }

    private class DeleteSelectedAttacksAction extends SelectedAttackAction {
        private DeleteSelectedAttacksAction() {
            super("Delete");
            putValue(SHORT_DESCRIPTION, "Deletes each selected Attack");
        }

        public void recognizeSelected(int[] selected) {
            // Declining the confirmation leaves the list untouched.
            if (!D20LF.Dlg.showConfirmation(_table, "Delete " + selected.length + " Attacks?")) return;

            List<CreatureAttack> attacks = _tableModel.accessList();
            // Removing from the last selected index first keeps the lower indices still pointing
            // at their attacks when the selection is in ascending order.
            for (int i = selected.length; i-- > 0; ) {
                attacks.remove(selected[i]);
            }
            _tableModel.fireTableDataChanged();
        }
    }

    private class CopySelectedAttacksAction extends SelectedAttackAction {
        private CopySelectedAttacksAction() {
            super("Copy");
            putValue(SHORT_DESCRIPTION, "Makes a copy of each selected Attack");
        }

        public void recognizeSelected(int[] selected) {
            List<CreatureAttack> attacks = _tableModel.accessList();

            /** iterate backwards through selection, inserting a copy ahead of each original */
            for (int i = selected.length; i-- > 0; ) {
                // Inserting at the original's index pushes the original one place down, so the
                // copy sits directly above it.
                int index = selected[i];
                CreatureAttack existingAttack = attacks.get(index);
                attacks.add(index, existingAttack.makeCopy());
            }
            _tableModel.fireTableDataChanged();

            /** Move selection around as needed; select each copy together with its original **/
            int[] newlySelected = new int[selected.length * 2];
            for (int i = 0; i < selected.length; i++) {
                int expandedIndex = i * 2;
                // Each earlier selection adds one row ahead of this one; for selected {1,3} the
                // result is {1,2,4,5}, copy and original for each.
                int adjustedIndex = selected[i] + i;
                newlySelected[expandedIndex] = adjustedIndex;
                newlySelected[expandedIndex + 1] = adjustedIndex + 1;
            }
            _table.setSelectedModelRows(newlySelected);
        }
    }

    private abstract class BumpSelectedAttacksAction extends SelectedAttackAction {
        private BumpSelectedAttacksAction() {
            // The name is only a placeholder; each subclass replaces it with its own NAME value.
            super("Copy");
        }

        protected abstract int[] apply(int[] selected, List<CreatureAttack> attacks);

        @Override
        public void recognizeSelected(int[] selected) {
            List<CreatureAttack> attacks = _tableModel.accessList();

            // apply shifts the given array in place, so reselecting selected afterwards follows
            // the moved rows; a null result means the block already touches the edge and nothing
            // changed, so only a beep is given.
            int[] newSelection = apply(selected, attacks);
            if (null != newSelection) {
                _tableModel.fireTableDataChanged();
                _table.setSelectedModelRows(selected);
            } else {
                D20Sound.beep();
            }
        }
    }

    private class BumpUpSelectedAttacksAction extends BumpSelectedAttacksAction {
        private BumpUpSelectedAttacksAction() {
            super();
            putValue(NAME, "Move Up");
            putValue(SHORT_DESCRIPTION, "Moves each selected Attack up in the table");
        }

        @Override
        protected int[] apply(int[] selected, List<CreatureAttack> attacks) {
            // If the topmost selected row is already row 0 the whole move is refused, so no attack
            // wraps or is lost.
            if (selected[0] == 0) return null;

            // Walking top to bottom lets a contiguous block move as a unit; for {2,3}, row 2 swaps
            // with 1, then row 3 swaps with the displaced attack now at 2.
            for (int i = 0; i < selected.length; i++) {
                int index = selected[i];
                int indexAbove = index - 1;
                CreatureAttack temp = attacks.get(indexAbove);
                attacks.set(indexAbove, attacks.get(index));
                attacks.set(index, temp);
            }
            // Each selected index moves up by one so the selection tracks the moved attacks, e.g.
            // {2,3} becomes {1,2}.
            for (int i = selected.length; i-- > 0; )
                selected[i]--;

            return selected;
        }
    }

    private class BumpDownSelectedAttacksAction extends BumpSelectedAttacksAction {
        private BumpDownSelectedAttacksAction() {
            super();
            putValue(NAME, "Move Down");
            putValue(SHORT_DESCRIPTION, "Moves each selected Attack down in the table");
        }

        @Override
        protected int[] apply(int[] selected, List<CreatureAttack> attacks) {
            // Refused when the bottommost selected row is already the last attack in the list.
            if (selected[selected.length - 1] == attacks.size() - 1) return null;

            // Mirrors the upward move by walking bottom to top, so a contiguous block such as
            // {4,5} moves down together to {5,6}.
            for (int i = selected.length; i-- > 0; ) {
                int index = selected[i];
                int indexBelow = index + 1;
                CreatureAttack temp = attacks.get(indexBelow);
                attacks.set(indexBelow, attacks.get(index));
                attacks.set(index, temp);
            }
            for (int i = selected.length; i-- > 0; )
                selected[i]++;

            return selected;
        }
    }

    private class SortAttacksAction extends AbstractAction {
        private SortAttacksAction() {
            super("ABC");
            putValue(SHORT_DESCRIPTION, "Sorts all Attacks.  This action is only available when the table isn't sorted.");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Sorting permanently reorders the list itself, not just the view, hence the
            // confirmation.
            if (!D20LF.Dlg.showConfirmation(Content_Attacks.this, "This will order all Attacks alphabetically.  Are you sure?"))
                return;

            List<CreatureAttack> attacks = _tableModel.accessList();
            Collections.sort(attacks, new CreatureAttackComparator());
            _tableModel.fireTableDataChanged();
        }
    }

    private static class CreatureAttackComparator implements Comparator<CreatureAttack> {
        @Override
        public int compare(CreatureAttack o1, CreatureAttack o2) {
            // Uses String.compareTo, so ordering is case-sensitive and every uppercase letter
            // sorts before any lowercase letter.
            return o1.getName().compareTo(o2.getName());
        }
    }

    @Override
    public void refresh() {
        // Re-reads the attack list from the creature so edits made elsewhere show up, then redraws
        // every row.
        _tableModel.assignList(accessCreature().getTemplate().getAttacks());
        _tableModel.fireTableDataChanged();
    }

    @Override
    public void commit(AbstractCreatureInPlay template) {
        // Hands the template a new list holding the model's attacks, so later structural changes
        // to the model's list do not alter the committed list.
        template.getTemplate().setAttacks(new ArrayList<>(_tableModel.accessList()));
    }

    private static class Cols {
        /**
         * These indices must match the order of ALL and the cases in the mouse handler and in
         * resolveValue.
         */
        private static final int TO_HIT = 0,
                NAME = 1,
                DAMAGE = 2,
                CRIT = 3,
                TYPE = 4,
                VS = 5,

                CASCADE = 6,
                STYLE = 7;

        /**
         * Header text, also reused as the label under the Name and To Hit editor fields.
         */
        private static final String[] ALL = {"To Hit", "Name", "Damage", "Crit", "Type", "Vs", "+6/+1", "Style"};
    }

    private MultiSortTable buildContent_Table() {
        MultiSortTable table = D20LF.Tbl.common();
        table.setModel(_tableModel);
        // Double-click editing is only wired up for editable views.
        if (isEditable())
            table.addMouseListener(new Mouser());
        // Column selection is enabled so a click picks a cell, and the double-click handler
        // chooses its editor from that cell's column.
        table.setColumnSelectionAllowed(true);

        TableColumnModel columns = table.getColumnModel();
        // Short numeric columns are capped so the Name column receives the spare width.
        columns.getColumn(Cols.TO_HIT).setMaxWidth(38);
        columns.getColumn(Cols.NAME).setPreferredWidth(180);
        columns.getColumn(Cols.CRIT).setMaxWidth(40);
        columns.getColumn(Cols.TYPE).setMaxWidth(54);
        columns.getColumn(Cols.VS).setPreferredWidth(30);
        columns.getColumn(Cols.CASCADE).setMaxWidth(44);
        columns.getColumn(Cols.STYLE).setMaxWidth(54);

        if (isEditable()) {
            // Sorting and selection changes both affect which console buttons may be used, so they
            // are only watched when that console exists.
            table.addPropertyChangeListener(new SortListener());
            table.getSelectionModel().addListSelectionListener(new Selector());
        }

        return table;
    }

    private class Selector implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent lse) {
            // Intermediate events during a drag are skipped so buttons are reconfigured once per
            // settled selection.
            if (lse.getValueIsAdjusting()) return;

            configureButtons();
        }
    }

    private void configureButtons() {
        // Copy and Delete need only a selection, while moving rows also needs the table unsorted,
        // since visible order then differs from list order.
        boolean hasSelections = _table.getSelectedRowCount() > 0;
        boolean notSorting = !_table.isSorting();

        JComponent[] buttons = new JComponent[]{_buttonCopy, _buttonDelete};
        for (int i = buttons.length; i-- > 0; )
            buttons[i].setEnabled(hasSelections);

        buttons = new JComponent[]{_buttonBumpUp, _buttonBumpDown};
        // For example a selection in a sorted table disables both move buttons but still enables
        // Copy and Delete.
        boolean enable = hasSelections & notSorting;
        for (int i = buttons.length; i-- > 0; ) {
            buttons[i].setEnabled(enable);

            // The disclaimer is appended to a disabled move button's tooltip and stripped again
            // once it is enabled, only when the application shows tooltips.
            String disclaimer = "  This action is only available when the table is not sorted.";
            String tooltip = buttons[i].getToolTipText();
            if (enable) {
                // Cuts the tooltip back to the text before the disclaimer, restoring the plain
                // description.
                int indexOf = tooltip.indexOf(disclaimer);
                if (-1 != indexOf && _app.showTooltips())
                    buttons[i].setToolTipText(tooltip.substring(0, indexOf));
            } else {
                // The endsWith check stops the disclaimer being appended twice on repeated calls.
                if (!tooltip.endsWith(disclaimer) && _app.showTooltips())
                    buttons[i].setToolTipText(tooltip + disclaimer);
            }
        }

        // Alphabetizing rewrites list order, so it is offered only while the table is unsorted.
        _buttonABC.setEnabled(notSorting);
    }

    private class SortListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the table's sorting status change matters here; other property changes are
            // ignored.
            if ("sortingStatus".equals(evt.getPropertyName()))
                configureButtons();
        }
    }

    private class Mouser extends EliteMouseAdapter {
        protected void leftClicked(MouseEvent me) {
            // Only a double left click opens an editor.
            if (me.getClickCount() != 2) return;

            Point mouseAt = me.getPoint();

            // Converted to a model row so the right attack is edited in a sorted view; clicks
            // below the last row give a negative row and are ignored.
            int row = _table.modelRowAtPoint(mouseAt);
            if (row < 0) return;

            CreatureAttack attack = _tableModel.accessRow(row);
            // The column decides which editor popup opens for the clicked attack.
            int col = _table.columnAtPoint(mouseAt);

            CreatureAttackEditorGump gump = null;
            switch (col) {
                case Cols.TO_HIT:
                    gump = new ToHitGump();
                    break;
                case Cols.NAME:
                    gump = new NameGump();
                    break;
                case Cols.DAMAGE:
                    gump = new CreatureAttackEditorGump_Damage();
                    break;
                case Cols.CRIT:
                    gump = new CritGump();
                    break;
                case Cols.TYPE:
                    gump = new CreatureAttackEditorGump_Type();
                    break;
                case Cols.VS:
                    gump = new CreatureAttackEditorGump_Defense(_app);
                    break;

                case Cols.CASCADE:
                    gump = new CreatureAttackEditorGump_Cascade();
                    break;
                case Cols.STYLE:
                    gump = new CreatureAttackEditorGump_Multiplier();
                    break;

                default:
                    break;
            }
            // Columns with no matching case leave gump null and nothing opens.
            if (gump != null)
                gump.trigger(_app, attack, _table, mouseAt);
        }
    }

    public static String resolveDefense(AbstractApp<?> app, CreatureAttack attack) {
        byte defense = attack.getDefense();

        // Defense codes 0 to 2 map to the built-in names.
        if (defense < 3) return AttackOptionsMemory.NAMES[defense];

        String[] custom = app.accessCustomDefense();
        // With no custom defense list, codes 3 and above fall back to the first built-in name.
        if (null == custom) return AttackOptionsMemory.NAMES[0];

        // Custom defenses start at code 3, so code 4 reads the second custom name, custom[1].
        return custom[defense - 3];
    }

    private class EditAttacksTableModel extends AbstractTableModelBackedByList<CreatureAttack> {
        @Override
        public String[] declareColumns() {
            return Cols.ALL;
        }

        @Override
        public Object resolveValue(CreatureAttack attack, int column) {
            switch (column) {
                case Cols.TO_HIT:
                    // The to-hit value is shown with an explicit sign by the plusMinus formatter.
                    return D20LF.Frmt.plusMinus(attack.getToHit().getValue());
                case Cols.NAME:
                    return attack.getName();
                case Cols.DAMAGE:
                    return attack.formatDamageDescription();
                case Cols.CRIT:
                    return attack.formatCritDescription();
                case Cols.TYPE:
                    return attack.formatAbilityMod();
                case Cols.VS:
                    return resolveDefense(_app, attack);

                case Cols.CASCADE:
                    return attack.isAttackCascading() ? "Yes" : "No";
                case Cols.STYLE:
                    return attack.getStyle().toString();

                default:
                    LoggingManager.severe(AttacksTableModel.class, "Unexpected column: " + column);
                    return "?";
            }
        }
    }

    public static String formatTooltip(AbstractApp<?> app, CreatureAttack attack) {
        HTMLTooltip tooltip = new HTMLTooltip();
        tooltip.bold(attack.getName());
        // Lines follow the same order as the table columns, giving a one-attack summary for
        // tooltips.
        tooltip.br().append(D20LF.Frmt.plusMinus(attack.getToHit().getValue().intValue()).toString()).append(" to hit");
        tooltip.br().append(attack.formatDamageDescription());
        tooltip.br().append(attack.formatCritDescription()).append(" crit");
        tooltip.br().append(attack.formatAbilityMod());
        tooltip.br().append("Vs. ").append(resolveDefense(app, attack));
        tooltip.br().append(attack.isAttackCascading() ? "Cascades" : "No Cascade");
        tooltip.br().append(attack.getStyle().toString());
        return tooltip.conclude();
    }

    private class NameGump extends CreatureAttackEditorGump {
        private JTextField _text;

        @Override
        protected JComponent buildContent() {
            _text = D20LF.T.field(_attack.getName(), 16, 20);
            // Pressing Enter in the field acts like the popup's OK.
            _text.addActionListener(useClickOK_ActionListener());

            return D20PanelFactory.labeledBeneath(_text, Cols.ALL[Cols.NAME]);
        }

        @Override
        protected JComponent declareInitialFocus() {
            return _text;
        }

        @Override
        protected void commit(CreatureAttack attack) {
            // Surrounding whitespace is trimmed from the entered name before it is stored.
            attack.setName(_text.getText().trim());
        }
    }

    private class ToHitGump extends CreatureAttackEditorGump implements D20TumblerListener {
        private D20TextFieldWithTumbler _editor;

        @Override
        protected JComponent buildContent() {
            JTextField text = D20LF.T.fieldAnyInt(_attack.getToHit().getValue().toString(), 20);
            text.setHorizontalAlignment(JTextField.RIGHT);
            // Each tumbler click changes the field by one through recognizeTumblerDelta.
            _editor = new D20TextFieldWithTumbler(text, 1, this);
            _editor.accessTextField().addActionListener(useClickOK_ActionListener());

            return PanelFactory.newFloatingPanelH(D20PanelFactory.labeledBeneath(_editor, Cols.ALL[Cols.TO_HIT]));
        }

        @Override
        protected JComponent declareInitialFocus() {
            return _editor;
        }

        @Override
        public void recognizeTumblerDelta(int delta) {
            JTextField text = _editor.accessTextField();
            try {
                // The tumbler works only on a plain integer; text that does not parse is reset to
                // 0 instead of being adjusted.
                int value = Integer.parseInt(text.getText());
                value += delta;
                text.setText(Integer.toString(value));
            } catch (NumberFormatException nfe) {
                text.setText("0");
            }
        }

        @Override
        protected void commit(CreatureAttack attack) {
            try {
                // The text may be a value or an expression; if it cannot be parsed the attack
                // keeps its previous to-hit.
                attack.getToHit().setValueOrExpression(_editor.accessTextField().getText());
            } catch (NumberFormatException nfe) {/*recycle old value*/}
        }
    }

    private class CritGump extends CreatureAttackEditorGump {
        private JComboBox _comboThreat;
        private JComboBox _comboMultiplier;

        @Override
        protected JComponent buildContent() {
            // Builds 19 threat choices from 20 down to 2, so index i holds threat 20 - i.
            String[] threats = new String[19];
            for (int i = 0; i < threats.length; i++)
                threats[i] = Integer.toString(20 - i);
            _comboThreat = D20LF.Spcl.combo(threats);
            // A minimum threat of 19 selects index 1, which shows "19".
            _comboThreat.setSelectedIndex(20 - _attack.getCritMinThreat());

            _comboMultiplier = D20LF.Spcl.combo(new String[]{"Max", "x2", "x3", "x4", "x5"});
            // Multiplier 1 maps to index 0, "Max", and multiplier 2 to "x2".
            _comboMultiplier.setSelectedIndex(_attack.getCritMultiplier() - 1);
            _comboMultiplier.setToolTipText("rule");

            Box area = Box.createHorizontalBox();
            area.add(D20PanelFactory.labeledBeneath(_comboThreat, "THREAT"));
            area.add(Box.createHorizontalStrut(4));
            area.add(D20PanelFactory.labeledBeneath(_comboMultiplier, "MULT"));

            return area;
        }

        @Override
        protected void commit(CreatureAttack attack) {
            // Reverses the mapping used when building the combos: index 1 stores threat 19, and
            // multiplier index 0 stores 1.
            attack.setCritMinThreat((byte) (20 - _comboThreat.getSelectedIndex()));
            attack.setCritMultiplier((byte) (_comboMultiplier.getSelectedIndex() + 1));
        }
    }

    private class PreviewAttacksAction extends AbstractAction {
        private PreviewAttacksAction() {
            super("Preview");
            putValue(SHORT_DESCRIPTION, "Shows the derived To Hit and Damage values based on BAB and ability bonus");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The preview popup is built fresh on each click, so it reflects the creature's
            // current attacks.
            new PreviewAttacksGump().showWindow(_app, Content_Attacks.this);
        }
    }

    private class PreviewAttacksGump extends D20PopupGump {
        @Override
        protected JComponent buildContent() {
            // Uses the shared attacks table model built from the creature, which derives to-hit
            // and damage values, instead of this panel's edit model.
            AttacksTableModel tableModel = new AttacksTableModel(_app, accessCreature());
            MultiSortTable table = D20LF.Tbl.common();
            table.setModel(tableModel);
            // Single selection only, since the preview offers no row actions.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            AttacksTableModel.applyLAF(table);

            JScrollPane sPane = D20LF.Spcl.sPane(table, 20, 31);
            sPane.setPreferredSize(new Dimension(375, 140));

            return sPane;
        }

        @Override
        protected void commit() {
        }
    }
}
