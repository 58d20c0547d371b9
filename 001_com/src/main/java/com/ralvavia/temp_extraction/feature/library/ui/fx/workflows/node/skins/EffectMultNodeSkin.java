/*
 * Builds a multiply effect node: one Multiply Effect input and a six-row form for apply type,
 * classes, stacking, use of feature level, value per level and apply-at levels. Each control loads
 * its start value from the node's data model and writes every user change back under its own key,
 * with the base combo helpers handling the three list choices.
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
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import org.controlsfx.control.CheckComboBox;

public class EffectMultNodeSkin extends CustomFlowNodeSkin {

  public EffectMultNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
    super(skinFactory, model, controller);
  }

  @Override
  public Pane createView() {
    initConnectors();

    // Fixes the node size to 335 wide by 230 high each time the view is built.
    getModel().setHeight(230);
    getModel().setWidth(335);
    Label applyTypeLabel = NodeFXContentFactory.newLabel("Apply Type:");
    Label classLabel = NodeFXContentFactory.newLabel("Classes:");
    Label stackLevelsLabel = NodeFXContentFactory.newLabel("Stack Levels:");
    Label usefeatureLevelLabel = NodeFXContentFactory.newLabel("Use feature level:");
    Label multLabel = NodeFXContentFactory.newLabel("Value Per Level:");
    Label applyAtLevelsLabel = NodeFXContentFactory.newLabel("Apply At Level:");

    CheckComboBox<Object> classesBox = getCheckComboBox("effect_mult_available_classes", "effect_mult_class");
    // The apply-at choices come from the effect_mult_level_max key, in the String array or
    // ArrayList form the helper accepts.
    CheckComboBox<Object> applyAtBox = getCheckComboBox("effect_mult_level_max", "effect_mult_level_selected");

    ComboBox<String> applyType = getComboBox("effect_mult_available_apply_type", "effect_mult_apply_type");

    CheckBox stack = NodeFXContentFactory.newCheckBox();
    // The stored flag is unboxed, so effect_mult_stack_levels must hold a non-null Boolean; the
    // same holds for effect_mult_use_feature_level below.
    stack.setSelected((Boolean) getDataModel().getValue("effect_mult_stack_levels"));
    stack.setOnAction(event -> getDataModel().addPair("effect_mult_stack_levels", stack.isSelected()));

    CheckBox useFeatureLevel = NodeFXContentFactory.newCheckBox();
    useFeatureLevel.setSelected((Boolean) getDataModel().getValue("effect_mult_use_feature_level"));
    useFeatureLevel.setOnAction(event -> getDataModel().addPair("effect_mult_use_feature_level", useFeatureLevel.isSelected()));

    TextField dmgMultipler = NodeFXContentFactory.newTextField();
    // Any stored value is shown through String.valueOf, e.g. 1.5 becomes the text 1.5; with
    // nothing stored the field shows 0, which is not written to the model until the text changes.
    Object multValue = getDataModel().getValue("effect_mult");
    String text = multValue != null ? String.valueOf(multValue) : null;
    if (text != null) {
      dmgMultipler.setText(text);
    } else {
      dmgMultipler.setText("0");
    }
    // Edits are stored as the raw text on every keystroke, not parsed as numbers.
    dmgMultipler.textProperty().addListener((observable, oldValue, newValue) -> getDataModel().addPair("effect_mult", newValue));

    GridPane gridPane = NodeFXContentFactory.newGridPane();

    gridPane.add(applyTypeLabel, 0, 0);
    gridPane.add(applyType, 1, 0);

    gridPane.add(classLabel, 0, 1);
    gridPane.add(classesBox, 1, 1);

    gridPane.add(stackLevelsLabel, 0, 2);
    gridPane.add(stack, 1, 2);

    gridPane.add(usefeatureLevelLabel, 0, 3);
    gridPane.add(useFeatureLevel, 1, 3);

    gridPane.add(multLabel, 0, 4);
    gridPane.add(dmgMultipler, 1, 4);

    gridPane.add(applyAtLevelsLabel, 0, 5);
    gridPane.add(applyAtBox, 1, 5);

    return gridPane;
  }

  private void initConnectors() {
    Connector featureConnector = getModel().addInput("Multiply Effect");
    featureConnector.setLocalId("Multiply Effect");

  }

}
