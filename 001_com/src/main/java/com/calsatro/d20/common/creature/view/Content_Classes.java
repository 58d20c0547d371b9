/*
 * Shows a creature's classes in a sortable table with class name, variant, level and hit dice
 * columns. When editable, it also offers a combo of installed class templates with Add and Del
 * buttons, and a double-click on a Variant, Lvl or HD cell opens a small editor gump for that
 * class. The table model, the actions and the gumps all read and change the one `_classes` list
 * taken from the creature's template. Every change goes through
 * `notifyCreatureContentChangedListener`, which first commits that list back into the creature and
 * only then notifies listeners.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate_Classes;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.dice.DiceFormatException;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.lf.D20ComboBox;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.calsatro.d20.common.lf.D20TumblerListener;
import com.calsatro.d20.common.lf.DicePanel_Simple;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.EliteMouseAdapter;
import com.sengent.jadvanced.event.KeyPressedAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.ArrayUtils;

public class Content_Classes extends AbstractCreatureContent {
   private static final long serialVersionUID = 5295551778963665286L;
   /**
    * Three column titles used only by `ClassTableModel`; the table that is built uses the
    * four-column `Cols.ALL` instead.
    */
   private final static String[] HEADERS = {
        "Class/Type", "Lvl", "HD"
   };
   
   private final AbstractApp _app;
   private final CreatureClassBinder _binder;
   /**
    * List obtained from the creature template's classes; the table model, Add, Delete and `commit`
    * all act on this reference, and `refresh` replaces it.
    */
   private ArrayList<GenericCreatureClass> _classes;   
   private final boolean _editable;
   private JComponent _panel;
   private EditClassTableModel _tableModel;
   private MultiSortTable _table;
   private JComboBox _comboClasses;
   private JButton _buttonDelete;
   
   /**
    * Column indices must match the order of `ALL`, because `Mouser`, `resolveValue` and
    * `LevelGump` index by these constants.
    */
   public static class Cols {
	   public static final int NAME = 0;
       public static final int VARIANT = 1;
	   public static final int LEVEL = 2;
	   public static final int HD = 3;
	   private static final String[] ALL = {
           "Class/Type", "Variant", "Lvl", "HD"
	   };
   }   

   public Content_Classes(AbstractApp app, CreatureClassBinder binder, AbstractCreatureInPlay template, boolean editable) {
	   super(template, editable);
	   this._app = app;
	   this._binder = binder;
	   // Must be assigned before `buildContent`, which hands this list to the table model.
	   this._classes = template.getTemplate().getClasses().accessClasses();
	   this._editable = editable;
	   buildContent();
   }   
   
   /**
    * Order matters: the table needs the model, and the panel wraps `_table`, so the model must be
    * built first, then the table, then the panel.
    */
   protected void buildContent(){
	   _tableModel = new EditClassTableModel();     
	 _tableModel.assignList(_classes);	  
	  
	   
	   _table = buildContent_Table();   
	   _panel = buildContent_Panel();
      setLayout(new BorderLayout());
      add( _panel, BorderLayout.CENTER);
      setBorder(BorderFactory.createEmptyBorder(6,1,4,3));
   }
   
   
    private MultiSortTable buildContent_Table() {
	    MultiSortTable table = D20LF.Tbl.common();
		  table.setModel(_tableModel);	
	      table.addMouseListener(new Mouser());
	      table.setColumnSelectionAllowed(true);	      
	      TableColumnModel columns = table.getColumnModel();
	      // Index 0 is the `NAME` column.
	      columns.getColumn(0).setMaxWidth(100);
	      columns.getColumn(Cols.VARIANT).setMaxWidth(140);
	      columns.getColumn(Cols.LEVEL).setMaxWidth(30);
	      columns.getColumn(Cols.HD).setMaxWidth(30);

	      // `configureButtons` dereferences `_buttonDelete`, which exists only when the console
	      // for an editable panel has been built.
	      if (isEditable()) {
			  table.addPropertyChangeListener(new SortListener());
			  table.getSelectionModel().addListSelectionListener(new Selector());
		  } 		  
		  return table;

	  }
    
    private class Selector implements ListSelectionListener {
		  public void valueChanged(ListSelectionEvent lse) {
		      // Ignores intermediate events while the user is still dragging a selection, so the
		      // buttons update once per finished selection.
		      if (!lse.getValueIsAdjusting())
		         configureButtons();
		   }
	  }

	  /**
	   * Delete is enabled only when at least one row is selected and the table is unsorted. While
	   * it is disabled, a disclaimer is appended to its tooltip, and on re-enable the tooltip is
	   * cut back at the disclaimer, e.g. "Delete the selected Classes from this Creature This
	   * action is only…" returns to the first sentence. Tooltip text is touched only when the app
	   * shows tooltips.
	   */
	  private void configureButtons() {
		  boolean hasSelections = _table.getSelectedRowCount() > 0;
		  boolean notSorting = !_table.isSorting();
		  
		  JComponent[] buttons = { _buttonDelete };   		  
		  boolean enable = hasSelections  & notSorting;
		  
		  final String disclaimer = " This action is only available when the table is not sorted.";   
		   // Counts down from the array length; the array currently holds just the Delete button.
		   for (int i = buttons.length; i-->0;) {
		      buttons[i].setEnabled(enable);
		         String tooltip = buttons[i].getToolTipText();
		         if (enable) {
		            // `indexOf` returns -1 when the disclaimer is not present, so the tooltip is
		            // left alone.
		            int indexOf = tooltip.indexOf(disclaimer);
		            if( -1 != indexOf && _app.showTooltips() )
		               buttons[i].setToolTipText(tooltip.substring(0, indexOf));
		         }
		         else
		            if (!tooltip.endsWith(disclaimer) && _app.showTooltips() )
		               buttons[i].setToolTipText(tooltip + disclaimer);
		   }

	  }

	  /**
	   * Sorting on or off changes whether Delete is allowed, so the buttons are re-evaluated on
	   * every "sortingStatus" change.
	   */
	  private class SortListener implements PropertyChangeListener {
		   public void propertyChange(PropertyChangeEvent evt) {
		      if ("sortingStatus".equals(evt.getPropertyName()))
		         configureButtons();
		   }
	  }


	  /**
	   * Only double left-clicks act. The clicked view row is converted to a model row so that
	   * `accessRow` picks the right class even when sorted. The column under the mouse chooses the
	   * editor, and the Class/Type column opens none.
	   */
	  private class Mouser extends EliteMouseAdapter {
		      protected void leftClicked(MouseEvent me) {
		         if (me.getClickCount() != 2)
		            return;

		         Point mouseAt = me.getPoint();

		         int row = _table.modelRowAtPoint(mouseAt);
		         // A negative row means the click landed outside any row.
		         if (row >= 0) {
		            GenericCreatureClass c = _tableModel.accessRow(row);

		            int col = _table.columnAtPoint(mouseAt);

		            CreatureClassEditorGump gump = null;
		            switch (col) {
		               case Cols.VARIANT:
	           				// Variant column opens the variant chooser.
	           				gump = new PathGump(c);
		                  break;
		               case Cols.LEVEL:
		            	   gump = new LevelGump(c);
		            	   break;
		               case Cols.HD:
		            	   gump = new HDGump(c);
		               default:
		                  break;
		            }
		            
		            // `gump` stays null for columns without an editor, such as `NAME`.
		            if( null != gump )
		                  gump.trigger(_app, c, _table, mouseAt);

		         }
		      }
		   
	  }
      
   /**
    * Places the table in a scroll pane and adds the add/delete console below it only when
    * editable; the whole area is fixed to 300 pixels wide.
    */
   protected JComponent buildContent_Panel(){
	   JScrollPane sPane = LAF.Area.sPane(_table, 22, 31);
	   _table.setBorder(null);
	   JPanel area = LAF.Area.color(Color.WHITE);

	   area.add(sPane, BorderLayout.CENTER);	   
	   if( _editable ){
		   area.add(buildContent_Table_Console(), BorderLayout.SOUTH);
	   }
	   PanelFactory.fixWidth(area, 300);
	   return area;
   }

   /**
    * Fills the combo from the binder's installed class templates. With none installed, Add is
    * disabled and its tooltip explains why. Del starts disabled and is enabled by selection
    * listeners once rows are selected.
    */
   protected JComponent buildContent_Table_Console(){
	   CreatureClassTemplate[] installedClasses = _binder.accessInstalledClasses();

	   this._comboClasses = D20LF.Spcl.combo(installedClasses);
	   JComponent areaButtons = Box.createHorizontalBox();
	   
	   JButton buttonAdd = LAF.Button.commonSmall(new AddClassAction());
	   	if(installedClasses.length == 0){
	        buttonAdd.setEnabled(false);	        
	        buttonAdd.setToolTipText("No classes installed. Please launch the Marketplace and download and import some Rules.");
	    }
	   areaButtons.add(buttonAdd);
	   _buttonDelete = LAF.Button.commonSmall(
				new DeleteClassAction());
	   
		_buttonDelete.setEnabled(false);
	
		areaButtons.add(_buttonDelete);
	   
	   // Enables Delete from the selection count alone.
	   _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		      public void valueChanged(ListSelectionEvent lse) {
		         if (!lse.getValueIsAdjusting())
		        	 _buttonDelete.setEnabled(_table.getSelectedRowCount() > 0);
		      }
		   });
	   
	   JPanel area = LAF.Area.color(Color.WHITE);
	   area.add(D20LF.F.reduce(_comboClasses, 1.0F), BorderLayout.CENTER);
	   area.add(areaButtons, BorderLayout.EAST);
	   return area;
   }
   
   /**
    * Adds the template chosen in the combo as a new class unless the creature already has a class
    * of the same name. The new class is linked to the creature's template before it joins the
    * list.
    */
   private class AddClassAction extends AbstractAction{
	   private AddClassAction(){
		   super("Add");
		   putValue(SHORT_DESCRIPTION, "Add the selected Class to this Creature");
	   }

	public void actionPerformed(ActionEvent ae) {
		CreatureClassTemplate template = (CreatureClassTemplate) _comboClasses.getSelectedItem();
		if( null != template ){
			String name = template.accessName();
			// Duplicate check is by name: choosing a template whose `accessName()` equals an
			// existing row's name shows an error and adds nothing.
			for(GenericCreatureClass existingClass:_classes)
				if( name.equals(existingClass.getName())){
					D20LF.Dlg.showError(Content_Classes.this, "This Creature already has this Class.  Add a new level by clicking on the table.");
					return;
				}
			
			GenericCreatureClass creatureClass = new GenericCreatureClass(template);
			creatureClass.setCreature(accessCreature().getTemplate());

			_classes.add(creatureClass);
			// The list was changed directly, so the model must be told to reread it before the
			// table shows the new row.
			_tableModel.fireTableDataChanged();
			// Also commits the list into the creature via the overridden notifier.
			notifyCreatureContentChangedListener();
		}
		else{
			// A null combo selection is only logged; nothing is added.
			LoggingManager.severe(Content_Classes.class, "Failed to get selected class to add" );
		}
	}
   }

   /**
    * Delegates to `deleteSelectedClasses`, which the Delete key also uses through `Typer`.
    */
   private class DeleteClassAction extends AbstractAction{
	   private DeleteClassAction(){
		   super("Del");
		   putValue(SHORT_DESCRIPTION, "Delete the selected Classes from this Creature");
	   }

	@Override
	public void actionPerformed(ActionEvent e) {
		deleteSelectedClasses();
	}
   }
   
   public void refresh(){
     // Reloads the list from the creature. The table model is then given the reloaded list.
     _classes = this.accessCreature().getTemplate().getClasses().accessClasses();
      _tableModel.assignList(_classes);
      // Tells the table to reread every row from the newly assigned list.
      _tableModel.fireTableDataChanged();
      _table.repaint();
   }
   
      /**
       * Writes the panel's list into the given creature: each class is first pointed at that
       * creature's template, then the whole list is assigned as its classes.
       */
      public void commit(AbstractCreatureInPlay template){
      CreatureTemplate_Classes classes = template.getTemplate().getClasses();
      for(GenericCreatureClass existingClass:_classes)
			existingClass.setCreature(template.getTemplate());
      classes.assignClasses(_classes);
   }
   
   
   /**
    * Table subclass that builds its own `EditClassTableModel` and stores it in `_tableModel`, so
    * constructing one replaces the model the rest of the class refers to. It styles the Lvl column
    * with a combo cell editor and maps the Delete key to deletion.
    */
   private class ClassTable extends MultiSortTable{

      private ClassTable(){
         setModel(_tableModel = new EditClassTableModel());
         moldTable();
         addKeyListener(new Typer());
      }
      
      private void moldTable(){
         LAF.Table.mold(this);         
         
         TableColumnModel columns = getColumnModel();
         
         TableColumn colLevel = columns.getColumn(Cols.LEVEL);
            colLevel.setMaxWidth(30);
            colLevel.setCellEditor(D20LF.Tbl.editorCombo(D20LF.fillRange(99, 1)));
         
         TableColumn colHD = columns.getColumn(Cols.HD);
            colHD.setMaxWidth(30);
      }
   }

      /**
       * Model used by the built table, with the four `Cols.ALL` columns; each row object is looked
       * up in `_classes` to produce its cell values.
       */
      private class EditClassTableModel extends AbstractTableModelBackedByList<GenericCreatureClass>{
         
            @Override
            public String[] declareColumns(){
               return Cols.ALL;
            }
         
              @Override
              public Object resolveValue(GenericCreatureClass row, int column) {
            	  // `indexOf` finds the row in `_classes`; this requires the model's list to be
            	  // `_classes`, since a row not found gives index -1 and `get` throws.
            	  GenericCreatureClass creatureClass =_classes.get(_classes.indexOf(row));
            	  switch(column){
               		case Cols.NAME:
                    return creatureClass.getName();
               
                     case Cols.VARIANT:
                     // Variant shows blank when it is null, empty or the same as the class name,
                     // e.g. class "X" with variant "X" shows "".
                     if( null == creatureClass.getVariant() || creatureClass.getVariant().isEmpty() )
                        return new String("");
                     else if( creatureClass.getVariant().equals(creatureClass.getName()) )
                        return new String("");
                     else
                        return creatureClass.getVariant();

                     case Cols.LEVEL:
                     return new Byte(creatureClass.getLevel());

                     case Cols.HD:
                     return  new String(creatureClass.getHD());
               
                     default:
                     // Any column outside the four constants is logged and displayed as "?".
                     LoggingManager.severe(Content_Classes.class, "Unexpected column: " + column );
                     return "?";
            	  }
              }
   }
   
   /**
    * Three-column model over `_classes` by row position. Columns 1 to 3 are editable only when the
    * panel is editable, and each accepted edit notifies, which also commits to the creature.
    */
   private class ClassTableModel extends AbstractTableModel {

       public final int getColumnCount() {
          return HEADERS.length;
       }

       public final int getRowCount() {
          return _classes.size();
       }
       
       public final String getColumnName(int columnIndex) {
          return HEADERS[columnIndex];
       }

       public final Object getValueAt(int rowIndex, int columnIndex) {
    	   	   	  GenericCreatureClass creatureClass = _classes.get(rowIndex);
    	   	      {
    	   				switch (columnIndex) {
                    case 0:
                       return creatureClass.getName();
                    case 1:
                       if( null == creatureClass.getVariant() || creatureClass.getVariant().isEmpty() )
                          return new String("");
                       else if( creatureClass.getVariant().equals(creatureClass.getName()) )
                          return new String("");
                       else
                          return creatureClass.getVariant();
                    case 2:
                       return new Byte(creatureClass.getLevel());
                    case 3:
                       return  new String(creatureClass.getHD());
                    default:
                       throw new ArrayIndexOutOfBoundsException("column " + columnIndex + " not recognized");
    	   				}
            }
       }
       
       @Override
       public boolean isCellEditable(int rowIndex, int columnIndex) {
          if (columnIndex == 1 && _editable == true )
             return true;
          else if (columnIndex == 2 && _editable == true )
             return true;
          else if( columnIndex == 3 && _editable == true )
        	  return true;	  
          else return false;
       }

       @Override
       public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	  GenericCreatureClass creatureClass = _classes.get(rowIndex);
          if (columnIndex == 1) {
              // For the variant column the new value is not stored; the variant is only cleared
              // when it equals the class name.
              if( creatureClass.getVariant().equals(creatureClass.getName()))
                  creatureClass.setVariant("");
                notifyCreatureContentChangedListener();
             }
             if (columnIndex == 2) {
                // Expects a `Short`; `byteValue` wraps values outside −128..127, e.g. 200 becomes
                // −56.
                creatureClass.setLevel(((Short)aValue).byteValue());
                notifyCreatureContentChangedListener();
             }
             if( columnIndex == 3 ) {
           	  creatureClass.setHD((String)aValue);
              notifyCreatureContentChangedListener();
           }
       }
       
       
       
    }   
   
   
   /**
    * Deletes the selected model rows after a confirmation dialog, then refreshes the table and
    * commits the shortened list to the creature.
    */
   private void deleteSelectedClasses(){
      {
         int[] rows = _table.getSelectedModelRows();
         // With nothing selected, no dialog is shown.
         if( rows.length <= 0)return;
         else if( D20LF.Dlg.showConfirmation(this, "Are you sure you want to delete the selected Classes?")){
            // remove from the highest index down so earlier removals don't shift later ones
            Arrays.sort(rows);
            for(int i = rows.length; --i >= 0;)
               _classes.remove(rows[i]);
            _tableModel.fireTableDataChanged();
            notifyCreatureContentChangedListener();
         }
      }
   }
   
   /**
    * Lets the Delete key remove the selected classes, the same as the Del button.
    */
   private class Typer extends KeyPressedAdapter {
       public void pressedDelete() {
          deleteSelectedClasses();
       }

    }
   
   
   /**
    * Every edit path ends here, so the list is committed into the creature before the superclass
    * notifies listeners; listeners therefore see the updated classes.
    */
   @Override
   protected void notifyCreatureContentChangedListener() {
	   commit(accessCreature());
	   super.notifyCreatureContentChangedListener ();
   }
   
   /**
    * Popup for editing a class's level in a text field with a tumbler stepping by 1; the value is
    * written to the class only on commit.
    */
   private class LevelGump extends CreatureClassEditorGump implements D20TumblerListener {
	   private D20TextFieldWithTumbler _editor;
	   private GenericCreatureClass _class;
	   
	   
	   public LevelGump(GenericCreatureClass c){
		   _class = c;
	   }

	   @Override
	    protected JComponent buildContent() {      
	            JTextField text = D20LF.T.fieldAnyInt(Integer.toString(_class.getLevel()), 20);
	            text.setHorizontalAlignment(JTextField.RIGHT);

	         _editor = new D20TextFieldWithTumbler(text, 1, this);
	         // Pressing Enter in the field runs the listener supplied by the base gump.
	         _editor.accessTextField().addActionListener(useClickOK_ActionListener());
	         
	         return PanelFactory.newFloatingPanelH(D20PanelFactory.labeledBeneath(_editor,
	               Cols.ALL[Cols.LEVEL]));
	         
	   }	   

	   @Override
	   protected JComponent declareInitialFocus() {
	      return _editor;
	   }
	   
	   /**
	    * Adds the tumbler delta to the current number, e.g. "5" with +1 becomes "6"; text that is
	    * not an integer is reset to "0".
	    */
	   public void recognizeTumblerDelta( int delta ) {
	         JTextField text = _editor.accessTextField();

	         try {int v = Integer.parseInt(text.getText());
	               v += delta;
	               text.setText( Integer.toString( v ) );
	         } catch (NumberFormatException nfe) {
	            text.setText( "0" );
	         }
	   }
	   
	   protected void commit(GenericCreatureClass c)throws UserVisibleException{
		   try{
			   // `Byte.parseByte` rejects non-numbers and values outside −128..127. The exception
			   // is swallowed, so the level, table and creature stay unchanged.
			   c.setLevel(Byte.parseByte(_editor.accessTextField().getText()));
	           _tableModel.fireTableDataChanged();
	           notifyCreatureContentChangedListener();
		   }catch(NumberFormatException e){}
	   }
   }
   
   /**
    * Popup for a class's hit dice. It parses the current HD string into `Dice` and tracks the dice
    * panel's changes in `_hd`, which is written back as text on commit.
    */
   private class HDGump extends CreatureClassEditorGump implements ChangeListener {
	   private D20TextFieldWithTumbler _editor;
	   private GenericCreatureClass _class;
	   private DicePanel_Simple _areaDice;
	   private Dice _hd;

	   public HDGump(GenericCreatureClass c){
		   _class = c;
	   }

	   @Override
	    protected JComponent buildContent() {      
		   // If the HD string is not valid dice notation, `_hd` stays null and the panel is built
		   // with null.
		   try{_hd = new Dice(_class.getHD());}catch(DiceFormatException e){}
		         _areaDice = new DicePanel_Simple(_hd);
		         _areaDice.addChangeListener(this);      
	         return PanelFactory.newFloatingPanelH(D20PanelFactory.labeledBeneath(_areaDice,            
	               "Hit Dice"));
	   }	   

	   protected void commit(GenericCreatureClass c)throws UserVisibleException{
		   try{
			   // With no parsed or edited dice, commit changes nothing and sends no notification.
			   if( null != _hd ){
				   c.setHD(_hd.toString());
				   _tableModel.fireTableDataChanged();
				   notifyCreatureContentChangedListener();
			   }
		   }catch(NumberFormatException e){}
	   } 
	   
	   /**
	    * Rebuilds `_hd` from the panel's count, sides and modifier on every change; if
	    * construction fails, the previous `_hd` is kept and the error is printed.
	    */
	   public void stateChanged(ChangeEvent e) {
		   try {
				_hd = new Dice( _areaDice.accessNum(), _areaDice.accessSides(), _areaDice.accessMod() );
			} catch (UserVisibleException e1) {
				e1.printStackTrace();
			}
		}
	   
   }
   
   /**
    * Popup for choosing a class's variant from "None", the current variant and the template's
    * variants. The listeners record the pending choice in `_variant`, and commit either applies it
    * (re-resolving the class against that variant's template) or clears the variant.
    */
   private class PathGump extends CreatureClassEditorGump implements ChangeListener {
	   private D20TextFieldWithTumbler _editor;
	   private GenericCreatureClass _class;
	   private D20ComboBox _areaPath;	   
	   private String _variant;
	   private String _original;

	   public PathGump(GenericCreatureClass c) {
		   _class = c;
	   }

	   @Override
	   protected JComponent buildContent() {

           _variant = _class.getVariant();
           _original = _variant;
           
           String[] items = null;

           // Requires `getVariant()` to be non-null here. When the variant is blank or equals the
           // class name, the list is "None" plus the template's variants. Otherwise the current
           // variant is inserted after "None", e.g. variant "V" gives ["None", "V", …template
           // variants].
           if( _variant.equals(_class.getName()) ){
        	   items = (String[]) ArrayUtils.addAll(new String[] {
                   "None" }, _class.accessClassTemplate().accessVariants());           
           }
           else if( _variant.length() > 0){
        	   items = (String[]) ArrayUtils.addAll(new String[] {
                   "None", _variant }, _class.accessClassTemplate().accessVariants());
           }else
        	   items = (String[]) ArrayUtils.addAll(new String[] {
                   "None" }, _class.accessClassTemplate().accessVariants());

           
           if(null == items){
        	   items = new String[] {
                   "None" };
			}
           
           JComboBox combo = D20LF.Spcl.combo( items );

           
           combo.setSize( 100, 40 );
           _areaPath = new D20ComboBox( combo, _variant);

           ItemListener itemListener = new ItemListener() {
             public void itemStateChanged(ItemEvent itemEvent) {
                int state = itemEvent.getStateChange();
                ItemSelectable is = itemEvent.getItemSelectable();

                // Choosing "None" maps to the template's `accessVariantOfClass()` rather than to
                // an empty variant.
                if (selectedString(is) == "None") {
                	_variant = _class.accessClassTemplate().accessVariantOfClass();
                } else {
                	_variant = selectedString(is);
                }
             }
          };
          _areaPath.accessComboBox().addItemListener(itemListener);

          return PanelFactory.newFloatingPanelH(D20PanelFactory.labeledBeneath(_areaPath,                  
                  "Variant"));
      }


    protected void commit(GenericCreatureClass c)throws UserVisibleException{
    	// A non-empty choice other than "None" is stored, looked up by name in the binder, and
    	// used to restore the class's transient references. The class is then reattached to the
    	// creature and `_variant` is reset.
    	if( null != _variant && !_variant.isEmpty() && _variant != "None"){
	    	c.setVariant(_variant);
	      	CreatureClassTemplate variant = _binder.accessClass(_variant);
	      	c.restoreTransientReferences(variant);
	      	c.setCreature(accessCreature().getTemplate());
	      	_variant = "";
        }
    	else{
	   	 	 // Otherwise the variant is cleared to empty.
	   	 	 if (!c.getVariant().isEmpty() ) {
	  		   _binder.accessClass(c.getVariant());
	  	 }
	     c.setVariant("");	 
    	}

	    // Reached on both branches, so the list is committed to the creature either way.
	    notifyCreatureContentChangedListener();
	   } 
    
	@Override
	public void stateChanged(ChangeEvent e) {
		// An empty combo entry falls back to the class template's name.
		_variant = (String) _areaPath.accessComboBox().getSelectedItem();
		if (_variant.isEmpty())
			_variant = _class.accessClassTemplate().accessName();
	}
	   
	/**
	 * Assumes a single selected item that is a String, and returns the first selected object.
	 */
	private String selectedString(ItemSelectable is) {
        Object[] selected = is.getSelectedObjects();
        return ((String)selected[0]);
     }

   }
}
