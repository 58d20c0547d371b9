/*
 * Extends the generic item table for editable inventories backed by ItemInventoryTableModel. Items
 * can be dragged out as copies. A single click on the image, info or sync column opens an image
 * chooser, a JavaFX info window or a sync dialog. A double-click on another column opens a JavaFX
 * pool editor. A set of row indices ensures only one pool editor is open per row, and the editor
 * reports back to this table so it repaints.
 */
package com.calsatro.d20.common.item;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.WebViewWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.AssignAndEditPoolWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.sync.SyncCreatureWindowFX;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.service.library.sync.LibrarySynchronizationTool;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.item.ItemInventoryTableModel;
import com.sengent.jadvanced.dnd.DnDDragAdapter;
import com.sengent.jadvanced.event.EliteMouseAdapter;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

public class ItemInventoryTable extends GenericItemInventoryTable implements TableUpdateRequiredListener {

    /**
     * When absent, single clicks on the image column do nothing.
     */
    private final Optional<Function<Short, Optional<Short>>> _imageChooser;
    private AbstractApp abstractApp;
    private CreatureTemplate currentEditingCreature;
    /**
     * Registered as a listener on each pool window, so the window's updates reach update() and
     * repaint this table.
     */
    private ItemInventoryTable instance;
    /**
     * Model row indices whose pool editor is open; an index is added on the Swing thread and
     * removed when the editor stage hides.
     */
    private Set<Integer> linesLockedByEditor;

    public ItemInventoryTable(AbstractApp app, Optional<Function<Short, Optional<Short>>> imageChooser, boolean inLibrary) {
        super(new ItemInventoryTableModel(app), inLibrary);
        _imageChooser = imageChooser;
        abstractApp = app;
        linesLockedByEditor = new HashSet<>();

        addMouseListener(new Clicker());

        // Starts a copy-only drag from this table, which transfers the item built in
        // buildDnDDragAdapter.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, buildDnDDragAdapter());
        instance = this;
    }

    /**
     * With a creature given, the pool editor also offers that creature's local pools.
     */
    public ItemInventoryTable(AbstractApp app, Optional<Function<Short, Optional<Short>>> imageChooser, CreatureTemplate mob) {
        this(app, imageChooser, false);
        currentEditingCreature = mob;
    }

    protected DnDDragAdapter buildDnDDragAdapter() {
        return new DnDDragAdapter() {
            protected Transferable getTransferable() {
                // Only the single selected model row is transferred, even when several rows are
                // selected.
                int selection = getSelectedModelRow();
                ItemTemplate item = model().accessItem(selection);

                return new ItemTemplateTransferable(item);
            }
        };
    }

    private ItemInventoryTableModel model() {
        return (ItemInventoryTableModel) getModel();
    }

    @Override
    public void refreshItems(List<ItemTemplate> items) {
        // Sorts the caller's list in place, then runs moldTable again as the superclass does.
        Collections.sort(items);
        model().assignList(items);
        moldTable();
    }

    /**
     * Sorting is cancelled before the insert, and the model puts the item at row 0, so selecting
     * model row 0 selects the new item.
     */
    public void newItem(ItemTemplate item) {
        cancelSorting();
        model().newItem(item);
        setSelectedModelRow(0);
        scrollSelectionToVisible();
    }

    public void runEditor(ItemTemplate template) {
        runPoolEditor(template, accessModel().accessRow(template));
    }

