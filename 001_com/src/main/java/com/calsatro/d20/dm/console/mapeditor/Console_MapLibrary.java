/*
 * Runs the map library console: a sortable, filterable table of stored map references, with
 * actions to create, import, export, delete, open and rename maps. Slow work runs in
 * BlockerControl subclasses that call startThread() in their own constructors, so creating a task
 * object is what starts it. Imports flow from a file drop or the Import dialog into importFiles,
 * then ImportMapsTask, extractMapsFromBall, rewireAndSaveMap and dm.addStoredMap, and may end by
 * opening the maps through ShowMapTask and showMap. The table model caches one button per
 * reference, and recognizeTableRefreshing empties that cache so buttons are rebuilt with the
 * current open or active state.
 */
package com.calsatro.d20.dm.console.mapeditor;

import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.common.util.FileFilterForExtension;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.MarketplaceContentLibrary;
import com.calsatro.d20.common.lf.FileDropper;
import com.calsatro.d20.common.lf.ImageCellWrapper;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JPGRepair;
import com.calsatro.d20.dm.console.ExportSelectedTask;
import com.calsatro.d20.dm.console.ImageToolsAction;
import com.calsatro.d20.dm.console.creature.Console_AbstractLibrary;
import com.calsatro.d20.dm.console.mapwizard.MapWizardWRP;
import com.calsatro.d20.dm.map.DMManyMapView;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.calsatro.d20.dm.portable.D20PortableExport_Creatures;
import com.calsatro.d20.dm.portable.D20PortableExport_Items;
import com.calsatro.d20.dm.portable.D20PortableExport_Maps;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.table.ButtonizedTableValue;
import com.calsatro.lf.table.DefaultTableButtonMouseAdapter;
import com.calsatro.lf.table.MultiSortTable;
import com.calsatro.res.server.ResExportables;
import com.calsatro.res.server.ResWiring;
import com.calsatro.util.CryptPacket;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;
import com.sengent.common.logging.LoggingManager;
import com.calsatro.lf.table.AbstractTableModelBackedByList;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Rows come from the DM's stored map list. The filter text matches map name or module, and the
 * filter categories are the module names.
 */
public class Console_MapLibrary extends Console_AbstractLibrary<StoredMapReference> {
    private static final Logger lg = Logger.getLogger(Console_MapLibrary.class);

    private static final String PATH_KEY = "Console_MapLibrary";

    /**
     * Holds the per-reference button cache that recognizeTableRefreshing clears, so the console
     * and the table share this one instance.
     */
    private final MapTableModel _tableModel;

    public Console_MapLibrary(DM dm) {
        super(dm);
        this._tableModel = new MapTableModel();
    }

    @Override
    protected MultiSortTable buildContent_Table() {
        MultiSortTable table = D20LF.Tbl.common();
        table.setModel(_tableModel);
        table.setRowHeight(24);
        // The adapter is created only for its effect on the table and is not kept. Its override
        // caps clicks at 1 for the ButtonizedTableValue cells in the OPEN column.
        new DefaultTableButtonMouseAdapter(table) {
            protected int defineMaxClicks() {
                return 1;
            }
        };

        TableColumnModel columns = table.getColumnModel();

        // OPEN and PROTECTED hold only an icon button or a lock image under an empty header, so
        // they are capped at 24 and 16 pixels; 24 matches the row height set above.
        TableColumn columnOpen = columns.getColumn(Cols.OPEN);
        columnOpen.setMaxWidth(24);
        TableColumn columnProt = columns.getColumn(Cols.PROTECTED);
        columnProt.setMaxWidth(16);

        return table;
    }

    @Override
    protected void handleTableArea(JComponent tableArea) {
        // Dropping files on the table area takes the same route as the Import button. The dropped
        // list is copied into an array and passed to importFiles.
        new FileDropper(tableArea) {
            protected void handleDrop(List<File> files) throws Exception {
                importFiles(files.toArray(new File[files.size()]));
            }
        };
    }

