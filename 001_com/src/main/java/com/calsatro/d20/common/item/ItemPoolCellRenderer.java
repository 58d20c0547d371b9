/*
 * Renders the pools column centred. A cell value that is an Icon is shown as the icon, any other
 * value as text, always with the same fixed tooltip.
 */
package com.calsatro.d20.common.item;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The pools column of an item table: the button-like icon that opens the item's pools.
 */
public class ItemPoolCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 4450271398818669212L;

	public ItemPoolCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Null is passed up so the default renderer does not set the value's text. Icon and text
		// are set here instead, and a null value gives an empty cell.
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		label.setIcon(value instanceof Icon ? (Icon) value : null);
		label.setText(value instanceof Icon || null == value ? "" : value.toString());
		label.setToolTipText("Edit the item's pools");
		return label;
	}
}
