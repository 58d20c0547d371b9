/*
 * Lets the user pick one or more traits from the feature-trigger library's "Trait" entries, or
 * create a placeholder trait instead. The constructor loads that list into the table model and
 * lays out a filter bar, the table and an Add New button. Each change in the filter text is pushed
 * into the table model. Pressing OK, or double-clicking a row, runs recognizePressedOK, which
 * checks the selection against the limit and fills chosen. Add New instead fills chosen with one
 * fresh trait and closes the window itself, and callers read getChosen and isNewTraitAdded after
 * the dialog closes.
 */
package com.calsatro.d20.common.creature.view.trait;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.view.trait.table.AddTraitTableModel;
import com.calsatro.d20.common.creature.view.trait.table.EditTraitsTableModel;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.lf.D20FilterMVC;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.lf.table.MultiSortTable;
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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;

public class GenericTraitChooser extends D20OKCancelReadyPanel
{
	/**
	 * Integer.MAX_VALUE when multiple selection is allowed, otherwise 1; compared with the number
	 * of selected rows on OK.
	 */
	private final int _itemSelectionLimit;
	private final AbstractApp abstractApp;

	private final D20FilterMVC _mvcFilter;
	private AddTraitTableModel _tableModel;
	private MultiSortTable _table;
	/**
	 * Null until OK or Add New runs; every OK attempt first sets it to an empty list, so after a
	 * rejected OK it is empty rather than null.
	 */
	private List<GenericTrait> chosen;
	private javax.swing.JButton _buttonAddNew;

	/**
	 * Set only by Add New, so callers can tell a freshly created trait apart from one picked from
	 * the library.
	 */
	private boolean newTraitAdded;

	public boolean isNewTraitAdded()
	{
		return newTraitAdded;
	}

	public GenericTraitChooser(final boolean allowMultiple, AbstractApp<?> app)
	{
		super();
		
		abstractApp = app;

		List<FeatureTrigger> all = app.accessFeatureTriggerLibrary().getFeatureTriggers("Trait");
		if (all.isEmpty()) {
			//create stub so the UI has something to show
			GenericTrait trait = new GenericTrait();
			trait.setSource("source");
			trait.setLevel(0);
			trait.setName("New Trait");
			all.add(trait);
		}

		_itemSelectionLimit = allowMultiple ? Integer.MAX_VALUE : 1;
		_tableModel = new AddTraitTableModel();
		// The raw cast hands the list of FeatureTrigger to the model; recognizePressedOK later
		// casts each selected row back to GenericTrait.
		_tableModel.assignList((List) all);
		
		_table = buildContent_Table();
		_mvcFilter = new D20FilterMVC();
		_mvcFilter.addChangeListener(new FilterWatcher());

		setLayout(new BorderLayout());
		add(_mvcFilter.buildView(), BorderLayout.NORTH);
		add(LAF.Area.sPane(_table), BorderLayout.CENTER);
		add(buildAddButton(), BorderLayout.SOUTH);

		setPreferredSize(new Dimension(350, 400));
	}

	public List<GenericTrait> getChosen() {
		return chosen;
	}

	protected Component buildAddButton() {
		_buttonAddNew = LAF.Button.common(new AddNewAction());
		return _buttonAddNew;
	}

	@Override
	protected void recognizePressedOK()
	throws Exception
	{
		// The selected row numbers are used below as indexes into the model's filtered list, so
		// they must refer to the same filtered rows.
		int[] modelIDs = _table.getSelectedModelRows();
		chosen = new ArrayList<>();
		if(modelIDs.length == 0)
			throw new VerificationException("Select an item first");

		// Example: in single mode with two rows selected, 2 > 1 and the message reads "Selection
		// of 2 exceeds the limit of 1"; chosen is left empty.
		if(modelIDs.length > _itemSelectionLimit)
			throw new VerificationException("Selection of " + modelIDs.length + " exceeds the limit of " + _itemSelectionLimit);

		List<GenericTrait> filtered = _tableModel.accessFilteredList();
		// Walks the selection from last to first, so chosen holds the traits in reverse order;
		// rows {1, 4} give [row 4, row 1].
		for(int i = modelIDs.length; i-- > 0;) {
			GenericTrait feature = (GenericTrait) filtered.get(modelIDs[i]);
			chosen.add(feature);
		}
		// chosen ends up as the list returned by ObjectLibrary.deepCloneUsingSerialization for the
		// collected traits, not the list built above.
		chosen = (ArrayList) ObjectLibrary.deepCloneUsingSerialization((ArrayList) chosen);
	}

