/*
 * Presents a GenericItemInventoryTableModel in a sortable table with fixed column sizes and
 * renderers. moldTable sets up columns by index, so those indices must match the model's column
 * order. The table hides the sync column unless it is shown in a library. The other methods pass
 * row indices and item arrays straight to the model. Update notifications only cause a repaint.
 */
package com.calsatro.d20.common.item;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.lf.ScaledIconCellRenderer;
import com.calsatro.lf.table.MultiSortTable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GenericItemInventoryTable extends MultiSortTable implements TableUpdateRequiredListener {
    /**
     * Decides whether the sync column is visible; the constructor sets it before calling
     * moldTable, which reads it.
     */
    protected boolean inLibrary = false;

    public GenericItemInventoryTable(GenericItemInventoryTableModel model, boolean inLibrary) {
        setModel(model);
        this.inLibrary = inLibrary;

        // Called after setModel, because it looks up columns 0 to 6 that come from the model's
        // headers.
        moldTable();

        setDynamicSortingEnabled(true);
    }

    /**
     * The column indices used here match the model's Cols constants: 0 image, 2 quantity, 3
     * weight, 4 pools, 5 info and 6 sync.
     */
    protected void moldTable() {
        LAF.Table.mold(this);

        Dimension sizeIcon = new Dimension(24, 24);
        ScaledIconCellRenderer renderIcon = new ItemImageCellRenderer(sizeIcon);

        // The row height equals the 24-pixel icon height, so each item image fills its row.
        setRowHeight(sizeIcon.height);
        TableColumnModel columns = getColumnModel();
        TableColumn colImage = columns.getColumn(0);
        colImage.setMaxWidth(sizeIcon.width);
        colImage.setCellRenderer(renderIcon);

        TableColumn colQuantity = columns.getColumn(2);
        TableColumn colWeight = columns.getColumn(3);
        ItemPoolCellRenderer renderPool = new ItemPoolCellRenderer();
        TableColumn colPools = columns.getColumn(4);
        colPools.setCellRenderer(renderPool);
        colPools.setMaxWidth(30);

        TableColumn colInfo = columns.getColumn(5);

        TableColumn colSync = columns.getColumn(6);
        colSync.setResizable(false);
        if (inLibrary) {
            colSync.setMaxWidth(30);
        } else {
            // Setting width, minimum and maximum to zero hides the column but keeps it in the
            // column model, so index 6 still resolves.
            colSync.setWidth(0);
            colSync.setMinWidth(0);
            colSync.setMaxWidth(0);
        }
        colInfo.setMaxWidth(30);

        colWeight.setMaxWidth(44);
        colQuantity.setMaxWidth(40);
    }

    /**
     * Replaces the model's list and then sets the renderers and widths again.
     */
    public void refreshItems(List<ItemTemplate> items) {
        GenericItemInventoryTableModel model = (GenericItemInventoryTableModel) getModel();
        model.assignList(items);
        moldTable();
    }

    /**
     * The indices are model rows into the filtered list; the method returns the templates the
     * model resolved for removal.
     */
    public ArrayList<ItemTemplate> removeSelected(int[] selected) {
        GenericItemInventoryTableModel model = (GenericItemInventoryTableModel) getModel();
        ArrayList<ItemTemplate> removed = model.removeItems(selected);
        return (removed);
    }

    public void addItems(ItemTemplate[] items) {
        GenericItemInventoryTableModel model = (GenericItemInventoryTableModel) getModel();
        model.newItems(items);
    }

    public GenericItemInventoryTableModel accessModel() {
        return (GenericItemInventoryTableModel) getModel();
    }

    public ItemTemplate[] accessSelected(int[] selected) {
        GenericItemInventoryTableModel model = (GenericItemInventoryTableModel) getModel();
        ItemTemplate[] items = model.accessItems(selected);
        return (items);
    }

    /**
     * Listener callback that only repaints the table; it does not reload the list.
     */
    @Override
    public void update(Object o) {
        repaint();
    }
}
