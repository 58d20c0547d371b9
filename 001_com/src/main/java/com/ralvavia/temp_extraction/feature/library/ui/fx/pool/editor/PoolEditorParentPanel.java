/*
 * Builds the editing pane for one pool and moves its values between the Pool object and the form.
 * build creates the header fields from the pool, then the feature selector, then loadLogic fills
 * the fields again from the pool, so the widgets exist only after build, and savePoolLogic,
 * setListDisabled and runCostEditor need it to have run. Features are chosen with a two-sided
 * selector, and the selected side is what savePoolLogic writes into the pool. Custom costs live in
 * the pool's own list, which the cost editor window changes in place and savePoolLogic assigns
 * back.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.AutoCompleteComboBoxListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.JFXSpinnerNumberField;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.components.FeatureCustomCostEditorWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.components.selector.FeatureListSelector;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.util.SerializablePair;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.item.ItemTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

public class PoolEditorParentPanel {


    protected Pool pool;
    /**
     * Owner handed to the cost editor window; it stays null unless setOwner is called.
     */
    private Window owner;

    private List<Feature> available;
    private FeatureListSelector listSelector;

    private TextField poolName;
    private TextField poolTemplateName;
    private ComboBox<String> castAsClass;
    private JFXSpinnerNumberField castAsLevel;
    private CheckBox useHigherLevel;
    private CheckBox useLibrary;
    private CheckBox consumable;
    private ComboBox<String> ammunitionType;
    private ComboBox<String> poolTypeCombo;
    private AbstractApp app;
    private BorderPane editorRootPanel;

    private JFXSpinnerNumberField totalUsages;
    private JFXSpinnerNumberField remainUsages;

    private boolean inLibrary;

    /**
     * Taken by reference from the pool in loadLogic, so syncing and the cost window change the
     * pool's own list even before a save.
     */
    List<SerializablePair<Feature, Integer>> customsCosts;

    public PoolEditorParentPanel(Pool pool, List<Feature> availableFeatures, AbstractApp app, boolean inLibrary) {
        this.pool = pool;
        this.available = availableFeatures;
        this.app = app;
        this.inLibrary = inLibrary;
    }

    /**
     * Variant taking behaviors; only each behavior's feature is kept as an available feature, in
     * the same order.
     */
    public PoolEditorParentPanel(List<FeatureBehavior> available, Pool pool, AbstractApp app, boolean inLibrary) {
        this.pool = pool;
        this.available = extractFeatures(available);
        this.app = app;
        this.inLibrary = inLibrary;
    }

    public Window getOwner() {
        return owner;
    }

    public void setOwner(Window owner) {
        this.owner = owner;
    }

    public void setListDisabled(boolean disable) {
        // Needs build to have run, since listSelector is created there.
        listSelector.peekNode().setDisable(disable);
    }

    public Pool getPool() {
        return pool;
    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }

    protected Parent build() {
        editorRootPanel = JFXLAF.Pn.borderPane();
        editorRootPanel.setTop(buildTopEditorPanel());
        editorRootPanel.setCenter(buildFeatureSelector());
        loadLogic();
        return editorRootPanel;
    }

    protected void savePoolLogic() {
        // The pool's features are rebuilt from the unfiltered selected items, so any filter
        // applied in the selector does not drop features on save.
        pool.getFeatures().clear();
        pool.getFeatures().addAll(listSelector.getTarget().peekUnfilteredItems());
        pool.setName(poolName.getText());
        pool.setUsageType(PoolUsageTypes.getEnum(poolTypeCombo.getSelectionModel().getSelectedItem()));
        // Always turned on, whatever the form shows.
        pool.setFetchFeaturesFromLibrary(true);
        pool.setConsumable(consumable.isSelected());

        if (!ammunitionType.getValue().isEmpty() || !ammunitionType.getValue().equalsIgnoreCase("none")) {
            pool.setAmmunitionType(ammunitionType.getValue());
        }

        // The template name is saved only in the library, matching the field, which is disabled
        // outside it.
        if (inLibrary) {
            pool.setTemplateName(poolTemplateName.getText());
        }

        pool.setUseHigherLevel(useHigherLevel.isSelected());
        // Spinner values are written even when the usage type has disabled the spinners, so an
        // at-will pool keeps whatever charges they hold.
        pool.setRemainingCharges(remainUsages.getIntegerNumber());
        pool.setTotalCharges(totalUsages.getIntegerNumber());
        pool.setCastAsLevel(castAsLevel.getIntegerNumber());
        pool.setCastAsClass(castAsClass.getSelectionModel().getSelectedItem());
        // Normally the same list object loadLogic read from the pool, after any syncing done for
        // the cost editor.
        pool.setCustomCost(customsCosts);
    }

    protected void loadLogic() {
       poolName.setText(pool.getName());
       // Selecting the value already chosen in buildTopEditorPanel does not change the combo, so
       // the disabled state for at-will and on-equip pools is set here directly; the spinners
       // start enabled, so other types need nothing.
       poolTypeCombo.getSelectionModel().select(pool.getUsageType().getName());
       String selected = poolTypeCombo.getSelectionModel().getSelectedItem();
       if (selected.equals(PoolUsageTypes.AT_WILL.getName()) || selected.equals(PoolUsageTypes.ON_EQUIP.getName())) {
           totalUsages.setDisable(true);
           remainUsages.setDisable(true);
       }
       totalUsages.setNumber(pool.getTotalCharges());
       remainUsages.setNumber(pool.getRemainingCharges());
       castAsLevel.setNumber(pool.getCastAsLevel());
       castAsClass.getSelectionModel().select(pool.getCastAsClass());
       customsCosts = pool.getCustomCost();

       // Non-ammunition pools show "none", which is the first item of the combo.
       if (pool.isAmmunition()) {
           ammunitionType.setValue(pool.getAmmunitionType());
       } else {
           ammunitionType.setValue("none");
       }
    }

    private List<Feature> extractFeatures(List<FeatureBehavior> behaviors) {
        List<Feature> features = new ArrayList<>();
        for (FeatureBehavior behavior: behaviors) {
            features.add(behavior.getFeature());
        }
        return features;
    }

    private Node buildFeatureSelector() {

        // Available features minus those already in the pool, matched by equals, fill the
        // unselected side. Example: available A, B, C with pool B gives A and C to choose from and
        // B already selected.
        List<Feature> difference = new ArrayList<>(available);
        difference.removeAll(pool.getFeatures());

        listSelector = new FeatureListSelector(difference, pool.getFeatures());

        BorderPane headerPane = JFXLAF.Pn.borderPane();
        Label sectionHeader = JFXLAF.Lbl.Sty.boldHeader("Selected");
        HBox buttons = new HBox();
        Label costLabel = JFXLAF.Lbl.Sty.boldHeader("Edit cost: ");
        Button editCost = JFXLAF.Bttn.icon("edit");
        // Opens the cost editor for the features currently selected.
        editCost.setOnAction(event -> {
            runCostEditor();
        });
        buttons.getChildren().add(costLabel);
        buttons.getChildren().add(editCost);
        headerPane.setRight(buttons);
        headerPane.setLeft(sectionHeader);

        listSelector.setTargetHeader(headerPane);

        BorderPane pane = new BorderPane();

        pane.setCenter(listSelector.build());
        return pane;
    }

    private void runCostEditor() {
        // Syncing first gives the window costs for the currently selected features, with newly
        // selected ones starting at their own getCost value.
        syncCostsList();
        FeatureCustomCostEditorWindow customCostEdiorWindow = new FeatureCustomCostEditorWindow(customsCosts, owner);
        customCostEdiorWindow.build();
    }

    // Drops costs of features no longer selected and adds default costs for newly selected ones
    private void syncCostsList() {
        for (Feature feature: listSelector.getTarget().peekUnfilteredItems()) {
            boolean contains = false;
            Iterator<SerializablePair<Feature, Integer>> it = customsCosts.iterator();
            while (it.hasNext()) {
                SerializablePair<Feature, Integer> pair = it.next();
                // A pair counts as this feature's cost only if its feature matches by name and
                // type and is itself still selected.
                if (pair.fst.compareNameAndType(feature)
                        && listSelector.getTarget().peekUnfilteredItems().contains(pair.fst)) {
                    contains = true;
                }

                // Uses contains, which depends on Feature equality, unlike the name-and-type match
                // above. A pair removed here never sets contains, so the feature still gets a
                // default cost in this pass.
                if (!listSelector.getTarget().peekUnfilteredItems().contains(pair.fst)) {
                    it.remove();
                }
            }

            // Example: selected A and B, costs held for A and a dropped C. On A's pass C's pair is
            // removed and A is found; on B's pass nothing matches, so B is added with B's cost,
            // leaving A and B.
            if (!contains) {
                customsCosts.add(new SerializablePair<> (feature, feature.getCost()));
            }
        }
    }

    private void runFeatureBehaviorEditors() {

        if (useLibrary.isSelected()) {
        }
    }

    private Node buildTopEditorPanel() {
        Label templateLabel = JFXLAF.Lbl.Sty.sectionHeader("Template");
        Label name = JFXLAF.Lbl.Sty.sectionHeader("Name");
        Label type = JFXLAF.Lbl.Sty.sectionHeader("Type");
        Label consumableLabel = JFXLAF.Lbl.Sty.sectionHeader("Consume item on use");
        Label ammunitionLabel = JFXLAF.Lbl.Sty.sectionHeader("Counts as ammo type");
        Label usageLabel = JFXLAF.Lbl.Sty.sectionHeader("Usage");
        Label spellLabel = JFXLAF.Lbl.Sty.sectionHeader("Cast as ");
        Label levelLabel = JFXLAF.Lbl.Sty.sectionHeader("level ");
        consumable = JFXLAF.Check.defaultImages();
        consumable.setSelected(pool.isConsumable());

        ammunitionType = JFXLAF.Combo.defaultStyle();
        // "none" is listed first so a pool that is not ammunition has a matching entry.
        ammunitionType.getItems().add("none");
        ItemTemplate.AMMO_TYPES.forEach(t -> {
            ammunitionType.getItems().add(t);
        });


        poolTemplateName = JFXLAF.TxtField.defaultStyle();
        poolTemplateName.setText(pool.getTemplateName());
        poolTemplateName.setId("feature_lib_edit_header_name_input");
        // Editable only when working in the library, the only case in which savePoolLogic reads
        // it.
        poolTemplateName.setDisable(!inLibrary);

        poolName = JFXLAF.TxtField.defaultStyle();
        poolName.setText(pool.getName());
        poolName.setId("feature_lib_edit_header_name_input");

        poolTypeCombo = JFXLAF.Combo.defaultStyle();
        poolTypeCombo.setId("feature_lib_edit_header_type_combo");
        poolTypeCombo.getItems().addAll(PoolUsageTypes.listValues());
        poolTypeCombo.getSelectionModel().select(pool.getUsageType().getName());

        // The spinners are built empty and get their values from the pool in loadLogic; all three
        // cannot go below zero.
        totalUsages = new JFXSpinnerNumberField();
        totalUsages.setId("feature_lib_edit_total_input");
        totalUsages.setMinimalValue(0);

        remainUsages = new JFXSpinnerNumberField();
        remainUsages.setId("feature_lib_edit_total_input");
        remainUsages.setMinimalValue(0);

        // Added after the initial select, so that select does not run it; choosing at-will or
        // on-equip disables both charge spinners, and any other type enables them again.
        poolTypeCombo.setOnAction(event -> {
            String selected = poolTypeCombo.getSelectionModel().getSelectedItem();
            if (selected.equals(PoolUsageTypes.AT_WILL.getName()) || selected.equals(PoolUsageTypes.ON_EQUIP.getName())) {
                totalUsages.setDisable(true);
                remainUsages.setDisable(true);
            } else {
                totalUsages.setDisable(false);
                remainUsages.setDisable(false);
            }
        });

        useHigherLevel = JFXLAF.Check.defaultImages();
        useHigherLevel.setText("Use class level if higher");
        useHigherLevel.setSelected(pool.isUseHigherLevel());

        castAsLevel = new JFXSpinnerNumberField();
        castAsLevel.setId("feature_lib_edit_total_input");
        castAsLevel.setMinimalValue(0);

        castAsClass = JFXLAF.Combo.defaultStyle();
        castAsClass.setId("feature_lib_edit_header_type_combo");
        // "None" comes first, then the name of each installed creature class.
        castAsClass.getItems().add("None");
        for (CreatureClassTemplate template : app.accessBinder_CreatureClass().accessInstalledClasses()) {
            castAsClass.getItems().add(template.accessName());
        }
        // The listener is created for its effect on the combo, and the instance itself is not
        // kept.
        new AutoCompleteComboBoxListener<>(castAsClass);

        GridPane gridPane = JFXLAF.Pn.Grd.defaultPadding();
        gridPane.setId("feature_lib_edit_header_gridpane");
        // The grid uses three columns and rows 0 to 8; each label row sits above its field row,
        // and the template name takes the third column.
        gridPane.add(name, 0, 0);
        gridPane.add(poolName, 0, 1);

            gridPane.add(templateLabel, 2, 0);
            gridPane.add(poolTemplateName, 2, 1);
            gridPane.add(type, 1, 0);
            gridPane.add(poolTypeCombo, 1, 1);
            gridPane.add(spellLabel, 0, 2);
            gridPane.add(castAsClass, 0, 3);
            gridPane.add(levelLabel, 1, 2);
            gridPane.add(castAsLevel, 1, 3);
            gridPane.add(useHigherLevel, 1, 4);
            gridPane.add(consumableLabel, 0, 5);
            gridPane.add(consumable, 1, 5);
            gridPane.add(ammunitionLabel, 0, 6);
            gridPane.add(ammunitionType, 1, 6);
            gridPane.add(usageLabel, 0, 7);
            gridPane.add(remainUsages, 0, 8);
            gridPane.add(totalUsages, 1, 8);

        return gridPane;
    }

}
