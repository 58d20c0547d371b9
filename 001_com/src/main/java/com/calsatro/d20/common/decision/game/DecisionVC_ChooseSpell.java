/*
 * Builds the body of a decision that asks the player to pick one spell for a creature to cast.
 * Each spellcasting class of the creature's template gets one tab, and a "Freeform" tab always
 * comes last. A tab shows a level tumbler beside a table of the spells available at that level.
 * Selecting a row in any tab stores it in the shared _spellToCast, and a double-click commits.
 * commit() then hands that spell to the app's listener for this creature.
 */
package com.calsatro.d20.common.decision.game;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.actor.D20Actor_AbstractCreatureInPlay;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.decision.ActorToTargetView;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.game.creatureclass.CreatureClassNotInstalledException;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.calsatro.d20.common.lf.TabbedStackView;
import com.calsatro.d20.common.lf.mvc.ListTumblerVC;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.EliteMouseAdapter;
import com.sengent.jadvanced.panel.PanelFactory;
import com.calsatro.lf.table.AbstractTableModelBackedByList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DecisionVC_ChooseSpell extends DecisionVC {
	
	private final AbstractApp _app;
	private final AbstractCreatureInPlay _creature;
	/**
	 * Stays null until a row is selected. All tabs share it, so the most recent selection in any
	 * tab wins, and clearing a selection sets it back to null.
	 */
	private SpellBeingCast _spellToCast;

	public DecisionVC_ChooseSpell(AbstractApp app, AbstractCreatureInPlay creature) {
		super("Choose Spell");
		_app = app;
		_creature = creature;
	}

	/**
	 * Adds one tab per spellcasting class that the binder can resolve, then the Freeform tab, then
	 * puts the actor view above the stack.
	 */
	protected JComponent buildContent_Body() {
		CreatureTemplate template = _creature.getTemplate();
		ArrayList spellcastingClasses = template.extractSpellCastingClasses();
		CreatureClassBinder binderClass = _app.accessBinder_CreatureClass();
		
		TabbedStackView stack = new TabbedStackView();
		Iterator iterator = spellcastingClasses.iterator();
		while(iterator.hasNext()){
			GenericCreatureClass spellCastingClass = (GenericCreatureClass) iterator.next();
			try{
				// If the class is not installed this throws before the tab is added, so the class
				// is skipped with only a warning and the dialog still opens.
				CreatureClassTemplate classTemplate = binderClass.accessClass(spellCastingClass.getName());
				// When the class instance has no template reference, the whole template's
				// references are restored from the binder before its spellcasting data is read.
				if(spellCastingClass.accessClassTemplate()==null){
					template.restoreTransientReferences(_app.accessBinder_CreatureClass());
				}
				stack.addToStack(new SpellCasterContent(classTemplate.accessName(),spellCastingClass.getSpellcasting().declareAvailableSpells()));
			}catch(CreatureClassNotInstalledException ccnie){
				LoggingManager.warn(DecisionVC_ChooseSpell.class, ccnie.getMessage());
			}
		}
		
		// Added even when every class lookup failed, so the stack always has at least this tab.
		stack.addToStack(new SpellCasterContent("Freeform",template.getFreeformCasting().declareAvailableSpells()));
		
		stack.buildContent();
		
		stack.setPreferredSize(new Dimension(250,170));
		
		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0,4));
		
		area.add(new ActorToTargetView(_app, new D20Actor_AbstractCreatureInPlay(_creature)),BorderLayout.NORTH);
		area.add(stack,BorderLayout.CENTER);
		
		area.setBorder(D20LF.Brdr.padded(4));
		
		return area;
	}

	/**
	 * One tab. Its map goes from a level key to a List of SpellBeingCast; the keys, in the map's
	 * insertion order, drive the tumbler.
	 */
	private class SpellCasterContent extends TabbedStackContent implements ChangeListener {

		private final String _name;
		private final LinkedHashMap _mapForCasterClass;
		/**
		 * Key of the level the tumbler currently shows, used to look up the list for the table.
		 */
		private Object _level;
		private final ListTumblerVC _vcTumbler;
		private MultiSortTable _table;
		private CastSpellTableModel _tableModel;
		
		private SpellCasterContent(String name,LinkedHashMap availableSpells){
			_name = name;
			_mapForCasterClass = availableSpells;
			ArrayList keys = new ArrayList(_mapForCasterClass.keySet());
			_vcTumbler = new ListTumblerVC(keys);
		}
		
		public String getName() {
			return _name;
		}

		/**
		 * The level must be re-read first because updateTable looks the list up with _level.
		 */
		public void stateChanged(ChangeEvent ce) {
			updateLevel();
			
			updateTable();
		}

		private void updateLevel() {
			_level = _vcTumbler.accessCurrent();
		}

		protected JComponent buildContent() {
			// With no levels, only a label is returned. The table, the model and this change
			// listener are never set up, so updateTable cannot run on a null model.
			if(_mapForCasterClass.isEmpty()){
				return D20LF.L.labelCommon("No spells are available");
			}
			
			_table = D20LF.Tbl.common();
			
			_tableModel = new CastSpellTableModel();
			_table.setModel(_tableModel);
			
			_table.addMouseListener(new Clicker());

			_vcTumbler.buildView();
			// The level is read only after assignCurrentToEnd, so the first table fill matches the
			// tumbler's starting position.
			_vcTumbler.assignCurrentToEnd();
			updateLevel();

			_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_table.getSelectionModel().addListSelectionListener(new Gopher());
			
			updateTable();
			
			JComponent area = PanelFactory.newClearPanel();
			
			area.add(_vcTumbler.getView(),BorderLayout.WEST);
			area.add(D20LF.Spcl.sPane(_table));
			
			// The listener is registered last, after the initial fill, so building the view does
			// not trigger a second refresh.
			_vcTumbler.addChangeListener(this);
			
			return area;
		}

		private void updateTable() {
			List spells = (List) _mapForCasterClass.get(_level);
			_tableModel.assignList(spells);
		}
		
		private class Clicker extends EliteMouseAdapter {

			/**
			 * Only the second press of a double-click commits. Single presses are left to the
			 * table's normal selection.
			 */
			protected void leftPressed(MouseEvent me) {
				if (me.getClickCount() == 2)
					doClick_Commit();
			}
			
		}
		
		private class Gopher extends DecisionVC.SelectionGopher {

			/**
			 * Copies the current selection into _spellToCast as a side effect and returns false in
			 * every case.
			 */
			protected boolean isSelectionValid() {
				SpellBeingCast selected = accessSelected();
				_spellToCast = selected;
				
				return false;
			}

			protected SpellBeingCast accessSelected() {
				int selectedRow = _table.getSelectedModelRow();
				// A row of -1 means nothing is selected; the null it returns clears _spellToCast.
				if (selectedRow > -1) {
					CastSpellTableModel tableModel = (CastSpellTableModel) _table.getModel();
					return (SpellBeingCast) tableModel.accessRow(selectedRow);
				} else {
					return null;
				}
			}

		}
	}
	
	private static final String[]COLS = new String[]{
		"Spell"
	};
	
	private static class Col {
		
		/**
		 * Index of the spell-name column in COLS.
		 */
		private static final int SPELL = 0;
	}

	private class CastSpellTableModel extends AbstractTableModelBackedByList {

		public String[] declareColumns() {
			return COLS;
		}

		/**
		 * Every column resolves to the spell's name; COLS declares a single column.
		 */
		public Object resolveValue(Object row, int column) {
			SpellBeingCast spell = (SpellBeingCast)row;
			
			return spell.accessSpell().accessName();
		}
		
	}
	
	@Override
	public void commit() throws UserVisibleException {
		// Fails with a message the user can see when no row has been selected in any tab.
		if(null==_spellToCast) throw new UserVisibleException("Choose a Spell to cast.");
		
		_app.useAsSpellBeingCastListener(_creature).recognizeSpellBeingCast(_spellToCast);
	}

	public void cleanup() {
	}

	public boolean wantsToReplace(DecisionVC otherDecision) {
		if(otherDecision instanceof DecisionVC_ChooseSpell){
			// A newer choose-spell decision replaces this one only when both are for a matching
			// creature; other decision types never replace it.
			return _creature.matches(((DecisionVC_ChooseSpell) otherDecision)._creature);
		}else{
			return false;
		}
	}

}
