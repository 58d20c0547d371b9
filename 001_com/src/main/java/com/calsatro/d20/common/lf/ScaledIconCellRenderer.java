/*
 * Shows a table cell whose value is an Image or ImageIcon as an icon scaled to a fixed size and
 * centred. Any other non-null value is shown as its toString text, and null gives an empty cell.
 * resolveImage decides which values count as images, and a subclass can override it to map other
 * value kinds to images.
 */
package com.calsatro.d20.common.lf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.sengent.jadvanced.graphics.IconFactory;

/**
 * Shows an image (or icon) cell value scaled to fit the given size.
 */
@SuppressWarnings("serial")
public class ScaledIconCellRenderer extends DefaultTableCellRenderer {

	private final Dimension _size;

	public ScaledIconCellRenderer(Dimension size) {
		_size = size;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	/** @return the image the cell value stands for, or null */
	protected Image resolveImage(Object value) {
		if (value instanceof Image)
			return (Image) value;
		if (value instanceof ImageIcon)
			return ((ImageIcon) value).getImage();
		return null;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass gets null as the value so it sets no text of its own, though it still
		// applies the selection colours and focus border. The same label serves every cell, so
		// both the icon and the text must be reset on each call.
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		Image img = resolveImage(value);
		label.setIcon(null == img ? null : IconFactory.newImageIcon(img, _size, table));
		// Text appears only when no image was found. For example, a String value shows as text,
		// while an ImageIcon shows only as its scaled icon.
		label.setText(null == img && null != value ? value.toString() : null);
		return label;
	}
}
