/*
 * Spell-casting capability for a class with no fixed spell list. The user edits which spells are
 * known at each level, and a rest copies them into the memorized spells that can be cast. Both
 * maps key spell names by level, and a level with no spells may be mapped to null, which readers
 * skip. debitSpell removes one occurrence of a cast spell's name from the memorized map. The inner
 * console shows memorized spells in a table, opens an editor for the known spells and runs rests,
 * and its edits write straight to the outer fields.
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

public class CreatureCapability_FreeformCaster
extends CreatureCapability_SpellCaster
{
	private static final long serialVersionUID = -7327263319911279239L;

	public static final String CASTER_NAME = "Freeform";

	/**
	 * Spell names known per level, copied on each rest; a level key may map to null after editing.
	 */
	private HashMap<Byte, ArrayList<String>> _spellsKnown = new HashMap<Byte, ArrayList<String>>();
	/**
	 * Spell names still castable per level. Each cast removes one occurrence, and a level emptied
	 * by casting is mapped to null.
	 */
	private HashMap<Byte, ArrayList<String>> _spellsMemorized = new HashMap<Byte, ArrayList<String>>();

	/**
	 * Static bounds shared by all instances and reloaded from the rules by each constructor; on
	 * failure the previous values stay.
	 */
	private static byte _maxSpellLevel = 9;
	private static byte _maxClassLevel = 20;

	public CreatureCapability_FreeformCaster()
	{
		try
		{
			_maxSpellLevel = ((Byte) Rules.getInstance().getFieldValue("Rules.Spell.MAX_SPELL_LEVEL")).byteValue();
			_maxClassLevel = ((Byte) Rules.getInstance().getFieldValue("Rules.CreatureClass.MAX_CLASS_LEVEL")).byteValue();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public TabbedStackContent buildContent_Spell(AbstractApp app, SpellBeingCastListener listener, boolean editable)
	{
		FreeformSpellConsole console = new FreeformSpellConsole(app, listener);
		TabbedStackContent tsc = console.buildContent(CreatureCapability_FreeformCaster.CASTER_NAME, editable);
		return tsc;
	}

	/**
	 * The cost is not used; only the memorized name is removed.
	 */
	public boolean debitSpell(GenericSpell spell, int cost, Object metadata)
	{
		return debitSpell(spell, metadata);
	}

	/**
	 * Removes the first matching name at the spell's level and returns true. It logs and returns
	 * false if that level has no list or the name is not in it. The metadata is not used.
	 */
	public boolean debitSpell(GenericSpell spell, Object metadata)
	{
		byte level = spell.accessLevel();
		String spellName = spell.accessName();

		ArrayList<String> spellsAtLevel = _spellsMemorized.get(new Byte(level));
		if( null == spellsAtLevel )
		{
			LoggingManager.debug(CreatureCapability_FreeformCaster.class, "Unexpected null for spell: " + spellName + " at level: " + level);
			return false;
		}

		if( spellsAtLevel.remove(spellName) )
		{
			if( spellsAtLevel.isEmpty() )
			{
				// The level key is kept but mapped to null, so later lookups treat that level as
				// having no spells.
				_spellsMemorized.put(level, null);
			}

			return true;
		}
		else
		{
			LoggingManager.warn(CreatureCapability_FreeformCaster.class, "Unexpected spell: " + spellName + " not found at level: " + level);
			return false;
		}
	}

	/**
	 * Builds castable entries grouped by level in ascending order, skipping levels mapped to null.
	 * A malformed name is logged and left out, while the rest of its level is kept.
	 */
	public LinkedHashMap<Byte, ArrayList<SpellBeingCast>> declareAvailableSpells()
	{
		ArrayList<Byte> levels = new ArrayList<Byte>(_spellsMemorized.keySet());
		Collections.sort(levels);

		LinkedHashMap<Byte, ArrayList<SpellBeingCast>> spells = new LinkedHashMap<Byte, ArrayList<SpellBeingCast>>();
		for( Byte level : levels )
		{
			ArrayList<String> spellNames = _spellsMemorized.get(level);
			if( null == spellNames )
			{
				continue;
			}

			byte levelPrim = level.byteValue();

			ArrayList<SpellBeingCast> spellsAtThisLevel = new ArrayList<SpellBeingCast>();
			for( String spellName : spellNames )
			{
				try
				{
					spellsAtThisLevel.add(new SpellBeingCast(CASTER_NAME, new GenericSpell(spellName, levelPrim)));
				}
				catch(SpellMalformedException sme)
				{
					LoggingManager.warn(CreatureCapability_FreeformCaster.class, "Malformed spell", sme);
				}
			}

			spells.put(level, spellsAtThisLevel);
		}

		return spells;
	}

	@Override
	public void rest()
	{
		// Deep copy, so casting from the memorized lists never removes names from the known lists.
		_spellsMemorized = (HashMap<Byte, ArrayList<String>>) ObjectLibrary.deepCloneUsingSerialization(_spellsKnown);
	}

	/**
	 * Swing console for this caster; it reads and replaces the outer instance's spell maps
	 * directly.
	 */
	private class FreeformSpellConsole
	extends SpellCasterConsole
	implements SpellActivationListener
	{
		private final AbstractApp<?> _app;
		private GenericSpellTable _tableSpellsMemorized;

		private FreeformSpellConsole(AbstractApp<?> app, SpellBeingCastListener listener)
		{
			super(listener);
			this._app = app;
		}

		@Override
		protected JComponent buildContent()
		{
			this._tableSpellsMemorized = new GenericSpellTable();
			_tableSpellsMemorized.setSpellActivationListener(this);
			// The table must exist before this call, since updateSpellsMemorized fills it.
			updateSpellsMemorized();

			JPanel area = PanelFactory.newClearPanel();
			area.add(LAF.Area.sPane(_tableSpellsMemorized, 20, 31), BorderLayout.CENTER);
			return area;
		}

		/**
		 * Rebuilds the table from memorized spells for levels 0 to the maximum, in order; levels
		 * above the maximum are not shown.
		 */
		private void updateSpellsMemorized()
		{
			ArrayList<GenericSpell> spells = new ArrayList<GenericSpell>();

			for( byte l = 0; l <= CreatureCapability_FreeformCaster._maxSpellLevel; l++ )
			{
				ArrayList<String> spellsForLevel = _spellsMemorized.get(new Byte(l));
				if( null == spellsForLevel )
				{
					continue;
				}

				for( String spellName : spellsForLevel )
				{
					try
					{
						spells.add(new GenericSpell(spellName, l));
					}
					catch(SpellMalformedException sme)
					{
						LoggingManager.warn(FreeformSpellConsole.class, "Unnable to create spell", sme);
					}
				}
			}

			this._tableSpellsMemorized.assignSpells(spells.toArray(new GenericSpell[spells.size()]));
		}

		@Override
		protected void recognizeSpellList()
		{
		}

		@Override
		protected void recognizeEdit()
		{

			SpellEditor editor = new SpellEditor();
			editor.showDialog(_tableSpellsMemorized);
		}

		@Override
		protected void recognizeRest()
		{
			// size counts level keys, including ones mapped to null, so any level saved by the
			// editor lets a rest run.
			if( _spellsKnown.size() > 0 )
			{
				CreatureCapability_FreeformCaster.this.rest();
				updateSpellsMemorized();
			}
			else
			{
				D20LF.Dlg.showInfo(this._tableSpellsMemorized, "This class does not have any spells prepared.  Click EDIT first");
			}
		}

		@Override
		public void recognizeSpellActivated(GenericSpell spell)
		{
			// Cast requests from the table carry no caster name, unlike the entries built by
			// declareAvailableSpells.
			_listener.recognizeSpellBeingCast(new SpellBeingCast(null, spell));
		}

		/**
		 * Dialog that edits a deep copy of the known spells, so Cancel leaves them unchanged and
		 * OK replaces them as a whole.
		 */
		private class SpellEditor
		extends D20OKCancelReadyPanel
		implements SpellTemplateChosen
		{
			private HashMap<Byte, ArrayList<String>> _known;
			private JTabbedPane _tabs;

			private SpellEditor()
			{
				buildContent();
				setResizable(true);
				setHovering(true);
			}

			private void buildContent()
			{
				// Each level from 0 to the maximum gets a list here, so recognizePressedOK can
				// read every level without a null check.
				_known = (HashMap<Byte, ArrayList<String>>) ObjectLibrary.deepCloneUsingSerialization(_spellsKnown);

				_tabs = D20LF.Spcl.tabs();
				for( byte i = 0; i <= _maxSpellLevel; i++ )
				{
					Byte key = i;
					ArrayList<String> spells = _known.get(key);
					if( null == spells )
					{
						spells = new ArrayList<String>();
						_known.put(key, spells);
					}
					SpellsKnownTable known = new SpellsKnownTable(spells);
					// Tab titles are the level numbers, and tab i edits the list for level i.
					_tabs.addTab(Integer.toString(i), known);
				}

				setLayout(new GridLayout(1, 2, 2, 0));
				add(new AllSpellsTable(_app, this));
				add(_tabs);
				setPreferredSize(new Dimension(600, 300));
			}

			public String getTitle()
			{
				return "Spell Editor";
			}

			/**
			 * A spell picked in the full list goes into the level of the tab currently selected.
			 */
			public void recognizeSpellTemplateChosen(SpellTemplate spell)
			{
				((SpellsKnownTable) _tabs.getSelectedComponent()).addSpell(spell);
			}

			protected void recognizePressedOK()
			{
				for( byte i = 0; i <= CreatureCapability_FreeformCaster._maxSpellLevel; i++ )
				{
					Byte key = new Byte(i);
					ArrayList<String> spells = _known.get(key);

					// Empty levels are stored as null, matching what the other readers expect.
					if( spells.isEmpty() )
					{
						_known.put(key, null);
					}
				}

				_spellsKnown = _known;
				// Only the table is refreshed; memorized spells do not change until the next rest
				// copies the new known spells.
				updateSpellsMemorized();
			}
		}
	}

	@Deprecated
	public HashMap<Byte, ArrayList<String>> getSpellsKnown()
	{
		return _spellsKnown;
	}

	@Deprecated
	public HashMap<Byte, ArrayList<String>> getSpellsMemorized()
	{
		return _spellsMemorized;
	}

	@Deprecated
	public void setSpellsKnown(HashMap<Byte, ArrayList<String>> spellsKnown)
	{
		this._spellsKnown = spellsKnown;
	}

	@Deprecated
	public void setSpellsMemorized(HashMap<Byte, ArrayList<String>> spellsMemorized)
	{
		this._spellsMemorized = spellsMemorized;
	}

	@Override
	public void importSpellsKnown(ImportedSpell[] spells) {
		// Freeform casters cannot import spells; both import calls always throw.
		throw new UnsupportedOperationException("freeform doesn't import spells");
	}

	@Override
	public void importSpellsMemorized(ImportedSpell[] spells) {
		throw new UnsupportedOperationException("freeform doesn't import spells");
	}

	@Override
	public Map getAllSpellGroups() {
		return null;
	}

	@Override
	public void setCurrectSpellsWithLevels(Map<String, String[]> spells) {
	}
}