    @Override
    protected Action[] buildConsoleActions() {
        return new Action[]{
                new CreateMapAction(),
                new ImageToolsAction(accessDM(), "FLR"),
                new ImportMapAction(),
                new ExportSelectedAction(),
                null,
                new DeleteSelectedAction()};
    }

    public String getName() {
        return "Map Library";
    }

    /**
     * Each index is a position in ALL and a case in MapTableModel.resolveValue, so all three must
     * change together. The two empty headers belong to the icon columns.
     */
    private static class Cols {
        private static final int OPEN = 0;
        private static final int NAME = 1;
        private static final int MODULE = 2;
        private static final int PROTECTED = 3;
        private static final String[] ALL = new String[]{"", "Map Name", "Module", ""};
    }

    /**
     * Bound to the OPEN button of a map that is already open in the game. Clicking it toggles: if
     * the map is the current one it is closed, otherwise it is demanded.
     */
    private class DemandMapAction extends AbstractAction {
        private final StoredMapReference _reference;

        DemandMapAction(StoredMapReference reference) {
            putValue(SHORT_DESCRIPTION, "Demand: " + reference.getMapName());
            this._reference = reference;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The current map's reference ID is the value showMap copied from accessIDAsShort().
            // With no current map, the else branch demands this map.
            Short id = this._reference.accessIDAsShort();
            DMManyMapView maps = Console_MapLibrary.this.accessDM().accessMaps();
            DMMapModel currentMap = maps.accessCurrentMap();
            if (null != currentMap && currentMap.getReferenceID().equals(id))
                // is already demanded, so close it
                maps.closeMap(id);
            else
                maps.demandMap(this._reference);
        }

    }

    /**
     * Bound to the OPEN button of a map that is not open yet. It loads and opens the map on a
     * background thread through ShowMapTask.
     */
    private class OpenMapAction extends AbstractAction {
        private final StoredMapReference _reference;

        private OpenMapAction(StoredMapReference reference) {
            putValue(SHORT_DESCRIPTION, "Open: " + reference.getMapName());
            this._reference = reference;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            new ShowMapTask(this._reference);
        }
    }

    /**
     * Without this clear, cached buttons would keep the icon and action chosen when they were
     * first built, even after a map was opened, closed or made current.
     */
    @Override
    protected void recognizeTableRefreshing() {
        this._tableModel._buttons.clear();
    }

    private class MapTableModel extends AbstractTableModelBackedByList {
        /**
         * Keyed by reference, so lookups depend on StoredMapReference equality. An entry lasts
         * until recognizeTableRefreshing clears the map.
         */
        private final Map<StoredMapReference, ButtonizedTableValue> _buttons = new HashMap<>();

        public String[] declareColumns() {
            return Cols.ALL;
        }

        /**
         * Builds the button lazily and caches it. The current map gets the active icon and an open
         * map gets the open icon; both use DemandMapAction. Any other map gets the plain edit icon
         * with OpenMapAction. For example, a map open in the game but not current shows editOpen,
         * and clicking it demands that map.
         */
        private ButtonizedTableValue resolveValue_Open(StoredMapReference reference) {
            ButtonizedTableValue value = this._buttons.get(reference);
            if (null == value) {
                DMManyMapView maps = Console_MapLibrary.this.accessDM().accessMaps();
                boolean isMapActive = maps.isMapCurrent(reference);
                boolean isMapOpen = maps.isMapOpen(reference);

                AbstractButton button;
                if (isMapActive)
                    button = LAF.Button.editActive(new DemandMapAction(reference));
                else if (isMapOpen)
                    button = LAF.Button.editOpen(new DemandMapAction(reference));
                else
                    button = LAF.Button.edit(new OpenMapAction(reference));

                value = new ButtonizedTableValue(button);
                this._buttons.put(reference, value);
            }
            return value;
        }

