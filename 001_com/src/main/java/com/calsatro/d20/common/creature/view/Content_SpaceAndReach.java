/*
 * Edits a creature's space and reach through two drop-downs offering 5 to 50 feet in steps of 5.
 * The selected index is the stored number minus one, so a width of 2 shows "10". Commit writes the
 * space choice as both face width and height, and the reach choice as a byte. Non-editable mode
 * disables both boxes.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComboBox;

public class Content_SpaceAndReach extends AbstractCreatureContent {

	private static final long serialVersionUID = -3427367649894081866L;

	private JComboBox _comboSpace;
	private JComboBox _comboReach;
	
	public Content_SpaceAndReach(AbstractCreatureInPlay template, boolean editable){
		super(template, editable);
		
		String[] dist = {"5","10","15","20","25","30","35","40","45","50"};
		
		this._comboSpace = D20LF.Spcl.combo( dist );
			// Stored values must lie in 1..10; outside that range JComboBox rejects the index with
			// an IllegalArgumentException.
			this._comboSpace.setSelectedIndex( template.getTemplate().getFace().width - 1 );
	
			this._comboReach = D20LF.Spcl.combo( dist );
			this._comboReach.setSelectedIndex( template.getTemplate().getReach() - 1 );
			
			setLayout( new BorderLayout(2,0));
			add( D20PanelFactory.labeledAbove( this._comboSpace, "Space" ) , "West" );
			add( D20PanelFactory.labeledAbove( this._comboReach, "Reach" ) , "East" );
			
			if( !editable ) {
				_comboSpace.setEnabled( false );
				_comboReach.setEnabled( false );
			}
	}
	
	@Override
	public void refresh() {
		this._comboSpace.setSelectedIndex( accessCreature().getTemplate().getFace().width - 1 );
		this._comboReach.setSelectedIndex( accessCreature().getTemplate().getReach() - 1 );
	}

	@Override
	public void commit(AbstractCreatureInPlay template) {

		// Index 3, shown as "20", becomes space 4, applied as a square 4 by 4 face.
		int space = _comboSpace.getSelectedIndex() + 1;
		
		template.getTemplate().setFace( new Dimension(space,space));
		template.getTemplate().setReach( (byte)(_comboReach.getSelectedIndex() + 1) );
	
	}

}
