/*
 * Shows a creature's energy resistances as a one-line label and, when editable, opens a table
 * popup on click to edit them. The constructor deep-copies the template's ER into _model, and the
 * popups edit the ResistanceModel entries obtained from that copy; commit(AbstractCreatureInPlay)
 * hands the copy to a template. The "useUIAlt" preference decides which popup opens: EditGump
 * edits a numeric resistance per type, while BooleanEditGump edits a resist flag. In both, each
 * table row is a ResistanceMVC that buffers edits until the popup's commit writes them to its
 * model and redraws the label.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureElementalResistance;
import com.calsatro.d20.common.creature.ResistanceModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.calsatro.d20.common.lf.mvc.D20AbstractMVC;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

public final class Content_ElementalResistance extends AbstractCreatureContent
{
	private static final long serialVersionUID = 123694461315486776L;

	private final AbstractApp _app;
	private final JLabel _labelDescription;
	/**
	 * Working copy of the template's ER. Unlike the DR view's field it is final, so the popups
	 * change entries inside it rather than replacing it. refresh shows " none" when it is null.
	 */
	private final CreatureElementalResistance _model;
	
	public Content_ElementalResistance(final AbstractApp app, final AbstractCreatureInPlay aciPlay, final boolean editable) {
        super(aciPlay, editable);
        _app = app;
        
        _labelDescription = D20LF.L.labelCommon_Left("");
        _labelDescription.setBorder(D20LF.Brdr.outlineAlpha());
        
        if(editable) {
            _labelDescription.setCursor(new Cursor(Cursor.HAND_CURSOR));
            new ButtonMimicAdapter(_labelDescription, new MouseClickAction());
        }
        
        // Serialization cloning keeps popup edits off the template's own ER until commit.
        _model = (CreatureElementalResistance) ObjectLibrary.deepCloneUsingSerialization(aciPlay.getTemplate().getER());

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 8, 4));

        JPanel panel = D20PanelFactory.labeledLeftColorBox_WhiteBackground(_labelDescription, "ER", null, null, LAF.Colors.TABLE_HEADER_TEXT, LAF.Colors.TABLE_HEADER_BG);
        try {
			// Finds the "ER" caption inside the built panel and matches its width to a "DR" shaded
			// box, so this row's caption lines up with the DR one. Any failure is logged and the
			// panel is added without matching.
			JLabel label = (JLabel) PanelFactory.fetchFromWithin(panel, JLabel.class);
			PanelFactory.matchWidth(label, D20LF.L.shadedBox("DR", Color.WHITE, Color.BLACK));
		} catch ( Exception e ) {
			LoggingManager.severe(Content_ElementalResistance.class, "Failed to match size");
		}
        
        add(panel);

        refresh();
    }
	
	public JLabel accessLabel() { return _labelDescription; }

    private class MouseClickAction implements ActionListener { 
        @Override
		public void actionPerformed(ActionEvent ae) {
        	// A fresh popup is built on each click, so it reads the current entries of _model.
        	if (_app.accessPreferences().accessBoolean("useUIAlt")) {
        		BooleanEditGump gump = new BooleanEditGump();
        		gump.showWindow(_app, _labelDescription);
        	} else {
        		EditGump gump = new EditGump();
        		gump.showWindow(_app, _labelDescription);
        	}
        }
    }
	
    @Override
    public void refresh() {   	
        if(_model!=null)
        	_labelDescription.setText(" " + _model.formatER()); else
        	_labelDescription.setText(" none");
        _labelDescription.setToolTipText("Energy Resistance "+_labelDescription.getText());
        PanelFactory.fixWidth(_labelDescription, 10);
    }
   
    @Override
    public void commit(AbstractCreatureInPlay aciPlay) {
        // Passes the working copy, possibly null, to the template.
        aciPlay.getTemplate().setER(_model);
    }
	
    private class EditGump extends D20PopupGump
	{
		/**
		 * One row per key of _model.getResistances(), in that map's iteration order. The list is
		 * shared with the table model, which reads and edits these rows.
		 */
		private List<ResistanceMVC> _mvcs;
		
		@Override
		protected JComponent buildContent() {
			CreatureElementalResistance.fetchER();
			
			this._mvcs = new ArrayList<ResistanceMVC>();
			
			for(String quality : _model.getResistances().keySet()) {
				ResistanceMVC mvc = new ResistanceMVC(quality, _model.accessResistance(quality));
				this._mvcs.add(mvc);
			}

			JComponent area = PanelFactory.newClearPanel(new BorderLayout());
			area.setPreferredSize(new Dimension(350, 235));

			JLabel nameLbl = new JLabel("Energy Resistance / Immunity / Vulnerability");
			nameLbl.setFont(D20LF.F.common(16.0f));
			D20LF.F.goBold(nameLbl);
			nameLbl.setForeground(Color.BLACK);
			nameLbl.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));

			MultiSortTable table = new MultiSortTable(new ERTableModel(this._mvcs));
			JScrollPane pane = LAF.Area.sPane(table);
			// A sorting status is set on column 0, the Type column.
			table.setSortingStatus(0, 1);
			LAF.Table.mold(table);
			table.getColumnModel().getColumn(0).setMinWidth(75);
			table.getColumnModel().getColumn(1).setPreferredWidth(18);
			table.getColumnModel().getColumn(2).setPreferredWidth(24);
			table.getColumnModel().getColumn(3).setPreferredWidth(30);

			area.add(nameLbl, BorderLayout.NORTH);
			area.add(pane, BorderLayout.CENTER);
			
			return area;
		}
		
		@Override
		protected void commit() throws UserVisibleException {
			// Only here do the buffered row values reach their ResistanceModel entries; closing
			// without commit leaves those entries as they were. The label is then redrawn from
			// _model.
			for(ResistanceMVC mvc : _mvcs)
					mvc.commit();
			
			Content_ElementalResistance.this.refresh();
		}
		
		/**
		 * Holds one row's edits in its own fields, copied from the ResistanceModel at
		 * construction, so table edits stay apart from the model until commit.
		 */
		private class ResistanceMVC extends D20AbstractMVC {

			private final ResistanceModel _model;

			private int _resist;
			private boolean _immune;
			private boolean _vulnerable;
			
			private final String _name;
			
			private ResistanceMVC(String name, ResistanceModel model) {
				_name = name;
				_model = model;
				
				_resist = model.getResistance();
				_immune = model.isImmunity();
				_vulnerable = model.isVulnerability();
			}


			@Override
			public String getName() { return _name; }

			public int getResistance() { return _resist; }
			
			public boolean getImmunity() { return _immune; }
			
			public boolean getVulnerable() { return _vulnerable; }

			
			/**
			 * Parses the Resist cell text. For example, "10" stores 10, while "ten" or an empty
			 * string logs a warning and stores 0 instead of failing the edit.
			 */
			public void setResistance(String text) {
				try{
					_resist = Integer.parseInt(text);
				}
				catch(NumberFormatException nfe) {
					LoggingManager.warn(getClass(), "Error trying to convert resistance "+text+" to a number!");
					_resist = 0;
				}
			}


			public void setImmune(boolean immunity) {
				_immune = immunity;
			}

			public void setVulnerable(boolean vulnerability) {
				_vulnerable = vulnerability;
			}
			
			/**
			 * True when the stored model, not the buffered edits, is immune, vulnerable or has a
			 * resistance above 0. For example, resistance 0 with both flags off is not relevant.
			 */
			private boolean isRelevant() {
				if(_model.isImmunity() || _model.isVulnerability()) return true;
				return _model.getResistance() > 0;
			}
			
			private void commit() {
					_model.setResistance(_resist);
					_model.setImmunity(_immune);
					_model.setVulnerability(_vulnerable);
			}

			protected JComponent buildContent_Initial() {
				return PanelFactory.newClearPanel();
			}
		}
		
		/**
		 * Adapts the row list to the table. Column 0 is the read-only type name, column 1 is the
		 * amount as text, and columns 2 and 3 are the flags as Booleans.
		 */
		private class ERTableModel extends AbstractTableModel {

			private final List<ResistanceMVC> _mvcs;

			private final String[] HEADERS = new String[] {
					"Type",
					"Resist",
					"Immunity",
					"Vulnerability"
			};
			
			public ERTableModel(List<ResistanceMVC> mvcs) {
				this._mvcs = mvcs;
			}
			
			@Override
			public int getColumnCount() { return this.HEADERS.length; }

			@Override
			public int getRowCount() { return this._mvcs.size(); }

			@Override
			public String getColumnName(int col) { return this.HEADERS[col]; }

			@Override
			public Object getValueAt(int row, int col) {
				ResistanceMVC mvc = this._mvcs.get(row);
				switch (col) {
				case 0:
					return mvc.getName();
				case 1:
					// The amount is returned as a String, so getColumnClass reports String for
					// this column and edited values reach setValueAt as Strings.
					return String.valueOf(mvc.getResistance());
				case 2:
					return mvc.getImmunity();
				case 3:
					return mvc.getVulnerable();
				default:
					return "NA";
				}
			}
			
			@Override
			public boolean isCellEditable(int row, int col) {
				if(col > 0) return true;
				return false;
			}
			
			@Override
			@SuppressWarnings("unchecked")
			public Class getColumnClass(int c) {
			    // The class is taken from row 0's value, so each column's reported type matches
			    // what setValueAt casts to: String for column 1, Boolean for columns 2 and 3.
			    return getValueAt(0, c).getClass();
			}

			@Override
			public void setValueAt(Object value, int row, int col) {
				ResistanceMVC mvc = this._mvcs.get(row);
				switch (col) {
				case 1:
					mvc.setResistance((String)value);
					break;
				case 2:
					mvc.setImmune(((Boolean)value)); 
					break;
				case 3:
					mvc.setVulnerable(((Boolean)value)); 
					break;
				default:
					// Only reached for column 0, which isCellEditable never lets the user edit.
					fireTableCellUpdated(row, col);
				}	
			}
		}
	}
    
    /**
     * Same layout and rows as EditGump, but column 1 shows and edits a resist flag instead of the
     * amount. Nothing in this table changes a row's amount, so commit writes back the amount each
     * row was built with.
     */
    private class BooleanEditGump extends D20PopupGump
	{
		private List<ResistanceMVC> _mvcs;
		
		@Override
		protected JComponent buildContent() {
			CreatureElementalResistance.fetchER();
			
			this._mvcs = new ArrayList<ResistanceMVC>();
			
			for(String quality : _model.getResistances().keySet()) {
				ResistanceMVC mvc = new ResistanceMVC(quality, _model.accessResistance(quality));
				this._mvcs.add(mvc);
			}

			JComponent area = PanelFactory.newClearPanel(new BorderLayout());
			area.setPreferredSize(new Dimension(350, 235));

			JLabel nameLbl = new JLabel("Energy Resistance / Immunity / Vulnerability");
			nameLbl.setFont(D20LF.F.common(16.0f));
			D20LF.F.goBold(nameLbl);
			nameLbl.setForeground(Color.BLACK);
			nameLbl.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));

			MultiSortTable table = new MultiSortTable(new ERTableModel(this._mvcs));
			JScrollPane pane = LAF.Area.sPane(table);
			table.setSortingStatus(0, 1);
			LAF.Table.mold(table);
			table.getColumnModel().getColumn(0).setMinWidth(75);
			table.getColumnModel().getColumn(1).setPreferredWidth(18);
			table.getColumnModel().getColumn(2).setPreferredWidth(24);
			table.getColumnModel().getColumn(3).setPreferredWidth(30);

			area.add(nameLbl, BorderLayout.NORTH);
			area.add(pane, BorderLayout.CENTER);
			
			return area;
		}
		
		@Override
		protected void commit() throws UserVisibleException {
			for(ResistanceMVC mvc : _mvcs)
				mvc.commit();

			Content_ElementalResistance.this.refresh();
		}
		
		private class ResistanceMVC extends D20AbstractMVC {

			private final ResistanceModel _model;

			/**
			 * Numeric resistance amount, kept separate from _resist, the flag that column 1 of
			 * this table edits.
			 */
			private int _resistance;
			private boolean _resist;
			private boolean _immune;
			private boolean _vulnerable;
			
			private final String _name;
			
			private ResistanceMVC(String name, ResistanceModel model) {
				_name = name;
				_model = model;
				
				_resist = model.isResist();
				_resistance = model.getResistance();
				_immune = model.isImmunity();
				_vulnerable = model.isVulnerability();
			}


			@Override
			public String getName() { return _name; }

			public int getResistance() { return _resistance; }
			
			public boolean getResist() { return _resist; }
			
			public boolean getImmunity() { return _immune; }
			
			public boolean getVulnerable() { return _vulnerable; }

			
			/**
			 * Parses like EditGump's version, but a positive result also sets the flag. For
			 * example, "5" stores 5 and sets _resist true, while "0" or bad text stores 0 and
			 * leaves _resist as it was.
			 */
			public void setResistance(String text) {
				try{
					_resistance = Integer.parseInt(text);
				}
				catch(NumberFormatException nfe) {
					LoggingManager.warn(getClass(), "Error trying to convert resistance "+text+" to a number!");
					_resistance = 0;
				}
				
				if(_resistance > 0) {
					_resist = true;
				}
			}

			public void setResist(boolean resist) {
				_resist = resist;
			}

			public void setImmune(boolean immunity) {
				_immune = immunity;
			}

			public void setVulnerable(boolean vulnerability) {
				_vulnerable = vulnerability;
			}
			
			/**
			 * Also counts a set resist flag, so a row with amount 0 but isResist true is relevant.
			 */
			private boolean isRelevant() {
				if(_model.isImmunity() || _model.isVulnerability()) return true;
				return _model.getResistance() > 0 || _model.isResist();
			}
			
			private void commit() {
					_model.setResist(_resist);
					_model.setResistance(_resistance);
					_model.setImmunity(_immune);
					_model.setVulnerability(_vulnerable);
			}

			protected JComponent buildContent_Initial() {
				return PanelFactory.newClearPanel();
			}
		}
		
		private class ERTableModel extends AbstractTableModel {

			private final List<ResistanceMVC> _mvcs;

			private final String[] HEADERS = new String[] {
					"Type",
					"Resist",
					"Immunity",
					"Vulnerability"
			};
			
			public ERTableModel(List<ResistanceMVC> mvcs) {
				this._mvcs = mvcs;
			}
			
			@Override
			public int getColumnCount() { return this.HEADERS.length; }

			@Override
			public int getRowCount() { return this._mvcs.size(); }

			@Override
			public String getColumnName(int col) { return this.HEADERS[col]; }

			@Override
			public Object getValueAt(int row, int col) {
				ResistanceMVC mvc = this._mvcs.get(row);
				switch (col) {
				case 0:
					return mvc.getName();
				case 1:
					// Returns the Boolean flag, so column 1 reports Boolean here and setValueAt
					// casts its edited value to Boolean.
					return mvc.getResist();
				case 2:
					return mvc.getImmunity();
				case 3:
					return mvc.getVulnerable();
				default:
					return "NA";
				}
			}
			
			@Override
			public boolean isCellEditable(int row, int col) {
				if(col > 0) return true;
				return false;
			}
			
			@Override
			@SuppressWarnings("unchecked")
			public Class getColumnClass(int c) {
			    return getValueAt(0, c).getClass();
			}

			@Override
			public void setValueAt(Object value, int row, int col) {
				ResistanceMVC mvc = this._mvcs.get(row);
				switch (col) {
				case 1:
					mvc.setResist((Boolean)value);
					break;
				case 2:
					mvc.setImmune(((Boolean)value)); 
					break;
				case 3:
					mvc.setVulnerable(((Boolean)value)); 
					break;
				default:
					fireTableCellUpdated(row, col);
				}	
			}
		}
	}
}