        /**
         * Each row object is a StoredMapReference. A column index outside Cols shows as an empty
         * string.
         */
        public Object resolveValue(Object row, int column) {
            StoredMapReference reference = (StoredMapReference) row;
            switch (column) {
                case Cols.OPEN:
                    return resolveValue_Open(reference);

                case Cols.NAME:
                    return reference.getMapName();

                case Cols.MODULE:
                    return reference.getMapModuleName();

                case Cols.PROTECTED:
                    return reference.isEncrypted() ? ImageCellWrapper.LOCKED : ImageCellWrapper.UNLOCKED;

                default:
                    return "";
            }
        }

        /**
         * Only name and module can be edited in place. Each edit reaches setValueAt below, and the
         * open and lock columns stay read-only.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return col == Cols.MODULE || col == Cols.NAME;
        }

        /**
         * Whether the map is open is read here, on the calling thread, and passed to the task.
         * Declining the confirmation drops the edit, and no task is started.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            StoredMapReference reference = (StoredMapReference) accessRow(row);
            DMManyMapView maps = Console_MapLibrary.this.accessDM().accessMaps();
            boolean mapOpen = maps.isMapOpen(reference);
            if (mapOpen) {
                if (!D20LF.Dlg.showConfirmation(accessBlockable(), "Updating the Name or Module of an open Map will also save the Map. Continue?"))
                    return;
            }

            new SetValueTask(reference, value, col, mapOpen);
        }

        /**
         * Surrounding spaces are removed, so "  Old Keep " is stored as "Old Keep". A null value
         * would throw inside SetValueTask.work, where the catch reports it as a failed update.
         */
        private String resolveName(Object value) {
            return value.toString().trim();
        }

        /**
         * Carries one cell edit to a background thread. The constructor starts the thread, so the
         * fields are all set before that call.
         */
        private class SetValueTask extends BlockerControl {
            private final StoredMapReference _reference;
            private final Object _value;
            private final int _col;
            private final boolean _isMapOpen;

            private SetValueTask(StoredMapReference reference, Object value, int col, boolean isMapOpen) {
                super("SetValueTask", "Updating...", accessBlockable(), false);
                this._reference = reference;
                this._value = value;
                this._col = col;
                this._isMapOpen = isMapOpen;
                startThread();
            }

            /**
             * For an open map, the live model in the game is edited, so the change shows on the
             * open map too.
             */
            private DMMapModel provideMap() throws Exception {
                if (this._isMapOpen)
                    return accessDM().accessMaps().accessMap(this._reference);
                else
                    // get a fresh copy from RES
                    return this._reference.accessObject(true);
            }

            /**
             * Both name and module are written on every edit. The field that was not edited is
             * copied from the reference, so only the edited column changes. The edited model is
             * assigned to the reference before updateMap and commit(true), so both act on the new
             * values. The table is then refreshed along with its categories.
             */
            protected void work() {
                try {
                    DMMapModel map = provideMap();
                    if (this._col == Cols.NAME) {
                        String mapName = resolveName(this._value);
                        map.setName(mapName);
                        map.setModuleName(this._reference.getMapModuleName());

                    } else if (this._col == Cols.MODULE) {
                        String moduleName = resolveName(this._value);
                        map.setName(this._reference.getMapName());
                        map.setModuleName(moduleName);
                    }

                    this._reference.assignMap(map);
                    accessDM().accessMaps().updateMap(this._reference);
                    this._reference.commit(true);

                    assignCategoriesAndRefereshTable();

                } catch (Exception e) {
                    String msg = "Failed to update Map";
                    LoggingManager.warn(SetValueTask.class, msg, e);
                    D20LF.Dlg.showError(accessBlockable(), msg);
                }
            }

        }

    }

    private class CreateMapAction extends AbstractAction {

        private CreateMapAction() {
            super("Create");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            DM dm = accessDM();
            // Filter and sorting are cleared before the wizard frame is shown.
            resetFilterAndSorting();
            new MapWizardWRP(dm).showFrame();
        }

    }

