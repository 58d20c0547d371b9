/*
 * Gives an item a spell capability built from two level-keyed maps of spell names: the known
 * spells, and a memorized working copy that casting uses up. rest() refills the memorized map as a
 * deep copy of the known map. debitSpell removes one name from it, and declareAvailableSpells
 * turns what remains into SpellBeingCast lists sorted by level. The inner console shows the
 * memorized spells in a table and opens an editor that works on a copy of the known map,
 * installing it on OK. A level with no spells may be absent or mapped to null in either map, so
 * every reader skips null lists.
 */
package com.calsatro.d20.common.creature.capability;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.calsatro.d20.common.game.spell.GenericSpellTable;
import com.calsatro.d20.common.game.spell.SpellActivationListener;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellBeingCastListener;
import com.calsatro.d20.common.game.spell.SpellCasterConsole;
import com.calsatro.d20.common.game.spell.SpellMalformedException;
import com.calsatro.d20.common.game.spell.SpellTemplate;
import com.calsatro.d20.common.importer.ImportedSpell;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class CreatureCapability_ItemCaster extends CreatureCapability_SpellCaster {
	
	private static final long serialVersionUID = 4451702884827757956L;
	public static final String CASTER_NAME = "Item";

	/**
	 * Spell names per level as set in the editor; rest() copies from this map, and casting never
	 * changes it.
	 */
	private HashMap<Byte, ArrayList<String>> _spellsKnown = new HashMap<Byte, ArrayList<String>>();
	/**
	 * Spells still castable per level; debitSpell removes one occurrence of a name per cast.
	 */
	private HashMap<Byte, ArrayList<String>> _spellsMemorized = new HashMap<Byte, ArrayList<String>>();
	/**
	 * These limits are static, so each constructor's Rules lookup overwrites them for every
	 * instance; the defaults 9 and 20 hold only until a lookup succeeds.
	 */
	private static byte _maxSpellLevel = 9;
	private static byte _maxClassLevel = 20;

	public CreatureCapability_ItemCaster() {
		try {
			_maxSpellLevel = ((Byte)Rules.getInstance().getFieldValue("Rules.Spell.MAX_SPELL_LEVEL")).byteValue();
			_maxClassLevel = ((Byte)Rules.getInstance().getFieldValue("Rules.CreatureClass.MAX_CLASS_LEVEL")).byteValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TabbedStackContent buildContent_Spell(AbstractApp app, SpellBeingCastListener listener, boolean editable) {
		ItemSpellConsole console = new ItemSpellConsole(app, listener);
		return console.buildContent(CASTER_NAME, editable);
	}

	/**
	 * The cost is ignored; each debit removes exactly one name.
	 */
	public boolean debitSpell(GenericSpell spell, int cost, Object metadata) {
		return debitSpell(spell, metadata);
	}

	public boolean debitSpell(GenericSpell spell, Object metadata) {
		// exit if spell not found
		byte level = spell.accessLevel();
		String spellName = spell.accessName();

		// Example: with level 3 holding ["Fireball","Fireball"], each debit removes the first
		// match, and the second debit empties the list. A third debit then finds null here and
		// returns false.
		ArrayList<String> spellsAtLevel = _spellsMemorized.get(new Byte(level));
		if (null == spellsAtLevel) {
			LoggingManager.warn(CreatureCapability_ItemCaster.class, "Unexpected null for spell: " + spellName + " at level: " + level);
			return false;
		}

		if (spellsAtLevel.remove(spellName)) {
			if (spellsAtLevel.isEmpty())
				_spellsMemorized.put(level, null);
			return true;
		}

		LoggingManager.warn(CreatureCapability_ItemCaster.class, "Unexpected spell: " + spellName + " not found at level: " + level);
		return false;
	}

	public LinkedHashMap<Byte, ArrayList<SpellBeingCast>> declareAvailableSpells() {
		// Sorting the keys makes the LinkedHashMap return levels in ascending order, so keys
		// {3,0,1} come out as 0, 1, 3.
		ArrayList<Byte> levels = new ArrayList<Byte>(_spellsMemorized.keySet());
		Collections.sort(levels);

		LinkedHashMap<Byte, ArrayList<SpellBeingCast>> spells = new LinkedHashMap<Byte, ArrayList<SpellBeingCast>>();

		for (Byte level : levels) {
			ArrayList<String> spellNames = _spellsMemorized.get(level);
			if(null == spellNames){
				continue;
			}
			
			byte levelPrim = level.byteValue();
			ArrayList<SpellBeingCast> spellsAtThisLevel = new ArrayList<SpellBeingCast>();
			for (String spellName : spellNames)
				try{
					spellsAtThisLevel.add(new SpellBeingCast(CASTER_NAME, new GenericSpell(spellName, levelPrim)));
				}catch(SpellMalformedException sme){
					LoggingManager.warn(CreatureCapability_ItemCaster.class, "Malformed spell", sme);
				}
			// The level is added even if every name failed to build a spell, which leaves an empty
			// list.
			spells.put(level, spellsAtThisLevel);
		}
		return spells;
	}

	public void rest() {
		// The serialization deep copy keeps memorized lists separate, so later debits never shrink
		// the known lists.
		_spellsMemorized = (HashMap)ObjectLibrary.deepCloneUsingSerialization(_spellsKnown);
	}

	/**
	 * Swing console for one item. Its table mirrors _spellsMemorized, and every change to the maps
	 * here is followed by updateSpellsMemorized.
	 */
	private class ItemSpellConsole extends SpellCasterConsole implements SpellActivationListener {
		final private AbstractApp<?> _app;
		private GenericSpellTable _tableSpellsMemorized;

		private ItemSpellConsole(AbstractApp<?> app, SpellBeingCastListener listener) {
			super(listener);
			_app = app;
		}

		protected JComponent buildContent() {
			_tableSpellsMemorized = new GenericSpellTable();
			_tableSpellsMemorized.setSpellActivationListener(this);

			updateSpellsMemorized();

			JPanel area = PanelFactory.newClearPanel();
			area.add(LAF.Area.sPane(_tableSpellsMemorized, 20, 31), BorderLayout.CENTER);
			return area;
		}

		private void updateSpellsMemorized() {
			ArrayList<GenericSpell> spells = new ArrayList<GenericSpell>();
			// Only levels 0 through the rules maximum are read, so memorized entries above that
			// level are not shown.
			for (byte l = 0; l <= CreatureCapability_ItemCaster._maxSpellLevel; l++) {
				ArrayList<String> spellsForLevel = (ArrayList<String>) _spellsMemorized.get(new Byte(l));

				if (null == spellsForLevel) // no spells for the level
					continue;

				for (String spellName : spellsForLevel)
					try{
					spells.add(new GenericSpell(spellName, l));
					}catch(SpellMalformedException sme){
						LoggingManager.warn(ItemSpellConsole.class, "Unnable to create spell", sme);
					}
			}
			// The table is replaced with a flat array of all levels, in ascending level order.
			_tableSpellsMemorized.assignSpells(spells.toArray(new GenericSpell[spells.size()]));
		}

		protected void recognizeSpellList() {
		// no-op
		}

		protected void recognizeEdit() {
			new SpellEditor().showDialog(_tableSpellsMemorized);
		}

		protected void recognizeRest() {
			// Only the number of keys is checked, not whether any list holds spells.
			if (_spellsKnown.size() > 0) { // if user has spells prepared
				CreatureCapability_ItemCaster.this.rest();
				updateSpellsMemorized();
			} else
				D20LF.Dlg.showInfo(_tableSpellsMemorized, "This class does not have any spells prepared.  Click EDIT first");
		}

		public void recognizeSpellActivated(GenericSpell spell) {
			// The caster name is null here, unlike the CASTER_NAME tag that declareAvailableSpells
			// puts on its entries.
			_listener.recognizeSpellBeingCast(new SpellBeingCast(null, spell));
		}

		/**
		 * Two-pane dialog with a catalog of all spells on the left and one tab per spell level on
		 * the right, used to build the known map.
		 */
		private class SpellEditor extends D20OKCancelReadyPanel implements SpellTemplateChosen {
			private HashMap<Byte, ArrayList<String>> _known;
			private JTabbedPane _tabs;

			private SpellEditor() {
				buildContent();
				setResizable(true);
				setHovering(true);
			}

			private void buildContent() {
				// The editor works on a deep copy, so _spellsKnown changes only when
				// recognizePressedOK assigns this copy.
				_known = (HashMap<Byte, ArrayList<String>>) ObjectLibrary.deepCloneUsingSerialization(_spellsKnown);

				_tabs = D20LF.Spcl.tabs();

				for (byte i = 0; i <= CreatureCapability_ItemCaster._maxSpellLevel; i++) {
					Byte key = new Byte(i);
					ArrayList<String> spells = _known.get(key);
					// Each level from 0 to the maximum gets a list here, so each tab has a list
					// and recognizePressedOK can call isEmpty without a null check.
					if (null == spells) {
						spells = new ArrayList<String>();
						_known.put(key, spells);
					}

					SpellsKnownTable known = new SpellsKnownTable(spells);
					// Each tab's table receives the same list object that _known holds for that
					// level.
					_tabs.addTab(Integer.toString(i), known);
				}

				// One row and two columns with a 2-pixel horizontal gap: the catalog goes on the
				// left, the level tabs on the right.
				GridLayout spellSourceLayout = new GridLayout(1, 2, 2, 0);
				setLayout(spellSourceLayout);
				add(new AllSpellsTable(_app, this));
				add(_tabs);
				setPreferredSize(new Dimension(600, 300));
			}

			public String getTitle() {
				return ("Spell Editor");
			}

			public void recognizeSpellTemplateChosen(SpellTemplate spell) {
				// The selected tab decides the level that the chosen template is added to.
				SpellsKnownTable currentTable = (SpellsKnownTable) _tabs.getSelectedComponent();
				currentTable.addSpell(spell);
			}

			protected void recognizePressedOK() {
				for (byte i = 0; i <= CreatureCapability_ItemCaster._maxSpellLevel; i++) {
					Byte key = new Byte(i);

					ArrayList<String> spells = _known.get(key);
					// Empty levels go back to null, matching the null-for-empty convention that
					// the readers expect.
					if (spells.isEmpty())
						_known.put(key, null);
				}
				_spellsKnown = _known;
				// The table shows memorized spells, so it changes only after the next rest copies
				// the new known map.
				updateSpellsMemorized();
			}
		}
	}

	/**
	 * These accessors hand out and replace the live maps, so callers share state with this object.
	 */
	@Deprecated
	public HashMap<Byte, ArrayList<String>> getSpellsKnown() {
		return _spellsKnown;
	}

	@Deprecated
	public HashMap<Byte, ArrayList<String>> getSpellsMemorized() {
		return _spellsMemorized;
	}

	@Deprecated
	public void setSpellsKnown(HashMap<Byte, ArrayList<String>> spellsKnown) {
		_spellsKnown = spellsKnown;
	}

	@Deprecated
	public void setSpellsMemorized(HashMap<Byte, ArrayList<String>> spellsMemorized) {
		_spellsMemorized = spellsMemorized;
	}

	@Override
	public void importSpellsKnown(ImportedSpell[] spells) {
		// Items get spells only through the editor, so both import paths throw.
		throw new UnsupportedOperationException("Item doesn't import spells");
	}

	@Override
	public void importSpellsMemorized(ImportedSpell[] spells) {
		throw new UnsupportedOperationException("Item doesn't import spells");
	}

	@Override
	public Map getAllSpellGroups() {
		// There are no spell groups for an item, so callers receive null.
		return null;
	}

	@Override
	public void setCurrectSpellsWithLevels(Map<String, String[]> spells) {
	}

}
