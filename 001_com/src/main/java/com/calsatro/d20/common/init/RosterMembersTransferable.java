/*
 * Carries the UINs of creatures dragged out of a roster group; a group's drop handler checks for
 * FLAVOR and reads the list back. Only FLAVOR is offered, any other flavor throws, and the list
 * given to the constructor is the object handed out.
 */
package com.calsatro.d20.common.init;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

/**
 * Creatures dragged out of the roster, by UIN.
 */
public class RosterMembersTransferable implements Transferable {
	public static final DataFlavor FLAVOR = new DataFlavor(ArrayList.class, "Roster members");

	private final ArrayList<Long> _uins;

	public RosterMembersTransferable(ArrayList<Long> uins) {
		_uins = uins;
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
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return _uins;
	}
}
