/*
 * Builds the form for a map template node. A mode combo drives two size combos whose options come
 * from a per-mode map, and two checkboxes hold the visible and duration flags. Every control
 * writes its value to the node's data model, and changing the mode rebuilds both size lists for
 * the new mode. The node has one input and one output connector, each limited to one connection.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public class MapTemplateNodeSkin extends CustomFlowNodeSkin {

    public MapTemplateNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
        super(skinFactory, model, controller);
    }

    @Override
    public Pane createView() {

        initConnectors();

        GridPane gridPane = NodeFXContentFactory.newGridPane();

        Label typeLabel = NodeFXContentFactory.newLabel("Type: ");
        gridPane.add(typeLabel, 0, 0);

        Label sizeLabel1 = NodeFXContentFactory.newLabel("Size: ");
        gridPane.add(sizeLabel1, 0, 1);

        // Both size combos are created before the mode combo so that its listener can refill them.
        ComboBox sizeCombo1 = NodeFXContentFactory.newCombo();

        Label sizeLabel2 = NodeFXContentFactory.newLabel("Size: ");
        gridPane.add(sizeLabel2, 0, 2);

        ComboBox sizeCombo2 = NodeFXContentFactory.newCombo();

        ComboBox<String> modeCombo = NodeFXContentFactory.newCombo();
        String mode = getDataModel().getValueAsString("map_template_mode");
        if (mode != null) {
            modeCombo.getSelectionModel().select(getDataModel().getValueAsString("map_template_mode"));
        } else {
            modeCombo.getSelectionModel().selectFirst();
        }
        // The options must be stored as a String array, or the cast fails.
        modeCombo.getItems().addAll((String [])getDataModel().getValue("map_template_available_types"));
        modeCombo.valueProperty().addListener(
            (ChangeListener<String>) (observable, oldValue, newValue) -> {
                getDataModel().addPair("map_template_mode", newValue);
                // Both lists are cleared before the sizes mapped to the new mode are added, so the
                // boxes hold only that mode's sizes.
                sizeCombo1.getItems().clear();
                sizeCombo2.getItems().clear();
                Object [] sizes = getSizeList(modeCombo);
                sizeCombo1.getItems().addAll(sizes);
                sizeCombo2.getItems().addAll(sizes);
            });
        gridPane.add(modeCombo, 1, 0);

        sizeCombo1.getItems().addAll(getSizeList(modeCombo));
        // The listener is attached before the stored size is selected, so restoring the selection
        // also writes that value back under the same key.
        sizeCombo1.valueProperty().addListener(
            (ChangeListener<Object>) (ov, old, nev) -> {
                getDataModel().addPair("map_template_size", nev);
            }
        );
        sizeCombo1.getSelectionModel().select(getDataModel().getValue("map_template_size"));
        gridPane.add(sizeCombo1, 1, 1);

        sizeCombo2.getItems().addAll(getSizeList(modeCombo));
        sizeCombo2.valueProperty().addListener(
            (ChangeListener<Object>) (ov, old, nev) -> {
                getDataModel().addPair("map_template_size_additional", nev);
            }
        );
        sizeCombo2.getSelectionModel().select(getDataModel().getValue("map_template_size_additional"));
        gridPane.add(sizeCombo2, 1, 2);

        Label visibleLabel = NodeFXContentFactory.newLabel("Visible: ");
        gridPane.add(visibleLabel, 0, 3);
        CheckBox visible = NodeFXContentFactory.newCheckBox();
        // setOnAction fires on user toggles, not on setSelected, so seeding the box stores
        // nothing. The stored value must be a Boolean for the cast and unboxing to work.
        visible.setSelected((Boolean) getDataModel().getValue("map_template_visible"));
        visible.setOnAction(event -> {
            getDataModel().addPair("map_template_visible", visible.isSelected());
        });
        gridPane.add(visible, 1, 3);

        Label durationLabel = NodeFXContentFactory.newLabel("Duration: ");
        gridPane.add(durationLabel, 0, 4);
        CheckBox useDuration = NodeFXContentFactory.newCheckBox();
        useDuration.setSelected((Boolean) getDataModel().getValue("map_template_use_duration"));
        useDuration.setOnAction(event -> {
            getDataModel().addPair("map_template_use_duration", useDuration.isSelected());
        });
        gridPane.add(useDuration, 1, 4);

        Label color = NodeFXContentFactory.newLabel("Color");
        gridPane.add(color, 0, 5);


        getModel().setHeight(210);
        return gridPane;
    }

    private void initConnectors() {
        Connector featureInput = getModel().addInput("Map Template");
        featureInput.setLocalId("Map Template");
        featureInput.setMaxNumberOfConnections(1);

        Connector colorNode = getModel().addOutput("Color");
        colorNode.setLocalId("Color");
        colorNode.setMaxNumberOfConnections(1);
    }

    /**
     * Looks up the size array for the mode currently selected in the combo, using the map stored
     * under "map_template_available_size" keyed by mode name.
     */
    private Object [] getSizeList (ComboBox<String> modeCombo) {
        return ((Map<String, Object []>)getDataModel().getValue("map_template_available_size"))
                            .get(modeCombo.getSelectionModel().getSelectedItem());
    }
}
