/*
 * Builds the "Choose Feature" decision, which lists everything a creature in play can trigger and
 * hands the chosen one to the matching follow-up decision. buildContent_Body collects triggers
 * from the creature's special abilities, items and traits and turns each usable pool/feature pair
 * into a row. Rows are grouped by usage-type name in a TreeMap, so each group becomes one tab in
 * key order. Selecting a row in any tab sets featureToPerform, and commit records it in
 * per-creature favorites memory and routes it either to the special-ability decision or to the
 * feature behavior manager.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.actor.D20Actor_AbstractCreatureInPlay;
import com.calsatro.d20.common.console.creature.DecisionVC_UseSpecialAbility;
import com.calsatro.d20.common.creature.CreatureTemplate_Abilities;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.decision.ActorToTargetView;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.calsatro.d20.common.lf.TabbedStackView;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.EliteMouseAdapter;
import com.sengent.jadvanced.panel.PanelFactory;
import com.calsatro.lf.table.AbstractTableModelBackedByList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

public class DecisionVC_ChooseFeature extends DecisionVC {
	/**
	 * Cap on how many recent choices a FavoriteFeatureMemory keeps.
	 */
	private static final int MAX_FAVORITES = 10;

	/**
	 * Column indexes, which must match the order of the headers in COLS.
	 */
	private static class Col {
		private static final int SRC = 0,
				FEATURE = 1,
				POOL = 2;
	}

	private static final String[] COLS = {"Item/Trait", "Ability", "Uses"};


	/**
	 * Favorites per creature UIN, shared by every instance of this decision for the life of the
	 * class.
	 */
	private static HashMap<Long, FavoriteFeatureMemory> _memoryMap = new HashMap<>();

	private static void saveMemory(final long UIN, final FavoriteFeatureMemory memory) {
		_memoryMap.put(new Long(UIN), memory);
	}

	private static class FavoriteFeatureMemory {
		private List<FeatureChooserTableRow> _favorites = new ArrayList<>();

		/**
		 * Keeps a most-recent-first list: the row is removed and reinserted at the front, so
		 * choosing it again never duplicates it. The row class does not override equals, so only
		 * the same instance counts as a match. Example: with 10 favorites, adding a new row gives
		 * 11, and the copy of the first 10 drops the oldest.
		 */
		private void recognizeFeature(FeatureChooserTableRow feature) {
			if (null == feature) return;

			_favorites.remove(feature);
			_favorites.add(0, feature);

			if (_favorites.size() > MAX_FAVORITES)
				_favorites = new ArrayList<>(_favorites.subList(0, MAX_FAVORITES));
		}
	}

	private final AbstractApp _app;
	private final AbstractCreatureInPlay _creature;

	private Map<String, Pool> poolMap;
	private FavoriteFeatureMemory _memory;
	private FeatureChooserTableRow featureToPerform;

	public DecisionVC_ChooseFeature(final AbstractApp app, final AbstractCreatureInPlay creature) {
		super("Choose Feature");

		_app = app;
		_creature = creature;
	}

	@Override
	protected JComponent buildContent_Body() {
		_memory = loadMemory(_creature.getUIN());

		CreatureTemplate_Abilities allAbilities = null;
		// The ability collection is only used when it holds at least one ability, which leaves
		// allAbilities null otherwise.
		if (_creature.getTemplate().getSpecialAbilities().countAbilities() > 0) {
			allAbilities = _creature.getTemplate().getSpecialAbilities();
		}

		List<FeatureTrigger> allTriggers = new ArrayList<>();
		if (allAbilities != null) {
			allTriggers.addAll(allAbilities.getAbilities());
		}

		allTriggers.addAll(_creature.getTemplate().getItems().accessItems());
		allTriggers.addAll(_creature.getTemplate().getTraits().values());

		// TreeMap keeps the groups sorted by name, and that sort sets the order of the tabs.
		SortedMap<String, List<FeatureChooserTableRow>> allMap = new TreeMap<>();
		{
			Pool pool = new Pool();
			pool.setName("spontaneous ability");
			pool.setUsageType(PoolUsageTypes.AT_WILL);

			Feature feature = new Feature();
			feature.setFeatureName("spontaneous ability");

			List<Feature> features = new ArrayList<>();
			features.add(feature);

			pool.setFeatures(features);

			GenericTrait trigger = new GenericTrait();
			trigger.setName("spontaneous ability");
			trigger.setUseType(PoolUsageTypes.AT_WILL.getName());
			trigger.addPool(pool);

			List<FeatureChooserTableRow> rows = new ArrayList<>();
			rows.add(new FeatureChooserTableRow(trigger, feature, pool));
			allMap.put("Spontaneous ability", rows);
		}

		for (FeatureTrigger trigger : allTriggers) {
			if (SpecialAbility.class.isInstance(trigger)) {

				SpecialAbility sa = (SpecialAbility) trigger;
				// Any special ability with this name, compared without case, is skipped so it does
				// not repeat the synthetic row.
				if (sa.getName().equalsIgnoreCase("spontaneous ability")) {
					continue;//Already built above
				}
				Pool pool = new Pool();
				// Legacy use modes are shifted by one into the PoolUsageTypes order, so use mode 0
				// maps to the second constant; a mode outside that range throws
				// ArrayIndexOutOfBoundsException. The pool is attached to the trigger itself, so
				// the creature's ability gains it.
				pool.setUsageType(PoolUsageTypes.values()[sa.getUseMode() + 1]);
				pool.setTotalCharges((int) sa.getUsesTotal());
				pool.setRemainingCharges((int) sa.getUsesRemain());
				trigger.addPool(pool);

				// Legacy abilities are grouped by the name of the usage type their use mode maps
				// to, with one row per ability.
				List<FeatureChooserTableRow> rows = allMap.get(pool.getUsageType().getName());
				if (rows == null) {
					rows = new ArrayList<>();
					allMap.put(pool.getUsageType().getName(), rows);
				}
				rows.add(new FeatureChooserTableRow(trigger, pool));

			} else {
				//If we get here, then the trigger is an Item or Generic Trait
				for (Pool pool : trigger.getPools()) {
					for (Feature feature : pool.getFeatures()) {
						if (allMap.containsKey(pool.getUsageType().getName())) {
							allMap.get(pool.getUsageType().getName()).add(
									new FeatureChooserTableRow(trigger, feature, pool));
						} else {
							// Equip and ammo pools are left out only when they would start a new
							// group; a group with that name that already exists still takes their
							// rows.
							if(pool.getUsageType().equals(PoolUsageTypes.ON_EQUIP) ||
									pool.getUsageType().equals(PoolUsageTypes.AMMO)){
								//Don't show equip or ammo pools, they can't be triggered
								continue;
							}
							List<FeatureChooserTableRow> rows = new ArrayList<>();
							rows.add(new FeatureChooserTableRow(trigger, feature, pool));
							allMap.put(pool.getUsageType().getName(), rows);
						}
					}
				}
			}
		}
		if(allMap.entrySet().isEmpty()){
		Pool pool = new Pool();
		pool.setName("spontaneous ability");
		pool.setUsageType(PoolUsageTypes.AT_WILL);

		Feature feature = new Feature();
		feature.setFeatureName("spontaneous ability");

		List<Feature> features = new ArrayList<>();
		features.add(feature);

		pool.setFeatures(features);

		GenericTrait trigger = new GenericTrait();
		trigger.setName("spontaneous ability");
		trigger.setUseType(PoolUsageTypes.AT_WILL.getName());
		trigger.addPool(pool);

		List<FeatureChooserTableRow> rows = new ArrayList<>();
		rows.add(new FeatureChooserTableRow(trigger, feature, pool));
		allMap.put("Spontaneous ability", rows);
	}

		final TabbedStackView stack = new TabbedStackView();
		// One tab per group, built from that group's rows; the rows are sorted in place when the
		// tab builds its content.
		for (Map.Entry<String, List<FeatureChooserTableRow>> e : allMap.entrySet()) {
			stack.addToStack(new FeatureTableContent(e.getKey(), e.getValue()));
		}
		stack.buildContent();
		stack.setPreferredSize(new Dimension(360, 260));

		final JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 4));

		area.add(new ActorToTargetView(_app, new D20Actor_AbstractCreatureInPlay(_creature)), BorderLayout.NORTH);
		area.add(stack, BorderLayout.CENTER);

		area.setBorder(D20LF.Brdr.padded(4));

		return area;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public void commit() throws UserVisibleException, UserCancelledException {
		// Commit needs a selected row; otherwise the user sees an error and the dialog stays open.
		if (null == featureToPerform)
			throw new UserVisibleException("Choose an Ability to perform.");

		// The choice goes into favorites before the follow-up decision is demanded.
		_memory.recognizeFeature(featureToPerform);
		// Legacy special abilities open their own use decision, and all other rows go to the
		// feature behavior manager with the exact feature, trigger and pool from the row.
		if (SpecialAbility.class.isInstance(featureToPerform.trigger))
			_app.demandDecision(DecisionVC_UseSpecialAbility.buildSpecialAbility(_app, _creature.getUIN(), (SpecialAbility) featureToPerform.trigger));
		else
			_app.accessFeatureBehaviorManager()
					.demandApplyFeatureDecision(_creature, featureToPerform.feature, featureToPerform.trigger, featureToPerform.pool);
	}

	/**
	 * Returns the stored memory for this UIN, or else a new empty memory that is not put into the
	 * map.
	 */
	private FavoriteFeatureMemory loadMemory(final long UIN) {
		final Long key = new Long(UIN);
		FavoriteFeatureMemory memory = _memoryMap.get(key);
		if (null != memory)
			return memory;

		return new FavoriteFeatureMemory();
	}

	@Override
	public boolean wantsToReplace(final DecisionVC otherDecision) {
		if (otherDecision instanceof DecisionVC_ChooseFeature) {
			return _creature.matches(((DecisionVC_ChooseFeature) otherDecision)._creature);
		}
		return false;
	}

	private class FeatureTableContent extends TabbedStackContent {
		private final String _name;

		private final List<FeatureChooserTableRow> rows;

		private final boolean _preSort;

		private MultiSortTable _table;

		/**
		 * Tabs sort their rows before display unless built with preSort false.
		 */
		private FeatureTableContent(final String name, List<FeatureChooserTableRow> rows) {
			this(name, rows, true);
		}

		private FeatureTableContent(final String name, List<FeatureChooserTableRow> rows, final boolean preSort) {
			_name = name;
			_preSort = preSort;
			// A null row list becomes an empty table rather than an error.
			this.rows = null != rows ? rows : new ArrayList<>();
		}

		@Override
		public String getName() {
			return _name;
		}

		@Override
		protected JComponent buildContent() {
			if (_preSort) {
				// Sorts the shared list in place by trigger type, using the row's compareTo.
				Collections.sort(rows, new FeatureBySrcdComparator());
			}

			ChooseFeatureTableModel tableModel = new ChooseFeatureTableModel();
			tableModel.assignList(rows);

			_table = D20LF.Tbl.common();
			_table.setModel(tableModel);
			_table.getColumnModel().getColumn(Col.SRC).setMinWidth(130);
			_table.getColumnModel().getColumn(Col.FEATURE).setMinWidth(130);
			_table.getColumnModel().getColumn(Col.POOL).setMinWidth(50);

			// Single selection keeps featureToPerform tied to exactly one row.
			_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_table.getSelectionModel().addListSelectionListener(new Gopher());
			_table.addMouseListener(new Clicker());

			return LAF.Area.sPane(_table, 20, 31);
		}

		private class FeatureBySrcdComparator implements Comparator<FeatureChooserTableRow> {
			@Override
			public int compare(FeatureChooserTableRow o1, FeatureChooserTableRow o2) {
				return o1.compareTo(o2);
			}
		}

		private class Clicker extends EliteMouseAdapter {
			@Override
			protected void leftPressed(final MouseEvent me) {
				// A double left press commits at once, after the first press has selected the row.
				if (me.getClickCount() == 2)
					doClick_Commit();
			}
		}

		private class Gopher extends SelectionGopher {
			@Override
			protected boolean isSelectionValid() {
				// Every selection change copies the selected row, or null, into featureToPerform,
				// which commit reads.
				final FeatureChooserTableRow selected = accessSelected();

				featureToPerform = selected;
				return false;
			}

			protected FeatureChooserTableRow accessSelected() {
				// The view row is converted to a model row so that sorting the table cannot point
				// at the wrong row; -1 means nothing is selected.
				final int selectedRow = _table.getSelectedModelRow();
				if (selectedRow > -1) {
					ChooseFeatureTableModel tableModel = (ChooseFeatureTableModel) _table.getModel();
					return (FeatureChooserTableRow) tableModel.accessRow(selectedRow);
				}
				return null;
			}
		}
	}

	private class ChooseFeatureTableModel extends AbstractTableModelBackedByList {

		public String[] declareColumns() {
			return COLS;
		}

		/**
		 * Column 0 shows the trigger name, column 1 the feature name, and any other column the
		 * charges. At-will pools show "-", and others show remaining/total, for example 3
		 * remaining of 5 gives "3/5".
		 */
		public Object resolveValue(Object row, int column) {
			final FeatureChooserTableRow data = (FeatureChooserTableRow) row;
			if (column == 0) {
				return data.trigger.getName();
			} else if (column == 1) {
				return data.feature.getFeatureName();
			} else {
				if (data.pool.getUsageType().equals(PoolUsageTypes.AT_WILL)) {
					return "-";
				} else {
					return data.pool.getRemainingCharges() + "/" + data.pool.getTotalCharges();
				}
			}
		}
	}

	/**
	 * Helper class that provides everything needed to build a feature along with user favorites.
	 */
	class FeatureChooserTableRow implements Comparable<FeatureChooserTableRow> {
		FeatureTrigger trigger; // Or Generic Trait or Special Ability
		Pool pool;
		Feature feature;

		public FeatureChooserTableRow(FeatureTrigger trigger, Feature feature, Pool pool) {
			this.trigger = trigger;
			this.pool = pool;
			this.feature = feature;
		}

		/**
		 * Legacy row constructor: it writes "Legacy" as the trigger's source and the trigger's
		 * name as the pool name, changing both objects, and makes a Feature named after the
		 * trigger because special abilities have none.
		 */
		public FeatureChooserTableRow(FeatureTrigger trigger, Pool pool) {
			trigger.setSource("Legacy");
			this.trigger = trigger;
			pool.setName(trigger.getName());
			this.pool = pool;
			Feature f = new Feature();
			f.setFeatureName(trigger.getName());
			this.feature = f;
		}

		@Override
		public int compareTo(FeatureChooserTableRow o) {
			// Rows are ordered only by trigger type, so rows of the same type keep their relative
			// order under Collections.sort.
			return this.trigger.getTriggerType().compareTo(o.trigger.getTriggerType());
		}
	}
}
