/*
 * Gives a save type node one input connector and a single combo, centred in a border pane, whose
 * choice is kept in the data model.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

public class SaveTypeNodeSkin extends CustomFlowNodeSkin  {

    public SaveTypeNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
        super(skinFactory, model, controller);
    }

    @Override
    public Pane createView() {

        getModel().addInput("Save Type").setLocalId("Save Type");

        ComboBox<String> saveTYpes = NodeFXContentFactory.newCombo();
        // The options must be stored as an ArrayList, and any other list type fails the cast.
        saveTYpes.getItems().addAll(((ArrayList<String>) getDataModel().getValue("effect_available_save_type_property")));
        // "Save Type" is both the connector's local id and the data-model key for the chosen type.
        // Selecting before the listener is attached keeps the restore from writing back.
        saveTYpes.getSelectionModel().select((String) getDataModel().getValue("Save Type"));
        saveTYpes.valueProperty().addListener(
            (ChangeListener<String>) (observable, oldValue, newValue) -> {
                getDataModel().addPair("Save Type", newValue);
            });

        BorderPane borderPane = NodeFXContentFactory.newBorderPane();
        borderPane.setCenter(saveTYpes);
        return borderPane;
    }
}