    /**
     * Must be called off the Swing event thread, or throwIfEventThread stops it. The map is loaded
     * and its legacy fog of war handled on the calling thread. Adding it to the game then runs
     * through D20LF.swingSafe. An XMLException is logged as severe and reported as an incompatible
     * file; any other exception is wrapped in a UserVisibleException. Either way, the exception
     * does not leave this method.
     */
    public static void showMap(final DM dm, final StoredMapReference reference, final BlockerView blocker) {
        D20LF.throwIfEventThread();

        try {
            final DMMapModel map = reference.accessObject(true);

            map.handleLegacyFogOfWar(dm, blocker);

            SafeRunnable logic = new SafeRunnable("showMap:" + reference.getMapName()) {
                protected void safeRun() {
                    map.assignUIN();
                    // Copies the reference's short ID onto the loaded map. DemandMapAction
                    // compares against this ID to find out whether the current map belongs to a
                    // row.
                    map.setReferenceID(reference.accessIDAsShort());
                    dm.accessMaps().addMapToGame(map);
                    map.sanityCheck(dm, blocker);
                    // Rebuilds the library table through the console found in the DM's menu, so
                    // the row's button can switch to its open state.
                    peek(dm).refresh();
                }
            };
            D20LF.swingSafe(logic, false);

        } catch (Exception e) {
            String msg = "Failed to access Map.";
            if (e instanceof XMLException) {
                LoggingManager.severe(Console_MapLibrary.class, msg, e);
                D20LF.Dlg.showError(blocker, msg + "  This file is not compatible with this version of d20Pro.");
            } else {
                D20LF.Dlg.showError(blocker, new UserVisibleException(msg, e));
            }
        }
    }

    /**
     * Opens the maps one after another on a single background thread. showMap catches its own
     * exceptions, so one failing map does not stop the others in the list.
     */
    private class ShowMapTask extends BlockerControl {
        private final List<StoredMapReference> _references;

        private ShowMapTask(List<StoredMapReference> references) {
            super("ShowMapTask", "Showing...", accessBlockable(), false);
            this._references = references;
            startThread();
        }

        /**
         * Used by OpenMapAction. The list constructor is used by ImportMapsTask for all the maps
         * from one file.
         */
        private ShowMapTask(StoredMapReference reference) {
            this(Collections.singletonList(reference));
        }

        protected void work() {
            DM dm = accessDM();
            for (StoredMapReference reference : this._references)
                showMap(dm, reference, accessBlockable());
        }
    }

    /**
     * Base for actions that work on the selected table rows. The row indexes are model rows, which
     * is what accessRow in the subclasses expects.
     */
    private abstract class AbstractSelectedAction extends AbstractAction {

        public final void actionPerformed(ActionEvent ae) {
            int[] selected = accessTable().getSelectedModelRows();

            int max = defineMaxSelectable();
            // The selection must hold between 1 and defineMaxSelectable() rows. Otherwise an error
            // is shown, and its wording depends on whether the limit is exactly 1.
            if (selected.length > 0 && selected.length <= max)
                recognizeSelected(selected);
            else if (1 == max)
                D20LF.Dlg.showError(accessBlockable(), "Select just 1 Map in the table and try again.");
            else
                D20LF.Dlg.showError(accessBlockable(), "Select one or more Maps in the table and try again.");
        }

        /**
         * Both subclasses here keep this default, so any non-empty selection is accepted and only
         * an empty selection reaches the error branch.
         */
        protected int defineMaxSelectable() {
            return Integer.MAX_VALUE;
        }

        protected abstract void recognizeSelected(int[] selected);

    }

    private class DeleteSelectedAction extends AbstractSelectedAction implements Deleter {

        private DeleteSelectedAction() {
            putValue(NAME, "Delete");
        }

