package com.calsatro.d20.dm.console.creature;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.lf.D20FilterMVC;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A library of the Judge's stored objects (maps, creatures, handouts): a filtered table of their
 * references over a row of actions. The rows are read off the event thread, as the stored objects
 * require.
 */
public abstract class Console_AbstractLibrary<R> extends Console_Abstract {

	/**
	 * Always the first choice. Selecting it switches the category test off.
	 */
	private static final String ALL_CATEGORIES = "(all)";

	protected final DM _dm;

	/**
	 * The background refresh writes the rows while the event thread reads them, so every access
	 * holds this lock.
	 */
	private final List<R> _rows = new ArrayList<R>();
	private MultiSortTable _table;
	private D20FilterMVC _mvcFilter;
	private JComboBox<String> _comboCategories;
	private BlockerView _blocker;

	protected Console_AbstractLibrary(DM dm) {
		_dm = dm;
	}

	public final DM accessDM() {
		return _dm;
	}

	protected abstract MultiSortTable buildContent_Table();

	/**
	 * Lets the library accept drops on its table area.
	 */
	protected abstract void handleTableArea(JComponent tableArea);

	/**
	 * The actions under the table; a null leaves a gap.
	 */
	protected abstract Action[] buildConsoleActions();

	/**
	 * Called off the event thread.
	 */
	protected abstract List<R> retrieveAllRows() throws UserVisibleException;

	/**
	 * Gets the text filter and the chosen category alike, both upper-cased. A row must pass each
	 * of them that is set.
	 */
	protected abstract boolean isFilterSurvivor(String upperCasedFilter, R row);

	protected abstract Set<String> declareFilterCategories();

	/**
	 * Called before the table gets new rows, so cached cell values can be dropped.
	 */
	protected void recognizeTableRefreshing() {
	}

	/**
	 * Called on the event thread once the table shows the new rows.
	 */
	protected void postRefresh() {
	}

