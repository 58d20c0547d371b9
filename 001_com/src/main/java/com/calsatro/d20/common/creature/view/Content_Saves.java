/*
 * Shows a creature's saving throws as a row of clickable value labels, each paired with a button
 * that rolls that save. Rolling reads the number currently shown on the label and passes a
 * SavingThrow to the listener. Clicking a label opens EditGump, which stores the entered base and
 * modifier as a Changed entry in _changed at that save's index. updateSave then writes that entry
 * into the shown creature's template, and commit copies every changed entry into another template.
 * refresh recalculates the saves before redrawing the labels, so the labels always show the
 * template's computed totals.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.D20Sound;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.dice.SavingThrow;
import com.calsatro.d20.common.dice.SavingThrowRollListener;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.calsatro.d20.common.lf.TextFieldPanel;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Content_Saves extends AbstractCreatureContent {
	private static final long serialVersionUID = -2571655086776663180L;
	
	//Other
	private final AbstractApp _app;
	private final SavingThrowRollListener _listener;
	
	//Views
	private final JLabel[] _values;
	
	//Data
	private static String[] NAMES;
	private static byte[] MAP;
	
	/**
	 * One slot per save, filled with blank entries in the constructor; a slot only counts once an
	 * edit has set its changed flag.
	 */
	private Changed[] _changed;
	
	/**
	 * Records one pending save edit; the no-argument form marks the slot as unchanged, with -1 for
	 * id, base and mod.
	 */
	public class Changed {
		byte _id;
		boolean _changed;
		byte _base;
		byte _mod;
		
		public Changed(){
			init();
		}
		
		public Changed(byte id, boolean changed, byte base, byte mod){
			_id = id;
			_changed = changed;
			_base = base;
			_mod = mod;
		}
		
		public void init(){
			_id = -1;
			_changed = false;
			_base = -1;
			_mod = -1;
		}
		
		public byte getID(){
			return _id;
		}
		
		public boolean isChanged(){
			return _changed;
		}
		
		public byte getBase(){
			return _base;
		}
		
		public byte getMod(){
			return _mod;
		}
		
	}
	
	public static final byte 
		NEGATIVE = 0,
		NORMAL = 1,
		POSITIVE = 2;
	
	public Content_Saves(AbstractApp<?> app, AbstractCreatureInPlay template, SavingThrowRollListener listener, boolean editable) {
		super(template, editable);
		
		_app = app;
		_listener = listener;
		
		//Data
		try {
			// Both lookups go through the Rules singleton by string key, and any failure is
			// swallowed, so the statics keep their previous values.
			NAMES = (String[])Rules.getInstance().getFieldValue("Rules.Save.NAMES");
			MAP = (byte[])Rules.getInstance().getFieldValue("Rules.Save.MAP");
		}catch(Exception e){}
		
		// The number of saves the template reports sets the size of the label array and the
		// changes array, so the two stay index-aligned.
		byte[] saves = template.getTemplate().getSaves(true);
		_changed = new Content_Saves.Changed[saves.length];
		
		for(int i = 0; i < _changed.length; i++){
			_changed[i] = new Changed();
		}
		
		setMaximumSize( LAF.Sizes.CREATURE_EDIT_SAVES );			
		
		int ff = 16;
		
		Box box = Box.createHorizontalBox();
		
		this._values = new JLabel[saves.length];
		
		// The byte index doubles as the save id passed to the Rules name lookup, the click action
		// and the roll action.
		for( byte i=0; i<saves.length; i++) {

			this._values[i] = D20LF.L.labelCommon(Byte.toString(saves[i]),ff);
			this._values[i].setBorder( BorderFactory.createCompoundBorder( D20LF.Brdr.outline(),D20LF.Brdr.padded(0, 2, 0, 2)) );
			this._values[i].setHorizontalAlignment(SwingConstants.CENTER);
			
			Dimension dim = new Dimension(32, 20);
			this._values[i].setMinimumSize(dim);
			this._values[i].setPreferredSize(dim);
			this._values[i].setMaximumSize(dim);
			this._values[i].setFont(D20LF.F.common(20.0F));
			this._values[i].setBackground(Color.WHITE);
			this._values[i].setOpaque(true);
			this._values[i].setForeground(Color.BLACK);
			
			this._values[i].setCursor(new Cursor(Cursor.HAND_CURSOR));
			// Registered with the label so a click on it runs MouseClickAction for this save,
			// which the hand cursor advertises.
			new ButtonMimicAdapter(_values[i], new MouseClickAction( i, _values[i] ));
			
			JButton btn = LAF.Button.common( new RollSaveAction(i) );
			String text = "";
			try {
				// If the name lookup fails, the trace is printed and the button keeps an empty
				// caption.
				text = (String)Rules.getInstance().invokeMethod("Rules.Save.getName", (byte)i);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			btn.setText(text);
			btn.setToolTipText("Roll this Save.");
			
			
			JPanel p = PanelFactory.newClearPairPanel( btn, this._values[i]);
			
			box.add(p);
			
			// Spacers go only between pairs: with three saves there are two struts and none after
			// the last.
			if(i < _values.length - 1)
				box.add(Box.createHorizontalStrut(6));
		}
		
		Box areaSaves = Box.createHorizontalBox();
			areaSaves.add( D20PanelFactory.labeledAbove(box, "Saving Throws"),"Center"); 
		
		setLayout( new BorderLayout() );
		add( areaSaves );
		
		// Runs once at the end of construction so the labels show freshly calculated values rather
		// than the raw ones used to build them.
		refresh();
	}
	
	private class RollSaveAction extends AbstractAction{
		private final int _index;
		
		private RollSaveAction(int index){
			_index = index;
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			try {
				// The label text is the rolled value; a "-" or blank label fails to parse and
				// lands in the catch.
				int num = Integer.parseInt(_values[_index].getText() );
			
				byte id = (byte)_index;
				String name = (String)Rules.getInstance().invokeMethod("Rules.Save.getFullName", id );
				SavingThrow save = new SavingThrow(name, num);
				_listener.recognizeSavingThrow(save);
				
			}catch( Exception nfe) {
				/*
				 * In some cases blank values might have filtered through
				 */
				_values[_index].requestFocus();
				_app.accessSound();
				D20Sound.beep();
			}
		}
	}
	
	private class MouseClickAction implements ActionListener{
		private JLabel _label;
    	private byte _id;
    	
    	MouseClickAction(byte id, JLabel label){
    		_label = label;
    		_id = id;
    	}
    	    	
    	@Override
		public void actionPerformed(ActionEvent ae){
    		String label = "";
    		try {
    			label = (String)Rules.getInstance().invokeMethod("Rules.Save.getFullName", _id);
    		}catch(Exception e){
    			label = "?";
    		}
    		
            // The label is passed along, presumably to place the popup relative to the clicked
            // value.
            new EditGump(_id, label).showWindow( _app, _label);
    	}
	}
	
	@Override
	public void update() {
		refresh();//force update
	}

	@Override
	public void refresh() {
		// Saves are recalculated first so getSaves and getSavesMod reflect any base or modifier
		// just written by updateSave.
		accessCreature().getTemplate().calculateSaves();
		byte[] saves = accessCreature().getTemplate().getSaves();
		byte[] mods = accessCreature().getTemplate().getSavesMod();
		for( byte i=0; i<_values.length; i++) {
			// -127 is treated as "no value" and shown as a dash, which the roll action then
			// refuses to parse.
			String text = (saves[i] != -127?Byte.toString(saves[i]):"-");
			this._values[i].setText(text);
			_values[i].setToolTipText("Click to Modify Save");
			// Colour reflects the sign of the modifier: for example, a modifier of 2 turns the
			// label blue, -1 dark red and 0 black.
			if(mods[i] > 0)
				_values[i].setForeground(new Color(0,109,219));
			else if(mods[i] < 0)
				_values[i].setForeground(new Color(146,0,0));
			else
				_values[i].setForeground(Color.BLACK);
		}
	}

	@Override
	public void commit(AbstractCreatureInPlay template) {		
		for(byte i= 0; i < _changed.length; i++){
			if(_changed[i].isChanged() ){				
				template.getTemplate().setSaveBase(i, _changed[i].getBase(), true);
				// The stored modifier is the entered one minus the template-modifier bonus for
				// that save, so entering 3 with a bonus of 1 stores 2; the byte cast wraps on
				// overflow.
				byte modv = (byte)(_changed[i].getMod() - accessCreature().getTemplate().getCreatureTemplateModifiers().getSaveMods()[i]);
				template.getTemplate().setSaveMod(i, modv, true);
			}
		}
		

	}
	
	@Override
	protected void notifyCreatureContentChangedListener(){

		// Pending edits are pushed into the shown creature before listeners are told, so they see
		// updated saves.
		for(byte i= 0; i < _changed.length; i++){
			updateSave(i);
		}
		
		super.notifyCreatureContentChangedListener();
	}

	/**
	 * Applies the same base and modifier subtraction as commit, but to the shown creature, then
	 * redraws; an unchanged slot only triggers the redraw.
	 */
	public void updateSave(byte idSave){
		if(_changed[idSave].isChanged() ){
			accessCreature().getTemplate().setSaveBase(idSave, _changed[idSave].getBase(), true);
			byte modv = (byte)(_changed[idSave].getMod() - accessCreature().getTemplate().getCreatureTemplateModifiers().getSaveMods()[idSave]);
			accessCreature().getTemplate().setSaveMod(idSave, modv, true);
		}
		refresh();
	}
	
	private byte getSave(int idSave){
		String txt = this._values[idSave].getText();
		
		if(txt.length() == 0 )
			return 0;
		
		return Byte.parseByte(txt);
	}
	
	
	
	private class EditGump extends D20PopupGump{
		private TextFieldPanel _panel;
		private String _label;
		private String _retv;
	    private String _modv;
		private int _id;
		
		private byte _base;
		private byte _mod;
		
		public EditGump(int id, String label){
			super("Edit Save [" + label + "] ");
			_label = label;
			// "Base" and "+" are both field captions and keys for reading the numbers back in
			// commit.
			_retv = "Base";
			_id = id;
			_modv = "+";
			
			// The gump starts from the stored base and modifier, not from the total shown on the
			// label.
			_base = accessCreature().getTemplate().getSaveBase((byte)_id);
			_mod = accessCreature().getTemplate().getSaveMod((byte)_id);
			
		}
		
		@Override
		protected JComponent buildContent() {
			String[] labels = new String[]{ _retv , _modv };
			String[] values = new String[]{ String.valueOf( _base ), String.valueOf( _mod ) };
			_panel = new TextFieldPanel( labels, values, true, false );
		    
			JComponent area = PanelFactory.newFloatingPanelH(D20PanelFactory.labeledBeneath( _panel, "Base + Stat Mod + Misc Mods + Class Mods" ));
		    
		    return area;
		}

		@Override
		protected void commit() throws UserVisibleException {
			// Replaces the whole slot with a changed entry; the entered numbers are cast to byte,
			// so values outside -128..127 wrap.
			_changed[_id] = new Changed((byte)_id, true, (byte)_panel.getNum(_retv), (byte)_panel.getNum(_modv));
			updateSave((byte)_id);
		}
		
	}
}