    /**
     * A second request for a row whose editor is still open is ignored until that window hides.
     * The feature list and pools are gathered on the JavaFX thread inside runSafe.
     */
    protected void runPoolEditor(ItemTemplate itemTemplate, Integer index) {
        if (!linesLockedByEditor.contains(index)) {
            linesLockedByEditor.add(index);
            JFXThread.runSafe(() -> {

                List<Feature> featureList = new ArrayList<>();
                for (FeatureBehavior behavior : abstractApp.accessFeatureBehaviorLibrary().getClonedFeatureBehaviors()) {
                    featureList.add(behavior.getFeature());
                }
                List<Pool> localPools = new ArrayList<>();
                if (currentEditingCreature != null) {
                    localPools.addAll(currentEditingCreature.getCreaturePoolContainer().getLocalPools());
                }

                AssignAndEditPoolWindow poolWindow = new AssignAndEditPoolWindow(itemTemplate, localPools, featureList, abstractApp, false);
                poolWindow.getListeners().add(instance);
                poolWindow.build();

                poolWindow.getStage().setOnHiding(ev -> {
                    linesLockedByEditor.remove(index);
                });
            });
        }
    }

    /**
     * The sync window and sync sequence run on the JavaFX thread through runSafeWait, and the
     * broadcast and console refresh follow afterwards. The casts require the app to be a DM.
     */
    private void runSync(ItemTemplate template) {
        JFXThread.runSafeWait(() -> {
            Set<GenericCreatureModel> creatureModels = LibrarySynchronizationTool.findCreaturesWith(template, abstractApp);
            SyncCreatureWindowFX window = new SyncCreatureWindowFX(creatureModels, null);
            window.showdAndWait();
            ((DM) abstractApp).accessFeatureTriggerLibrary().performSyncSequence(
                    template, window.getSelected(), window.isUpdateLib(), window.isUpdateMap());
        });
        ((DM) abstractApp).accessFeatureTriggerLibrary().broadcastChanges();
        ((DM) abstractApp).refreshRulesConsoles();
    }


    private class Clicker extends EliteMouseAdapter {
        protected void leftClicked(MouseEvent me) {
            Point mouseAt = me.getPoint();
            int row = modelRowAtPoint(mouseAt);
            // modelRowAtPoint is negative outside the rows, so clicks below the last row are
            // ignored.
            if (row >= 0) {
                ItemTemplate template = model().accessItem(modelRowAtPoint(mouseAt));
                int col = columnAtPoint(mouseAt);


                // A double-click on any column other than image, info or sync opens the pool
                // editor and consumes the event.
                if (me.getClickCount() >= 2) {
                    if ((col != ItemInventoryTableModel.Cols.IMAGE) &&
                            (col != ItemInventoryTableModel.Cols.INFO) &&
                            (col != ItemInventoryTableModel.Cols.SYNC)) {
                        runPoolEditor(template, row);
                        me.consume();
                    }
                }

                // The first click of a double-click also arrives here with count 1, so
                // double-clicking the info or sync column opens that window too.
                if (me.getClickCount() == 1) {
                    if (col == ItemInventoryTableModel.Cols.IMAGE && _imageChooser.isPresent())
                        actionPerformed(modelRowAtPoint(mouseAt));
                    if (col == ItemInventoryTableModel.Cols.INFO) {
                        runInfoWindow(template);
                    }

                    if (col == ItemInventoryTableModel.Cols.SYNC) {
                        runSync(template);
                    }
                }
            }
        }

        private void runInfoWindow(ItemTemplate itemTemplate) {
            JFXThread.runSafe(() -> {
                // The item image is cast to BufferedImage before conversion to a JavaFX image.
                Image image = SwingFXUtils.toFXImage((BufferedImage) abstractApp.accessImageProvider().getItemImage(itemTemplate.accessImageID()), null);
                WebViewWindow info = new WebViewWindow(itemTemplate.accessInfo(), image);
                info.setTitle(itemTemplate.getName());
                info.show();
            });
        }

        /**
         * When the chooser returns an id, it is written through the model's setValueAt into the
         * image column of that row; an empty result leaves the row unchanged.
         */
        public void actionPerformed(int row) {
            _imageChooser.ifPresent(f -> {
                Optional<Short> result = f.apply((short) -1);
                result.ifPresent(id -> {
                    getModel().setValueAt(id, row, ItemInventoryTableModel.Cols.IMAGE);
                });
            });
        }
    }
}