        /**
         * With several rows the prompt gives the count, for example "Delete 3 Maps?". With one row
         * it names the map. Declining starts no task.
         */
        protected void recognizeSelected(int[] selected) {
            if (selected.length > 1) {
                if (D20LF.Dlg.showConfirmation(accessBlockable(), "Delete " + selected.length + " Maps?"))
                    new DeleteSelectedMapsTask(selected);
            } else {
                StoredMapReference reference = (StoredMapReference) accessTableModel().accessRow(selected[0]);
                if (D20LF.Dlg.showConfirmation(accessBlockable(), "Delete " + reference.getMapName() + " Map?"))
                    new DeleteSelectedMapsTask(selected);
            }
        }

    }

    private class DeleteSelectedMapsTask extends BlockerControl {

        private final int[] _rows;

        /**
         * Stores row indexes, not references. They are resolved in work(), and no table update
         * happens until the loop has finished.
         */
        private DeleteSelectedMapsTask(int[] rows) {
            super("DeleteSelectedMapsTask", "Deleting...", accessBlockable(), false);
            this._rows = rows;
            startThread();
        }

        /**
         * Maps still open in the game are skipped with a notice. A failed delete is logged and
         * shown, and the loop goes on to the next row. The table is updated once at the end.
         */
        protected void work() {
            AbstractTableModelBackedByList tableModel = accessTableModel();
            DMManyMapView maps = accessDM().accessMaps();

            for (int i = 0; i < this._rows.length; i++) {
                int row = this._rows[i];
                StoredMapReference reference = (StoredMapReference) tableModel.accessRow(row);

                if (maps.isMapOpen(reference)) {
                    D20LF.Dlg.showInfo(accessBlockable(), reference.getMapName() + " is open.\nPlease close this Map first and then delete it.");
                } else {
                    try {
                        reference.delete();
                    } catch (Exception e) {
                        String msg = "Failed to delete Map: " + reference.getMapName();
                        LoggingManager.warn(DeleteSelectedMapsTask.class, msg, e);
                        D20LF.Dlg.showError(accessBlockable(), msg);
                    }
                }
            }

            updateTable();
        }

    }

    /**
     * The "d20_map" extension is used both for the Import file dialog and for
     * ExportSelectedMapsTask.
     */
    private static final class NativeFileFilter extends FileFilterForExtension {
        private NativeFileFilter() {
            super("d20_map", "Native d20Pro format");
        }
    }

    private class ExportSelectedAction extends AbstractSelectedAction {
        private ExportSelectedAction() {
            putValue(NAME, "Export");
        }

        /**
         * Scans from the last selected row to the first. The first locked map found aborts the
         * whole export. Open maps are counted by comparing names with the names of the game's open
         * maps. For example, two open selections produce "2 selected Maps are currently open."
         * followed by the rest of the warning. Declining returns without exporting.
         */
        protected void recognizeSelected(int[] selected) {
            AbstractTableModelBackedByList tableModel = accessTableModel();

            int openMapCount = 0;
            Set<String> openMapNames = new HashSet<>();
            for (DMMapModel map : accessDM().accessMaps().accessOpenMaps()) {
                openMapNames.add(map.getName());
            }

            for (int i = selected.length; i-- > 0; ) {
                StoredMapReference reference = (StoredMapReference) tableModel.accessRow(selected[i]);
                if (reference.isEncrypted()) {
                    D20LF.Dlg.showError(accessBlockable(), "Locked Maps may not be exported.  Please deselect any Maps that are protected and try again.");
                    return;
                }

                if (openMapNames.contains(reference.getMapName())) {
                    openMapCount++;
                }
            }

            if (openMapCount > 0) {
                String msg = Integer.toString(openMapCount) + " selected Map"
                        + (openMapCount == 1 ? " is" : "s are")
                        + " currently open. Maps that are open are independent from the original in the Library.";
                msg += " You must close a Map and click OK to overwrite what is in the Library to export those changes. Do you wish to continue exporting without saving your latest changes?";
                if (!D20LF.Dlg.showConfirmation(accessBlockable(), msg)) {
                    return;
                }
            }

            new ExportSelectedMapsTask(selected);
        }
    }

