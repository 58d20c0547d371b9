/*
 * Builds an effect node with one Effect input, five outputs, and a form of a trigger choice plus
 * five flags. The trigger uses the base combo helper; each flag is a check box that loads a
 * Boolean from the node's data model and stores its new state on every click. The node size is
 * fixed to 300 wide by 190 high whenever the view is built.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public class EffectNodeSkin extends CustomFlowNodeSkin {

  public EffectNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
    super(skinFactory, model, controller);
  }

  @Override
  public Pane createView() {
    initConnectors();

    getModel().setHeight(190);
    getModel().setWidth(300);
    Label triggerLabel = NodeFXContentFactory.newLabel("Trigger");
    ComboBox<String> trigger = getComboBox("effect_available_triggers", "effect_trigger");

    Label diceLabel = NodeFXContentFactory.newLabel("Roll each time");
    CheckBox dice = NodeFXContentFactory.newCheckBox();
    // Each flag value is unboxed, so every key read by these check boxes must hold a non-null
    // Boolean.
    dice.setSelected((Boolean) getDataModel().getValue("effect_roll"));
    dice.setOnAction(event -> getDataModel().addPair("effect_roll", dice.isSelected()));

    Label healLabel = NodeFXContentFactory.newLabel("Positive");
    CheckBox heal = NodeFXContentFactory.newCheckBox();
    heal.setSelected((Boolean) getDataModel().getValue("effect_positive"));
    heal.setOnAction(event -> getDataModel().addPair("effect_positive", heal.isSelected()));

    Label applyLabel = NodeFXContentFactory.newLabel("Apply Immediately");
    CheckBox apply = NodeFXContentFactory.newCheckBox();
    apply.setSelected((Boolean) getDataModel().getValue("effect_apply_immediately"));
    apply.setOnAction(
        event -> getDataModel().addPair("effect_apply_immediately", apply.isSelected()));

    Label applyOnSaveLabel = NodeFXContentFactory.newLabel("Apply On Saved");
    CheckBox applyOnSAve = NodeFXContentFactory.newCheckBox();
    applyOnSAve.setSelected((Boolean) getDataModel().getValue("effect_apply_on_save_passed"));
    applyOnSAve.setOnAction(
        event -> getDataModel().addPair("effect_apply_on_save_passed", applyOnSAve.isSelected()));

    Label targetCasterLabel = NodeFXContentFactory.newLabel("Target caster");
    CheckBox targetCaster = NodeFXContentFactory.newCheckBox();
    targetCaster.setSelected((Boolean) getDataModel().getValue("effect_target_caster"));
    targetCaster.setOnAction(
        event -> getDataModel().addPair("effect_target_caster", targetCaster.isSelected()));

    GridPane gridPane = NodeFXContentFactory.newGridPane();

    gridPane.add(triggerLabel, 0, 0);
    gridPane.add(trigger, 1, 0);

    gridPane.add(diceLabel, 0, 1);
    gridPane.add(dice, 1, 1);

    gridPane.add(healLabel, 0, 2);
    gridPane.add(heal, 1, 2);

    gridPane.add(applyLabel, 0, 3);
    gridPane.add(apply, 1, 3);

    gridPane.add(applyOnSaveLabel, 0, 4);
    gridPane.add(applyOnSAve, 1, 4);

    gridPane.add(targetCasterLabel, 0, 5);
    gridPane.add(targetCaster, 1, 5);

    return gridPane;
  }

  /**
   * Each connector's local id is set equal to its name, giving one fixed id per input or output.
   */
  private void initConnectors() {
    Connector featureConnector = getModel().addInput("Effect");
    featureConnector.setLocalId("Effect");

    Connector modTarget = getModel().addOutput("Modify Target");
    modTarget.setLocalId("Modify Target");

    // Save Type, Multiply Effect, Status and Log Entry each accept at most one connection, while
    // Modify Target gets no limit here.
    Connector saveType = getModel().addOutput("Save Type");
    saveType.setLocalId("Save Type");
    saveType.setMaxNumberOfConnections(1);

    // Uses the same name as the input created by the multiply effect node skin.
    Connector effectMult = getModel().addOutput("Multiply Effect");
    effectMult.setLocalId("Multiply Effect");
    effectMult.setMaxNumberOfConnections(1);

    // Uses the same name as the input created by the creature status node skin.
    Connector effectAction = getModel().addOutput("Status");
    effectAction.setLocalId("Status");
    effectAction.setMaxNumberOfConnections(1);

    Connector logEntry = getModel().addOutput("Log Entry");
    logEntry.setLocalId("Log Entry");
    logEntry.setMaxNumberOfConnections(1);
  }
}
