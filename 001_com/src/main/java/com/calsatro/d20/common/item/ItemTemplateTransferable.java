/*
 * Wraps one or several item templates for a drag under a single flavor whose transfer data is the
 * first template; accessItems gives the whole list.
 */
package com.calsatro.d20.common.item;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Items dragged out of an item table. The data of the flavor is the first item; all of them are
 * at accessItems.
 */
public class ItemTemplateTransferable implements Transferable {
	public static final DataFlavor FLAVOR = new DataFlavor(ItemTemplate.class, "Item");

	private final List<ItemTemplate> _items;

	public ItemTemplateTransferable(ItemTemplate item) {
		// A one-element list that cannot be changed.
		_items = Collections.singletonList(item);
	}

	public ItemTemplateTransferable(ArrayList<ItemTemplate> items) {
		_items = items;
	}

	public List<ItemTemplate> accessItems() {
		return _items;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// An empty list reports the flavor as unsupported, so getTransferData throws instead of
		// failing on get(0).
		return FLAVOR.equals(flavor) && !_items.isEmpty();
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return _items.get(0);
	}
}