    /**
     * Packs three exportables for the given maps: the creatures and items found on them, and the
     * maps themselves. Each is stored in the ResExportables under its own category.
     */
    public static void populateExportablesForMap(List<DMMapModel> maps, ResExportables exportables) {
        D20PortableExport_Creatures exportCreatures = new D20PortableExport_Creatures();
        exportCreatures.addMapCreatures(maps);

        D20PortableExport_Items exportItems = new D20PortableExport_Items();
        exportItems.addMapItems(maps);

        D20PortableExport_Maps exportMaps = new D20PortableExport_Maps(maps);

        exportables.put(exportCreatures.getCategory(), exportCreatures);
        exportables.put(exportItems.getCategory(), exportItems);
        exportables.put(exportMaps.getCategory(), exportMaps);
    }

    /**
     * Specializes the shared export task for maps. The "maps" argument is the same word that
     * extractMapsFromBall requires as an entry prefix when importing.
     */
    private class ExportSelectedMapsTask extends ExportSelectedTask<DMMapModel, StoredMapReference> {

        private ExportSelectedMapsTask(int[] rows) {
            super(accessDM(), accessBlockable(), rows, "Map", "d20_map", "maps");
        }

        protected String deriveName(DMMapModel item) {
            return item.getName();
        }

        protected AbstractTableModelBackedByList peekTableModel() {
            return accessTableModel();
        }

        protected void populateExportables(List<DMMapModel> items, ResExportables exportables) {
            populateExportablesForMap(items, exportables);
        }

        protected FileFilterForExtension peekFilter() {
            return new NativeFileFilter();
        }

        /**
         * Always true, so the creature, item and map exportables are always gathered for a map
         * export.
         */
        protected boolean hasExportables() {
            return true;
        }

    }

    private class ImportMapAction extends AbstractAction {

        private ImportMapAction() {
            super("Import");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // A null or empty file array does nothing. Cancelling the dialog throws
            // UserCancelledException, which is caught and ignored without any message.
            try {
                DM dm = accessDM();
                FileFilterForExtension filter = new NativeFileFilter();
                File[] files = D20LF.Dlg.showFileMultiOpen(dm, accessBlockable(), "Console_MapLibrary", filter.getExtension(), "Import", filter);
                if (files != null && files.length > 0)
                    importFiles(files);
            } catch (UserCancelledException uce) {
            }
        }

    }

    /**
     * Shared by the Import button and file drops. Filter and sorting are cleared before the task
     * starts on its own thread.
     */
    private void importFiles(File[] files) {
        resetFilterAndSorting();
        new ImportMapsTask(files);
    }

    /**
     * Imports each file in turn. Each file gets its own refresh and its own offer to open the maps
     * it produced.
     */
    private class ImportMapsTask extends BlockerControl {

        private final File[] _files;
        /**
         * Three states: null means ask after each file. TRUE or FALSE is the answer remembered,
         * for the rest of this task, once the repeat box was ticked.
         */
        private Boolean _memory;

        private ImportMapsTask(File[] file) {
            super(ImportMapsTask.class, "Importing...", accessBlockable());
            this._files = file;
            this._memory = null;

            startThread();
        }

