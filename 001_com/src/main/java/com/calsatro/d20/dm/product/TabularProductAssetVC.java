/*
 * A tab that shows the product's items of one kind in a table backed by a list. Subclasses supply
 * the table model, the items the blueprint holds and every item the Judge has. buildContent
 * creates _model and _table, so it must run before the other methods. Add reads the available
 * items off the event thread while the card is blocked, drops the ones already assigned, then lets
 * the user pick rows in a dialog on the event thread. Remove drops the selected rows. Both fire a
 * change only when the list is reassigned.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.DM;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * An asset tab that lists the product's assets of one kind in a table, with Add (a choice among
 * the available items not yet assigned) and Remove.
 */
public abstract class TabularProductAssetVC<T> extends ProductAssetVC<T> {

	/**
	 * Set only by buildContent. size treats null as no rows, but peekItems, addRows and
	 * initFromBlueprint need it set.
	 */
	private AbstractTableModelBackedByList<T> _model;
	private JTable _table;

	protected abstract List<T> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException;

	protected abstract AbstractTableModelBackedByList<T> buildTableModel();

	/** Every item of this kind the Judge has; runs off the event thread. */
	protected abstract List<T> availableItems(DM dm) throws UserVisibleException;

	/** The available items that may still be added. */
	protected List<T> removeSuperfluousItems(List<T> availItems, List<T> alreadyAssigned) {
		// Works on a copy, so the caller's list is unchanged. removeAll uses equals and removes
		// every matching entry.
		List<T> survivors = new ArrayList<>(availItems);
		survivors.removeAll(alreadyAssigned);
		return survivors;
	}

	@Override
	protected JComponent buildContent() {
		_model = buildTableModel();
		_table = LAF.Table.common();
		_table.setModel(_model);

		JComponent area = LAF.Area.clear(0, 2);
		area.add(LAF.Area.sPane(_table), BorderLayout.CENTER);
		area.add(buildContent_Console(), BorderLayout.SOUTH);
		return area;
	}

	protected JComponent buildContent_Console() {
		JComponent console = LAF.Area.clear(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		console.add(LAF.Button.common(new AddAction()));
		console.add(LAF.Button.common(new RemoveAction()));
		return console;
	}

	@Override
	protected void initFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws Exception {
		List<T> items = readFromBlueprint(dm, blueprint);
		// The items are read on the caller's thread, and only the assignment runs on the event
		// thread, which the caller waits for.
		SwingSafe.runWait(() -> _model.assignList(new ArrayList<>(items)));
	}

	@Override
	int size() {
		return null == _model ? 0 : _model.getRowCount();
	}

	/**
	 * A copy, so callers can edit it freely and then assign it back as a whole.
	 */
	protected final List<T> peekItems() {
		return new ArrayList<>(_model.accessList());
	}

	protected final void addRows(List<T> rows) {
		// An empty choice returns early and fires no change.
		if (rows.isEmpty())
			return;
		List<T> items = peekItems();
		// Rows already present are skipped, and new ones are appended in the given order. For
		// example, items [a, b] plus rows [b, c] gives [a, b, c].
		for (T row : rows)
			if (!items.contains(row))
				items.add(row);
		_model.assignList(items);
		fireChanged();
	}

	private class AddAction extends AbstractAction {
		AddAction() {
			super("Add...");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The snapshot is taken on the event thread, before the background work starts.
			final List<T> assigned = peekItems();
			// The Judge's items are read off the event thread, while the card is blocked.
			peekCard().new AbstractBlockerControl("Loading " + peekType() + "s...") {
				@Override
				protected void doLogic() {
					try {
						List<T> avail = removeSuperfluousItems(availableItems(peekDM()), assigned);
						// The choice dialog must be shown on the event thread, so it is posted
						// there.
						SwingUtilities.invokeLater(() -> chooseAndAdd(avail));
					} catch (UserVisibleException uve) {
						D20LF.Dlg.showError(peekWRP(), uve);
					}
				}
			};
		}
	}

	private void chooseAndAdd(List<T> avail) {
		// When every available item is already assigned, the user gets a message instead of an
		// empty dialog.
		if (avail.isEmpty()) {
			D20LF.Dlg.showInfo(peekWRP(), "There are no more " + peekType() + "s to add.");
			return;
		}
		AbstractTableModelBackedByList<T> model = buildTableModel();
		model.assignList(avail);
		JTable table = LAF.Table.common();
		table.setModel(model);
		JScrollPane pane = LAF.Area.sPane(table);
		pane.setPreferredSize(new Dimension(480, 300));
		int result = JOptionPane.showConfirmDialog(peekWRP(), pane, "Add " + peekType() + "s", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Cancel or closing the dialog adds nothing.
		if (JOptionPane.OK_OPTION != result)
			return;
		List<T> chosen = new ArrayList<>();
		// Selected view rows are mapped to model rows, so the right items are taken even when the
		// table is sorted.
		for (int row : table.getSelectedRows())
			chosen.add(model.accessRow(table.convertRowIndexToModel(row)));
		addRows(chosen);
	}

	private class RemoveAction extends AbstractAction {
		RemoveAction() {
			super("Remove");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			int[] rows = _table.getSelectedRows();
			// With nothing selected, there is no change and no event.
			if (0 == rows.length)
				return;
			List<T> items = peekItems();
			List<T> removed = new ArrayList<>();
			for (int row : rows)
				removed.add(_model.accessRow(_table.convertRowIndexToModel(row)));
			// Removes every entry equal to a selected one.
			items.removeAll(removed);
			_model.assignList(items);
			fireChanged();
		}
	}
}
