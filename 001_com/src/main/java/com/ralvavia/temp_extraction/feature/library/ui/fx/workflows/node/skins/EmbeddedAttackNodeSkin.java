/*
 * Builds the editing form for an attack node in the workflow graph: createView registers one input
 * and one output connector, sizes the node, then lays out seven label and control rows in a grid.
 * Each control is loaded from a key in the node's data model, and its listener writes later
 * changes back under a matching key, so the grid edits that model live. Choice lists come from
 * separate "avail" keys, while the chosen values go to their own keys.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.JFXAutocompleteTextField;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.Set;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public class EmbeddedAttackNodeSkin extends CustomFlowNodeSkin  {

    public EmbeddedAttackNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
        super(skinFactory, model, controller);
    }

    @Override
    public Pane createView() {

        initConnectors();

        // The height is set on the flow model rather than on the pane, so the node itself is sized
        // to hold all seven rows.
        getModel().setHeight(320);

        GridPane gridPane = NodeFXContentFactory.newGridPane();

        Label tohitLabel = NodeFXContentFactory.newLabel("To Hit: ");
        // Suggestions come from the string set stored under the scripts key, and the cast fails if
        // another type is stored there.
        JFXAutocompleteTextField tohit = NodeFXContentFactory.newAutocompleteTextField((Set<String>) getDataModel().getValue("SCRIPTS_AUTOCOMPLETE"));
        tohit.setText((String) getDataModel().getValue("attack_to_hit_val_prop"));
        // The text is set before the listener is attached, so loading the stored value does not
        // write it straight back. Each later keystroke stores the full new text.
        tohit.textProperty().addListener((observable, oldValue, newValue) -> {
            getDataModel().addPair("attack_to_hit_val_prop", newValue);
        });
        // The pattern matches runs of characters other than ASCII letters and digits. In "str+2"
        // only the "+" matches.
        tohit.setSplittRegex("[^a-zA-Z0-9]+");
        gridPane.add(tohitLabel, 0, 0);
        gridPane.add(tohit, 1, 0);

        Label nameLabel = NodeFXContentFactory.newLabel("Name: ");
        TextField name = NodeFXContentFactory.newTextField();
        name.setText((String) getDataModel().getValue("attack_name_prop"));
        name.textProperty().addListener((observable, oldValue, newValue) -> {
            getDataModel().addPair("attack_name_prop", newValue);
        });
        gridPane.add(nameLabel, 0, 1);
        gridPane.add(name, 1, 1);

        Label CritLabel = NodeFXContentFactory.newLabel("Crit: ");
        HBox critBox = new HBox();
        ComboBox<String> threatCombo = getComboBox("attack_crit_threat_avail_prop", "attack_crit_threat_prop");
        ComboBox<String> multCombo = getComboBox("attack_crit_mult_avail_prop", "attack_crit_mult_prop");
        critBox.getChildren().addAll(threatCombo, multCombo);
        gridPane.add(CritLabel, 0, 2);
        gridPane.add(critBox, 1, 2);

        Label typeLabel = NodeFXContentFactory.newLabel("Type: ");
        HBox typeBox = new HBox();
        ComboBox<String> toHitTypeCombo = getComboBox("attack_to_dmg_to_hit_avail_prop", "attack_to_hit_type_prop");
        // Both type boxes take their options from the same list key but store their choices under
        // separate to-hit and damage keys.
        ComboBox<String> toDmfTypeCombo = getComboBox("attack_to_dmg_to_hit_avail_prop", "attack_to_dmg_type_prop");
        typeBox.getChildren().addAll(toHitTypeCombo, toDmfTypeCombo);
        gridPane.add(typeLabel, 0, 3);
        gridPane.add(typeBox, 1, 3);

        Label vsLabel = NodeFXContentFactory.newLabel("Vs: ");
        ComboBox<String> vsCombo = getComboBox("attack_avail_vs_defence_prop", "attack_vs_defence_prop");
        gridPane.add(vsLabel, 0, 4);
        gridPane.add(vsCombo, 1, 4);

        Label attackTypeLabel = NodeFXContentFactory.newLabel("Cascade: ");
        ComboBox<String> attackTypeCombo = getComboBox("attack_avail_type_prop", "attack_type_prop");
        gridPane.add(attackTypeLabel, 0, 5);
        gridPane.add(attackTypeCombo, 1, 5);

        Label styleLabel = NodeFXContentFactory.newLabel("Style: ");
        ComboBox<String> styleCombo = getComboBox("attack_avail_hand_type_prop", "attack_hand_type_prop");
        gridPane.add(styleLabel, 0, 6);
        gridPane.add(styleCombo, 1, 6);

        return gridPane;
    }

    /**
     * Adds an input that has the same name and local id as an output on the feature node. It also
     * adds an output whose local id is a data-model style key rather than its displayed label.
     */
    private void initConnectors() {
        Connector feature = getModel().addInput("Creature Attack");
        feature.setLocalId("Creature Attack");

        Connector value = getModel().addOutput("Attack damage");
        value.setLocalId("attack_dmg_lis_prop");
    }
}
