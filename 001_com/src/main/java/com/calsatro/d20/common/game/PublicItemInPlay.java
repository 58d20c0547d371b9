/*
 * Represents an item placed on the map, backed by an item template with a UIN. It draws the
 * template's image scaled into one cell, centred in the bounds it is given and translucent when
 * not visible. The footprint is always one cell, and the deprecated string accessors move the
 * template through its encode and decode methods.
 */
package com.calsatro.d20.common.game;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureStatusBinder;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.options.D20PreferenceModel_Units;
import com.calsatro.d20.common.util.ImageProvider;

import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.Serializable;

public class PublicItemInPlay extends GenericMapObject implements Serializable {
	private static final long serialVersionUID = -8484753871504939662L;

	private ItemTemplate _item;

	public PublicItemInPlay(final ItemTemplate item) {
		_item = item;
	}
	
	/**
	 * Copies the UIN and calls mimic before taking the template, which is shared rather than
	 * copied.
	 */
	public PublicItemInPlay(final PublicItemInPlay item) {
		setUIN(item.getUIN());
		mimic(item);
		
		_item = item.accessItem();
	}

	@Override
	public String getName() {
		// A missing template still gives a name, while painting then draws nothing.
		return null != _item ? _item.getName() : "Busted Item";
	}

	@Override
	public void paint(AbstractApp<?> app, final Graphics2D g2, final ImageProvider imgProvider,
			final ImageObserver observer, final Rectangle itemBounds,
			final int pixelsPerCell, final boolean visible, boolean showRotatedPic,
			boolean showRotatedArrow, boolean showDamage, CreatureStatusBinder binder,
			boolean showBorder, D20PreferenceModel_Units units) {
		// Without a template or a provided image, nothing is drawn.
		Image img = peekPrimaryImage(imgProvider);
		if (null == img) {
			return;
		}

		final int w = pixelsPerCell;
		final int h = pixelsPerCell;
		// Centres a cell-sized square: bounds at x=100, width 60 with 40 pixels per cell give
		// destX1 110 and destX2 150.
		final int destX1 = itemBounds.x + (itemBounds.width - w) / 2;
		final int destY1 = itemBounds.y + (itemBounds.height - h) / 2;
		final int destX2 = destX1 + w;
		final int destY2 = destY1 + h;

		// The composite is saved so the translucency applied for hidden items can be undone after
		// drawing.
		Composite comp = g2.getComposite();

		if (!visible) {
			GenericMapView.goTranslucent(g2, .55f);
		}

		// The whole source image is scaled into the square, whatever its own size.
		g2.drawImage(img, destX1, destY1, destX2, destY2, 0, 0, img
				.getWidth(observer), img.getHeight(observer), observer);

		if (!visible) {
			g2.setComposite(comp);
		}
	}

	@Override
	public Rectangle getFootprint() {
		// Always a single 1x1 cell at the item's location, whatever the template.
		return new Rectangle(getLocation(), new Dimension(1, 1));
	}

	public ItemTemplate accessItem() {
		return _item;
	}
	
	@Deprecated
	public String getEncodedItem() {
		// A null template encodes to null; otherwise the text comes from ItemTemplate.encode and
		// is read back by ItemTemplate.decode.
		if (_item == null) {
			return null;
		}
		return _item.encode();
	}
	
	@Deprecated
	public void setEncodedItem(String encoded) {
		_item = ItemTemplate.decode(encoded);
	}

	@Override
	public Image peekPrimaryImage(final ImageProvider imgProvider) {
		return null != _item ? imgProvider.getItemImage(_item.accessImageID()) : null;
	}
}
