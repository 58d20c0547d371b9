/*
 * Builds the content of an attack damage node: one input connector, a check combo box of damage
 * types and an autocompleting text field for the dice expression, laid out in a two-row grid. Both
 * controls read their starting state from the node's data model and write each user change
 * straight back to it.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.JFXAutocompleteTextField;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.Set;

import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import org.controlsfx.control.CheckComboBox;

public class AttackDamageNodeSkin extends CustomFlowNodeSkin {

  public AttackDamageNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
    super(skinFactory, model, controller);
  }

  @Override
  public Pane createView() {
    initConnectors();

    Label typeLabel = NodeFXContentFactory.newLabel("Type: ");
    CheckComboBox<Object> applyAtBox =
        getCheckComboBox("attack_damage_avail_type", "attack_damage_type");

    Label diceLabel = NodeFXContentFactory.newLabel("Dice: ");

    // The suggestion set is read from the data model under SCRIPTS_AUTOCOMPLETE and cast unchecked
    // to a set of strings.
    JFXAutocompleteTextField textField =
        NodeFXContentFactory.newAutocompleteTextField(
            (Set<String>) getDataModel().getValue("SCRIPTS_AUTOCOMPLETE"));
    // The stored text is set before the listener is attached, so loading it does not write back to
    // the model.
    textField.setText((String) getDataModel().getValue("attack_damage_dice"));
    // The pattern matches each run of characters that are not ASCII letters or digits, so in
    // 2d6+STR the single + is one such run.
    textField.setSplittRegex("[^a-zA-Z0-9]+");
    textField
        .textProperty()
        .addListener(
            (observable, oldValue, newValue) ->
                getDataModel().addPair("attack_damage_dice", newValue));

    GridPane gridPane = NodeFXContentFactory.newGridPane();
    gridPane.add(typeLabel, 0, 0);
    gridPane.add(applyAtBox, 1, 0);
    gridPane.add(diceLabel, 0, 1);
    gridPane.add(textField, 1, 1);

    return gridPane;
  }

  private void initConnectors() {
    Connector attackDamageConnector = getModel().addInput("Attack damage");
    attackDamageConnector.setLocalId("Attack damage");
  }
}
