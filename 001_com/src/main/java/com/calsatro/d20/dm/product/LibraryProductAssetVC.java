package com.calsatro.d20.dm.product;

import com.calsatro.d20.dm.DM;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.storedobject.StoredObjectRef;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An asset tab of objects from one of the Judge's libraries (maps, creatures, handouts...). The
 * blueprint keeps them as the stored objects' IDs.
 */
public abstract class LibraryProductAssetVC<T extends Serializable, R extends StoredObjectRef<T>> extends TabularProductAssetVC<R> {

	protected abstract String resolveName(R item);

	protected abstract String resolveModule(R item);

	/** The challenge rating, or null for objects that have none. */
	protected abstract String resolveCR(R item);

	protected abstract List<R> allItems(DM dm) throws UserVisibleException;

	/**
	 * Receives the IDs of the tab's items, in the tab's order.
	 */
	protected abstract void writeToBlueprint(ProductBlueprintModel blueprint, List<Short> ids);

	@Override
	protected void writeToBlueprint(ProductBlueprintModel blueprint) {
		List<Short> ids = new ArrayList<>();
		for (R item : peekItems())
			ids.add(item.accessIDAsShort());
		writeToBlueprint(blueprint, ids);
	}

	@Override
	protected List<R> availableItems(DM dm) throws UserVisibleException {
		return allItems(dm);
	}

	/**
	 * The references among all whose IDs the blueprint holds, in the blueprint's order; IDs of
	 * objects no longer in the library are dropped.
	 */
	static <R extends StoredObjectRef<?>> List<R> readReferences(List<R> all, List<Short> ids) {
		List<R> refs = new ArrayList<>();
		if (null == ids)
			return refs;
		for (Short id : ids)
			for (R ref : all)
				if (ref.accessIDAsShort().equals(id)) {
					refs.add(ref);
					break;
				}
		return refs;
	}

	private class LibraryTableModel extends AbstractTableModelBackedByList<R> {
		@Override
		public Object resolveValue(R item, int column) {
			// Column 0 is the name, 1 the module; any other column gives the CR.
			switch (column) {
				case 0:
					return resolveName(item);
				case 1:
					return resolveModule(item);
				default:
					return resolveCR(item);
			}
		}

		@Override
		public String[] declareColumns() {
			return new String[]{"Name", "Module", "CR"};
		}
	}

	@Override
	protected AbstractTableModelBackedByList<R> buildTableModel() {
		return new LibraryTableModel();
	}
}
