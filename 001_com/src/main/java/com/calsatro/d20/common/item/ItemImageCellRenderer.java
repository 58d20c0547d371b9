/*
 * Renders an item table's image cell through the scaled-icon renderer and adds a tooltip holding
 * the row's value in the name column, so hovering the picture shows the item's name. The tooltip
 * is set only when the component the superclass returns is a JComponent.
 */
package com.calsatro.d20.common.item;

import com.calsatro.d20.common.lf.ScaledIconCellRenderer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * The item's picture, scaled to the row, with the item's name as its tooltip.
 */
public class ItemImageCellRenderer extends ScaledIconCellRenderer {
	private static final long serialVersionUID = -5493108577452208342L;

	public ItemImageCellRenderer(Dimension size) {
		super(size);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (c instanceof JComponent)
			((JComponent) c).setToolTipText(String.valueOf(table.getValueAt(row, GenericItemInventoryTableModel.Cols.NAME)));
		return c;
	}
}
