/*
 * Swing panel for viewing and editing a creature's traits. It copies the template's by-level
 * traits into a working list that backs an EditTraitsTableModel, and shows them in a table under
 * filter tabs made from each trait's tab name. When the panel is editable, console buttons let the
 * user use, add, copy, delete, refresh, reset and sync traits; most actions change the lists in
 * place and then refresh the model, tabs and filter. Double-clicking a row opens a description
 * window or a pool editor on the JavaFX thread, and the editor can call back into update. commit
 * writes the table's traits, plus state carried over from the edited creature, into a given
 * template.
 */
package com.calsatro.d20.common.creature.view;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.WebViewWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.AssignAndEditPoolWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.sync.PlayerSyncTriggerConflict;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.D20Sound;
import com.calsatro.d20.common.creature.view.trait.GenericTraitChooser;
import com.calsatro.d20.common.creature.view.trait.table.EditTraitsTableModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.lf.D20LFTableCellRenderer;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.calsatro.d20.common.lf.D20Tumbler;
import com.calsatro.d20.common.lf.D20TumblerListener;
import com.calsatro.lf.HTMLTooltip;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.jadvanced.event.EliteMouseAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class Content_Traits
		extends AbstractCreatureContent
		implements TableUpdateRequiredListener {
	private static final long serialVersionUID = 3556838443370596927L;

	/**
	 * Supplies the feature behavior manager, the trigger and behavior libraries, and the context
	 * passed to getAllTraits.
	 */
	private final AbstractApp _app;

	/**
	 * Type and subtype editors, laid out by buildContent_North; commit reads the chosen values
	 * from them.
	 */
	private Content_Type _type;
	private Content_SubType _subType;
	private JTabbedPane filterTabs;
	/**
	 * Model row indices that have a pool editor open. runPoolEditor adds a row before it opens an
	 * editor and skips rows already present, so a second double-click on the same row opens no
	 * second window. The editor's hiding handler removes the row again.
	 */
	private Set<Integer> linesLockedByEditor;
	/**
	 * The model is handed _traitsKnown through assignList. Several actions also work through its
	 * full list (accessList) or its filtered list (accessFilteredList), so the model must exist
	 * before the table and the tabs are built.
	 */
	private EditTraitsTableModel<GenericTrait> _tableModel;
	private MultiSortTable _table;
	/**
	 * Reference to this panel, used when the panel registers itself as a listener on pool editor
	 * windows and when AddTraitAction opens an editor.
	 */
	private Content_Traits instance;

	private String _variant;
	/**
	 * Flags passed to getAllTraits in refresh. update sets them to true and false, so refresh then
	 * reads getTraitsByLevel instead.
	 */
	private boolean _byLevel = true;
	private boolean _refresh = false;

	private JButton _buttonUse, _buttonAdd, _buttonCopy, _buttonDelete, _buttonReset, _buttonRefresh, _buttonSync,
			_buttonBumpUp, _buttonBumpDown, _buttonABC;

	/**
	 * Working list of traits behind the table. Add, Copy and Refresh change it in place; Reset
	 * points it at a new list and reassigns that list to the model.
	 */
	private List<GenericTrait> _traitsKnown;

	/**
	 * The type and subtype editors and the lock set are created before buildContent, which needs
	 * them to lay out the panel.
	 */
	public Content_Traits(AbstractApp app, AbstractCreatureInPlay creature,
						  boolean editable) {
		super(creature, editable);
		_app = app;


		_type = new Content_Type(creature, editable);
		_subType = new Content_SubType(creature, editable);
		this.instance = this;
		linesLockedByEditor = new HashSet<>();
		buildContent();
	}

	/**
	 * Builds an HTML tooltip with the trigger's name in bold, followed by its description after
	 * line breaks, and returns the markup from conclude.
	 */
	public static String formatTooltip(AbstractApp<?> app, FeatureTrigger trait) {
		HTMLTooltip tooltip = new HTMLTooltip();

		tooltip.bold(trait.getName());
		tooltip.br().append(trait.getDescription());
		tooltip.br().append(trait.getDescription());
		tooltip.br().append(trait.getDescription());
		tooltip.br().append(trait.getDescription());
		tooltip.br().append(trait.getDescription());
		tooltip.br().append(trait.getDescription());
		tooltip.br().append(trait.getDescription());


		return tooltip.conclude();
	}

	/**
	 * Order matters here: the model and the working list come first, then the table, then the
	 * tabs, because buildFilterTabs wraps the already built table in the "All" tab's scroll pane.
	 */
	protected void buildContent() {
		_tableModel = new EditTraitsTableModel<>();
		_traitsKnown = new ArrayList<>();

		Map<String, GenericTrait> traits = this.accessCreature().getTemplate().getTraitsByLevel();

		// A null or empty map leaves the working list empty, so the table starts with no rows.
		if (null != traits && traits.size() > 0) {
			_traitsKnown.addAll(traits.values());
		}

		_tableModel.assignList(_traitsKnown);

		_table = buildContent_Table();


		setLayout(new BorderLayout(0, 2));

		add(buildFilterTabs(), BorderLayout.CENTER);


		// The console is added only when the panel is editable, so in read-only mode every button
		// field stays null.
		if (isEditable())
			add(buildContent_Console(), BorderLayout.SOUTH);

	}

	/**
	 * Tab titles come from getExistingTabs in order of first appearance, after a fixed first tab
	 * titled "All".
	 */
	private JTabbedPane buildFilterTabs() {
		List<String> uniqueSources = getExistingTabs();

		this.filterTabs = new JTabbedPane();
		// Selecting a tab sends its title to the model as the filter. For example, a tab titled
		// "X" calls recognizeFilter("X"), while "All" sends the empty string.
		ChangeListener changeListener = (changeEvent) -> {
			JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
			int index = sourceTabbedPane.getSelectedIndex();
			String flt = sourceTabbedPane.getTitleAt(index);
			if (!flt.equals("All")) {
				_tableModel.recognizeFilter(sourceTabbedPane.getTitleAt(index));
			} else {
				_tableModel.recognizeFilter("");
			}
		};

		filterTabs.addChangeListener(changeListener);
		JScrollPane scrollPane = LAF.Area.sPane(_table);

		filterTabs.add("All", scrollPane);
		for (String un : uniqueSources)
			filterTabs.add(un, this.filterTabs.getTabComponentAt(0));


		return filterTabs;
	}

	/**
	 * Removes tabs from the last index down to 1, so each removal leaves the lower indices still
	 * to visit unchanged and the "All" tab at index 0 survives. It then adds one tab per current
	 * tab name and reapplies the model's last filter.
	 */
	private void refreshTabs() {

		for (int i = filterTabs.getTabCount() - 1; i > 0; i--) {
			filterTabs.remove(i);
		}

		List<String> uniqueTabs = getExistingTabs();
		for (String un : uniqueTabs)
			filterTabs.add(un, this.filterTabs.getTabComponentAt(0));

		_tableModel.recognizeLastKnownFilter();

	}

	/**
	 * Collects distinct tab names in list order. For traits whose tabs are A, B, A the result is
	 * [A, B]. The contains check scans the list, so the cost grows with the square of the trait
	 * count.
	 */
	private List<String> getExistingTabs() {
		List<String> uniqueTabs = new ArrayList<>();

		for (GenericTrait trait : _traitsKnown) {
			if (!uniqueTabs.contains(trait.getTab()))
				uniqueTabs.add(trait.getTab());
		}
		return uniqueTabs;
	}

	/**
	 * Lays out the type and subtype editors left-aligned in one row.
	 */
	protected JComponent buildContent_North() {
		JComponent areaNorth = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		areaNorth.add(_type);
		areaNorth.add(_subType);
		return areaNorth;
	}

	/**
	 * Use, Add, Copy, Delete and Refresh go on the west side, while Sync and Reset go on the east
	 * side.
	 */
	protected JComponent buildContent_Console() {
		_buttonUse = reduceButton(LAF.Button.common(new UseTraitAction()));
		_buttonAdd = reduceButton(LAF.Button.common(new AddTraitAction()));
		_buttonDelete = reduceButton(LAF.Button.common(new DeleteSelectedTraitsAction()));
		_buttonRefresh = reduceButton(LAF.Button.common(new RefreshTraitsAction()));
		_buttonReset = reduceButton(LAF.Button.common(new ResetTraitsAction()));
		_buttonSync = reduceButton(LAF.Button.common(new SyncTraitsAction()));
		_buttonCopy = reduceButton(LAF.Button.common(new CopySelectedTraitsAction()));

		// maybe disable the bump actions if table is sorting?
		_buttonBumpUp = D20Tumbler.buildUpButton(new BumpUpSelectedTraitsAction());
		_buttonBumpDown = D20Tumbler.buildDownButton(new BumpDownSelectedTraitsAction());

		// This must run after the Copy, Delete and Sync buttons are assigned, because
		// configureButtons calls setEnabled on them.
		configureButtons();


		JComponent areaWest = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

		areaWest.add(_buttonUse);
		areaWest.add(_buttonAdd);
		areaWest.add(_buttonCopy);
		areaWest.add(_buttonDelete);
		areaWest.add(_buttonRefresh);


		JComponent areaEast = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

		areaEast.add(_buttonSync);
		areaEast.add(_buttonReset);


		JComponent area = LAF.Area.Background.one();
		area.setLayout(new BorderLayout());

		area.add(areaWest, BorderLayout.WEST);
		area.add(areaEast, BorderLayout.EAST);

		return area;
	}

	/**
	 * Callback from a pool editor this panel registered with. The argument is ignored, and the
	 * flags are reset so refresh reloads from getTraitsByLevel.
	 */
	@Override
	public void update(Object commonPool) {
		_byLevel = true;
		_refresh = false;
		refresh();
	}

	/**
	 * Rebuilds the tabs and fires a change, then picks a source map: getAllTraits(_app, _byLevel,
	 * _refresh) when _refresh is set, otherwise getTraitsByLevel.
	 */
	@Override
	public void refresh() {
		refreshTabs();
		_tableModel.fireTableDataChanged();
		Map<String, GenericTrait> alreadyKnown = new HashMap<>();

		if (_refresh)
			alreadyKnown = this.accessCreature().getTemplate().getAllTraits(_app, _byLevel, _refresh);
		else
			alreadyKnown = this.accessCreature().getTemplate().getTraitsByLevel();

		if (_traitsKnown != null && _traitsKnown.isEmpty() && _traitsKnown.size() > 0) {

			Map<String, GenericTrait> known = new HashMap<>();

			for (GenericTrait trait : _traitsKnown) {
				String key = GenericTrait.makeKey(trait);

				if (!known.containsKey(key)) {
					known.put(key, trait);
				}
			}

			for (Map.Entry<String, GenericTrait> entry : alreadyKnown.entrySet()) {
				if (!(known.containsValue(entry.getValue())) && !known.containsKey(entry.getKey())) {
					known.put(entry.getKey(), entry.getValue());
				}
			}

			this.accessCreature().getTemplate().setTraits(known);
			_traitsKnown.clear();
			_traitsKnown.addAll(known.values());

		}

		// Reassigning the list and then rebuilding the tabs and reapplying the last filter, after
		// the data change fires, keeps the tabs and the filtered rows in step with _traitsKnown.
		_tableModel.assignList(_traitsKnown);
		refreshTabs();
		_tableModel.fireTableDataChanged();
		_tableModel.recognizeLastKnownFilter();
	}


	/**
	 * Keys the model's full list, not the filtered one, by GenericTrait.makeKey. If two traits
	 * produce the same key, only the one earlier in the list is kept. For example, list [T1, T2,
	 * T3] where T1 and T3 share a key becomes a two-entry map holding T1 and T2.
	 */
	@Override
	public void commit(AbstractCreatureInPlay template) {

		Map<String, GenericTrait> known = new HashMap<>();
		for (GenericTrait trait : _tableModel.accessList()) {

			String key = GenericTrait.makeKey(trait);

			if (!known.containsKey(key)) {
				known.put(key, trait);
			}
		}


		template.getTemplate().clearTraits();
		template.getTemplate().setTraits(known);
		template.getTemplate().setType(this._type.getCreatureType());
		template.getTemplate().setSubType(this._subType.getCreatureSubType());
		// These lines carry state this panel does not edit over to the target: local behaviors,
		// local pools, the applied behavior list and the equipped-effects stash, all taken from
		// the creature being edited.
		template.getTemplate().getLocalBehaviorsContainer().setBehaviors(this.accessCreature().getTemplate().getLocalBehaviorsContainer().getBehaviors());
		template.getTemplate().getCreaturePoolContainer().setLocalPools(this.accessCreature().getTemplate().getCreaturePoolContainer().getLocalPools());
		template.setAppliedFeatureBehaviorList(this.accessCreature().getAppliedFeatureBehaviorList());
		template.getTemplate().setStashForEquippedEffects(this.accessCreature().getTemplate().getStashForEquippedEffects());

	}

	/**
	 * Columns 0 to 6 are configured here, so the model must have at least seven columns. Column 0
	 * uses the equipped highlight renderer and is capped at 24 pixels, matching the row height.
	 */
	private MultiSortTable buildContent_Table() {
		MultiSortTable table = D20LF.Tbl.common();
		table.setModel(_tableModel);
		table.addMouseListener(new Mouser());
		table.setColumnSelectionAllowed(true);
		table.setRowHeight(24);

		TableColumnModel columns = table.getColumnModel();
		EquipCellRenderer renderIcon = new EquipCellRenderer();

		columns.getColumn(0).setCellRenderer(renderIcon);
		columns.getColumn(0).setMaxWidth(24);
		columns.getColumn(1).setMaxWidth(30);
		columns.getColumn(2).setMaxWidth(168);
		columns.getColumn(3).setMaxWidth(140);
		columns.getColumn(4).setMaxWidth(106);
		columns.getColumn(5).setMaxWidth(30);
		columns.getColumn(6).setMaxWidth(30);


		table.setDynamicSortingRowStart(1);

		// The selection and sorting listeners only call configureButtons, which needs the console
		// buttons, and those exist only when the panel is editable.
		if (isEditable()) {
			table.addPropertyChangeListener(new SortListener());
			table.getSelectionModel().addListSelectionListener(new Selector());
		}

		return table;
	}

	/**
	 * Copy, Delete and Sync are enabled only while at least one row is selected. The loop walks
	 * the array from its last index down to 0.
	 */
	private void configureButtons() {
		boolean hasSelections = _table.getSelectedRowCount() > 0;
		boolean notSorting = !_table.isSorting();

		JComponent[] buttons = {_buttonCopy, _buttonDelete, _buttonSync};

		for (int i = buttons.length; i-- > 0; )
			buttons[i].setEnabled(hasSelections);		// NEEDSWORK copy + delete should be able to run while sorting...
	}

	/**
	 * Wraps a text field in a tumbler. On each delta it parses the text, adds the delta and clamps
	 * the result at zero. For example, "3" with delta -5 gives -2, which is written back as "0".
	 * Text that is not an integer is reset to "0".
	 */
	private static class TumblerField
			implements D20TumblerListener {
		private D20TextFieldWithTumbler _tumbler;
		private int min = 0;

		public TumblerField(JTextField text, int magnitude) {
			_tumbler = new D20TextFieldWithTumbler(text, magnitude, this);
		}

		public TumblerField(JTextField text, int magnitude, int min) {
			this._tumbler = new D20TextFieldWithTumbler(text, magnitude, this);
			this.min = min;
		}


		@Override
		public void recognizeTumblerDelta(int delta) {
			JTextField avail = _tumbler.accessTextField();

			try {
				int value = Integer.parseInt(avail.getText());
				value += delta;

				if (value < 0) {
					value = 0;
				}

				avail.setText(Integer.toString(value));
			} catch (NumberFormatException nfe) {
				avail.setText("0");
			}
		}

		public JTextField accessTextField() {
			return _tumbler.accessTextField();
		}

		public D20TextFieldWithTumbler getTumbler() {
			return _tumbler;
		}
	}

	/**
	 * Orders traits by GenericTrait's own compareTo.
	 */
	private static class TraitsComparator
			implements Comparator<GenericTrait> {

		@Override
		public int compare(GenericTrait o1, GenericTrait o2) {
			return o1.compareTo(o2);
		}

	}


	/**
	 * Toggles the equipped flag of each selected trait. Equipping runs the silent apply procedure
	 * and unequipping runs the silent cancel procedure; listeners are then notified and the table
	 * repainted so column 0's green highlight follows.
	 */
	private class UseTraitAction
			extends AbstractAction {
		private UseTraitAction() {
			super("Use");
			putValue(Action.SHORT_DESCRIPTION, "Use Trait");
		}


		@Override
		public void actionPerformed(ActionEvent ae) {
			int[] selectedRows = _table.getSelectedModelRows();
			if (selectedRows.length == 0) {
				D20LF.Dlg.showInfo(Content_Traits.this, "Select at least 1 Item first");
				return;
			}


			// Selected model rows index the filtered list, which is the list the table's rows are
			// drawn from.
			List<GenericTrait> traits = _tableModel.accessFilteredList();
			for (int i = selectedRows.length; i-- > 0; ) {
				GenericTrait trait = traits.get(selectedRows[i]);

				// Holds the new state. A trait that was not equipped gets true here and takes the
				// apply branch.
				boolean equipped = !trait.isEquipped();

				trait.setEquipped(equipped);


				if (equipped) {

					_app.accessFeatureBehaviorManager().runApplySilentProcedure(accessCreature(), trait);

				} else {
					_app.accessFeatureBehaviorManager().runSilentCancelProcedure(accessCreature(), trait);
				}

			}


			notifyCreatureContentChangedListener();
			_table.repaint();
		}
	}

	/**
	 * Cancels sorting first, then shows the chooser. If the user does not cancel, traits not
	 * already in the working list are appended, and the list is reassigned and the tabs rebuilt.
	 */
	private class AddTraitAction
			extends AbstractAction {
		private AddTraitAction() {
			super("Add");
			putValue(Action.SHORT_DESCRIPTION, "Adds a new Trait");
		}

		public void actionPerformed(ActionEvent ae) {
			_table.cancelSorting();


			GenericTraitChooser chooser = new GenericTraitChooser(true, _app);
			chooser.showDialog(Content_Traits.this);


			if (!chooser.isCancelled()) {

				// getChosen must return an ArrayList at runtime, or this cast throws
				// ClassCastException.
				ArrayList<GenericTrait> items = (ArrayList<GenericTrait>) chooser.getChosen();

				for (GenericTrait trait : items) {
					// contains uses equals, so a chosen trait equal to one already listed is not
					// added twice.
					if (!_traitsKnown.contains(trait)) {
						_traitsKnown.add(trait);
					}
				}

				_tableModel.assignList(_traitsKnown);
				refreshTabs();

				if (chooser.isNewTraitAdded()) {

					// The first chosen item is taken as the newly created trait, and its pool
					// editor opens at the row the model reports for it.
					GenericTrait addedNew = items.get(0);
					instance.runPoolEditor(addedNew, _tableModel.accessRow(addedNew));
				}
			}
		}
	}

	/**
	 * After confirmation, the working list is replaced by every trait from getAllTraits(_app,
	 * true, true). Traits missing from that result, such as user-added ones, are dropped.
	 */
	private class ResetTraitsAction
			extends AbstractAction {
		private ResetTraitsAction() {
			super("Reset");
			putValue(SHORT_DESCRIPTION, "Reset all Traits to defaults. **WARNING** This action will remove custom Tratis.");

		}

		public final void actionPerformed(ActionEvent ae) {
			if (D20LF.Dlg.showConfirmation(_table, "Reset all Traits to defaults?")) {

				_traitsKnown.clear();
				_traitsKnown = new ArrayList(accessCreature().getTemplate().getAllTraits(_app, true, true).values());
				_tableModel.assignList(_traitsKnown);
				refreshTabs();
				_tableModel.fireTableDataChanged();
				_tableModel.recognizeLastKnownFilter();
			}
		}


	}

	/**
	 * Merges the current list with the template's traits. Current traits are keyed first, with the
	 * first one winning for each key. Template entries are added only when neither their key nor
	 * their value is already present, so local traits win. For example, local {K1} and template
	 * {K1, K2} merge to local K1 plus template K2. The list is then rebuilt from the HashMap's
	 * values, so row order follows the map's iteration order.
	 */
	private class RefreshTraitsAction
			extends AbstractAction {
		private RefreshTraitsAction() {
			super("Refresh");
			putValue(SHORT_DESCRIPTION, "Refresh traits to pick up class or variant changes which have not been commited yet.");
		}

		public final void actionPerformed(ActionEvent ae) {

			Map<String, GenericTrait> known = new HashMap<>();
			for (GenericTrait trait : _traitsKnown) {
				String key = GenericTrait.makeKey(trait);

				if (!known.containsKey(key)) {
					known.put(key, trait);
				}
			}


			Map<String, GenericTrait> alreadyKnown = accessCreature().getTemplate().getAllTraits(_app, true, false);


			for (Map.Entry<String, GenericTrait> entry : alreadyKnown.entrySet()) {
				if (!(known.containsValue(entry.getValue())) && !known.containsKey(entry.getKey())) {
					known.put(entry.getKey(), entry.getValue());
				}
			}

			_traitsKnown.clear();
			// The merged map is written back to the template as well, so the template and the
			// table hold the same traits after a refresh.
			accessCreature().getTemplate().setTraits(known);
			_traitsKnown.addAll(known.values());

			_tableModel.assignList(_traitsKnown);
			refreshTabs();
			_tableModel.fireTableDataChanged();
			_tableModel.recognizeLastKnownFilter();
		}


	}

	/**
	 * The final actionPerformed hands subclasses only a non-empty array of selected model rows; an
	 * empty selection shows an error dialog instead.
	 */
	private abstract class SelectedTraitsAction
			extends AbstractAction {
		private SelectedTraitsAction(String name) {
			super(name);
		}

		public final void actionPerformed(ActionEvent ae) {
			int[] selected = _table.getSelectedModelRows();

			if (selected.length > 0) {
				recognizeSelected(selected);
			} else {
				D20LF.Dlg.showError(_table, "Select one or more Traits and try again");
			}
		}

		public abstract void recognizeSelected(int[] selected);
	}

	/**
	 * After confirmation, walks the selection from last to first, so removing from the filtered
	 * list does not shift indices still to be processed. For example, selection [1, 3] removes row
	 * 3 and then row 1. Each removed trait is also taken out of the full list, and equipped ones
	 * are cancelled.
	 */
	private class DeleteSelectedTraitsAction
			extends SelectedTraitsAction {
		private DeleteSelectedTraitsAction() {
			super("Delete");
			putValue(Action.SHORT_DESCRIPTION, "Deletes each selected Traits");
		}

		public void recognizeSelected(int[] selected) {
			if (!D20LF.Dlg.showConfirmation(_table, "Delete " + selected.length + " Trait(s)?"))
				return;

			List<GenericTrait> traits = _tableModel.accessFilteredList();
			for (int i = selected.length; i-- > 0; ) {
				GenericTrait select = traits.remove(selected[i]);
				_tableModel.accessList().remove(select);
				if (select.isEquipped())
					_app.accessFeatureBehaviorManager().runSilentCancelProcedure(accessCreature(), select);

			}
			refreshTabs();
			_tableModel.fireTableDataChanged();
			_tableModel.recognizeLastKnownFilter();
		}
	}

	/**
	 * For each selected row, from last to first, a copy is inserted at the original trait's index
	 * in the working list, which pushes the original down one place.
	 */
	private class CopySelectedTraitsAction
			extends SelectedTraitsAction {
		private CopySelectedTraitsAction() {
			super("Copy");
			putValue(Action.SHORT_DESCRIPTION, "Makes a copy of each selected Traits");
		}

		public void recognizeSelected(int[] selected) {
			for (int i = selected.length; i-- > 0; ) {
				int index = selected[i];
				// The model row index is resolved against the filtered list, and the copy is
				// inserted at that very trait's position in the full list (equals matches any
				// trait of the same name, such as an earlier copy).
				GenericTrait existingTrait = _tableModel.accessFilteredList().get(index);
				int at = 0;
				// The trait must be in _traitsKnown, or the scan runs past the end and get throws
				// IndexOutOfBoundsException.
				while (_traitsKnown.get(at) != existingTrait)
					at++;
				_traitsKnown.add(at, existingTrait.makeCopy());
			}

			_tableModel.fireTableDataChanged();
			_tableModel.recognizeLastKnownFilter();

			// Each selected row r at position p becomes rows r+p and r+p+1, counting earlier
			// insertions. For example, selection [2, 5] becomes [2, 3, 6, 7].
			int[] newlySelected = new int[selected.length * 2];
			for (int pos = 0; pos < selected.length; pos++) {
				int expandedIndex = pos * 2;
				int adjustedIndex = selected[pos] + pos;
				newlySelected[expandedIndex] = adjustedIndex;
				newlySelected[expandedIndex + 1] = adjustedIndex + 1;
			}

			_table.setSelectedModelRows(newlySelected);
		}
	}

	/**
	 * After confirmation, looks up library candidates for each selected trait. One candidate is
	 * synced directly, several open a conflict window and the first entry picked is used, and none
	 * leaves the trait unchanged.
	 */
	private class SyncTraitsAction
			extends SelectedTraitsAction {
		private SyncTraitsAction() {
			super("Sync");
			putValue(Action.SHORT_DESCRIPTION, "Synchronize selected local traits with library");
		}

		public void recognizeSelected(int[] selected) {
			if (!D20LF.Dlg.showConfirmation(_table, "Pull selected traits from library?")) {
				return;
			}

			for (int i = selected.length; i-- > 0; ) {

				int index = selected[i];
				// The model row index is resolved against the filtered list.
				GenericTrait existingTrait = _tableModel.accessFilteredList().get(index);

				List<FeatureTrigger> toSync = _app.accessFeatureTriggerLibrary().findCandidatesToSyncWith(existingTrait);

				if (toSync.size() == 1) {
					existingTrait.syncPropertiesFrom(toSync.get(0));
				} else if (toSync.size() > 1) {
					PlayerSyncTriggerConflict window = new PlayerSyncTriggerConflict(toSync, null);
					// showdAndWait blocks until the window closes. getSelected must then hold at
					// least one entry, or get(0) throws.
					window.showdAndWait();
					existingTrait.syncPropertiesFrom((FeatureTrigger) window.getSelected().get(0));
				}


				// Tabs and table are refreshed once per synced trait, inside the loop.
				refreshTabs();
				_tableModel.fireTableDataChanged();

			}
		}
	}

	/**
	 * After confirmation, sorts the model's filtered list in place by TraitsComparator and
	 * reapplies the last filter.
	 */
	private class SortTraitsAction
			extends AbstractAction {
		private SortTraitsAction() {
			super("ABC");
			putValue(SHORT_DESCRIPTION, "Sorts all Traits. This action is only available when the table isn't sorted.");
		}

		public void actionPerformed(ActionEvent ae) {
			if (!D20LF.Dlg.showConfirmation(Content_Traits.this, "This will order all Traits by level and alphabetically by name. Are you sure?"))
				return;
			List<GenericTrait> traits = _tableModel.accessFilteredList();
			Collections.sort(traits, new TraitsComparator());

			_tableModel.fireTableDataChanged();
			_tableModel.recognizeLastKnownFilter();
		}


	}

	/**
	 * apply reorders the traits and returns the new selection, or null when the selection is at an
	 * edge, which gives a beep. The name passed here is replaced by each subclass's
	 * putValue(Action.NAME, ...).
	 */
	private abstract class BumpSelectedTraitsAction
			extends SelectedTraitsAction {
		private BumpSelectedTraitsAction() {
			super("Copy");
		}

		protected abstract int[] apply(int[] selected, List<GenericTrait> traits);

		/**
		 * apply shifts the entries of selected in place and returns the same array, so selected
		 * already holds the new rows when it is passed to setSelectedModelRows.
		 */
		public void recognizeSelected(int[] selected) {
			List<GenericTrait> traits = _tableModel.accessFilteredList();
			int[] newSelection = apply(selected, traits);

			if (null != newSelection) {
				_tableModel.fireTableDataChanged();
				_table.setSelectedModelRows(selected);		// NEEDSWORK this actually changes selection
			} else {
				D20Sound.beep();
			}
		}
	}

	/**
	 * Selected rows must be ascending. Each row is swapped with the one above it, top first, so a
	 * block moves up as a whole. For example, A B C D with rows [2, 3] becomes A C D B, and the
	 * selection becomes [1, 2].
	 */
	private class BumpUpSelectedTraitsAction
			extends BumpSelectedTraitsAction {
		private BumpUpSelectedTraitsAction() {
			super();
			putValue(Action.NAME, "Move Up");
			putValue(Action.SHORT_DESCRIPTION, "Moves each selected Trait up in the table");
		}

		@Override
		protected int[] apply(int[] selected, List<GenericTrait> traits) {
			// Returns null when the first selected row is row 0, since nothing can move above it.
			if (selected[0] == 0) {
				return null;
			}

			for (int i = 0; i < selected.length; i++) {
				int index = selected[i];
				int indexAbove = index - 1;

				GenericTrait temp = traits.get(indexAbove);
				traits.set(indexAbove, traits.get(index));
				traits.set(index, temp);
			}

			for (int i = selected.length; i-- > 0; ) {
				selected[i]--;
			}

			return selected;
		}

	}

	/**
	 * Swaps from the last selected row upward so a block moves down as a whole. For example, A B C
	 * D with rows [0, 1] becomes C A B D, and the selection becomes [1, 2]. Returns null when the
	 * last selected row is already the final row.
	 */
	private class BumpDownSelectedTraitsAction
			extends BumpSelectedTraitsAction {
		private BumpDownSelectedTraitsAction() {
			super();
			putValue(Action.NAME, "Move Down");
			putValue(Action.SHORT_DESCRIPTION, "Moves each selected Traits down in the table");
		}

		@Override
		protected int[] apply(int[] selected, List<GenericTrait> traits) {
			if (selected[selected.length - 1] == traits.size() - 1) {
				return null;
			}

			for (int i = selected.length; i-- > 0; ) {
				int index = selected[i];
				int indexBelow = index + 1;

				GenericTrait temp = traits.get(indexBelow);
				traits.set(indexBelow, traits.get(index));
				traits.set(index, temp);
			}

			for (int i = selected.length; i-- > 0; ) {
				selected[i]++;
			}

			return selected;
		}

	}

	/**
	 * Waits until the selection stops adjusting, so a drag reconfigures the buttons once instead
	 * of on every step.
	 */
	private class Selector
			implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent lse) {
			if (!lse.getValueIsAdjusting())
				configureButtons();
		}

	}

	/**
	 * Reconfigures the buttons when the table reports a "sortingStatus" property change.
	 */
	private class SortListener
			implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if ("sortingStatus".equals(evt.getPropertyName()))
				configureButtons();
		}
	}

	/**
	 * Shows the long description in a web view on the JavaFX thread, titled with the trait's name.
	 * A null description is shown as an empty page.
	 */
	private void runInfoWindow(GenericTrait trait) {

		JFXThread.runSafe(
				() -> {

					String text = "";
					if (null != trait.getLongDescription()) {
						text = trait.getLongDescription();
					}
					WebViewWindow info = new WebViewWindow(text);
					info.setTitle(trait.getName());
					info.show();

				}
		);
	}


	/**
	 * The row is locked on the calling thread before the JavaFX task is queued, and unlocked when
	 * the editor's stage hides.
	 */
	private void runPoolEditor(GenericTrait trait, Integer index) {
		if (!linesLockedByEditor.contains(index)) {
			linesLockedByEditor.add(index);

			JFXThread.runSafe(
					() -> {

						List<Feature> featureList = new ArrayList<>();

						// The editor is offered the feature of every cloned behavior in the
						// library.
						for (FeatureBehavior behavior : _app.accessFeatureBehaviorLibrary().getClonedFeatureBehaviors()) {
							featureList.add(behavior.getFeature());
						}

						List<Pool> localPools = new ArrayList<Pool>();
						// addAll copies the pool references into a new list, so the editor gets
						// its own list rather than the container's.
						localPools.addAll(accessCreature().getTemplate().getCreaturePoolContainer().getLocalPools());
						AssignAndEditPoolWindow poolWindow = new AssignAndEditPoolWindow(trait, localPools, featureList, _app, false);
						// Registers the panel so the editor can call update, which reloads the
						// traits.
						poolWindow.getListeners().add(instance);
						poolWindow.build();
						// release the row lock once the editor closes
						poolWindow.getStage().setOnHiding(ev -> {
									linesLockedByEditor.remove(index);
								}
						);

					}
			);
		}
	}

	/**
	 * On a double-click over a row, column 6 opens the description window and columns 0 to 5 open
	 * the pool editor. columnAtPoint gives the column's position in the view.
	 */
	private class Mouser
			extends EliteMouseAdapter {
		protected void leftClicked(MouseEvent me) {

			Point mouseAt = me.getPoint();
			if (me.getClickCount() >= 2) {

				int row = _table.modelRowAtPoint(mouseAt);
				// modelRowAtPoint is negative when the click falls below the last row, so such
				// clicks do nothing.
				if (row >= 0) {

					GenericTrait trait = _tableModel.accessRow(row);

					int col = _table.columnAtPoint(mouseAt);


					switch (col) {
						case 6:
							runInfoWindow(trait);
							break;

						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
							runPoolEditor(trait, row);
							break;
						default:
							break;
					}

				}

			}

		}
	}

	/**
	 * Renderer for column 0 that paints the cell green when the row's trait is equipped.
	 */
	class EquipCellRenderer extends D20LFTableCellRenderer {

		public EquipCellRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column) {

			// Configure the component with the specified value
			Component renderer = super.getTableCellRendererComponent(table,
					value,
					isSelected,
					hasFocus,
					row,
					column);

			// This cast relies on the table using an EditTraitsTableModel, as the table built in
			// this panel does.
			EditTraitsTableModel<GenericTrait> model = (EditTraitsTableModel<GenericTrait>) table.getModel();

			// The view row index is turned into the model row, so the highlight stays on its trait
			// when the table is sorted.
			if (model.accessRow(table.convertRowIndexToModel(row)).isEquipped()) {

				renderer.setBackground(Color.GREEN);
			}

			return renderer;
		}
	}

}
