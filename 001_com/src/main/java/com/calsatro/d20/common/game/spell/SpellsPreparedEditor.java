/*
 * A Swing component that lays out prepared-spell choices as one-column tables, one per spell
 * level, with each cell edited through a combo box of the names allowed at that level. populate
 * groups the chosen spell names by their level in the given universe and rebuilds the component's
 * content. buildTableModel fills a level's rows from the chosen names plus a default, and
 * buildContent_Level wraps a model in a titled table. accessSpellsChosen reads the names back from
 * every model in _tableModels.
 */
package com.calsatro.d20.common.game.spell;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.capability.CreatureCapabilityTemplate_SpellCaster;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SpellsPreparedEditor extends JComponent
{
	/**
	 * TableModels whose column 0 holds spell names; accessSpellsChosen reads them in list order.
	 */
	private ArrayList _tableModels;
	private SpellsPerDay _spellsPerDay;
	private GenericCreatureClass _creatureClass;
	private CreatureCapabilityTemplate_SpellCaster _template;	
	
	public SpellsPreparedEditor()
	{
		super();
		
		super.setLayout(new BorderLayout());
	}

	public void populate( SpellsPerDay spellsPerDay, SpellUniverse universe, String spellsChosen[] )
	{
		Box box = Box.createVerticalBox();

		_spellsPerDay = spellsPerDay;
		// Maps a Byte level to the list of every spell name the universe holds at that level.
		Map mapLevels = universe.spawnLevelList();
		Map map = new HashMap();
		for(int i = 0; i < spellsChosen.length; i++)
		{
			try
			{
				String spell = spellsChosen[i];
				// Names the universe does not know are logged at info level and left out of the
				// grouping.
				GenericSpell gSpell = universe.accessSpell(spell);
				Byte key = new Byte(gSpell.accessLevel());
						
				// Groups chosen names under the same Byte level keys that mapLevels uses.
				ArrayList level = ( ArrayList )map.get(key);
				if(level == null)
				{
					level = new ArrayList();
					map.put(key, level);
				}
				level.add(spell);
			}
			catch(SpellNotFoundException snfe)
			{
				LoggingManager.info(SpellsPreparedEditor.class, "SpellPrepared: " + snfe.getMessage());
			}
		}

		_tableModels = new ArrayList();
		final ArrayList tableModelInfo = new ArrayList();

		// Clears earlier content so that repeated populate calls do not stack components.
		removeAll();

		if( !_tableModels.isEmpty() )
			super.add( box, BorderLayout.NORTH );
		else
			super.add( D20LF.L.labelCommon( "No spells per day" ));

		super.validate();
		super.repaint();
	}

	protected JComponent buildContent_Level( byte level, TableModel model, ArrayList spellsPossible )
	{	
		MultiSortTable table = D20LF.Tbl.common();
		
		table.setModel( model );
		String[] items = (String[]) spellsPossible.toArray( new String[0] );

		TableColumnModel columnModel = table.getColumnModel();
		TableColumn column = columnModel.getColumn(0);
		
		// Column 0 cells edit through a combo of the names possible at this level.
		column.setCellEditor( D20LF.Tbl.editorCombo( items ) );
		
		return D20LF.Spcl.areaTitled( "Level " + Byte.toString(level), table, Color.BLACK,
			D20LF.C.Init.activeBG() );
	}

	private TableModel buildTableModel( byte level, byte spellsPerDay, ArrayList spellsChosen, ArrayList spellsPossible )
	{
		int numChosen = spellsChosen != null ? spellsChosen.size() : 0;

		String def = null;
		if( !spellsPossible.isEmpty() )
			def = (String) spellsPossible.get( 0 );

		// One row per daily slot and a single column; a spellsPerDay of 0 gives an empty model.
		DefaultTableModel model = new DefaultTableModel( spellsPerDay, 1 );

		String spell;
		// Example: 3 per day, chosen [a] and possible [x, y] give rows a, x, x; chosen names past
		// spellsPerDay are dropped, and with no possible names the fill value is null.
		for( int s = 0; s < spellsPerDay; s++ ) {
			if( s < numChosen )
				spell = (String) spellsChosen.get( s );
			else
				spell = def;
			model.setValueAt( spell, s, 0 );
		}

		return model;
	}

	public String[] accessSpellsChosen()
	{
		ArrayList spells = new ArrayList();
		Iterator i = _tableModels.iterator();
		while( i.hasNext() ) {
			TableModel model = (TableModel) i.next();
			int sc = model.getRowCount();
			for( int s = 0; s < sc; s++ )
			{
				Object spell = model.getValueAt( s, 0 );
				// Empty cells are skipped, so the result can hold fewer names than there are
				// slots.
				if( spell != null )
					spells.add( spell.toString() );
			}
		}
		
		return (String[]) spells.toArray( new String[0] );
	}
}
