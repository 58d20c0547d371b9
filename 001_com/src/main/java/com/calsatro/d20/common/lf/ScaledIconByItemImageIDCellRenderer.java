package com.calsatro.d20.common.lf;

import java.awt.Dimension;
import java.awt.Image;

import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.util.ImageProvider;

/**
 * Shows an item's image, scaled square, for a cell holding the item (or its image ID).
 */
@SuppressWarnings("serial")
public class ScaledIconByItemImageIDCellRenderer extends ScaledIconCellRenderer {

	private final ImageProvider _images;

	public ScaledIconByItemImageIDCellRenderer(ImageProvider images, int size) {
		// Images are scaled into a square of the given size.
		super(new Dimension(size, size));
		_images = images;
	}

	@Override
	protected Image resolveImage(Object value) {
		if (value instanceof ItemTemplate)
			return _images.getItemImage(((ItemTemplate) value).accessImageID());
		// A number is narrowed to short, so an ID outside the short range wraps: 40000 becomes
		// -25536.
		if (value instanceof Number)
			return _images.getItemImage(((Number) value).shortValue());
		// Any other value is left to the superclass.
		return super.resolveImage(value);
	}
}
