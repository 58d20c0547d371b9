/*
 * Builds the form for a saving throw or attack check node. A type combo decides whether the second
 * row holds a save-throw selector or an attack selector, and the two are swapped whenever the type
 * changes. Both selectors are built up front with only one in the grid at a time, so each keeps
 * its own selection across swaps. A result combo follows, and the node has one input and one
 * output connector.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public class FeatureSavingThrowNodeSkin extends CustomFlowNodeSkin {

    public FeatureSavingThrowNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
        super(skinFactory, model, controller);
    }

    @Override
    public Pane createView() {


        initConnectors();
        getModel().setHeight(210);

        GridPane gridPane = NodeFXContentFactory.newGridPane();

        Label typeLabel = NodeFXContentFactory.newLabel("Type: ");
        ComboBox<String> typeCombo = getComboBox("save_available_types", "save_type");
        gridPane.add(typeLabel, 0, 0);
        gridPane.add(typeCombo, 1, 0);

        Label throwLabel = NodeFXContentFactory.newLabel("Throw: ");
        ComboBox<String> saveThrowCombo =  getComboBox("save_throw_available_types", "save_throw_type");
        ComboBox<String> attackThrowCombo =  getComboBox("save_available_attacks", "save_selected_attack");

        // The "Throw" cell shows the attack selector for attacks and the save selector otherwise
        gridPane.add(throwLabel, 0, 1);
        if (typeCombo.getSelectionModel().getSelectedItem().equals("Attack")) {
            gridPane.add(attackThrowCombo, 1, 1);
        } else {
            gridPane.add(saveThrowCombo, 1, 1);
        }
        // The value property fires only on an actual change, so choosing the current type again
        // does nothing.
        typeCombo.valueProperty().addListener(
            (ChangeListener<String>) (observable, oldValue, newValue) -> {
                getDataModel().addPair("save_type", newValue);
                if ( newValue.equals(FeatureEffectUseSave.Attack.getName())) {
                    gridPane.getChildren().remove(saveThrowCombo);
                    gridPane.add(attackThrowCombo, 1, 1);
                } else {
                    // Moving from one non-attack type to another finds the save selector already
                    // in the grid. Removing both selectors first keeps it from being added twice,
                    // which JavaFX rejects as a duplicate child.
                    gridPane.getChildren().remove(attackThrowCombo);
                    gridPane.getChildren().remove(saveThrowCombo);
                    gridPane.add(saveThrowCombo, 1, 1);
                }
            });


        Label typeResultLabel = NodeFXContentFactory.newLabel("Result: ");
        ComboBox<String> typeResultCombo = getComboBox("save_result_available_types", "save_result_type");
        gridPane.add(typeResultLabel, 0, 2);
        gridPane.add(typeResultCombo, 1, 2);

        Label dcLabel = NodeFXContentFactory.newLabel("DC value: ");
        gridPane.add(dcLabel, 0, 3);

        return gridPane;
    }

    /**
     * The input has the same name and local id as an output of the feature node. The output's
     * local id is a data-model style key rather than its label.
     */
    private void initConnectors() {
        Connector input = getModel().addInput("Save / Attack");
        input.setLocalId("Save / Attack");

        Connector output = getModel().addOutput("Value");
        output.setLocalId("save_dc_value_property");
    }

}