        protected void work() {
            BlockerView blocker = accessBlockable();
            for (File file : this._files) {
                blocker.updateMessage("Importing " + file.getName() + "...");
                // Declining the legacy conversion, or a failed conversion, returns from work().
                // That stops this file and all remaining files, and no refresh is done for them.
                if (isLegacy(file)) {
                    if (!D20LF.Dlg.showConfirmation(getBlockerView(), "This file appears to be a legacy d20Pro Map.  Attempt to convert it?"))
                        return;

                    blocker.updateMessage("Converting legacy Map...");
                    try {
                        // From here the converted file goes through the same import steps as a
                        // native one.
                        file = convertZipToGlavBall(file);
                    } catch (Exception e) {
                        String message = "Failed to convert legacy Map";
                        LoggingManager.warn(ImportMapsTask.class, message, e);
                        D20LF.Dlg.showError(blocker, message, e);
                        return;
                    }
                }

                final List<StoredMapReference> importedMaps = new ArrayList<>();

                GlavBall glavball = null;
                try {
                    glavball = new GlavBall(file, 1);

                    DM dm = accessDM();
                    CryptPacket cryptPacket = dm.getCryptPacket();

                    blocker.updateMessage("Importing images...");
                    // Entities such as images are imported into RES first. The returned wiring is
                    // used by the JPG repair and, in rewireAndSaveMap, to rewire every map from
                    // this file. The false argument means imported maps keep their own encryption
                    // flag.
                    ResWiring wiring = accessDM().accessRES().importCategoryEntities(glavball, cryptPacket, false);
                    JPGRepair.repairImages(dm, wiring);

                    blocker.updateMessage("Importing data...");
                    // extractMapsFromBall returns its whole list at once, so after a failure
                    // importedMaps stays empty and no open prompt follows.
                    importedMaps.addAll(extractMapsFromBall(dm, blocker, glavball, wiring, false));
                } catch (OutOfMemoryError oome) {
                    MarketplaceContentLibrary.showOutOfMemoryOnImport(blocker, oome);
                } catch (Exception e) {
                    D20LF.Dlg.showError(accessBlockable(), "Failed to import Map", e);
                } finally {
                    // The ball is closed whether or not the import worked. A failure to close is
                    // only logged.
                    if (null != glavball) {
                        try {
                            glavball.close();
                        } catch (Exception e) {
                            LoggingManager.warn(Console_MapLibrary.class, "Failed to close glavball", e);
                        }
                    }
                }

                blocker.updateMessage("Refreshing...");
                DM dm = accessDM();

                // The refresh runs even after a failed import. A scan IOException is logged, and
                // the resource refresh and table update still go ahead.
                try {
                    dm.accessRES().scanAllForChanges();
                } catch (IOException ioe) {
                    LoggingManager.severe(Console_MapLibrary.class, "Failed to refresh res", ioe);
                }

                dm.recognizeResourceRefresh();
                updateTable();

                // runWait keeps the worker waiting until the dialog is answered. That way _memory
                // is set before the next file is handled. Example: with three files, ticking the
                // box and pressing Yes on the first opens the maps from files two and three
                // without asking.
                SwingSafe.runWait(new SafeRunnable("ImportMapsTask.apply") {
                    protected void safeRun() {
                        if (!importedMaps.isEmpty()) {
                            boolean show;
                            if (null == _memory) {
                                MapImportCompleteWRP wrp = new MapImportCompleteWRP(importedMaps);
                                wrp.showDialog(accessBlockable());
                                show = wrp.isYesPressed();
                                // The answer is stored only when the box is ticked. Otherwise the
                                // dialog appears again after the next file.
                                if (wrp._checkRepeat.isSelected())
                                    _memory = show;
                            } else {
                                show = _memory;
                            }

                            if (show)
                                new ShowMapTask(importedMaps);
                        }
                    }
                });
            }
        }

    }

    /**
     * A confirmation dialog with a repeat checkbox placed under the message. _checkRepeat stays
     * null until buildContent runs.
     */
    private static class MapImportCompleteWRP extends D20LF.Dlg.ConfirmDialog {

        private JCheckBox _checkRepeat;

        public MapImportCompleteWRP(List<StoredMapReference> importedMaps) {
            super(buildMessage(importedMaps));
        }

        protected JComponent buildContent(String message) {
            this._checkRepeat = LAF.Check.dialog("Repeat for any remaining Maps");

            JComponent area = LAF.Area.clear(new BorderLayout(0, 8));
            area.add(super.buildContent(message));
            area.add(this._checkRepeat, BorderLayout.SOUTH);

            return area;
        }

