/*
 * Shows one creature's carried items in a filterable table, its PP, GP, SP and CP coin counts in
 * text fields, and a footer that holds subclass-supplied action buttons and a read-only
 * encumbrance total. The constructor loads the coin ids from Rules, builds the widgets and fills
 * them from the creature, and only then attaches the listener that writes edits back. A change to
 * the table model or to any coin field recomputes encumbrance as item weight plus coin weight, and
 * a coin edit also commits the whole panel to the creature. refresh pulls the creature's state
 * into the widgets, and commit pushes items and coins back.
 */
package com.calsatro.d20.common.creature.view;

import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_ApproveItemsDrop;
import com.ralvavia.temp_extraction.feature.library.ui.fx.sync.PlayerSyncTriggerConflict;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.item.GenericItemInventoryTable;
import com.calsatro.d20.common.item.GenericItemInventoryTableModel;
import com.calsatro.d20.common.item.ItemInventoryTable;
import com.calsatro.d20.common.item.ItemTableWithFilterArea;
import com.calsatro.d20.common.item.ItemTemplate;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.ContentChangedAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class Content_Items<A extends AbstractApp<?>> extends AbstractCreatureContent {
	private static final long serialVersionUID = 1364988427054117969L;

	/**
	 * Prints at most two decimals with no trailing zeros, so 2.5 prints as "2.5" and 3.0 as "3".
	 */
	private static final NumberFormat ENC_F = new DecimalFormat("0.##");
	/**
	 * These coin ids are shared by every instance and overwritten by each constructor, and they
	 * start at 0.
	 */
	private static byte PP = 0, GP = 0, SP = 0, CP = 0, EP = 0;

	protected final A _app;

	/**
	 * Self-reference used as the dialog parent from inside the inner action classes.
	 */
	protected final Content_Items instance;

	public Content_Items(A app, AbstractCreatureInPlay template, boolean editable) {
		super(template, editable);
		this._app = app;

		// The coin fields must exist before buildContent, which lays them out and fills them
		// through updateMoney.
		_textPP = buildText(editable, true);
		_textGP = buildText(editable, true);
		_textSP = buildText(editable, true);
		_textCP = buildText(editable, true);

		// Loaded before buildContent because updateMoney and refreshEncumbrance look up coins by
		// these ids. A missing entry or a value that is not a Byte is printed and stops the
		// sequence, so ids read before the failure keep their new values and later ones keep their
		// old.
		try {
			Rules rules = Rules.getInstance();
			PP = (Byte) rules.getFieldValue("Rules.Money.PP");
			GP = (Byte) rules.getFieldValue("Rules.Money.GP");
			SP = (Byte) rules.getFieldValue("Rules.Money.SP");
			CP = (Byte) rules.getFieldValue("Rules.Money.CP");
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.instance = this;
		buildContent(editable);

		// Needs _textEncumbrance, which buildContent_Footer creates.
		refreshEncumbrance();
		// Attached last so that filling the fields during construction commits nothing back to the
		// creature.
		applyListenerToTextFields(new EncumbranceUpdater());
	}

	private static String formatEncumbrance(float encumbrance) {
		// Any nonzero value below 0.01, negatives included, shows as 0.01 so a tiny load never
		// reads as "0". For example, 0.004 becomes "0.01", while 0 stays "0".
		if (encumbrance != 0.0f && encumbrance < 0.01)
			encumbrance = 0.01f;
		return ENC_F.format(encumbrance);
	}

	private static float calculateMoneyEncumbrance(CreatureTemplate template) {
		// Fifty coins of any mix weigh one unit: 100 GP plus 25 SP gives 125 / 50 = 2.5.
		int count = template.getMoney(PP) + template.getMoney(GP) + template.getMoney(SP) + template.getMoney(CP);
		return count / 50f;
	}

	private static void commitMoney(CreatureTemplate template, byte id, JTextField text) {
		try {
			// Text that is not a whole number, such as blank or decimal input, is logged and
			// leaves the stored amount as it was.
			template.setMoney(id, Integer.parseInt(text.getText()));
		} catch (NumberFormatException nfe) {
			LoggingManager.info(Content_Items.class, "Unrecognized money text: " + text.getText());
		}
	}

	private final JTextField _textPP;
	private final JTextField _textGP;
	private final JTextField _textSP;
	private final JTextField _textCP;

	protected void applyListenerToTextFields(ContentChangedAdapter listener) {
		_textPP.getDocument().addDocumentListener(listener);
		_textGP.getDocument().addDocumentListener(listener);
		_textSP.getDocument().addDocumentListener(listener);
		_textCP.getDocument().addDocumentListener(listener);
	}

	protected GenericItemInventoryTable _table;
	protected ItemTableWithFilterArea _tableWithFilter;

	/**
	 * Called from the constructor, so any override runs before a subclass's own fields are
	 * initialized.
	 */
	protected void buildContent(boolean editable) {

		this._table = new ItemInventoryTable(_app, buildImageChooser(), accessCreature().getTemplate());
		updateTable(_table);
		// Any add, remove or edit in the model recomputes the total weight.
		_table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				refreshEncumbrance();
			}
		});

		this._tableWithFilter = new ItemTableWithFilterArea(_table);

		setLayout(new BorderLayout(2, 2));
		add(_tableWithFilter, BorderLayout.CENTER);
		add(buildContent_Footer(), BorderLayout.SOUTH);
		add(buildContent_Money(), BorderLayout.WEST);

		// With a zero preferred size the panel requests no size of its own and takes what its
		// container's layout allots.
		setPreferredSize(new Dimension(0, 0));
	}

	/**
	 * Hook for subclasses. The default empty value is passed to ItemInventoryTable, so the base
	 * panel supplies no image chooser.
	 */
	protected Optional<Function<Short, Optional<Short>>> buildImageChooser() {
		return Optional.empty();
	}

	private JTextField _textEncumbrance;

	protected JComponent buildContent_Footer() {
		// Read-only and filled only by refreshEncumbrance.
		this._textEncumbrance = buildText(false, false);
		_textEncumbrance.setColumns(5);

		JPanel areaEncumbrance = PanelFactory.newClearPanel(new BorderLayout(2, 0));
		areaEncumbrance.add(D20LF.L.labelCommon("Encumbrance"), BorderLayout.WEST);
		areaEncumbrance.add(_textEncumbrance);

		JPanel area = PanelFactory.newClearPanel();
		area.add(buildContent_Footer_Console());
		area.add(areaEncumbrance, BorderLayout.EAST);

		return area;
	}

	protected JComponent buildContent_Money() {
		JTextField[] texts = { _textPP, _textGP, _textSP, _textCP };
		String[] labels = { "PP", "GP", "SP", "CP" };
		JComponent[] matchers = new JComponent[labels.length];
		String[] tooltips = { "Platinum Pieces", "Gold Pieces", "Silver Pieces", "Copper Pieces" };

		JPanel areaMoney = PanelFactory.newClearPanel(new GridLayout(0, 1, 0, 2));

		for (int i = 0; i < texts.length; i++) {
			matchers[i] = D20LF.L.shadedBox_Default(labels[i]);
			matchers[i].setToolTipText(tooltips[i]);

			JComponent row = PanelFactory.newClearPanel(new BorderLayout(2, 0));
			row.add(matchers[i], BorderLayout.WEST);
			row.add(texts[i], BorderLayout.CENTER);

			areaMoney.add(row);
		}

		// Gives the four coin label boxes one common size so the text fields line up.
		PanelFactory.matchSize(matchers);

		// Runs before the encumbrance listener is attached and under _loadingMoney, so the initial
		// fill writes nothing back.
		updateMoney();

		JLabel labelMoney = D20LF.L.labelCommon("Money");

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 0));

		area.add(labelMoney, BorderLayout.NORTH);
		area.add(areaMoney, BorderLayout.SOUTH);

		area.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

		return PanelFactory.newHuggingPanelN(area);
	}

	/**
	 * Supplies the footer buttons, and the inner actions below can be returned here. It is called
	 * while the superclass constructor runs, so an implementation must not depend on the
	 * subclass's instance fields.
	 */
	protected abstract Action[] defineFooterConsole();

	protected final JComponent buildContent_Footer_Console() {
		JPanel area = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		for (Action action : defineFooterConsole())
			area.add(reduceButton(LAF.Button.common(action)));

		return area;
	}

	public void refreshEncumbrance() {
		// Item weight comes from the table model, so rows added or removed but not yet committed
		// are already counted. Coin weight comes from the creature's stored amounts.
		float encumbrance = ((GenericItemInventoryTableModel) _table.getModel()).calculateEncumbrance();
		encumbrance += calculateMoneyEncumbrance(accessCreature().getTemplate());
		_textEncumbrance.setText(formatEncumbrance(encumbrance));
		// Scrolls the narrow field back to its start so the leading digits stay visible.
		_textEncumbrance.setCaretPosition(0);
	}

	/**
	 * Listens to all four coin fields. Each document change writes the whole panel to the creature
	 * before recomputing, because coin weight is read from the creature, not from the fields.
	 */
	private class EncumbranceUpdater extends ContentChangedAdapter {

		@Override
		protected void recognizeChange() {
			// Set while updateMoney fills the fields programmatically.
			if (_loadingMoney)
				return;
			commit(accessCreature());
			refreshEncumbrance();
		}

	}

	protected void updateTable(GenericItemInventoryTable table) {
		// A fresh ArrayList gives the table its own list, so edits in the table do not reach the
		// creature's items until commit.
		ArrayList<ItemTemplate> items = new ArrayList<ItemTemplate>(accessCreature().getTemplate().getItems().accessItems());
		table.refreshItems(items);
	}

	protected void updateTable(GenericItemInventoryTable table, List<ItemTemplate> items) {
		table.refreshItems(items);
	}

	/**
	 * Guards against commits during programmatic updates. Without it, setting PP in updateMoney
	 * would fire a commit that writes the still-old GP, SP and CP text over newer amounts in the
	 * creature before those fields are refreshed.
	 */
	private boolean _loadingMoney;

	protected void updateMoney() {
		CreatureTemplate template = accessCreature().getTemplate();
		_loadingMoney = true;
		try {
			_textPP.setText(Integer.toString(template.getMoney(PP)));
			_textGP.setText(Integer.toString(template.getMoney(GP)));
			_textSP.setText(Integer.toString(template.getMoney(SP)));
			_textCP.setText(Integer.toString(template.getMoney(CP)));
		} finally {
			_loadingMoney = false;
		}
	}

	@Override
	public void refresh() {
		// Order matters: encumbrance sums the table and the coin amounts, so it is recomputed only
		// after both are reloaded.
		updateTable(_table);
		updateMoney();
		refreshEncumbrance();
	}

	@Override
	public void commit(AbstractCreatureInPlay template) {
		List<ItemTemplate> items = _table.accessModel().accessList();
		// Replaces the creature's whole item list with a copy of the table's current rows, so
		// removals made in the table take effect here.
		template.getTemplate().getItems().assignItems(new ArrayList<ItemTemplate>(items));
		// Each coin is parsed separately, so one unreadable field leaves only that amount
		// unchanged.
		commitMoney(template.getTemplate(), PP, _textPP);
		commitMoney(template.getTemplate(), GP, _textGP);
		commitMoney(template.getTemplate(), SP, _textSP);
		commitMoney(template.getTemplate(), CP, _textCP);
	}

	public class DestroySelectedItemsAction extends AbstractAction {
		public DestroySelectedItemsAction() {
			super("Destroy");
			putValue(Action.SHORT_DESCRIPTION, "Destroy the selected item(s).");
		}

		public void actionPerformed(ActionEvent ae) {
			int[] selectedRows = _table.getSelectedModelRows();
			// Selected rows are model indices, sorted ascending before they are handed to
			// removeItems.
			Arrays.sort(selectedRows);
			if (selectedRows.length == 0) {
				D20LF.Dlg.showInfo(instance, "Select at least 1 Item first");
			} else if (D20LF.Dlg.showConfirmation(instance, "The selected Item(s) will be removed from Game. Are you sure? ")) {
				_table.accessModel().removeItems(selectedRows);
			}
		}
	}

	public class SyncItemAction extends AbstractAction {
		public SyncItemAction() {
			super("Sync");
			putValue(Action.SHORT_DESCRIPTION, "Synchronize selected local items with library");
		}

		public void actionPerformed(ActionEvent ae) {
			int[] selectedRows = _table.getSelectedModelRows();
			if (selectedRows.length == 0) {
				D20LF.Dlg.showInfo(instance, "Select at least 1 Item first");
				return;
			} else if (D20LF.Dlg.showConfirmation(_table, "Pull selected items from library?")) {
				for (ItemTemplate template : _table.accessModel().accessItems(selectedRows)) {
					// Library entries that could match this item. With none the item is left
					// unchanged, and a single match is applied directly.
					List<FeatureTrigger> toSync = _app.accessFeatureTriggerLibrary().findCandidatesToSyncWith(template);
					if (toSync.size() == 1)
						template.syncPropertiesFrom(toSync.get(0));
					else if (toSync.size() > 1) {
						// Several library candidates: let the user pick one
						JFXThread.runSafe(() -> {
							// Runs through JFXThread.runSafe. Once the window returns, the item
							// takes the properties of the first entry the user selected and the
							// table is repainted from there.
							PlayerSyncTriggerConflict window = new PlayerSyncTriggerConflict(toSync, null);
							window.showdAndWait();
							template.syncPropertiesFrom((FeatureTrigger) window.getSelected().get(0));
							_table.repaint();
						});
					}
				}
			}

			// Repaints for the direct syncs. Items resolved in the conflict window repaint the
			// table themselves.
			_table.repaint();
		}
	}

	public class EquipItemAction extends AbstractAction {
		public EquipItemAction() {
			super("Equip");
			putValue(Action.SHORT_DESCRIPTION, "Equip item.");
		}

		public void actionPerformed(ActionEvent ae) {
			int[] selectedRows = _table.getSelectedModelRows();
			if (selectedRows.length == 0)
				D20LF.Dlg.showInfo(instance, "Select at least 1 Item first");
			else {
				for (ItemTemplate itemTemplate : _table.accessSelected(selectedRows)) {
					// Toggles each selected item on its own, so selecting one equipped and one
					// unequipped item swaps both states.
					boolean equipped = !itemTemplate.isEquipped();
					itemTemplate.setEquipped(equipped);
					// Newly equipped items run the behavior manager's silent apply procedure on
					// the creature, and unequipped ones run its silent cancel procedure.
					if (equipped)
						_app.accessFeatureBehaviorManager().runApplySilentProcedure(accessCreature(), itemTemplate);
					else {
						_app.accessFeatureBehaviorManager().runSilentCancelProcedure(accessCreature(), itemTemplate);
					}
				}

				// Equipping affects the creature beyond this table, so listeners for creature
				// content changes are notified.
				notifyCreatureContentChangedListener();

				_table.repaint();
			}
		}
	}

	protected void addItems(ItemTemplate... items) {
		this._table.addItems(items);
		// An added item that does not match the active filter stays hidden, which is why the hint
		// is shown.
		if (_tableWithFilter.isFilterActive())
			D20LF.Dlg.showInfo(this, "Clear your filter if the newly added Item(s) are not visible");
	}

	public class DropItemAction extends AbstractAction {
		public DropItemAction() {
			super("Drop");
			putValue(Action.SHORT_DESCRIPTION, "Drop the selected item(s) to this creature's location on the map.  Items dropped in Limbo will be lost.");
		}

		public void actionPerformed(ActionEvent ae) {
			// The confirmation comes before the selection check because the drop closes the whole
			// creature view without committing edits.
			if (D20LF.Dlg.showConfirmation(instance, "Character sheet will be closed and all unapplied changes will be lost")) {
				int[] selectedRows = _table.getSelectedModelRows();
				if (selectedRows.length == 0)
					D20LF.Dlg.showInfo(instance, "Select at least 1 Item first");
				else {
					// The dropped items are taken before the view is disposed and are passed, with
					// the creature's UIN, to the drop decision.
					List<ItemTemplate> itemsDropped = Arrays.asList(_table.accessModel().accessItems(selectedRows));

					_app.accessManager_CreatureView().dispose(accessCreature().getUIN());

					_app.demandDecision(new DecisionVC_ApproveItemsDrop(_app, accessCreature().getUIN(), itemsDropped));
				}
			}
		}
	}
}
