/*
 * Wraps one CreatureTemplate for Swing drag and drop under a single data flavor. getTransferData
 * hands back the held template object itself.
 */
package com.calsatro.d20.dm.creature;

import com.calsatro.d20.common.creature.CreatureTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A creature template dragged out of the creature library, to be dropped on a map.
 */
public class CreatureTemplateTransferable implements Transferable {
	/**
	 * Its representation class is CreatureTemplate, and a drop target asking for data must use a
	 * flavor equal to this one.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(CreatureTemplate.class, "Creature");

	private final CreatureTemplate _template;

	public CreatureTemplateTransferable(CreatureTemplate template) {
		_template = template;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor, null included, ends in UnsupportedFlavorException.
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return _template;
	}
}