	private MultiSortTable buildContent_Table() {
		_table = D20LF.Tbl.common();
		_table.setModel(_tableModel);
		_table.addMouseListener(new Clicker());
		_table.setColumnSelectionAllowed(true);
		_table.setRowHeight(24);

		// The indexes follow the order in EditTraitsTableModel.Cols (ACTION 0 through INFO 6), so
		// reordering those columns means changing these widths too.
		TableColumnModel columns = _table.getColumnModel();
		//Action
		columns.getColumn(0).setMaxWidth(24);
		//Level
		columns.getColumn(1).setMaxWidth(30);
		//Name
		columns.getColumn(2).setMaxWidth(168);
		//Source
		columns.getColumn(3).setMaxWidth(140);
		//Uses
		columns.getColumn(4).setMaxWidth(106);
		//Edit
		columns.getColumn(5).setWidth(0);
		// Setting width, minimum and maximum to zero with resizing off hides the Edit column while
		// it stays in the model.
		columns.getColumn(5).setMinWidth(0);
		columns.getColumn(5).setMaxWidth(0);
		columns.getColumn(5).setResizable(false);
		//Info
		columns.getColumn(6).setMaxWidth(30);

		return _table;
	}

	@Override
	public String getTitle() {
		return "Select Item";
	}

        @Override
	public void requestFocus() {
		// Focus is passed to the filter only once its view exists; before that the call does
		// nothing.
		if(null != _mvcFilter && _mvcFilter.isViewValid())
			_mvcFilter.declareInitialFocus().requestFocus();
	}

	/**
	 * Re-filters the table model with the current filter text on each change, which narrows the
	 * rows that OK can pick from.
	 */
	private class FilterWatcher implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent ce) {
			((EditTraitsTableModel) _table.getModel()).recognizeFilter(_mvcFilter.getFilter());
		}
	}

	private class Clicker extends EliteMouseAdapter{
		@Override
        protected void leftPressed(MouseEvent me) {
			// Only a press with click count 2 triggers the OK path; single presses do nothing
			// here.
			if(me.getClickCount() == 2) {
				doClick_OK();
			}
		}
	}
	
	private class AddNewAction extends AbstractAction
	{
		private AddNewAction()
		{
			super( "Add New");
			putValue( Action.SHORT_DESCRIPTION, "Create and add new item." );
		}

		@Override
                public void actionPerformed( final ActionEvent ae )
		{
			// Add New bypasses recognizePressedOK: there is no selection or limit check, and
			// chosen holds exactly this one trait, with the same placeholder values as the
			// empty-library stub.
			GenericTrait trait = new GenericTrait();
			trait.setSource("source");
			trait.setLevel(0);
			trait.setName("New Trait");
			chosen = new ArrayList<>();
			chosen.add(trait);

			// Marks the dialog as closed by OK rather than cancelled, so the caller treats it as a
			// confirmed choice, with newTraitAdded telling it the trait is new.
			GenericTraitChooser.this.setCancelled(false);
			GenericTraitChooser.this.newTraitAdded = true;
			GenericTraitChooser.this.assignDialogCloseSource(MGOKReadyPanel.CLOSE_SOURCE_OK);

			// The window is disposed only if allowClosingWindow agrees; otherwise it stays open
			// with chosen already set.
			if(allowClosingWindow()) {
				SwingUtilities.getWindowAncestor(GenericTraitChooser.this).dispose();
			}
		}

	}
}