        /**
         * One map gives "Open 'Old Keep' now?"; three maps give "Open 3 imported Maps now?". Both
         * follow the completion line.
         */
        private static String buildMessage(List<StoredMapReference> importedMaps) {
            StringBuilder msg = new StringBuilder("Map import is complete.\n\nOpen ");
            int numMaps = importedMaps.size();
            if (numMaps == 1)
                msg.append('\'').append(importedMaps.get(0).getMapName()).append('\'');
            else
                msg.append(Integer.toString(numMaps) + " imported Maps");
            msg.append(" now?");
            return msg.toString();
        }

        public String getTitle() {
            return "Map Import";
        }

    }

    /**
     * @return a StoredMapReference for each map extracted.
     */
    public static ArrayList<StoredMapReference> extractMapsFromBall(DM dm, JComponent anchor, GlavBall glavball, ResWiring wiring, boolean encrypt) throws UserVisibleException {
        // A ball with no entries at all is rejected with a UserVisibleException. Only entries that
        // start with "maps" and end in ".d20_map" are imported. A failing entry is shown and
        // skipped, so the returned list holds only the maps that were saved.
        ArrayList<StoredMapReference> importedMaps = new ArrayList<>();
        List<String> fileKeys = glavball.getFileKeys();

        if (fileKeys.isEmpty())
            throw new UserVisibleException("This file does not appear to be a valid .d20_map file.  If you are starting with an image file, please click Create instead.");

        for (String entry : fileKeys) {
            if (entry.startsWith("maps") && entry.endsWith(".d20_map")) {
                try {
                    importedMaps.add(rewireAndSaveMap(dm, glavball, entry, wiring, encrypt));
                } catch (Exception e) {
                    D20LF.Dlg.showError(anchor, new UserVisibleException("Failed to import Map", e));
                }
            }
        }

        return importedMaps;
    }

    /**
     * Reads one entry into memory and parses it as XML into a DMMapModel; any other type fails the
     * cast and is reported by the caller. Encryption can only be switched on here: a map already
     * marked encrypted stays encrypted even when encrypt is false. The map is rewired to the
     * imported entities before it is wrapped and added to the DM's stored maps.
     */
    private static StoredMapReference rewireAndSaveMap(DM dm, GlavBall glavball, String path, ResWiring wiring, boolean encrypt) throws Exception {
        byte[] data = glavball.unpackToMemory(path);
        DMMapModel map = (DMMapModel) XML.fromXML(data);
        map.setEncrypted(encrypt || map.isEncrypted());
        map.rewire(wiring);
        StoredMapReference reference = new StoredMapReference(map);
        dm.addStoredMap(reference);
        return reference;
    }

    public void reap() {
    }

    /**
     * The table rows are the DM's stored map references.
     */
    @Override
    protected List<StoredMapReference> retrieveAllRows() throws UserVisibleException {
        return accessDM().accessStoredMaps();
    }

    /**
     * The caller passes the filter already upper-cased, and each field is upper-cased here. For
     * example, filter "KEEP" keeps a map named "Old Keep" or one whose module is "Keep Ruins".
     */
    @Override
    protected boolean isFilterSurvivor(String upperCasedFilter, StoredMapReference ref) {
        if (ref.getMapName().toUpperCase().contains(upperCasedFilter))
            return true;
        if (ref.getMapModuleName().toUpperCase().contains(upperCasedFilter))
            return true;

        return false;
    }

    /**
     * Gives the distinct module names of the current rows. Duplicates collapse in the HashSet, and
     * the order is not defined.
     */
    @Override
    protected Set<String> declareFilterCategories() {
        HashSet<String> cats = new HashSet<>();
        Iterator<StoredMapReference> i = accessRows().iterator();
        while (i.hasNext()) {
            StoredMapReference ref = i.next();
            cats.add(ref.getMapModuleName());
        }
        return cats;
    }

    /**
     * Looks up the single map library console registered in the DM's library menu. showMap uses it
     * to refresh the table after adding a map.
     */
    public static Console_MapLibrary peek(DM dm) {
        return dm.accessMenu().accessLibrary().accessConsole(Console_MapLibrary.class);
    }
}