	@Override
	protected JComponent buildContent_Initial() {
		// The table is built first, because refreshTable returns early while it is null.
		_table = buildContent_Table();

		_mvcFilter = new D20FilterMVC();
		_mvcFilter.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				refreshTable();
			}
		});

		_comboCategories = new JComboBox<String>(new String[] { ALL_CATEGORIES });
		_comboCategories.addActionListener(ae -> refreshTable());

		JComponent areaNorth = LAF.Area.clear(2, 0);
		areaNorth.add(_mvcFilter.buildView(), BorderLayout.CENTER);
		areaNorth.add(_comboCategories, BorderLayout.EAST);

		JComponent tableArea = LAF.Area.clear();
		tableArea.add(LAF.Area.sPane(_table), BorderLayout.CENTER);
		handleTableArea(tableArea);

		JComponent areaActions = LAF.Area.clear(new FlowLayout(FlowLayout.LEFT, 2, 2));
		for (Action action : buildConsoleActions())
			if (null == action)
				areaActions.add(Box.createHorizontalStrut(8));
			else
				areaActions.add(LAF.Button.common(action));

		JComponent area = LAF.Area.clear(0, 2);
		area.add(areaNorth, BorderLayout.NORTH);
		area.add(tableArea, BorderLayout.CENTER);
		area.add(areaActions, BorderLayout.SOUTH);
		_blocker = new BlockerView(area);

		// Must follow the creation of _blocker, since refresh() does nothing while it is null.
		refresh();
		return _blocker;
	}

	@Override
	public JComponent declareInitialFocus() {
		// Null until the content is built.
		return null != _mvcFilter ? _mvcFilter.declareInitialFocus() : null;
	}

	public boolean isViewValid() {
		return isContentBuilt();
	}

	protected final BlockerView accessBlockable() {
		// Before the view is built, background work blocks the whole application view instead.
		return null != _blocker ? _blocker : _dm.accessAppBlockerView();
	}

	protected final MultiSortTable accessTable() {
		return _table;
	}

	@SuppressWarnings("unchecked")
	protected final AbstractTableModelBackedByList<R> accessTableModel() {
		return (AbstractTableModelBackedByList<R>) _table.getModel();
	}

	/**
	 * Every row, filtered or not.
	 */
	protected final List<R> accessRows() {
		// Returns a copy, so callers can iterate without the lock while a refresh replaces the
		// rows.
		synchronized (_rows) {
			return new ArrayList<R>(_rows);
		}
	}

	/**
	 * Reads the rows again in the background and shows them.
	 */
	@Override
	public void refresh() {
		// With no view yet there is nothing to do; buildContent_Initial refreshes once the view
		// exists.
		if (null == _blocker)
			return;
		// The instance initializer starts the thread as soon as the task is built, so no reference
		// needs to be kept.
		new BlockerControl("RefreshLibraryTask", "Loading...", accessBlockable(), false) {
			{
				startThread();
			}

			@Override
			protected void work() {
				updateTable();
			}
		};
	}

	/**
	 * Must run off the event thread; the table is updated on it.
	 */
	protected final void updateTable() {
		// If reading fails, the old rows stay, the error is shown, and the table is still rebuilt
		// from the old rows.
		try {
			List<R> rows = retrieveAllRows();
			// Clearing and refilling under one lock means a reader never sees a half-filled list.
			synchronized (_rows) {
				_rows.clear();
				_rows.addAll(rows);
			}
		} catch (UserVisibleException uve) {
			D20LF.Dlg.showError(accessBlockable(), uve);
		}
		SwingUtilities.invokeLater(this::assignCategoriesAndRefereshTable);
	}

	/**
	 * On the event thread: the category choices and the table follow the current rows.
	 */
	protected final void assignCategoriesAndRefereshTable() {
		// Kept so the reload does not lose the choice. A category that vanished is not in the
		// combo, so setSelectedItem ignores it and "(all)" stays selected.
		Object selected = _comboCategories.getSelectedItem();
		_comboCategories.removeAllItems();
		_comboCategories.addItem(ALL_CATEGORIES);
		// The TreeSet sorts the categories and drops duplicates.
		for (String category : new TreeSet<String>(declareFilterCategories()))
			if (null != category && !category.isEmpty())
				_comboCategories.addItem(category);
		_comboCategories.setSelectedItem(null != selected ? selected : ALL_CATEGORIES);

		refreshTable();
		postRefresh();
	}

	private void refreshTable() {
		if (null == _table)
			return;

		// Upper-cased and trimmed once here, so isFilterSurvivor implementations can compare
		// against upper-cased text.
		String filter = null != _mvcFilter.getFilter() ? _mvcFilter.getFilter().toUpperCase().trim() : "";
		Object category = _comboCategories.getSelectedItem();
		// The category goes through the same isFilterSurvivor test as the text. A row passes
		// whenever its text matches the category, not only on an exact match.
		String upperCategory = null == category || ALL_CATEGORIES.equals(category) ? "" : category.toString().toUpperCase();

		List<R> survivors = new ArrayList<R>();
		for (R row : accessRows())
			if ((filter.isEmpty() || isFilterSurvivor(filter, row))
					&& (upperCategory.isEmpty() || isFilterSurvivor(upperCategory, row)))
				survivors.add(row);

		// Called before assignList so cached cell values are dropped before the new rows are
		// drawn.
		recognizeTableRefreshing();
		accessTableModel().assignList(survivors);
		_table.repaint();
	}

	protected final void resetFilterAndSorting() {
		if (null == _table)
			return;
		_table.cancelSorting();
		_mvcFilter.clearFilter();
		_comboCategories.setSelectedItem(ALL_CATEGORIES);
	}

	protected final void scrollToTopOfTable() {
		// Queued behind events already waiting, such as a pending table update.
		SwingUtilities.invokeLater(() -> _table.scrollRectToVisible(_table.getCellRect(0, 0, true)));
	}

	/**
	 * Clicks on the table's rows, by model row and model column.
	 */
	protected abstract class AbstractMouser extends MouseAdapter {
		@Override
		public void mouseReleased(MouseEvent me) {
			if (!SwingUtilities.isLeftMouseButton(me))
				return;
			Point at = me.getPoint();
			// Both the row and the column are model indexes, so subclasses index the model
			// correctly when the table is sorted or its columns are moved.
			int row = _table.modelRowAtPoint(at);
			int col = _table.convertColumnIndexToModel(_table.columnAtPoint(at));
			// A click outside any cell is ignored.
			if (row < 0 || col < 0)
				return;
			// The first click of a double click arrives earlier with a count of 1, so
			// processSingleClick also sees it.
			if (me.getClickCount() == 2)
				processDoubleClick(me, row, col);
			else
				processSingleClick(me, row, col);
		}

		protected abstract void processSingleClick(MouseEvent me, int row, int col);

		protected abstract void processDoubleClick(MouseEvent me, int row, int col);
	}

	/**
	 * Files exported by older versions are plain zip archives (".zip").
	 */
	public static boolean isLegacy(File file) {
		// The test ignores case, so "MAP.ZIP" counts too.
		return file.getName().toLowerCase().endsWith(".zip");
	}

	/**
	 * A GlavBall is a zip archive of the same entries, so the legacy archive's entries are taken
	 * over as they are, into a file of its own next to it.
	 */
	public static File convertZipToGlavBall(File zip) throws IOException {
		String name = zip.getName();
		// For names ending in ".zip" only, as isLegacy checks: the last four characters are cut,
		// e.g. "orcs.zip" becomes "orcs.glavball" in the same folder.
		File glavball = new File(zip.getParentFile(), name.substring(0, name.length() - ".zip".length()) + ".glavball");
		FileLibrary.copyFile(zip, glavball);
		// Opening it proves the archive can be read as a GlavBall
		new GlavBall(glavball, 1).close();
		return glavball;
	}

	/**
	 * Marks the library action that deletes the selected rows.
	 */
	protected interface Deleter {
	}
}
