/*
 * Adapts a filtered list of ItemTemplate objects to a seven-column, read-only table model.
 * resolveValue maps each column to an item property or a fixed icon. acceptsFilter decides which
 * items stay visible for a filter string. Row indices given to the access and remove methods refer
 * to the filtered list, while additions and removals change the full list and then reapply the
 * last filter.
 */
package com.calsatro.d20.common.item;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.lf.table.AbstractTableModelBackedByFilteredList;
import com.sengent.common.logging.LoggingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenericItemInventoryTableModel extends AbstractTableModelBackedByFilteredList<ItemTemplate> {
    /**
     * The header order matches the Cols indices and the cases in resolveValue.
     */
    private static final String[] HEADERS = {"", "Name", "#", "Weight", "Pools", "Info", "Sync"};

    private final ImageProvider _imgProvider;

    public static class Cols {
        public static final int IMAGE = 0;
        public static final int NAME = 1;
        public static final int QUANTITY = 2;
        public static final int WEIGHT = 3;
        public static final int POOLS = 4;
        public static final int INFO = 5;
        public static final int SYNC = 6;
    }

    public GenericItemInventoryTableModel(AbstractApp app) {
        // Starts with an empty list, so the accessors work before the first assignList.
        assignList(new ArrayList<>());
        _imgProvider = app.accessImageProvider();
    }

    @Override
    public String[] declareColumns() {
        return HEADERS;
    }

    /**
     * The pools, info and sync columns return icons that do not depend on the item, and an unknown
     * column yields "?".
     */
    @Override
    public Object resolveValue(ItemTemplate row, int column) {
        switch (column) {
            case 0:
                return _imgProvider.getItemImage(row.accessImageID());
            case 1:
                return row.getName();
            case 2:
                return row.accessQuantity();
            case 3:
                // Weight is boxed as Float to match the Float class that getColumnClass reports
                // for this column.
                return new Float(row.accessWeight());
            case 4:
                return resolvePoolsButton(row);
            case 5:
                return D20LF.Icn.info();
            case 6:
                return D20LF.Icn.sync();
            default:
                return "?";
        }
    }

    private Object resolvePoolsButton(ItemTemplate template) {
        return LAF.Icons.EDIT();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (Cols.QUANTITY == columnIndex)
            return Integer.class;


        if (Cols.WEIGHT == columnIndex)
            return Float.class;


        else {
            return super.getColumnClass(columnIndex);
        }
    }

    public ItemTemplate accessItem(int index) {
        return (ItemTemplate) accessFilteredList().get(index);
    }

    /**
     * Each index is read from the filtered list, and the result keeps the order of selectedRows.
     */
    public final ItemTemplate[] accessItems(int[] selectedRows) {
        List<ItemTemplate> items = accessFilteredList();
        ItemTemplate[] matchingItems = new ItemTemplate[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            matchingItems[i] = items.get(selectedRows[i]);
        }
        return (matchingItems);
    }

    /**
     * Resolves the rows against the filtered list first, then removes those objects from the full
     * list with remove(Object), which drops the first equal entry. If fewer entries disappear than
     * rows were given, a severe message is logged, but the returned list still holds every
     * resolved item. Refiltering afterwards rebuilds the visible rows.
     */
    public ArrayList<ItemTemplate> removeItems(int[] selectedRows) {
        List<ItemTemplate> filteredItems = accessFilteredList();

        ArrayList<ItemTemplate> filteredItemsToRemove = new ArrayList<>();
        for (int i = 0; i < selectedRows.length; i++)
            filteredItemsToRemove.add(filteredItems.get(selectedRows[i]));

        List<ItemTemplate> items = accessList();
        int numItems = items.size();

        for (ItemTemplate itemToRemove : filteredItemsToRemove)
            items.remove(itemToRemove);

        int countOfActuallyRemoved = numItems - items.size();
        if (countOfActuallyRemoved != selectedRows.length)
            LoggingManager.severe(GenericItemInventoryTableModel.class, "Only removed: " + countOfActuallyRemoved + " instead of the expected: " + selectedRows.length);

        recognizeLastKnownFilter();

        return (filteredItemsToRemove);
    }

    /**
     * Inserts at the front of the full list and reports row 0 as inserted before refiltering.
     */
    public final void newItem(ItemTemplate item) {
        accessList().add(0, item);
        fireTableRowsInserted(0, 0);

        recognizeLastKnownFilter();
    }

    /**
     * Appends to the end of the full list and reports a full data change, unlike newItem.
     */
    public final void newItems(ItemTemplate[] items) {
        accessList().addAll(Arrays.asList(items));
        fireTableDataChanged();

        recognizeLastKnownFilter();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Only items that pass the current filter count toward the total.
     */
    public float calculateEncumbrance() {
        return ItemTemplate.calculateEncumbrance(accessFilteredList());
    }

    /**
     * The filter is trimmed, and an empty filter accepts every item. Name and info are matched
     * without regard to case. Weight is matched as text, so weight 2.5 matches "2.5" or "5", and
     * weight 2.0 matches "2". The quantity is compared with the upper-cased filter.
     */
    @Override
    protected boolean acceptsFilter(ItemTemplate item, String filter) {
        filter = filter.trim();
        if (filter.isEmpty()) return (true);

        filter = filter.toUpperCase();

        if (item.getName().toUpperCase().contains(filter))
            return (true);

        if (item.accessInfo().toUpperCase().contains(filter))
            return (true);

        if (Float.toString(item.accessWeight()).contains(filter))
            return (true);

        if (item.accessQuantity().contains(filter))
            return (true);

        return (false);
    }
}
