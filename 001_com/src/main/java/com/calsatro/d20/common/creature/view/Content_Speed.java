/*
 * Shows a creature's current speed as a clickable label and edits all movement types in a popup
 * table. The label shows the speed of the current type with all modifiers, converted from squares
 * to the user's preferred units. The popup lists every type from the rules with basic speed,
 * modifier and feature bonus in those units. On OK it converts the edited values back to squares,
 * writes them into the creature's speeds, marks the checked row as current and refreshes the
 * label. commit copies the speeds, the chosen type and that type's base speed into a target
 * template.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureSpeeds;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.control.Verifiable;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

public class Content_Speed
		extends
			AbstractCreatureContent
		implements
			Verifiable {
			
	private static final long serialVersionUID = 1137759967210676918L;
	
	private final AbstractApp _app;
	private final JLabel _labelSpeed;
	/**
	 * Current speed type shown by the label; refresh sets it and commit reads it.
	 */
	private String _type;
	
	public Content_Speed(final AbstractApp app, final AbstractCreatureInPlay template, boolean editable) {
		super(template, editable);
		
		_app = app;
		
		_labelSpeed = D20LF.L.labelCommon(String.valueOf(""));
		_labelSpeed.setBorder(BorderFactory.createCompoundBorder(D20LF.Brdr.outline(), D20LF.Brdr.padded(0, 2, 0, 2)));
		_labelSpeed.setBackground(Color.WHITE);
		_labelSpeed.setOpaque(true);
		_labelSpeed.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Lets the label act like a button, so a click opens the edit popup.
		new ButtonMimicAdapter(_labelSpeed, new MouseClickAction());

		_type = template.getTemplate().getSpeedType();
		// Marks the template's stored type as current before the first refresh, so the label shows
		// that type's speed.
		template.getTemplate().accessSpeeds().assignCurrentSpeedType(_type);
		refresh(_type, template.getTemplate().accessSpeeds().accessSpeedAndAllMods(_type));

		setLayout(new BorderLayout());
		add(D20PanelFactory.labeledAbove(_labelSpeed, "Speed"), BorderLayout.CENTER);
	}

	public static String[] fetchSpeedTypes() {
		try {
			// Any failure while reading the rule field, including a wrong type in the cast, gives
			// an empty array, so the popup table then has no rows.
			return (String[]) Rules.getInstance().getFieldValue("Rules.MovementType.FULLNAMES");
		} catch (Exception e) {
			return new String[0];
		}
	}
	
	private void refresh(final String type, final int speedInUnits) {
		// The value is in squares; with a converter of five units per square, 6 squares would show
		// as 30.
		_labelSpeed.setText(Integer.toString(_app.accessPreferences().accessUnits().fromSquaresToUnits(speedInUnits)));
	}
	
	
	private class EditGump
			extends 
				D20PopupGump{
		

		private SpeedTableModel model;

		public EditGump() {
			super("Edit Speed ");
		}
		
		
		protected JComponent buildContent() {
			String[] types = fetchSpeedTypes();
			List<Entry> entryList = new ArrayList<Entry>();
			// Each row is built in display units; the current type's row starts checked.
			CreatureSpeeds speeds = accessCreature().getTemplate().accessSpeeds();
			String current = speeds.getCurrentSpeedType();
			for (String type : types) {
				int speed = _app.accessPreferences().accessUnits().fromSquaresToUnits(speeds.accessActualSpeed(type));
				int mod = _app.accessPreferences().accessUnits().fromSquaresToUnits(speeds.accessBasicMod(type));
				int bonus = _app.accessPreferences().accessUnits().fromSquaresToUnits(speeds.accessFeatureSpeedBonusForType(type));
				boolean selected = type.equals(current);
				Entry entry = new Entry(selected, type, speed, mod, bonus);
				entryList.add(entry);
			}
			
			JComponent area = PanelFactory.newClearPanel(new BorderLayout());
			// Height grows with the number of types: 20 plus 17 per row, so 8 types ask for 20 +
			// 136 = 156 pixels.
			area.setPreferredSize(new Dimension(350, 20 + (entryList.size() * 17)));
			
			this.model = new SpeedTableModel(entryList);
			MultiSortTable table = new MultiSortTable(this.model);
			JScrollPane pane = LAF.Area.sPane(table);
			
			// Sorts on the Type column.
			table.setSortingStatus(1, 1);
			LAF.Table.mold(table);
			
			// The first column holds only the checkbox, so its width is capped.
			table.getColumnModel().getColumn(0).setMaxWidth(17);
			table.getColumnModel().getColumn(1).setPreferredWidth(75);
			table.getColumnModel().getColumn(2).setPreferredWidth(25);
			table.getColumnModel().getColumn(3).setPreferredWidth(25);
			table.getColumnModel().getColumn(4).setPreferredWidth(25);
			
			area.add(pane, BorderLayout.CENTER);
			
			return area;
		}
		
		protected void commit() throws UserVisibleException {
			for (Entry entry : this.model.get_mvcs()) {
				// Converts back from display units to squares; the bonus is never written back
				// because its column cannot be edited.
				int speed = _app.accessPreferences().accessUnits().fromUnitsToSquares(entry._speed);
				int mod = _app.accessPreferences().accessUnits().fromUnitsToSquares(entry._mod);
				accessCreature().getTemplate().accessSpeeds().assignSpeed(entry._type, speed);
				accessCreature().getTemplate().accessSpeeds().assignSpeedMod(entry._type, mod);
				// setValueAt keeps at most one row checked, so at most one type is made current
				// here.
				if (entry._selected){
					accessCreature().getTemplate().accessSpeeds().assignCurrentSpeedType(entry._type);
				}
			}
			// Updates the outer label from the speeds just written.
			refresh();
			
		}
		
		/**
		 * One editable row of the table, held in display units.
		 */
		private class Entry {
			private Entry(boolean selected, String type, int actual, int mod, int bonus) {
				_type = type;
				_mod = mod;
				_speed = actual;
				_bonus = bonus;
				_selected = selected;
			}
			boolean _selected;
			String _type;
			int _speed;
			int _mod;
			int _bonus;
		}
		
		private class SpeedTableModel
				extends 
					AbstractTableModel{
			
			private List<Entry> _mvcs;
			public List<Entry> get_mvcs() { return _mvcs; }
			
			private final String[] HEADERS =  {"Current","Type","Basic","Mod" , "Bonus"};
			public SpeedTableModel(final List<Entry> mvcs) {
				_mvcs = mvcs;
			}

			
			public int getColumnCount() {
				return this.HEADERS.length;
			}
			
			
			public int getRowCount() {
				return _mvcs.size();
			}
			
			
			public String getColumnName(final int col) {
				return HEADERS[col];
			}
			
			
			public Object getValueAt(final int row, final int col) {
				Entry mvc = _mvcs.get(row);
				switch(col){
					case 0:
						// Returned as a Boolean so getColumnClass reports Boolean and the column
						// shows a checkbox; the numeric columns are returned as strings.
						return mvc._selected;
					case 1:
						return mvc._type;
					case 2:
						return String.valueOf(mvc._speed);
					case 3:
						return String.valueOf(mvc._mod);
					case 4:
						return String.valueOf(mvc._bonus);
				}
				return "NA";
			}
			
			@Override
			public boolean isCellEditable(int row, int col) {
				// Type and Bonus are read-only; the current flag, basic speed and modifier can be
				// edited.
				if(col == 1 || col==4){
					return false;
				}
				else{
					return true;
				}
			}
			
			@Override
			public Class getColumnClass(int c) {
			    return getValueAt(0, c).getClass();
			}
			
			@Override
			public void setValueAt(Object value, int row, int col) {
				Entry mvc = _mvcs.get(row);
				switch(col){
				case 0:
					// Only one row can be the current speed type
					boolean val = (Boolean)value;
					// Unchecking the current row is ignored, so the current type changes only when
					// another row is checked.
					if(val){
						for(int i = 0;i<_mvcs.size();i++){
							_mvcs.get(i)._selected = false;
							fireTableCellUpdated(i, 0);
						}
						mvc._selected = true;
					}
					break;
					
				case 2:
					// The cell comes back as a string; text that is not an integer throws
					// NumberFormatException and the entry keeps its old value.
					mvc._speed = Integer.valueOf((String)value);
					break;
					
				case 3:
					mvc._mod = Integer.valueOf((String)value);
					break;
				}
			}
			
			
		}
	}


	public void refresh() {	
		_type = accessCreature().getTemplate().accessSpeeds().getCurrentSpeedType();
		// Falls back to the default type when no current type is set, so the label still shows a
		// speed.
		if(null==_type){
			_type = accessCreature().getTemplate().accessSpeeds().getDefaultType();
		}
		refresh(accessCreature().getTemplate().accessSpeeds().getCurrentSpeedType(),accessCreature().getTemplate().accessSpeeds().accessSpeedAndAllMods(_type));
	}

	
	private class MouseClickAction
			implements
				ActionListener {

			
		public void actionPerformed(final ActionEvent ae) {
			new EditGump().showWindow(_app, _labelSpeed);
		}
		
		
	}

	
	
	public void verify() throws VerificationException {
		// The label is filled by every refresh, so this fails only when its text is empty.
		if (_labelSpeed.getText().length() == 0) {
			throw new VerificationException("Creature must have a Speed");
		}
	}

	
	public void commit(final AbstractCreatureInPlay template) {
		// Copies the speeds of the creature this panel edits, including changes made in the popup.
		template.getTemplate().setSpeeds(accessCreature().getTemplate().getSpeeds());
		template.getTemplate().setSpeedType(_type);
		
		int s = (Integer) accessCreature().getTemplate().accessSpeeds().getMapSpeed().get(_type);
		// The cast to byte keeps only the low eight bits, so a stored speed of 130 would become
		// -126.
		template.getTemplate().setSpeed((byte)s);
	}
		
}
