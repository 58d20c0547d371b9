/*
 * Offers the legacy triggers that RulesLibraryResourceLoader finds for import into the campaign's
 * trigger library. The constructor loads the resources and builds one tab for each non-empty
 * "Trait" or "Item" list. Each tab compares the list against the library's existing triggers of
 * that kind. The window is titled and shown only when at least one tab was made. On OK, saveLogic
 * disables the buttons and binds SyncAllTask to a blocker region. The task adds the checked
 * triggers to the library, archives them through the same loader, refreshes the rules consoles and
 * closes the window.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.merge;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.util.file.RulesLibraryResourceLoader;
import com.evrenix.jfx.thread.BlockerRegion;
import com.evrenix.jfx.thread.BlockerTask;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.window.FXOkCancelWindowTemplate;
import com.evrenix.jfx.window.JFXDialog;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;

public class FeatureTriggerMergeWindow extends FXOkCancelWindowTemplate {
    /**
     * Holds this window so the task's closing lambda can call closeWindow on it.
     */
    private final FeatureTriggerMergeWindow instance = this;
    private TabPane tabPane;
    private BlockerRegion _blocker;
    private RulesLibraryResourceLoader resourceLoader;
    private DM dm;
    private FeatureTriggerMergePanel panelTraits;
    private FeatureTriggerMergePanel panelItems;

    /**
     * The loader and dm are set before initPanels because it reads both. When initPanels returns
     * false the window is never shown and _blocker stays null.
     */
    public FeatureTriggerMergeWindow(DM dm) {
        resourceLoader = new RulesLibraryResourceLoader(dm);
        this.dm = dm;
            if(initPanels()) {
                BorderPane borderPane = JFXLAF.Pn.borderPane();
                borderPane.setCenter(tabPane);
                setContent(borderPane);
                setTitle("Legacy content");
                setHeight(600);
                setWidth(300);
                // The blocker covers the window content; saveLogic binds the sync task to it.
                _blocker = new BlockerRegion(content);
                show();
            }
    }

    private boolean initPanels() {
        // Only the "Trait" and "Item" keys are read; any other key in the map is ignored.
        Map<String, List<FeatureTrigger>> map = resourceLoader.loadResources();
        tabPane = JFXLAF.Tabs.defaultStyle();
        if(map.get("Trait") != null && map.get("Trait").size() > 0)
        {
            // The trait panel's path is RES/ManuallySpecified, so its folder button opens the
            // campaign RES directory.
            String manualySpecified = dm.accessCampaign().getRES().getAbsolutePath() + File.separator + "ManuallySpecified";
            panelTraits = new FeatureTriggerMergePanel(manualySpecified);
            Tab traits = new Tab("Traits");
            Node node = panelTraits.build(map.get("Trait"), dm.accessFeatureTriggerLibrary().getFeatureTriggers("Trait"));
            traits.setContent(node);
            tabPane.getTabs().add(traits);
        }
        if(map.get("Item") != null && map.get("Item").size() > 0)
        {
            Tab items = new Tab("Items");
            // The item panel's path is the item catalog file, so its folder button opens the
            // folder holding that file.
            String stored= dm.accessCampaignConcrete().getItemCatalogFile().getAbsolutePath();
            panelItems = new FeatureTriggerMergePanel(stored);
            items.setContent(panelItems.build(map.get("Item"), dm.accessFeatureTriggerLibrary().getFeatureTriggers("Item")));
            tabPane.getTabs().add(items);
        }
        // False only when neither list had any entries.
        if(panelItems == null && panelTraits == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void saveLogic() {
        // Buttons stay disabled while the task runs; on a UserVisibleException the task turns
        // them back on.
        setDisableButtons(true);
        _blocker.bindTo(new SyncAllTask());
    }

    private class SyncAllTask extends BlockerTask {
        @Override
        protected void performTask() {
            try {
                // The archive map gets a key only for panels that exist; a panel with nothing
                // checked contributes an empty list.
                Map<String, List<FeatureTrigger>> archmap = new HashMap<>();
                // The rules consoles stay blocked while storage changes; both the success path and
                // the UserVisibleException path lift the block.
                dm.blockRulesConsoles();
                if(panelItems != null) {
                    List<FeatureTrigger> selectedItems = panelItems.getSelected();
                    archmap.put("Item", selectedItems);
                    // Items are stored before traits. If storing throws UserVisibleException,
                    // archive and refresh are skipped.
                    dm.accessFeatureTriggerLibrary().addToStorage(selectedItems);
                }
                if(panelTraits != null) {
                    List<FeatureTrigger> selectedTraits = panelTraits.getSelected();
                    archmap.put("Trait", selectedTraits);
                    dm.accessFeatureTriggerLibrary().addToStorage(selectedTraits);
                }
                // Archiving runs only after both lists are in storage, and it receives exactly the
                // triggers that were stored.
                resourceLoader.archive(archmap);
                dm.refreshRulesConsoles();
                // Closing goes through JFXThread.runSafe, and the consoles are unblocked after it
                // has been queued.
                JFXThread.runSafe(() -> instance.closeWindow());
                dm.removeBlockRulesConsoles();
            } catch (UserVisibleException e) {
                dm.removeBlockRulesConsoles();
                JFXThread.runSafe(() -> setDisableButtons(false));
                JFXDialog.error(tabPane, e.getMessage(), e);
            }
        }
    }
}
