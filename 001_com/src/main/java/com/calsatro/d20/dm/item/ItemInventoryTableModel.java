/*
 * A table model for the DM's item inventory that reports no cell as editable but keeps a
 * setValueAt that writes a column's value into the row's ItemTemplate. Column 0 is the image id, 1
 * the name, 2 the quantity and 3 the weight.
 */
package com.calsatro.d20.dm.item;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.item.GenericItemInventoryTableModel;
import com.calsatro.d20.common.item.ItemTemplate;
import com.sengent.common.logging.LoggingManager;

public class ItemInventoryTableModel extends GenericItemInventoryTableModel {

        public ItemInventoryTableModel(AbstractApp bosss) {
            super(bosss);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

		@Override
		public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			try {
				ItemTemplate item = accessItem(rowIndex);
				
				if( columnIndex == 0 ){
					item.assignImageID((Short) aValue);
				}else if( columnIndex == 1 ){
					// The columns are matched by exact index and the branches exclude each other,
					// so testing 3 before 2 changes nothing; any other column skips every branch
					// but still fires the update event.
					item.setName((String) aValue);
                }else if( columnIndex == 3 ){
                    // Parses toString(), so both the Float 2.5 and the String "2.5" give 2.5.
                    item.assignWeight(Float.parseFloat(aValue.toString()));
				}else if( columnIndex == 2 ){
					// Quantity is turned into an int and then stored as text, so "07" is stored as
					// "7".
					item.assignQuantity(Integer.toString(parseQuantity(aValue)));
				}
				
				fireTableCellUpdated(rowIndex, columnIndex);
			}catch(Exception e){
				// Any failure, such as a cast error or a bad number, is logged, and the cell
				// update event is then not fired.
				LoggingManager.warn(ItemInventoryTableModel.class, "Failed to setValue()", e);
			}
		}
		
		/**
		 * Only Integer and String are accepted; a Long 5, for example, throws
		 * NumberFormatException.
		 */
		private static int parseQuantity(Object value) {
			if( value instanceof Integer ){
				return ((Integer)value).intValue();
			}
			
			if( value instanceof String ){
				return Integer.parseInt((String) value);
			}
			
			throw new NumberFormatException("Not an int: "+value);
		}
}
