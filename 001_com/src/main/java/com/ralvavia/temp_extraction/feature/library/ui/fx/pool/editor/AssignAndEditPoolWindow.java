/*
 * Opens a window that edits one feature trigger together with the pools assigned to it. The first
 * tab edits the trigger itself, each following tab wraps one pool in a PoolEditorParentPanel, and
 * a final "+" tab lists deep copies of the library pools that can be added. Tabs after the trigger
 * tab, editorParentPanels and poolsSelected are kept in the same order, so a tab's index minus one
 * finds its panel and pool. Nothing is written back until OK, which saves the trigger and each
 * pool panel, replaces the trigger's pool list with the working selection, and notifies the
 * listeners.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.FeatureTriggerEditorPanel;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.ItemEditorPanel;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.TraitEditorPanel;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.evrenix.jfx.JFXCommon;
import com.evrenix.jfx.thread.BlockerRegion;
import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.creature.DMContent_Items;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class AssignAndEditPoolWindow extends AbstractLibEditorWindow{

    private TabPane tabPane;
    /**
     * Working copy of the assigned pools; adding and closing tabs change only this list, and OK
     * copies it back into assigned.
     */
    private List<Pool> poolsSelected;
    /**
     * The trigger's own pool list object, so clearing and refilling it on OK changes the trigger
     * directly.
     */
    private List<Pool> assigned;
    private List<Pool> local;
    private List<Feature> availableFeatures;
    /**
     * One panel per pool tab, in tab order after the trigger tab; removeTab relies on this index
     * match with poolsSelected.
     */
    private List<PoolEditorParentPanel> editorParentPanels = new ArrayList<>();

    /**
     * The "+" selector tab, kept as the last tab by pushToTabsPane.
     */
    private Tab plus;
    private FeatureTrigger current;
    private FeatureTriggerEditorPanel triggerEditorPanel;
    private Scene scene;
    /**
     * When false, OK gives a trigger without an id a random UUID; each pool panel also gets this
     * flag.
     */
    private boolean inLibrary;

    private AbstractApp abstractApp;

    public AssignAndEditPoolWindow(FeatureTrigger template, List<Pool> templates, List<Feature> availableFeatures, AbstractApp abstractApp, boolean inLibrary) {
        this.local = templates;
        this.assigned = template.getPools();
        // A copy, so adding or closing pool tabs leaves the trigger's pools untouched until OK,
        // which is what lets Cancel discard them.
        this.poolsSelected = new ArrayList<>(this.assigned);
        this.abstractApp = abstractApp;
        this.current = template;
        this.availableFeatures = availableFeatures;
        this.inLibrary = inLibrary;
    }

    private Pane buildFeatureTriggerEditorPane() {

        // The editor panel depends on the trigger's runtime type: items get an item editor,
        // generic traits a trait editor fed with the library's "Trait" trigger names.
        if (current instanceof ItemTemplate) {
            // The item browser stays null unless the running app is a DM.
            Optional<Function<Short, Optional<Short>>> browser = null;

            if (abstractApp instanceof DM) {
                browser = DMContent_Items.callItemBrowser((DM) abstractApp, null);
            }

            triggerEditorPanel = new ItemEditorPanel(abstractApp.accessImageProvider(), browser);
        }
        else if (current instanceof GenericTrait) {
            List<String> traitTypes = abstractApp.accessFeatureTriggerLibrary().getAllTriggerNames("Trait");
            triggerEditorPanel = new TraitEditorPanel(traitTypes);
        }

        // The parent is set before buildPane so the panel can refer back to this window while
        // building.
        triggerEditorPanel.setParent(this);

        return triggerEditorPanel.buildPane(current);
    }

    private Node buildFooterButtons() {
        cancel = JFXLAF.Bttn.icon("common");
        cancel.setId("feature_lib_edit_add_button");
        cancel.setText("Cancel");
        // Cancel only closes the stage; no pool panel is saved and the trigger's pool list is left
        // as it was.
        cancel.setOnAction(event -> {
            stage.close();
        });

        ok = JFXLAF.Bttn.icon("ok");
        ok.setId("feature_lib_edit_add_button");
        ok.setText("      ");
        // Save order matters: the trigger first, then each pool tab's fields into its pool, then
        // listeners for each pool; the assigned list is swapped for the working selection and the
        // id set before the listeners for the trigger are told.
        ok.setOnAction(event -> {

           triggerEditorPanel.saveData(current);

            for (PoolEditorParentPanel p : editorParentPanels) {
                p.savePoolLogic();
                for (TableUpdateRequiredListener listener : listeners) {
                    listener.update(p.getPool());
                }
            }

            assigned.clear();
            assigned.addAll(poolsSelected);
            // A trigger edited from the library keeps a null id; elsewhere a trigger without one
            // gets a random UUID string before the listeners see it.
            if (current.getId() == null && !inLibrary) {
                current.setId(UUID.randomUUID().toString());
            }
            for (TableUpdateRequiredListener listener : listeners) {
                listener.update(current);
            }
           stage.close();
        });

        FlowPane buttonsPane = JFXLAF.Pn.buttonStrip(cancel, ok);
        buttonsPane.setAlignment(Pos.CENTER_RIGHT);
        return buttonsPane;
    }

    public Stage build() {
        stage = new Stage();
        stage.setAlwaysOnTop(true);
        stage.toFront();

        tabPane = JFXLAF.Tabs.defaultStyle();
        // The trigger tab goes first; the offset of one in removeTab depends on it.
        tabPane.getTabs().addAll(buildTriggerEditorTab());

        // Each pre-assigned pool gets its tab here, and createTabFor appends the matching panel,
        // so panels and poolsSelected start in the same order.
        for (Pool pool : poolsSelected) {
            tabPane.getTabs().add(createTabFor(pool));
        }

        plus = buildSelectorTab();
        tabPane.getTabs().add(plus);

        VBox vox = new VBox();

        vox.getChildren().add(tabPane);
        vox.getChildren().add(buildFooterButtons());

        // The tab pane and footer, wrapped in a BlockerRegion, become the scene root.
        _blocker = new BlockerRegion(vox);
        scene = new Scene(_blocker, getWidth(), getHeight());
        JFXLAF.loadCSS(scene);
        JFXCommon.loadCSS(scene,JFXLAF.peekCSS());

        stage.setTitle(title);
        stage.setScene(scene);
        stage.sizeToScene();
        stage.show();

        return stage;
    }

    private Tab buildTriggerEditorTab() {
        Tab tab = new Tab(current.getTriggerType());
        tab.setContent(buildFeatureTriggerEditorPane());
        tab.setClosable(false);
        tab.setId(current.getTriggerType());
        return tab;
    }

    private Tab buildSelectorTab() {
        Tab tab = new Tab("+");
        GridPane gridPane = getSelectorPane();
        gridPane.requestLayout();
        tab.setContent(gridPane);
        tab.setClosable(false);
        tab.setId("+");
        return tab;
    }



    private GridPane getSelectorPane() {
        GridPane gridPane = JFXLAF.Pn.Grd.normal();

        Label templatesLabel = JFXLAF.Lbl.Sty.sectionHeader("From Library");

        ListView<Node> listTemplates = new ListView<>();
        JFXLAF.ListViews.defaultStyle(listTemplates);

        // The library's pools are deep cloned by serialization, so a pool added from this list and
        // then edited is a copy, not the library's own object.
        Object copyTemplates = ObjectLibrary.deepCloneUsingSerialization((ArrayList)abstractApp.accessPoolLibrary().getPools());
        ArrayList<Pool> libClonePool = (ArrayList<Pool>)copyTemplates;
        buildListContent(listTemplates, libClonePool);

        gridPane.add(templatesLabel, 0, 0);
        gridPane.add(listTemplates, 0, 1);

        GridPane.setHgrow(listTemplates, Priority.ALWAYS);
        GridPane.setVgrow(listTemplates, Priority.ALWAYS);

        return gridPane;
    }

    /**
     * Row shown in the "+" tab for one cloned library pool, with an Add button and the pool's
     * name.
     */
    class AddPoolListCell extends HBox {
        private Label poolName;
        private Button addButton;
        private Pool pool;

        public AddPoolListCell(Pool pool) {
            this.pool = pool;
            init();
        }

        private void init() {
            poolName = JFXLAF.Lbl.Sty.sectionHeader(pool.toString());
            addButton = JFXLAF.Bttn.normal();
            addButton.setText("Add");
            addButton.setOnAction(event -> {
                // The tab is built before the pool is recorded, and createTabFor appends the
                // panel, so the panel and the pool both land at the end of their lists, matching
                // the new tab placed just before "+".
                pushToTabsPane(createTabFor(pool));
                poolsSelected.add(pool);
            });

            getChildren().addAll(addButton, poolName);
        }

    }

    private void buildListContent(ListView<Node> listView, List<Pool> templates) {
        ObservableList<Node> list = FXCollections.observableArrayList();

        for (Pool magazine : templates) {
            list.add(new AddPoolListCell(magazine));
        }

        listView.setItems(list);

        // The list items are already nodes, so each cell shows its item as the graphic with no
        // text; empty cells clear the graphic so a reused cell does not keep showing an old row.
        listView.setCellFactory(view -> {
            return new ListCell<Node>() {
                @Override
                protected void updateItem(Node item, boolean empty) {
                    super.updateItem(item, empty);
                    setText(null);
                    if (empty) {
                        setGraphic(null);
                    } else {
                        setGraphic(item);
                    }
                }
            };
        });
    }

    /**
     * Removes and re-adds "+" so the new tab goes before it and "+" stays last; "+" remains the
     * selected tab afterwards, not the new one.
     */
    public void pushToTabsPane(Tab tab) {
        tabPane.getTabs().remove(plus);
        tabPane.getTabs().add(tab);
        tabPane.getTabs().add(plus);
        tabPane.getSelectionModel().select(plus);
    }

    public void removeTab(Pool template, Tab tab) {
        // The first tab is the trigger editor, so pool tabs are offset by one
        int position = tabPane.getTabs().indexOf(tab);
        position--;
        // Removing by index keeps panels and poolsSelected aligned; for example the first pool tab
        // sits at tab index 1, so position becomes 0.
        editorParentPanels.remove(position);
        poolsSelected.remove(position);
    }

    private Tab createTabFor(Pool pool) {
        // The panel is registered here, so each tab built by this method is saved on OK unless it
        // is closed first.
        PoolEditorParentPanel panel = new PoolEditorParentPanel(pool, availableFeatures, abstractApp, inLibrary);
        editorParentPanels.add(panel);

        Tab tab = new Tab();
        tab.setText(pool.getName());
        tab.setContent(panel.build());

        tab.setClosable(true);
        // Closing the tab drops its panel and pool, so OK neither saves the pool nor keeps it
        // assigned.
        tab.setOnCloseRequest(event -> {
            removeTab(pool, tab);
        });
        tab.setId(pool.getName());
        return tab;
    }


}
