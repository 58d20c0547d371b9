/*
 * Builds the editing form for a feature node: createView registers five output connectors, fixes
 * the node's size, then fills a grid with name, publisher, cost and level text fields and a type
 * combo. Each field is seeded from a data-model key, and its listener writes every edit back under
 * the same key. The type combo is built by a local helper from a list of available triggers, not
 * by the base class's two-key helper.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public class FeatureNodeSkin extends CustomFlowNodeSkin  {

    public FeatureNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
        super(skinFactory, model, controller);
    }

    @Override
    public Pane createView() {

        initConnectors();

        getModel().setHeight(210);
        getModel().setWidth(250);

        GridPane gridPane = NodeFXContentFactory.newGridPane();

        Label nameLabel = NodeFXContentFactory.newLabel("Name: ");
        TextField name = NodeFXContentFactory.newTextField();
        name.setText((String) getDataModel().getValue("feature_name"));
        name.textProperty().addListener((observable, oldValue, newValue) -> {
            getDataModel().addPair("feature_name", newValue);
        });
        gridPane.add(nameLabel, 0, 0);
        gridPane.add(name, 1, 0);

        Label pubLabel = NodeFXContentFactory.newLabel("Publisher: ");
        TextField publisher = NodeFXContentFactory.newTextField();
        publisher.setText((String) getDataModel().getValue("feature_publisher"));
        publisher.textProperty().addListener((observable, oldValue, newValue) -> {
            getDataModel().addPair("feature_publisher", newValue);
        });
        gridPane.add(pubLabel, 0, 1);
        gridPane.add(publisher, 1, 1);

        Label costLabel = NodeFXContentFactory.newLabel("Cost: ");
        TextField cost = NodeFXContentFactory.newTextField();
        // String.valueOf lets a non-string stored value, such as a number, seed the field. Edits
        // are stored back as the field's text, so after the first change the key holds a String.
        cost.setText(String.valueOf(getDataModel().getValue("feature_cost")));
        cost.textProperty().addListener((observable, oldValue, newValue) -> {
            getDataModel().addPair("feature_cost", newValue);
        });
        gridPane.add(costLabel, 0, 2);
        gridPane.add(cost, 1, 2);

        Label levelLabel = NodeFXContentFactory.newLabel("Level: ");
        TextField level = NodeFXContentFactory.newTextField();
        level.setText(String.valueOf(getDataModel().getValue("feature_level")));
        level.textProperty().addListener((observable, oldValue, newValue) -> {
            getDataModel().addPair("feature_level", newValue);
        });
        gridPane.add(levelLabel, 0, 3);
        gridPane.add(level, 1, 3);

        Label featureType = NodeFXContentFactory.newLabel("Type: ");
        ComboBox<String> typeBox = getComboBox();
        gridPane.add(featureType, 0, 4);
        gridPane.add(typeBox, 1, 4);

        return gridPane;
    }

    /**
     * The "Map Template", "Save / Attack" and "Creature Attack" names reappear as inputs on the
     * map template, saving throw and attack skins. "Map Template" and "Duration" accept at most
     * one connection each, and the other three set no limit here.
     */
    private void initConnectors() {
        Connector outputFeatureEffect = getModel().addOutput("Effect");
        outputFeatureEffect.setLocalId("Effect");

        Connector outputMapTemplate = getModel().addOutput("Map Template");
        outputMapTemplate.setLocalId("Map Template");
        outputMapTemplate.setMaxNumberOfConnections(1);

        Connector outputDuration = getModel().addOutput("Duration");
        outputDuration.setLocalId("Duration");
        outputDuration.setMaxNumberOfConnections(1);

        Connector outputSavingThrow = getModel().addOutput("Save / Attack");
        outputSavingThrow.setLocalId("Save / Attack");

        Connector attack = getModel().addOutput("Creature Attack");
        attack.setLocalId("Creature Attack");

    }

    /**
     * Fills the combo from the trigger list, selects the stored type, then attaches the listener.
     * As a result, restoring the selection writes nothing, and only later changes reach
     * "feature_type_property".
     */
    private ComboBox<String> getComboBox() {
        // The stored value must be a List, or the cast fails.
        List<String> possible = (List<String>) getDataModel().getValue("effect_available_triggers");
        ComboBox<String> featureType = NodeFXContentFactory.newCombo();
        featureType.getItems().addAll(possible);
        featureType.getSelectionModel().select((String) getDataModel().getValue("feature_type_property"));
        featureType.valueProperty().addListener(
            (ChangeListener<String>) (observable, oldValue, newValue) -> {
                getDataModel().addPair("feature_type_property", newValue);
            });
        return featureType;
    }
}
